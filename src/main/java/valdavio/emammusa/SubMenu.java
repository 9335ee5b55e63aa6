/*
 * Lists the submenu titles in a MainListAdapter and opens Content for the tapped row. onCreate
 * reshapes the titles once, with Persian digits, before InitText, so the adapter and the click
 * handler share one reshaped array. onResume runs InitText again, so a font size changed in
 * Setting shows on return.
 */
package valdavio.emammusa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

/**
 * The treasury list, opened from main list position 11. Each item opens Content with the
 * submenu's own text array and audio.
 */
public class SubMenu extends Activity {
	private ListView lvsubmenu;
	private MainListAdapter submenulistadapter;
	Integer FontSize = 16;
	private String[] submenutitle;

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.submenu);

		submenutitle = getResources().getStringArray(R.array.submenutext);
		for (int i = 0; i < submenutitle.length; i++) {
			submenutitle[i] = PersianReshape.reshape_valdavio(submenutitle[i]);
		}

		// InitText must run here as well as in onResume: it looks up lvsubmenu, and the listener
		// below needs it set.
		InitText();

		lvsubmenu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Content compares Menu by reference, so this stays the literal.
				Content.Menu = "SubMenuGanjine";
				Intent i = new Intent(SubMenu.this, Content.class);
				i.putExtra("title", submenutitle[position]);
				// The row index picks the page: row 1 opens the text at index 1 of
				// submenucontenttext, as ScreensTest checks.
				i.putExtra("posParam", position);
				startActivity(i);
			}

		});
	}

	private void InitText() {
		FontSize = Function.GetFontSize(this);
		submenulistadapter = new MainListAdapter(this, submenutitle, FontSize);
		lvsubmenu = (ListView) findViewById(R.id.submenulist);
		lvsubmenu.setAdapter(submenulistadapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		InitText();
	}
}
