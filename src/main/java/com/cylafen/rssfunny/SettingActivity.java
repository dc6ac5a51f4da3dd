/*
 * Shows the app's settings screen, built from the rss_pref preference XML resource.
 */
package com.cylafen.rssfunny;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.rss_pref);
	}
}
