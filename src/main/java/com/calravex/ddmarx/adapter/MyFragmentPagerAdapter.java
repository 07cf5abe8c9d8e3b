/*
 * Pager adapter over a list of fragments, one page per fragment. The list is held by reference,
 * not copied, so the caller edits it and then calls notifyDataSetChanged. getItemId and
 * getItemPosition together let the pager drop removed pages and move the remaining ones.
 */
package com.calravex.ddmarx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

/**
 * 一页一个 Fragment。列表里删掉某页后调用 notifyDataSetChanged，翻页器会按新的位置重排。
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}

	/**
	 * 以 Fragment 本身而不是位置作 id，删掉前面的页后不会把别的页的旧 Fragment 接到这个位置上。
	 */
	@Override
	public long getItemId(int position) {
		// Ties the id to the fragment instance rather than to its index in the list.
		return System.identityHashCode(fragmentsList.get(position));
	}

	/**
	 * 已被删掉的页返回 POSITION_NONE，其余返回它现在的位置。
	 */
	@Override
	public int getItemPosition(Object object) {
		int index = fragmentsList.indexOf(object);
		return index < 0 ? PagerAdapter.POSITION_NONE : index;
	}
}
