/*
 * Generic SQLite helper that opens one writable database lazily on first use. On that handle it
 * builds table create, drop, query, update, delete and upsert calls, while subclasses supply the
 * column values for each entity. The where clauses and arguments for query, update and delete live
 * in fields set by the setters. A setter must therefore run before the operation that reads it,
 * and its value persists across later calls until changed. insert relies on update, so the update
 * clause must select the row being inserted.
 */
package com.brinevan.anyvid.db.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brinevan.anyvid.db.func.DataBase;
import com.brimevia.lib.log.L;

import java.util.List;
import java.util.Map;

public abstract class AbstractDataBase<T> extends SQLiteOpenHelper implements
		DataBase<T> {
	/**
	 * Filled in by initDataBase, or assigned directly by a subclass inside the open callbacks.
	 */
	protected SQLiteDatabase mDataBase;
	private String deleteArgs[];
	private String deleteClause;
	private String queryArgs;
	private String queryClause;
	private String updateArgs[];
	private String updateClause;

	public AbstractDataBase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private void closeDB() {
		if (mDataBase != null) {
			mDataBase.close();
		}
	}

	/**
	 * Leaves an existing handle alone, so whichever handle is assigned first is reused by every
	 * later operation.
	 */
	private void initDataBase() {
		if (mDataBase == null) {
			this.mDataBase = this.getWritableDatabase();
		}
	}

	@Override
	public void createTable(String tableName, String primaryKey,
			Map<String, String> pairs) throws Exception {
		initDataBase();
		if (mDataBase == null) {
			return;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("create table ");
		sql.append(tableName);

		sql.append("(");
		String key;
		// Each entry becomes "name type," and the primary key column is tagged: id with
		// varchar(255) and primaryKey id gives "id varchar(255) PRIMARY KEY NOT NULL,". Columns
		// follow the map's iteration order.
		for (Map.Entry<String, String> entry : pairs.entrySet()) {
			key = entry.getKey();
			sql.append(key);
			sql.append(" ");
			sql.append(entry.getValue());
			if (primaryKey.equals(key)) {
				sql.append(" PRIMARY KEY NOT NULL");
			}
			sql.append(",");
		}
		// Removes the trailing comma; with an empty map there is no comma, so the "(" is removed
		// instead.
		sql.deleteCharAt(sql.length() - 1);
		sql.append(")");
		L.e("createTable", sql.toString());
		mDataBase.execSQL(sql.toString());
	}

	@Override
	public long delete(String tableName) {
		initDataBase();
		if (mDataBase == null) {
			return -1;
		}
		// With no delete clause set, the clause is null and every row of the table is deleted.
		return mDataBase.delete(tableName, deleteClause, deleteArgs);
	}

	@Override
	public void dropTable(String tableName) {
		initDataBase();
		if (mDataBase == null) {
			return;
		}
		mDataBase.execSQL(String.format("drop table %s", tableName));
	}

	public SQLiteDatabase getDataBase() {
		return mDataBase;
	}

	protected abstract ContentValues getInsertValue(T t);

	protected abstract String getTableName();

	protected abstract ContentValues getUpdateValue(T t);

	// Tries to update each row first and inserts it when no row was updated.
	@Override
	public long insert(String tableName, List<T> values) {
		initDataBase();
		if (values.size() == 0) {
			return -1;
		}
		long insertResult = -1;
		// Several rows share one transaction; a row whose update or insert throws is printed and
		// skipped, and the rest still commit.
		if (values.size() > 1) {
			mDataBase.beginTransaction();
			for (int i = 0; i < values.size(); i++) {
				try {
					T value = values.get(i);
					if (update(tableName, value) <= 0) {
						mDataBase.insert(tableName, null, getInsertValue(value));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mDataBase.setTransactionSuccessful();
			mDataBase.endTransaction();
			// The batch path reports 1 rather than a row id or count.
			insertResult = 1;
		} else {
			T value = values.get(0);
			// For a single row the result is the new row id, or -1 when the update already changed
			// an existing row.
			if (update(tableName, value) <= 0) {
				insertResult = mDataBase.insert(tableName, null,
						getInsertValue(value));
			}
		}
		return insertResult;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public Cursor query(String tableName) {
		initDataBase();
		if (mDataBase == null) {
			return null;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(tableName + " ");
		// The query clause is raw SQL placed after "where", and queryArgs is appended verbatim
		// right after it with no separator added.
		if (!TextUtils.isEmpty(queryClause)) {
			sql.append("where");
			sql.append(" ");
			sql.append(queryClause);
		}
		if (!TextUtils.isEmpty(queryArgs)) {
			sql.append(queryArgs);
		}
		L.e("query", sql.toString());
		return mDataBase.rawQuery(sql.toString(), null);
	}

	public void setDeleteArgs(String args[]) {
		this.deleteArgs = args;
	}

	public void setDeleteClause(String clause) {
		this.deleteClause = clause;
	}

	public void setQueryArgs(String args) {
		this.queryArgs = args;
	}

	public void setQueryClause(String clause) {
		this.queryClause = clause;
	}

	public void setUpdateArgs(String[] updateArgs) {
		this.updateArgs = updateArgs;
	}

	public void setUpdateClause(String updateClause) {
		this.updateClause = updateClause;
	}

	@Override
	public long update(String tableName, T t) {
		initDataBase();
		if (mDataBase == null) {
			return -1;
		}
		ContentValues values = getUpdateValue(t);
		// Combines the subclass's update values with the stored update clause and args; it returns
		// the number of rows changed.
		return mDataBase.update(tableName, values, updateClause, updateArgs);
	}
}
