package com.example.travelguide.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.travelguide.JobTestSupport;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.ChooseAddressActivity;
import com.example.travelguide.activity.TravelMainActivity;
import com.example.travelguide.fragment.TradeShareFragment;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 34-41 and 47: the Share tab, posting, support, comments, details, voice, photos, personal shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends JobTestSupport {

	private static final long GUANGZHOU = 100131001L;
	private final Application app = RuntimeEnvironment.getApplication();
	private TravelMainActivity main;

	/** posts a share as the logged-in user through the app's own post runner; returns its id */
	private static long post(int type, String title, long position) {
		JSONObject d = new JSONObject();
		d.put("content_flag", type);
		d.put("title", title);
		d.put("body", "正文" + title);
		d.put("position", "" + position);
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("content_data", d.toJSONString());
		Event e = AndroidEventManager.getInstance().runEvent(TEventCode.Post_Runner, "https://auth.service.example/content.php?", m);
		assertTrue(e.getFailMessage(), e.isSuccess());
		return Long.parseLong((String) e.getReturnParamAtIndex(0));
	}

	/** the main screen of the logged-in user on its Share tab */
	private TradeShareFragment shareTab() {
		main = Robolectric.buildActivity(TravelMainActivity.class).setup().get();
		settle();
		FragmentTabHost th = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		th.setCurrentTab(th.getTabWidget().getTabCount() == 3 ? 1 : 0);
		settle();
		return (TradeShareFragment) main.getSupportFragmentManager().findFragmentByTag(th.getCurrentTabTag());
	}

	private static View row(TradeShareFragment f, int i) {
		return f.commonBaseAdapter.getView(i, null, (ViewGroup) f.getView().findViewById(R.id.prlv));
	}

	/** the list's last row: its footer */
	private static View footer(TradeShareFragment f) {
		ListView lv = (ListView) f.getView().findViewById(R.id.prlv);
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** clicks the visible view showing text (title buttons, dialog items, labels) */
	private static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view shows " + text, v);
		v.performClick();
		settle();
	}

	private static void clickDialog(String text) {
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static void click(View v) {
		v.performClick();
		settle();
	}

	/** the screen the app started last, which must be c */
	private Intent next(Class<?> c) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing started, expected " + c.getSimpleName(), i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	// ---- 34 browse and search ----

	@Test
	public void shareTabPagesByTenAndFiltersByTypeRegionAndKeyword() {
		loggedIn(AGENCY, true);
		for (int i = 0; i < 12; i++) {
			post(1 + i % 4, "分享" + i, i < 6 ? GUANGZHOU : 100101001L);
		}
		loggedIn(GUIDE, true);
		TradeShareFragment f = shareTab();
		View root = f.getView();
		assertEquals(10, f.commonBaseAdapter.getCount());
		assertEquals("分享11", text(row(f, 0), R.id.tv_title));
		assertNotNull(find(footer(f), "点击加载更多"));
		click(footer(f));
		assertEquals(12, f.commonBaseAdapter.getCount());
		assertNotNull(find(footer(f), "没有更多了"));

		click(root.findViewById(R.id.layout_search));
		assertEquals(View.VISIBLE, root.findViewById(R.id.v_selset_condition).getVisibility());
		assertEquals(View.GONE, main.findViewById(android.R.id.tabhost).getVisibility());
		ListView conditions = (ListView) root.findViewById(R.id.lv_selset_condition);
		conditions.performItemClick(null, 0, 0);
		clickDialog("景点");
		conditions.performItemClick(null, 1, 1);
		Intent picker = next(ChooseAddressActivity.class);
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("positionid", GUANGZHOU)
				.putExtra("country", "中国").putExtra("province", "广东").putExtra("city", "广州").putExtra("area", ""));
		((TextView) root.findViewById(R.id.et_title_key)).setText("分享1");
		click(root.findViewById(R.id.tv_filter_ok));
		assertEquals(1, f.commonBaseAdapter.getCount());
		assertEquals("分享1", text(row(f, 0), R.id.tv_title));
		assertEquals(View.GONE, root.findViewById(R.id.v_selset_condition).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(android.R.id.tabhost).getVisibility());
		assertEquals("分享1", text(root, R.id.tv_title_key));

		click(root.findViewById(R.id.layout_search));
		click(root.findViewById(R.id.tv_reset));
		assertEquals("", text(root, R.id.et_title_key));
		click(root.findViewById(R.id.iv_search));
		assertEquals(10, f.commonBaseAdapter.getCount());
	}
}
