/*
 * Runs UpdateChecker against a local UpdateServer and checks the install offer, the silent
 * no-update case, that the connectivity receiver follows the "updatechecker" preference and
 * activity stop, and Function's UniqueID and MD5Hex. checkAgainst joins the background thread and
 * idles the main looper before and after it, so each assertion sees a finished check.
 */
package valdavio.emammusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

	/** Starts the app with the update server serving version, and lets its check run through. */
	private EmamMusayeKazem checkAgainst(int version, File served) throws Exception {
		// UpdateChecker builds its request from R.string.updateurl, so this port has to be the one
		// that address names.
		HttpServer server = UpdateServer.start(8421, version, served);
		try {
			EmamMusayeKazem main = Robolectric.buildActivity(EmamMusayeKazem.class).setup().get();
			// The receiver starts the check only when Function.isInternetAvailable agrees, and
			// only once per checker; idling delivers the broadcast.
			main.sendBroadcast(connectivity);
			shadowOf(Looper.getMainLooper()).idle();
			// The check thread is found by the name the receiver gives it; the 10 s cap keeps a
			// stuck download from hanging the test.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().equals("UpdateChecker")) {
					t.join(10000);
				}
			}
			// Runs offerInstall, which the thread posted with runOnUiThread.
			shadowOf(Looper.getMainLooper()).idle();
			return main;
		} finally {
			// Stopped even on failure, so the next test can bind the port again.
			server.stop(0);
		}
	}

	private File served() throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), "a newer package".getBytes("UTF-8"));
		return file;
	}

	@Test
	public void newerVersionIsDownloadedAndOffered() throws Exception {
		File served = served();
		// 2 is above the app's version code, which sameVersionShowsNothing takes as 1, so the
		// package is fetched.
		EmamMusayeKazem main = checkAgainst(2, served);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Equal digests show that the file the install intent points at is the served package,
		// downloaded whole.
		assertEquals(Function.MD5Hex(served.getPath()), Function.MD5Hex(install.getData().getPath()));
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		checkAgainst(1, served());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The version check returns before any download, so no package file is written.
		assertFalse(new File(Function.sunDir, "EmamMusayeKazem.apk").exists());
	}

	@Test
	public void checkerFollowsThePreferenceAndStopUnregistersIt() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<EmamMusayeKazem> main = Robolectric.buildActivity(EmamMusayeKazem.class)
				.setup();
		assertTrue(shadowOf(app).hasReceiverForIntent(connectivity));
		main.pause().stop();
		// Stopping the activity unregisters the receiver; with the preference off, a new main
		// screen registers none.
		assertFalse(shadowOf(app).hasReceiverForIntent(connectivity));

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("updatechecker", false).commit();
		Robolectric.buildActivity(EmamMusayeKazem.class).setup();
		assertFalse(shadowOf(app).hasReceiverForIntent(connectivity));
	}

	@Test
	public void uniqueIdIsBuiltOnceThenReadBack() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("emammusaiqueid", Context.MODE_PRIVATE);
		// Clearing the cached uuid makes UniqueID go to the preferences: the first call builds and
		// stores an id, the second returns the stored one unchanged.
		Function.uuid = null;
		String built = Function.UniqueID(app);
		assertTrue(built.startsWith("|") && built.contains("|OS:"));
		assertEquals(built, prefs.getString("uniqueid", null));

		Function.uuid = null;
		prefs.edit().putString("uniqueid", "|stored|").commit();
		assertEquals("|stored|", Function.UniqueID(app));
	}

	@Test
	public void md5HexOfAFileAndOfAMissingOne() throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), "abc".getBytes("UTF-8"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Function.MD5Hex(file.getPath()));
		// A missing file yields md5bad, not an exception.
		assertEquals("md5bad", Function.MD5Hex(new File(folder.getRoot(), "none").getPath()));
	}
}
