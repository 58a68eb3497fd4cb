package com.ibm.feedback.jobs;

import com.ibm.feedback.Feedback;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.ui.progress.UIJob;

/**
 * This job is used to show a dialog with a message.
 * 
 */
public class MessageUIJob extends UIJob {

	private int type = 0;
	private String message = "";

	/**
	 * Create a new UIJob for showing a particular message type, if you need to
	 * show a message without a job, go to the view for showing a message.
	 * 
	 * @param type
	 *            The type of dialog to show: IMessageProvider.INFORMATION,
	 *            WARNING or ERROR.
	 * @param message
	 *            the message to display in the dialog.
	 */
	public MessageUIJob(int type, String message) {
		// The message also serves as the job name.
		super(message);

		this.type = type;
		this.message = message;
	}

	/**
	 * Runs on the UI thread. Any other type shows nothing.
	 */
	public IStatus runInUIThread(IProgressMonitor progressMonitor) {
		progressMonitor.beginTask(null, IProgressMonitor.UNKNOWN);

		switch (type) {
		case IMessageProvider.INFORMATION:
			Feedback.getDefault().getView().showInfoMessage(message);
			break;
		case IMessageProvider.ERROR:
			Feedback.getDefault().getView().showErrorMessage(message);
			break;
		case IMessageProvider.WARNING:
			Feedback.getDefault().getView().showWarningMessage(message);
			break;
		}

		progressMonitor.done();

		return Status.OK_STATUS;
	}

}
