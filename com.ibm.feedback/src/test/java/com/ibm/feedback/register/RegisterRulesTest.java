/*
 * Checks, without opening the view, how Component chooses and merges its categories and how
 * Product registers components and tells its ComponentListener. The first test follows a single
 * Component from construction through merge. The second drives a single CallerProduct through
 * register calls by name, by a name it already knows, by a Component object, and after
 * removeListener. The events list is filled only by the listener, so each count it asserts depends
 * on every register call made before it.
 */
package com.ibm.feedback.register;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.feedback.listeners.ComponentListener;
import com.ibm.feedback.view.RegistrationTest.CallerProduct;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of Component and Product registration.
 */
public class RegisterRulesTest {

	@Test
	public void componentFallsBackToTheDefaultCategoriesAndMerges() {
		// Null and an empty array both yield the shared DEFAULT_CATEGORIES array itself, as
		// assertSame shows, not an equal copy.
		assertSame(Component.DEFAULT_CATEGORIES, new Component("a", null).getCategories());
		assertSame(Component.DEFAULT_CATEGORIES, new Component("a", new String[0]).getCategories());

		String[] categories = { "Zoom", "Crash" };
		Component component = new Component("a", categories);
		// The sorted view is Crash, Zoom, while the caller's array keeps its own order, Zoom,
		// Crash, so the constructor does not sort the array it was given.
		assertArrayEquals(new String[] { "Crash", "Zoom" }, component.getCategoriesAsStringArray());
		assertArrayEquals(new String[] { "Zoom", "Crash" }, categories);

		// merge keeps this component's order and appends only what it lacks: Zoom, Crash plus
		// Crash, Leak gives Zoom, Crash, Leak.
		component.merge(new Component("b", new String[] { "Crash", "Leak" }));
		assertArrayEquals(new String[] { "Zoom", "Crash", "Leak" }, component.getCategories());
	}

	@Test
	public void productRegistersEachComponentNameOnce() {
		Product product = new CallerProduct("p", null);
		List<Object> events = new ArrayList<Object>();
		ComponentListener listener = e -> events.add(e.getSource());
		product.addListener(listener);

		// The repeated "b" returns the same Component at indexes 0 and 2 and is announced once, so
		// two events arrive for three names, and the names read back sorted.
		Component[] registered = product.register(new String[] { "b", "a", "b" }, new String[] { "x" });
		assertSame(registered[0], registered[2]);
		assertEquals(List.of(registered[0], registered[1]), events);
		assertArrayEquals(new String[] { "a", "b" }, product.getComponentsAsStringArray());

		// a known name keeps its component and categories, with no event
		assertSame(registered[1], product.register("a", new String[] { "y" }));
		assertEquals(2, events.size());

		// a Component object replaces the one of its name and is announced
		Component replacement = new Component("a", new String[] { "y" });
		// Registering a Component object fires a third event even though "a" was already known.
		product.register(replacement);
		assertNotSame(registered[1], product.getComponent("a"));
		assertEquals(3, events.size());

		product.removeListener(listener);
		product.register("c", null);
		// After removeListener, registering "c" adds no event.
		assertEquals(3, events.size());
		assertFalse(new CallerProduct("q", null).hasCommonFiles());
	}
}
