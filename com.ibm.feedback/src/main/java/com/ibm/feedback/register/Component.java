package com.ibm.feedback.register;

import com.ibm.feedback.Messages;
import com.ibm.feedback.shared.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The <b>Component</b> class describes a IBM Feedback component.
 */
public class Component
{
    /** List of the default system categories */
    public final static String[] DEFAULT_CATEGORIES = {Messages.CATEGORY_DEFAULT_BUG,
                                                       Messages.CATEGORY_DEFAULT_COMMENT, 
                                                       Messages.CATEGORY_DEFAULT_DOCUMENTATION,                             
                                                       Messages.CATEGORY_DEFAULT_EASE_OF_USE,
                                                       Messages.CATEGORY_DEFAULT_EFFICIENCY,
                                                       Messages.CATEGORY_DEFAULT_FEATURE,
                                                       Messages.CATEGORY_DEFAULT_NAVIGATION,
                                                       Messages.CATEGORY_DEFAULT_PROBLEM,
                                                       Messages.CATEGORY_DEFAULT_SUGGESTION,
                                                       Messages.CATEGORY_DEFAULT_UI};

    /**
     * Starts empty and is replaced in the constructor, so the name is whatever the caller passed,
     * null included.
     */
    private String name = "";
    /**
     * getCategories() hands out this array itself, not a copy. Components built with no categories
     * all share DEFAULT_CATEGORIES, so writing into the returned array changes the defaults for
     * every one of them.
     */
    private String[] categories = DEFAULT_CATEGORIES;
    
    /**
     * Constructs a <b>Component</b> object.
     * 
     * @param name          unique identifier of the component.
     * @param categories    categories associated with the the component.
     */
	public Component(String name, String[] categories)
	{
		setName(name);
        setCategories(categories);
    }
    
    /** 
     * Gets the name of the component.
     * @return the string that is the name of the component.
     */
	public String getName()
	{
		return name;
	}

    /** 
     * Gets the categories associated with the component.
     * @return an array of strings, each one representing the name of a category.
     */
	public String[] getCategories()
	{
		return categories;
	}
    
    /**
     * sets the <code>categories</code> property. 
     * If the specified value is null or is an empty array,
     * then the value is set to the default system categories. 
     * 
     * @param aCategories the new value
     */
    private void setCategories(String[] aCategories)
    {
        // After this fallback the field is never null or empty. Both a null and a zero-length
        // argument end up as DEFAULT_CATEGORIES.
        categories = aCategories;
        if (categories == null || categories.length == 0)
        	categories = DEFAULT_CATEGORIES;
    }

    /**
     * sets the <code>name</code> property. 
     * @param aName the name to set
     */
    private void setName(String aName)
    {
        name = aName;
    }
    
    /** 
     * Gets a string representation of this component.
     * The name is returned.
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return getName();
    }
    /**
     * Returns the Categories property as a String array that is ordered alphabetically.
     * @return the Categories property as a String array ordered alphabetically.
     */
    public String[] getCategoriesAsStringArray()
	{
		// new ArrayList copies the elements, so whatever the utility does to the list cannot
		// reorder the stored categories array.
		return Utils.toSortedStringArray(new ArrayList<String>(Arrays.asList(getCategories())));
	}
    
    
	/**
	 * Merges the categories of the specified component's categories
	 * with this component's categories, adding any categories belonging to the specified
	 * component's categories into this component's categories.
	 * 
	 * @param aComponent the component to be merged
	 */
	public void merge(Component aComponent)
	{
        // The merged result goes back through setCategories, so an empty result falls back to the
        // defaults. aComponent must not be null.
        setCategories(Utils.merge(getCategories(), aComponent.getCategories()));
    }
    
}
