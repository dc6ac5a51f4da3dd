/*
 * Checks ShowActivity against articles fetched from the test feed before each test. It covers the
 * title, date, page header, shortened back label, link text and WebView HTML, and the read mark.
 * It also covers the font-size panel, adding a favourite, opening the link and the picture
 * setting. The picture setting is changed through SettingActivity's preference list.
 */
package com.cylafen.rssfunny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.rss.db.ArticlesHelper;
import com.cylafen.rss.db.FavsHelper;

import java.net.URLDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {
	private static final String FIRST_HTML = "<p>First <b>content</b></p><img src=\"http://localhost/a.png\">";

	@Before
	public void fetchFeed() {
		// Stores the feed's three items as articles 1 to 3 before each test.
		new RssHandler(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication())
				.updateArticles(getClass().getResource("/feed.xml").toString());
	}

	/** Starts the screen with the Intent that the article list sends. */
	private ShowActivity show(int id, String feedTitle) {
		// K_ROW_INDEX is set to the id and K_DATA_COUNT to 2, so article 1 shows the header "1/2".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class)
				.putExtra("K_ARTICLE_ID", id).putExtra("K_FEED_TITLE", feedTitle)
				.putExtra("K_ROW_INDEX", id).putExtra("K_DATA_COUNT", 2);
		return Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String html(Activity activity) throws Exception {
		WebView wvArticle = activity.findViewById(R.id.wvArticle);
		// The WebView's last loaded data is URL-decoded as UTF-8 before it is compared.
		return URLDecoder.decode(shadowOf(wvArticle).getLastLoadData().data, "UTF-8");
	}

	@Test
	public void showsArticleAndMarksItRead() throws Exception {
		ShowActivity activity = show(1, "Funny News Daily");
		assertEquals("First story", text(activity, R.id.tvATtitle));
		// The feed's "Mon, 01 Jan 2024 10:00:00 GMT" plus eight hours in GMT+8 gives 18:00.
		assertEquals("2024-01-01 18:00", text(activity, R.id.tvADate));
		assertEquals("1/2", text(activity, R.id.tvPageHeader));
		// "Funny News Daily" has 16 characters. It is cut to its first 10, "Funny News", followed
		// by "...".
		assertEquals("Funny News...", text(activity, R.id.btnBack));
		assertEquals("Funny News Daily:http://localhost/1", text(activity, R.id.btnLink));
		// The content is wrapped in a body styled with the default colour #000000 and an 18px
		// font.
		assertEquals("<body style=\"color:#000000;font-size:18px\">" + FIRST_HTML + "</body>", html(activity));
		// Showing the article stores "read" in its unread column.
		assertEquals("read", new ArticlesHelper().getArticleById(1).unread);

		// without content the description is shown; without a feed title the back button says s_return
		activity = show(2, null);
		assertEquals(activity.getString(R.string.s_return), text(activity, R.id.btnBack));
		// The escaped "&amp;" in the description reaches the HTML unchanged.
		assertEquals("<body style=\"color:#000000;font-size:18px\">Second <i>description</i> &amp; more</body>",
				html(activity));
	}

	@Test
	public void backFinishes() {
		ShowActivity activity = show(1, "News");
		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fontSizeStepsAndIsKept() throws Exception {
		ShowActivity activity = show(1, "News");
		View panel = activity.findViewById(R.id.layoutFontSize);
		// The font panel starts hidden, and btnShowFont toggles it.
		assertEquals(View.GONE, panel.getVisibility());
		activity.findViewById(R.id.btnShowFont).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		activity.findViewById(R.id.btnLargeFont).performClick();
		// One step larger turns 18px into 20px.
		assertTrue(html(activity).contains("font-size:20px"));
		// A newly opened screen also uses 20px, so the size is kept beyond this activity.
		assertTrue(html(show(2, "News")).contains("font-size:20px"));
		activity.findViewById(R.id.btnSmallFont).performClick();
		activity.findViewById(R.id.btnSmallFont).performClick();
		// Two steps smaller from 20px give 16px, so each step is 2px.
		assertTrue(html(activity).contains("font-size:16px"));
		activity.findViewById(R.id.btnShowFont).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void addsFavouriteOnce() {
		ShowActivity activity = show(1, "News");
		activity.findViewById(R.id.btnAddFav).performClick();
		assertEquals(activity.getString(R.string.s_success_add_favor), ShadowToast.getTextOfLatestToast());
		assertEquals("First story", new FavsHelper().getArticleByURL("http://localhost/1").title);
		activity.findViewById(R.id.btnAddFav).performClick();
		// The second click finds the URL already in favourites and adds nothing.
		assertEquals(activity.getString(R.string.s_is_favor_exits), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linkOpensOriginal() {
		ShowActivity activity = show(2, "News");
		activity.findViewById(R.id.btnLink).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://localhost/2", started.getDataString());
	}

	@Test
	public void pictureSettingHidesAndShowsImages() throws Exception {
		ListView preferences = Robolectric.setupActivity(SettingActivity.class).getListView();
		// Clicking the first preference turns images off, and clicking it again turns them back
		// on.
		preferences.performItemClick(null, 0, 0);
		assertFalse(html(show(1, "News")).contains("<img"));
		preferences.performItemClick(null, 0, 0);
		assertTrue(html(show(1, "News")).contains(FIRST_HTML));
	}
}
