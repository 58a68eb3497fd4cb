/*
 * Lets the user pick a product, one of its components and any number of categories, each list
 * depending on the choice above it. populateProducts refills the product combo and can call
 * populateComponents, which always calls populateCategories, so each level is rebuilt keeping the
 * earlier selection when it is still offered. Selection events re-enter this chain at the changed
 * level, then product, component and joined categories are stored through putProperty. toXML
 * writes the choices as escaped elements without placeholders, and fromXML resets the part and
 * replays the chain with decoded values.
 */
package com.ibm.feedback.parts;

import com.ibm.feedback.Feedback;
import com.ibm.feedback.Messages;
import com.ibm.feedback.register.Component;
import com.ibm.feedback.register.Product;
import com.ibm.feedback.shared.FeedbackDefaultProduct;
import com.ibm.feedback.shared.Utils;
import com.ibm.feedback.view.FeedbackView;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Product Part
 * 
 */
public class ProductPart extends IPart implements SelectionListener {

	private Combo cbProduct = null;
	private Combo cbComponent = null;
	private List lstCategory = null;

	/**
	 * Section properties (property keys, also used as XML tags)
	 */
	private static final String PROP_PRODUCT = "product";//$NON-NLS-1$
	private static final String PROP_COMPONENT = "component";//$NON-NLS-1$
	private static final String PROP_CATEGORY = "category";//$NON-NLS-1$

	/**
	 * Defaults
	 */
	private static final String DEFAULT_PRODUCT = Messages.PRODUCT_PART_DEFAULT_PRODUCT;
	/**
	 * Placeholder component entry; toXML omits it, and populateCategories empties the category
	 * list when it is chosen and getComponent finds nothing.
	 */
	private static final String DEFAULT_COMPONENT = Messages.PRODUCT_PART_DEFAULT_COMPONENT;
	
	/**
	 * Tags
	 */
	private static final String NODE_CATEGORIES = "categories";

	/**
	 * The init flag stays true until the end of this constructor, so the putProperties calls
	 * inside the populate methods store nothing during setup.
	 */
	public ProductPart(FeedbackView view, Composite parentComposite) {
		super(view);
		// Create section
		setSection(view.getToolkit().createSection(parentComposite, Section.EXPANDED));
		TableWrapData td = new TableWrapData(TableWrapData.FILL);
		td.colspan = 1;
		getSection().setLayoutData(td);
		getSection().setText(Messages.PRODUCT_PART_TITLE);
		view.getToolkit().createCompositeSeparator(getSection());
		Composite sectionClient = view.getToolkit().createComposite(getSection());
		getSection().setClient(sectionClient);
		GridData gd;
		gd = new GridData();
		sectionClient.setLayoutData(gd);
		gd.horizontalSpan = 1;
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		gl.makeColumnsEqualWidth = false;
		sectionClient.setLayout(gl);
		cbProduct = new Combo(sectionClient, SWT.READ_ONLY);
		cbProduct.setToolTipText(Messages.PRODUCT_PRODUCT_TT);
		// Product names may run to 40 characters, eight more than IPart.DEFAULT_TEXTLIMIT.
		cbProduct.setTextLimit(DEFAULT_TEXTLIMIT + 8);
		cbProduct.addSelectionListener(this);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		gd.minimumWidth = 125;
		cbProduct.setLayoutData(gd);
		cbComponent = new Combo(sectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		cbComponent.setToolTipText(Messages.PRODUCT_COMPONENT_TT);
		cbComponent.setTextLimit(DEFAULT_TEXTLIMIT);
		cbComponent.addSelectionListener(this);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		cbComponent.setLayoutData(gd);
		lstCategory = new List(sectionClient, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		lstCategory.setToolTipText(Messages.PRODUCT_CATEGORY_TT);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		gd.grabExcessVerticalSpace = false;
		gd.heightHint = 40;
		lstCategory.setLayoutData(gd);
		// Order matters: components are looked up in the product now shown and categories in the
		// component now shown. The category property is split on ";" back into a list.
		populateProducts(getProperty(PROP_PRODUCT));
		populateComponents(getProperty(PROP_COMPONENT));
		populateCategories(getPropertyArrayList(PROP_CATEGORY));
		setInit(false);
	}

	/**
	 * A null selection keeps the current text. A name no longer offered falls back to index 0,
	 * which is the default product when that one is visible.
	 */
	public void populateProducts(String selected) {
		String origSelection = cbProduct.getText();
		if (selected == null) {
			selected = cbProduct.getText();
		}
		cbProduct.setItems(Feedback.getDefault().getProductsAsStringArray());
		FeedbackDefaultProduct defaultProduct = Feedback.getDefault()
				.getDefaultProduct();
		if (defaultProduct.isVisible()) {
			cbProduct.add(defaultProduct.getName(), 0);
		}
		if (selected != null && selected.length() > 0
				&& cbProduct.indexOf(selected) > -1) {
			cbProduct.setText(selected);
		} else {
			cbProduct.select(0);
		}
		// origSelection was read before setItems, so this sees whether the product text really
		// changed; components are also rebuilt when the found product is a FeedbackDefaultProduct.
		if (!cbProduct.getText().equals(origSelection)
				|| getProduct() instanceof FeedbackDefaultProduct) {
			populateComponents(cbComponent.getText());
			putProperties();	
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#getProduct()
	 */
	public Product getProduct() {
		// Overrides IPart.getProduct to look the product up by the combo's text instead of asking
		// the view; callers here check for null.
		return Feedback.getDefault().getProduct(cbProduct.getText());
	}

	public Component getComponent() {
		Product product = getProduct();
		if (product == null) {
			return null;
		}
		return product.getComponent(cbComponent.getText());
	}

	/**
	 * When the product is null, the old component items stay and only enabled state and visibility
	 * are recomputed.
	 */
	private void populateComponents(String selected) {
		if (selected == null) {
			selected = cbComponent.getText();
		}
		Product product = getProduct();
		if (product != null) {
			cbComponent.setItems(product.getComponentsAsStringArray());
		}
		int count = cbComponent.getItemCount();
		cbComponent.setEnabled(count > 0);
		cbComponent.setVisible(cbComponent.isEnabled());
		// count was taken before the insert, so only two or more components get the placeholder.
		// Example: A, B become [placeholder, A, B] and an unmatched selection picks the
		// placeholder; a lone C stays [C] and is selected.
		if (count > 1 && !cbComponent.getItem(0).equals(DEFAULT_COMPONENT)) {
			cbComponent.add(DEFAULT_COMPONENT, 0);
		}
		if (count > 0) {
			if (selected != null && selected.length() > 0
					&& cbComponent.indexOf(selected) > -1) {
				cbComponent.setText(selected);
			} else {
				cbComponent.select(0);
			}
		}
		// Categories are refilled from the selected product's component even when the component
		// text stays the same, since a product change alters that component's categories.
		populateCategories(getCategory());
		putProperties();
	}

	/**
	 * Returns null, never an empty list, when nothing is selected; callers treat null as no
	 * selection.
	 */
	public ArrayList<String> getCategory() {
		String[] category = lstCategory.getSelection();
		ArrayList<String> categories = new ArrayList<String>(category.length);
		for (int i = 0; i < category.length; i++) {
			categories.add(category[i]);
		}
		if (categories.size() == 0) {
			return null;
		}
		return categories;
	}

	private void populateCategories(ArrayList<String> selected) {
		// Snapshot taken before setItems replaces the items, for the change check at the end.
		ArrayList<String> origSelection = getCategory();
		if (selected == null) {
			selected = getCategory();
		}
		Component component = getComponent();
		// With no matching component, empty or placeholder text clears the list; any other text
		// falls back to Component.DEFAULT_CATEGORIES.
		if (component == null) {
			if (cbComponent.getText().equals("") || cbComponent.getText().equals(DEFAULT_COMPONENT)) {
				lstCategory.removeAll();
			} else {
				lstCategory.setItems(Component.DEFAULT_CATEGORIES);
			}
		} else {
			lstCategory.setItems(component.getCategoriesAsStringArray());
		}
		int count = lstCategory.getItemCount();
		lstCategory.setEnabled(count > 0);
		lstCategory.setVisible(lstCategory.isEnabled());
		if (count > 0) {
			if (selected != null && selected.size() > 0) {
				// SWT's List.setSelection(String[]) clears the old selection and ignores strings
				// not among the items, so categories the new component lacks drop out.
				lstCategory.setSelection(Utils.toStringArray(selected));
			} 
		}
		selected = getCategory();
		// Stored here only when a selection existed both before and after and differs; changes to
		// or from no selection rely on the callers' own putProperties.
		if (selected != null && origSelection != null && !selected.equals(origSelection)) {
			putProperties();
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#checkPage()
	 */
	public void checkPage() {
		super.checkPage();
		// Let the Comment and Attachment parts re-check their pages
		getView().fireCommentCheckPage();
		getView().fireAttachmentCheckPage();
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		// currently not used
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		// A product change rebuilds components with the current component text, so that component
		// stays selected if the new product offers it; a component change rebuilds only
		// categories.
		if (e.getSource().equals(cbProduct)) {
			populateComponents(null);
		} else if (e.getSource().equals(cbComponent)) {
			populateCategories(null);
		}
		checkPage();
		putProperties();
	}

	/**
	 * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
		// ignore
	}

	/**
	 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getSource().equals(cbComponent)) {
			populateCategories(null);
		}
		checkPage();
		putProperties();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#putProperties()
	 */
	public void putProperties() {
		putProperty(PROP_PRODUCT, cbProduct.getText());
		putProperty(PROP_COMPONENT, cbComponent.getText());
		// The selected categories, or null, are joined by Utils.toString for storage.
		putProperty(PROP_CATEGORY, Utils.toString(getCategory()));
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#initPropertyDefaults()
	 */
	public void initPropertyDefaults() {
		initPropertyDefault(PROP_PRODUCT, ""); //$NON-NLS-1$
		initPropertyDefault(PROP_COMPONENT, ""); //$NON-NLS-1$
		initPropertyDefault(PROP_CATEGORY, ""); //$NON-NLS-1$		
	}

	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#reset()
	 */
	public void reset() {
		// Emptying the component and category items first leaves their text empty, so the populate
		// calls below fall back to the first entry instead of the previous choices.
		cbProduct.select(0);
		cbComponent.removeAll();
		lstCategory.removeAll();
		populateProducts(null);
		populateComponents(null);
		populateCategories(null);
		putProperties();
		checkPage();		
	}

	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#toXML()
	 */
	public String toXML() {
		String xml = ""; //$NON-NLS-1$
		String product = cbProduct.getText();
		// Empty values and the placeholders are left out. Example: default product, component "A",
		// categories X and Y give a component element, then a categories wrapper holding two
		// category elements.
		if (!product.equals(DEFAULT_PRODUCT) && product.length() > 0) {
			xml = xml + "  <" + PROP_PRODUCT + ">" + encode(product)
					+ "</" + PROP_PRODUCT + ">\n";
		}
		String component = cbComponent.getText();
		if (!component.equals(DEFAULT_COMPONENT)
				&& component.length() > 0) {
			xml = xml + "  <" + PROP_COMPONENT + ">"
					+ encode(component) + "</" + PROP_COMPONENT + ">\n";
		}
		ArrayList<String> categories = getCategory();
		if (categories != null && !categories.isEmpty()) {
			xml = xml + "  <" + NODE_CATEGORIES + ">\n";
			Iterator<String> it = categories.iterator();
			while (it.hasNext()) {
				xml = xml + "    <" + PROP_CATEGORY + ">"
						+ encode(it.next()) + "</" + PROP_CATEGORY + ">\n";
			}
			xml = xml + "  </" + NODE_CATEGORIES + ">\n";
		}	
		return xml;
	}

	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#fromXML(org.w3c.dom.NodeList)
	 */
	public void fromXML(NodeList nodes) {
		// Elements that are absent leave what reset chose; each value found replays the chain from
		// its level down.
		reset();
		String product = Utils.getNodeValue(nodes, PROP_PRODUCT);
		if (product != null) {
			populateProducts(decode(product));
		}
		String component = Utils.getNodeValue(nodes, PROP_COMPONENT);
		if (component != null) {
			populateComponents(decode(component));
		}
		Node categories = Utils.getNode(nodes, NODE_CATEGORIES);
		if (categories != null && categories.hasChildNodes()) {
			// Each child node's decoded text becomes a list entry; entries not among the items
			// select nothing in populateCategories.
			NodeList category = categories.getChildNodes();
			int size = category.getLength();
			ArrayList<String> categoryList = new ArrayList<String>(size);
			for (int i = 0; i < size; i++) {
				categoryList.add(decode(category.item(i).getTextContent()));
			}
			populateCategories(categoryList);
		}
		checkPage();
	}

	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#setFocus()
	 */
	public void setFocus() {
		cbProduct.setFocus();
	}

	/* (non-Javadoc)
	 * @see com.ibm.feedback.parts.IPart#getDefaultViewDescription()
	 */
	public String getDefaultViewDescription() {
		return Messages.VIEW_DESCRIPTION_BRIEF_HTML;
	}

}
