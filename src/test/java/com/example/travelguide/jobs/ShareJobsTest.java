package com.example.travelguide.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.travelguide.JobTestSupport;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.TravelMainActivity;
import com.example.travelguide.fragment.TradeShareFragment;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends JobTestSupport {

	static long post(int type, String title, String photo) {
		JSONObject d = new JSONObject();
		d.put("content_flag", type);
		d.put("title", title);
		d.put("body", "body of " + title);
		d.put("photo", photo);
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("content_data", d.toJSONString());
		Event e = AndroidEventManager.getInstance().runEvent(TEventCode.Post_Runner, "https://auth.service.example/content.php?", m);
		assertTrue(e.getFailMessage(), e.isSuccess());
		return Long.parseLong((String) e.getReturnParamAtIndex(0));
	}

	@Test
	public void browse() {
		loggedIn(AGENCY, true);
		for (int i = 0; i < 12; i++)
			post(1 + i % 4, "share" + i, "[]");
		loggedIn(GUIDE, true);
		org.robolectric.android.controller.ActivityController<TravelMainActivity> c = Robolectric.buildActivity(TravelMainActivity.class);
		try { c.create(); } catch (RuntimeException e) { e.printStackTrace(); }
		FragmentTabHost t0 = (FragmentTabHost) c.get().findViewById(android.R.id.tabhost);
		System.out.println("DBG tw=" + t0.getTabWidget() + " cc=" + t0.getTabWidget().getChildCount() + " tc=" + t0.getTabWidget().getTabCount()+ " hostcc=" + t0.getChildCount());
		TravelMainActivity main = c.get();
		settle();
		FragmentTabHost th = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		th.setCurrentTab(1);
		settle();
		TradeShareFragment f = (TradeShareFragment) main.getSupportFragmentManager().findFragmentByTag(th.getCurrentTabTag());
		ListView lv = (ListView) f.getView().findViewById(R.id.prlv);
		settle();
		System.out.println("COUNT " + lv.getAdapter().getCount());
	}
}
