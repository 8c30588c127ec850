/*
 * Shows a two-tab pager whose first fragment is bound to tour type 2 and second to type 1, in the
 * same order as the titles. onCreate requests type 2, and a successful type 2 response fills the
 * first fragment and then requests type 1. The type 1 response fills the second fragment, so the
 * tabs load one after the other. Returning from request 37 with RESULT_OK starts that chain again.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.TEventCode;
import com.example.travelguide.adapter.MyFragmentAdapter;
import com.example.travelguide.fragment.EnlistingFragment;
import com.example.travelguide.fragment.TBaseFragment;
import com.example.travelguide.model.TourData;
import com.garbenor.core.Event;

import java.util.ArrayList;
import java.util.List;

public class EnlistActivity extends BaseViewPageActivity {

	private EnlistingFragment fragment2;
	private EnlistingFragment fragment1;
	private List<TourData> tourDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushEvent(TEventCode.Select_Tour_By_Type, 2);
	}
	@Override
	protected void initTitles() {
		//数据源
		mClassTitle = new ArrayList<String>();		
		mClassTitle.add("招募中");
		mClassTitle.add("招募完成");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 37 with RESULT_OK reloads both tabs, starting again from type 2.
		if (requestCode==37&&resultCode==RESULT_OK) {
			pushEvent(TEventCode.Select_Tour_By_Type, 2);
		}
		
	}

	@Override
	protected void initAdapter() {
		//界面集合
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragment2 = new EnlistingFragment();
		fragment2.setType(2);
		fragment1 = new EnlistingFragment();
		fragment1.setType(1);
		// Fragment order must match initTitles: the type 2 fragment sits under the first title and
		// the type 1 fragment under the second.
		fragments.add(fragment2);
		fragments.add(fragment1);
		adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, EnlistActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void setSelectedFragment(TBaseFragment selectedFragment) {
		
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// The requested type comes back as parameter 0, and routes the JSON list of a successful
		// request to the matching fragment.
		if(event.isSuccess() && ((Integer)event.getParamAtIndex(0)).intValue()==2){
			tourDatas=JSON.parseArray((String) event.getReturnParamAtIndex(0),TourData.class);
			fragment2.setAdapetr(new ArrayList<TourData>(tourDatas));
			pushEvent(TEventCode.Select_Tour_By_Type, 1);
		}else{
			// Failed responses, and responses for any type other than 2 and 1, change nothing.
			if(event.isSuccess() && ((Integer)event.getParamAtIndex(0)).intValue()==1){
				tourDatas=JSON.parseArray((String) event.getReturnParamAtIndex(0),TourData.class);
				fragment1.setAdapetr(new ArrayList<TourData>(tourDatas));
			}
		}
	}

}
