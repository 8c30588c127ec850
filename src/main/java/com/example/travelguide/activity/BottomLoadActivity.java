/*
 * Adds paging at the bottom of the list to the pull-to-refresh base. The list reports when it is
 * scrolled to the bottom, and subclasses then call pushEventLoad, which keeps the event so that
 * onEventRunEnd routes only that event's completion to onBottomLoadEventEnd. Refresh and
 * bottom-load completions both read an HttpPageParam from the event to keep the paging state and
 * tell the list whether more pages exist, and both mark the list failed on error.
 */
package com.example.travelguide.activity;

import android.os.Bundle;

import com.example.travelguide.model.HttpPageParam;
import com.garbenor.core.Event;
import com.garbenor.view.ScrollBottomLoadListView;

public abstract class BottomLoadActivity extends PullDownloadRefreshActivity
		implements ScrollBottomLoadListView.OnScrollBottomListener {

	protected ScrollBottomLoadListView mListView;
	protected HttpPageParam mHttpPageParam;

	private Event mCurrentLoadEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListView();
		mListView.setOnScrollBottomListener(this);
		// The footer stays hidden until a page reports that more data exists.
		mListView.hideBottomView();
	}

	public void setListView() {
		// Casts the parent's list, so the layout's list must be a ScrollBottomLoadListView.
		mListView = (ScrollBottomLoadListView) super.mListView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void pushEventLoad(int eventCode, Object... params) {
		// Only the newest load event is kept; an older one that ends later is not routed to
		// onBottomLoadEventEnd.
		mCurrentLoadEvent = pushEventEx(eventCode, false, false, null, params);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (mCurrentLoadEvent != null && event.equals(mCurrentLoadEvent)) {
			onBottomLoadEventEnd(event);
		}
	}

	@Override
	protected void onOneRefreshEventEnd(Event event) {
		HttpPageParam p = (HttpPageParam) event
				.findReturnParam(HttpPageParam.class);
		if (p != null) {
			mHttpPageParam = p;
			mListView.hasMoreLoad(p.hasMore());
		}
		if (!event.isSuccess()) {
			mListView.setLoadFail();
		}
		super.onOneRefreshEventEnd(event);
	}

	protected void onBottomLoadEventEnd(Event event) {
		// Loading is ended first, so the footer state is then set from the returned paging data.
		mListView.endLoad();
		HttpPageParam p = (HttpPageParam) event
				.findReturnParam(HttpPageParam.class);
		if (p != null) {
			mHttpPageParam = p;
			mListView.hasMoreLoad(p.hasMore());
		}
		if (!event.isSuccess()) {
			mListView.setLoadFail();
		}
	}

	@Override
	protected void onShowNoResultView() {
		super.onShowNoResultView();
		// With no results there is nothing to page, so the footer is hidden.
		mListView.hideBottomView();
	}
}
