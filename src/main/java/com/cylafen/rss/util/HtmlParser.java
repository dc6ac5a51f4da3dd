package com.cylafen.rss.util;

/**
 * Prepares an article's HTML for the WebView: the body's text colour and font size are set, and
 * images are dropped unless they are to be displayed.
 */
public class HtmlParser {
	private String color;
	private String fontSize;
	private boolean displayImage;

	public HtmlParser(String color, String fontSize, boolean displayImage) {
		this.color = color;
		this.fontSize = fontSize;
		this.displayImage = displayImage;
	}

	public String parseHtml(String html) {
		if(!displayImage) html = html.replaceAll("(?i)<img\\b[^>]*>", "");
		return html.replaceFirst("(?i)<body\\b", "<body style=\"color:" + color + ";font-size:" + fontSize + "\"");
	}
}
