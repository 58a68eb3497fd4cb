/*
 * Checks the registration API that other plug-ins call on the Feedback singleton while the view is
 * open. CallerProduct is a minimal Product with only a name and an e-mail address, and
 * RegisterRulesTest uses it as well. The test follows a single registration through the listener
 * event, the product count and lookups, the open view's combos, and the selection getters. It then
 * checks that the default product's name only lends settings, and that removing the listener stops
 * events but does not stop the view from updating.
 */
package com.ibm.feedback.view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.feedback.Feedback;
import com.ibm.feedback.events.ProductEvent;
import com.ibm.feedback.listeners.ProductListener;
import com.ibm.feedback.register.Product;
import com.ibm.feedback.shared.FeedbackDefaultProduct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.junit.jupiter.api.Test;

/**
 * The registration API that other plug-ins call, with the view open.
 */
public class RegistrationTest {

	/** A product as a calling plug-in writes one: a name and an e-mail address. */
	public static class CallerProduct extends Product {
		/**
		 * Only these two values vary, and every other getter returns null.
		 */
		private final String name, email;

		public CallerProduct(String name, String email) {
			this.name = name;
			this.email = email;
		}

		public String getName() { return name; }
		public String getEmailAddress() { return email; }
		public String getFTPServer() { return null; }
		public String getFTPWorkingDirectory() { return null; }
		public String getFTPUserid() { return null; }
		public String getFTPPassword() { return null; }
		public String getHTTPServer() { return null; }
		public String getHTTPWorkingDirectory() { return null; }
		public String getHTTPUserid() { return null; }
		public String getHTTPPassword() { return null; }
		/**
		 * With no common files returned, hasCommonFiles is false, as RegisterRulesTest asserts.
		 */
		public String[] getCommonFiles() { return null; }
		public String getLicenseAgreement() { return null; }
		public String getAdditionalSubmitXML() { return null; }
	}

	@Test
	public void aProductRegisteredByAPluginShowsInTheOpenView() throws Exception {
		FeedbackView view = TestUtil.showView();
		Feedback feedback = Feedback.getDefault();
		List<Object> events = new ArrayList<Object>();
		// Each event's source is recorded, so the asserts can compare the registered Product
		// objects themselves.
		ProductListener listener = (ProductEvent e) -> events.add(e.getSource());
		feedback.addProductListener(listener);
		// The count is taken first because other tests have already registered products; every
		// later count is relative to this one.
		int count = feedback.getProductCount();

		Product product = feedback.register(new CallerProduct("Api Product", "api@localhost"),
				new String[] { "Core", "Docs" }, new String[] { "Crash", "Idea" });
		// Exactly one event, whose source is the product returned by register.
		assertEquals(List.of(product), events);
		assertEquals(count + 1, feedback.getProductCount());
		assertTrue(feedback.hasProducts());
		assertSame(product, feedback.getProduct("Api Product"));
		// This name yields the default product, whereas "No such product" at the end yields null.
		assertSame(feedback.getDefaultProduct(), feedback.getProduct("<anything>"));
		String[] names = feedback.getProductsAsStringArray();
		String[] sorted = names.clone();
		Arrays.sort(sorted);
		// The names are compared with a sorted copy, which proves that getProductsAsStringArray
		// returns them sorted.
		assertArrayEquals(sorted, names);

		// the open view lists it and reports what is selected
		List<Combo> combos = TestUtil.find(view.getForm(), Combo.class);
		TestUtil.select(combos.get(0), "Api Product");
		TestUtil.select(combos.get(1), "Docs");
		org.eclipse.swt.widgets.List category = TestUtil.find(view.getForm(), org.eclipse.swt.widgets.List.class).get(0);
		category.setSelection(new String[] { "Idea" });
		// getSelected returns the product, the component and the first selected category as chosen
		// in the view's widgets.
		assertArrayEquals(new String[] { "Api Product", "Docs", "Idea" }, feedback.getSelected());
		assertSame(product, feedback.getSelectedProduct());

		// a product named FeedbackDefaultProduct only lends the default product its settings
		feedback.register(new CallerProduct(FeedbackDefaultProduct.NAME, "all@localhost"));
		assertEquals(1, events.size());
		assertEquals(count + 1, feedback.getProductCount());
		assertEquals("all@localhost", feedback.getDefaultProduct().getEmailAddress());

		feedback.removeListener(listener);
		feedback.register(new CallerProduct("Api Product 2", null));
		assertEquals(1, events.size());
		// Without the listener no event is recorded, yet the view's combo still lists the new
		// product, so the view does not rely on this listener.
		assertTrue(Arrays.asList(combos.get(0).getItems()).contains("Api Product 2"));
		assertNull(feedback.getProduct("No such product"));
	}
}
