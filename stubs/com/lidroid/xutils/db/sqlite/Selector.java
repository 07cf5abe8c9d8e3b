// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: Selector query builder.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件。列名和运算符写进 SQL，值都作为参数（?）绑定。
 * 例：from(A.class).where("state", "=", 2).and("owner", "=", id)
 */
public class Selector {

	private final Class<?> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();
	private String groupBy;
	private String[] columns;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where.setLength(0);
		args.clear();
		appendCondition(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		if (where.length() > 0) {
			where.append(" AND ");
		}
		appendCondition(columnName, op, value);
		return this;
	}

	public Selector groupBy(String columnName) {
		this.groupBy = columnName;
		return this;
	}

	public Selector select(String... columnExpressions) {
		this.columns = columnExpressions;
		return this;
	}

	/**
	 * Each value is bound as a ? parameter and read back through getArgs, whereas xUtils 2's
	 * WhereBuilder writes values into the SQL text; IN and BETWEEN lists also get no special
	 * handling here.
	 */
	private void appendCondition(String columnName, String op, Object value) {
		where.append(columnName);
		if (value == null) {
			where.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
			return;
		}
		where.append(' ').append(op).append(" ?");
		if (value instanceof Boolean) {
			args.add((Boolean) value ? "1" : "0");
		} else {
			args.add(String.valueOf(value));
		}
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** SELECT ... FROM table [WHERE ...] [GROUP BY ...]，参数见 getArgs() */
	public String toSql(String tableName, boolean count) {
		StringBuilder sql = new StringBuilder("SELECT ");
		if (count) {
			sql.append("COUNT(*)");
		} else if (columns == null || columns.length == 0) {
			sql.append('*');
		} else {
			for (int i = 0; i < columns.length; i++) {
				sql.append(i == 0 ? "" : ", ").append(columns[i]);
			}
		}
		sql.append(" FROM \"").append(tableName).append('"');
		if (where.length() > 0) {
			sql.append(" WHERE ").append(where);
		}
		if (groupBy != null && !count) {
			sql.append(" GROUP BY ").append(groupBy);
		}
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
