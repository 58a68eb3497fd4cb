package com.ibm.feedback.view;

import com.ibm.feedback.Feedback;
import com.ibm.feedback.Messages;
import com.ibm.feedback.events.ComponentEvent;
import com.ibm.feedback.events.ProductEvent;
import com.ibm.feedback.jobs.FTPJob;
import com.ibm.feedback.jobs.MessageUIJob;
import com.ibm.feedback.jobs.OpenBrowserUIJob;
import com.ibm.feedback.jobs.ZipJob;
import com.ibm.feedback.listeners.ComponentListener;
import com.ibm.feedback.listeners.ProductListener;
import com.ibm.feedback.parts.AttachmentPart;
import com.ibm.feedback.parts.CommentPart;
import com.ibm.feedback.parts.ContactPart;
import com.ibm.feedback.parts.ProductPart;
import com.ibm.feedback.register.Component;
import com.ibm.feedback.register.Product;
import com.ibm.feedback.shared.CheckboxYesNoMessageDialog;
import com.ibm.feedback.shared.ExtensionPointProduct;
import com.ibm.feedback.shared.Utils;
import com.ibm.feedback.wizards.license.LicenseWizard;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryEventListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Workbench view that collects product feedback (comments, attachments and
 * contact details) and submits it by email, FTP or HTTP.
 */
public class FeedbackView extends ViewPart implements ProductListener,
		ComponentListener, IHyperlinkListener, IRegistryEventListener,
		SelectionListener {
	private FormToolkit toolkit = null;
	private ScrolledForm form = null;
	private ProductPart productPart = null;
	private CommentPart commentPart = null;
	private ContactPart contactPart = null;
	private AttachmentPart attachmentPart = null;

	private Action submitAction = null;
	private Action resetAction = null;
	private Action openAction = null;
	private Action saveAction = null;
	private Action attachAction = null;

	private FormText status = null;

	private final static String PROP_LASTSAVEFILENAME = "lastSaveFilename";
	private final static String NODE_FEEDBACK = "feedback";
	private final static String NODE_ADDITIONAL_XML = "additionalProductXML";
	private final static String PROP_LASTSUBMITPATH = "lastSubmitPath"; //$NON-NLS-1$
	private final static String PROP_LAUNCH_EMAIL_PROMPT = "launchEmailPrompt"; //$NON-NLS-1$
	private final static String PROP_LAUNCH_BROWSER_PROMPT = "launchBrowserPrompt"; //$NON-NLS-1$

	private FeedbackView view = null;
	private CTabFolder tabFolder = null;
	private CTabItem commentTab = null;
	private CTabItem attachmentTab = null;
	private CTabItem contactTab = null;

	/**
	 * The constructor.
	 */
	public FeedbackView() {
		super();
		// Kept so the anonymous actions and dialogs can reach the view.
		view = this;
		Feedback.getDefault().setView(this);
		Feedback.getDefault().addProductListener(this);
		// Products from extensions that already exist are registered here. The listener added next
		// only sees registerProduct extension points added later.
		processExtensionRegistry();
		Platform.getExtensionRegistry().addListener(this,
				Feedback.EXTENSION_POINT_ID);
	}

	/**
	 * This is a callback that will allow us to create the form and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createScrolledForm(parent);
		form.setText(Messages.VIEW_TITLE);

		// The actions must be created first, because fillLocalPullDown adds the action fields to
		// the menu.
		makeActions();
		contributeToActionBars();

		TableWrapLayout layout = new TableWrapLayout();
		form.getBody().setLayout(layout);
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = false;

		// status message label
		status = toolkit.createFormText(form.getBody(), true);
		TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB);
		td.colspan = 1;
		status.setLayoutData(td);
		// This call comes before tabFolder is created, so the null message falls back to the brief
		// view description. The status text must already exist at this point.
		showMessage(null);	// set initial message

		Label l = toolkit.createLabel(form.getBody(), " ", SWT.WRAP); //$NON-NLS-1$
		td = new TableWrapData(TableWrapData.FILL_GRAB);
		td.colspan = 1;
		td.heightHint = 5;
		l.setLayoutData(td);

		tabFolder = new CTabFolder(form.getBody(), SWT.TOP);
		tabFolder.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		tabFolder.setSimple(false);
		tabFolder.addSelectionListener(this);

		// product and comments part on first tab
		Composite composite = getToolkit().createComposite(tabFolder);
		commentTab = new CTabItem(tabFolder, SWT.NONE);
		commentTab.setText(Messages.COMMENTS_TAB);
		commentTab.setControl(composite);

		TableWrapData gd = new TableWrapData(TableWrapData.FILL_GRAB);
		composite.setLayoutData(gd);
		gd.colspan = 2;

		TableWrapLayout gl = new TableWrapLayout();
		gl.numColumns = 2;
		gl.makeColumnsEqualWidth = false;
		composite.setLayout(gl);

		productPart = new ProductPart(this, composite);
		commentPart = new CommentPart(this, composite);

		// attachment part on second tab
		Composite composite1 = getToolkit().createComposite(tabFolder);
		attachmentTab = new CTabItem(tabFolder, SWT.NONE);
		attachmentTab.setText(Messages.ATTACHMENTS_TAB);
		attachmentTab.setControl(composite1);

		TableWrapData gd1 = new TableWrapData(TableWrapData.FILL_GRAB);
		composite1.setLayoutData(gd1);
		gd1.colspan = 1;

		TableWrapLayout gl1 = new TableWrapLayout();
		gl1.numColumns = 1;
		gl1.makeColumnsEqualWidth = true;
		composite1.setLayout(gl1);
		attachmentPart = new AttachmentPart(this, composite1);

		// contact details on third tab
		Composite composite2 = getToolkit().createComposite(tabFolder);
		contactTab = new CTabItem(tabFolder, SWT.NONE);
		contactTab.setText(Messages.OTHER_TAB);
		contactTab.setControl(composite2);

		TableWrapData gd2 = new TableWrapData(TableWrapData.FILL_GRAB);
		composite2.setLayoutData(gd2);
		gd2.colspan = 1;

		TableWrapLayout gl2 = new TableWrapLayout();
		gl2.numColumns = 1;
		gl2.makeColumnsEqualWidth = true;
		composite2.setLayout(gl2);
		contactPart = new ContactPart(this, composite2);

		tabFolder.setSelection(commentTab);
		tabFolder.pack();

		// default file name for saving the feedback form
		Feedback.initPropertyDefault(PROP_LASTSAVEFILENAME, "feedback.xml"); //$NON-NLS-1$
	}

	/**
	 * Create the menu manager for the view.
	 */
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
	}

	/**
	 * Fill the menu in the view.
	 * 
	 * @param manager
	 *            the manager to fill the menu into
	 */
	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(submitAction);
		manager.add(new Separator());
		manager.add(openAction);
		manager.add(saveAction);
		manager.add(attachAction);
		manager.add(new Separator());
		manager.add(resetAction);
	}

	/**
	 * Creates the actions that are displayed in the menu.
	 */
	private void makeActions() {
		// submit action
		submitAction = new Action() {
			public void run() {
				view.processSubmit();
			}
		};
		submitAction.setText(Messages.ACTION_SUBMIT_LABEL);
		submitAction.setToolTipText(Messages.ACTION_SUBMIT_TT);
		submitAction.setImageDescriptor(Feedback.getDefault()
				.getImageDescriptor("submit.gif")); //$NON-NLS-1$

		// reset action
		resetAction = new Action() {
			public void run() {
				// This runs before productPart.reset() because reset() reads getProduct() to build
				// the license key, so the key comes from the product selected before the form is
				// cleared.
				reset();
				productPart.reset();
				contactPart.reset();
				commentPart.reset();
				attachmentPart.reset();
			}
		};
		resetAction.setText(Messages.ACTION_RESET_LABEL);
		resetAction.setToolTipText(Messages.ACTION_RESET_TT);
		resetAction.setImageDescriptor(Feedback.getDefault()
				.getImageDescriptor("reset.gif")); //$NON-NLS-1$

		// open action
		openAction = new Action() {
			public void run() {
				processOpen();
			}
		};
		openAction.setText(Messages.ACTION_OPEN_LABEL);
		openAction.setToolTipText(Messages.ACTION_OPEN_TT);
		openAction.setImageDescriptor(Feedback.getDefault()
				.getImageDescriptor("open.gif")); //$NON-NLS-1$

		// save action
		saveAction = new Action() {
			public void run() {
				processSave();
			}
		};
		saveAction.setText(Messages.ACTION_SAVE_LABEL);
		saveAction.setToolTipText(Messages.ACTION_SAVE_TT);
		saveAction.setImageDescriptor(Feedback.getDefault()
				.getImageDescriptor("save.gif")); //$NON-NLS-1$

		// attach action
		attachAction = new Action() {
			public void run() {
				attachmentPart.processAddFile();
			}
		};
		attachAction.setText(Messages.ACTION_ATTACH_LABEL);
		attachAction.setToolTipText(Messages.ACTION_ATTACH_TT);
		attachAction.setImageDescriptor(Feedback.getDefault()
				.getImageDescriptor("attach.gif")); //$NON-NLS-1$
	}

	/**
	 * Displays a simple error message. At the same time, the message is logged
	 * as an error to the plug-in's log file.
	 * 
	 * @param message
	 *            message to display
	 */
	public void showErrorMessage(String message) {
		Feedback.getDefault().log(IStatus.ERROR, 0, message, null);
		// display message to user
		showMessage(message, new Image[] { JFaceResources
				.getImage(Dialog.DLG_IMG_MESSAGE_ERROR) });
	}

	/**
	 * Displays a simple informational message.
	 * 
	 * @param message
	 *            message to display
	 */
	public void showInfoMessage(String message) {
		showMessage(message, new Image[] { JFaceResources
				.getImage(Dialog.DLG_IMG_MESSAGE_INFO) });
	}

	/**
	 * Displays a simple warning message.
	 * 
	 * @param message
	 *            message to display
	 */
	public void showWarningMessage(String message) {
		showMessage(message, new Image[] { JFaceResources
				.getImage(Dialog.DLG_IMG_MESSAGE_WARNING) });
	}

	/**
	 * Common routine to set the status message to display to the user.
	 * 
	 * @param message
	 *            human-readable message to display to the user
	 */
	public void showMessage(String message) {
		showMessage(message, null);
	}

	/**
	 * Common routine to set the status message to display to the user.
	 * 
	 * @param message
	 *            human-readable message to display to the user
	 */
	private void showMessage(String message, Image[] images) {
		// A null message picks the default text for the selected tab. While the tabs do not exist
		// yet, the brief description is used.
		if (message == null) {
			message = Messages.VIEW_DESCRIPTION_BRIEF_HTML;
			if (tabFolder!=null && tabFolder.getSelection()!=null) {
				if (attachmentTab!=null && tabFolder.getSelection().equals(attachmentTab)) {
					message = attachmentPart.getDefaultViewDescription();
				} else if (contactTab!=null && tabFolder.getSelection().equals(contactTab)) {
					message = contactPart.getDefaultViewDescription();
				}
			}
		}
		if (images != null) {
			// Only the first image is placed in the text, under the key "image". Any further
			// images are registered as "image2", "image3" and so on.
			message = "<img href=\"image\"/> " + message; //$NON-NLS-1$
			status.setImage("image", images[0]); //$NON-NLS-1$
			for (int i = 1; i < images.length; i++)
				status.setImage("image" + (i + 1), images[i]); //$NON-NLS-1$
		}
		// The message is parsed as FormText markup inside a single paragraph, so it must be valid
		// for that. Its hyperlink hrefs are handled in linkActivated.
		status
				.setText("<form><p>" + message + "</p></form>", true, true); //$NON-NLS-1$ //$NON-NLS-2$
		status.addHyperlinkListener(this);
		status.redraw();
		status.update();
	}

	private void selectCommentsTab() {
		tabFolder.setSelection(commentTab);
	}

	private void selectAttachmentsTab() {
		tabFolder.setSelection(attachmentTab);
	}

	private void selectOtherTab() {
		tabFolder.setSelection(contactTab);
	}

	/**
	 * IHyperlinkListener implementations *
	 */
	public void linkActivated(HyperlinkEvent e) {
		String link = (String) e.data;
		if (link.equals("product")) { //$NON-NLS-1$
			selectCommentsTab();
			productPart.setFocus();
		} else if (link.equals("contact")) { //$NON-NLS-1$
			selectOtherTab();
			contactPart.setFocus();
		} else if (link.equals("comment")) { //$NON-NLS-1$
			selectCommentsTab();
			commentPart.setFocus();
		} else if (link.equals("attach")) { //$NON-NLS-1$
			selectAttachmentsTab();
			attachmentPart.setFocus();
		} else if (link.equals("submit")) { //$NON-NLS-1$
			selectCommentsTab();
			processSubmit();
		} else if (link.equals("email")) { //$NON-NLS-1$
			selectCommentsTab();
			// The radio button is set and checkPage runs before processSubmit, so the page state
			// reflects the new choice before processSubmit looks at whether the submit action is
			// enabled.
			commentPart.getBtnEmail().setSelection(true);
			commentPart.checkPage();
			processSubmit();
		} else if (link.equals("http")) { //$NON-NLS-1$
			selectCommentsTab();
			commentPart.getBtnHTTP().setSelection(true);
			commentPart.checkPage();
			processSubmit();
		}
	}

	public void linkEntered(HyperlinkEvent e) {
		// ignore
	}

	public void linkExited(HyperlinkEvent e) {
		// ignore
	}

	/**
	 * Passing the focus request to the form.
	 */
	public void setFocus() {
		form.setFocus();
	}

	public ScrolledForm getForm() {
		return form;
	}

	public FormToolkit getToolkit() {
		return toolkit;
	}

	/**
	 * Enable or disable the "Submit" menu action in the toolbar.
	 * 
	 * @param sw
	 *            true to enable, false to disable, the action
	 */
	public void setSubmitEnabled(boolean sw) {
		submitAction.setEnabled(sw);
	}

	/**
	 * Save the current feedback fields on the UI to an XML file.
	 */
	private void processSave() {
		FileDialog fileDialog = new FileDialog(getSite().getShell(), SWT.SAVE);
		fileDialog.setFilterPath(Feedback.getProperty(PROP_LASTSAVEFILENAME));
		fileDialog.setFilterExtensions(new String[] { "*.xml" }); //$NON-NLS-1$
		String filename = fileDialog.open();
		// A null file name means the dialog was cancelled, so nothing is stored.
		if (filename == null) // cancelled
			return;
		// The chosen name is remembered and becomes the starting location for later save and open
		// dialogs.
		Feedback.putProperty(PROP_LASTSAVEFILENAME, filename);
		saveAsXML(filename);
	}

	/**
	 * Returns false after showing the error. processSubmit relies on this to stop before zipping.
	 */
	private boolean saveAsXML(String filename) {
		boolean sw = false;
		try {
			Utils.saveFile(filename, toXML(), false);
			sw = true;
		} catch (Exception exc) {
			exc.printStackTrace();
			showErrorMessage(NLS.bind(Messages.MSG_SAVE_FILE_FAILED,
					new String[] { commentPart.encode(filename), commentPart.encode(exc.toString()) }));
		}
		return sw;
	}

	private String toXML() {
		StringBuffer sb = new StringBuffer(1024);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
		sb.append("<").append(NODE_FEEDBACK).append(">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// The timestamp has millisecond precision and a numeric zone offset such as +0100.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ"); //$NON-NLS-1$
		sb.append("  <timestamp>").append(sdf.format(Calendar.getInstance().getTime())).append("</timestamp>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// The part order here matches the order processOpen uses to populate the parts.
		sb.append(productPart.toXML());
		sb.append(contactPart.toXML());
		sb.append(commentPart.toXML());
		sb.append(attachmentPart.toXML());

		// handle notifying product of additional xml
		String additionalProductXML = null;
		// The product's extra XML is appended without escaping, so it must be well-formed on its
		// own. It ends up nested as <additionalProductXML>...</additionalProductXML> inside
		// <feedback>.
		if (hasProduct() && getProduct().hasAdditionalSubmitXML())
			additionalProductXML = getProduct().getAdditionalSubmitXML();
		if (additionalProductXML != null) {
			sb.append("  <").append(NODE_ADDITIONAL_XML).append(">\n"); //$NON-NLS-1$ //$NON-NLS-2$
			sb.append(additionalProductXML).append("\n  </").append(NODE_ADDITIONAL_XML).append(">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		sb.append("</").append(NODE_FEEDBACK).append(">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}

	/**
	 * Open a previous feedback form stored as .xml on the user's drive.
	 */
	private void processOpen() {
		FileDialog fileDialog = new FileDialog(getSite().getShell(), SWT.OPEN);
		fileDialog.setFilterPath(Feedback.getProperty(PROP_LASTSAVEFILENAME));
		fileDialog.setFilterExtensions(new String[] { "*.xml" }); //$NON-NLS-1$
		String filename = fileDialog.open();
		if (filename == null) // cancelled
			return;

		Document doc = Utils.toDocumentFile(filename);
		// A file whose root element is not "feedback" is rejected, and the form is left unchanged.
		if (!doc.getDocumentElement().getNodeName().equals(NODE_FEEDBACK)) {
			showErrorMessage(NLS.bind(Messages.MSG_OPEN_FILE_FAILED,
					new String[] { commentPart.encode(filename) }));
			return;
		}

		// Each part reads its own elements from the same child list of the root.
		NodeList nodes = doc.getDocumentElement().getChildNodes();
		// populate product part of the form
		productPart.fromXML(nodes);
		// populate contact part of the form
		contactPart.fromXML(nodes);
		// populate comment part of the form
		commentPart.fromXML(nodes);
		// populate attachment part of the forms
		attachmentPart.fromXML(nodes);
	}

	public void fireProductCheckPage() {
		// The parts are null until createPartControl runs, so each fire method does nothing before
		// then.
		if (productPart != null)
			productPart.checkPage();
	}

	public void fireContactCheckPage() {
		if (contactPart != null)
			contactPart.checkPage();
	}

	public void fireCommentCheckPage() {
		if (commentPart != null)
			commentPart.checkPage();
	}

	public void fireAttachmentCheckPage() {
		if (attachmentPart != null)
			attachmentPart.checkPage();
	}

	private String[] getAttachments() {
		return attachmentPart.getAttachments();
	}

	public String[] getZipAttachments() {
		ArrayList<String> attachments = new ArrayList<String>(Arrays
				.asList(attachmentPart.getAttachments()));
		// add feedback.xml to end of zip list
		attachments.add(getSubmitFeedbackXmlFilename());
		int size = attachments.size();
		String[] zipAttachments = new String[size];
		for (int i = 0; i < size; i++)
			zipAttachments[i] = attachments.get(i);
		return zipAttachments;
	}

	public Product getProduct() {
		return productPart.getProduct();
	}

	public boolean hasProduct() {
		if (getProduct() != null)
			return true;
		return false;
	}

	public Component getComponent() {
		return productPart.getComponent();
	}

	public boolean hasComponent() {
		if (getComponent() != null)
			return true;
		return false;
	}

	public String getCategory() {
		return Utils.toString(productPart.getCategory());
	}

	public boolean hasCategory() {
		if (getCategory() != null)
			return true;
		return false;
	}

	public void feedbackProductEvent(ProductEvent e) {
		// Product events can arrive after the constructor registers this listener but before
		// createPartControl has built the parts.
		if (productPart == null)
			return;

		productPart.populateProducts(null); // refresh product list
		fireProductCheckPage();
	}

	public void feedbackComponentEvent(ComponentEvent e) {
		// none
	}

	public void dispose() {
		Feedback.getDefault().removeListener(this);
		Platform.getExtensionRegistry().removeListener(this);
		Feedback.getDefault().setView(null);
		// The toolkit is disposed before the view part itself.
		toolkit.dispose();
		super.dispose();
	}

	/**
	 * Process all information fields on the panel.
	 */
	public void processSubmit() {
		// check submit action state here in case someone activates a hyperlink
		// while the action is disabled
		if (!submitAction.isEnabled())
			return;

		// check for license agreement, ask user
		if (hasLicense() && !hasUserAcceptedLicense()) {
			new LicenseWizard(this);
			// Acceptance is read again after the wizard, so closing it without accepting stops the
			// submit.
			if (!hasUserAcceptedLicense())
				return; // cancel submit process since user did not accept
		}

		// ask user for directory where to store feedback submit file(s)
		String directory = Feedback.getProperty(PROP_LASTSUBMITPATH);
		// The dialog is only shown when no path is stored. Once a path is set, every later submit
		// reuses it, and reset() does not clear it.
		if (directory == null || directory.length() == 0) {
			DirectoryDialog dialog = new DirectoryDialog(
					view.getSite().getShell(), SWT.SAVE);
			dialog.setText(Messages.SUBMIT_LASTSUBMITPATH_TITLE);
			dialog.setMessage(Messages.SUBMIT_LASTSUBMITPATH_DESCRIPTION);
			dialog.setFilterPath(Feedback.getProperty(PROP_LASTSUBMITPATH));
			directory = dialog.open();
			if (directory == null) // cancelled
				return;
		}
		// remember the submit directory as a path
		Feedback.putProperty(PROP_LASTSUBMITPATH, Utils
				.toPath(directory));

		// save feedback as XML
		boolean sw = saveAsXML(getSubmitFeedbackXmlFilename());
		// saveAsXML has already shown and logged the error, so nothing is zipped or sent.
		if (!sw) // file save failed, error msg already presented
			return;

		// submit via the selected mechanism
		if (hasEmail() && commentPart.isSubmitEmail())
			processSubmitEmail();
		else if (hasFTP() && commentPart.isSubmitFTP())
			processSubmitFTP();
		else if (hasHTTP() && commentPart.isSubmitHTTP())
			processSubmitHTTP();
	}

	/**
	 * The stored submit path is joined directly to the file name with no separator added, so it
	 * must already end in one. processSubmit stores it through Utils.toPath, and getZipAttachments
	 * uses this same name, so the file saved on submit is the one that gets zipped.
	 */
	private String getSubmitFeedbackXmlFilename() {
		return Feedback.getProperty(PROP_LASTSUBMITPATH)
				+ "feedback.xml"; //$NON-NLS-1$
	}

	private void processSubmitEmail() {
		// zip feedback files
		ZipJob zip = new ZipJob(getZipAttachments());

		// final message
		String completedMessage = NLS.bind(
				Messages.SUBMIT_SAVE_ZIP_SUCCESSFUL_EMAIL_MSG_HTML,
				new String[] {zip.getZipFilename(),
						getProduct().getEmailAddress()});

		// 0 means the user has not yet been asked, -1 means do not launch
		int property = Feedback.getDefault().getPreferenceStore().getInt(
				PROP_LAUNCH_EMAIL_PROMPT);
		if (property == 0) {
			String message = NLS.bind(Messages.SUBMIT_LAUNCH_EMAIL_MSG,
					new String[] {zip.getZipFilename(),
							getProduct().getEmailAddress()});
			CheckboxYesNoMessageDialog dialog = new CheckboxYesNoMessageDialog(
					MessageDialog.QUESTION, PROP_LAUNCH_EMAIL_PROMPT,
					Messages.SUBMIT_LAUNCH_EMAIL_TITLE, message);
			dialog.open();
			if (!dialog.isYes())
				property = -1;
		}
		if (property == -1) {
			// format email message as a human-readable message (HTML) message
			zip.setNextJob(new MessageUIJob(IMessageProvider.INFORMATION, completedMessage));
			zip.schedule();
			return;
		}

		// get email address
		String url = "mailto:" + getProduct().getEmailAddress() + "?subject=" //$NON-NLS-1$ //$NON-NLS-2$
				+ URLEncoder.encode(NLS.bind(Messages.EMAIL_SUBMIT_SUBJECT_PRODUCT,
						new String[] {getProduct().getName()}));	
		// add component if it is defined for this product
		if (productPart.getComponent() != null) {
			url += URLEncoder.encode(NLS.bind(Messages.EMAIL_SUBMIT_SUBJECT_COMPONENT,
					new String[] {productPart.getComponent().getName()}));	
		}
		// add category if it is defined for this product
		if (productPart.getCategory() != null) {
			url += URLEncoder.encode(NLS.bind(Messages.EMAIL_SUBMIT_SUBJECT_CATEGORY,
					new String[] {Utils.toString(productPart.getCategory())}));	
		}
		url += "&body=" //$NON-NLS-1$
		+ URLEncoder.encode(NLS.bind(Messages.EMAIL_SUBMIT_BODY,
				new String[] {zip.getZipFilename()}));	

		// URL encoding default is spaces (' ') are encoded as plus signs
		// ('+')
		// URL encoding this string again would turn all plus signs into %2B
		// characters
		url = Utils.replace(url, "+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
		// launch an external web browser or email client to this URL
		zip.setNextJob(new OpenBrowserUIJob(url, completedMessage));
		zip.schedule();
	}

	/**
	 * Submit feedback via HTTP.
	 */
	private void processSubmitHTTP() {
		// zip feedback files
		ZipJob zip = new ZipJob(getZipAttachments());

		// final message
		boolean hasHTTPWorkingDirectory = getProduct()
				.hasHTTPWorkingDirectory();
		boolean hasHTTPUserid = getProduct().hasHTTPUserid();
		String completedMessage = NLS.bind(
				Messages.SUBMIT_HTTP_MSG_HTML,
				new String[] {zip.getZipFilename(),
						getProduct().getHTTPServer()});
		// There are four message variants, chosen by whether a working directory and a user id
		// exist. With neither, the base message set above is kept.
		if (hasHTTPWorkingDirectory && !hasHTTPUserid) {
			completedMessage = NLS.bind(
					Messages.SUBMIT_HTTP_DIR_MSG_HTML,
					new String[] {zip.getZipFilename(),
							getProduct().getHTTPServer(),
							getProduct().getHTTPWorkingDirectory()});
		} else if (!hasHTTPWorkingDirectory && hasHTTPUserid) {
			completedMessage = NLS.bind(
					Messages.SUBMIT_HTTP_UID_MSG_HTML,
					new String[] {zip.getZipFilename(),
							getProduct().getHTTPServer(),
							getProduct().getHTTPUserid(),
							getProduct().getHTTPPassword()});
		} else if (hasHTTPWorkingDirectory && hasHTTPUserid) {
			completedMessage = NLS.bind(
					Messages.SUBMIT_HTTP_DIRUID_MSG_HTML,
					new String[] {zip.getZipFilename(),
							getProduct().getHTTPServer(),
							getProduct().getHTTPWorkingDirectory(),
							getProduct().getHTTPUserid(),
							getProduct().getHTTPPassword()});
		}

		// 0 means the user has not yet been asked, -1 means do not launch
		int property = Feedback.getDefault().getPreferenceStore().getInt(
				PROP_LAUNCH_BROWSER_PROMPT);
		if (property == 0) {
			String message = NLS.bind(Messages.SUBMIT_LAUNCH_WEB_BROWSER_MSG,
					new String[] {getProduct().getHTTPServer(),
							zip.getZipFilename()});
			// The prompt text follows the same four cases as the completion message above.
			if (hasHTTPWorkingDirectory && !hasHTTPUserid) {
				message = NLS.bind(
						Messages.SUBMIT_LAUNCH_WEB_BROWSER_DIR_MSG,
						new String[] {getProduct().getHTTPServer(),
								getProduct().getHTTPWorkingDirectory(),
								zip.getZipFilename()});
			} else if (!hasHTTPWorkingDirectory && hasHTTPUserid) {
				message = NLS.bind(
						Messages.SUBMIT_LAUNCH_WEB_BROWSER_UID_MSG,
						new String[] {getProduct().getHTTPServer(),
								getProduct().getHTTPUserid(),
								getProduct().getHTTPPassword(),
								zip.getZipFilename()});
			} else if (hasHTTPWorkingDirectory && hasHTTPUserid) {
				message = NLS.bind(
						Messages.SUBMIT_LAUNCH_WEB_BROWSER_DIRUID_MSG,
						new String[] {getProduct().getHTTPServer(),
								getProduct().getHTTPWorkingDirectory(),
								getProduct().getHTTPUserid(),
								getProduct().getHTTPPassword(),
								zip.getZipFilename()});
			}
			CheckboxYesNoMessageDialog dialog = new CheckboxYesNoMessageDialog(
					MessageDialog.QUESTION, PROP_LAUNCH_BROWSER_PROMPT,
					Messages.SUBMIT_LAUNCH_WEB_BROWSER_TITLE, message);
			dialog.open();
			if (!dialog.isYes())
				property = -1;
		}
		if (property == -1) {
			// show the completion message instead of launching the browser
			zip.setNextJob(new MessageUIJob(IMessageProvider.INFORMATION, completedMessage));
			zip.schedule();
			return;
		}

		// Only the server address is opened. The completion message tells the user which zip to
		// upload and where.
		String url = getProduct().getHTTPServer();
		// launch an external web browser to this URL
		zip.setNextJob(new OpenBrowserUIJob(url, completedMessage));
		zip.schedule();
	}

	/**
	 * Submit feedback via FTP.
	 */
	private void processSubmitFTP() {
		// zip feedback files
		ZipJob zip = new ZipJob(getZipAttachments());
		// then FTP the zip file
		FTPJob ftp = new FTPJob(this, zip.getZipFilename());
		// The FTP upload is chained after the zip job, so it starts only once the zip job has run.
		// FTP has no launch prompt.
		zip.setNextJob(ftp);
		zip.schedule();
	}

	/**
	 * Does the current product have a license agreement to accept?
	 * 
	 * @return true if there is a license agreement to be displayed to the user,
	 *         false if there is no license information.
	 */
	public boolean hasLicense() {
		if (hasProduct() && getProduct().hasLicenseAgreement()) {
			return true;
		}
		return false;
	}

	/**
	 * Has the user accepted the license agreement? The acceptance is read from
	 * the preference store key of the current product.
	 * 
	 * @return true if there is no product or the user has already accepted the
	 *         license agreement for the product that they are providing
	 *         feedback on
	 */
	public boolean hasUserAcceptedLicense() {
		// With no product selected, the license counts as accepted, so the submit is not blocked.
		if (!hasProduct())
			return true;
		if (hasProduct()
				&& Feedback.getDefault().getPreferenceStore().getBoolean(
						LicenseWizard.getLicenseKey(getProduct())))
			return true;
		return false;
	}

	public boolean hasFTP() {
		if (hasProduct() && getProduct().hasFTPServer())
			return true;
		return false;
	}

	public boolean hasEmail() {
		if (hasProduct() && getProduct().hasEmailAddress())
			return true;
		return false;
	}

	public boolean hasHTTP() {
		if (hasProduct() && getProduct().hasHTTPServer())
			return true;
		return false;
	}

	/**
	 * Reset the property key for the "launch email client" prompt, "launch web
	 * browser" prompt, and the license agreement.
	 */
	private void reset() {
		// revert back to prompting the user rather than launching the
		// client/browser
		Feedback.getDefault().getPreferenceStore().setValue(
				PROP_LAUNCH_EMAIL_PROMPT, 0);
		Feedback.getDefault().getPreferenceStore().setValue(
				PROP_LAUNCH_BROWSER_PROMPT,
				0);
		// reset license agreement for this product
		Feedback.getDefault().getPreferenceStore().setValue(
				LicenseWizard.getLicenseKey(getProduct()), false);
	}

	public static String getLastSubmitPath() {
		return Feedback.getProperty(PROP_LASTSUBMITPATH);
	}

	/**
	 * Read the extension registry to load existing registered items into the
	 * UI.
	 */
	private void processExtensionRegistry() {
		IExtensionRegistry er = Platform.getExtensionRegistry();

		IExtensionPoint ep = er
				.getExtensionPoint(Feedback.PLUGIN_ID, Feedback.EXTENSION_POINT_ID);
		processExtensionPoint(ep);
	}

	private void processExtensionPoint(IExtensionPoint ep) {
		if (ep == null) // the extension point may be missing
			return;

		IExtension[] extensions = ep.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] ces = extensions[i]
					.getConfigurationElements();
			for (int j = 0; j < ces.length; j++) {
				ExtensionPointProduct product = new ExtensionPointProduct(
						ces[j]);
				Feedback.getDefault().register(product);
			}
		}
	}

	// IRegistryEventListener
	public void added(IExtension[] e) {
		// ignore
	}

	/**
	 * Only newly added extension points are read. Extensions added to an existing point are
	 * ignored by added(IExtension[]).
	 */
	public void added(IExtensionPoint[] ep) {
		for (int i = 0; i < ep.length; i++)
			processExtensionPoint(ep[i]);
	}

	public void removed(IExtension[] e) {
		// ignore
	}

	public void removed(IExtensionPoint[] ep) {
		// ignore
	}

	// SelectionListener
	public void widgetDefaultSelected(SelectionEvent e) {
		// ignore
	}
	/**
	 * Switching tabs replaces any current message, including an error, with that tab's default
	 * text.
	 */
	public void widgetSelected(SelectionEvent e) {
		// show default message for this tab
		showMessage(null);
	}
}
