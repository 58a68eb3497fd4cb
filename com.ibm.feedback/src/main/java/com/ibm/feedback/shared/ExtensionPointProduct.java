package com.ibm.feedback.shared;

import com.ibm.feedback.register.Product;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A Product whose settings and components are read from one extension configuration element.
 */
public class ExtensionPointProduct extends Product
{
    // Instance variables representing the extension point product
    private String name = null;
    private String emailAddress = null;
    private String ftpServer = null;
    private String ftpUserid = null;
    private String ftpPassword = null;
    private String ftpWorkingDirectory = null;
    private String httpServer = null;
    private String httpUserid = null;
    private String httpPassword = null;
    private String httpWorkingDirectory = null;
    private String licenseAgreement = null;
    private String additionalSubmitXML = null;
    private String[] commonFiles = null;
    
    /**
     * Constructs an <b>ExtensionPointProduct</b> object.
     */
    public ExtensionPointProduct(IConfigurationElement anExtensionPoint)
    {
        super();
        // No listener can exist yet at this point, so components registered by process() fire no
        // events to anyone.
        process(anExtensionPoint);
    }

    /**
     * Constructs the extension point product from the given configuration element.
     * 
     * @param anExtensionPoint the configuration element representing a Feedback product
     */
    public void process(IConfigurationElement anExtensionPoint)
    {
        // Fields are only assigned when their element is present. On a repeated call, earlier
        // values stay where an element is missing, and components accumulate, with existing names
        // keeping their categories.
        IConfigurationElement[] ces;

        name = anExtensionPoint.getAttribute("name");

        ces = anExtensionPoint.getChildren("email");
        // Exactly one child is required. With zero or several, the field stays as it was.
        if (ces != null && ces.length == 1)
            emailAddress = ces[0].getAttribute("address");

        ces = anExtensionPoint.getChildren("ftp");
        if (ces != null && ces.length == 1)
        {
            ftpServer = ces[0].getAttribute("server");
            ftpUserid = ces[0].getAttribute("userid");
            ftpPassword = ces[0].getAttribute("password");
            ftpWorkingDirectory = ces[0].getAttribute("workingDirectory");
        }

        ces = anExtensionPoint.getChildren("http");
        if (ces != null && ces.length == 1)
        {
            httpServer = ces[0].getAttribute("server");
            httpUserid = ces[0].getAttribute("userid");
            httpPassword = ces[0].getAttribute("password");
            httpWorkingDirectory = ces[0].getAttribute("workingDirectory");
        }
        
        // There is no structure, only one license agreement text can
        // be provided through this extension point element.
        ces = anExtensionPoint.getChildren("license");
        if (ces != null && ces.length == 1)
        {
            licenseAgreement = ces[0].getAttribute("text");
        }

        // There is no structure, only one additional submit XML text can
        // be provided through this extension point element.
        ces = anExtensionPoint.getChildren("additionalSubmitXML");
        if (ces != null && ces.length == 1)
        {
            additionalSubmitXML = ces[0].getAttribute("text");
            // The escaped forms of <, > and the double quote are turned back into those
            // characters; &amp; is not among them.
            additionalSubmitXML = Utils.replace(additionalSubmitXML, "&lt;", "<");
            additionalSubmitXML = Utils.replace(additionalSubmitXML, "&gt;", ">");
            additionalSubmitXML = Utils.replace(additionalSubmitXML, "&quot;", "\"");
        }
        
        // Gather the common files
        ces = anExtensionPoint.getChildren("commonFile");
        // Any number of commonFile children is allowed. With none, an empty array results, and
        // hasCommonFiles() returns false.
        if (ces != null)
        {
            commonFiles = new String[ces.length];
            for (int i = 0; i < ces.length; i++)
            {
                commonFiles[i] = ces[i].getAttribute("name");
            }
        }

        // Gather the each registered component (name/categories) in the current product.
        ces = anExtensionPoint.getChildren("component");
        if (ces != null)
        {
            for (int i = 0; i < ces.length; i++)
            {
                String component = ces[i].getAttribute("name");
                String categories = ces[i].getAttribute("categories");
                // Categories are split on ';'. An empty result falls back to the default
                // categories in Component, and a repeated component name keeps its first
                // categories.
                register(component, Utils.toStringArray(categories, ";"));
            }
        }
    }

    public String getName()
    {
        return name;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public String getFTPServer()
    {
        return ftpServer;
    }

    public String getFTPUserid()
    {
        return ftpUserid;
    }

    public String getFTPPassword()
    {
        return ftpPassword;
    }
    public String getFTPWorkingDirectory()
    {
        return ftpWorkingDirectory;
    }
    public String getHTTPServer()
    {
        return httpServer;
    }
    
    public String getHTTPUserid()
    {
        return httpUserid;
    }

    public String getHTTPPassword()
    {
        return httpPassword;
    }
    
    public String getHTTPWorkingDirectory()
    {
        return httpWorkingDirectory;
    }
    
    public String getLicenseAgreement()
    {
        return licenseAgreement;
    }
    
    public String getAdditionalSubmitXML()
    {
        return additionalSubmitXML;
    }
    
    public String[] getCommonFiles()
    {
        return commonFiles;
    }
}
