/*
 * Shows a single-tab pager holding one EnlistingFragment for the tour type passed in the intent.
 * onInitAttribute reads that type and picks the title for types 4 and 3. onCreate builds the pager
 * and then requests the tours of that type. When a successful response for the same type arrives,
 * onEventRunEnd parses its JSON into TourData objects and gives the fragment a copy of the list.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.adapter.MyFragmentAdapter;
import com.example.travelguide.fragment.EnlistingFragment;
import com.example.travelguide.fragment.TBaseFragment;
import com.example.travelguide.model.TourData;
import com.example.travelguide.myInterface.BackHandledInterface;
import com.example.travelguide.view.viewpagerindicator.TabPageIndicator;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.ArrayList;
import java.util.List;

public class Enlist2Activity extends TBaseActivity implements BackHandledInterface{

	private ArrayList<String> mClassTitle;
	private MyFragmentAdapter adapter;
	private EnlistingFragment fragment;
	private List<TourData> tourDatas;
	/**
	 * Tour type from the "type" extra, 0 when absent; it chooses the title, the fragment's type
	 * and which responses are accepted.
	 */
	private int type;
	private TabPageIndicator mTabPageIndicator;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		pushEvent(TEventCode.Select_Tour_By_Type, type);
		
		
	}

	protected void initView() {
		findViewById(R.id.layout_title).setVisibility(View.GONE);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// This adapter has no fragments; initData replaces it through initAdapter before anything
		// is attached to the pager.
		adapter = new MyFragmentAdapter(getSupportFragmentManager(), null);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = true;
		ba.mAddBackButton = true;
		type=getIntent().getIntExtra("type", 0);
		// Only types 4 and 3 set a title string; any other value keeps whatever title the base
		// attributes already hold.
		if(type==4){
			ba.mTitleTextStringId = R.string.traveling;	
		}else if(type==3){
			ba.mTitleTextStringId = R.string.travelend;
		}
		ba.mActivityLayoutId = R.layout.activity_baseviewpage;
	}

	protected void initTitles() {
		//数据源
		mClassTitle = new ArrayList<String>();		
		mClassTitle.add("招募中");
	}

	protected void initAdapter() {
		//界面集合
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragment = new EnlistingFragment();
		fragment.setType(type);
		fragments.add(fragment);
		adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
	}
	/**
	 * The adapter is given its titles before the pager gets it, and the indicator reads its tabs
	 * from the pager's adapter, so it is bound only after setAdapter.
	 */
	protected void initData() {
		initAdapter();
		initTitles();			
		adapter.setList(mClassTitle);
		mViewPager.setAdapter(adapter);
		mTabPageIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
	}
	
	/**
	 * Starts the screen without expecting a result; onInitAttribute reads the type back from this
	 * extra.
	 */
	public static void launch(Activity activity,int type) {
		Intent intent = new Intent(activity, Enlist2Activity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	@Override
	public void setSelectedFragment(TBaseFragment selectedFragment) {
		
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Only successful responses whose first parameter matches this screen's type fill the
		// fragment. Each match also requests type 1 afterwards.
		if(event.isSuccess() && ((Integer)event.getParamAtIndex(0)).intValue()==type){
			// Return parameter 0 is a JSON array that becomes a TourData list, and the fragment
			// receives a new ArrayList holding the same items.
			tourDatas=JSON.parseArray((String) event.getReturnParamAtIndex(0),TourData.class);
			fragment.setAdapetr(new ArrayList<TourData>(tourDatas));
			pushEvent(TEventCode.Select_Tour_By_Type, 1);
		}
	}
}
