/*
 * Builds one zip archive from a list of attachment paths, naming it with a timestamp under the
 * last submit path. execute opens the archive, passes each path in order to add, and checks for
 * cancel after each one. add copies a single file into its own entry and records a failure in
 * failedCount rather than stopping the loop. After the loop, a summary chosen by that count is
 * shown through markJobSuccess, and the chained job is scheduled. An error opening the archive
 * itself fails the whole job.
 */
package com.ibm.feedback.jobs;

import com.ibm.feedback.Messages;
import com.ibm.feedback.view.FeedbackView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * This is a job that is used to zip the attachments.
 * 
 */
public class ZipJob extends FeedbackJob {

	private String[] attachments = null;
	/**
	 * Fixed when the object is created, with a 17-digit timestamp down to milliseconds;
	 * getLastSubmitPath() is joined by plain concatenation, so it needs a trailing separator for
	 * the file to go inside that directory.
	 */
	private String zipFilename = FeedbackView.getLastSubmitPath() + "feedback_"
			+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(Calendar
					.getInstance().getTime()) + ".zip";

	private IProgressMonitor progressMonitor = null;
	private int failedCount = 0;

	/**
	 * Create ZipJob - the attachments do not have to exist.
	 * 
	 * @param attachments
	 */
	public ZipJob(String[] attachments) {
		// One work unit per attachment, which matches the single worked(1) call that add makes for
		// every file, whether it succeeds or fails.
		super(Messages.ZIP_TASK_NAME, attachments.length);

		this.attachments = attachments;
	}

	public IStatus execute(IProgressMonitor progressMonitor) {
		// Kept in a field because add reports progress through it, so add relies on execute having
		// set it.
		this.progressMonitor = progressMonitor;

		String fileToAdd = null;

		ZipOutputStream zos = null;

		try {
			zos = new ZipOutputStream(new FileOutputStream(zipFilename));

			int currentProgress = 0;

			for (int i = 0; i < attachments.length; i++) {
				fileToAdd = attachments[i];

				// The IStatus returned by add is ignored; failures reach the summary only through
				// failedCount.
				add(zos, zipFilename, fileToAdd, false, currentProgress++,
						attachments.length);

				// A cancel leaves the partial archive on disk (closed in finally) and skips both
				// the summary and the next job.
				if (progressMonitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();

			String message = NLS.bind(Messages.SUBMIT_SAVE_ZIP_ERROR_MSG,
					new String[] { zipFilename, fileToAdd, e.toString() });

			markJobFailed(message);

			return Status.CANCEL_STATUS;
		} finally {
			try {
				// zos is still null if the output file could not be opened; the resulting
				// exception is swallowed here.
				zos.close();
			} catch (Exception e) {
				// do nothing
			}
		}

		String message = null;

		// Zero failures, exactly one, or several each get their own message, and only the last one
		// includes the count.
		if (failedCount == 0) {
			message = NLS.bind(Messages.SUBMIT_SAVE_ZIP_SUCCESSFUL_MSG,
					new String[] { zipFilename });
		} else if (failedCount == 1) {
			message = NLS.bind(Messages.SUBMIT_SAVE_ZIP_SUCCESSFUL_ERROR_MSG,
					new String[] { zipFilename });
		} else {
			message = NLS.bind(Messages.SUBMIT_SAVE_ZIP_SUCCESSFUL_ERRORS_MSG,
					new String[] { zipFilename, failedCount + "" });
		}

		// This sets success back to true even after per-file failures, then starts any job set
		// through setNextJob after 500 ms.
		markJobSuccess(message);
		scheduleNextJob();

		return Status.OK_STATUS;
	}

	private IStatus add(ZipOutputStream zos, String zipFilename,
			String fileToAdd, boolean storeFilenameOnly, int currentProgress,
			int totalProgress) {
		FileInputStream fis = null;

		String storeFilename = fileToAdd;

		// With storeFilenameOnly false, only the part before the first separator is dropped:
		// "/home/u/a.log" becomes "home/u/a.log" and "logs/a.log" becomes "a.log".
		if (storeFilenameOnly && storeFilename.indexOf(File.separator) > -1) {
			storeFilename = storeFilename.substring(storeFilename
					.lastIndexOf(File.separator) + 1);
		} else if (storeFilename.indexOf(File.separator) > -1) {
			storeFilename = storeFilename.substring(storeFilename
					.indexOf(File.separator) + 1);
		}

		// The percentage counts files done before this one: index 1 of 4 gives "25.0", and the
		// text before the dot, "25", is shown.
		String progress = ((double) currentProgress / (double) totalProgress) * 100 + "";

		String message = NLS.bind(Messages.SUBMIT_ADD_TO_ZIP_MSG, new String[] {
				progress.substring(0, progress.indexOf(".")), fileToAdd,
				zipFilename });

		progressMonitor.setTaskName(message);

		try {
			// The entry is opened before the source file, so a missing attachment leaves an empty
			// entry in the archive and counts as one failure.
			zos.putNextEntry(new ZipEntry(storeFilename));

			fis = new FileInputStream(fileToAdd);

			byte[] buf = new byte[1024];

			int len = 0;

			while ((len = fis.read(buf)) > 0) {
				zos.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();

			markJobFailed(NLS.bind(Messages.SUBMIT_SAVE_ZIP_FAILED_MSG,
					new String[] { zipFilename, fileToAdd, e.toString() }));

			failedCount++;

			return Status.CANCEL_STATUS;
		} finally {
			// Runs on both success and failure, so the monitor always advances by exactly one unit
			// per file.
			progressMonitor.worked(1);

			try {
				zos.closeEntry();
			} catch (Exception e) {
				// do nothing
			}

			try {
				// fis is null when opening the file failed; the resulting exception is swallowed.
				fis.close();
			} catch (Exception e) {
				// do nothing
			}
		}

		return Status.OK_STATUS;
	}

	public String getZipFilename() {
		return zipFilename;
	}
}
