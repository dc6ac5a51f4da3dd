/*
 * Wraps the app's default SharedPreferences to read string and boolean settings and to write
 * strings; each init call makes a new wrapper around that store.
 */
package com.cylafen.rss.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences that SettingActivity writes too.
 */
public class Config {
	private SharedPreferences prefs;

	private Config(Context ctx) {
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static Config init(Context ctx) {
		return new Config(ctx);
	}

	public String getCon(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public boolean getCon(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void setCon(String key, String value) {
		// commit writes synchronously, so the value is stored before setCon returns.
		prefs.edit().putString(key, value).commit();
	}
}
