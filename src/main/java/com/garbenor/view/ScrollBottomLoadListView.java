package com.garbenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbenor.library.R;

/**
 * Pull-down list that asks for the next page when its footer comes into view (or is tapped) while
 * more can be loaded.
 */
public class ScrollBottomLoadListView extends PulldownableListView implements AbsListView.OnScrollListener,
		View.OnClickListener {

	public interface OnScrollBottomListener {
		public void onBottomLoad(ScrollBottomLoadListView view);
	}

	private OnScrollBottomListener mOnScrollBottomListener;
	private View mFooter;
	private ProgressBar mProgressBar;
	private TextView mTextView;
	/**
	 * A running load blocks any new load. A failure stops loading on scroll, but a tap can still
	 * retry.
	 */
	private boolean mHasMore;
	private boolean mLoading;
	private boolean mFail;

	public ScrollBottomLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = LayoutInflater.from(context).inflate(R.layout.footer_bottomload, this, false);
		mProgressBar = (ProgressBar) mFooter.findViewById(R.id.pb);
		mTextView = (TextView) mFooter.findViewById(R.id.tv);
		mFooter.setOnClickListener(this);
		// Not selectable, so the list's item click does not fire for it. Taps reach onClick
		// instead.
		addFooterView(mFooter, null, false);
		// The list is its own scroll listener. Setting another one from outside stops loading on
		// scroll.
		setOnScrollListener(this);
		// The footer row stays in the list; only its contents are hidden.
		hideBottomView();
	}

	public void setOnScrollBottomListener(OnScrollBottomListener listener) {
		mOnScrollBottomListener = listener;
	}

	/** whether another page can be loaded; shows the footer */
	public void hasMoreLoad(boolean bHasMore) {
		mHasMore = bHasMore;
		// Setting the flag also clears an earlier failure.
		mFail = false;
		updateFooter();
	}

	/** hides the footer; nothing more is loaded until hasMoreLoad(true) */
	public void hideBottomView() {
		mHasMore = false;
		mFail = false;
		// Does not clear mLoading, so a running load still blocks new ones.
		mProgressBar.setVisibility(View.GONE);
		mTextView.setVisibility(View.GONE);
	}

	/** the page load has ended */
	public void endLoad() {
		mLoading = false;
		updateFooter();
	}

	/** the load failed: the footer offers a retry */
	public void setLoadFail() {
		mLoading = false;
		mFail = true;
		updateFooter();
	}

	private void updateFooter() {
		mProgressBar.setVisibility(mLoading ? View.VISIBLE : View.GONE);
		mTextView.setVisibility(View.VISIBLE);
		// Shows, in order of priority: loading, failed with tap to retry, more to load, no more.
		mTextView.setText(mLoading ? "正在加载..." : (mFail ? "加载失败，点击重试" : (mHasMore ? "点击加载更多" : "没有更多了")));
	}

	private void load() {
		// Set before the listener runs, so scroll callbacks during onBottomLoad cannot start a
		// second load. Only endLoad() or setLoadFail() allows another load.
		mLoading = true;
		mFail = false;
		updateFooter();
		if (mOnScrollBottomListener != null) {
			mOnScrollBottomListener.onBottomLoad(this);
		}
	}

	@Override
	public void onClick(View v) {
		// After a failure, a tap retries even when no more pages are expected.
		if (!mLoading && (mHasMore || mFail)) {
			load();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// the footer (last row) is in view and there are data rows above it
		if (mHasMore && !mLoading && !mFail && totalItemCount > getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			load();
		}
	}
}
