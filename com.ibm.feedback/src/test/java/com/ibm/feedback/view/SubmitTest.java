/*
 * Runs the e-mail, FTP and HTTP submits from the open view with the example products, and calls
 * FTPTask directly. Each test resets the view, clears the browser log, and points the submit path
 * at a new temporary directory, so every zip and launched URL can be found and counted. The FTP
 * tests start an embedded server with startFtp, and tearDown stops whichever server is still
 * running. Submits finish after submit() returns, so the results are polled with
 * TestUtil.waitUntil.
 */
package com.ibm.feedback.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.feedback.Feedback;
import com.ibm.feedback.Messages;
import com.ibm.feedback.register.Product;
import com.ibm.feedback.tasks.FTPTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The submit jobs, run from the open view as a user runs them, with the example products.
 */
public class SubmitTest {

	/**
	 * Set by startFtp and nulled after a deliberate stop, so tearDown stops only a server that is
	 * still running.
	 */
	private FeedbackView view;
	private File dir;
	private FtpServer ftp;

	@BeforeEach
	public void setUp() throws Exception {
		view = TestUtil.showView();
		TestUtil.menu(view, Messages.ACTION_RESET_LABEL);
		// The log named by FEEDBACK_BROWSER_LOG is deleted so a URL from an earlier test cannot
		// satisfy waitForBrowser.
		new File(System.getenv("FEEDBACK_BROWSER_LOG")).delete();
		dir = Files.createTempDirectory("submit").toFile();
		// Zips and feedback.xml are written under this directory, which is where the tests look
		// for them.
		Feedback.putProperty("lastSubmitPath", dir.getPath() + File.separator);
	}

	@AfterEach
	public void tearDown() {
		// Stopping the server releases port 21 for the next test that calls startFtp.
		if (ftp != null) ftp.stop();
	}

	private void submit() {
		// The selection event is sent to the Submit button directly rather than through a
		// simulated click.
		TestUtil.button(view, Messages.COMMENT_SUBMIT_BUTTON).notifyListeners(SWT.Selection, new Event());
	}

	private String browserLog() throws Exception {
		File log = new File(System.getenv("FEEDBACK_BROWSER_LOG"));
		// A missing log reads as an empty string, which waitForBrowser treats as "not yet".
		return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
	}

	private void waitForBrowser(String url) {
		// Polls for up to 20000 ms, and a read error counts as a miss rather than failing the
		// test.
		TestUtil.waitUntil(() -> {
			try {
				return browserLog().contains(url);
			} catch (Exception e) {
				return false;
			}
		}, 20000);
	}

	private static List<String> entries(File zip) throws Exception {
		List<String> names = new ArrayList<String>();
		try (ZipFile z = new ZipFile(zip)) {
			// Names are kept in zip order, so tests can assert that the attachment comes before
			// feedback.xml.
			for (ZipEntry e : java.util.Collections.list(z.entries())) names.add(e.getName());
		}
		return names;
	}

	private File attachment(String name, String content) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), content.getBytes());
		return f;
	}

	/** An FTP server on port 21 of this machine with the user "feedback". */
	private File startFtp(String password) throws Exception {
		File home = Files.createTempDirectory("ftp").toFile();
		Properties users = new Properties();
		users.setProperty("ftpserver.user.feedback.userpassword", password);
		users.setProperty("ftpserver.user.feedback.homedirectory", home.getPath());
		users.setProperty("ftpserver.user.feedback.enableflag", "true");
		users.setProperty("ftpserver.user.feedback.writepermission", "true");
		File file = new File(dir, "users.properties");
		try (FileOutputStream out = new FileOutputStream(file)) {
			users.store(out, null);
		}
		PropertiesUserManagerFactory um = new PropertiesUserManagerFactory();
		// The clear-text encryptor makes the stored password match the one given here exactly.
		um.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		um.setFile(file);
		FtpServerFactory factory = new FtpServerFactory();
		factory.setUserManager(um.createUserManager());
		ListenerFactory listener = new ListenerFactory();
		// Port 21 is the standard FTP port.
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		ftp = factory.createServer();
		ftp.start();
		return home;
	}

	/**
	 * E-mail submit: the launch question is answered Yes, then the status, the zip, feedback.xml
	 * and the mailto URL in the browser log are checked.
	 */
	@Test
	public void emailSubmitZipsAndOpensTheMailClient() throws Exception {
		File notes = attachment("notes.txt", "some notes");
		TestUtil.fill(view, "Sample Editor", "Editor", "Crashes on save");
		TestUtil.drop(view, notes.getPath());
		TestUtil.transfer(view, Messages.COMMENT_EMAIL_BUTTON);
		TestUtil.answer(Messages.SUBMIT_LAUNCH_EMAIL_TITLE, Messages.CHECKBOX_DIALOG_YES_LABEL);
		submit();

		TestUtil.waitUntil(() -> TestUtil.status(view).contains("feedback@localhost"), 20000);
		File[] zips = TestUtil.zips(dir);
		assertEquals(1, zips.length);
		// The browser log is expected to name the zip file.
		waitForBrowser(zips[0].getName());
		// The subject is percent-encoded: %3A is the colon, %20 a space and %2F the slash between
		// product and component.
		assertTrue(browserLog().contains("mailto:feedback@localhost?subject=Feedback%3A%20Sample%20Editor%20%2F%20Editor&body="));
		assertTrue(new File(dir, "feedback.xml").exists());
		List<String> entries = entries(zips[0]);
		assertEquals(2, entries.size());
		// The zip holds exactly two entries, the dropped file first and feedback.xml second.
		assertTrue(entries.get(0).endsWith("notes.txt") && entries.get(1).endsWith("feedback.xml"), entries.toString());
	}

	@Test
	public void ftpSubmitUploadsTheZip() throws Exception {
		File home = startFtp("feedback");
		File notes = attachment("notes.txt", "some notes");
		TestUtil.fill(view, "Sample Editor", null, "Slow start");
		TestUtil.drop(view, notes.getPath());
		TestUtil.transfer(view, Messages.COMMENT_FTP_BUTTON);
		submit();

		// The zip name is bound empty and the first 20 characters of the message are dropped, so
		// only the rest has to appear in the status.
		String uploaded = NLS.bind(Messages.SUBMIT_FTP_SUCCESSFUL_MSG, "", "localhost").substring(20);
		TestUtil.waitUntil(() -> TestUtil.status(view).contains(uploaded), 30000);
		// The upload is expected in the feedback folder under the FTP user's home, holding one zip
		// with the same two entries.
		File[] zips = TestUtil.zips(new File(home, "feedback"));
		assertEquals(1, zips.length);
		List<String> entries = entries(zips[0]);
		assertTrue(entries.get(0).endsWith("notes.txt") && entries.get(1).endsWith("feedback.xml"), entries.toString());
	}

	@Test
	public void ftpSubmitReportsARefusedLoginAndAnUnreachableServer() throws Exception {
		// The server refuses the product's login because its password differs, and the status is
		// expected to report the login failure for localhost.
		startFtp("another password");
		TestUtil.fill(view, "Sample Editor", null, "Slow start");
		TestUtil.transfer(view, Messages.COMMENT_FTP_BUTTON);
		submit();
		String refused = NLS.bind(Messages.SUBMIT_FTP_FAILED_TO_LOGIN_MSG, "localhost", "").trim();
		TestUtil.waitUntil(() -> TestUtil.status(view).contains(refused), 30000);

		// With the server stopped, a second submit has to report the other FTP failure.
		ftp.stop();
		ftp = null;
		submit();
		// The bound message is cut at its first colon and matched from "to the FTP" on, so its
		// variable parts stay out of the comparison.
		String failed = NLS.bind(Messages.SUBMIT_FTP_FAILED_OTHER_MSG, "", "localhost").split(":")[0].trim();
		TestUtil.waitUntil(() -> TestUtil.status(view).contains(failed.substring(failed.indexOf("to the FTP"))), 30000);
	}

	/**
	 * FTPTask runs synchronously on a NullProgressMonitor, and isSuccessful with getMessage are
	 * read afterwards for an upload, a refused login and a stopped server.
	 */
	@Test
	public void ftpTaskUploadsAndReportsARefusedLoginAndAnUnreachableServer() throws Exception {
		File home = startFtp("feedback");
		File zip = attachment("feedback_1.zip", "zip bytes");
		Product product = Feedback.getDefault().getProduct("Sample Editor");
		FTPTask task = new FTPTask(product, zip.getPath());
		task.run(new NullProgressMonitor());
		assertTrue(task.isSuccessful(), task.getMessage());
		// The bytes arrive unchanged at feedback/feedback_1.zip under the home directory.
		assertEquals("zip bytes", new String(Files.readAllBytes(new File(home, "feedback/feedback_1.zip").toPath())));

		ftp.stop();
		startFtp("another password");
		task = new FTPTask(product, zip.getPath());
		task.run(new NullProgressMonitor());
		assertFalse(task.isSuccessful());
		assertTrue(task.getMessage().startsWith(NLS.bind(Messages.SUBMIT_FTP_FAILED_TO_LOGIN_MSG, "localhost", "").trim()));

		ftp.stop();
		ftp = null;
		task = new FTPTask(product, zip.getPath());
		task.run(new NullProgressMonitor());
		assertFalse(task.isSuccessful());
		// Only the part of the bound message before ": " is compared, so the text after it may
		// vary.
		assertTrue(task.getMessage().startsWith(NLS.bind(Messages.SUBMIT_FTP_FAILED_OTHER_MSG, zip.getPath(), "localhost").split(": ")[0]));
	}

	/**
	 * HTTP submit checks the licence step: Cancel stops everything, Finish with the agree button
	 * stores the acceptance under userAcceptsLicense: followed by the product name, and the view's
	 * Reset removes it.
	 */
	@Test
	public void httpSubmitAsksForTheLicenceFirst() throws Exception {
		// Reset withdraws an acceptance of the selected product that an earlier run left
		TestUtil.fill(view, "Sample Server", "Console", "Logs are too long");
		TestUtil.menu(view, Messages.ACTION_RESET_LABEL);
		TestUtil.fill(view, "Sample Server", "Console", "Logs are too long");
		TestUtil.transfer(view, Messages.COMMENT_HTTP_BUTTON);
		String key = "userAcceptsLicense:Sample Server";
		assertFalse(Feedback.getDefault().getPreferenceStore().getBoolean(key));

		// cancelled: nothing is written
		TestUtil.answer(Messages.SUBMIT_TITLE, IDialogConstants.CANCEL_LABEL);
		submit();
		// A cancelled licence dialog leaves neither feedback.xml nor a zip behind.
		assertFalse(new File(dir, "feedback.xml").exists());
		assertEquals(0, TestUtil.zips(dir).length);

		// agreed: the acceptance is stored and the submit goes on to the browser
		TestUtil.answer(Messages.SUBMIT_TITLE, IDialogConstants.FINISH_LABEL, Messages.SUBMIT_TERMSOFUSE_AGREE_BUTTON);
		TestUtil.answer(Messages.SUBMIT_LAUNCH_WEB_BROWSER_TITLE, Messages.CHECKBOX_DIALOG_YES_LABEL);
		submit();
		assertTrue(Feedback.getDefault().getPreferenceStore().getBoolean(key));
		TestUtil.waitUntil(() -> TestUtil.status(view).contains("http://localhost:8080/upload"), 20000);
		File[] zips = TestUtil.zips(dir);
		assertEquals(1, zips.length);
		// The status is compared with the HTML message after the regex strips every tag, so the
		// zip path, URL, folder and guest credentials must all match.
		String done = NLS.bind(Messages.SUBMIT_HTTP_DIRUID_MSG_HTML, new String[] { zips[0].getPath(),
				"http://localhost:8080/upload", "incoming", "guest", "guest" }).replaceAll("<[^>]*>", "");
		assertEquals(done, TestUtil.status(view).trim());
		waitForBrowser("http://localhost:8080/upload");

		// the view menu's Reset withdraws the acceptance
		TestUtil.menu(view, Messages.ACTION_RESET_LABEL);
		assertFalse(Feedback.getDefault().getPreferenceStore().getBoolean(key));
	}

	/**
	 * A file deleted after being dropped is still in the list at submit time; the submit reports
	 * it and zips everything else.
	 */
	@Test
	public void anUnreadableAttachmentIsReportedAndTheZipHoldsTheRest() throws Exception {
		// The e-mail prompt preference is set so this submit runs without a launch answer being
		// supplied.
		Feedback.getDefault().getPreferenceStore().setValue("launchEmailPrompt", -1);
		File notes = attachment("notes.txt", "some notes");
		File gone = attachment("gone.txt", "deleted before the submit");
		TestUtil.fill(view, "Sample Editor", null, "Attachments");
		TestUtil.drop(view, notes.getPath(), gone.getPath());
		TestUtil.transfer(view, Messages.COMMENT_EMAIL_BUTTON);
		gone.delete();
		submit();

		TestUtil.waitUntil(() -> TestUtil.zips(dir).length == 1, 20000);
		String zip = TestUtil.zips(dir)[0].getPath();
		TestUtil.waitUntil(() -> TestUtil.status(view).contains(NLS.bind(Messages.SUBMIT_SAVE_ZIP_SUCCESSFUL_ERROR_MSG, zip)), 20000);
		try (ZipFile z = new ZipFile(zip)) {
			// Zip entry names are the absolute path minus its leading separator, hence
			// substring(1).
			ZipEntry e = z.getEntry(notes.getPath().substring(1));
			assertEquals("some notes", new String(z.getInputStream(e).readAllBytes()));
			// feedback.xml is zipped under its own path and is not empty.
			assertTrue(z.getEntry(new File(dir, "feedback.xml").getPath().substring(1)).getSize() > 0);
		}
	}
}
