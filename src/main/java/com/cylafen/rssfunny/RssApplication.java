package com.cylafen.rssfunny;

import android.app.Application;

import com.cylafen.rss.db.DBHelper;

/**
 * Opens the database when the app's process starts, so that the helpers reach it from any screen
 * or thread.
 */
public class RssApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		DBHelper.init(this);
	}
}
