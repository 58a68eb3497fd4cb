package com.ibm.feedback.shared;

import com.ibm.feedback.Feedback;
import com.ibm.feedback.Messages;

import org.eclipse.swt.widgets.Display;

/**
 * A Yes/No dialog. When its checkbox is ticked and a preference key is set, closing it stores the
 * answer under that key.
 */
public class CheckboxYesNoMessageDialog extends CheckboxMessageDialog
{
    //============================================================
    // Constants used to determine if 'Yes' button was selected
    private final static int YES_ID = 0;

    /**
     * Constructs a dialog with a Yes and No button to determine the users selected response.
     * 
     * @param dialogImageType
     * 		the image type of this dialog that appears in the upper left side.
     * @param preferenceKey
     *      the preference key for the dialog
     * @param dialogTitle
     * 		the title to display for this dialog.
     * @param dialogMessage
     *      the message to display for this dialog.
     */
    public CheckboxYesNoMessageDialog(
        int dialogImageType,
        String preferenceKey,
        String dialogTitle,
        String dialogMessage)
    {
        this(
            dialogImageType,
            preferenceKey,
            dialogTitle,
            dialogMessage,
            Messages.CHECKBOX_DIALOG_DO_NOT_ASK_AGAIN_LABEL);
    }

    /**
     * Constructs a dialog with a Yes and No button to determine the users selected response.
     * 
     * @param dialogImageType
     * 		the image type of this dialog that appears in the upper left side.
     * @param preferenceKey
     *      the preference key for the dialog
     * @param dialogTitle
     * 		the title to display for this dialog.
     * @param dialogMessage
     *      the message to display for this dialog.
     * @param checkboxLabel
     *      the label to display for the checkbox.
     */
    public CheckboxYesNoMessageDialog(
        int dialogImageType,
        String preferenceKey,
        String dialogTitle,
        String dialogMessage,
        String checkboxLabel)
    {
        // Display.getCurrent() is null off the UI thread, so this must be constructed on the UI
        // thread. Yes (index 0) is the default button, and the checkbox starts cleared.
        super(
            Display.getCurrent().getActiveShell(),
            dialogImageType,
            preferenceKey,
            dialogTitle,
            dialogMessage,
            checkboxLabel,
            new String[] { Messages.CHECKBOX_DIALOG_YES_LABEL, Messages.CHECKBOX_DIALOG_NO_LABEL },
            YES_ID,
            false);
    }
    
    /**
     * The preference is written before super.close(), while the return code is already set.
     */
    public boolean close()
    {
        // Save user selection if checkbox is checked
        if (getPropertiesKey() != null && this.isCheckboxSelected())
        {
            // The stored value is 1 for Yes and -1 for anything else; 0 is never written here.
            int value = -1;
            if (isYes())
                value = 1;
            Feedback.getDefault().getPreferenceStore().setValue(getPropertiesKey(), value);
        }
        return super.close();
    }

    /**
     * Determines if the user selected YES when the dialog was closed.
     * @return <b>true</b> if the user selected YES to close this dialog.
     */
    public boolean isYes()
    {
        // Yes is the first label passed to the constructor, so its return code is 0.
        if (this.getReturnCode() == CheckboxYesNoMessageDialog.YES_ID)
            return true;
        else
            return false;
    }
}
