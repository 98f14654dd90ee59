/*
 * Contract for table operations over entities of type T. Each method takes the target table name
 * explicitly, and AbstractDataBase implements the contract for SQLite.
 */
package com.brinevan.anyvid.db.func;

import android.database.Cursor;

import java.util.List;
import java.util.Map;

public interface DataBase<T> {
      public void createTable(String tableName, String primaryKey, Map<String, String> pairs) throws Exception;
      public long delete(String tableName);
      public void dropTable(String tableName);
      public long insert(String tableName, List<T> values);
      public Cursor query(String tableName);
      public long update(String tableName, T value);
}
