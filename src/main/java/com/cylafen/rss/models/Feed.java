package com.cylafen.rss.models;

/**
 * A subscribed feed; RssHandler only creates one.
 */
public class Feed {
}
