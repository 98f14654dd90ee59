/*
 * Creates and migrates the app's SQLite schema for library entries, playlists, storage locations,
 * config, remarks, remark playlists, play history and browser entries. onCreate builds every table
 * in its newest form and seeds two default remark rows plus a location row and its matching config
 * row. onUpgrade picks a set of initVersion steps by newVersion alone, ignoring oldVersion. Each
 * step checks for a table or column through DataBaseUtils before creating or altering it, so steps
 * can run on a database that already has their changes. Every upgrade branch then calls
 * initLocationTable, which adds another location row and another CurLocationId config row.
 */
package com.brinevan.anyvid;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinevan.upgrade.LocalFolderUpgrade;
import com.brimevia.lib.log.L;
import com.brimevia.lib.utils.db.DataBaseUtils;

public class DatebaseHelper extends SQLiteOpenHelper {

    /**
     * Each ALTER statement adds one column. Every one used here runs only after isColumnExists
     * reports that column missing, because SQLite's ADD COLUMN fails when the column is already
     * there.
     */
    private static final String ALTER_LIBRARY_12 = "alter table library add checkedType text";
    private static final String ALTER_LIBRARY_13 = "alter table library add checkedQuality text";
    private static final String ALTER_LIBRARY_14 = "alter table library add bit INTEGER";
    private static final String ALTER_LIBRARY_15 = "alter table library add live INTEGER";
    private static final String ALTER_LIBRARY_16 = "alter table library add meta TEXT";
    private static final String ALTER_LIBRARY_11 = "alter table library add timeStamp INTEGER default 0";
    private static final String ALTER_LIBRARY_10 = "alter table library add videoQuality TEXT default ''";
    private static final String ALTER_LIBRARY_9 = "alter table library add quality TEXT";
    private static final String ALTER_LIBRARY_8 = "alter table library add remoteMusicId TEXT";
    private static final String ALTER_REMARK_LIST_USER_ID = "alter table remark_playlist add mUserId TEXT";
    private static final String ALTER_LIBRARY_7 = "alter table library add videoUrl TEXT";
    private static final String ALTER_LIBRARY_6 = "alter table library add duration TEXT";
    private static final String ALTER_LIBRARY_5 = "alter table library add coverUrl TEXT";
    private static final String ALTER_LIBRARY_4 = "alter table library add mediaSource TEXT";
    private static final String ALTER_LIBRARY_3 = "alter table library add modifyDate TEXT";
    private static final String ALTER_LIBRARY_2 = "alter table library add createDate TEXT";

    private static final String INSERT_DEFAULT_REMARK2 = "INSERT INTO remark(title,tag,count,type,coverUrl) values('Recently Played','Recently Played',0,1,'')";

    /**
     * Seeds a remark row with count 0, type 1 and an empty cover. It runs in onCreate and in
     * initVersion371, but in initVersion371 only right after the remark table is created.
     */
    private static final String INSERT_DEFAULT_REMARK1 =  "INSERT INTO remark(title,tag,count,type,coverUrl) values('My Favorites','My Favorites',0,1,'')";

    private static final String CREATE_PLAY_HISTORY = "CREATE TABLE play_history (" +
                                "id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                                "fileId INTEGER NOT NULL" +
                                ")";

    private static final String CREATE_REMARK_LIST = "CREATE TABLE remark_playlist (" +
                                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                                "fileId INTEGER NOT NULL," +
                                "remoteId TEXT," +
                                "remoteRemarkId TEXT," +
                                "remarkId INTEGER" +
                                ")";

    private static final String CREATE_REMARK = "CREATE TABLE remark (" +
                                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                                "title TEXT," +
                                "remoteRemarkId TEXT," +
                                "tag TEXT," +
                                "userId TEXT," +
                                "count INTEGER," +
                                "type INTEGER NOT NULL," +
                                "coverUrl TEXT" +
                                ")";

    private static final String CREATE_CONFIG = "CREATE TABLE config ( " +
            "id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "param  TEXT NOT NULL, " +
            "value  TEXT NOT NULL" +
            ")";

    private static final String CREATE_BROWSER = "CREATE TABLE browser (" +
                                                    "id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                                                    "title  TEXT," +
                                                    "sourceUrl  TEXT," +
                                                    "coverUrl  TEXT," +
                                                    "type  INTEGER," +
                                                    "state  INTEGER default 1," +
                                                    "date INTEGER" +
                                                ")";

    /**
     * Already holds every column the ALTER_LIBRARY statements add, so a freshly created database
     * never needs them.
     */
    private static final String CREATE_LIBRARY = "CREATE TABLE library (" +
            "fileId  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "showname  TEXT," +
            "fliesize  INTEGER," +
            "sourceUrl  TEXT," +
            "format  TEXT," +
            "medialocation  INTEGER," +
            "state  INTEGER," +
            "bit  INTEGER," +
            "live INTEGER," +
            "locationId INTEGER default 1 not null," +
            "createDate  TEXT," +
            "modifyDate  TEXT," +
            "mediaSource  TEXT," +
            "coverUrl TEXT," +
            "videoUrl TEXT," +
            "duration  TEXT," +
            "quality  TEXT default 'low'," +
            "videoQuality  TEXT default ''," +
            "remoteMusicId  TEXT," +
            "timeStamp INTEGER default 0," +
            "checkedType TEXT," +
            "checkedQuality TEXT," +
            "meta TEXT," +
            "relativepath  TEXT" +
            ")";

    private static final String CREATE_LOCALTION = "CREATE TABLE location ( " +
            "id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "path  TEXT NOT NULL" +
            ")";

    /**
     * System.currentTimeMillis() is read once, when the class loads, so the column default is a
     * fixed number baked into the SQL rather than the time of each insert.
     */
    private static final String CREATE_PLAYLIST = "CREATE TABLE playlist (" +
            "id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "fileId  INTEGER NOT NULL," +
            "date  INTEGER default " + System.currentTimeMillis() + "," +
            "type  INTEGER NOT NULL" +
            ")";

    /**
     * As in CREATE_PLAYLIST, the default is fixed when the class loads, so existing rows all get
     * that one value.
     */
    private static final String ALTER_PLAYLIST_DATE = "alter table playlist add date INTEGER default " + System.currentTimeMillis();

    /**
     * SQLite refuses to add a NOT NULL column without a non-null default, so the default of 1 is
     * required here as well as giving existing rows a value.
     */
    private static final String ALTER_LIBRARY_1 = "alter table library add locationId INTEGER default 1 not null";

    /**
     * Set only by onCreate, so it stays false when the open went through onUpgrade or needed
     * neither.
     */
    private boolean mIsDatabaseInited = false;

    /**
     * SQLiteOpenHelper compares the given version with the stored one to decide whether onCreate,
     * onUpgrade or onDowngrade runs when the database is first opened.
     */
    public DatebaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Adds the createDate, modifyDate and mediaSource columns to library. Each column is added
     * only if missing, so running this on an already migrated database changes nothing.
     */
    private void initVersion361(SQLiteDatabase pDB) {

        if (!DataBaseUtils.isColumnExists(pDB, "library", "createDate")) {
            pDB.execSQL(ALTER_LIBRARY_2);
        }

        if (!DataBaseUtils.isColumnExists(pDB, "library", "modifyDate")) {
            pDB.execSQL(ALTER_LIBRARY_3);
        }

        if (!DataBaseUtils.isColumnExists(pDB, "library", "mediaSource")) {
            pDB.execSQL(ALTER_LIBRARY_4);
        }
    }

    private void initVersion371(SQLiteDatabase pDB) {

        // The two default remarks are inserted only together with a new remark table, so an
        // existing remark table never gets duplicate defaults.
        if (!DataBaseUtils.isTableExists(pDB, "remark")) {
            pDB.execSQL(CREATE_REMARK);
            pDB.execSQL(INSERT_DEFAULT_REMARK1);
            pDB.execSQL(INSERT_DEFAULT_REMARK2);
        }

        if (!DataBaseUtils.isTableExists(pDB, "play_history")) {
            pDB.execSQL(CREATE_PLAY_HISTORY);
        }

        if (!DataBaseUtils.isTableExists(pDB, "remark_playlist")) {
            pDB.execSQL(CREATE_REMARK_LIST);
        }

        if (!DataBaseUtils.isColumnExists(pDB, "library", "coverUrl")) {
            pDB.execSQL(ALTER_LIBRARY_5);
        }

        if (!DataBaseUtils.isColumnExists(pDB, "library", "duration")) {
            pDB.execSQL(ALTER_LIBRARY_6);
        }

        if (!DataBaseUtils.isColumnExists(pDB, "library", "videoUrl")) {
            pDB.execSQL(ALTER_LIBRARY_7);
        }
    }

    private void initVersion380(SQLiteDatabase pDB) {

        if (!DataBaseUtils.isColumnExists(pDB, "library", "remoteMusicId")) {
            pDB.execSQL(ALTER_LIBRARY_8);
        }

        if (!DataBaseUtils.isColumnExists(pDB, "library", "quality")) {
            pDB.execSQL(ALTER_LIBRARY_9);
        }
    }

    private void initVersion381(SQLiteDatabase pDB) {

        if (!DataBaseUtils.isColumnExists(pDB, "library", "videoQuality")) {
            pDB.execSQL(ALTER_LIBRARY_10);
        }

        // Runs on every call with no existence check, so each upgrade that reaches this step again
        // clears quality on rows whose medialocation is 0.
        pDB.execSQL("update library set quality = ''" +
                " where medialocation = 0 ");
    }

    private void initVersion400(SQLiteDatabase pDB) {
        if (!DataBaseUtils.isColumnExists(pDB, "library", "timeStamp")) {
            pDB.execSQL(ALTER_LIBRARY_11);
        }

        if (!DataBaseUtils.isColumnExists(pDB, "library", "checkedType")) {
            pDB.execSQL(ALTER_LIBRARY_12);
        }

        if (!DataBaseUtils.isColumnExists(pDB, "library", "checkedQuality")) {
            pDB.execSQL(ALTER_LIBRARY_13);
        }

        // Adds the playlist date column with the class-load timestamp as its default.
        if (!DataBaseUtils.isColumnExists(pDB, "playlist", "date")) {
            pDB.execSQL(ALTER_PLAYLIST_DATE);
        }

        if (!DataBaseUtils.isTableExists(pDB, "browser")) {
            pDB.execSQL(CREATE_BROWSER);
        }
    }

    private void initVersion414(SQLiteDatabase pDB) {
        if (!DataBaseUtils.isColumnExists(pDB, "library", "bit")) {
            pDB.execSQL(ALTER_LIBRARY_14);
        }

        if (!DataBaseUtils.isColumnExists(pDB, "library", "live")) {
            pDB.execSQL(ALTER_LIBRARY_15);
        }
    }

    private void initVersion417(SQLiteDatabase pDB) {
        if (!DataBaseUtils.isColumnExists(pDB, "library", "meta")) {
            pDB.execSQL(ALTER_LIBRARY_16);
        }
    }

    /**
     * Creates the location and config tables and the library.locationId column if any is missing.
     * initLocationTable needs both tables, so this runs before it in every upgrade branch that
     * calls it.
     */
    private void initVersionOlder350(SQLiteDatabase pDB) {
        if (!DataBaseUtils.isTableExists(pDB, "location")) {
            pDB.execSQL(CREATE_LOCALTION);
        }

        if (!DataBaseUtils.isTableExists(pDB, "config")) {
            pDB.execSQL(CREATE_CONFIG);
        }

        if (!DataBaseUtils.isColumnExists(pDB, "library", "locationId")) {
            pDB.execSQL(ALTER_LIBRARY_1);
        }
    }

    /**
     * Reports whether this helper instance ran onCreate.
     */
    public boolean IsDatabaseInited() {
        return mIsDatabaseInited;
    }

    /**
     * Stores the directory from LocalFolderUpgrade as a new location row, then records that row's
     * id in config under CurLocationId. Each call adds one row to each table without touching
     * earlier rows.
     */
    public void initLocationTable(SQLiteDatabase pDB) {

        ContentValues lValues = new ContentValues();
        lValues.put("path", LocalFolderUpgrade.Instance().getLocalDir());

        // insert returns the new row id, or -1 on failure; a -1 would be written to config
        // unchanged.
        long lLocationIdentify = pDB.insert("location", null, lValues);

        // The long id is cast to int to match %d, so an id of 1 stores the text '1' in value.
        pDB.execSQL(String.format("insert into config(param, value) values('CurLocationId', '%d')",(int) lLocationIdentify));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table creation must come before the remark inserts and before initLocationTable, which
        // write into remark, location and config.
        db.execSQL(CREATE_LIBRARY);
        db.execSQL(CREATE_PLAYLIST);
        db.execSQL(CREATE_LOCALTION);
        db.execSQL(CREATE_CONFIG);
        db.execSQL(CREATE_REMARK);
        db.execSQL(CREATE_REMARK_LIST);
        db.execSQL(CREATE_PLAY_HISTORY);
        db.execSQL(INSERT_DEFAULT_REMARK1);
        db.execSQL(INSERT_DEFAULT_REMARK2);
        db.execSQL(CREATE_BROWSER);

        initLocationTable(db);

        // Marks that this instance created the schema, which IsDatabaseInited then reports.
        mIsDatabaseInited = true;

        L.e(this.getClass().getSimpleName(), "onCreate");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.e("onDowngrade", "new version -->" + newVersion + "\told version" + oldVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.e("onUpgrade", "new version -->" + newVersion + "\told version" + oldVersion);

        // Only newVersion selects the branch, and a value outside 3 to 11 runs nothing. For
        // example, oldVersion 5 with newVersion 9 runs every step through initVersion414, and the
        // existence checks skip whatever version 5 already had.
        switch (newVersion) {
            case 3: {
                initVersionOlder350(db);

                initLocationTable(db);
                break;
            }
            case 4: {
                initVersion361(db);

                initLocationTable(db);

                break;
            }
            case 5: {
                initVersion371(db);

                initLocationTable(db);

                break;
            }
            case 6: {
                initVersion380(db);

                initLocationTable(db);

                break;
            }
            // From here on each branch runs every step up to its version in order, so databases
            // jumping several versions get every missing table and column.
            case 7: {
                initVersionOlder350(db);

                initVersion361(db);

                initVersion371(db);

                initVersion380(db);

                initVersion381(db);

                initLocationTable(db);
                break;
            }
            case 8: {
                initVersionOlder350(db);

                initVersion361(db);

                initVersion371(db);

                initVersion380(db);

                initVersion381(db);

                initVersion400(db);

                initLocationTable(db);
                break;
            }
            case 9: {
                initVersionOlder350(db);

                initVersion361(db);

                initVersion371(db);

                initVersion380(db);

                initVersion381(db);

                initVersion400(db);

                initVersion414(db);

                initLocationTable(db);
                break;
            }
            // Runs the same steps as case 9 and adds no schema step of its own.
            case 10: {
                initVersionOlder350(db);

                initVersion361(db);

                initVersion371(db);

                initVersion380(db);

                initVersion381(db);

                initVersion400(db);

                initVersion414(db);

                initLocationTable(db);
                break;
            }
            // The newest branch adds initVersion417's meta column on top of all earlier steps.
            case 11: {
                initVersionOlder350(db);

                initVersion361(db);

                initVersion371(db);

                initVersion380(db);

                initVersion381(db);

                initVersion400(db);

                initVersion414(db);

                initVersion417(db);

                initLocationTable(db);
                break;
            }

        }

    }
}
