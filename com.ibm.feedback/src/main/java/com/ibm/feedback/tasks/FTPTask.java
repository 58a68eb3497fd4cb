package com.ibm.feedback.tasks;

import com.ibm.feedback.Messages;
import com.ibm.feedback.register.Product;
import com.ibm.feedback.shared.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;

/**
 * Uploads a file to an FTP server.
 * 
 */
public class FTPTask implements IRunnableWithProgress
{
  private Product product = null;
  private String zipFilename = null;
  /**
   * Starts true. Each step of doTask runs only while this is still true, so the first failing step
   * sets the message.
   */
  private boolean success = true;
  private String message = null;
  private IProgressMonitor progressMonitor = null;

  /**
   * Constructor.
   * 
   * @param product The product.
   * @param zipFilename The filename of the zip file to upload.
   */
  public FTPTask(Product product, String zipFilename)
  {
    this.product = product;
    this.zipFilename = zipFilename;
  }

  /**
   * Indicates whether the task was successfully. Should only be called after the task has completed.
   * 
   * @return boolean False if there was an error.
   */
  public boolean isSuccessful()
  {
    return success;
  }

  /**
   * Returns the message from the task. Should only be called after the task has completed.
   * 
   * @return String The message.
   */
  public String getMessage()
  {
    return message;
  }

  /**
   * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
   */
  public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException
  {
    this.progressMonitor = progressMonitor;
    // If the monitor is already cancelled, nothing connects, and success and message keep whatever
    // values they already had.
    if (!progressMonitor.isCanceled())
    {
      // Set the main task name
      progressMonitor.beginTask(null, IProgressMonitor.UNKNOWN);
      // Upload the file
      doTask(progressMonitor);
      // Finished
      progressMonitor.done();
    }
  }

  /**
   * Complete the task.
   * 
   * @param monitor A progress monitor.
   * 
   * @return IStatus The status.
   */
  public IStatus doTask(IProgressMonitor monitor)
  {
    // Initiailize message
    message = null;

    // doTask reports progress through the progressMonitor field, not its monitor parameter, so run
    // must have set that field first.
    FTPClient ftp = new FTPClient();
    FileInputStream stream = null;
    int reply;
    try
    {
      // Connect to the FTP server
      progressMonitor.setTaskName(NLS.bind(Messages.FTP_TASK_CONNECT_MSG, new String[] { product.getFTPServer() }));
      ftp.connect(product.getFTPServer());
      reply = ftp.getReplyCode();
      // Any reply outside the 2xx range after connecting counts as a failed connect, and login and
      // every later step are skipped.
      if (!FTPReply.isPositiveCompletion(reply))
      {
        success = false;
        message = NLS.bind(Messages.SUBMIT_FTP_FAILED_TO_CONNECT_MSG, new String[] {
            product.getFTPServer(),
            Utils.replace(ftp.getReplyString(), "\n", "") });
      }

      // Login to the FTP server
      if (success)
      {
        progressMonitor.setTaskName(NLS.bind(Messages.FTP_TASK_LOGIN_MSG, new String[] { product.getFTPServer() }));
        // The login result becomes success directly, so a rejected login stops the directory
        // change and the upload.
        success = ftp.login(product.getFTPUserid(), product.getFTPPassword());
        if (!success)
          message = NLS.bind(Messages.SUBMIT_FTP_FAILED_TO_LOGIN_MSG, new String[] {
              product.getFTPServer(),
              Utils.replace(ftp.getReplyString(), "\n", "") });
      }
      try
      {
        Thread.sleep(5000);
      }
      catch (Exception e)
      {
        // Ignore
      }

      // Change the working directory
      if (success && product.hasFTPWorkingDirectory())
      {
        // A failed directory change reports the same connect-failure message text.
        success = ftp.changeWorkingDirectory(product.getFTPWorkingDirectory());
        if (!success)
          message = NLS.bind(Messages.SUBMIT_FTP_FAILED_TO_CONNECT_MSG, new String[] {
              product.getFTPServer(),
              Utils.replace(ftp.getReplyString(), "\n", "") });
      }
      if (success)
      {
        // The result of mkd is ignored, so an existing "feedback" directory does not stop the
        // upload; failing to enter it does. Binary mode keeps the zip bytes from ASCII line-ending
        // conversion.
        ftp.mkd("feedback");
        success = ftp.changeWorkingDirectory("feedback");
        if (!success)
          message = NLS.bind(Messages.SUBMIT_FTP_FAILED_TO_CONNECT_MSG, new String[] {
              product.getFTPServer(),
              Utils.replace(ftp.getReplyString(), "\n", "") });
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
      }

      // Upload the file
      if (success)
      {
        stream = new FileInputStream(zipFilename);
        // For example, on Windows "C:\tmp\fb.zip" gives "\fb.zip" here, and the next step trims it
        // to "fb.zip".
        String filename = zipFilename.substring(zipFilename.lastIndexOf(File.separator));
        if (filename.startsWith(File.separator))
          filename = filename.substring(1);
        progressMonitor.setTaskName(NLS.bind(Messages.FTP_TASK_UPLOAD_MSG, new String[] {
            filename,
            product.getFTPServer() }));
        // The file is stored under its bare name in the current remote directory.
        success = ftp.storeFile(filename, stream);
        if (!success)
          message = NLS.bind(Messages.SUBMIT_FTP_FAILED_OTHER_MSG, new String[] {
              zipFilename,
              product.getFTPServer(),
              Utils.replace(ftp.getReplyString(), "\n", "") });
      }
      try
      {
        Thread.sleep(5000);
      }
      catch (Exception e)
      {
        // Ignore
      }
    }
    catch (IOException exc)
    {
      exc.printStackTrace();
      // On an I/O error the task fails with the exception as its message; the finally block still
      // disconnects and closes the stream before CANCEL_STATUS is returned.
      success = false;
      message = NLS.bind(Messages.SUBMIT_FTP_FAILED_OTHER_MSG, new String[] {
          zipFilename,
          product.getFTPServer(),
          Utils.replace(exc.toString(), "\n", "") });
      return Status.CANCEL_STATUS;
    }
    finally
    {
      // Disconnect from the FTP server
      progressMonitor.setTaskName(NLS.bind(Messages.FTP_TASK_DISCONNECT_MSG, new String[] { product.getFTPServer() }));
      try
      {
        Thread.sleep(5000);
      }
      catch (Exception e)
      {
        // Ignore
      }
      try
      {
        // Disconnect only when connected, since connect itself may be what failed.
        if (ftp.isConnected())
          ftp.disconnect();
      }
      catch (IOException e)
      {
        // Ignore
      }

      // Close the zip file
      try
      {
        // stream is still null unless the upload step was reached.
        if (stream != null)
          stream.close();
      }
      catch (IOException e)
      {
        // Ignore
      }
    }
    // OK_STATUS is returned even when a step failed. Callers read the outcome from isSuccessful
    // and getMessage.
    return Status.OK_STATUS;
  }
}
