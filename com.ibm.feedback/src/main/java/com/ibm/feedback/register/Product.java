package com.ibm.feedback.register;

import com.ibm.feedback.events.ComponentEvent;
import com.ibm.feedback.listeners.ComponentListener;
import com.ibm.feedback.shared.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The <b>Product</b> class is an abstract base class that describes a IBM Feedback product.
 * This Product class contains attributes that are common across both static and dynamic
 * products.
 */
public abstract class Product
{
	/**
	 * Holds one Component per name. A later put under the same name replaces the earlier one, and
	 * a null name is a valid HashMap key.
	 */
	private HashMap<String, Component> components = new HashMap<String, Component>();
	/**
	 * Listeners are notified in the order they were added. add() accepts duplicates, so a listener
	 * added twice is notified twice, and remove() drops one occurrence.
	 */
	private ArrayList<ComponentListener> listeners = new ArrayList<ComponentListener>();

    /**
     * Constructs a <b>Product</b> object.
     */
    public Product()
    {
    }

    /**
     * Clears the current product's internal components and listeners.  
     */
    protected void clear()
    {
    	// This also removes every listener, so a subclass that calls clear() to rebuild its
    	// components must add its listeners again.
    	components.clear();
    	listeners.clear();
    }
    
    /**
     * Stores the specified Component object within this Product.
     * If a component with the same name already exists in this list,
     * then the existing component is replaced with the specified component.
     * If the specified component does not already exist, then the component
     * is simply added to the list.
     *
     * Notifies any components listeners that are registered with this product 
     * when this method completes.
     * 
     * @param aComponent the component to register.
     */
    public void register(Component aComponent)
    {
        // Unlike register(String, String[]), this always replaces an existing component and always
        // notifies the listeners.
        put(aComponent);
    }

    /**
     * Registers each of the components that are in the specified array of names.
     * Each component is associated with the specified categories.
     * The registered Component objects are returned in an array.
     * 
     * @param componentNames the array of component names to register.
     * @param componentCategories the array of categories to associate with all of
     * the components being registered.
     * @return the Component objects that were registered.
     */
    public Component[] register(String[] componentNames, String[] componentCategories)
    {
        // This local array hides the field of the same name. It has one slot per name, in input
        // order; a repeated name yields the same Component object in both slots. A null
        // componentNames throws.
        Component[] components = new Component[componentNames.length];
        
        for (int i = 0; i < componentNames.length; i++)
            components[i] = register(componentNames[i], componentCategories);
        
        return components;
    }
    
    /**
     * Registers the specified component name with the specified categories
     * and returns the <b>Component</b> object. If a component with that name
     * already exists, the existing component is returned unchanged.
     * 
     * @param componentName the component name to register.
     * @param componentCategories the categories to associate with the newly 
     * created <b>Component</b> object.
     * @return the <b>Component</b> object registered under that name.
     */
    public Component register(String componentName, String[] componentCategories)
    {
    	// If a component with this name exists, it is returned as is. The given categories are
    	// then ignored and no event fires.
    	Component component = getComponent(componentName);
    	if (component == null)
    	{
	        component = new Component(componentName, componentCategories);
	        // Listeners hear only about newly created components on this path.
	        put(component);
    	}
    	return component;
    }

    /**
     * Adds a component listener that listens for changes to this product.
     * @param aListener the listener to add
     */
    public void addListener(ComponentListener aListener)
    {
    	listeners.add(aListener);
    }

    /**
     * Removes a component listener that was previously added to this product.
     * @param aListener the listener to remove
     */
    public void removeListener(ComponentListener aListener)
    {
    	listeners.remove(aListener);
    }

    /**
     * Stores the specified component in the internal map and also notifies
     * all component listeners that have been registered on
     * this product.
     * If a component with the same name already exists in this Product,
     * then the existing component is replaced with the specified component.
     * 
     * @param aComponent the component to put in internal structure.
     */
    private void put(Component aComponent)
    {
    	// The map key is the component's name at the moment of the put.
    	getComponents().put(aComponent.getName(), aComponent);

		// The ArrayList iterator is used directly, so a listener must not add or remove listeners
		// from inside its callback, or iteration fails with ConcurrentModificationException.
		Iterator<ComponentListener> iterator = listeners.iterator();
		while(iterator.hasNext())
			iterator.next().feedbackComponentEvent(new ComponentEvent(aComponent));
    }

    /**
     * Gets the component with the specified name from this product.
     * @param componentName the name of the component to get from this product.
     * @return the specified component object if the component already exists,
     *  otherwise null is returned.
     */
    public Component getComponent(String componentName)
    {
    	// Returns null when the name is absent.
    	return getComponents().get(componentName);
    }

    /**
     * Gets the internal map that contains all components 
     * in this product, keyed by component name.
   	 * @return the map of all components currently in this product
     */
	private HashMap<String, Component> getComponents()
    {
    	return components;
    }

    /**
     * Gets the name of the product.
     * @return the string that is the name of the product.
     */
	abstract public String getName();

    /** 
     * Gets a string representation of this product.
     * The product's name is returned.
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return this.getName();
    }
    
    /**
     * Returns the Components property as a String array ordered alphabetically.
     * @return the Components property as a String array ordered alphabetically.
     */
    public String[] getComponentsAsStringArray()
    {
    	ArrayList<String> keys = new ArrayList<String>();
    	// Copying the keys into a new list means sorting never touches the map.
    	keys.addAll(getComponents().keySet());
    	return Utils.toSortedStringArray(keys);
    }
    


    /** 
     * Returns the FTP server to use when submitting feedback for this
     * product.
     * @return the string that is the FTP server hostname.
     */
	abstract public String getFTPServer();
    
    /**
     * Returns true if this product has a non-null FTP server; otherwise, returns false.
     * @return true if this product has a non-null FTP server; otherwise, returns false.
     */
    public boolean hasFTPServer()
    {
        // Only null counts as missing. An empty string is reported as present; the other has...
        // checks below follow the same rule.
        if (this.getFTPServer() != null)
            return true;
        else
            return false;
    }
    
    
    /** 
     * Returns the FTP working directory to use when submitting feedback for this
     * product.
     * @return the string that is the FTP working directory built simliar to the following example: "/feedbackSubmit" 
     */
	abstract public String getFTPWorkingDirectory();

    /**
     * Returns true if this product has a non-null FTP working directory; otherwise, returns false.
     * @return true if this product has a non-null FTP working directory; otherwise, returns false.
     */
    public boolean hasFTPWorkingDirectory()
    {
        if (this.getFTPWorkingDirectory() != null)
            return true;
        else
            return false;
    }
    
	
    /** 
     * Returns the FTP userid to use when submitting feedback for this
     * product.
     * @return the string that is the FTP userid to use.
     */
	abstract public String getFTPUserid();

    /**
     * Returns true if this product has a non-null FTP userid; otherwise, returns false.
     * @return true if this product has a non-null FTP userid; otherwise, returns false.
     */
    public boolean hasFTPUserid()
    {
        if (this.getFTPUserid() != null)
            return true;
        else
            return false;
    }
    
    
    /** 
     * Returns the FTP password to use when submitting feedback for this
     * product.
     * @return the string that is the FTP password to use.
     */
	abstract public String getFTPPassword();

    /**
     * Returns true if this product has a non-null FTP password; otherwise, returns false.
     * @return true if this product has a non-null FTP password; otherwise, returns false.
     */
    public boolean hasFTPPassword()
    {
        if (this.getFTPPassword() != null)
            return true;
        else
            return false;
    }
        

    /** 
     * Returns the HTTP server to use when submitting feedback for this
     * product.
     * @return the string that is the fully qualified URL of the server to use.
     */
	abstract public String getHTTPServer();

    /**
     * Returns true if this product has a non-null HTTP server; otherwise, returns false.
     * @return true if this product has a non-null HTTP server; otherwise, returns false.
     */
    public boolean hasHTTPServer()
    {
        if (this.getHTTPServer() != null)
            return true;
        else
            return false;
    }
        
    
    /** 
     * Returns the HTTP working directory to use when submitting feedback for this product.
     * @return the string that is the HTTP working directory to use.
     */
	abstract public String getHTTPWorkingDirectory();

    /**
     * Returns true if this product has a non-null HTTP working directory; otherwise, returns false.
     * @return true if this product has a non-null HTTP working directory; otherwise, returns false.
     */
    public boolean hasHTTPWorkingDirectory()
    {
        if (this.getHTTPWorkingDirectory() != null)
            return true;
        else
            return false;
    }
    
    
    /** 
     * Returns the HTTP userid to use when submitting feedback for this product.
     * @return the string that is the HTTP userid to use.
     */
	abstract public String getHTTPUserid();

    /**
     * Returns true if this product has a non-null HTTP userid; otherwise, returns false.
     * @return true if this product has a non-null HTTP userid; otherwise, returns false.
     */
    public boolean hasHTTPUserid()
    {
        if (this.getHTTPUserid() != null)
            return true;
        else
            return false;
    }
    
    
    /** 
     * Returns the HTTP password to use when submitting feedback for this product.
     * @return the string that is the HTTP password to use.
     */
	abstract public String getHTTPPassword();

    /**
     * Returns true if this product has a non-null HTTP password; otherwise, returns false.
     * @return true if this product has a non-null HTTP password; otherwise, returns false.
     */
    public boolean hasHTTPPassword()
    {
        if (this.getHTTPPassword() != null)
            return true;
        else
            return false;
    }    

    /** 
     * Returns the e-mail address to use when submitting feedback for this
     * product.
     * @return the string that is the e-mail address of the server to use.
     */
	abstract public String getEmailAddress();

    /**
     * Returns true if this product has a non-null e-mail address; otherwise, returns false.
     * @return true if this product has a non-null e-mail address; otherwise, returns false.
     */
    public boolean hasEmailAddress()
    {
        if (this.getEmailAddress() != null)
            return true;
        else
            return false;
    }

    
    /** 
     * Returns the common files to use when submitting feedback for this product.
     * @return the array of the common archive files that are to be include
     * as common files for all feedback actions interacting with this product.
     */
	abstract public String[] getCommonFiles();
    
    /**
     * Returns true if this product has a non-empty array of common files; otherwise, returns false.
     * @return true if this product has a non-empty array of common files; otherwise, returns false.
     */
    public boolean hasCommonFiles()
    {
        // Both null and a zero-length array count as no common files.
        if (this.getCommonFiles() != null && this.getCommonFiles().length > 0)
            return true;
        else
            return false;
    }
    

    /** 
     * Returns the license agreement to use when submitting feedback for this product.
     * @return the string that is the license agreement to display when 
     * the enterprise feedback user interface is displayed for this product.
     */
	abstract public String getLicenseAgreement();
    
    /**
     * Returns true if this product has a non-null license agreement; otherwise, returns false.
     * @return true if this product has a non-null license agreement; otherwise, returns false.
     */
    public boolean hasLicenseAgreement()
    {
        if (this.getLicenseAgreement() != null)
            return true;
        else
            return false;
    }
        
    
    /** 
     * Returns the additional submission XML that is to be included for all feedback
     * actions that interact with this product.
     * @return the string that is the additional submission XML for this product.
     */
	abstract public String getAdditionalSubmitXML();
    
    /**
     * Returns true if this product has a non-null additional submit XML; otherwise, returns false.
     * @return true if this product has a non-null additional submit XML; otherwise, returns false.
     */
    public boolean hasAdditionalSubmitXML()
    {
        if (this.getAdditionalSubmitXML() != null)
            return true;
        else
            return false;
    }
}
