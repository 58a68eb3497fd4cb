/*
 * Opens the view and reads its product combo, component combo and category list to check the
 * products, components and categories that the example plug-in declares. Each selection made
 * through TestUtil.select changes what the other widgets show, so the asserts follow the order of
 * the selections. Other tests register products of their own, which is why product positions are
 * checked only relative to one another.
 */
package com.ibm.feedback.view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.feedback.Messages;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.junit.jupiter.api.Test;

/**
 * The products that com.ibm.feedback.example declares in its plugin.xml, as the open view lists them.
 */
public class ExampleProductsTest {

	@Test
	public void productsComponentsAndCategoriesFromTheExtensionPoint() throws Exception {
		FeedbackView view = TestUtil.showView();
		List<Combo> combos = TestUtil.find(view.getForm(), Combo.class);
		Combo product = combos.get(0), component = combos.get(1);
		org.eclipse.swt.widgets.List category = TestUtil.find(view.getForm(), org.eclipse.swt.widgets.List.class).get(0);

		// other tests register products of their own
		List<String> products = Arrays.asList(product.getItems());
		// The default product item always heads the product list.
		assertEquals(Messages.PRODUCT_LISTITEM_SHELLSHARED, products.get(0));
		// Only relative order is asserted: both sample products come after the default product,
		// and the editor product comes before the server product.
		assertTrue(products.indexOf("Sample Editor") > 0 && products.indexOf("Sample Server") > products.indexOf("Sample Editor"));

		TestUtil.select(product, "Sample Editor");
		// The component list begins with the default component entry, followed by the product's
		// own components.
		assertArrayEquals(new String[] { Messages.PRODUCT_PART_DEFAULT_COMPONENT, "Editor", "Help" }, component.getItems());
		TestUtil.select(component, "Editor");
		assertArrayEquals(new String[] { "Bug", "Feature", "Performance" }, category.getItems());

		TestUtil.select(product, "Sample Server");
		// Changing the product alone replaces the categories, before any of the new product's
		// components is chosen.
		assertArrayEquals(new String[] { "Crash", "Usability" }, category.getItems());
		TestUtil.select(component, "Console");
		assertArrayEquals(new String[] { "Crash", "Logging" }, category.getItems());

		// the default product shares every component; Editor, in both products, holds both sets of categories
		TestUtil.select(product, Messages.PRODUCT_LISTITEM_SHELLSHARED);
		assertTrue(Arrays.asList(component.getItems()).containsAll(List.of("Console", "Editor", "Help")));
		TestUtil.select(component, "Editor");
		// Editor under the default product shows the sorted union of the two sets seen above: Bug,
		// Feature, Performance and Crash, Usability.
		assertArrayEquals(new String[] { "Bug", "Crash", "Feature", "Performance", "Usability" }, category.getItems());
	}
}
