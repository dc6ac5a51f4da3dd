package com.cylafen.rss.models;

/**
 * One stored feed item; unread holds "unread" until the article is shown.
 */
public class Article {
	public String title;
	public String description;
	public String pubDate;
	public String content;
	public String url;
	public String feedUrl;
	public String unread;
}
