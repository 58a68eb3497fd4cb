package com.ibm.feedback.jobs;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Abstract job class that is used to handle asynchronous tasks.
 * 
 */
public abstract class FeedbackJob extends Job {

	/**
	 * Starts true; subclasses set it after each step and read it to decide whether to stop.
	 */
	private boolean success = true;
	private Job nextJob = null;

	/**
	 * IProgressMonitor.UNKNOWN means the amount of work is unknown.
	 */
	private int worked = IProgressMonitor.UNKNOWN;

	/**
	 * Create a new job with the specified name and an unknown amount of work.
	 * 
	 * @param name
	 *            the name of the job.
	 */
	public FeedbackJob(String name) {
		super(name);

		worked = IProgressMonitor.UNKNOWN;

		// LONG priority and a user job, so the user sees the job's progress.
		setPriority(Job.LONG);
		setUser(true);
	}

	/**
	 * Create a new job with the specified name.
	 * 
	 * @param name
	 *            the name of the job.
	 * @param worked
	 *            the number of worked units, this is used to determine the size
	 *            of the job. IProgressMonitor.UNKNOWN for unknown.
	 */
	public FeedbackJob(String name, int worked) {
		super(name);

		this.worked = worked;

		setPriority(Job.LONG);
		setUser(true);
	}

	/**
	 * Runs the job - this method is where the actual work is done.
	 */
	@Override
	public IStatus run(IProgressMonitor progressMonitor) {
		// The job name is already the task name, so null is passed here.
		progressMonitor.beginTask(null, worked);

		IStatus status = execute(progressMonitor);

		progressMonitor.done();

		return status;
	}

	/**
	 * The method that sub-classes need to implement.
	 * 
	 * @param progressMonitor
	 *            is the progress monitor used for showing progress.
	 * @return an IStatus instance.
	 */
	abstract public IStatus execute(IProgressMonitor progressMonitor);

	/**
	 * This method is used to mark the job as failed and shows an error dialog
	 * to the user.
	 * 
	 * @param message
	 *            is the error message to show to the user.
	 */
	public void markJobFailed(String message) {
		setSuccess(false);
		scheduleMessageJob(IMessageProvider.ERROR, message);
	}

	public void markJobSuccess(String message) {
		setSuccess(true);
		scheduleMessageJob(IMessageProvider.INFORMATION, message);
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setNextJob(Job nextJob) {
		this.nextJob = nextJob;
	}

	/**
	 * Waits 500 ms before starting; this does nothing when no next job is set.
	 */
	public void scheduleNextJob() {
		if (nextJob != null) {
			nextJob.schedule(500);
		}
	}

	/**
	 * The dialog is shown from its own UI job, so callers running on a worker thread never touch
	 * the UI directly.
	 */
	private void scheduleMessageJob(int type, String message) {
		MessageUIJob messageJob = new MessageUIJob(type, message);
		messageJob.schedule();
	}
}
