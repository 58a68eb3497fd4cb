/*
 * Drives the form the way a user would: filling fields, choosing transfers, dropping files, using
 * the view menu, following status links, and answering dialogs. Every test starts from a freshly
 * reset view, and reopen hides and reshows the view to check what state survives. The widgets are
 * located by type and index: the first List is the categories and the second the attachments.
 * Among the Text widgets, index 0 is used as the comment and 1 to 3 as the contact fields.
 */
package com.ibm.feedback.view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.feedback.Feedback;
import com.ibm.feedback.Messages;
import com.ibm.feedback.shared.CheckboxYesNoMessageDialog;
import com.ibm.feedback.shared.YesToAllMessageDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The form jobs, run in the open view as a user runs them.
 */
public class FormTest {

	/**
	 * Replaced by reopen, so helpers always read widgets from the view that is currently open.
	 */
	private FeedbackView view;
	private File dir;

	/**
	 * Reset runs before each test because the view is shared across tests and earlier state,
	 * including stored settings, would otherwise leak into the asserts.
	 */
	@BeforeEach
	public void setUp() throws Exception {
		view = TestUtil.showView();
		TestUtil.menu(view, Messages.ACTION_RESET_LABEL);
		// A new temporary directory per test keeps saved forms, attachments and zips apart.
		dir = Files.createTempDirectory("form").toFile();
	}

	private List<Text> texts() {
		return TestUtil.find(view.getForm(), Text.class);
	}

	/**
	 * Round trip: every part of the form is filled, saved to XML, cleared by Reset, opened again,
	 * and compared field by field.
	 */
	@Test
	public void saveAndOpenTheFormAsXml() throws Exception {
		File notes = new File(dir, "notes.txt");
		Files.write(notes.toPath(), "n".getBytes());
		// The comment contains & and <, so the open only restores it if the save escaped them in
		// the XML.
		TestUtil.fill(view, "Sample Editor", "Editor", "R&D <team> found it");
		// The foreground of a typed comment is recorded here and compared after the open.
		RGB normal = texts().get(0).getForeground().getRGB();
		org.eclipse.swt.widgets.List category = TestUtil.find(view.getForm(), org.eclipse.swt.widgets.List.class).get(0);
		category.setSelection(new String[] { "Bug", "Performance" });
		TestUtil.transfer(view, Messages.COMMENT_EMAIL_BUTTON);
		TestUtil.drop(view, notes.getPath());
		TestUtil.type(texts().get(1), "Ann");
		TestUtil.type(texts().get(2), "R&D Inc.");
		TestUtil.type(texts().get(3), "ann@localhost");

		File form = new File(dir, "form.xml");
		// The file path is supplied before the menu action that opens the file dialog, and the
		// same order is repeated for Open.
		TestUtil.typeIntoFileDialog(form.getPath());
		TestUtil.menu(view, Messages.ACTION_SAVE_LABEL);
		assertTrue(form.exists());

		// Reset empties the first contact field, which proves that the later values come back from
		// the file.
		TestUtil.menu(view, Messages.ACTION_RESET_LABEL);
		assertEquals("", texts().get(1).getText());

		TestUtil.typeIntoFileDialog(form.getPath());
		TestUtil.menu(view, Messages.ACTION_OPEN_LABEL);
		List<Combo> combos = TestUtil.find(view.getForm(), Combo.class);
		assertEquals("Sample Editor", combos.get(0).getText());
		assertEquals("Editor", combos.get(1).getText());
		assertArrayEquals(new String[] { "Bug", "Performance" }, category.getSelection());
		assertEquals("R&D <team> found it", texts().get(0).getText());
		// The reopened comment shows in the normal colour, not the grey used for the ghost
		// message.
		assertEquals(normal, texts().get(0).getForeground().getRGB());
		assertEquals("Ann", texts().get(1).getText());
		assertEquals("R&D Inc.", texts().get(2).getText());
		assertEquals("ann@localhost", texts().get(3).getText());
		assertTrue(TestUtil.button(view, Messages.COMMENT_EMAIL_BUTTON).getSelection());
		org.eclipse.swt.widgets.List attachments = TestUtil.find(view.getForm(), org.eclipse.swt.widgets.List.class).get(1);
		assertArrayEquals(new String[] { notes.getPath() }, attachments.getItems());

		// a file whose root is not <feedback> is refused and the form stays as it was
		File other = new File(dir, "other.xml");
		// The XML is well formed but its root is not feedback, so the refusal cannot be a parse
		// error.
		Files.write(other.toPath(), "<other><comment>x</comment></other>".getBytes());
		TestUtil.typeIntoFileDialog(other.getPath());
		TestUtil.menu(view, Messages.ACTION_OPEN_LABEL);
		// The status names the refused path, and the comment keeps its previous text.
		assertTrue(TestUtil.status(view).contains(NLS.bind(Messages.MSG_OPEN_FILE_FAILED, other.getPath())));
		assertEquals("R&D <team> found it", texts().get(0).getText());
	}

	/**
	 * Hiding and reshowing the view gives fresh widgets, so every assert after this call checks
	 * state that was kept across the close.
	 */
	private FeedbackView reopen() throws Exception {
		view.getSite().getPage().hideView(view);
		view = TestUtil.showView();
		return view;
	}

	private Button button(String label) {
		return TestUtil.button(view, label);
	}

	private org.eclipse.swt.widgets.List attachments() {
		return TestUtil.find(view.getForm(), org.eclipse.swt.widgets.List.class).get(1);
	}

	private CTabFolder tabs() {
		return TestUtil.find(view.getForm(), CTabFolder.class).get(0);
	}

	/**
	 * Checks the ghost comment, how the Submit button depends on the comment, and which transfer
	 * buttons each sample product enables and selects, and then that all of it survives a reopen.
	 */
	@Test
	public void commentEnablesSubmitAndTheTransfersTheProductOffers() throws Exception {
		Text comment = texts().get(0);
		assertEquals(Messages.COMMENT_TEXTAREA_GHOST_MSG, comment.getText());
		// The ghost message is drawn in grey, 128 on each channel, and Submit stays disabled until
		// real text is entered.
		assertEquals(new RGB(128, 128, 128), comment.getForeground().getRGB());
		assertFalse(button(Messages.COMMENT_SUBMIT_BUTTON).isEnabled());

		TestUtil.fill(view, "Sample Server", null, "Too slow");
		assertTrue(button(Messages.COMMENT_SUBMIT_BUTTON).isEnabled());
		// The server product leaves e-mail and FTP disabled and selects HTTP.
		assertFalse(button(Messages.COMMENT_EMAIL_BUTTON).isEnabled());
		assertFalse(button(Messages.COMMENT_FTP_BUTTON).isEnabled());
		assertTrue(button(Messages.COMMENT_HTTP_BUTTON).getSelection());

		TestUtil.select(TestUtil.find(view.getForm(), Combo.class).get(0), "Sample Editor");
		// Switching to the editor product disables HTTP and moves the selection to FTP.
		assertFalse(button(Messages.COMMENT_HTTP_BUTTON).isEnabled());
		assertTrue(button(Messages.COMMENT_FTP_BUTTON).getSelection());
		TestUtil.transfer(view, Messages.COMMENT_EMAIL_BUTTON);

		// After the reopen, the product, the comment and the e-mail choice made last are restored,
		// and FTP is no longer selected.
		reopen();
		assertEquals("Sample Editor", TestUtil.find(view.getForm(), Combo.class).get(0).getText());
		assertEquals("Too slow", texts().get(0).getText());
		assertTrue(button(Messages.COMMENT_EMAIL_BUTTON).getSelection());
		assertFalse(button(Messages.COMMENT_FTP_BUTTON).getSelection());
	}

	/**
	 * Covers the Attach menu, folder drops with and without the confirmation, removal of a
	 * selection, and the common-files box, and then checks what a reopen keeps.
	 */
	@Test
	public void attachmentsAddRemoveDropAndCommonFiles() throws Exception {
		File single = new File(dir, "single.txt");
		Files.write(single.toPath(), "s".getBytes());
		TestUtil.fill(view, "Sample Editor", null, "Attachments");
		TestUtil.typeIntoFileDialog(single.getPath());
		TestUtil.menu(view, Messages.ACTION_ATTACH_LABEL);
		assertArrayEquals(new String[] { single.getPath() }, attachments().getItems());

		// a dropped folder adds the files under it; more than ten asks first
		File folder = new File(dir, "logs");
		new File(folder, "old").mkdirs();
		// Ten files go in the folder and one in its old subfolder, eleven in all, which passes the
		// limit of ten and triggers the question.
		for (int i = 0; i < 11; i++) Files.write(new File(folder, i < 10 ? "log" + i : "old/log" + i).toPath(), "l".getBytes());
		TestUtil.answer(Messages.ATTACHMENT_ATTACH_DIRECTORY_TITLE, IDialogConstants.NO_LABEL);
		TestUtil.drop(view, folder.getPath());
		// Answering No adds nothing, leaving the single file attached by the menu.
		assertEquals(1, attachments().getItemCount());
		TestUtil.answer(Messages.ATTACHMENT_ATTACH_DIRECTORY_TITLE, IDialogConstants.YES_LABEL);
		TestUtil.drop(view, folder.getPath());
		// Answering Yes adds all eleven files, including the nested one, giving 12 items.
		assertEquals(12, attachments().getItemCount());
		// The nested file is listed after the single file, which stays at index 0.
		assertTrue(attachments().indexOf(new File(folder, "old/log10").getPath()) > 0);

		attachments().setSelection(1, 11);
		// A programmatic setSelection does not fire a selection event, so one is sent to let the
		// Remove button act on indexes 1 to 11.
		attachments().notifyListeners(SWT.Selection, new Event());
		TestUtil.click(button(Messages.ATTACHMENT_REMOVE_BUTTON), false);
		assertArrayEquals(new String[] { single.getPath() }, attachments().getItems());

		TestUtil.click(button(Messages.ATTACHMENT_COMMON_BUTTON), true);
		// The example product's common file is appended when the box is checked and taken away
		// when it is cleared.
		assertArrayEquals(new String[] { single.getPath(), "/etc/os-release" }, attachments().getItems());
		TestUtil.click(button(Messages.ATTACHMENT_COMMON_BUTTON), false);
		assertArrayEquals(new String[] { single.getPath() }, attachments().getItems());
		// the box unchecked after the common file was removed by hand: both are kept
		TestUtil.click(button(Messages.ATTACHMENT_COMMON_BUTTON), true);
		attachments().setSelection(1);
		attachments().notifyListeners(SWT.Selection, new Event());
		TestUtil.click(button(Messages.ATTACHMENT_REMOVE_BUTTON), false);
		TestUtil.click(button(Messages.ATTACHMENT_COMMON_BUTTON), false);

		// The single file and the cleared box both survive the reopen.
		reopen();
		assertArrayEquals(new String[] { single.getPath() }, attachments().getItems());
		assertFalse(button(Messages.ATTACHMENT_COMMON_BUTTON).getSelection());
	}

	/**
	 * The three contact fields keep their values across a reopen.
	 */
	@Test
	public void contactDetailsAreKept() throws Exception {
		TestUtil.type(texts().get(1), "Ann");
		TestUtil.type(texts().get(2), "Example Ltd");
		TestUtil.type(texts().get(3), "ann@localhost");
		reopen();
		assertEquals("Ann", texts().get(1).getText());
		assertEquals("Example Ltd", texts().get(2).getText());
		assertEquals("ann@localhost", texts().get(3).getText());
	}

	@Test
	public void resetClearsTheFormAndAsksAgain() throws Exception {
		// The form is filled and both prompt preferences are set to non-zero values, so that Reset
		// has something to clear everywhere.
		TestUtil.fill(view, "Sample Editor", "Editor", "To be cleared");
		TestUtil.drop(view, "/etc/os-release");
		TestUtil.type(texts().get(1), "Ann");
		Feedback.getDefault().getPreferenceStore().setValue("launchEmailPrompt", -1);
		Feedback.getDefault().getPreferenceStore().setValue("launchBrowserPrompt", 1);

		TestUtil.menu(view, Messages.ACTION_RESET_LABEL);
		assertEquals(Messages.PRODUCT_LISTITEM_SHELLSHARED, TestUtil.find(view.getForm(), Combo.class).get(0).getText());
		assertEquals(Messages.COMMENT_TEXTAREA_GHOST_MSG, texts().get(0).getText());
		assertEquals("", texts().get(1).getText());
		assertEquals(0, attachments().getItemCount());
		// Reset puts both prompt keys back to 0, which matches how a new prompt is set up in
		// dialogsOfferedToOtherPlugins.
		assertEquals(0, Feedback.getDefault().getPreferenceStore().getInt("launchEmailPrompt"));
		assertEquals(0, Feedback.getDefault().getPreferenceStore().getInt("launchBrowserPrompt"));
	}

	/**
	 * The attach, contact and product links select tabs 1, 2 and 0, and the email link selects the
	 * e-mail transfer and submits.
	 */
	@Test
	public void statusLinksSwitchTabsAndSubmit() throws Exception {
		FormText status = TestUtil.find(view.getForm(), FormText.class).get(0);
		TestUtil.fill(view, "Sample Editor", null, "Linked");
		view.linkActivated(new HyperlinkEvent(status, "attach", "attach", 0));
		assertEquals(1, tabs().getSelectionIndex());
		view.linkActivated(new HyperlinkEvent(status, "contact", "contact", 0));
		assertEquals(2, tabs().getSelectionIndex());
		view.linkActivated(new HyperlinkEvent(status, "product", "product", 0));
		assertEquals(0, tabs().getSelectionIndex());

		// the email link picks e-mail and submits
		Feedback.putProperty("lastSubmitPath", dir.getPath() + File.separator);
		Feedback.getDefault().getPreferenceStore().setValue("launchEmailPrompt", -1);
		// FTP is chosen first, so the e-mail selection asserted below can only have come from the
		// link.
		TestUtil.transfer(view, Messages.COMMENT_FTP_BUTTON);
		view.linkActivated(new HyperlinkEvent(status, "email", "email", 0));
		assertTrue(button(Messages.COMMENT_EMAIL_BUTTON).getSelection());
		// The submit completes after linkActivated returns, so the status is polled for up to
		// 20000 ms before exactly one zip is expected.
		TestUtil.waitUntil(() -> TestUtil.status(view).contains("feedback@localhost"), 20000);
		assertEquals(1, TestUtil.zips(dir).length);
	}

	/**
	 * Drives the two shared dialogs directly on the view's shell, answering each one before it is
	 * opened.
	 */
	@Test
	public void dialogsOfferedToOtherPlugins() throws Exception {
		Shell shell = view.getSite().getShell();
		YesToAllMessageDialog yesToAll = new YesToAllMessageDialog(shell, "Copy", "Copy all?");
		TestUtil.answer("Copy", IDialogConstants.YES_TO_ALL_LABEL);
		yesToAll.open();
		assertTrue(yesToAll.isYesToAll());
		// Yes To All is reported alone: none of the other three answer flags is set.
		assertFalse(yesToAll.isYes() || yesToAll.isNo() || yesToAll.isCancel());

		String key = "testPrompt";
		Feedback.getDefault().getPreferenceStore().setValue(key, 0);
		CheckboxYesNoMessageDialog prompt = new CheckboxYesNoMessageDialog(MessageDialog.QUESTION, key, "Prompt", "Go on?");
		TestUtil.answer("Prompt", Messages.CHECKBOX_DIALOG_YES_LABEL);
		prompt.open();
		assertTrue(prompt.isYes());
		assertFalse(prompt.isCheckboxSelected());
		// Yes with the box left unchecked leaves the preference key at 0.
		assertEquals(0, Feedback.getDefault().getPreferenceStore().getInt(key));

		prompt = new CheckboxYesNoMessageDialog(MessageDialog.QUESTION, key, "Prompt", "Go on?");
		TestUtil.answer("Prompt", Messages.CHECKBOX_DIALOG_NO_LABEL, Messages.CHECKBOX_DIALOG_DO_NOT_ASK_AGAIN_LABEL);
		prompt.open();
		assertFalse(prompt.isYes());
		assertTrue(prompt.isCheckboxSelected());
		// No with the do-not-ask-again box checked stores -1 under the key given to the dialog.
		assertEquals(-1, Feedback.getDefault().getPreferenceStore().getInt(key));
	}
}
