// Stand-in for xUtils DbUtils: stores objects in SQLite, table from @Table, columns from @Column, "id" as the key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
	private interface Op<T> {
		T run() throws Exception;
	}

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void save(final Object entity) throws DbException {
		call(() -> {
			ContentValues values = new ContentValues();
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				// In this stub, every value is stored as its toString text, while xUtils stores
				// each column according to its field's type.
				values.put(f.getAnnotation(Column.class).column(), v == null ? null : v.toString());
			}
			idField(entity.getClass()).setInt(entity, (int) db.insertOrThrow(table(entity.getClass()), null, values));
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(final Selector selector) throws DbException {
		return call(() -> {
			List<T> list = new ArrayList<T>();
			Class<T> type = (Class<T>) selector.getEntityType();
			try (Cursor c = db.query(table(type), null, null, null, null, null, selector.getOrderBy(), selector.getLimit())) {
				while (c.moveToNext())
					list.add(read(type, c));
			}
			return list;
		});
	}

	public <T> T findFirst(final Class<T> type) throws DbException {
		return call(() -> {
			try (Cursor c = db.query(table(type), null, null, null, null, null, null, "1")) {
				return c.moveToFirst() ? read(type, c) : null;
			}
		});
	}

	public void delete(final Object entity) throws DbException {
		call(() -> db.delete(table(entity.getClass()), "\"id\" = ?",
				new String[] { String.valueOf(idField(entity.getClass()).get(entity)) }));
	}

	public void deleteAll(final Class<?> type) throws DbException {
		call(() -> db.delete(table(type), null, null));
	}

	private static <T> T call(Op<T> op) throws DbException {
		try {
			return op.run();
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private <T> T read(Class<T> type, Cursor c) throws Exception {
		T entity = type.getDeclaredConstructor().newInstance();
		idField(type).setInt(entity, c.getInt(c.getColumnIndexOrThrow("id")));
		for (Field f : columns(type))
			f.set(entity, c.getString(c.getColumnIndexOrThrow(f.getAnnotation(Column.class).column())));
		return entity;
	}

	// Returns the table name, creating the table when it does not exist yet.
	private String table(Class<?> type) {
		Table t = type.getAnnotation(Table.class);
		String name = t != null ? t.name() : type.getSimpleName();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(type))
			sql.append(", \"").append(f.getAnnotation(Column.class).column()).append('"');
		db.execSQL(sql.append(')').toString());
		return name;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (f.isAnnotationPresent(Column.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field idField(Class<?> type) throws NoSuchFieldException {
		Field f = type.getDeclaredField("id");
		f.setAccessible(true);
		return f;
	}
}
