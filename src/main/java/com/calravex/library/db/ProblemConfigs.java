package com.calravex.library.db;

/**
 * Values stored in problemState.
 */
public class ProblemConfigs {
	// 正确
	public final static int TYPE_RIGHT = 1;
	// 错误
	public final static int TYPE_ERROR = 2;
}
