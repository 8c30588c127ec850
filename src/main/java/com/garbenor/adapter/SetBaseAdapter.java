/*
 * Keeps items in its own ArrayList and serves them by index; each mutator changes the list and
 * then calls notifyDataSetChanged, and subclasses supply getView.
 */
package com.garbenor.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** BaseAdapter over a list of items; every change notifies the views. */
public abstract class SetBaseAdapter<T> extends BaseAdapter {

	protected List<T> mListObject = new ArrayList<T>();

	@Override
	public int getCount() {
		return mListObject.size();
	}

	@Override
	public Object getItem(int position) {
		// An index outside the list throws IndexOutOfBoundsException from ArrayList.
		return mListObject.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** the live list */
	public List<T> getAllItem() {
		// Changes made through this list skip notifyDataSetChanged; callers must notify
		// themselves.
		return mListObject;
	}

	public void replaceAll(Collection<? extends T> items) {
		mListObject.clear();
		// Clear and add share one notification, so views never see the empty state in between.
		mListObject.addAll(items);
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> items) {
		mListObject.addAll(items);
		notifyDataSetChanged();
	}

	public void addAllItem(Collection<? extends T> items) {
		addAll(items);
	}

	public void addItem(T item) {
		mListObject.add(item);
		notifyDataSetChanged();
	}

	public void addItem(T item, int index) {
		// Items at index and after it shift one place later.
		mListObject.add(index, item);
		notifyDataSetChanged();
	}

	public void removeItem(T item) {
		// Removes only the first equal element, and notifies even when nothing was removed.
		mListObject.remove(item);
		notifyDataSetChanged();
	}

	public void clear() {
		mListObject.clear();
		notifyDataSetChanged();
	}
}
