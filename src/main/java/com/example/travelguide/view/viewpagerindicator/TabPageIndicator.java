/*
 * Turns a ViewPager's adapter into a horizontally scrolling row of equal-weight text tabs and
 * keeps the selection in step both ways. setViewPager installs this view as the pager's page
 * change listener and builds the tabs through notifyDataSetChanged. A tab click sets the pager's
 * page, and the pager's onPageSelected comes back through setCurrentItem, which marks the tab
 * selected and scrolls it to the middle. setViewPager must come before notifyDataSetChanged or
 * setCurrentItem, since both read mViewPager.
 */
package com.example.travelguide.view.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.travelguide.R;

/**
 * A row of tabs, one per page title of the ViewPager's adapter; the tab of the current page is
 * selected and tapping a tab turns to its page. It takes over the pager's page change listener and
 * forwards the events to the one set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Index of the tab marked selected; notifyDataSetChanged clamps it into the new tab count
	 * before selecting it again.
	 */
	private int mSelectedTabIndex;
	private int mViewType;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the tab row to at least this view's width, so the weight-1 tabs
		// share any spare width instead of bunching at the left.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Tab style: 0 (default) Widget_TabPageIndicator, 1 CustomTabPageIndicator; set it before
	 * setViewPager builds the tabs.
	 */
	public void setViewType(int type) {
		mViewType = type;
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Replaces any listener already on the pager; callers that want page events register them
		// through setOnPageChangeListener, and this class forwards to it.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch on each call, so a title or count change in the adapter
		// shows only after this runs.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		int style = mViewType == 1 ? R.style.CustomTabPageIndicator : R.style.Widget_TabPageIndicator;
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext(), null, 0, style);
			tab.setGravity(Gravity.CENTER);
			tab.setText(title == null ? "" : title);
			// Copied to a final local so each click listener keeps its own tab's index.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 1));
		}
		// Example: 3 tabs and a kept index of 5 gives 2; with no tabs it gives 0.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = Math.max(0, count - 1);
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final View tab = mTabLayout.getChildAt(i);
			// Exactly the tab at item is selected; an item outside the tabs leaves none selected.
			tab.setSelected(i == item);
			if (i == item) {
				// Posted so the tab's left and width are read later from the message queue, after
				// a pending layout such as the one notifyDataSetChanged requests, rather than
				// during this call.
				post(new Runnable() {
					@Override
					public void run() {
						// Centres the tab: with a 400 px wide view and a tab at left 500 that is
						// 100 wide, it scrolls to 500 - 150 = 350.
						smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Tabs are updated before the outside listener hears of the page.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
