/*
 * Shows an about screen built from six consecutive entries of the contenttext string array,
 * starting at the index passed as "posParam", with the title passed as "title" above them.
 * onCreate and onResume both run InitText, which rereads the font size preference and refills
 * every text view, so a size changed on the settings screen shows on return. Each entry is
 * reshaped, parsed as HTML and given clickable links, and the options menu has one item that opens
 * Setting.
 */
package valdavio.emammusa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class About extends Activity {

	String Title;
	private String[] contenttext;
	/**
	 * Index of the first of six entries, 0 when the Intent has no "posParam". The main list passes
	 * 12, so entries 12 to 17 are read and the array must hold at least pos + 6 items.
	 */
	Integer pos = 0;
	/**
	 * Starts at 16 and is replaced by the stored preference in InitText; setTextSize reads it as
	 * scaled pixels.
	 */
	Integer FontSize = 16;

	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);
		pos = getIntent().getIntExtra("posParam", 0);
		InitText();
	}

	private void InitText() {
		FontSize = Function.GetFontSize(this);
		setContentText();
		setTitleText();
	}

	private void setTitleText() {
		// The main list hands on its reshaped title in the Intent, which the system also keeps when
		// it restores this screen in a new process.
		String contentTitle = getIntent().getStringExtra("title");

		TextViewPlus txtTitle = (TextViewPlus) findViewById(R.id.abttitle);
		txtTitle.setText(contentTitle);
		txtTitle.setTextSize(FontSize);

	}

	private void setContentText() {

		// Reloaded on every call, so each resume reads the resources afresh.
		contenttext = getResources().getStringArray(R.array.contenttext);

		// Offsets map to views as follows: pos, pos + 1 and pos + 5 fill the first three views,
		// and pos + 2 to pos + 4 fill the other three. With pos 12, entry 17 goes to the third
		// view.
		String contentTitle = PersianReshape
				.reshape_valdavio(contenttext[pos]);
		String contentText = PersianReshape.reshape_valdavio(contenttext[pos + 1]);
		String contentTextz = PersianReshape
				.reshape_valdavio(contenttext[pos + 5]);

		// Unlike the other five entries, this one goes through reshape rather than reshape_valdavio.
		String contentSunText = PersianReshape.reshape(contenttext[pos + 2]);
		String contentSunTitleText = PersianReshape
				.reshape_valdavio(contenttext[pos + 3]);
		String contentSunProducer = PersianReshape
				.reshape_valdavio(contenttext[pos + 4]);

		TextView txtContentTitle = (TextView) findViewById(R.id.abtcontenttitle);
		TextView txtContent = (TextView) findViewById(R.id.abttext);
		TextView txtContentz = (TextView) findViewById(R.id.abttextz);

		TextView txtSunContent = (TextView) findViewById(R.id.abtsuntext);
		TextView txtSunTitleContent = (TextView) findViewById(R.id.abtsuntitletext);
		TextView txtSunProducer = (TextView) findViewById(R.id.abttextproducer);

		// Html.fromHtml turns the markup into spans, and LinkMovementMethod lets taps on those
		// spans open their links.
		txtContentTitle.setText(Html.fromHtml(contentTitle));
		txtContentTitle.setMovementMethod(LinkMovementMethod.getInstance());
		txtContentTitle.setTextSize(FontSize);

		txtContent.setText(Html.fromHtml(contentText));
		txtContent.setMovementMethod(LinkMovementMethod.getInstance());
		txtContent.setTextSize(FontSize);

		txtContentz.setMovementMethod(LinkMovementMethod.getInstance());
		txtContentz.setText(Html.fromHtml(contentTextz));
		txtContentz.setTextSize(FontSize);

		txtSunContent.setText(Html.fromHtml(contentSunText));
		txtSunContent.setMovementMethod(LinkMovementMethod.getInstance());
		txtSunContent.setTextSize(FontSize);

		txtSunTitleContent.setText(Html.fromHtml(contentSunTitleText));
		txtSunTitleContent.setMovementMethod(LinkMovementMethod.getInstance());
		txtSunTitleContent.setTextSize(FontSize);

		txtSunProducer.setText(Html.fromHtml(contentSunProducer));
		txtSunProducer.setMovementMethod(LinkMovementMethod.getInstance());
		txtSunProducer.setTextSize(FontSize);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so on first start the texts are set twice. On return
		// from Setting this picks up the new font size.
		InitText();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.optionmenu, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// findItem returns null when the inflated menu has no such item, so the rename is skipped.
		MenuItem item = menu.findItem(R.id.optionmenu_setting);
		if (item != null) {
			// The setting label is reshaped each time the menu is about to show.
			item.setTitle(PersianReshape.reshape(getResources().getString(
					R.string.optionmenusetting)));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True tells the framework the selection was handled; other items go to the superclass.
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.optionmenu_setting:
			Intent settingIntent = new Intent(About.this, Setting.class);
			startActivity(settingIntent);
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}
}
