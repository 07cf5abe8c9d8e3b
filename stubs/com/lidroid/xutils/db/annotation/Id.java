// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: @Id primary key.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 主键字段；int/long 类型时自增，值为 0 表示尚未保存 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
