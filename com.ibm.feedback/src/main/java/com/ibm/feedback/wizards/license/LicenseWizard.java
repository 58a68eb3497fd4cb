package com.ibm.feedback.wizards.license;

import com.ibm.feedback.Feedback;
import com.ibm.feedback.Messages;
import com.ibm.feedback.register.Product;
import com.ibm.feedback.view.FeedbackView;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Prompts the user to accept the product license.
 * 
 */
public class LicenseWizard extends Wizard implements INewWizard
{
  private LicensePage licensePage = null;
  private WizardDialog dialog = null;
  private FeedbackView view = null;
  
  /**
   * Base preference key. getLicenseKey appends ":" and the product name to it.
   */
  final protected static String KEY_ACCEPTLICENSE = "userAcceptsLicense";

  /**
   * Constructor.
   * 
   * @param view The parent feedback view.
   */
  public LicenseWizard(FeedbackView view)
  {
    // Save the view
    this.view = view;

    // Set the dialog title and no help
    setWindowTitle(Messages.SUBMIT_TITLE);
    ImageDescriptor imageDesc = Feedback.getDefault().getImageDescriptor("licenseWizard.gif");
    setDefaultPageImageDescriptor(imageDesc);
    setHelpAvailable(false);

    // Display the dialog
    dialog = new WizardDialog(Display.getCurrent().getActiveShell(), this);
    dialog.setPageSize(500, 260);
    dialog.setHelpAvailable(false);
    dialog.setBlockOnOpen(true);
    // With block-on-open set, open returns only after the user finishes or cancels, so
    // constructing this wizard runs the whole prompt. It must run on the UI thread, or there is no
    // current display.
    dialog.open();
  }

  /**
   * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
   */
  public void init(IWorkbench workbench, IStructuredSelection selection)
  {
    // No initialization required
  }

  /**
   * @see org.eclipse.jface.wizard.Wizard#performFinish()
   */
  public boolean performFinish()
  {
    // licensePage is created in addPages, which the dialog calls while opening, so it exists
    // before Finish can be pressed.
    return licensePage.performFinish();
  }

  /**
   * @see org.eclipse.jface.wizard.Wizard#addPages()
   */
  public void addPages()
  {
    // Prompt to add the license
    licensePage = new LicensePage(this);
    addPage(licensePage);
  }

  /**
   * Returns the parent view.
   * 
   * @return FeedbackView The parent view.
   */
  protected FeedbackView getView()
  {
    return view;
  }
  
  /**
   * Returns whether or not there is a selected product.
   * 
   * @return boolean True if there is a product. 
   */
  protected boolean hasProduct()
  {
    // Delegates to the view that owns the current selection.
    return getView().hasProduct();
  }

  /**
   * Returns the key that is to be used to store whether the user agrees.
   * 
   * @param product The product being used.
   * 
   * @return String The key to use.
   */
  public static String getLicenseKey(Product product)
  {
    // A product named "Demo" gives "userAcceptsLicense:Demo". A null product gives the bare base
    // key, shared by every such call.
    String key = KEY_ACCEPTLICENSE;
    if(product != null)
      key += ":"+product.getName();
    return key;
  }
}
