/*
 * Walks its sections in order, subtracting each section's count from the position until it falls
 * inside one, then answers item, view type and view from that section with the local position.
 * View types are numbered section by section, so the total type count is the sum over the
 * sections.
 */
package com.garbenor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters (sections) one after another in one list. Each section's view types get
 * their own range, so a row is only recycled into its own section.
 */
public class SectionAdapter extends BaseAdapter {

	protected List<ListAdapter> mListAdapter = new ArrayList<ListAdapter>();

	public void addSection(ListAdapter adapter) {
		mListAdapter.add(adapter);
		// Notifies so list views read count and types again after each section change.
		notifyDataSetChanged();
	}

	public void clear() {
		mListAdapter.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int nCount = 0;
		for (ListAdapter adapter : mListAdapter) {
			nCount += adapter.getCount();
		}
		return nCount;
	}

	@Override
	public Object getItem(int position) {
		for (ListAdapter adapter : mListAdapter) {
			if (position < adapter.getCount()) {
				// Example: with sections of 3 and 4 rows, position 5 gives item 2 of the second
				// section.
				return adapter.getItem(position);
			}
			position -= adapter.getCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The overall position, not the section's own id.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int nCount = 0;
		for (ListAdapter adapter : mListAdapter) {
			nCount += adapter.getViewTypeCount();
		}
		return nCount;
	}

	@Override
	public int getItemViewType(int position) {
		int nTypeOffset = 0;
		for (ListAdapter adapter : mListAdapter) {
			if (position < adapter.getCount()) {
				// Example: if the first section has 2 view types, a row of type 0 in the second
				// section reports 2.
				return nTypeOffset + adapter.getItemViewType(position);
			}
			position -= adapter.getCount();
			nTypeOffset += adapter.getViewTypeCount();
		}
		// Reached only for a position past the last row.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter adapter : mListAdapter) {
			if (position < adapter.getCount()) {
				return adapter.getView(position, convertView, parent);
			}
			position -= adapter.getCount();
		}
		return null;
	}
}
