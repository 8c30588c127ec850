/*
 * Shows one tab in a pager holding a TradeShareFragment set up from the launching intent's "rid",
 * "title" and "cando" extras. onCreate runs initView, which finds the pager and the tab indicator,
 * and then initData. initData builds the fragment adapter, gives it the single tab title, attaches
 * it to the pager, links the indicator and opens page 0.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.travelguide.R;
import com.example.travelguide.adapter.MyFragmentAdapter;
import com.example.travelguide.fragment.TBaseFragment;
import com.example.travelguide.fragment.TradeShareFragment;
import com.example.travelguide.myInterface.BackHandledInterface;
import com.example.travelguide.view.viewpagerindicator.TabPageIndicator;
import com.garbenor.core.BaseActivity;

import java.util.ArrayList;

public class PersonalShareActivity extends TBaseActivity implements BackHandledInterface {

	private TabPageIndicator mTabPageIndicator;

	private MyFragmentAdapter adapter;
	private ArrayList<String> mClassTitle;
	private int type;

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	protected void initView() {
		findViewById(R.id.layout_title).setVisibility(View.GONE);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// This adapter has no fragments and is replaced in initAdapter before any pager is given
		// it.
		adapter = new MyFragmentAdapter(getSupportFragmentManager(), null);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// The layout is a plain pager screen with no base title bar.
		ba.mHasTitle = false;
		ba.mActivityLayoutId = R.layout.activity_baseviewpage;
	}

	protected void initTitles() {
        mClassTitle = new ArrayList<String>();
        mClassTitle.add("招募中");
    }

	protected void initAdapter() {
		// Missing extras fall back to rid 0, a null title and cando false.
		long rid = getIntent().getLongExtra("rid", 0);
		String title = getIntent().getStringExtra("title");
		boolean cando = getIntent().getBooleanExtra("cando", false);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		TradeShareFragment tf = new TradeShareFragment();
		tf.setRid(rid);
		tf.setTitle(title);
		tf.setCando(cando);
		fragments.add(tf);
		adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
    }

    protected void initData() {
    	initAdapter();
    	initTitles();
		// Titles must exist before this call, so initTitles runs first; the adapter receiving them
		// is the one built by initAdapter.
		adapter.setList(mClassTitle);
		mViewPager.setAdapter(adapter);
		mTabPageIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
	}
	
	@Override
	public void setSelectedFragment(TBaseFragment selectedFragment) {
	}
	
	/**
	 * The extra keys must match those read back in initAdapter.
	 */
	public static void launch(Activity activity, long rid, String title, boolean cando) {
        Intent intent = new Intent(activity, PersonalShareActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("title", title);
        intent.putExtra("cando", cando);
        activity.startActivity(intent);
    }

}
