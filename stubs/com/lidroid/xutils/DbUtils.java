// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: DbUtils over SQLite.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 实体对象存取。表名为实体类全名（. 换成 _），列为非 static / transient 的 String、数值、boolean 字段，
 * 主键为 @Id 字段（没有时用名为 id 的字段）；int/long 主键自增。表在第一次用到时建立。
 */
public class DbUtils {

	private final SQLiteDatabase database;
	private final Set<Class<?>> createdTables = new HashSet<Class<?>>();
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName) {
		SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Opens a new helper and writable database on every call, whereas xUtils hands back one
		// cached DbUtils per database name.
		return new DbUtils(helper.getWritableDatabase());
	}

	/** 主键为 0 / null 时插入并回填主键，否则按主键更新（非自增主键时替换） */
	public void saveOrUpdate(Object entity) throws DbException {
		Table table = prepare(entity.getClass());
		try {
			Object idValue = table.id.get(entity);
			if (table.autoIncrement && isUnset(idValue)) {
				insert(table, entity);
			} else if (table.autoIncrement) {
				database.update(table.quotedName, table.values(entity, false), table.id.getName() + " = ?",
						new String[] { String.valueOf(idValue) });
			} else {
				database.replaceOrThrow(table.quotedName, null, table.values(entity, true));
			}
		} catch (SQLiteException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** 逐个插入（自增主键由数据库分配并回填），在一个事务里 */
	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		Table table = prepare(entities.get(0).getClass());
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				// Writes each generated row id back into its entity; xUtils's saveAll inserts
				// without doing that and leaves it to saveBindingIdAll.
				insert(table, entity);
			}
			database.setTransactionSuccessful();
		} catch (SQLiteException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} finally {
			database.endTransaction();
		}
	}

	public long count(Selector selector) throws DbException {
		Table table = prepare(selector.getEntityType());
		Cursor cursor = query(selector.toSql(table.name, true), selector.getArgs());
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Table table = prepare(selector.getEntityType());
		List<T> list = new ArrayList<T>();
		Cursor cursor = query(selector.toSql(table.name, false), selector.getArgs());
		try {
			while (cursor.moveToNext()) {
				list.add((T) table.read(cursor));
			}
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 每行按列名（select 的表达式文本）取文本值 */
	public List<DbModel> findDbModelAll(Selector selector) throws DbException {
		Table table = prepare(selector.getEntityType());
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor cursor = query(selector.toSql(table.name, false), selector.getArgs());
		try {
			while (cursor.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					model.getDataMap().put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(model);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 按主键删除这些实体 */
	public void deleteAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		Table table = prepare(entities.get(0).getClass());
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				database.delete(table.quotedName, table.id.getName() + " = ?",
						new String[] { String.valueOf(toColumnValue(table.id.get(entity))) });
			}
			database.setTransactionSuccessful();
		} catch (SQLiteException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} finally {
			database.endTransaction();
		}
	}

	private void insert(Table table, Object entity) throws IllegalAccessException {
		long rowId = database.insertOrThrow(table.quotedName, null, table.values(entity, !table.autoIncrement));
		if (table.autoIncrement) {
			if (table.id.getType() == long.class || table.id.getType() == Long.class) {
				table.id.set(entity, rowId);
			} else {
				table.id.set(entity, (int) rowId);
			}
		}
	}

	private Cursor query(String sql, String[] args) throws DbException {
		try {
			return database.rawQuery(sql, args);
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
	}

	private static boolean isUnset(Object idValue) {
		return idValue == null || (idValue instanceof Number && ((Number) idValue).longValue() == 0);
	}

	private static Object toColumnValue(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		}
		return value;
	}

	private synchronized Table prepare(Class<?> type) throws DbException {
		Table table = tables.get(type);
		if (table == null) {
			table = new Table(type);
			tables.put(type, table);
		}
		if (createdTables.add(type)) {
			try {
				database.execSQL(table.createSql());
			} catch (SQLiteException e) {
				createdTables.remove(type);
				throw new DbException(e);
			}
		}
		return table;
	}

	/** 实体类到表的对应 */
	private static class Table {
		final Class<?> type;
		final String name;
		final String quotedName;
		final Map<String, Field> columns = new LinkedHashMap<String, Field>();
		final Field id;
		final boolean autoIncrement;

		Table(Class<?> type) throws DbException {
			this.type = type;
			// Always derived from the class name; xUtils uses the name given in a @Table
			// annotation when the class has one, which is not read here.
			this.name = type.getName().replace('.', '_');
			this.quotedName = "\"" + name + "\"";
			Field idField = null;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					// Fields of other types, such as Date or byte[], are skipped here, while
					// xUtils stores them through its column converters.
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(field.getType()) == null
							|| columns.containsKey(field.getName())) {
						continue;
					}
					field.setAccessible(true);
					columns.put(field.getName(), field);
					if (field.isAnnotationPresent(Id.class)) {
						idField = field;
					}
				}
			}
			if (idField == null) {
				idField = columns.containsKey("id") ? columns.get("id") : columns.get("_id");
			}
			if (idField == null) {
				throw new DbException(type.getName() + " 没有 @Id 或 id 字段");
			}
			id = idField;
			Class<?> t = id.getType();
			autoIncrement = t == int.class || t == Integer.class || t == long.class || t == Long.class;
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName).append(" (");
			sql.append('"').append(id.getName()).append("\" ")
					.append(autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(id.getType()) + " PRIMARY KEY");
			for (Field field : columns.values()) {
				if (field != id) {
					sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
				}
			}
			return sql.append(')').toString();
		}

		ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
			ContentValues values = new ContentValues();
			for (Field field : columns.values()) {
				if (field == id && !withId) {
					continue;
				}
				Object value = field.get(entity);
				String key = field.getName();
				if (value == null) {
					values.putNull(key);
				} else if (value instanceof String) {
					values.put(key, (String) value);
				} else if (value instanceof Boolean) {
					values.put(key, (Boolean) value ? 1 : 0);
				} else if (value instanceof Double || value instanceof Float) {
					values.put(key, ((Number) value).doubleValue());
				} else {
					values.put(key, ((Number) value).longValue());
				}
			}
			return values;
		}

		Object read(Cursor cursor) throws ReflectiveOperationException {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object entity = constructor.newInstance();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				Field field = columns.get(cursor.getColumnName(i));
				if (field == null) {
					continue;
				}
				Class<?> t = field.getType();
				if (cursor.isNull(i)) {
					if (!t.isPrimitive()) {
						field.set(entity, null);
					}
				} else if (t == String.class) {
					field.set(entity, cursor.getString(i));
				} else if (t == int.class || t == Integer.class) {
					field.set(entity, cursor.getInt(i));
				} else if (t == long.class || t == Long.class) {
					field.set(entity, cursor.getLong(i));
				} else if (t == short.class || t == Short.class) {
					field.set(entity, cursor.getShort(i));
				} else if (t == byte.class || t == Byte.class) {
					field.set(entity, (byte) cursor.getInt(i));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(entity, cursor.getInt(i) != 0);
				} else if (t == double.class || t == Double.class) {
					field.set(entity, cursor.getDouble(i));
				} else if (t == float.class || t == Float.class) {
					field.set(entity, cursor.getFloat(i));
				}
			}
			return entity;
		}

		static String sqlType(Class<?> t) {
			if (t == String.class) {
				return "TEXT";
			}
			if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
					|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
					|| t == Boolean.class) {
				return "INTEGER";
			}
			if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
				return "REAL";
			}
			return null;
		}
	}
}
