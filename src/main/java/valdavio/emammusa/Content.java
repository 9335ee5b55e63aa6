/*
 * Displays one entry of a string array chosen by the static Menu at the index given by "posParam".
 * For three combinations of index and Menu it also sets up a MediaPlayer on a raw audio resource,
 * with a play/pause button and a seek bar kept in step by a Handler that polls every 100 ms. For
 * all other combinations it hides the player layout and shows the Intent's title instead. onResume
 * releases any player and rebuilds everything, and onDestroy releases it again.
 */
package valdavio.emammusa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows one text entry and, for three fixed entries, an audio player. The static Menu field must
 * be set before this screen is started, because it selects both the string array and the audio.
 * It is kept in the saved state, so a screen that the system restores in a new process has it too.
 */
public class Content extends Activity {

	private String[] contenttext;
	/**
	 * Compared with == in InitText and setContentText, so only the literals "Main" and
	 * "SubMenuGanjine", or interned copies of them, match a branch.
	 */
	public static String Menu = null;
	Integer FontSize = 16;
	Integer pos = 0;

	/**
	 * Null until mpInit runs, and replaced by a new player on each mpInit.
	 */
	private MediaPlayer mediaPlayer;
	private ImageView buttonPlayStop;
	private SeekBar seekBar;
	/**
	 * Created while the activity is constructed on the main thread, so posted Runnables run there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler();

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);

		pos = getIntent().getIntExtra("posParam", 0);
		// intern() gives back the literal, which InitText compares by reference.
		if (savedInstanceState != null)
			Menu = savedInstanceState.getString("Menu").intern();
		InitText();
	}

	private void InitText() {
		FontSize = Function.GetFontSize(this);
		// For example, pos 0 with "Main" plays ziaratname, while pos 0 or 1 with "SubMenuGanjine"
		// plays one of the other two clips. The title is set only in the branch without audio.
		if (pos == 0 && Menu == "Main") {
			mpInit(R.raw.ziaratname);
		} else if (pos == 0 && Menu == "SubMenuGanjine") {
			mpInit(R.raw.lel_maali);
		} else if (pos == 1 && Menu == "SubMenuGanjine") {
			mpInit(R.raw.mirdamad_shahadat);
		} else {
			removeMediaPlayer();
			setTitleText();
		}
		setContentText();
	}

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			updateProgressBar();
		}
	};

	/**
	 * Reschedules itself only while playing, so the loop stops by itself after a pause or at the
	 * end of the clip.
	 */
	public void updateProgressBar() {
		seekBar.setProgress(mediaPlayer.getCurrentPosition());
		if (mediaPlayer.isPlaying())
			mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	private void seekChanged(View v) {
		SeekBar sb = (SeekBar) v;
		// The bar's maximum is the clip duration, so its progress is a position in milliseconds.
		mediaPlayer.seekTo(sb.getProgress());
	}

	private void killMediaPlayer() {
		// Removing the pending update first keeps it from running against a released player.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		killMediaPlayer();
	}

	private void mpInit(int resid) {
		// The screen is held in portrait while the player is shown.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mediaPlayer = MediaPlayer.create(this, resid);
		buttonPlayStop = (ImageView) this.findViewById(R.id.ButtonPlayStop);
		buttonPlayStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnClicked();
			}
		});
		seekBar = (SeekBar) findViewById(R.id.SeekBar01);
		// For a 90 s clip the maximum becomes 90000, so one unit of progress is one millisecond.
		seekBar.setMax(mediaPlayer.getDuration());
		// Progress is 0 on a fresh view. After a resume the bar keeps its last progress, so the
		// new player starts from where the bar stood.
		mediaPlayer.seekTo(seekBar.getProgress());
		buttonPlayStop.setImageResource(R.drawable.mp_play);
		seekBar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				seekChanged(v);
				// Returning false lets the SeekBar handle the touch too, so its thumb still moves.
				return false;
			}
		});
		// At the end of the clip the button shows play again, and both the bar and the player go
		// back to the start.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				buttonPlayStop.setImageResource(R.drawable.mp_play);
				seekBar.setProgress(0);
				mediaPlayer.seekTo(0);
			}
		});
	}

	/**
	 * Starting the player also calls updateProgressBar, which begins the 100 ms polling loop.
	 * Pausing ends that loop on its next check.
	 */
	private void btnClicked() {
		try {
			if (mediaPlayer.isPlaying()) {
				if (mediaPlayer != null) {
					mediaPlayer.pause();
					buttonPlayStop.setImageResource(R.drawable.mp_play);
				}
			} else {
				if (mediaPlayer != null) {
					mediaPlayer.start();
					updateProgressBar();
					buttonPlayStop.setImageResource(R.drawable.mp_pause);
				}
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void removeMediaPlayer() {
		LinearLayout mp = (LinearLayout) this.findViewById(R.id.mediaplayer);
		// GONE also removes the layout's space, so the text fills the screen.
		mp.setVisibility(View.GONE);
	}

	private void setTitleText() {
		String contentTitle = getIntent().getStringExtra("title");

		TextViewPlus txtTitle = (TextViewPlus) findViewById(R.id.contenttitle);
		txtTitle.setText(contentTitle);
		txtTitle.setTextSize(FontSize);

	}

	private void setContentText() {
		if (Menu == "Main")
			contenttext = getResources().getStringArray(R.array.contenttext);
		else if (Menu == "SubMenuGanjine")
			contenttext = getResources().getStringArray(
					R.array.submenucontenttext);

		String contentText = PersianReshape.reshape_valdavio(contenttext[pos]);
		TextView txtContent = (TextView) findViewById(R.id.contenttext);
		txtContent.setText(Html.fromHtml(contentText));
		// ScrollingMovementMethod lets long text scroll inside the TextView.
		txtContent.setMovementMethod(new ScrollingMovementMethod());
		txtContent.setTextSize(FontSize);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore Menu after the system recreates this screen.
		outState.putString("Menu", Menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Releases the old player before InitText creates another, so only one player is held at a
		// time.
		killMediaPlayer();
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
			Intent settingIntent = new Intent(Content.this, Setting.class);
			// Setting is opened on top of this screen, and onResume applies its changes on return.
			startActivity(settingIntent);
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

}
