/*
 * Generic adapter over a list supplied by the caller. getCount and getItem read the list directly.
 * getView hands row building to the subclass's bindView and then wires registered per-child click
 * listeners onto the returned row. Listeners live in a map from child id to callback, so
 * registering the same id again replaces the earlier callback.
 */
package com.calravex.library.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表适配器基类：子类只写 bindView；行内子控件的点击用 setOnInViewClickListener 注册。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Activity mContext;
	protected List<T> list;
	/** 子控件 id -> 点击回调 */
	private Map<Integer, onInternalClickListener> canClickItem = new HashMap<Integer, onInternalClickListener>();

	public BaseListAdapter(Activity context, List<T> list) {
		this.mContext = context;
		this.list = list;
	}

	public List<T> getList() {
		return list;
	}

	/** 追加数据（刷新由调用者 notifyDataSetChanged） */
	public void addAll(List<T> data) {
		// Changes the caller's list in place, because the constructor keeps the reference it was
		// given rather than a copy.
		list.addAll(data);
	}

	/** 清空数据 */
	public void removeAll() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = bindView(position, convertView, parent);
		// This runs after bindView, so a recycled row gets listeners bound to its current
		// position, replacing those left from its previous use.
		addInternalClickListener(view, position, list.get(position));
		return view;
	}

	public abstract View bindView(int position, View convertView, ViewGroup parent);

	/**
	 * 为行内 id 为 key 的子控件设置点击回调
	 */
	public void setOnInViewClickListener(Integer key, onInternalClickListener listener) {
		// Register before rows are bound; rows already on screen pick up the listener only when
		// they are next bound.
		canClickItem.put(key, listener);
	}

	/** 每次绑定都重新设置，回调拿到的是本行的位置和数据 */
	private void addInternalClickListener(final View itemV, final Integer position, final Object values) {
		for (Map.Entry<Integer, onInternalClickListener> entry : canClickItem.entrySet()) {
			// A child id that is not in this row's layout yields null and is skipped.
			View inView = itemV.findViewById(entry.getKey());
			final onInternalClickListener listener = entry.getValue();
			if (inView != null && listener != null) {
				inView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position and values are captured at bind time, so a click reports the
						// row as it was shown. For example, the third row passes position 2 and
						// list.get(2).
						listener.OnClickListener(itemV, v, position, values);
					}
				});
			}
		}
	}

	/**
	 * 行内子控件点击回调
	 */
	public interface onInternalClickListener {
		void OnClickListener(View parentV, View v, Integer position, Object values);
	}
}
