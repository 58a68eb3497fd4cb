/*
 * Opens the feedback view and checks its layout inside the workbench: the plug-in's link to the
 * view, the form title, a single FormText, three tabs, four sections in order, images on three
 * buttons, and the action texts in the view menu. Every widget is found by type through
 * TestUtil.find, so the asserted counts and orders fail as soon as a widget of that type is added,
 * removed or moved.
 */
package com.ibm.feedback.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.feedback.Feedback;
import com.ibm.feedback.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

public class FeedbackViewTest {

	@Test
	public void viewOpensWithItsPartsInTheWorkbench() throws Exception {
		FeedbackView view = TestUtil.showView();
		// The plug-in singleton returns the very view that was just shown, and its bundle is
		// active.
		assertSame(view, Feedback.getDefault().getView());
		assertEquals(Bundle.ACTIVE, Feedback.getDefault().getBundle().getState());

		assertEquals(Messages.VIEW_TITLE, view.getForm().getText());
		assertEquals(1, TestUtil.find(view.getForm(), FormText.class).size());

		CTabFolder tabs = TestUtil.find(view.getForm(), CTabFolder.class).get(0);
		// The tab order is checked item by item, not just the count of three.
		assertEquals(3, tabs.getItemCount());
		assertEquals(Messages.COMMENTS_TAB, tabs.getItem(0).getText());
		assertEquals(Messages.ATTACHMENTS_TAB, tabs.getItem(1).getText());
		assertEquals(Messages.OTHER_TAB, tabs.getItem(2).getText());

		List<String> sections = new ArrayList<String>();
		for (Section s : TestUtil.find(view.getForm(), Section.class)) sections.add(s.getText());
		// The section titles are compared as a list, so both their order and their number are
		// fixed.
		assertEquals(List.of(Messages.PRODUCT_PART_TITLE, Messages.COMMENT_PART_TITLE,
				Messages.ATTACHMENT_PART_TITLE, Messages.CONTACT_PART_TITLE), sections);

		for (String label : new String[] { Messages.COMMENT_SUBMIT_BUTTON, Messages.ATTACHMENT_ADD_BUTTON,
				Messages.ATTACHMENT_REMOVE_BUTTON }) {
			// The label is passed as the assert message, so a failure names the button that has no
			// image.
			assertNotNull(TestUtil.button(view, label).getImage(), label);
		}

		List<String> menu = new ArrayList<String>();
		for (IContributionItem item : view.getViewSite().getActionBars().getMenuManager().getItems()) {
			// Items that are not ActionContributionItem are skipped, so the list holds only action
			// texts, in menu order.
			if (item instanceof ActionContributionItem) menu.add(((ActionContributionItem) item).getAction().getText());
		}
		assertEquals(List.of(Messages.ACTION_SUBMIT_LABEL, Messages.ACTION_OPEN_LABEL, Messages.ACTION_SAVE_LABEL,
				Messages.ACTION_ATTACH_LABEL, Messages.ACTION_RESET_LABEL), menu);
	}
}
