package com.cylafen.rss.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cylafen.rss.models.Article;

/**
 * Opens the app's database once for the whole process; ArticlesHelper and FavsHelper share it.
 * Both tables hold articles, numbered by _id from 1 in the order stored.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "rss.db";
	private static final int DATABASE_VERSION = 1;
	static final String TABLE_ARTICLES = "articles";
	static final String TABLE_FAVS = "favs";
	private static final String[] COLUMNS = {"title", "description", "pubDate", "content", "url", "feedUrl", "unread"};
	static SQLiteDatabase db;

	private DBHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/** Called when the app's process starts. */
	public static void init(Context ctx) {
		db = new DBHelper(ctx).getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for(String table : new String[]{TABLE_ARTICLES, TABLE_FAVS}) {
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ String.join(" TEXT, ", COLUMNS) + " TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	static void insert(String table, Article article) {
		ContentValues values = new ContentValues();
		String[] fields = {article.title, article.description, article.pubDate, article.content,
				article.url, article.feedUrl, article.unread};
		for(int i = 0; i < COLUMNS.length; i++) values.put(COLUMNS[i], fields[i]);
		db.insert(table, null, values);
	}

	/** The first article of table whose column equals value (is NULL for null), or null when there is none. */
	static Article find(String table, String column, String value) {
		Cursor c = value == null
				? db.query(table, COLUMNS, column + " IS NULL", null, null, null, "_id", "1")
				: db.query(table, COLUMNS, column + " = ?", new String[]{value}, null, null, "_id", "1");
		try {
			if(!c.moveToFirst()) return null;
			Article article = new Article();
			article.title = c.getString(0);
			article.description = c.getString(1);
			article.pubDate = c.getString(2);
			article.content = c.getString(3);
			article.url = c.getString(4);
			article.feedUrl = c.getString(5);
			article.unread = c.getString(6);
			return article;
		} finally {
			c.close();
		}
	}
}
