// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: DbException.
package com.lidroid.xutils.exception;

/** 数据库操作失败 */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
