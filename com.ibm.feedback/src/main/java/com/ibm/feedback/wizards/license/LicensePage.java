package com.ibm.feedback.wizards.license;

import com.ibm.feedback.Feedback;
import com.ibm.feedback.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Prompts the user to accept the license.
 * 
 */
public class LicensePage extends IPage
{
  /**
   * This check box drives page completion and is also the value saved on finish. It stays null
   * until createControl runs.
   */
  private Button btnAgree = null;

  /**
   * Constructor.
   * 
   * @param wizard The wizard.
   */
  public LicensePage(LicenseWizard wizard)
  {
    // Initialize
    super(wizard, Messages.SUBMIT_TERMSOFUSE_TITLE);
  }

  /**
   * @see org.eclipse.jface.wizard.WizardPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  public void createControl(Composite parent)
  {
    // Set the page title
    setTitle(Messages.SUBMIT_TERMSOFUSE_TITLE);
    
    // Create the composite
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout());

    // The browser for viewing the text
    Browser browser = new Browser(composite, SWT.BORDER);
    GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    browser.setLayoutData(layoutData);
    // A product must be selected before this page is created, since its license text is read here.
    // Browser.setText renders the text as HTML.
    browser.setText(getProduct().getLicenseAgreement());

    // Check box asking to agree
    btnAgree = new Button(composite, SWT.CHECK);
    btnAgree.setText(Messages.SUBMIT_TERMSOFUSE_AGREE_BUTTON);
    btnAgree.setToolTipText(Messages.SUBMIT_TERMSOFUSE_AGREE_TT);
    GridData gridData = new GridData(SWT.BEGINNING, SWT.FILL, true, false);
    btnAgree.setLayoutData(gridData);
    
    // Set whether the license has been acceptable previously
    btnAgree.setSelection(Feedback.getDefault().getPreferenceStore().getBoolean(LicenseWizard.getLicenseKey(getProduct())));
    btnAgree.addSelectionListener(this);

    // Set the control for the page
    setControl(composite);
    
    // Check whether or not the user can move on
    checkPage();
  }

  /**
   * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
   */
  public void widgetDefaultSelected(SelectionEvent e)
  {
    // Not used
  }

  /**
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
   */
  public void widgetSelected(SelectionEvent e)
  {
    // Check whether or not the page can be completed
    checkPage();
  }

  /**
   * Checks whether the page is complete.
   */
  private void checkPage()
  {
    // Enable or disable the next wizard page
    setPageComplete(btnAgree.getSelection());
  }
  
  /**
   * Saves whether the user accepted the license.
   * 
   * @return boolean True if the license was accepted.
   */
  public boolean performFinish()
  {
    // Save the user's acceptance of the license
    Feedback.getDefault().getPreferenceStore().setValue(LicenseWizard.getLicenseKey(getProduct()), btnAgree.getSelection());
    // An unchecked box is saved as well, so unticking withdraws a previous acceptance. Returning
    // false keeps the dialog open.
    return btnAgree.getSelection();
  }
}
