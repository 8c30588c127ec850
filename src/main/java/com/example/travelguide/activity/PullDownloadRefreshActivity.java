package com.example.travelguide.activity;

import android.os.Bundle;
import android.widget.AdapterView;

import com.example.travelguide.R;
import com.garbenor.core.Event;
import com.garbenor.view.PulldownableListView;

/**
 * List screen with pull-down refresh. The layout holds the list as R.id.prlv; the first refresh
 * starts once the subclass's onCreate is done. The subclass pushes the refresh from onStartRun
 * with pushEventRefresh and reads the result in onOneRefreshEventEnd.
 */
public abstract class PullDownloadRefreshActivity extends TBaseActivity
		implements PulldownableListView.OnPullDownListener, AdapterView.OnItemClickListener {

	protected PulldownableListView mListView;

	private Event mRefreshEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = (PulldownableListView) findViewById(R.id.prlv);
		mListView.setOnPullDownListener(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Started here and not in onCreate so the subclass's onCreate has set up its fields before
		// onStartRun pushes the refresh.
		mListView.startRun();
	}

	/** Pushes the refresh without a progress dialog; the list header shows it running. */
	protected Event pushEventRefresh(int eventCode, Object... params) {
		// Only the latest refresh is tracked; an earlier one ending later no longer matches and is
		// ignored.
		mRefreshEvent = pushEventEx(eventCode, false, false, null, params);
		return mRefreshEvent;
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (mRefreshEvent != null && event.equals(mRefreshEvent)) {
			// Cleared before the callback, so a refresh pushed from onOneRefreshEventEnd is
			// tracked as a new one.
			mRefreshEvent = null;
			mListView.endRun();
			onOneRefreshEventEnd(event);
			// the subclass has filled the list by now
			if (event.isSuccess() && mListView.getCount() == mListView.getHeaderViewsCount()
					+ mListView.getFooterViewsCount()) {
				// Only header and footer rows are left, so the list shows no data.
				onShowNoResultView();
			}
		}
	}

	/** The end of the refresh pushed last, successful or not. */
	protected void onOneRefreshEventEnd(Event event) {
	}

	/** A successful refresh gave an empty list. */
	protected void onShowNoResultView() {
		mToastManager.show("暂无内容");
	}
}
