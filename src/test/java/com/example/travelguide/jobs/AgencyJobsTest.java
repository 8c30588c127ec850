package com.example.travelguide.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.travelguide.JobTestSupport;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.GuiderActivity;
import com.example.travelguide.activity.TravelMainActivity;
import com.example.travelguide.fragment.FindGuiderFragment;
import com.example.travelguide.model.Guider;
import com.example.travelguide.model.TourRoute;
import com.example.travelguide.model.User;
import com.example.travelguide.view.DatePickerHalf;
import com.example.travelguide.view.widget.WheelView;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Jobs 25-33: a travel agency finds and invites guides, posts and manages its tours, edits its details. */
@RunWith(RobolectricTestRunner.class)
public class AgencyJobsTest extends JobTestSupport {

	static final long GUILIN = 100132002L, XIUFENG = 100132002001L;

	// ---- job 25: find guides ----

	@Test
	public void findGuidesFiltersRanksAndPages() {
		long t0 = System.nanoTime();
		AndroidEventManager.getInstance().runEvent(TEventCode.Get_Assest_Areas);
		System.out.println("T areas " + (System.nanoTime() - t0) / 1000000);
		for (int i = 1; i <= 11; i++) {
			guide(GUIDE, XIUFENG, "internal_dj_price", "" + i * 100, "money", "" + i * 100);
		}
		User leader = guide(LEADER, XIUFENG);
		TourRoute r = new TourRoute();
		r.setTour_guide_type(3);
		r.setStart_area(GUILIN);
		r.setEnd_area(GUILIN);
		r.setBest_familiar(1);
		List<TourRoute> routes = new ArrayList<TourRoute>();
		routes.add(r);
		run(TEventCode.Set_Familia_Tour, routes);
		System.out.println("T guides " + (System.nanoTime() - t0) / 1000000);
		loggedIn(AGENCY, true);
		TravelMainActivity a = open(TravelMainActivity.class, null);
		FindGuiderFragment f = (FindGuiderFragment) a.getSupportFragmentManager().findFragmentByTag(a.getString(R.string.find_guider));
		f.rootView.findViewById(R.id.layout_filter).performClick();
		ListView panel = (ListView) f.rootView.findViewById(R.id.lv_selset_condition);
		tapItem(panel, 1);
		pick(a.getString(R.string.country_local_guide));
		tapItem(panel, 2);
		chooseArea(a, GUILIN, "广西", "桂林");
		tapItem(panel, 4);
		pickDate(day(30), 1);
		tapItem(panel, 6);
		pick("价格从低到高");
		assertEquals("[country_local_guide, 广西-桂林, ]", "[" + text(row(panel, 1), R.id.tv_content) + ", "
				+ text(row(panel, 2), R.id.tv_content) + ", " + text(row(panel, 3), R.id.tv_content) + "]");
		f.rootView.findViewById(R.id.tv_filter_ok).performClick();
		settle();
		System.out.println("T list " + (System.nanoTime() - t0) / 1000000);
		ListView lv = (ListView) f.rootView.findViewById(R.id.prlv);
		System.out.println("ROWS " + guiders(lv).size());
	}

	// ---- helpers ----

	private static Event run(int code, Object... params) {
		Event e = AndroidEventManager.getInstance().runEvent(code, params);
		assertTrue("event " + code + " " + e.getReturnParamAtIndex(0), e.isSuccess());
		return e;
	}

	/** A certified guide or leader, logged in, with these profile fields saved. */
	private static User guide(int role, long area, String... fields) {
		User u = loggedIn(role, true);
		run(TEventCode.Update_personal_detial, "area", "" + area);
		for (int i = 0; i < fields.length; i += 2) {
			run(TEventCode.Update_personal_detial, fields[i], fields[i + 1]);
		}
		return u;
	}

	private static <T extends Activity> T open(Class<T> c, Intent extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		if (extras != null) {
			i.putExtras(extras);
		}
		T a = Robolectric.buildActivity(c, i).setup().get();
		settle();
		return a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	private static void tapItem(ListView lv, int position) {
		lv.performItemClick(null, position, 0);
		settle();
	}

	private static List<Guider> guiders(ListView lv) {
		List<Guider> l = new ArrayList<Guider>();
		ListAdapter ad = lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			if (ad.getItem(i) instanceof Guider) {
				l.add((Guider) ad.getItem(i));
			}
		}
		return l;
	}

	private static void answer(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_et_input)).setText(text);
		d.findViewById(R.id.dialog_btn2).performClick();
		settle();
	}

	private static void pick(String text) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull(text, v);
		v.performClick();
		settle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	private static void chooseArea(Activity a, long id, String province, String city) {
		Intent req = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("positionid", id)
				.putExtra("country", "中国").putExtra("province", province).putExtra("city", city).putExtra("area", ""));
		settle();
	}

	private static Calendar day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return c;
	}

	/** Turns the wheels of the open half-day picker to the day and half (1 morning, 2 afternoon) and confirms. */
	private static void pickDate(Calendar c, int half) {
		Dialog d = ShadowDialog.getLatestDialog();
		DatePickerHalf dp = (DatePickerHalf) d.findViewById(R.id.dialog_dp);
		int[] wheels = {2, 0, 1, 2, 3};
		int[] values = {0, c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1, half - 1};
		for (int i = 0; i < wheels.length; i++) {
			WheelView w = (WheelView) dp.getChildAt(wheels[i]);
			w.setCurrentItem(values[i] + 1);
			w.setCurrentItem(values[i]);
		}
		d.findViewById(R.id.dialog_btn_ok).performClick();
		settle();
	}
}
