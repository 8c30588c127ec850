package com.example.travelguide.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.travelguide.R;
import com.garbenor.core.Event;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

/**
 * Fragment with a paged list (R.id.prlv in rootView): pull-down refresh and loading the next page
 * at the bottom. The first refresh starts when the view is created. Subclasses push from onStartRun
 * and onBottomLoad with pushEventRefresh and pushEventLoad and read the results in
 * onRefreshEventEnd and onBottomLoadEventEnd.
 */
public abstract class BottomLoadFragment extends TBaseFragment implements
		ScrollBottomLoadListView.OnScrollBottomListener, PulldownableListView.OnPullDownListener,
		AdapterView.OnItemClickListener {

	protected ScrollBottomLoadListView mListView;

	private Event mRefreshEvent;
	private Event mLoadEvent;

	@Override
	protected void initView() {
		super.initView();
		mListView = (ScrollBottomLoadListView) rootView.findViewById(R.id.prlv);
		mListView.setOnPullDownListener(this);
		mListView.setOnScrollBottomListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first refresh starts once the view exists; onStartRun then pushes it.
		mListView.startRun();
	}

	@Override
	public void onStartRun(PulldownableListView view) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/** Pushes the refresh without a progress dialog; the list header shows it running. */
	protected Event pushEventRefresh(int eventCode, Object... params) {
		// Only the latest refresh is tracked; an older one that ends later is dropped.
		mRefreshEvent = mEventManager.pushEventEx(eventCode, this, params);
		return mRefreshEvent;
	}

	/** Pushes the next page; the list footer shows it loading. */
	protected Event pushEventLoad(int eventCode, Object... params) {
		// Refresh and page load are tracked apart, so both can run at once and each stops its own
		// indicator.
		mLoadEvent = mEventManager.pushEventEx(eventCode, this, params);
		return mLoadEvent;
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (mRefreshEvent != null && event.equals(mRefreshEvent)) {
			// Cleared before the callback, so an event pushed from the callback is tracked as a
			// new one.
			mRefreshEvent = null;
			onRefreshEventEnd(event);
		} else if (mLoadEvent != null && event.equals(mLoadEvent)) {
			mLoadEvent = null;
			onBottomLoadEventEnd(event);
		}
	}

	/** The end of the refresh pushed last, successful or not. */
	protected void onRefreshEventEnd(Event event) {
		// Subclasses that override this should call super, or the header and footer keep spinning.
		mListView.endRun();
		if (!event.isSuccess()) {
			// A failed refresh and a failed page load both mark the list as failed.
			mListView.setLoadFail();
		}
	}

	/** The end of the page load pushed last, successful or not. */
	protected void onBottomLoadEventEnd(Event event) {
		mListView.endLoad();
		if (!event.isSuccess()) {
			mListView.setLoadFail();
		}
	}
}
