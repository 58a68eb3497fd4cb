/*
 * Eclipse UI plugin activator that also keeps the registry of feedback products, keyed by product
 * name, and tells registered ProductListeners about each product added. A product named
 * FeedbackDefaultProduct.NAME is never stored; its data is merged into the single default product
 * instead. The static instance is set in start and cleared in stop, so getDefault and the static
 * preference helpers only work while the bundle is active. A FeedbackView handed in through
 * setView is what getSelected and getSelectedProduct read from.
 */
package com.ibm.feedback;

import com.ibm.feedback.events.ProductEvent;
import com.ibm.feedback.listeners.ProductListener;
import com.ibm.feedback.register.Product;
import com.ibm.feedback.shared.FeedbackDefaultProduct;
import com.ibm.feedback.shared.Utils;
import com.ibm.feedback.view.FeedbackView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Feedback extends AbstractUIPlugin {



	public static final String PLUGIN_ID = "com.ibm.feedback";

	public static final String EXTENSION_POINT_ID = "registerProduct";

	private static Feedback plugin;

	private HashMap<String, Product> products = new HashMap<String, Product>();

	private static final IPath ICONS_PATH = new Path("icons");

	private ArrayList<ProductListener> listeners = new ArrayList<ProductListener>();





	private FeedbackView view = null;

	private FeedbackDefaultProduct defaultProduct = new FeedbackDefaultProduct();



	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Published only after super.start succeeds; until then, and again after stop, getDefault
		// returns null and the static property helpers fail.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin.savePluginPreferences();
		plugin = null;
		super.stop(context);
	}


	/**
	 * Returns the shared instance.
	 */
	public static Feedback getDefault() {
		return plugin;
	}


	public void addProductListener(ProductListener l) {
		listeners.add(l);
	}


	public void removeListener(ProductListener l) {
		listeners.remove(l);
	}

	private void put(Product product) {
		// The default product's data goes into the existing defaultProduct; it gets no map entry
		// and no listener event, so it is not counted by getProductCount.
		if (product.getName().equals(FeedbackDefaultProduct.NAME)) {
			defaultProduct.apply(product);
			return;
		}

		// Registering a second product with the same name replaces the first in the map, and
		// listeners are notified again.
		getProducts().put(product.getName(), product);

		Iterator<ProductListener> it = listeners.iterator();
		while (it.hasNext()) {
			it.next().feedbackProductEvent(new ProductEvent(product));
		}

		// The default product is refreshed after every ordinary registration, once all listeners
		// have run.
		getDefaultProduct().refresh();
	}



	public void register(Product product) {
		put(product);
	}

	public Product register(Product product, String components[], String categories[]) {
		// The product is stored and announced before its components and categories are added, so
		// listeners see it without them.
		put(product);
		product.register(components, categories);
		return product;
	}

	public Product getProduct(String name) {
		// Any name wrapped in angle brackets, for example "<any>", maps to the default product;
		// other names go to the map and give null if unregistered. A null name throws here.
		if (name.startsWith("<") && name.endsWith(">")) return defaultProduct;
		return getProducts().get(name);
	}

	private HashMap<String, Product> getProducts() {
		return products;
	}

	public boolean hasProducts() {
		return !getProducts().isEmpty();
	}


	public int getProductCount() {
		return getProducts().size();
	}

	public String[] getProductsAsStringArray() {
		ArrayList<String> keys = new ArrayList<String>();
		keys.addAll(getProducts().keySet());
		// Only keys of the map are returned, so the default product never appears in this list.
		return Utils.toSortedStringArray(keys);
	}


	public ImageDescriptor getImageDescriptor(String key) {
		IPath path = ICONS_PATH.append(key);
		URL imageURL = FileLocator.find(getBundle(), path, null);
		return ImageDescriptor.createFromURL(imageURL);
	}


	public void setView(FeedbackView view) {
		this.view = view;
	}

	public String[] getSelected() {

		// Order is always product, component, category; each slot is "" when the view has no such
		// selection.
		if (view == null) return new String[] {"", "", ""};

		String product = "";
		if (view.hasProduct())  product = view.getProduct().getName();


		String component = "";
		if (view.hasComponent()) component = view.getComponent().getName();

		String category = "";
		if (view.hasCategory()) category = view.getCategory();

		return new String[] {product, component, category};

	}

	public Product getSelectedProduct() {
		if (view == null || !view.hasProduct()) return null;
		return view.getProduct();

	}

	public FeedbackView getView() {
		return view;
	}


	public void log(int severity, int code, String message, Exception exception) {
		getLog().log(new Status(severity, getBundle().getSymbolicName(), code, message, exception));
	}


	public static void initPropertyDefault(String key, String defaultValue) {
		getDefault().getPreferenceStore().setDefault(key, defaultValue);
	}

	public static String getProperty(String key) {
		try {
			return getDefault().getPreferenceStore().getString(key);
		}
		catch (Exception E) {
			// Any failure, including a null shared instance before start, is reported as an empty
			// string.
			return "";
		}
	}

	public static void putProperty(String key, String value) {
		getDefault().getPreferenceStore().putValue(key, value);
	}

	public FeedbackDefaultProduct getDefaultProduct() {
		return defaultProduct;
	}

}
