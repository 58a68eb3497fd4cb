package com.ibm.feedback.shared;

import com.ibm.feedback.Feedback;
import com.ibm.feedback.Messages;
import com.ibm.feedback.register.Component;
import com.ibm.feedback.register.Product;

/**
 * The shared feedback product is a product that represents the default product
 * to be used for storing all available components similar to the no-product choice.
 * 
 * Its components are gathered from all other registered products; components
 * with the same name have their categories merged.
 */
public class FeedbackDefaultProduct extends Product
{
    /** The name of this product */
    public static String NAME = "FeedbackDefaultProduct";

    /** E-mail address of this product */
    private String emailAddress = null;

    /** FTP server address for this product */
    private String ftpServer = null;

    /** FTP working directory for this product */
    private String ftpWorkingDirectory = null;

    /** FTP userid for this product */
    private String ftpUserid = null;

    /** FTP working password for this product */
    private String ftpPassword = null;

    /** HTTP server address for this product */
    private String httpServer = null;

    /** HTTP working directory for this product */
    private String httpWorkingDirectory = null;

    /** HTTP userid for this product */
    private String httpUserid = null;

    /** HTTP working password for this product */
    private String httpPassword = null;

    /**
     * Defines whether this product is visible to the user in
     * the product and/or the component category selection dialogs.
     * The concept is that if only one product is registered within
     * the Feedback System, then it's basically equivalent to having
     * a shell-based system. If multiple products are registered, it's
     * basically equivalent to a non-shell-based system.  And, we
     * distinguish that to the users when there's more than one product
     * registered.
     * @return true unless exactly one product is registered
     */
    public boolean isVisible()
    {
        // Visible when the product count is 0 or 2 or more; hidden only when it is exactly 1.
        return (Feedback.getDefault().getProductCount() != 1);
    }

    /**
     * Returns the name of this product. If no products exist, the
     * no-products label is returned; if multiple products exist,
     * the shell-shared label is returned.
     * @see com.ibm.feedback.register.Product#getName()
     */
    public String getName()
    {
        // The name changes with the product count: 0 gives the no-products label, 2 or more the
        // shell-shared label, and 1 gives NAME.
        int numberOfProducts = Feedback.getDefault().getProductCount();

        if (numberOfProducts == 0)
            return Messages.PRODUCT_LISTITEM_NO_PRODUCTS;
        else if (numberOfProducts > 1)
                return Messages.PRODUCT_LISTITEM_SHELLSHARED;
            else
                return FeedbackDefaultProduct.NAME;
    }

    /**
     * The shared product is a special product that shares
     * underlying components with other products.
     * 
     * Rebuilds the components that belong to this product from the
     * components of all other registered products.
     */
    public void refresh()
    {
        // Clear out the components that were previously shared
        clear();

        // Steps to refresh the common components:
        // Iterate through all products and add their components 
        // to this product's components.
        String[] registeredProducts = Feedback.getDefault().getProductsAsStringArray();
        // clear() above also dropped every listener on this product, so listeners do not hear
        // about the components registered during the rebuild.
        for (int i = 0; i < registeredProducts.length; i++)
        {
            Product product = Feedback.getDefault().getProduct(registeredProducts[i]);
            // Skips this product by identity, so its own components are not merged into
            // themselves.
            if (product != this)
            {
                String[] componentStringList = product.getComponentsAsStringArray();
                for (int j = 0; j < componentStringList.length; j++)
                {
                    // The first product holding a name creates the entry; later products with that
                    // name only merge their categories into it.
                    Component component = getComponent(componentStringList[j]);
                    if (component == null)
                    {
                        // We don't have that component in our list, register it
                        // with the shared product name.
                        component = product.getComponent(componentStringList[j]);
                        // A new Component is created, but it holds the same categories array as
                        // the source product's component.
                        register(component.getName(), component.getCategories());
                    }
                    else
                    {
                        // We already have this component, merge it's categories
                        // with the current categories in this product.
                        component.merge(product.getComponent(componentStringList[j]));
                    }
                }
            }
        }
    }

    /**
     * Copies the e-mail, FTP and HTTP settings of the specified product
     * to this product.
     * @param aProduct the product whose settings are copied
     */
    public void apply(Product aProduct)
    {
        // Copies only the e-mail, FTP and HTTP settings. The license, additional XML and common
        // files keep coming from this class's own getters, which return null. aProduct must not be
        // null.
        setEmailAddress(aProduct.getEmailAddress());

        setFTPServer(aProduct.getFTPServer());
        setFTPWorkingDirectory(aProduct.getFTPWorkingDirectory());
        setFTPUserid(aProduct.getFTPUserid());
        setFTPPassword(aProduct.getFTPPassword());

        setHTTPServer(aProduct.getHTTPServer());
        setHTTPWorkingDirectory(aProduct.getHTTPWorkingDirectory());
        setHTTPUserid(aProduct.getHTTPUserid());
        setHTTPPassword(aProduct.getHTTPPassword());

    }

    /** 
     * Returns the e-mail address to use when submitting feedback for this
     * product.
     * @return the string that is the e-mail address of the server to use.
     */

    public String getEmailAddress()
    {
        return emailAddress;
    }

    /** 
     * Returns the FTP server to use when submitting feedback for this
     * product.
     * @return the string that is the FTP server hostname.
     */
    public String getFTPServer()
    {
        return ftpServer;
    }

    /** 
     * Returns the FTP working directory to use when submitting feedback for this
     * product.
     * @return the string that is the FTP working directory built simliar to the following example: "/feedbackSubmit" 
     */
    public String getFTPWorkingDirectory()
    {
        return ftpWorkingDirectory;
    }

    /** 
     * Returns the FTP userid to use when submitting feedback for this
     * product.
     * @return the string that is the FTP userid to use.
     */
    public String getFTPUserid()
    {
        return ftpUserid;
    }

    /** 
     * Returns the FTP password to use when submitting feedback for this
     * product.
     * @return the string that is the FTP password to use.
     */
    public String getFTPPassword()
    {
        return ftpPassword;
    }

    /** 
     * Returns the HTTP server to use when submitting feedback for this
     * product.
     * @return the string that is the fully qualified URL of the server to use.
     */
    public String getHTTPServer()
    {
        return httpServer;
    }

    /** 
     * Returns the HTTP working directory to use when submitting feedback for this product.
     * @return the string that is the HTTP working directory to use.
     */
    public String getHTTPWorkingDirectory()
    {
        return httpWorkingDirectory;
    }

    /** 
     * Returns the HTTP userid to use when submitting feedback for this product.
     * @return the string that is the HTTP userid to use.
     */
    public String getHTTPUserid()
    {
        return httpUserid;
    }
    
    /** 
     * Returns the HTTP password to use when submitting feedback for this product.
     * @return the string that is the HTTP password to use.
     */
    public String getHTTPPassword()
    {
        return httpPassword;
    }

    public String getAdditionalSubmitXML()
    {
        // Always null, so hasAdditionalSubmitXML() is always false for this product.
        return null;
    }

    public String[] getCommonFiles()
    {
        // Always null, so hasCommonFiles() is always false here.
        return null;
    }

    public String getLicenseAgreement()
    {
        // Always null, so hasLicenseAgreement() is always false here.
        return null;
    }

    /**
     * @param aEmailAddress sets the emailAddress property.
     */
    private void setEmailAddress(String aEmailAddress)
    {
        this.emailAddress = aEmailAddress;
    }

    /**
     * @param aFtpServer sets the ftpServer property.
     */
    private void setFTPServer(String aFtpServer)
    {
        this.ftpServer = aFtpServer;
    }

    /**
     * @param aFtpWorkingDirectory sets the ftpWorkingDirectory property.
     */
    private void setFTPWorkingDirectory(String aFtpWorkingDirectory)
    {
        this.ftpWorkingDirectory = aFtpWorkingDirectory;
    }

    /**
     * @param aFtpUserid sets the ftpUserid property.
     */
    private void setFTPUserid(String aFtpUserid)
    {
        this.ftpUserid = aFtpUserid;
    }

    /** 
     * @param aFtpPassword sets the ftpPassword property.
     */
    private void setFTPPassword(String aFtpPassword)
    {
        this.ftpPassword = aFtpPassword;
    }

    /**
     * @param aHttpServer sets the httpServer property.
     */
    private void setHTTPServer(String aHttpServer)
    {
        this.httpServer = aHttpServer;
    }

    /**
     * @param aHttpWorkingDirectory sets the httpWorkingDirectory property.
     */
    private void setHTTPWorkingDirectory(String aHttpWorkingDirectory)
    {
        this.httpWorkingDirectory = aHttpWorkingDirectory;
    }

    /**
     * @param aHttpUserid sets the httpUserid property.
     */
    private void setHTTPUserid(String aHttpUserid)
    {
        this.httpUserid = aHttpUserid;
    }

    /**
     * @param aHttpPassword sets the httpPassword property.
     */
    private void setHTTPPassword(String aHttpPassword)
    {
        this.httpPassword = aHttpPassword;
    }

}
