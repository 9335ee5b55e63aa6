package valdavio.emammusa;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, under Robolectric, and prints the titles of the main list:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// setup runs create, start and resume, as a launch does.
		EmamMusayeKazem main = Robolectric.buildActivity(EmamMusayeKazem.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.mainlist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Prints the reshaped titles the adapter holds. With no assertion, this fails only if
			// start-up throws.
			System.out.println(list.getAdapter().getItem(i));
		}
	}
}
