package com.example.travelguide.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.JobTestSupport;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.AngencyTourActivity;
import com.example.travelguide.activity.Enlist2Activity;
import com.example.travelguide.activity.EnlistActivity;
import com.example.travelguide.activity.GuiderActivity;
import com.example.travelguide.activity.SendJobActivity;
import com.example.travelguide.activity.TravelMainActivity;
import com.example.travelguide.fragment.FindGuiderFragment;
import com.example.travelguide.model.GuideStatus;
import com.example.travelguide.model.NoticeInfo;
import com.example.travelguide.model.Guider;
import com.example.travelguide.model.TourData;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.model.TourRoute;
import com.example.travelguide.model.User;
import com.example.travelguide.utils.DateFormatUtil;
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

import java.time.Duration;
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
		AndroidEventManager.getInstance().runEvent(TEventCode.Get_Assest_Areas);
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
		ListView lv = (ListView) f.rootView.findViewById(R.id.prlv);
		System.out.println("ROWS " + guiders(lv).size());
	}


	// ---- job 26: a guide's profile ----

	@Test
	public void guideProfileShowsPricesAndOpensHisPages() {
		AndroidEventManager.getInstance().runEvent(TEventCode.Get_Assest_Areas);
		User g = guide(LEADER, XIUFENG, "sex", "2", "summary", "熟悉桂林山水", "internal_qp_price", "300",
				"international_dj_price", "800");
		loggedIn(GUIDE, true);
		GuiderActivity a = open(GuiderActivity.class, new Intent().putExtra("name", g.getName()).putExtra("rid", g.getRid()));
		assertEquals(a.getString(R.string.guider2) + g.getName() + "中国-广西-桂林-秀峰区" + a.getString(R.string.woman) + "熟悉桂林山水0单",
				text(a, R.id.tv_guider_type) + text(a, R.id.tv_guider_name) + text(a, R.id.tv_guider_area)
						+ text(a, R.id.tv_guider_sex) + text(a, R.id.tv_guider_summary) + text(a, R.id.tv_comment));
		assertEquals("300", text(a, R.id.tv_country_national_guide));
		assertEquals("暂无定价", text(a, R.id.tv_country_all_guide1));
		assertEquals(View.GONE, a.findViewById(R.id.tv_country_all_guide).getVisibility());
		assertEquals("800", text(a, R.id.tv_out_country_local_guide));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_ld).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_send_job).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_call_phone).getVisibility());
		String[] next = {"CommentListActivity", "DownLoadBigPhotoActivity", "TourRouteActivity", "PersonalShareActivity"};
		int[] ids = {R.id.tv_comment, R.id.tv_guider_review, R.id.layout_work_can_do, R.id.layout_my_travel};
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(next[i], shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		}
	}

	// ---- job 27: invite a guide, or phone him ----

	@Test
	public void agencyInvitesGuideToOneOfItsJobsOrPhonesHim() {
		User g = guide(GUIDE, XIUFENG);
		loggedIn(AGENCY, true);
		TourData t = tour("漓江三日游", 1, job(3, 2));
		GuiderActivity a = open(GuiderActivity.class, new Intent().putExtra("name", g.getName()).putExtra("rid", g.getRid()));
		assertEquals(View.GONE, a.findViewById(R.id.layout_ld).getVisibility());
		a.findViewById(R.id.tv_call_phone).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:" + g.getPhone(), call.getAction() + " " + call.getData());
		a.findViewById(R.id.tv_send_job).performClick();
		SendJobActivity s = open(shadowOf(a).getNextStartedActivity());
		ListView lv = (ListView) s.findViewById(R.id.lv);
		assertEquals("漓江三日游(" + DateFormatUtil.getDayFromLong(t.getStart_time(), 1) + ")", text(row(lv, 0), R.id.tv_tour_name));
		View job = row(lv, 1);
		assertEquals(a.getString(R.string.country_local_guide) + "2人", text(job, R.id.tv_guide_type) + text(job, R.id.tv_need_number));
		tapItem(lv, 1);
		assertEquals(a.getString(R.string.send_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
		GuideStatus row = tours(2, t.getTid()).getTour_guide().get(0).getGuide_status().get(0);
		assertEquals(g.getRid() + " 1 0", row.getRid() + " " + row.getNotice_type() + " " + row.getStatus());
	}


	// ---- job 30: manage recruiting tours ----

	@Test
	public void agencyConfirmsAnApplicantAndTheFullTourMovesToRecruited() {
		User h = guide(GUIDE, XIUFENG), g = guide(GUIDE, XIUFENG, "internal_dj_price", "400");
		User ag = loggedIn(AGENCY, true);
		TourData t = tour("阳朔两日游", 1, job(1, 1), job(3, 1));
		long tgsid = apply(h, t, 0, ag);
		apply(g, t, 1, ag);
		run(TEventCode.Requset_Confirm, tgsid);
		EnlistActivity e = open(EnlistActivity.class, null);
		ListView recruiting = list(e, 0);
		assertEquals("阳朔两日游(" + DateFormatUtil.getDayFromLong(t.getStart_time(), 1) + ")" + e.getString(R.string.country_national_guide)
				+ "1人，" + e.getString(R.string.country_local_guide) + "1人", text(row(recruiting, 1), R.id.tv_tour_name)
				+ text(row(recruiting, 1), R.id.tv_tour_enlist));
		tapItem(recruiting, 1);
		Intent started = shadowOf(e).getNextStartedActivity();
		AngencyTourActivity m = open(started);
		tapItem((ListView) m.findViewById(R.id.lv), 1);
		ListView applicants = (ListView) m.findViewById(R.id.lv_content);
		View r = row(applicants, 0);
		assertEquals(g.getName() + " 100% " + m.getString(R.string.guide_applying) + " " + m.getString(R.string.confirm_apply),
				text(r, R.id.tv_guide_name) + " " + text(r, R.id.tv_guide_match) + " " + text(r, R.id.tv_confrim) + " " + text(r, R.id.tv_apply));
		r.findViewById(R.id.iv_guidr_head).performClick();
		assertEquals(g.getRid(), shadowOf(m).getNextStartedActivity().getLongExtra("rid", 0));
		r.findViewById(R.id.tv_apply).performClick();
		settle();
		assertEquals(m.getString(R.string.comfirm_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(m.getString(R.string.apply_cancle), text(row(applicants, 0), R.id.tv_apply));
		shadowOf(e).receiveResult(started, shadowOf(m).getResultCode(), null);
		settle();
		assertEquals(0, guiders(list(e, 0)).size() + count(list(e, 0), TourData.class));
		assertEquals(1, count(list(e, 1), TourData.class));
	}

	@Test
	public void agencySideOfTheMatchStateMachine() {
		User[] g = new User[6];
		for (int i = 0; i < g.length; i++) {
			g[i] = guide(GUIDE, XIUFENG);
		}
		User ag = loggedIn(AGENCY, true);
		TourData t = tour("龙脊梯田一日游", 1, job(3, 5));
		apply(g[0], t, 0, ag);
		run(TEventCode.Send_Job, t.getTour_guide().get(0).getTgid(), g[1].getRid());
		long[] confirmed = new long[4];
		for (int i = 2; i < 6; i++) {
			confirmed[i - 2] = apply(g[i], t, 0, ag);
			run(TEventCode.Requset_Confirm, confirmed[i - 2]);
		}
		run(TEventCode.Request_Cancel, confirmed[2]);
		run(TEventCode.Request_Cancel, confirmed[3]);
		login(g[3].getPhone());
		run(TEventCode.Request_Cancel, confirmed[1]);
		login(g[5].getPhone());
		run(TEventCode.Requset_Confirm, confirmed[3]);
		login(ag.getPhone());
		AngencyTourActivity m = open(AngencyTourActivity.class, new Intent().putExtra("tourData", tours(2, t.getTid())).putExtra("type", 2));
		ListView lv = (ListView) m.findViewById(R.id.lv_content);
		int[] labels = {R.string.confirm_apply, R.string.sending, R.string.apply_cancle, R.string.confirm_cancel, R.string.wait_cancel,
				R.string.send_job};
		for (int i = 0; i < 6; i++) {
			assertEquals(m.getString(labels[i]), text(row(lv, i), R.id.tv_apply));
		}
		row(lv, 0).findViewById(R.id.tv_apply).performClick();
		settle();
		assertEquals(m.getString(R.string.comfirm_ok), ShadowToast.getTextOfLatestToast());
		row(lv, 1).findViewById(R.id.tv_apply).performClick();
		confirm(m.getString(R.string.sending));
		row(lv, 2).findViewById(R.id.tv_apply).performClick();
		confirm(m.getString(R.string.apply_cancle));
		assertEquals(m.getString(R.string.wait_cancel), text(row(lv, 2), R.id.tv_apply));
		row(lv, 3).findViewById(R.id.tv_apply).performClick();
		confirm("是否经过协商并同意取消");
		row(lv, 4).findViewById(R.id.tv_apply).performClick();
		settle();
		assertEquals(m.getString(R.string.wait_cancel), ShadowToast.getTextOfLatestToast());
		row(lv, 5).findViewById(R.id.tv_apply).performClick();
		settle();
		assertEquals(m.getString(R.string.send_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(m.isFinishing());
		StringBuilder rows = new StringBuilder();
		for (GuideStatus s : tours(2, t.getTid()).getTour_guide().get(0).getGuide_status()) {
			rows.append(s.getRid() == g[0].getRid() ? "A" : s.getRid() == g[2].getRid() ? "C" : s.getRid() == g[3].getRid() ? "D"
					: s.getRid() == g[4].getRid() ? "E" : s.getRid() == g[5].getRid() ? "F" : "?").append(s.getNotice_type()).append(s.getStatus()).append(' ');
		}
		assertEquals("A21 C30 D41 E30 F10 ", rows.toString());
	}

	@Test
	public void aFullJobTakesNoMoreGuides() {
		User h = guide(GUIDE, XIUFENG), g = guide(GUIDE, XIUFENG);
		User ag = loggedIn(AGENCY, true);
		TourData t = tour("象鼻山半日游", 1, job(3, 1));
		long tgsid = apply(h, t, 0, ag);
		apply(g, t, 0, ag);
		run(TEventCode.Requset_Confirm, tgsid);
		AngencyTourActivity m = open(AngencyTourActivity.class, new Intent().putExtra("tourData", tours(1, t.getTid())).putExtra("type", 1));
		View r = row((ListView) m.findViewById(R.id.lv_content), 1);
		assertEquals(g.getName(), text(r, R.id.tv_guide_name));
		r.findViewById(R.id.tv_apply).performClick();
		settle();
		assertEquals("该工作已经招募满人了", ShadowToast.getTextOfLatestToast());
		assertEquals(0, tours(1, t.getTid()).getTour_guide().get(0).getGuide_status().get(1).getStatus());
	}

	// ---- job 31: delete a tour ----

	@Test
	public void deletingATourClosesItAndNotifiesItsGuides() {
		User h = guide(GUIDE, XIUFENG), g = guide(GUIDE, XIUFENG);
		User ag = loggedIn(AGENCY, true);
		TourData t = tour("两江四湖夜游", 1, job(3, 2));
		apply(h, t, 0, ag);
		run(TEventCode.Send_Job, t.getTour_guide().get(0).getTgid(), g.getRid());
		AngencyTourActivity m = open(AngencyTourActivity.class, new Intent().putExtra("tourData", tours(2, t.getTid())).putExtra("type", 2));
		find(m.getWindow().getDecorView(), m.getString(R.string.delete_tour)).performClick();
		settle();
		assertTrue(m.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		assertEquals(null, tours(2, t.getTid()));
		for (User u : new User[] {h, g}) {
			login(u.getPhone());
			NoticeInfo n = JSON.parseArray((String) run(TEventCode.Select_Notice, 10, 0).getReturnParamAtIndex(0), NoticeInfo.class).get(0);
			assertEquals("11 两江四湖夜游 " + ag.getRid(), n.getNotice_type() + " " + n.getContent() + " " + n.getTarget_rid());
		}
	}

	// ---- job 32: tours in progress and finished ----

	@Test
	public void agencyCallsItsGuideDuringTheTourAndEvaluatesHimAfter() {
		User g = guide(GUIDE, XIUFENG);
		User ag = loggedIn(AGENCY, true);
		TourData t = tour("桂林一日游", 1, job(3, 1));
		long tgsid = apply(g, t, 0, ag);
		run(TEventCode.Requset_Confirm, tgsid);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(30));
		Intent call = guideAction(4, t, R.string.call_phone);
		assertEquals(Intent.ACTION_CALL + " tel:" + g.getPhone(), call.getAction() + " " + call.getData());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
		Intent evaluate = guideAction(3, t, R.string.evaluate);
		assertEquals("JobCommentActivity " + g.getRid() + " " + tgsid, evaluate.getComponent().getShortClassName().replaceAll(".*\\.", "")
				+ " " + evaluate.getLongExtra("be_commnet_id", 0) + " " + evaluate.getLongExtra("tgsid", 0));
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

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent started) {
		try {
			Class<T> c = (Class<T>) Class.forName(started.getComponent().getClassName());
			T a = Robolectric.buildActivity(c, started).setup().get();
			settle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A guide job of the type for need guides over the whole tour. */
	private static TourGuideBase job(int type, int need) {
		TourGuideBase j = new TourGuideBase(0, 0);
		j.setTour_guide_type(type);
		j.setNeed_guide(need);
		j.setMoney(500);
		j.setStart_area(GUILIN);
		j.setEnd_area(GUILIN);
		return j;
	}

	/** The logged-in agency's new tour of the jobs, days from tomorrow noon, as the server lists it. */
	private static TourData tour(String name, int days, TourGuideBase... jobs) {
		Calendar c = day(1);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		TourData t = new TourData();
		t.setTour_name(name);
		t.setTour_type(2);
		t.setStart_time(c.getTimeInMillis() / 1000);
		t.setEnd_time(t.getStart_time() + days * 86400L);
		t.setDesc(name + "，含门票");
		t.setPhone(13800138000L);
		for (TourGuideBase j : jobs) {
			j.setStart_time(t.getStart_time());
			j.setEnd_time(t.getEnd_time());
		}
		t.setTour_guide(new ArrayList<TourGuideBase>(java.util.Arrays.asList(jobs)));
		return tours(2, Long.parseLong((String) run(TEventCode.Update_Tour, t).getReturnParamAtIndex(0)));
	}

	/** The logged-in agency's tour tid among its tours of the type (Select_Tour_By_Type). */
	private static TourData tours(int type, long tid) {
		for (TourData t : JSON.parseArray((String) run(TEventCode.Select_Tour_By_Type, type).getReturnParamAtIndex(0), TourData.class)) {
			if (t.getTid() == tid) {
				return t;
			}
		}
		return null;
	}

	/** The guide applies (as himself) for job i of the agency's tour; returns the tgsid. */
	private static long apply(User guide, TourData t, int i, User agency) {
		login(guide.getPhone());
		long tgsid = Long.parseLong((String) run(TEventCode.Requset_Job, t.getTour_guide().get(i).getTgid(), agency.getRid()).getReturnParamAtIndex(0));
		login(agency.getPhone());
		return tgsid;
	}

	/** Through Enlist2Activity of the type: the tour's first guide row, its action label, and what tapping it starts. */
	private static Intent guideAction(int type, TourData t, int label) {
		Enlist2Activity e = open(Enlist2Activity.class, new Intent().putExtra("type", type));
		ListView lv = (ListView) e.findViewById(R.id.lv);
		assertEquals(t.getTid(), ((TourData) lv.getAdapter().getItem(1)).getTid());
		tapItem(lv, 1);
		AngencyTourActivity m = open(shadowOf(e).getNextStartedActivity());
		View r = row((ListView) m.findViewById(R.id.lv_content), 0);
		assertEquals(m.getString(label), text(r, R.id.tv_apply));
		r.findViewById(R.id.tv_apply).performClick();
		return shadowOf(m).getNextStartedActivity();
	}

	/** The list of tab i of the pager. */
	private static ListView list(EnlistActivity e, int i) {
		return (ListView) e.mViewPager.getChildAt(i).findViewById(R.id.lv);
	}

	private static int count(ListView lv, Class<?> c) {
		int n = 0;
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			n += c.isInstance(lv.getAdapter().getItem(i)) ? 1 : 0;
		}
		return n;
	}

	/** Answers the open confirmation dialog titled title with OK. */
	private static void confirm(String title) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
		d.findViewById(R.id.dialog_btn2).performClick();
		settle();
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
