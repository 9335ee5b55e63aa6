/*
 * Robolectric tests that open the app's screens through their list rows and compare what they show
 * with the resource arrays run through PersianReshape, and through Html.fromHtml where the text is
 * HTML. Before each test the media provider logs every source MediaPlayer is given and reports
 * 1050 ms for each, then the main screen is built. open clicks a row, asserts that the next
 * started intent names the expected class and builds that activity from it, so a test can walk
 * main list, submenu and page in turn.
 */
package valdavio.emammusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * JUnit makes a new instance for each test, so this list starts empty each time; its last
	 * entry is the audio the newest page loaded.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();
	private ActivityController<EmamMusayeKazem> main;

	@Before
	public void startApp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// The end falls between two ticks of the seek bar, as it does on a device: Robolectric
			// reports a pending seek's old position, which a tick on the end itself would show.
			return new MediaInfo(1050, 0);
		});
		main = Robolectric.buildActivity(EmamMusayeKazem.class).setup();
	}

	/** Clicks a row of the activity's list and launches what it starts. */
	private <T extends Activity> T open(Activity from, int listId, int position, Class<T> screen) {
		shadowOf((ListView) from.findViewById(listId)).performItemClick(position);
		// getNextStartedActivity takes the intent off the queue, so each click is checked against
		// its own intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private float rowSize(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		// getView with no convertView builds a fresh row through MainListAdapter. getTextSize is
		// in pixels, so comparing it with the sp value from settings counts on a scale of 1.
		return ((TextView) list.getAdapter().getView(0, null, list)).getTextSize();
	}

	/** What Robolectric's MediaPlayer.create plays for a raw resource. */
	private DataSource audio(int raw) {
		return DataSource.toDataSource("android.resource://valdavio.emammusa/" + raw);
	}

	private String[] array(int id) {
		return main.get().getResources().getStringArray(id);
	}

	@Test
	public void mainListShowsReshapedTitlesAtTheSetFontSize() {
		// The main screen from startApp already read the default size, so the setting is committed
		// first and the screen rebuilt.
		PreferenceManager.getDefaultSharedPreferences(main.get()).edit()
				.putString("fontsize", "20").commit();
		main = Robolectric.buildActivity(EmamMusayeKazem.class).setup();
		ListView list = (ListView) main.get().findViewById(R.id.mainlist);
		String[] titles = array(R.array.menutext);
		assertEquals(14, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(PersianReshape.reshape_valdavio(titles[i]), list.getAdapter().getItem(i));
		}
		// Guards the loop above: had reshaping left the titles unchanged, that loop would pass
		// trivially.
		assertNotEquals(titles[0], list.getAdapter().getItem(0));
		assertEquals(20f, rowSize(main.get(), R.id.mainlist), 0);
	}

	@Test
	public void audioPagePlaysPausesAndResetsAtTheEnd() {
		Content page = open(main.get(), R.id.mainlist, 0, Content.class);
		ImageView button = (ImageView) page.findViewById(R.id.ButtonPlayStop);
		SeekBar bar = (SeekBar) page.findViewById(R.id.SeekBar01);
		assertEquals(View.VISIBLE, page.findViewById(R.id.mediaplayer).getVisibility());
		assertEquals(audio(R.raw.ziaratname), played.get(played.size() - 1));

		button.performClick();
		assertEquals(R.drawable.mp_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// In simulated time, 400 ms of playing should move the bar to at least 300, leaving room
		// for ticks that fall short.
		int progress = bar.getProgress();
		assertTrue(progress >= 300);

		button.performClick();
		assertEquals(R.drawable.mp_play, shadowOf(button.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(progress, bar.getProgress());

		// Resumed at about 400, playback reaches the 1050 ms end within the next 1000 ms, so the
		// bar must be back at 0 and the button on play.
		button.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(0, bar.getProgress());
		assertEquals(R.drawable.mp_play, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void textPageShowsItsTitleAndTextWithoutPlayer() {
		Content page = open(main.get(), R.id.mainlist, 3, Content.class);
		assertEquals(View.GONE, page.findViewById(R.id.mediaplayer).getVisibility());
		assertEquals(PersianReshape.reshape_valdavio(array(R.array.menutext)[3]),
				text(page, R.id.contenttitle));
		String shown = text(page, R.id.contenttext);
		assertEquals(Html.fromHtml(PersianReshape.reshape_valdavio(array(R.array.contenttext)[3]))
				.toString(), shown);
		// Persian digits here show the text went through reshape_valdavio, not reshape.
		assertTrue(shown.contains("۳۵"));
	}

	@Test
	public void treasuryItemOpensItsAudioPage() {
		SubMenu treasury = open(main.get(), R.id.mainlist, 11, SubMenu.class);
		ListView list = (ListView) treasury.findViewById(R.id.submenulist);
		// Row 11 of the main list is the treasury, and it holds two items.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(PersianReshape.reshape_valdavio(array(R.array.submenutext)[1]),
				list.getAdapter().getItem(1));

		Content page = open(treasury, R.id.submenulist, 1, Content.class);
		assertEquals(View.VISIBLE, page.findViewById(R.id.mediaplayer).getVisibility());
		assertEquals(audio(R.raw.mirdamad_shahadat), played.get(played.size() - 1));
		assertEquals(Html.fromHtml(PersianReshape.reshape_valdavio(
				array(R.array.submenucontenttext)[1])).toString(), text(page, R.id.contenttext));
	}

	@Test
	public void aboutShowsTitleAndSixFields() {
		About about = open(main.get(), R.id.mainlist, 12, About.class);
		String[] fields = array(R.array.contenttext);
		assertEquals(PersianReshape.reshape_valdavio(array(R.array.menutext)[12]),
				text(about, R.id.abttitle));
		int[] views = { R.id.abtcontenttitle, R.id.abttext, R.id.abtsuntext,
				R.id.abtsuntitletext, R.id.abttextproducer, R.id.abttextz };
		for (int i = 0; i < views.length; i++) {
			// Views map to contenttext 12 to 17 in order, but the third, abtsuntext, takes entry
			// 14 through plain reshape, so its digits stay Latin, which the 1.0 check below relies
			// on.
			String field = i == 2 ? PersianReshape.reshape(fields[14])
					: PersianReshape.reshape_valdavio(fields[12 + i]);
			assertEquals(Html.fromHtml(field).toString(), text(about, views[i]));
		}
		assertTrue(text(about, R.id.abtsuntext).contains("1.0"));
	}

	@Test
	public void optionMenuAndLastRowOpenSetting() {
		shadowOf(main.get()).clickMenuItem(R.id.optionmenu_setting);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Setting.class.getName(), intent.getComponent().getClassName());
		Setting setting = Robolectric.buildActivity(Setting.class, intent).setup().get();
		// With nothing stored yet, the preferences show their defaults: size 16 and the checker
		// on.
		assertEquals("16", ((ListPreference) setting.findPreference("fontsize")).getValue());
		assertTrue(((CheckBoxPreference) setting.findPreference("updatechecker")).isChecked());

		// Row 13, the last of the 14, opens the same Setting screen.
		open(main.get(), R.id.mainlist, 13, Setting.class);
	}

	@Test
	public void fontSizeChangedWhileAwayShowsOnResume() {
		// The size is changed between pause and resume, so only a re-read on resume can make the
		// rows 24.
		main.pause();
		PreferenceManager.getDefaultSharedPreferences(main.get()).edit()
				.putString("fontsize", "24").commit();
		main.resume();
		assertEquals(24f, rowSize(main.get(), R.id.mainlist), 0);
	}

	@Test
	public void pagesComeBackAfterTheProcessIsKilled() {
		// Both intents are taken while the main screen's clicks have set its statics; the statics
		// are cleared further down.
		shadowOf((ListView) main.get().findViewById(R.id.mainlist)).performItemClick(12);
		Intent aboutIntent = shadowOf(main.get()).getNextStartedActivity();
		shadowOf((ListView) main.get().findViewById(R.id.mainlist)).performItemClick(3);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		Bundle saved = new Bundle();
		// The bundle Content saves holds its Menu under "Menu"; the page rebuilt from it must show
		// the title and text of row 3 with the statics gone.
		Robolectric.buildActivity(Content.class, intent).setup().saveInstanceState(saved);
		// A new process gets a copy of the saved string, and none of the statics that the main
		// screen and its clicks set.
		saved.putString("Menu", new String(saved.getString("Menu")));
		Content.Menu = null;
		EmamMusayeKazem.contenttitle = null;

		Content page = Robolectric.buildActivity(Content.class, intent).setup(saved).get();
		String[] titles = array(R.array.menutext);
		assertEquals(PersianReshape.reshape_valdavio(titles[3]), text(page, R.id.contenttitle));
		assertTrue(text(page, R.id.contenttext).contains("۳۵"));
		// About is rebuilt with contenttitle null and must still show row 12's title.
		About about = Robolectric.buildActivity(About.class, aboutIntent).setup().get();
		assertEquals(PersianReshape.reshape_valdavio(titles[12]), text(about, R.id.abttitle));
	}
}
