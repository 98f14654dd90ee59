package com.brimevia.lib.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brimevia.lib.log.L;

/**
 * Helpers that check the SQLite schema by querying sqlite_master; any query error is treated as
 * "not found".
 */
public class DataBaseUtils {
    /**
     * 检测表中是否存在某字段
     * @param db SQLiteDatabase
     * @param tableName String table name
     * @param columnName String field name exists or not
     * @return boolean
     */
    public static boolean isColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // True when the table has a column whose name equals columnName, ignoring case.
            cursor = db.rawQuery("PRAGMA table_info(\"" + tableName.replace("\"", "\"\"") + "\")", null);
            // Each row of table_info describes one column of the table.
            while (null != cursor && cursor.moveToNext()) {
                if (columnName.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            L.e("isColumnExists","checkColumnExists2..." + e.getMessage());
        } finally {
            // Closing in finally releases the cursor even when the query throws.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 检查表是否存在
     * @param db SQLiteDatabase
     * @param tableName  tableName
     * @return boolean
     */
    public static boolean isTableExists(SQLiteDatabase db,String tableName)
    {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Any sqlite_master row with this name counts; exceptions leave the result false.
            cursor = db.rawQuery("select * from sqlite_master where name = ?", new String[]{tableName});
            result = null != cursor && cursor.moveToFirst();
        } catch (Exception e) {
            // 查询失败时视为不存在
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
