/*
 * Stores and reads rows of the articles table through DBHelper's shared static database, so
 * DBHelper.init must have run before any call.
 */
package com.cylafen.rss.db;

import android.content.ContentValues;

import com.cylafen.rss.models.Article;

/**
 * The fetched articles, in the database that DBHelper opened.
 */
public class ArticlesHelper {

	/**
	 * A null title is matched with IS NULL, so an article without a title still counts as
	 * existing.
	 */
	public boolean isExistsArticle(String title) {
		return DBHelper.find(DBHelper.TABLE_ARTICLES, "title", title) != null;
	}

	public void addArticle(Article article) {
		DBHelper.insert(DBHelper.TABLE_ARTICLES, article);
	}

	public void changeArticleReadStatus(int id) {
		ContentValues values = new ContentValues();
		values.put("unread", "read");
		// Only the unread column changes; an id with no row updates nothing.
		DBHelper.db.update(DBHelper.TABLE_ARTICLES, values, "_id = ?", new String[]{String.valueOf(id)});
	}

	public Article getArticleById(int id) {
		return DBHelper.find(DBHelper.TABLE_ARTICLES, "_id", String.valueOf(id));
	}
}
