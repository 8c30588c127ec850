/*
 * Robolectric tests that drive the travel-guide screens from a guide's or leader's side: the job
 * list with its filter panel, the job screen behind the certification check, applying, answering
 * invitations and cancelling, the Me tab's counts and lists, and evaluating the agency afterwards.
 * Each test logs in as an agency to post tours through the stub server, logs in again as a guide
 * or leader, opens real activities and asserts on rendered texts, toasts and started intents.
 * Because the login switches the acting user, every server call acts for whoever logged in last,
 * so the order of login and run calls inside a test matters. Times are in seconds throughout.
 */
package com.example.travelguide.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.ScreenTestSupport;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.JobActivity;
import com.example.travelguide.activity.JobCommentActivity;
import com.example.travelguide.activity.OrderEnlistActivity;
import com.example.travelguide.activity.TravelMainActivity;
import com.example.travelguide.fragment.AboutMeFragment;
import com.example.travelguide.fragment.FindJobFragment;
import com.example.travelguide.model.NoticeInfo;
import com.example.travelguide.model.TourGuide;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.model.User;
import com.example.travelguide.view.BottomDateHalfPickerDialog;
import com.example.travelguide.view.CommentRatinBar;
import com.example.travelguide.view.DatePickerHalf;
import com.example.travelguide.view.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/** A guide or leader finds a job, opens it, applies or answers, tracks it and evaluates the agency. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends ScreenTestSupport {

	/**
	 * Area ids passed to job() and chooseArea, plus one day in seconds, the unit that now() and
	 * the posted start and end times use.
	 */
	static final long SANYA = 100133002L, GUANGZHOU = 100131001L, DAY = 86400L;

	// ---- the job list with its filters, ranking and paging ----

	@Test
	public void findJobFiltersRanksPagesAndRefreshes() {
		// Eleven Sanya jobs priced 100, 200 … 1100 and one unpriced Guangzhou job, so the
		// unfiltered list has twelve entries but shows a first page of only ten.
		areas();
		User agency = loggedIn(AGENCY, true);
		TourGuideBase[] local = new TourGuideBase[11];
		for (int i = 0; i < local.length; i++) {
			local[i] = job(3, 1, (i + 1) * 100, SANYA);
		}
		post("三亚游", now() + DAY, now() + 3 * DAY, local);
		post("羊城游", now() + DAY, now() + 2 * DAY, job(1, 1, 0, GUANGZHOU));
		User guide = loggedIn(GUIDE, true);
		TravelMainActivity a = open(TravelMainActivity.class, null);
		FindJobFragment f = (FindJobFragment) a.getSupportFragmentManager().findFragmentByTag(a.getString(R.string.find_job));
		ListView lv = (ListView) f.rootView.findViewById(R.id.prlv);
		// The Guangzhou tour, posted last, is row 0, and its price of 0 renders as the no-price
		// label rather than a number.
		assertEquals(10, f.mCommonBaseAdapter.getCount());
		assertEquals("羊城游 国内游 全陪 广东-广州 暂无定价 " + agency.getName(), row(f, 0, R.id.tv_job_name, R.id.tv_tour_type,
				R.id.tv_guide_type, R.id.tv_job_add, R.id.tv_yuan, R.id.tv_job_creater));

		f.rootView.findViewById(R.id.layout_filter).performClick();
		ListView panel = (ListView) f.rootView.findViewById(R.id.lv_selset_condition);
		// Opening the filter panel hides the bottom tab host; the later checks show that
		// confirming, or going back, brings it back.
		assertEquals(View.GONE, a.findViewById(android.R.id.tabhost).getVisibility());
		tapItem(panel, 0);
		// The guide-type dialog offers no out-of-country local-guide choice here, so only the
		// domestic one can be picked.
		assertNull(find(dialog(), a.getString(R.string.out_country_local_guide)));
		pick(a.getString(R.string.country_local_guide));
		// Items 1 and 2 each open an area chooser, and both are set to the same Sanya area.
		for (int i = 1; i <= 2; i++) {
			tapItem(panel, i);
			chooseArea(a, SANYA, "海南", "三亚");
		}
		tapItem(panel, 3);
		// The second argument selects the half day; the panel then reads morning for the start and
		// afternoon for the end.
		pickDate(day(1), 1);
		tapItem(panel, 4);
		pickDate(day(3), 2);
		java.text.SimpleDateFormat d = new java.text.SimpleDateFormat("yyyy.M.d");
		assertEquals("国内地接|海南-三亚|海南-三亚|" + d.format(day(1).getTime()) + " 上午|" + d.format(day(3).getTime()) + " 下午",
				content(panel, 0) + "|" + content(panel, 1) + "|" + content(panel, 2) + "|" + content(panel, 3) + "|" + content(panel, 4));
		click(f.rootView, R.id.tv_filter_ok);
		assertEquals("", ((TextView) f.rootView.findViewById(R.id.tv_guider_ranking)).getText().toString());
		assertEquals(View.GONE, f.rootView.findViewById(R.id.v_selset_condition).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(android.R.id.tabhost).getVisibility());
		// Filtering leaves only the eleven Sanya jobs, still paged ten at a time; the footer's
		// "load more" tap brings in the eleventh and switches the footer to "no more".
		assertEquals(10, f.mCommonBaseAdapter.getCount());
		assertEquals("三亚游 地接 海南-三亚", row(f, 9, R.id.tv_job_name, R.id.tv_guide_type, R.id.tv_job_add));
		assertEquals("点击加载更多", text(footer(lv), R.id.tv));
		click(footer(lv));
		assertEquals(11, f.mCommonBaseAdapter.getCount());
		assertEquals("没有更多了", text(footer(lv), R.id.tv));

		f.rootView.findViewById(R.id.layout_filter).performClick();
		tapItem(panel, 5);
		pick("价格从低到高");
		click(f.rootView, R.id.tv_filter_ok);
		assertEquals("价格从低到高", ((TextView) f.rootView.findViewById(R.id.tv_guider_ranking)).getText().toString());
		// Sorted by price ascending, the first row is 100 and the tenth is 1000, since 1100 sits
		// on the second page.
		assertEquals("100 元/天|1000 元/天", row(f, 0, R.id.tv_job_money, R.id.tv_yuan) + "|" + row(f, 9, R.id.tv_job_money, R.id.tv_yuan));

		// A 50-per-day job posted by the agency shows up only after the guide pulls the list to
		// refresh, and it takes row 0 under the still-active ascending sort.
		login(agency.getPhone());
		post("三亚游", now() + DAY, now() + 3 * DAY, job(3, 1, 50, SANYA));
		login(guide.getPhone());
		pull(lv);
		assertEquals("50", row(f, 0, R.id.tv_job_money));

		f.rootView.findViewById(R.id.layout_filter).performClick();
		// Reset clears the guide type, both areas and both dates, and puts the ranking back to the
		// default comprehensive sort.
		f.rootView.findViewById(R.id.tv_reset).performClick();
		assertEquals("||||综合排序", content(panel, 0) + "|" + content(panel, 1) + "|" + content(panel, 3) + "|" + content(panel, 4) + "|"
				+ content(panel, 5));
		// Back is consumed by the fragment while the panel is open, closing it instead of leaving
		// the screen.
		assertTrue(f.onBackPressed());
		assertEquals(View.GONE, f.rootView.findViewById(R.id.v_selset_condition).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(android.R.id.tabhost).getVisibility());
	}

	@Test
	public void theStartTimeTurnedFromThe31stToAShorterMonthStaysInIt() {
		loggedIn(GUIDE, true);
		TravelMainActivity a = open(TravelMainActivity.class, null);
		FindJobFragment f = (FindJobFragment) a.getSupportFragmentManager().findFragmentByTag(a.getString(R.string.find_job));
		f.rootView.findViewById(R.id.layout_filter).performClick();
		ListView panel = (ListView) f.rootView.findViewById(R.id.lv_selset_condition);
		tapItem(panel, 3);
		// The date dialog's picker holds wheels as children, with child 1 for the month and child
		// 2 for the day.
		ViewGroup dp = (ViewGroup) dialog().findViewById(R.id.dialog_dp);
		((WheelView) dp.getChildAt(1)).setCurrentItem(2);
		((WheelView) dp.getChildAt(2)).setCurrentItem(30);
		((WheelView) dp.getChildAt(1)).setCurrentItem(3);
		click(dialog().findViewById(R.id.dialog_btn_ok));
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + ".4.30 上午", content(panel, 3));
	}

	@Test
	public void theHalfDayPickerPutsTheLastOfAMonthBeforeTheFirstOfTheNext() {
		// Only the dialog is needed here, so a bare activity hosts it instead of the app's
		// screens.
		BottomDateHalfPickerDialog d = new BottomDateHalfPickerDialog(Robolectric.buildActivity(Activity.class).setup().get());
		d.setDate(2025, 4, 1);
		DatePickerHalf dp = (DatePickerHalf) d.findViewById(R.id.dialog_dp);
		// Moving the picker to the 31st of the month before the set date must still compare as
		// earlier, so isAfterToday() has to weigh month before day.
		dp.setMonth(3);
		dp.setDay(31);
		assertFalse(d.isAfterToday());
	}

	// ---- open a job behind the certification check ----

	@Test
	public void uncertifiedUserIsTurnedAwayAndCertifiedOneOpensTheJob() {
		User agency = loggedIn(AGENCY, true);
		post("黄山游", now() + DAY, now() + 3 * DAY, job(2, 2, 600, GUANGZHOU));
		// Registered without review, so the server reports the guide as not yet certified.
		String phone = register(GUIDE, false);
		login(phone);
		TravelMainActivity a = open(TravelMainActivity.class, null);
		FindJobFragment f = (FindJobFragment) a.getSupportFragmentManager().findFragmentByTag(a.getString(R.string.find_job));
		ListView lv = (ListView) f.rootView.findViewById(R.id.prlv);
		tapItem(lv, 0);
		assertEquals("还没通过认证，请耐心等待...", toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// The review marks the account certified, and logging in again refreshes the stored user,
		// so the same list tap now opens the job screen.
		StubServer.review(phone, 1);
		login(phone);
		tapItem(lv, 0);
		JobActivity j = open(shadowOf(a).getNextStartedActivity());
		assertEquals("黄山游|国内游|国内驻场|广东-广州|600|总招募：2人，已招募：0人|不限|不限|0单|" + agency.getName() + "|申请工作",
				text(j, R.id.tv_job_name, R.id.tv_tour_type, R.id.tv_job_type, R.id.tv_job_add, R.id.tv_money, R.id.tv_enlist,
						R.id.tv_year, R.id.tv_sex, R.id.tv_comment, R.id.tv_creater_name, R.id.tv_apply));
		// The agency's phone button stays hidden until the guide is confirmed for the job.
		assertEquals(View.GONE, j.findViewById(R.id.tv_phone).getVisibility());
		click(j, R.id.tv_tour_journey);
		assertEquals("暂无行程表", toast());
		String[] next = {"CommentListActivity", "TravelAgencyActivity", "DownLoadBigPhotoActivity"};
		int[] ids = {R.id.tv_comment, R.id.layout_travel_agency, R.id.tv_creater_approve};
		// Each of three taps on the job screen must start its own activity, compared by simple
		// class name with the package stripped off.
		for (int i = 0; i < ids.length; i++) {
			j.findViewById(ids[i]).performClick();
			assertEquals(next[i], shadowOf(j).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		}
	}

	@Test
	public void aJobOpenedFromTheListShowsTheApplicationWithoutOfferingToWithdrawIt() {
		User agency = loggedIn(AGENCY, true);
		long tgid = post("峨眉山游", now() + DAY, now() + 2 * DAY, job(1, 2, 500, GUANGZHOU))[0];
		loggedIn(GUIDE, true);
		// The application is made through the server before the list is opened, so the job screen
		// loads an existing application state.
		apply(tgid, agency);
		TravelMainActivity a = open(TravelMainActivity.class, null);
		FindJobFragment f = (FindJobFragment) a.getSupportFragmentManager().findFragmentByTag(a.getString(R.string.find_job));
		tapItem((ListView) f.rootView.findViewById(R.id.prlv), 0);
		JobActivity j = open(shadowOf(a).getNextStartedActivity());
		assertEquals("峨眉山游|已申请", text(j, R.id.tv_job_name, R.id.tv_apply));
		// Tapping the "applied" button only repeats its label as a toast; withdrawing is not
		// offered from this entry point.
		click(j, R.id.tv_apply);
		assertEquals("已申请", toast());
	}

	@Test
	public void tapsBeforeTheJobHasArrivedDoNothing() {
		loggedIn(GUIDE, true);
		// The activity is only created, not resumed, so the job data has not been loaded; each tap
		// must be ignored rather than start an activity.
		JobActivity j = Robolectric.buildActivity(JobActivity.class, new Intent(RuntimeEnvironment.getApplication(), JobActivity.class)
				.putExtra("tgid", 1L)).create().get();
		for (int id : new int[] {R.id.tv_apply, R.id.tv_phone, R.id.tv_comment, R.id.layout_travel_agency}) {
			j.findViewById(id).performClick();
		}
		settle();
		assertNull(shadowOf(j).getNextStartedActivity());
	}

	// ---- apply to a job and withdraw ----

	@Test
	public void guideAppliesToAJobAndWithdrawsTheApplication() {
		loggedIn(AGENCY, true);
		long tgid = post("张家界游", now() + DAY, now() + 2 * DAY, job(1, 2, 500, GUANGZHOU))[0];
		loggedIn(LEADER, true);
		JobActivity j = job(tgid);
		click(j, R.id.tv_apply);
		// A successful application toasts and finishes the screen, so the test reopens it to see
		// the new state.
		assertEquals(j.getString(R.string.apply_ok), toast());
		assertTrue(j.isFinishing());

		j = job(tgid);
		assertEquals("申请中|待旅行社确认", text(j, R.id.tv_apply, R.id.tv_job_status));
		click(j, R.id.tv_apply);
		// Withdrawing needs confirmation, and the screen reports RESULT_OK so that a calling list
		// can reload.
		confirm(j.getString(R.string.sending));
		assertEquals(Activity.RESULT_OK, shadowOf(j).getResultCode());
		assertEquals("申请工作|总招募：2人，已招募：0人", text(job(tgid), R.id.tv_apply, R.id.tv_enlist));
	}

	// ---- answer an invitation, ask to cancel, phone the agency ----

	@Test
	public void guideAcceptsAnInvitationPhonesTheAgencyAndAsksToCancel() {
		User agency = loggedIn(AGENCY, true);
		long tgid = post("九寨沟游", now() + DAY, now() + 2 * DAY, job(1, 1, 500, GUANGZHOU))[0];
		User guide = loggedIn(GUIDE, true);
		login(agency.getPhone());
		// The agency invites this guide by rid, which gives the guide's job screen the "accept
		// invitation" state.
		run(TEventCode.Send_Job, tgid, guide.getRid());
		login(guide.getPhone());
		JobActivity j = job(tgid);
		assertEquals("接受邀请|旅行社邀请中", text(j, R.id.tv_apply, R.id.tv_job_status));
		click(j, R.id.tv_apply);
		assertEquals(j.getString(R.string.comfirm_ok), toast());
		assertTrue(j.isFinishing());

		j = job(tgid);
		// Accepting fills the single place, so the count reads one of one and the button becomes a
		// cancellation request.
		assertEquals("申请取消|旅行社已确认|总招募：1人，已招募：1人", text(j, R.id.tv_apply, R.id.tv_job_status, R.id.tv_enlist));
		click(j, R.id.tv_phone);
		Intent call = shadowOf(j).getNextStartedActivity();
		// The call intent dials the agency directly and is compared as action plus tel URI.
		assertEquals(Intent.ACTION_CALL + " tel:13800138000", call.getAction() + " " + call.getData());
		click(j, R.id.tv_apply);
		confirm(j.getString(R.string.apply_cancle));
		assertTrue(j.isFinishing());

		j = job(tgid);
		// While cancellation is pending, the phone button stays visible and the main button only
		// toasts that the guide is waiting.
		assertEquals("等待对方同意取消|等待旅行社同意取消", text(j, R.id.tv_apply, R.id.tv_job_status));
		assertEquals(View.VISIBLE, j.findViewById(R.id.tv_phone).getVisibility());
		click(j, R.id.tv_apply);
		assertEquals(j.getString(R.string.wait_cancel), toast());
		login(agency.getPhone());
		// The agency's notices are read back raw and parsed; the first two must carry types 4 and
		// 6.
		List<NoticeInfo> notices = JSON.parseArray((String) run(TEventCode.Select_Notice, 10, 0).getReturnParamAtIndex(0), NoticeInfo.class);
		assertEquals("4 6", notices.get(0).getNotice_type() + " " + notices.get(1).getNotice_type());
	}

	@Test
	public void guideRefusesThenAcceptsTheAgencysCancellation() {
		User agency = loggedIn(AGENCY, true);
		long tgid = post("泰山游", now() + DAY, now() + 2 * DAY, job(2, 1, 500, GUANGZHOU))[0];
		User guide = loggedIn(GUIDE, true);
		long tgsid = apply(tgid, agency);
		login(agency.getPhone());
		run(TEventCode.Requset_Confirm, tgsid);
		// The agency confirms and then asks to cancel, giving the guide the "agree to cancel"
		// state.
		run(TEventCode.Request_Cancel, tgsid);
		login(guide.getPhone());
		JobActivity j = job(tgid);
		assertEquals("同意取消|旅行社已取消", text(j, R.id.tv_apply, R.id.tv_job_status));
		click(j, R.id.tv_apply);
		// The confirmation dialog's first button is the "not negotiated" choice.
		assertEquals(j.getString(R.string.no_negotiate), text(dialog(), R.id.dialog_btn1));
		// Declining the negotiation question keeps the job and leaves the screen open.
		confirm("是否经过协商并同意取消", false);
		assertFalse(j.isFinishing());

		j = job(tgid);
		assertEquals("同意取消", text(j, R.id.tv_apply));
		click(j, R.id.tv_apply);
		confirm("是否经过协商并同意取消");
		assertEquals(j.getString(R.string.comfirm_ok), toast());
		// Once the guide agrees, the place is freed, so recruited drops to 0 and the job can be
		// applied to again.
		assertEquals("申请工作|总招募：1人，已招募：0人", text(job(tgid), R.id.tv_apply, R.id.tv_enlist));
	}

	@Test
	public void aCancelTheServerRefusesLeavesTheJobOpen() {
		User agency = loggedIn(AGENCY, true);
		long tgid = post("华山游", now() + DAY, now() + 2 * DAY, job(1, 1, 500, GUANGZHOU))[0];
		User guide = loggedIn(GUIDE, true);
		long tgsid = apply(tgid, agency);
		login(agency.getPhone());
		run(TEventCode.Requset_Confirm, tgsid);
		login(guide.getPhone());
		// The screen is loaded while the job is confirmed; the agency then cancels behind it, so
		// the guide's stale screen still offers cancellation.
		JobActivity j = job(tgid);
		login(agency.getPhone());
		run(TEventCode.Request_Cancel, tgsid);
		login(guide.getPhone());
		click(j, R.id.tv_apply);
		confirm(j.getString(R.string.apply_cancle));
		// The server rejects cancelling a job that is no longer confirmed, and the screen shows
		// its message and stays open.
		assertEquals("只能解除已确认的工作", toast());
		assertFalse(j.isFinishing());
	}

	// ---- track applications, confirmed, finished and running jobs ----

	@Test
	public void meTabCountsAndListsApplicationsAndConfirmedJobs() {
		User agency = loggedIn(AGENCY, true);
		// Noon on the 10th of next month, chosen so that all three jobs fall in one month's group
		// on the lists.
		long day = nextMonth(10);
		long applied = post("峨眉山游", day + DAY, day + 2 * DAY, job(1, 1, 500, GUANGZHOU))[0];
		long invited = post("青城山游", day, day + 2 * DAY, job(1, 1, 500, GUANGZHOU))[0];
		long confirmed = post("乐山游", day, day + DAY, job(1, 1, 500, GUANGZHOU))[0];
		User guide = loggedIn(GUIDE, true);
		// Three states for one guide: applied by the guide, invited by the agency, and applied
		// then confirmed.
		run(TEventCode.Requset_Job, applied, agency.getRid());
		long tgsid = apply(confirmed, agency);
		login(agency.getPhone());
		run(TEventCode.Send_Job, invited, guide.getRid());
		run(TEventCode.Requset_Confirm, tgsid);
		login(guide.getPhone());
		TravelMainActivity a = open(TravelMainActivity.class, null);
		AboutMeFragment me = me(a);
		// Requests count both the application and the invitation, orders count the confirmed job,
		// and finished is zero.
		assertEquals("2 1 0", text(me, R.id.tv_requset) + " " + text(me, R.id.tv_order) + " " + text(me, R.id.tv_end));
		click(me.rootView, R.id.layout_work_doing);
		assertEquals(a.getString(R.string.nodoingwork), toast());

		me.rootView.findViewById(R.id.layout_request).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		OrderEnlistActivity o = open(started);
		ListView lv = (ListView) o.findViewById(R.id.lv);
		assertNotNull(find(o.getWindow().getDecorView(), o.getString(R.string.job_applying)));
		String month = new java.text.SimpleDateFormat("yyyy.M").format(new java.util.Date(day * 1000));
		// Row 0 is the month header with its count, and job rows follow, each tagged as invitation
		// or application.
		assertEquals(month + " 共2个|青城山游|(邀约)|峨眉山游|(申请)", text(lv, 0) + "|" + text(lv, 1, R.id.tv_tour_name, R.id.tv_apply_type)
				+ "|" + text(lv, 2, R.id.tv_tour_name, R.id.tv_apply_type));
		tapItem(lv, 2);
		Intent jobIntent = shadowOf(o).getNextStartedActivity();
		JobActivity j = open(jobIntent);
		click(j, R.id.tv_apply);
		confirm(j.getString(R.string.sending));
		// Feeding the job screen's result code back to the list makes it reload, the way returning
		// from the screen would.
		shadowOf(o).receiveResult(jobIntent, shadowOf(j).getResultCode(), null);
		settle();
		assertEquals(month + " 共1个|青城山游", text(lv, 0) + "|" + text(lv, 1, R.id.tv_tour_name));
		// After withdrawing one application the list holds one header and one job.
		assertEquals(2, lv.getAdapter().getCount());
		tapItem(lv, 1);
		jobIntent = shadowOf(o).getNextStartedActivity();
		j = open(jobIntent);
		click(j, R.id.tv_apply);
		shadowOf(o).receiveResult(jobIntent, shadowOf(j).getResultCode(), null);
		settle();
		// With the invitation accepted, no pending entries remain, so even the month header goes
		// away.
		assertEquals("the accepted invitation leaves the list empty", 0, lv.getAdapter().getCount());
		shadowOf(a).receiveResult(started, shadowOf(o).getResultCode(), null);
		settle();
		// Passing the list's result back to the main screen refreshes the Me tab counts: both
		// accepted jobs are now orders.
		assertEquals("0 2 0", text(me, R.id.tv_requset) + " " + text(me, R.id.tv_order) + " " + text(me, R.id.tv_end));

		me.rootView.findViewById(R.id.layout_order).performClick();
		o = open(shadowOf(a).getNextStartedActivity());
		lv = (ListView) o.findViewById(R.id.lv);
		// Confirmed jobs show no application-type tag.
		assertEquals(month + " 共2个||", text(lv, 0) + "|" + text(lv, 1, R.id.tv_apply_type) + "|" + text(lv, 2, R.id.tv_apply_type));
		tapItem(lv, 1);
		j = open(shadowOf(o).getNextStartedActivity());
		assertEquals("申请取消", text(j, R.id.tv_apply));
	}

	@Test
	public void finishedAndRunningJobsOpenFromTheMeTabAndTheAgencyIsEvaluated() throws Exception {
		User guide = loggedIn(GUIDE, true);
		User agency = loggedIn(AGENCY, true);
		// Both jobs start five seconds from now; the first ends two seconds later while the second
		// runs for a day.
		long start = now() + 5;
		long[] tgids = post("鼓浪屿游", start, start + 2, job(1, 1, 500, GUANGZHOU));
		long running = post("武夷山游", start, start + DAY, job(1, 1, 500, GUANGZHOU))[0];
		login(guide.getPhone());
		long a1 = apply(tgids[0], agency);
		long a2 = apply(running, agency);
		login(agency.getPhone());
		run(TEventCode.Requset_Confirm, a1);
		run(TEventCode.Requset_Confirm, a2);
		login(guide.getPhone());
		// After this wait the first job has ended and the second is still running, which the Me
		// tab shows as one finished job and a running job's name.
		waitUntil(start + 2);
		TravelMainActivity a = open(TravelMainActivity.class, null);
		AboutMeFragment me = me(a);
		assertEquals("0 0 1 武夷山游", text(me, R.id.tv_requset) + " " + text(me, R.id.tv_order) + " " + text(me, R.id.tv_end)
				+ " " + text(me, R.id.tv_work_doing));
		me.rootView.findViewById(R.id.layout_work_doing).performClick();
		JobActivity j = open(shadowOf(a).getNextStartedActivity());
		assertEquals("武夷山游", text(j, R.id.tv_job_name));
		// A running job's screen offers no action button.
		assertEquals(View.GONE, j.findViewById(R.id.tv_apply).getVisibility());

		me.rootView.findViewById(R.id.layout_end).performClick();
		OrderEnlistActivity o = open(shadowOf(a).getNextStartedActivity());
		ListView lv = (ListView) o.findViewById(R.id.lv);
		// Row 0 of the finished list is the month header, so row 1 is the ended job.
		tapItem(lv, 1);
		j = open(shadowOf(o).getNextStartedActivity());
		assertEquals("评价", text(j, R.id.tv_apply));
		click(j, R.id.tv_apply);
		JobCommentActivity c = open(shadowOf(j).getNextStartedActivity());
		star(c, 3);
		((TextView) c.findViewById(R.id.et_comment)).setText("行程安排得不错");
		click(c, R.id.tv_send_comment);
		assertTrue(c.isFinishing());

		me.rootView.findViewById(R.id.layout_end).performClick();
		o = open(shadowOf(a).getNextStartedActivity());
		lv = (ListView) o.findViewById(R.id.lv);
		tapItem(lv, 1);
		j = open(shadowOf(o).getNextStartedActivity());
		assertEquals("已评价", text(j, R.id.tv_apply));
		click(j, R.id.tv_apply);
		c = open(shadowOf(j).getNextStartedActivity());
		// Reopening the evaluation shows the saved rating and text, with the send button now
		// labelled as an edit.
		assertEquals("3.0 行程安排得不错 修改评价", ((CommentRatinBar) c.findViewById(R.id.comment_grade)).getRating() + " "
				+ text(c, R.id.et_comment, R.id.tv_send_comment).replace('|', ' '));
		star(c, 4);
		((TextView) c.findViewById(R.id.et_comment)).setText("导游费结算及时");
		click(c, R.id.tv_send_comment);
		assertTrue(c.isFinishing());
		click(j, R.id.tv_apply);
		c = open(shadowOf(j).getNextStartedActivity());
		assertEquals("4.0 导游费结算及时", ((CommentRatinBar) c.findViewById(R.id.comment_grade)).getRating() + " " + text(c, R.id.et_comment));
		// After the edit is saved, the evaluation screen no longer offers sending.
		assertEquals(View.GONE, c.findViewById(R.id.tv_send_comment).getVisibility());
		// The agency's star value read at login reflects the guide's evaluation.
		assertEquals(80, login(agency.getPhone()).getStar());
	}

	@Test
	public void aFailedLookupOfTheEvaluationLeavesANewOneToWrite() {
		loggedIn(GUIDE, true);
		// The comment lookup fails, and the screen must still open for writing a new evaluation
		// instead of closing.
		offline(TEventCode.Select_Comment);
		JobCommentActivity c = open(JobCommentActivity.class, new Intent().putExtra("gid", 1L).putExtra("endTime", now()));
		assertEquals(View.VISIBLE, c.findViewById(R.id.tv_send_comment).getVisibility());
		assertFalse(c.isFinishing());
	}

	@Test
	public void aRunningJobThatHasEndedLeavesTheMeTabOnResume() throws Exception {
		User agency = loggedIn(AGENCY, true);
		User guide = loggedIn(GUIDE, true);
		// The main screen is built before the job exists, so only pause and resume can make the Me
		// tab notice it.
		ActivityController<TravelMainActivity> c = Robolectric.buildActivity(TravelMainActivity.class).setup();
		AboutMeFragment me = me(c.get());
		login(agency.getPhone());
		long start = now() + 5;
		long tgid = post("普陀山游", start, start + 4, job(1, 1, 500, GUANGZHOU))[0];
		login(guide.getPhone());
		long tgsid = apply(tgid, agency);
		login(agency.getPhone());
		run(TEventCode.Requset_Confirm, tgsid);
		login(guide.getPhone());
		waitUntil(start);
		// Once the start time passes, resuming shows the job as running.
		c.pause().resume();
		settle();
		assertEquals("普陀山游", text(me, R.id.tv_work_doing));
		waitUntil(start + 4);
		// After the end time, resuming clears the running job, and tapping its row gives the "no
		// running job" toast.
		c.pause().resume();
		settle();
		assertEquals("", text(me, R.id.tv_work_doing));
		click(me.rootView, R.id.layout_work_doing);
		assertEquals(c.get().getString(R.string.nodoingwork), toast());
	}

	// ---- the rules these screens rest on ----

	@Test
	public void stateMachineMapsNoticeTypeAndStatusToTheScreenStatus() {
		JobActivity j = Robolectric.buildActivity(JobActivity.class, new Intent(RuntimeEnvironment.getApplication(), JobActivity.class)
				.putExtra("tgid", 1L)).setup().get();
		settle();
		// Rows are notice type, status, expected screen status; the last two rows expect 9, the
		// value preset on each TourGuide.
		int[][] table = {{1, 0, 2}, {1, 1, 3}, {2, 0, 1}, {2, 1, 3}, {3, 0, 5}, {3, 1, 6}, {4, 0, 4}, {4, 1, 6}, {2, 2, 9}, {5, 0, 9}};
		for (int[] r : table) {
			TourGuide tg = new TourGuide();
			tg.setStatus(9);
			// setStatus takes the status before the notice type, the reverse of the table's column
			// order.
			j.setStatus(tg, r[1], r[0]);
			assertEquals("notice_type " + r[0] + " status " + r[1], r[2], tg.getStatus());
		}
	}

	@Test
	public void aFullJobTurnsTheNextApplicantAway() {
		User agency = loggedIn(AGENCY, true);
		long tgid = post("庐山游", now() + DAY, now() + 2 * DAY, job(1, 1, 500, GUANGZHOU))[0];
		loggedIn(GUIDE, true);
		long tgsid = apply(tgid, agency);
		login(agency.getPhone());
		run(TEventCode.Requset_Confirm, tgsid);
		loggedIn(LEADER, true);
		JobActivity j = job(tgid);
		// The single place was filled by the guide, so the leader still sees the apply button with
		// one of one recruited.
		assertEquals("申请工作|总招募：1人，已招募：1人", text(j, R.id.tv_apply, R.id.tv_enlist));
		click(j, R.id.tv_apply);
		assertEquals("该工作已经招募满人了", toast());
		assertFalse(j.isFinishing());
	}

	// ---- helpers ----

	/** The logged-in agency posts a tour of these jobs over the whole tour (as PostYourWantActivity does); returns their tgids. */
	private static long[] post(String name, long start, long end, TourGuideBase... jobs) {
		// The ids come back in the order of the posted tour's job list, so index 0 is the first
		// job passed in.
		List<TourGuideBase> l = postTour(name, start, end, jobs).getTour_guide();
		long[] tgids = new long[l.size()];
		for (int i = 0; i < tgids.length; i++) {
			tgids[i] = l.get(i).getTgid();
		}
		return tgids;
	}

	/** The job's screen as the lists open it (by tgid). */
	private static JobActivity job(long tgid) {
		// An empty title extra is passed along with the tgid.
		return open(JobActivity.class, new Intent().putExtra("tgid", tgid).putExtra("title", ""));
	}

	private static AboutMeFragment me(TravelMainActivity a) {
		// Tab index 2 of the main screen is cast to the Me fragment.
		return (AboutMeFragment) tab(a, 2);
	}

	private static String text(android.support.v4.app.Fragment f, int id) {
		return text(f.getView(), id);
	}

	/** A list row's title, or the texts of its views. */
	private static String text(ListView lv, int position, int... ids) {
		// Header rows carry only a title, so passing no ids reads R.id.title.
		return text(row(lv, position), ids.length == 0 ? new int[] {R.id.title} : ids);
	}

	private static String row(FindJobFragment f, int position, int... ids) {
		ListView lv = (ListView) f.rootView.findViewById(R.id.prlv);
		// A fresh row view is built from the adapter with no recycled view, and the joined texts
		// have their separators turned into spaces.
		return text(f.mCommonBaseAdapter.getView(position, null, lv), ids).replace('|', ' ');
	}

	private static String content(ListView panel, int position) {
		return text(panel, position, R.id.tv_content);
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(ListView lv) {
		// All three events share one timestamp; the 1000-pixel drag down from y 0 is enough to
		// trigger the list's refresh on release.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
		settle();
	}

	/** Taps the n-th star of the rating bar. */
	private static void star(JobCommentActivity c, int n) {
		((ViewGroup) c.findViewById(R.id.comment_grade)).getChildAt(n - 1).performClick();
	}

	/** Noon of the day of next month, in seconds. */
	private static long nextMonth(int day) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		// Adding a month before setting the day keeps the result in next month, and day 10 exists
		// in every month, so no clamping occurs.
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, 12);
		// Divided by 1000 to match the seconds used by now() and the post times.
		return c.getTimeInMillis() / 1000;
	}
}
