package com.cylafen.rssfunny;

import android.app.Activity;
import android.widget.LinearLayout;

import com.cylafen.rss.util.Config;

/**
 * Base of the app's screens: holds their settings and the ad area of their layout.
 */
public class BaseActivity extends Activity {
	protected Config config;

	/**
	 * Looks up the layout's adLayout container. No ad service is part of this app, so it stays
	 * empty.
	 */
	protected void initAdLayout() {
		LinearLayout adLayout = findViewById(R.id.adLayout);
	}
}
