/*
 * Preference screen that loads its items from the preference_more XML resource when the
 * two-argument onCreate is called.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceActivity;

import moe.telnefen.bulumanga.v4.R;

/**
 * 更多
 * MainMoreStorage
 */
public class MainMoreStorageActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		addPreferencesFromResource(R.xml.preference_more);
	}
}
