/*
 * Static helpers shared by the screens: a network check, the font size preference, a device
 * identifier cached both in a private preferences file and in a static field, a file's MD5 as hex
 * text, and the app's storage directory kept in sunDir. No instance is ever created; all state
 * lives in static fields.
 */
package valdavio.emammusa;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Function {

	/**
	 * Null until makeSunDir runs; the main screen calls it in onCreate.
	 */
	static File sunDir;

	/**
	 * Any exception, such as a missing connectivity service, gives false.
	 */
	public static boolean isInternetAvailable(Context context) {
		boolean isConnected = false;

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isConnected()) {
				isConnected = true;
			}
		} catch (Exception e) {
		}
		return isConnected;

	}

	public static Integer GetFontSize(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String PrefFontSize = prefs.getString("fontsize", "16");
		// The preference is stored as a string, for example "18" gives 18. A non-numeric value
		// throws NumberFormatException.
		return Integer.valueOf(PrefFontSize);
	}

	/**
	 * volatile so a thread that skips the lock sees the completed string written by another
	 * thread.
	 */
	protected static volatile String uuid = null;
	protected static final String PREFS_DEVICE_ID = "uniqueid";
	protected static final String PREFS_FILE = "emammusaiqueid";

	// Builds a device identifier from several hardware/system ids once and
	// caches it in the shared preferences.
	public static String UniqueID(Context context) {

		// Double-checked locking: the outer test avoids the lock once the id is set, and the inner
		// test stops two threads from both building it.
		if (Function.uuid == null) {
			synchronized (Function.class) {
				if (Function.uuid == null) {
					final SharedPreferences prefs = context
							.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					final String id = prefs.getString(PREFS_DEVICE_ID, null);

					// A stored id is reused across runs, so later changes in the hardware values
					// do not change it.
					if (id != null) {
						Function.uuid = id;
					} else {
						// The id starts with "|" and each available part adds "KEY:value|", so a
						// device where only the build fields are readable gets "|F:…|M:…|OS:…|".
						String deviceid = "|";

						// Each source has its own try, so a missing permission or service only
						// drops that one part.
						try {
							String AID = Settings.Secure.getString(context
									.getContentResolver(),
									Settings.Secure.ANDROID_ID);
							if (AID != null)
								deviceid += "AID:" + AID + "|";
						} catch (Exception ex) {
						}
						try {
							String IMEI = ((TelephonyManager) context
									.getSystemService(Context.TELEPHONY_SERVICE))
									.getDeviceId();
							if (IMEI != null)
								deviceid += "IMEI:" + IMEI + "|";
						} catch (Exception ex) {
						}
						try {
							String SSID = ((TelephonyManager) context
									.getSystemService(Context.TELEPHONY_SERVICE))
									.getSimSerialNumber();
							if (SSID != null)
								deviceid += "SSID:" + SSID + "|";
						} catch (Exception ex) {
						}
						try {
							String WID = ((WifiManager) context
									.getSystemService(Context.WIFI_SERVICE))
									.getConnectionInfo().getMacAddress();
							if (WID != null)
								deviceid += "WID:" + WID + "|";
						} catch (Exception ex) {
						}
						try {
							String bldmanufacturer = Build.MANUFACTURER;
							if (bldmanufacturer != null)
								deviceid += "F:" + bldmanufacturer + "|";
						} catch (Exception ex) {
						}
						try {
							String bldmodel = Build.MODEL;
							if (bldmodel != null)
								deviceid += "M:" + bldmodel + "|";
						} catch (Exception ex) {
						}
						try {
							// String.valueOf never returns null; a null RELEASE becomes "null", so
							// this part is always appended.
							String osver = String
									.valueOf(Build.VERSION.RELEASE);
							if (osver != null)
								deviceid += "OS:" + osver + "|";
						} catch (Exception ex) {
						}
						// commit writes to storage synchronously before the field is set.
						prefs.edit().putString(PREFS_DEVICE_ID, deviceid)
								.commit();
						// Set only when whole, since other threads read it outside the lock.
						Function.uuid = deviceid;

					}
				}
			}
		}

		return Function.uuid;
	}

	public static String MD5Hex(String filename) {
		// Returned unchanged on any failure, such as a missing or unreadable file.
		String md5Hex = "md5bad";
		// The file is read in 8 KB chunks, so memory use does not grow with file size.
		byte[] buf = new byte[8192];

		// try-with-resources closes both streams even when reading fails.
		try (FileInputStream fis = new FileInputStream(filename);
				BufferedInputStream bis = new BufferedInputStream(fis)) {

			MessageDigest md = MessageDigest.getInstance("MD5");

			int len = 0;
			while ((len = bis.read(buf)) != -1) {
				md.update(buf, 0, len);
			}

			byte[] arr = md.digest();

			// two lowercase hex digits per byte, zero-padded
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < arr.length; i++) {
				// Masking with 0xFF avoids negative values, and OR 0x100 forces three hex digits
				// before the leading one is dropped. For example, byte 0x0A gives "10a" and then
				// "0a".
				sb.append(Integer.toHexString((arr[i] & 0xFF) | 0x100)
						.substring(1, 3));
			}
			// MD5 yields 16 bytes, so the result is 32 characters.
			md5Hex = sb.toString();
		} catch (Exception e) {
		}
		return md5Hex;
	}

	public static void makeSunDir(Context context) {
		// Uses external storage when it is mounted, and the app cache directory otherwise. mkdirs
		// also creates the intermediate "ValdaVio" folder.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			sunDir = new File(Environment.getExternalStorageDirectory(),
					"ValdaVio/EmamMusayeKazem");
		else
			sunDir = context.getCacheDir();
		if (!sunDir.exists()) {
			sunDir.mkdirs();
		}
	}
	
}
