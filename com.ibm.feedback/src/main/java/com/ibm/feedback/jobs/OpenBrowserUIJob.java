package com.ibm.feedback.jobs;

import com.ibm.feedback.Feedback;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * This class is used to open a web browser in the UI thread. After the browser
 * is opened the given message will be displayed.
 * 
 */
public class OpenBrowserUIJob extends UIJob {

	private String url = null;
	private String message = null;

	public OpenBrowserUIJob(String url, String message) {
		super("");

		this.url = url;
		this.message = message;
	}

	public IStatus runInUIThread(IProgressMonitor progressMonitor) {
		progressMonitor.beginTask(null, IProgressMonitor.UNKNOWN);

		try {
			// The fixed browser id reuses one browser instance across calls. The message is shown
			// only if the browser opened; a failure is shown in its place.
			PlatformUI.getWorkbench().getBrowserSupport().createBrowser("com.ibm.feedback").openURL(new URL(url));
			Feedback.getDefault().getView().showInfoMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Feedback.getDefault().getView().showErrorMessage(e.toString());
		}

		progressMonitor.done();

		return Status.OK_STATUS;
	}

}
