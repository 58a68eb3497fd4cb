package com.ibm.feedback.wizards.license;

import com.ibm.feedback.register.Product;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

/**
 * A wizard page.
 * 
 */
public class IPage extends WizardPage implements SelectionListener
{
  /**
   * The owning wizard. getProduct and hasProduct both reach the view through it.
   */
  private LicenseWizard wizard = null;
  
  /**
   * Constructor.
   * 
   * @param wizard The wizard.
   * @param title The title for the page.
   */
  public IPage(LicenseWizard wizard, String title)
  {
    // Set the title
    super(title);

    // Set the wizard
    this.wizard = wizard;
  }

  /**
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  public void createControl(Composite parent)
  {
    // SubClasses should always implement
  }

  /**
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
   */
  public void widgetSelected(SelectionEvent e)
  {
    // SubClasses should implement if they need to
  }

  /**
   * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
   */
  public void widgetDefaultSelected(SelectionEvent e)
  {
    // SubClasses should implement if they need to
  }

  /**
   * Returns the wizard.
   * 
   * @return Returns the wizard associated with this page.
   */
  public LicenseWizard getWizard()
  {
    return wizard;
  }
  
  /**
   * Returns the product that is selected or null.
   * 
   * @return Product The product.
   */
  public Product getProduct()
  {
    // Read from the view on every call, so the result follows the view's current product and may
    // be null.
    return getWizard().getView().getProduct();
  }
  
  /**
   * Returns whether or not there is a selected product.
   * 
   * @return boolean True if there is a product. 
   */
  public boolean hasProduct()
  {
    // Lets callers check for a product before calling getProduct, which returns null when there is
    // none.
    return getWizard().hasProduct();
  }
}
