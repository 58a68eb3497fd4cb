package com.ibm.feedback.shared;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * CheckboxMessageDialog is a simple variation of a MessageDialog.
 * Specifically, a checkbox is shown in the custom area just above
 * the dialog button area, and its selection state is tracked.
 */
public class CheckboxMessageDialog extends MessageDialog implements SelectionListener 
{
	/**
	 * Set only once createCustomArea has run, so it is null until the dialog contents exist.
	 */
	private Button checkbox = null;
    /**
     * Mirrors the checkbox state so it can still be read after the dialog closes and the widget is
     * disposed.
     */
    private boolean checkboxSelected = false;
	private String checkboxLabel;
	private String propertiesKey = null;
	
	/**
	 * Create a CheckboxMessageDialog with the specified buttons. 
	 * 
	 * @param parentShell
	 * 		the parent shell
	 * @param dialogImageType
	 * 		the image type
	 * @param preferenceKey
	 *      the preference key for the dialog
	 * @param dialogTitle
	 * 		the title
	 * @param dialogMessage
	 *      the message
	 * @param checkBoxLabel
	 * 	    the label to use for the checkbox
	 * @param buttonLabels
	 *      an array of strings with the custom button labels
	 * @param defaultIndex
	 * 		the index of the default button
	 * @param checkboxDefault
	 * 	    the default setting of the checkbox
 	 */ 
	public CheckboxMessageDialog(
		Shell parentShell,
		int dialogImageType,
		String preferenceKey,
		String dialogTitle,
		String dialogMessage,
		String checkBoxLabel,
		String[] buttonLabels,
		int defaultIndex,
		boolean checkboxDefault)
	{
		// No title image is passed. defaultIndex is a position in buttonLabels.
		super(parentShell, dialogTitle, null, dialogMessage, dialogImageType, buttonLabels, defaultIndex);
		setCheckboxLabel(checkBoxLabel);
		setPropertiesKey(preferenceKey);
		setCheckboxSelected(checkboxDefault);
		// With blocking on, open() returns only after the dialog closes, so the return code and
		// checkbox state are final when read.
		setBlockOnOpen(true);
	}

	/**
	 * Create the custom area containing the checkbox.
	 * 
	 * @param parent
	 * 		the parent composite
	 * @return
	 * 		the control widget
	 */
	public Control createCustomArea(Composite parent)
	{
        // Gives the checkbox row a fixed height of 40 pixels and centres it vertically.
        GridData gridData = new GridData();
		gridData.heightHint = 40;
		gridData.verticalAlignment = GridData.CENTER;
		
		// This local hides the field; setCheckbox below stores it so widgetSelected can match the
		// event source.
		Button checkbox = new Button(parent, SWT.CHECK);
		checkbox.setText(getCheckboxLabel());
		// The initial state comes from the checkboxDefault given to the constructor.
		checkbox.setSelection(isCheckboxSelected());
		checkbox.setLayoutData(gridData);
		checkbox.addSelectionListener(this);
		setCheckbox(checkbox);
		return checkbox;
	}
	
    /**
     * @return Returns the checkbox.
     */
    private Button getCheckbox()
    {
        return checkbox;
    }
    /**
     * @param checkbox The checkbox to set.
     */
    private void setCheckbox(Button checkbox)
    {
        this.checkbox = checkbox;
    }
	/**
	 * @return
	 *  Returns the name of the preference key.
	 */
	public String getPropertiesKey()
	{
		return propertiesKey;
	}

	/**
	 * @param value 
	 * 	The propertiesKey to set.
	 */
	private void setPropertiesKey(String value)
	{
		propertiesKey = value;
	}
	
	
	/**
	 * @return
	 * 		Returns the label for the checkbox.
	 */
	private String getCheckboxLabel()
	{
		return checkboxLabel;
	}

	/**
	 * @param checkboxLabel 
	 * 		The label for the checkbox.
	 */
	private void setCheckboxLabel(String checkboxLabel)
	{
		this.checkboxLabel = checkboxLabel;
	}
    /**
     * Sets the checkbox item to be selected or unselected.
     * 
     * @param sw
     *        true to select the checkbox; otherwise, to clear the checkbox
     */
    private void setCheckboxSelected(boolean sw)
    {
        this.checkboxSelected = sw;
    }
	public boolean isCheckboxSelected()
	{
		return checkboxSelected;
	}

    /**
     * Gets the button selected by the user as the way to close the dialog.
     * @return button object if the user selected a way to close the dialog;
     *  otherwise, null if the user selected a way other than a button to close
     *  the dialog (for example, pressed ESCAPE to close the dialog).
     */
    public Button getSelectedButton()
    {
        Button button = null;
        try
        {
            // The return code is used as a button id. Any exception here leaves the result null.
            button = this.getButton(this.getReturnCode());
        }
        catch(Exception e)
        {
            // not expected
        }
        return button;
    }
    
	/**
	 * Default selection needs no handling; the state is tracked in widgetSelected only.
	 */
	public void widgetDefaultSelected(SelectionEvent event)
	{
	}

	public void widgetSelected(SelectionEvent e)
	{
		// Reacts only to this dialog's own checkbox.
		if (e.getSource().equals(getCheckbox()))
			setCheckboxSelected(getCheckbox().getSelection());
	}
}
