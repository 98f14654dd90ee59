/*
 * Concrete helper for one DemoEntity table of three varchar columns, with id as the primary key.
 * Creating or upgrading the database builds that table through the base class, using the handle
 * passed to the callback. queryDemoEntitys reads the matching rows back into entities.
 */
package com.brinevan.anyvid.db.demo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinevan.anyvid.db.base.AbstractDataBase;
import com.brimevia.lib.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBDemo extends AbstractDataBase<DemoEntity>{

	public DBDemo(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Exceptions from the base createTable are printed and swallowed, so the caller gets no signal
	 * when the table is not created.
	 */
	public void createTable() {
		try {
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("id", "varchar(255)");
			pairs.put("name", "varchar(255)");
			pairs.put("sex", "varchar(255)");
			createTable(getTableName(), "id", pairs);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected ContentValues getInsertValue(DemoEntity t) {
		ContentValues values = new ContentValues();
		values.put("id", t.getId());
		values.put("name", t.getName());
		values.put("sex", t.getSex());
		return values;
	}

	@Override
	public String getTableName() {
		return "DemoEntity";
	}

	/**
	 * Leaves out id, so an update changes only name and sex on the rows the update clause selects.
	 */
	@Override
	protected ContentValues getUpdateValue(DemoEntity t) {
		ContentValues values = new ContentValues();
		values.put("name", t.getName());
		values.put("sex", t.getSex());
		return values;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		L.e(getClass().getSimpleName(), "create");
		// The database being opened: asking for it again while it opens would throw.
		mDataBase = db;
		createTable();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		L.e("dbDemo", "onUpgrade");
		// An upgrade drops the table and recreates it empty, which discards every stored row.
		mDataBase = db;
		dropTable(getTableName());
		createTable();
	}
	
	public List<DemoEntity> queryDemoEntitys(String column, String value) {
		List<DemoEntity> demoEntities = new ArrayList<DemoEntity>();
		// The value is bound as an argument, and the shared query clause is left as it was.
		Cursor cursor = getReadableDatabase().query(getTableName(), null, column + " = ?", new String[] { value }, null, null, null);
		DemoEntity d;
		// Every row is mapped, and a row that fails to read is printed and skipped. With no match
		// the cursor starts past the last row, so an empty list is returned.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			try {
				d = new DemoEntity();
				d.setId(cursor.getString(cursor.getColumnIndex("id")));
				d.setName(cursor.getString(cursor.getColumnIndex("name")));
				d.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				demoEntities.add(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		cursor.close();
		return demoEntities;
	}

}
