/*
 * Wraps one SQLite table of favorite tracks created through a nested SQLiteOpenHelper. open must
 * be called before any insert, delete or query, because db is only assigned there, and close
 * releases the helper's database. Rows are found and removed by the title column.
 */
package com.calvilix.androidMusicAppHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favorite tracks, kept in SQLite and keyed by the track's title.
 */
public class FavoritesDBAdapter {

		private static final String DATABASE_NAME = "favorites.db";
		private static final int DATABASE_VERSION = 1;
		private static final String TABLE = "favorites";
		/**
		 * title has no UNIQUE constraint, so inserting an existing title adds a second row, and
		 * deleteRecord removes every row with that title.
		 */
		private static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title TEXT NOT NULL, artist TEXT, track_title TEXT, cover_art_s TEXT, cover_art_m TEXT, "
				+ "cover_art_L TEXT, preview TEXT, release TEXT, explicit INTEGER)";

		private final DatabaseHelper helper;
		private SQLiteDatabase db;

		public FavoritesDBAdapter(Context context) {
			helper = new DatabaseHelper(context);
		}

		public FavoritesDBAdapter open() {
			// getWritableDatabase creates the table through onCreate on first use.
			db = helper.getWritableDatabase();
			return this;
		}

		public void close() {
			helper.close();
		}

		public long insertRecord(String title, String artist, String trackTitle, String coverS, String coverM,
				String coverL, String preview, String release, boolean explicit) {
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("artist", artist);
			values.put("track_title", trackTitle);
			values.put("cover_art_s", coverS);
			values.put("cover_art_m", coverM);
			values.put("cover_art_L", coverL);
			values.put("preview", preview);
			values.put("release", release);
			// SQLite has no boolean type, so explicit is stored as 1 or 0.
			values.put("explicit", explicit ? 1 : 0);
			// Returns the new row id, or -1 when the insert fails.
			return db.insert(TABLE, null, values);
		}

		public boolean deleteRecord(String title) {
			// True when at least one row was deleted.
			return db.delete(TABLE, "title = ?", new String[] { title }) > 0;
		}

		public boolean isFavorite(String title) {
			Cursor c = db.query(TABLE, new String[] { "_id" }, "title = ?", new String[] { title }, null, null, null);
			// moveToFirst is false on an empty result, so found means at least one row has this
			// title.
			boolean found = c.moveToFirst();
			c.close();
			return found;
		}

		/**
		 * The caller owns the returned cursor and must close it; ordering by _id gives the order
		 * in which favorites were added.
		 */
		public Cursor getAllRecords() {
			return db.query(TABLE, null, null, null, null, null, "_id");
		}

		private static class DatabaseHelper extends SQLiteOpenHelper {

			DatabaseHelper(Context context) {
				super(context, DATABASE_NAME, null, DATABASE_VERSION);
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(CREATE_TABLE);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// An upgrade discards all stored favorites and recreates an empty table.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE);
				onCreate(db);
			}
		}
	}
