// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: @OnItemClick.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 方法 (AdapterView, View, int, long) 作为这些 id 列表的条目点击事件 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int[] value();
}
