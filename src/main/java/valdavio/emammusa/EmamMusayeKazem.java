/*
 * Main screen: a list of reshaped titles from the menutext array, where a tap opens a screen
 * chosen by the row's position. Row 11 opens SubMenu, 12 opens About, 13 opens Setting, and any
 * other row opens Content with Content.Menu set to "Main". Every screen except Setting receives
 * the row's title and position as extras. onCreate also prepares the storage directory and, when
 * the "updatechecker" preference is on, creates an UpdateChecker whose receiver is unregistered in
 * onStop.
 */
package valdavio.emammusa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

public class EmamMusayeKazem extends Activity {
	private ListView lvmain;
	private MainListAdapter mainlistadapter;
	Integer FontSize = 16;
	/**
	 * The list's titles. Each row hands on its own to About and Content as the "title" extra.
	 */
	public static String[] contenttitle;
	public static String[] contenttext;
	/**
	 * Holds the last tapped row position.
	 */
	Integer ClickedItemPosition = 0;
	/**
	 * Stays null when update checking is off, and the try in onStop absorbs the call in that case.
	 */
	private UpdateChecker upch = null;

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Function.makeSunDir(this);
		UpdateChecking(this);
		// The arrays are static and reloaded on every onCreate, replacing what an earlier instance
		// loaded.
		contenttitle = getResources().getStringArray(R.array.menutext);
		contenttext = getResources().getStringArray(R.array.contenttext);

		// Reshaped in place once per onCreate, so the titles handed to other screens are already
		// reshaped.
		for (int i = 0; i < contenttitle.length; i++) {
			contenttitle[i] = PersianReshape.reshape_valdavio(contenttitle[i]);
		}

		// Must run before the listener is set, because it assigns lvmain.
		InitText();

		lvmain.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				ClickedItemPosition = position;

				// Row positions follow the order of menutext, so reordering that array changes
				// which screen a row opens.
				if (position == 11) {
					try {
						Intent i = new Intent(EmamMusayeKazem.this,
								SubMenu.class);
						String contentTitle = contenttitle[position];
						i.putExtra("title", contentTitle);
						i.putExtra("posParam", position);
						startActivity(i);
					} catch (Exception e) {
					}
				} else if (position == 12) {
					try {
						Intent i = new Intent(EmamMusayeKazem.this, About.class);
						String contentTitle = contenttitle[position];
						i.putExtra("title", contentTitle);
						i.putExtra("posParam", position);
						startActivity(i);
					} catch (Exception e) {
					}

				} else if (position == 13) {
					try {
						Intent i = new Intent(EmamMusayeKazem.this,
								Setting.class);
						startActivity(i);
					} catch (Exception e) {
					}

				} else {
					try {
						// Set before startActivity because Content reads it in onCreate to pick
						// its array and audio.
						Content.Menu = "Main";
						Intent i = new Intent(EmamMusayeKazem.this,
								Content.class);
						String contentTitle = contenttitle[position];
						i.putExtra("title", contentTitle);
						i.putExtra("posParam", position);
						startActivity(i);
					} catch (Exception e) {
					}
				}
			}

		});
	}

	private void InitText() {
		FontSize = Function.GetFontSize(this);
		// A new adapter is built on each call, so a changed font size reaches every row.
		mainlistadapter = new MainListAdapter(this, contenttitle, FontSize);
		lvmain = (ListView) findViewById(R.id.mainlist);
		lvmain.setAdapter(mainlistadapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		InitText();

	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Exceptions are swallowed, for example when upch is null or its receiver is not
			// registered.
			upch.unRegisterReceiver();
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.optionmenu, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.optionmenu_setting);
		if (item != null) {
			item.setTitle(PersianReshape.reshape(getResources().getString(
					R.string.optionmenusetting)));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.optionmenu_setting:
			Intent settingIntent = new Intent(EmamMusayeKazem.this,
					Setting.class);
			startActivity(settingIntent);
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	public void UpdateChecking(Context context) {
		SharedPreferences prefs;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Defaults to true when the preference was never saved.
		boolean isUpdatable = prefs.getBoolean("updatechecker", true);

		// The null check keeps a second checker from being created by the same activity instance.
		if (isUpdatable && upch == null)
			upch = new UpdateChecker(this);
	}

}
