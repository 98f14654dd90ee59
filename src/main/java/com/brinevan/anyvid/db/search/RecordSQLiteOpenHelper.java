/*
 * Opens the search history database, whose records table stores keywords with a URL, an image URL
 * and a local timestamp default. A fresh database gets every column at creation. Moving to version
 * 2 adds otherWord only if it is missing, so a table that already has the column is left
 * unchanged.
 */
package com.brinevan.anyvid.db.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinevan.filemanager.utils.FileUtils;
import com.brimevia.lib.utils.db.DataBaseUtils;

import app.decode.NPFog;

public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = ".search_history.db";
    private static final String ALTER_COLUMN = "alter table records add otherWord TEXT";
	private static final int DB_VERSION = NPFog.d(28465130);
    public RecordSQLiteOpenHelper(Context context) {
        // The schema version passed here is 2, the value the upgrade switch checks for.
        super(context, FileUtils.getDatabaseName(context,DB_NAME), null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS records (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, keyword TEXT,otherWord TEXT,img_url TEXT,url TEXT, time NOT NULL DEFAULT (datetime('now','localtime')));");
    }

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only an upgrade targeting version 2 does any work; any other new version leaves the
			// schema untouched.
			switch (newVersion){
		  		case 2:
					addColumnOtherWord(db);
					break;
			}
		}
	private void addColumnOtherWord(SQLiteDatabase db) {
		if (!DataBaseUtils.isColumnExists(db, "records", "otherWord")) {
			db.execSQL(ALTER_COLUMN);
		}
	}
}
