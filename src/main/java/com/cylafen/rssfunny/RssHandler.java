package com.cylafen.rssfunny;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cylafen.rss.db.ArticlesHelper;
import com.cylafen.rss.models.Article;
import com.cylafen.rss.models.Feed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that downloads a feed, gathers each element's text in builder, and stores every item
 * as an Article tagged with the feed URL.
 */
public class RssHandler extends DefaultHandler {
	/** Used to write out our string  */
	private StringBuilder builder;

	/** The current feed that we are parsing */
	private Feed currentFeed = new Feed();

	/** The current article that we are parsing */
	private Article currentArticle;

	/** The total number of articles added during this parse */
	private int articlesAdded = 0;

	/** The feed URL string */
	private String currentFeedURL = "";

	// Static vars
	public static final String AUTHORITY = "com.cylafen.rssenglish";
	private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");

	public int downLoadFileSize = 0;
	public int fileSize;
	private Handler mainThreadHandler;
	private Context context;
	public String currentEncoding;
	private static final String DEFAULT_ENCODING = "utf-8";

	public RssHandler(Handler handler, Context ctx){
		this.mainThreadHandler = handler;
		this.context = ctx;
	}
	public void setCurrentEncoding(String encode) {
		this.currentEncoding = encode;
	}
	@Override
	public void startElement(String uri, String name, String qName, Attributes atts)
	throws SAXException {
		super.startElement(uri, name, qName, atts);
		// Until the first item starts, currentArticle is null, so the channel's own title,
		// description and link are not recorded.
		if(name.equals("item")) currentArticle = new Article();
	}

	@Override
	public void endElement(String uri, String name, String qName)
	throws SAXException {
		super.endElement(uri, name, qName);


		if(currentArticle != null) {
			// Fields are matched on the local name, except content, which is matched on the
			// qualified name's prefix, so "content:encoded" is caught.
			if(name.equalsIgnoreCase("title")) currentArticle.title = builder.toString().trim();
			else if(name.equalsIgnoreCase("description")) currentArticle.description = builder.toString().trim();
			else if(name.equalsIgnoreCase("pubDate")) currentArticle.pubDate = builder.toString().trim();
			else if(qName.startsWith("content")) currentArticle.content = builder.toString().trim();
			else if(name.equalsIgnoreCase("link")) currentArticle.url = builder.toString().trim();
			else if(name.equalsIgnoreCase("item")) {
				// A closed item is stored as unread unless an article with the same title already
				// exists; duplicates by title are skipped.
				currentArticle.feedUrl = currentFeedURL;
				currentArticle.unread = "unread";
				ArticlesHelper aHelper = new ArticlesHelper();
				if(!aHelper.isExistsArticle(currentArticle.title)) {
					Log.v("TRANSLATE", String.valueOf(currentArticle.title));
					aHelper.addArticle(currentArticle);
				}
			}
		}

		// This should be OK since no overlapping tags are allowed
		
		builder.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Created per document; characters() and endElement() both need it.
		builder = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {
		try {
			super.characters(ch, start, length);
			// The parser may deliver one element's text in several chunks, so they are appended
			// here and read whole in endElement.
			builder.append(ch, start, length);
		} catch(Exception e) {}
	}

	public void createFeed(Context ctx, URL feedUrl){
	}

	/**
	 * Run this Method in another Thread
	 * Parse the Articles and add to Articles Table
	 */
	public void updateArticles(String feedUrl) {
		try {
			// set current parsing url
			currentFeedURL = feedUrl;

			// Get a SAXParser from the SAXPArserFactory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// startElement and endElement match on the local name, which only a namespace-aware
			// parser fills in.
			spf.setNamespaceAware(true);

			SAXParser sp = spf.newSAXParser();

			// Get the XMLReader of the SAXParser we created
			XMLReader xr = sp.getXMLReader();

			// do not resolve external entities from the downloaded feed
			try {
				// A parser that does not support a feature throws a SAXException subclass; that is
				// ignored and parsing goes on.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch(SAXException e) {}

			// Use this handler as the XML-Reader's ContentHandler
			xr.setContentHandler(this);

			// Falls back to UTF-8 when no encoding was set. The bytes are decoded here, and a
			// Reader is passed to the parser, so the XML prolog's encoding is not used for
			// decoding.
			if(currentEncoding == null) currentEncoding = DEFAULT_ENCODING;
			InputStream in = new URL(feedUrl).openStream();
			byte[] contentByte = readInput(in);
			
			String content = new String(contentByte, currentEncoding);
			InputSource is = new InputSource(new StringReader(content));
			is.setEncoding(currentEncoding);
			xr.parse(is);
		}catch(Exception e) {
			// Any failure sends what=2 to the main thread; articles stored before the error stay
			// stored.
			Log.v("TRANSLATE", e.toString());
			Message msg = Message.obtain();
			msg.what = 2;
			mainThreadHandler.sendMessage(msg);
		}
	}

	public String downLoadFile(String url)
			throws IOException {
		InputStream is;
		String str = "";

		URL mURL = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();

		// download starts here, page size; progress counts this download's bytes only
		fileSize = conn.getContentLength();
		downLoadFileSize = 0;
		is = conn.getInputStream();

		try {
			// getContentLength returns -1 when the length is unknown; progress divides by fileSize, so
			// zero or unknown sizes are rejected.
			if (fileSize <= 0) {
			    throw new RuntimeException("Unknow file size");
			}

			BufferedInputStream bis = new BufferedInputStream(//add buffer
			        is);

			ByteArrayBuffer bab = new ByteArrayBuffer(1024);
			int current = 0;

			while ((current = bis.read()) != -1) {
			    // one byte read; progress is reported as a percentage of fileSize
			    downLoadFileSize = downLoadFileSize + 1;

			    Message msg = Message.obtain();
			    msg.what = 1;
			    // Progress is sent as a percentage string, e.g. 250 of 1000 bytes gives "25"; one
			    // message is sent per byte read.
			    msg.obj = String.valueOf(downLoadFileSize * 100 / fileSize);
			    mainThreadHandler.sendMessage(msg);
			    bab.append((byte) current);
			}
			// Always decoded as UTF-8, whatever currentEncoding holds.
			str += EncodingUtils.getString(bab.toByteArray(), "UTF-8");
			bis.close();//input stream close
			is.close();
			return str;
		} finally {
			// also closed when the size is unknown or a read fails
			is.close();
		}
	}

	/**
	 * Opens the favicon URL. The icon is not stored, so this always
	 * returns false.
	 *
	 * @param id      The favicon's feed's ID
	 * @param iconUrl The URL to the image
	 *
	 * @return always false
	 *
	 * @throws java.net.MalformedURLException if iconUrl is not a valid URL.
	 */
	public boolean updateFavicon(long id, String iconUrl) throws MalformedURLException {
		return updateFavicon(id, new URL(iconUrl));
	}

	/**
	 * Opens the favicon URL. The icon is not stored, so this always
	 * returns false.
	 *
	 * @param id      The favicon's feed's ID
	 * @param iconURL The URL to the image
	 *
	 * @return always false
	 */
	private boolean updateFavicon(long id, URL iconURL) {
		try {
			iconURL.openStream().close();
		} catch(Exception e) {
		}

		return false;
	}

	/**
	 * Given the source input stream of a url, return the contents
	 * as a byte array.
	 *
	 * @param in  The input stream to consume
	 *
	 * @return the content result
	 *
	 * @throws java.io.IOException if anything bad happens
	 */
	public static byte[] readInput(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Reads until end of stream. The caller's stream is closed here too, also when a read fails.
		try {
			while((len = in.read(buffer)) > 0) {
			    out.write(buffer, 0, len);
			}
			out.close();
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
	public static InputStream getStringStream(String sInputString){
		ByteArrayInputStream tInputStringStream = null;
		// Returns null for null, empty or whitespace-only input; getBytes uses the platform
		// default charset.
		if (sInputString != null && !sInputString.trim().equals("")){
			tInputStringStream = new ByteArrayInputStream(sInputString.getBytes());
		}
		return tInputStringStream;
	}

}
