/*
 * Shows an expanded form section with text fields for a contact's name, company and email, each
 * beside a right-aligned label in a two-column grid. Each field starts from the value stored under
 * its key, and when any field loses focus, all three are written back through putProperty. toXML
 * emits the non-empty fields as escaped elements, and fromXML clears the fields and refills them
 * from matching nodes.
 */
package com.ibm.feedback.parts;

import com.ibm.feedback.Messages;
import com.ibm.feedback.shared.Utils;
import com.ibm.feedback.view.FeedbackView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.w3c.dom.NodeList;

/**
 * Contact Part
 * 
 */
public class ContactPart extends IPart implements FocusListener {

	private Text txtName = null;
	private Text txtCompany = null;
	private Text txtEmail = null;

	/**
	 * Section properties (property keys, also used as XML tags)
	 */
	private static final String PROP_NAME = "contactName";//$NON-NLS-1$
	private static final String PROP_COMPANY = "contactCompany";//$NON-NLS-1$
	private static final String PROP_EMAIL = "contactEmail";//$NON-NLS-1$

	/**
	 * The IPart constructor runs initPropertyDefaults before this body, so defaults exist when
	 * getProperty reads them below; the init flag stays true until the end, so putProperty ignores
	 * writes meanwhile.
	 */
	public ContactPart(FeedbackView view, Composite parentComposite) {
		super(view);
		// Create section
		setSection(view.getToolkit().createSection(parentComposite,
				Section.EXPANDED));
		TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB);
		td.colspan = 1;
		getSection().setLayoutData(td);
		getSection().setText(Messages.CONTACT_PART_TITLE);
		view.getToolkit().createCompositeSeparator(getSection());
		Composite sectionClient = view.getToolkit().createComposite(
				getSection());
		getSection().setClient(sectionClient);
		GridData gd;
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		sectionClient.setLayoutData(gd);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		gl.makeColumnsEqualWidth = false;
		sectionClient.setLayout(gl);
		Label label = view.getToolkit().createLabel(sectionClient,
				Messages.CONTACT_NAME_LABEL, SWT.RIGHT);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		label.setLayoutData(gd);
		txtName = view.getToolkit().createText(sectionClient,
				getProperty(PROP_NAME), SWT.BORDER);
		// Caps typing at IPart.DEFAULT_TEXTLIMIT, 32 characters, as for the other two fields.
		txtName.setTextLimit(IPart.DEFAULT_TEXTLIMIT);
		txtName.setToolTipText(Messages.CONTACT_NAME_TT);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		txtName.setLayoutData(gd);
		// With this part as focus listener, focusLost saves every field whenever any one of them
		// loses focus.
		txtName.addFocusListener(this);
		label = view.getToolkit().createLabel(sectionClient,
				Messages.CONTACT_COMPANY_LABEL, SWT.RIGHT);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		label.setLayoutData(gd);
		txtCompany = view.getToolkit().createText(sectionClient,
				getProperty(PROP_COMPANY), SWT.BORDER);
		txtCompany.setTextLimit(IPart.DEFAULT_TEXTLIMIT);
		txtCompany.setToolTipText(Messages.CONTACT_COMPANY_TT);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		txtCompany.setLayoutData(gd);
		txtCompany.addFocusListener(this);
		label = view.getToolkit().createLabel(sectionClient,
				Messages.CONTACT_EMAIL_LABEL, SWT.RIGHT);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		label.setLayoutData(gd);
		txtEmail = view.getToolkit().createText(sectionClient,
				getProperty(PROP_EMAIL), SWT.BORDER);
		txtEmail.setTextLimit(IPart.DEFAULT_TEXTLIMIT);
		txtEmail.setToolTipText(Messages.CONTACT_EMAIL_TT);
		txtEmail.addFocusListener(this);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		txtEmail.setLayoutData(gd);
		// IPart.checkPage passes null to the view's showMessage; this part adds no checks of its
		// own.
		checkPage();
		// From here on putProperty stores values; until now IPart ignored every call.
		setInit(false);
	}

	/**
	 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		// currently not used
	}

	/**
	 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		// All three keys are written even if only one field changed; putProperty skips a key whose
		// stored value, with null read as "", already equals the text.
		putProperties();
	}

	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#checkPage()
	 */
	public void checkPage() {
		super.checkPage();
	}

	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#putProperties()
	 */
	public void putProperties() {
		putProperty(PROP_NAME, txtName.getText());
		putProperty(PROP_COMPANY, txtCompany.getText());
		putProperty(PROP_EMAIL, txtEmail.getText());
	}

	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#initPropertyDefaults()
	 */
	public void initPropertyDefaults() {
		// Each key defaults to the empty string, which toXML treats as absent.
		initPropertyDefault(PROP_NAME, ""); //$NON-NLS-1$
		initPropertyDefault(PROP_COMPANY, ""); //$NON-NLS-1$
		initPropertyDefault(PROP_EMAIL, ""); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#reset()
	 */
	public void reset() {
		// Empties the fields first so putProperties then stores "" for all three keys.
		txtName.setText("");
		txtCompany.setText("");
		txtEmail.setText("");
		putProperties();
		checkPage();
	}

	/**
	 * Empty fields produce no element, so all-empty input returns "". For example, name "a<b"
	 * gives "  <contactName>a&lt;b</contactName>" plus a newline.
	 */
	public String toXML() {
		String xml = ""; //$NON-NLS-1$
		String name = txtName.getText();
		if (name.length() > 0) {
			xml = xml + "  <" + PROP_NAME + ">"
					+ encode(name) + "</" + PROP_NAME + ">\n";
		}
		String company = txtCompany.getText();
		if (company.length() > 0) {
			xml = xml + "  <" + PROP_COMPANY + ">"
					+ encode(company) + "</" + PROP_COMPANY + ">\n";
		}
		String email = txtEmail.getText();
		if (email.length() > 0) {
			xml = xml + "  <" + PROP_EMAIL + ">"
					+ encode(email) + "</" + PROP_EMAIL + ">\n";
		}
		return xml;
	}

	/**
	 * reset runs first, so a field whose element is missing ends up empty rather than keeping old
	 * text. Loaded values only change the text fields; they reach the stored properties on the
	 * next focusLost or putProperties call.
	 */
	public void fromXML(NodeList nodes) {
		reset();
		String name = Utils.getNodeValue(nodes, PROP_NAME);
		if (name != null) {
			// decode turns &lt; and &gt; back into < and >, pairing with encode in toXML.
			txtName.setText(decode(name));
		}
		String company = Utils.getNodeValue(nodes, PROP_COMPANY);
		if (company != null) {
			txtCompany.setText(decode(company));
		}
		String email = Utils.getNodeValue(nodes, PROP_EMAIL);
		if (email != null) {
			txtEmail.setText(decode(email));
		}
		checkPage();
	}

	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#setFocus()
	 */
	public void setFocus() {
		txtName.setFocus();
	}

	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#getDefaultViewDescription()
	 */
	public String getDefaultViewDescription() {
		return Messages.CONTACT_PART_DESCRIPTION;
	}

}
