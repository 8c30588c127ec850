package com.example.travelguide.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments for a ViewPager; the titles from setList are the tab texts. A null fragment
 * list gives no pages.
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;
	private ArrayList<String> titles;

	public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void setList(ArrayList<String> titles) {
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// ViewPager asks only for positions below getCount, so a null list never reaches this
		// line.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A missing or too short title list gives no tab text instead of an exception.
		return titles != null && position < titles.size() ? titles.get(position) : null;
	}
}
