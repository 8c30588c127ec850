/*
 * Provides a tabbed pager screen with no title bar. onCreate calls setHasBack, initView and
 * initData in that order. Subclasses fill the adapter in initAdapter and mClassTitle in
 * initTitles. initData then gives the titles to the adapter, attaches the pager to the indicator
 * and opens page 0.
 */
package com.example.travelguide.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.travelguide.R;
import com.example.travelguide.adapter.MyFragmentAdapter;
import com.example.travelguide.myInterface.BackHandledInterface;
import com.example.travelguide.view.viewpagerindicator.TabPageIndicator;
import com.garbenor.core.BaseActivity;

import java.util.ArrayList;

public abstract class BaseViewPageActivity extends TBaseActivity implements
		View.OnClickListener, BackHandledInterface {

	private ImageView iv_back;
	protected ArrayList<String> mClassTitle;
	/**
	 * Read only in initView, so it must be set before initView runs; onCreate does this through
	 * setHasBack.
	 */
	private boolean hasBack;
	protected MyFragmentAdapter adapter;
	private TabPageIndicator mTabPageIndicator;
	public ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasBack();
		initView();
		initData();
	}

	public void setHasBack() {
		hasBack = true;
	}

	/**
	 * Needs initView to have run first, since the indicator is found there.
	 */
	public void setViewType(int type) {
		mTabPageIndicator.setViewType(type);
	}

	protected void initView() {
		if (hasBack) {
			iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(this);
		}
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The adapter starts with a null list; initData supplies the titles later.
		adapter = new MyFragmentAdapter(getSupportFragmentManager(), null);
	}

	

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = false;
		ba.mActivityLayoutId = R.layout.activity_baseviewpage;
	}

	protected abstract void initAdapter();

	protected abstract void initTitles();

	protected void initData() {
		initAdapter();
		initTitles();
		// initTitles must have filled mClassTitle by now, and the adapter gets its list before the
		// pager gets the adapter.
		adapter.setList(mClassTitle);
		mViewPager.setAdapter(adapter);
		mTabPageIndicator.setViewPager(mViewPager);

		mViewPager.setCurrentItem(0);
		// Page changes are observed through the indicator, not the pager, and passed on to
		// selectPage.
		mTabPageIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageSelected(final int arg0) {
						selectPage(arg0);
					}
				});
	}

	private void selectPage(int position) {
	}

	@Override
	public void onClick(View v) {
		// iv_back is null when hasBack is false, so this never matches then.
		if (v == iv_back) {
			finish();
		}

	}

}
