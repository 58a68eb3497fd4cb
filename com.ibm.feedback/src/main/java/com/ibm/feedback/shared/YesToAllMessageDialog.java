package com.ibm.feedback.shared;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * YesToAllMessageDialog is a simple variation of a MessageDialog.
 * Specifically, a fourth button is defined called 'Yes To All' which gives
 * the user the ability to approve more than one action from the same dialog.
 */
public class YesToAllMessageDialog extends MessageDialog
{
    //============================================================
    // Constants used to determine which button was selected

    // Users can select only one button to close the dialog.

    // The button id of the 'Yes' button
    public final static int YES_ID = 0;
    // The button id of the 'Yes to all' button
    public final static int YES_TO_ALL_ID = 1;
    // The button id of the 'No' button
    public final static int NO_ID = 2;
    // The button id of the 'Cancel' button
    public final static int CANCEL_ID = 3;

    /**
     * The id constants match the positions of the labels passed to super: Yes 0, Yes To All 1, No
     * 2, Cancel 3.
     */
    public YesToAllMessageDialog(Shell parent,
    		String dialogTitle,
    		String dialogMessage)
    {
    	// No is the default button, so the dialog opens with No preselected.
    	super(parent, dialogTitle, null, dialogMessage, MessageDialog.QUESTION,
    			new String[]{
    				IDialogConstants.YES_LABEL,
    				IDialogConstants.YES_TO_ALL_LABEL,
    				IDialogConstants.NO_LABEL,
    				IDialogConstants.CANCEL_LABEL
                    }, NO_ID);
    	// Blocking makes open() return only after the dialog closes, so isYes() and the others
    	// read a settled return code.
    	setBlockOnOpen(true);
    }
    
    /**
     * Determines if the user selected the specified button when the dialog was closed.
     * @return <b>true</b> if the user selected the button with the specified id.
     */
    public boolean isType(int buttonType)
    {
        // Compares the raw return code, so the result is true only for the id of the button that
        // closed the dialog.
        if (this.getReturnCode() == buttonType)
        	return true;
        else
        	return false;
    }

    /**
     * Determines if the user selected YES TO ALL when the dialog was closed.
     * @return <b>true</b> if the user selected Yes To All.
     */
    public boolean isYesToAll()
    {
    	return isType(YES_TO_ALL_ID);
    }
    
    /**
     * Determines if the user selected YES when the dialog was closed.
     * @return <b>true</b> if the user selected Yes.
     */
    public boolean isYes()
    {
    	return isType(YES_ID);
    }

    /**
     * Determines if the user selected NO when the dialog was closed.
     * @return <b>true</b> if the user selected No.
     */
    public boolean isNo()
    {
    	return isType(NO_ID);
    }

    /**
     * Determines if the user selected CANCEL when the dialog was closed.
     * @return <b>true</b> if the user selected Cancel.
     */
    public boolean isCancel()
    {
    	return isType(CANCEL_ID);
    }
}
