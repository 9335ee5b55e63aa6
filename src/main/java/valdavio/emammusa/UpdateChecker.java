package valdavio.emammusa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Once the network is up, asks the update server for a newer version, downloads it into
 * Function.sunDir, checks its MD5 and offers to install it. At most one check per checker.
 */
public class UpdateChecker {

	private final Activity activity;
	/**
	 * Set before the thread starts, so a failed check is never retried by this checker.
	 */
	private boolean checked = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Android sends this broadcast at once on registration and again on each change.
			if (!checked && Function.isInternetAvailable(activity)) {
				checked = true;
				// Network calls are not allowed on Android's main thread. UpdateCheckerTest waits
				// for the thread by this name.
				new Thread(new Runnable() {
					public void run() {
						check();
					}
				}, "UpdateChecker").start();
			}
		}
	};

	public UpdateChecker(Activity activity) {
		this.activity = activity;
		// The receiver stays registered until unRegisterReceiver is called, which may be done only
		// once.
		activity.registerReceiver(receiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unRegisterReceiver() {
		activity.unregisterReceiver(receiver);
	}

	/**
	 * The server answers three lines: the newest version code, the MD5 of its package and the
	 * package's address. A failed connection or a bad answer shows nothing.
	 */
	private void check() {
		try {
			int version = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
			// UniqueID holds characters such as "|" and ":", so it is encoded.
			URL url = new URL(activity.getString(R.string.updateurl) + "?id="
					+ URLEncoder.encode(Function.UniqueID(activity), "UTF-8")
					+ "&version=" + version);
			BufferedReader answer = new BufferedReader(new InputStreamReader(
					url.openStream(), "UTF-8"));
			// A short answer gives null and a NullPointerException, and a non-number gives a
			// NumberFormatException. Both end in the catch below and show nothing.
			int newest = Integer.parseInt(answer.readLine().trim());
			String md5 = answer.readLine().trim();
			String address = answer.readLine().trim();
			answer.close();
			if (newest <= version)
				return;

			// Always the same name, so a new download overwrites the last one.
			final File apk = new File(Function.sunDir, "EmamMusayeKazem.apk");
			InputStream in = new URL(address).openStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();

			// Compared case-sensitively. MD5Hex and the test server both write lowercase hex.
			if (!Function.MD5Hex(apk.getPath()).equals(md5)) {
				apk.delete();
				return;
			}
			// The dialog must be built on the UI thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					offerInstall(apk);
				}
			});
		} catch (Exception e) {
		}
	}

	private void offerInstall(final File apk) {
		new AlertDialog.Builder(activity)
				.setMessage(PersianReshape.reshape(activity
						.getString(R.string.updatemessage)))
				.setPositiveButton(
						PersianReshape.reshape(activity
								.getString(R.string.updateinstall)),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent install = new Intent(Intent.ACTION_VIEW);
								install.setDataAndType(Uri.fromFile(apk),
										"application/vnd.android.package-archive");
								activity.startActivity(install);
							}
						})
				.setNegativeButton(
						PersianReshape.reshape(activity
								.getString(R.string.updatelater)), null)
				.show();
	}
}
