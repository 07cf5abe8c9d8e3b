// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: @ContentView.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Activity 的布局，ViewUtils.inject(Activity) 时 setContentView */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
	int value();
}
