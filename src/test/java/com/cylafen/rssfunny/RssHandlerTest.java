/*
 * Tests RssHandler under Robolectric. Fetching a feed stores each item once, an unreadable feed
 * sends a message with what 2, and a download reports progress as messages with what 1. Messages
 * go to a main-looper handler that records them as "what:obj". Tests check the list only after
 * idling the looper.
 */
package com.cylafen.rssfunny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cylafen.rss.db.ArticlesHelper;
import com.cylafen.rss.models.Article;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RssHandlerTest {
	/**
	 * JUnit makes a new instance for each test, so this list starts empty in every test.
	 */
	private final List<String> messages = new ArrayList<>();
	private final RssHandler rssHandler = new RssHandler(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.what + ":" + msg.obj);
		}
	}, RuntimeEnvironment.getApplication());

	@Test
	public void updateArticlesStoresEachItemOnce() {
		String feedUrl = getClass().getResource("/feed.xml").toString();
		rssHandler.updateArticles(feedUrl);
		// The second fetch of the same feed must add no rows, so ids stop at 3.
		rssHandler.updateArticles(feedUrl);

		ArticlesHelper helper = new ArticlesHelper();
		Article first = helper.getArticleById(1);
		assertEquals("First story", first.title);
		assertEquals("First description", first.description);
		assertEquals("Mon, 01 Jan 2024 10:00:00 GMT", first.pubDate);
		assertEquals("<p>First <b>content</b></p><img src=\"http://localhost/a.png\">", first.content);
		assertEquals("http://localhost/1", first.url);
		assertEquals(feedUrl, first.feedUrl);
		assertEquals("unread", first.unread);
		Article second = helper.getArticleById(2);
		assertEquals("Second story", second.title);
		// An item without content keeps content NULL rather than an empty string.
		assertNull(second.content);
		assertEquals("unread", second.unread);
		// an item without a title is stored too, also once
		assertEquals("Untitled description", helper.getArticleById(3).description);
		// Three items in the feed give ids 1 to 3, so id 4 finds no row.
		assertNull(helper.getArticleById(4));
	}

	@Test
	public void unreadableFeedSendsWhat2() {
		rssHandler.updateArticles("file:///no/such/feed.xml");
		// The failure message is queued on the main looper and is recorded only when it is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("2:null"), messages);
	}

	@Test
	public void downLoadFileReportsProgressAndNeedsALength() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "body".getBytes();
			// "/sized" sends a Content-Length of 4. Any other path sends 0, which HttpServer uses
			// for a chunked body with no stated length.
			exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/sized") ? body.length : 0);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertEquals("body", rssHandler.downLoadFile(base + "/sized"));
			shadowOf(Looper.getMainLooper()).idle();
			// The 4-byte body gives four progress messages, from 25 up to 100.
			assertEquals(List.of("1:25", "1:50", "1:75", "1:100"), messages);
			// a second download counts from zero again
			messages.clear();
			rssHandler.downLoadFile(base + "/sized");
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(List.of("1:25", "1:50", "1:75", "1:100"), messages);
			try {
				rssHandler.downLoadFile(base + "/chunked");
				fail();
			} catch(RuntimeException e) {
				// The message text is compared as thrown, spelling included.
				assertEquals("Unknow file size", e.getMessage());
			}
		} finally {
			server.stop(0);
		}
	}
}
