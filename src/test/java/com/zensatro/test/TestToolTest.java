/*
 * Robolectric tests of TestActivity, the test tool, hosted on a plain Activity. Touches sent to
 * the tool's tracker view are saved as ITF records in a campaign folder through menu items and
 * dialogs. They are then replayed onto a page view that logs each touch it receives into ink,
 * scored against the host's results into pass and fail reports, and zipped to or fetched from a
 * local SFTP server. startServers runs once per class: an SSHD server rooted at a temporary folder
 * with a per-user remote folder, and a JDK HttpServer over the same folder that answers only with
 * a 200 or 404 status. setUp clears local tool storage and the remote folder and points the tool's
 * preferences at both servers' ports. The helpers fire menu items and dialog buttons and then
 * drain the main looper, while waitFor polls and advances the looper in step with real time.
 */
package com.zensatro.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.sun.net.httpserver.HttpServer;
import com.zensatro.test.motioncapture.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The test tool on a page: ink recorded into a campaign, replayed, reported, and the campaigns
 * synchronized with a local SFTP server (and the web folder's HEAD check with a local HTTP server).
 */
@RunWith(RobolectricTestRunner.class)
public class TestToolTest {

	/**
	 * Used both in the remote folder path and as the tool's user; the SFTP login itself is a
	 * separate fixed account that setUp configures through preferences.
	 */
	private static final String USER = "tester";
	private static SshServer sftp;
	private static HttpServer web;
	private static Path serverRoot;
	/**
	 * Shared by all tests in the class, so setUp empties it before each one.
	 */
	private static File remoteDir;

	private Activity activity;
	private Menu menu;
	private TestActivity tool;
	/** What the page received: action and position of each touch. */
	private final List<String> ink = Collections.synchronizedList(new ArrayList<String>());

	@BeforeClass
	public static void startServers() throws Exception {
		serverRoot = Files.createTempDirectory("sftp");
		remoteDir = new File(serverRoot.toFile(), "var/www/testserver/TestWidget/Writing/" + USER);
		remoteDir.mkdirs();
		sftp = SshServer.setUpDefaultServer();
		sftp.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port, which setUp reads back with getPort().
		sftp.setPort(0);
		sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		// Only one fixed user and password pair is accepted; any other login fails authentication,
		// which the last test relies on.
		sftp.setPasswordAuthenticator((user, password, session) -> "root".equals(user) && "secret".equals(password));
		sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sftp.setFileSystemFactory(new VirtualFileSystemFactory(serverRoot));
		sftp.start();
		// the web side of the same folder, for the HEAD check that picks the archive
		web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/", exchange -> {
			// The request path is looked up under var/www/testserver, matching the SFTP layout of
			// the remote folder.
			File file = new File(serverRoot.toFile(), "var/www/testserver" + exchange.getRequestURI().getPath());
			// A length of -1 sends no body, so only the status tells the caller whether the file
			// exists.
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, -1);
			exchange.close();
		});
		web.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		sftp.stop(true);
		web.stop(0);
	}

	@Before
	public void setUp() {
		com.zensatro.test.util.FileUtils.deleteRecursively(Environment.getExternalStorageDirectory() + "/TestVO");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		View page = new View(activity) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				// Each touch is logged as "action x y"; for example, a down at (100, 200) becomes
				// "0 100 200", since ACTION_DOWN is 0.
				ink.add(event.getActionMasked() + " " + (int) event.getX() + " " + (int) event.getY());
				return true;
			}
		};
		TestHost host = new TestHost() {
			public boolean isReady() {
				return false;
			}

			public void reset() {
				ink.clear();
			}

			public void setLanguageMode(String lang, String mode) {
			}

			// The only result, "text", counts down events: one draw() gives "1 strokes", the value
			// the report test finds in a saved record as "#?text:1 strokes".
			public Map<String, String> getResults() {
				Map<String, String> text = new HashMap<String, String>();
				int strokes = 0;
				for (String touch : new ArrayList<String>(ink))
					if (touch.startsWith(MotionEvent.ACTION_DOWN + " "))
						strokes++;
				text.put("text", strokes + " strokes");
				return text;
			}
		};
		tool = new TestActivity(activity, page, host, USER, "Page", "en_US", "text");
		FrameLayout content = new FrameLayout(activity);
		content.addView(page);
		// The tracker view is added after the page, so it sits above the page in the frame.
		content.addView(tool.getTrackerView());
		activity.setContentView(content);
		PopupMenu popup = new PopupMenu(activity, page);
		menu = popup.getMenu();
		tool.addMenuItems(menu);
		// The web URL uses the HTTP server's chosen port and the same folder layout as the SFTP
		// side.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("vo_tw_ftp_host", "127.0.0.1").putInt("vo_tw_ftp_port", sftp.getPort())
				.putString("vo_tw_ftp_password", "secret")
				.putString("vo_tw_web_url", "http://127.0.0.1:" + web.getAddress().getPort() + "/TestWidget/Writing")
				.commit();
		for (File f : remoteDir.listFiles())
			f.delete();
	}

	@Test
	public void aCampaignReplaysOntoThePage() throws Exception {
		draw(100);
		// A snapshot of what the page received while recording; the replay must reproduce it
		// exactly.
		List<String> written = new ArrayList<String>(ink);
		save("Campaign/first.itf");
		select(R.id.vo_tw_optionCleanAll);
		// Cleaning must leave the page log empty, so the comparison after the replay sees only
		// replayed touches.
		assertTrue(ink.isEmpty());

		// at half speed
		select(R.id.vo_tw_optionSetTimeCoefficient);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("0.5");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0.5f, tool.getTimeCoefficient(), 0f);

		select(R.id.vo_tw_optionRun);
		click(DialogInterface.BUTTON_POSITIVE);
		// The replay is over once the cleaner stops running; only then is the full log compared.
		waitFor(() -> !tool.getCleaner().isRunning());
		assertEquals(written, ink);
	}

	@Test
	public void aReportIsWrittenWithPassOrFailPerTest() throws Exception {
		draw(100);
		File first = save("Campaign/first.itf");
		String itf = new String(Files.readAllBytes(first.toPath()));
		// second.itf is a copy with its expected text changed to 2 strokes, so the same ink passes
		// the first record and fails the second.
		Files.write(new File(first.getParentFile(), "second.itf").toPath(), itf.replace("#?text:1 strokes", "#?text:2 strokes").getBytes());

		select(R.id.vo_tw_optionRun);
		// This run is started with the dialog's neutral button, unlike the positive button in the
		// other runs.
		click(DialogInterface.BUTTON_NEUTRAL);
		File reports = new File(tool.getTestState().getReportsDirectory());
		waitFor(() -> !tool.getCleaner().isRunning());
		// Reports sit in subfolders named true and false after their general result; here each
		// holds one file, and report lines end in CRLF.
		String passed = read(new File(reports, "true").listFiles()[0]);
		assertTrue(passed, passed.contains("File = " + first.getPath() + "\r\n"));
		assertTrue(passed, passed.contains("General result = true\r\nKey = text\r\nExpected Result = 1 strokes\r\nTest Result = 1 strokes\r\nResult = true"));
		String failed = read(new File(reports, "false").listFiles()[0]);
		assertTrue(failed, failed.contains("second.itf"));
		assertTrue(failed, failed.contains("Expected Result = 2 strokes\r\nTest Result = 1 strokes\r\nResult = false"));
	}

	@Test
	public void aRecordWithoutInkThatEndsAsAStrokeStartsIsReported() throws Exception {
		File record = save("Campaign/empty.itf");
		// A record with no ink that ends in a bare AddStroke line must still run, reporting a
		// duration of 0 and a pass.
		Files.write(record.toPath(), "AddStroke\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);

		select(R.id.vo_tw_optionRun);
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> !tool.getCleaner().isRunning());
		String report = read(new File(tool.getTestState().getReportsDirectory(), "true").listFiles()[0]);
		assertTrue(report, report.contains("Duration = 0\r\nGeneral result = true"));
	}

	@Test
	public void campaignsAndReportsUploadToAndDownloadFromTheServer() throws Exception {
		File test = new File(tool.getTestState().getTestDirectory());
		draw(100);
		save("Campaign/first.itf");
		File report = new File(tool.getTestState().getReportsDirectory(), "true/run.txt");
		report.getParentFile().mkdirs();
		Files.write(report.toPath(), "General result = true".getBytes());

		select(R.id.vo_tw_optionUploadTests);
		waitFor(() -> "Upload finished".equals(ShadowToast.getTextOfLatestToast()));
		List<String> entries = new ArrayList<String>();
		// The uploaded archive, and the top folder inside it, are both named robolectric.
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(remoteDir, "robolectric.zip").toPath()))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				entries.add(e.getName());
		}
		// The entries are sorted so the comparison does not depend on the order inside the zip.
		Collections.sort(entries);
		assertEquals(Arrays.asList("robolectric/Campaign/first.itf", "robolectric/Reports/true/run.txt"), entries);
		// The local zip built for the upload is removed once the upload finishes.
		assertFalse(new File(tool.getTestState().getWorkingDirectory(), "robolectric.zip").exists());

		// The local record and report are deleted, so only the download can bring them back.
		new File(test, "Campaign/first.itf").delete();
		report.delete();
		select(R.id.vo_tw_optionDownloadTests);
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "Download finished".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(test, "Campaign/first.itf").isFile());
		assertEquals("General result = true", read(report));
	}

	@Test
	public void withoutItsOwnArchiveADeviceDownloadsTheDefaultOne() throws Exception {
		draw(100);
		File local = save("Default/first.itf");
		File test = new File(tool.getTestState().getTestDirectory());
		// a campaign set made on another device: its folder is renamed to this device's
		File other = new File(tool.getTestState().getWorkingDirectory(), "Default");
		test.renameTo(other);
		new com.zensatro.test.util.ZipUtils().zipDirectory(other.getPath(), new File(remoteDir, "Default.zip").getPath());
		com.zensatro.test.util.FileUtils.deleteRecursively(other.getPath());

		select(R.id.vo_tw_optionDownloadTests);
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "Download finished".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(local.isFile());
		// The download restores the record under this device's folder and leaves no Default folder
		// behind.
		assertFalse(other.exists());
	}

	@Test
	public void aWrongPasswordOrAnUnreachableServerIsReported() throws Exception {
		draw(100);
		save("Campaign/first.itf");
		// With a wrong password, the upload must fail with an authentication message and leave the
		// remote folder empty.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("vo_tw_ftp_password", "wrong").commit();
		select(R.id.vo_tw_optionUploadTests);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error during ftp transfer : Auth"));
		assertEquals(0, remoteDir.list().length);

		// The toast is cleared so the next waitFor waits for a new message.
		ShadowToast.reset();
		int closed;
		// Binding port 0 and closing the socket right away yields a port where nothing listens, so
		// the connection attempt fails.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("vo_tw_ftp_port", closed).commit();
		select(R.id.vo_tw_optionUploadTests);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error during ftp transfer"));
	}

	/** One stroke of six touches (down, four moves, up) from (x, 200) to the right. */
	private void draw(int x) {
		// Every event shares this down time and is stamped 10 ms after the previous one, so one
		// draw() lasts 50 ms.
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The x position moves by 10 per event, from x to x + 50, at a fixed y of 200, with no
			// meta state.
			MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, x + 10 * i, 200, 0);
			tool.getTrackerView().dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** Saves the recorded ink under the given name through the tool's save dialog. */
	private File save(String name) {
		select(R.id.vo_tw_optionAddInk);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		click(DialogInterface.BUTTON_POSITIVE);
		// The path is taken relative to the test directory; checking that the file exists confirms
		// the dialog finished saving before the method returns.
		File file = new File(tool.getTestState().getTestDirectory(), name);
		assertTrue(file.isFile());
		return file;
	}

	private void select(int id) {
		// The tool must report the menu item as handled; idling then runs whatever it posted, such
		// as showing a dialog.
		assertTrue(tool.onMenuItemSelected(menu.findItem(id)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Real time caps the wait at 20 seconds, after which the test fails with "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// the page's clock, which the replay reads, moves with the real one
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private static String read(File file) throws Exception {
		// Decoded with the platform's default charset.
		return new String(Files.readAllBytes(file.toPath()));
	}
}
