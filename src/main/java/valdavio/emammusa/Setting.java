package valdavio.emammusa;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits "fontsize", read by Function.GetFontSize, and "updatechecker", read by
 * EmamMusayeKazem.UpdateChecking.
 */
public class Setting extends PreferenceActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tests expect "fontsize" to default to "16" and "updatechecker" to default to
		// checked.
		addPreferencesFromResource(R.xml.setting);
	}
}
