/*
 * Serves every URI from the single contact table in the SQLite file ws.db. Query, insert, update
 * and delete pass their selections straight to SQLiteDatabase and ignore the URI, so filtering by
 * account is up to the caller's selection. The helper opens the database on first access.
 */
package com.ralsarex.mobile72.hj.im.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ralsarex.mobile72.hj.im.provider.Ws.ContactTable;

/**
 * Keeps the contacts of Ws.ContactTable.CONTENT_URI in SQLite.
 */
public class WsProvider extends ContentProvider {

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return mHelper.getReadableDatabase().query(ContactTable.TABLE_NAME, projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd." + Ws.AUTHORITY + "." + ContactTable.TABLE_NAME;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Returns the given URI with the new row id appended, for example /5.
		// SQLiteDatabase.insert yields -1 when the row can't be written, and that value is
		// appended the same way.
		return ContentUris.withAppendedId(uri,
				mHelper.getWritableDatabase().insert(ContactTable.TABLE_NAME, null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(ContactTable.TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(ContactTable.TABLE_NAME, values, selection,
				selectionArgs);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Database version 1. Raising it runs onUpgrade, which drops the table with every
			// stored contact and then recreates it empty.
			super(context, "ws.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is the autoincrement key whose value insert appends to the returned URI. The
			// other columns use the Ws.ContactTable names.
			db.execSQL("CREATE TABLE " + ContactTable.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ ContactTable.ACCOUNT_NAME + " TEXT, " + ContactTable.NAME + " TEXT, "
					+ ContactTable.AVATAR_URL + " TEXT, " + ContactTable.CONTACT_TYPE + " INTEGER, "
					+ ContactTable.GROUP_NAME + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + ContactTable.TABLE_NAME);
			onCreate(db);
		}
	}
}
