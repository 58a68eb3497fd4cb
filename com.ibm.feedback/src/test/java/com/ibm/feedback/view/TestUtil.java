package com.ibm.feedback.view;

import com.ibm.feedback.Messages;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * Helpers the tests share: open the view, find and drive its widgets as a user does, answer modal
 * dialogs, run the event loop.
 */
public class TestUtil {

	public static FeedbackView showView() throws Exception {
		return (FeedbackView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView("com.ibm.feedback.view.FeedbackView");
	}

	public static <T> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) found.addAll(find(child, type));
		}
		return found;
	}

	public static Button button(Control root, String text) {
		for (Button b : find(root, Button.class)) {
			if (text.equals(b.getText())) return b;
		}
		throw new AssertionError("no button " + text);
	}

	public static Button button(FeedbackView view, String text) {
		return button(view.getForm(), text);
	}

	/** A click: check boxes and radio buttons change their selection first. */
	public static void click(Button button, boolean selection) {
		button.setSelection(selection);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Selects the item as a user's click does: the selection, then the Selection event. */
	public static void select(Combo combo, String item) {
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** Selects a product (and a component) and types the comment, as a user does. */
	public static void fill(FeedbackView view, String product, String component, String comment) {
		List<Combo> combos = find(view.getForm(), Combo.class);
		select(combos.get(0), product);
		if (component != null) select(combos.get(1), component);
		type(find(view.getForm(), Text.class).get(0), comment);
	}

	/** Types into the field as a user does: focus, the text, a key released, focus lost. */
	public static void type(Text text, String value) {
		text.notifyListeners(SWT.FocusIn, new Event());
		text.setText(value);
		text.notifyListeners(SWT.KeyUp, new Event());
		text.notifyListeners(SWT.FocusOut, new Event());
	}

	/**
	 * Answers the next native (GTK) file dialog as a user does, with xdotool: pastes the path into
	 * its location field (typing it races the field's completion), then presses Enter.
	 */
	public static void typeIntoFileDialog(String path) {
		new Thread(() -> {
			try {
				Process clip = new ProcessBuilder("xclip", "-selection", "clipboard").start();
				clip.getOutputStream().write(path.getBytes());
				clip.getOutputStream().close();
				clip.waitFor();
				new ProcessBuilder("xdotool", "sleep", "3", "key", "ctrl+l", "sleep", "0.5", "key", "ctrl+a", "key",
						"ctrl+v", "sleep", "1", "key", "Return").inheritIO().start().waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	/** Runs the view menu's action with that label. */
	public static void menu(FeedbackView view, String label) {
		for (IContributionItem item : view.getViewSite().getActionBars().getMenuManager().getItems()) {
			if (item instanceof ActionContributionItem && label.equals(((ActionContributionItem) item).getAction().getText())) {
				((ActionContributionItem) item).getAction().run();
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/** Picks the transfer radio button, as a click on it does. */
	public static void transfer(FeedbackView view, String label) {
		for (String radio : new String[] { Messages.COMMENT_EMAIL_BUTTON, Messages.COMMENT_FTP_BUTTON,
				Messages.COMMENT_HTTP_BUTTON }) {
			button(view, radio).setSelection(radio.equals(label));
		}
		button(view, label).notifyListeners(SWT.Selection, new Event());
	}

	/** Drops files on the attachment list, as a drag from a file manager does. */
	public static void drop(FeedbackView view, String... files) throws Exception {
		org.eclipse.swt.widgets.List list = find(view.getForm(), org.eclipse.swt.widgets.List.class).get(1);
		DropTarget target = (DropTarget) list.getData(DND.DROP_TARGET_KEY);
		Class<?> type = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> c = type.getDeclaredConstructor();
		c.setAccessible(true);
		Object dnd = c.newInstance();
		type.getSuperclass().getField("data").set(dnd, files);
		type.getSuperclass().getField("widget").set(dnd, target);
		Constructor<DropTargetEvent> e = DropTargetEvent.class.getConstructor(type);
		target.getDropListeners()[0].drop(e.newInstance(dnd));
	}

	/** The status line's text, as a screen reader gets it. */
	public static String status(FeedbackView view) {
		try {
			FormText status = find(view.getForm(), FormText.class).get(0);
			Field model = FormText.class.getDeclaredField("model");
			model.setAccessible(true);
			Object m = model.get(status);
			Method text = m.getClass().getMethod("getAccessibleText");
			return (String) text.invoke(m);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Answers the next dialog with the given title as a user would: ticks the check boxes named,
	 * then presses the button.
	 */
	public static void answer(String title, String button, String... ticks) {
		Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText()) && shell.isVisible()) {
						for (String tick : ticks) click(button(shell, tick), true);
						button(shell, button).notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
	}

	/** The zips that the submits wrote into the directory. */
	public static File[] zips(File directory) {
		File[] zips = directory.listFiles((d, name) -> name.startsWith("feedback_") && name.endsWith(".zip"));
		return zips == null ? new File[0] : zips;
	}

	/** Runs the event loop until the condition holds, failing after the timeout. */
	public static void waitUntil(BooleanSupplier condition, long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> { });
				display.sleep();
			}
		}
	}
}
