/*
 * Runs the fetch-and-show path once under Robolectric, driven by system properties. The feed named
 * by -Dfeed is stored in the articles table. ShowActivity then opens article -Darticle (default 1)
 * with the feed title from -Dtitle. It prints the screen's texts and its loaded HTML.
 */
package com.cylafen.rssfunny;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric (see README): fetches -Dfeed as the feed list does,
 * opens article -Darticle (1 by default) as the article list does, and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// RssHandler sends what 2 when the feed cannot be read, as RssHandlerTest checks.
				if(msg.what == 2) System.out.println("The feed could not be read.");
			}
		};
		new RssHandler(handler, context).updateArticles(System.getProperty("feed"));
		// Idling delivers any queued failure message before the screen is built.
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = new Intent(context, ShowActivity.class)
				.putExtra("K_ARTICLE_ID", Integer.parseInt(System.getProperty("article", "1")))
				.putExtra("K_FEED_TITLE", System.getProperty("title"));
		ShowActivity activity = Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
		// labels and views are read in pairs by index, so both arrays must stay the same length
		// and order.
		String[] labels = {"Title", "Date", "Page", "Back", "Link"};
		int[] views = {R.id.tvATtitle, R.id.tvADate, R.id.tvPageHeader, R.id.btnBack, R.id.btnLink};
		for(int i = 0; i < views.length; i++)
			System.out.println(labels[i] + ": " + ((TextView) activity.findViewById(views[i])).getText());
		WebView wvArticle = activity.findViewById(R.id.wvArticle);
		// Skipped when the WebView has loaded no data.
		if(shadowOf(wvArticle).getLastLoadData() != null)
			System.out.println("Content: " + URLDecoder.decode(shadowOf(wvArticle).getLastLoadData().data, "UTF-8"));
	}
}
