/*
 * Page views removed by the pager are pooled, and the oldest is handed to getView as convertView
 * when a new page is created, so subclasses can fill in an existing view instead of building one
 * each time.
 */
package com.garbenor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** PagerAdapter of views: subclasses build a page in getView, reusing a removed page when given one. */
public abstract class CommonPagerAdapter extends PagerAdapter {

	private List<View> mListRecycledView = new ArrayList<View>();

	protected abstract View getView(View convertView, int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Null when the pool is empty; getView must then build a new view.
		View convertView = mListRecycledView.isEmpty() ? null : mListRecycledView.remove(0);
		View v = getView(convertView, position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		container.removeView(v);
		mListRecycledView.add(v);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity is the match.
		return view == object;
	}
}
