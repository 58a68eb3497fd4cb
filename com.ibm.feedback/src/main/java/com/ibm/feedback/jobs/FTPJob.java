/*
 * Uploads one zip file to the FTP server of the view's product. It connects, checks the server
 * reply, logs in, optionally enters the product's working directory, then creates and enters a
 * "feedback" directory and stores the file in binary mode under its base name. Each step's outcome
 * goes into the inherited success flag; a failed step calls markJobFailed, which clears the flag
 * and queues an error message, and the method then returns CANCEL_STATUS, as it also does when the
 * user cancels between steps. The finally block disconnects and closes the file stream on every
 * path.
 */
package com.ibm.feedback.jobs;

import com.ibm.feedback.Messages;
import com.ibm.feedback.register.Product;
import com.ibm.feedback.shared.Utils;
import com.ibm.feedback.view.FeedbackView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * This job is used to FTP the attachment.
 * 
 */
public class FTPJob extends FeedbackJob {

	private Product product = null;
	private String zipFilename = null;

	/**
	 * Create a new FTP job.
	 * 
	 * @param feedbackView
	 *            The view.
	 * @param zipFilename
	 *            The attachment to FTP.
	 */
	public FTPJob(FeedbackView feedbackView, String zipFilename) {
		super(Messages.FTP_TASK_NAME);
		// The product reference is taken once here, so the server, credentials and directories
		// used are the ones this object holds when the upload runs.
		this.product = feedbackView.getProduct();
		this.zipFilename = zipFilename;
	}

	public IStatus execute(IProgressMonitor progressMonitor) {
		FTPClient ftp = new FTPClient();
		FileInputStream fis = null;
		try {
			progressMonitor.setTaskName(NLS.bind(
					Messages.FTP_TASK_CONNECT_MSG, new String[] { product.getFTPServer() }));

			ftp.connect(product.getFTPServer());
			int reply = ftp.getReplyCode();

			// FTPReply.isPositiveCompletion accepts only 2xx replies, so a greeting such as 220
			// passes and a 421 is reported with its reply text, newlines removed.
			if (!FTPReply.isPositiveCompletion(reply)) {
				markJobFailed(NLS.bind(
						Messages.SUBMIT_FTP_FAILED_TO_CONNECT_MSG, new String[] { product
								.getFTPServer(), Utils.replace(ftp
								.getReplyString(), "\n", "") }));
			}

			// This return also covers the connect failure just flagged, because markJobFailed
			// cleared the success flag; the shared flag, not a local value, carries each step's
			// result.
			if (progressMonitor.isCanceled() || !isSuccess()) {
				return Status.CANCEL_STATUS;
			}

			progressMonitor
					.setTaskName(NLS.bind(Messages.FTP_TASK_LOGIN_MSG, new String[] { product
							.getFTPServer() }));

			setSuccess(ftp.login(product.getFTPUserid(), product
					.getFTPPassword()));
			if (!isSuccess()) {
				markJobFailed(NLS.bind(Messages.SUBMIT_FTP_FAILED_TO_LOGIN_MSG,
						new String[] { product.getFTPServer(), Utils.replace(ftp
								.getReplyString(), "\n", "") }));
			}

			if (progressMonitor.isCanceled() || !isSuccess()) {
				return Status.CANCEL_STATUS;
			}

			if (product.hasFTPWorkingDirectory()) {
				setSuccess(ftp.changeWorkingDirectory(product
						.getFTPWorkingDirectory()));
				if (!isSuccess()) {
					// A failure to enter the configured working directory is reported with the
					// connect-failure message.
					markJobFailed(NLS.bind(
							Messages.SUBMIT_FTP_FAILED_TO_CONNECT_MSG, new String[] { product
									.getFTPServer(), Utils.replace(ftp
									.getReplyString(), "\n", "") }));
				}

				if (progressMonitor.isCanceled() || !isSuccess()) {
					return Status.CANCEL_STATUS;
				}
			}

			// The result is not checked, so an existing directory does not stop the upload; failing
			// to enter it does.
			ftp.mkd("feedback");
			if (progressMonitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			setSuccess(ftp.changeWorkingDirectory("feedback"));
			if (!isSuccess()) {
				markJobFailed(NLS.bind(
						Messages.SUBMIT_FTP_FAILED_TO_CONNECT_MSG, new String[] { product
								.getFTPServer(), Utils.replace(ftp
								.getReplyString(), "\n", "") }));
			}
			if (progressMonitor.isCanceled() || !isSuccess()) {
				return Status.CANCEL_STATUS;
			}
			// Binary mode keeps the zip bytes unchanged; its result is not checked, so only a
			// cancel can stop the job here.
			ftp.setFileType(FTPClient.BINARY_FILE_TYPE);

			if (progressMonitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}

			fis = new FileInputStream(zipFilename);

			// The path must contain File.separator: for "/tmp/feedback_1.zip" this gives
			// "/feedback_1.zip" and the next step strips the leading separator to
			// "feedback_1.zip". Without a separator, substring(-1) throws, and the catch below
			// reports the failure.
			String filename = zipFilename.substring(zipFilename
					.lastIndexOf(File.separator));

			if (filename.startsWith(File.separator)) {
				filename = filename.substring(1);
			}

			progressMonitor.setTaskName(NLS.bind(Messages.FTP_TASK_UPLOAD_MSG,
					new String[] { filename, product.getFTPServer() }));

			setSuccess(ftp.storeFile(filename, fis));

			if (!isSuccess()) {
				markJobFailed(NLS.bind(Messages.SUBMIT_FTP_FAILED_OTHER_MSG,
						new String[] { zipFilename, product.getFTPServer(), Utils.replace(ftp
								.getReplyString(), "\n", "") }));
			}

			if (progressMonitor.isCanceled() || !isSuccess()) {
				return Status.CANCEL_STATUS;
			}

			markJobSuccess(NLS.bind(Messages.SUBMIT_FTP_SUCCESSFUL_MSG,
					new String[] { getZipFilename(), getProduct().getFTPServer() }));
		} catch (Exception e) {
			// Any exception, including an IOException from connect or a missing zip file, ends up
			// here and is reported with its text on one line.
			e.printStackTrace();

			markJobFailed(NLS.bind(Messages.SUBMIT_FTP_FAILED_OTHER_MSG,
					new String[] { zipFilename, product.getFTPServer(), Utils.replace(e
							.toString(), "\n", "") }));

			return Status.CANCEL_STATUS;
		} finally {
			// The disconnect error is swallowed in its own try so that the file stream below is
			// still closed.
			try {
				if (ftp.isConnected()) {
					progressMonitor.setTaskName(NLS.bind(
							Messages.FTP_TASK_DISCONNECT_MSG, new String[] { product
									.getFTPServer() }));
					ftp.disconnect();
				}
			} catch (IOException e) {
				// ignore
			}

			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}

		// Reached only when no step returned early, after markJobSuccess has queued the success
		// message.
		return Status.OK_STATUS;
	}

	public Product getProduct() {
		return product;
	}

	public String getZipFilename() {
		return zipFilename;
	}
}
