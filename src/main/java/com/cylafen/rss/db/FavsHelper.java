package com.cylafen.rss.db;

import com.cylafen.rss.models.Article;

/**
 * The favourite articles, in the database that DBHelper opened.
 */
public class FavsHelper {

	public void addFav(Article article) {
		DBHelper.insert(DBHelper.TABLE_FAVS, article);
	}

	public Article getArticleByURL(String url) {
		return DBHelper.find(DBHelper.TABLE_FAVS, "url", url);
	}
}
