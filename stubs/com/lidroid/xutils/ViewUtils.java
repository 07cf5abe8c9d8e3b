// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: ViewUtils view/event injection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 按注解注入控件和事件。处理本类及其父类（android.* / java.* 之前）声明的字段和方法，私有的也算；
 * 布局里没有的 id 直接跳过。
 */
public class ViewUtils {

	private interface Finder {
		View find(int id);
	}

	/** 有 @ContentView 时先 setContentView，再注入字段和方法 */
	public static void inject(final Activity activity) {
		for (Class<?> cls = activity.getClass(); isOwn(cls); cls = cls.getSuperclass()) {
			ContentView contentView = cls.getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		inject(activity, new Finder() {
			@Override
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	/** 在 root 之下查找控件，注入到 handler（Fragment、ViewHolder 等） */
	public static void inject(Object handler, final View root) {
		inject(handler, new Finder() {
			@Override
			public View find(int id) {
				return root.findViewById(id);
			}
		});
	}

	private static boolean isOwn(Class<?> cls) {
		if (cls == null) {
			return false;
		}
		String name = cls.getName();
		return !(name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
				|| name.startsWith("javax."));
	}

	private static void inject(Object handler, Finder finder) {
		for (Class<?> cls = handler.getClass(); isOwn(cls); cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = finder.find(viewInject.value());
				if (view == null) {
					continue;
				}
				// A field whose type does not fit the view throws here. xUtils instead catches
				// injection errors and only logs them.
				if (!field.getType().isInstance(view)) {
					throw new IllegalStateException(cls.getName() + "." + field.getName() + " 需要 "
							+ field.getType().getName() + "，布局中是 " + view.getClass().getName());
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			for (Method method : cls.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					bindClick(handler, method, onClick.value(), finder);
				}
				OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
				if (onItemClick != null) {
					bindItemClick(handler, method, onItemClick.value(), finder);
				}
			}
		}
	}

	private static void bindClick(final Object handler, final Method method, int[] ids, Finder finder) {
		method.setAccessible(true);
		for (int id : ids) {
			View view = finder.find(id);
			if (view == null) {
				continue;
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invoke(handler, method, v);
				}
			});
		}
	}

	private static void bindItemClick(final Object handler, final Method method, int[] ids, Finder finder) {
		method.setAccessible(true);
		for (int id : ids) {
			View view = finder.find(id);
			if (view == null) {
				continue;
			}
			// A view found for @OnItemClick that is not a list throws here. xUtils would only log
			// the failure.
			if (!(view instanceof AdapterView)) {
				throw new IllegalStateException("@OnItemClick 的控件不是列表：" + view.getClass().getName());
			}
			((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
					invoke(handler, method, parent, v, position, rowId);
				}
			});
		}
	}

	private static void invoke(Object handler, Method method, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
