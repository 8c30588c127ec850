/*
 * Robolectric tests that play an agency against a stub server, switching the logged-in user with
 * login. They cover finding guides, a guide's profile, inviting him, posting a tour and editing
 * its guide jobs, managing applicants through confirm and cancel, deleting a tour, tours in
 * progress and done, and the agency's details. Guides and tours are set up with server events run
 * as the right user; each helper logs in as it needs and the apply helper logs back in as the
 * agency. Checks compare space-joined view texts, server lists parsed with fastjson, and started
 * intents.
 */
package com.example.travelguide.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.example.travelguide.R;
import com.example.travelguide.ScreenTestSupport;
import com.example.travelguide.TEventCode;
import com.example.travelguide.clander.CalendarBaseActivity;
import com.example.travelguide.activity.*;
import com.example.travelguide.fragment.AboutAgencyFragment;
import com.example.travelguide.fragment.FindGuiderFragment;
import com.example.travelguide.model.*;
import com.example.travelguide.utils.DataUtil;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

/** A travel agency finds and invites guides, posts and manages its tours, edits its details. */
@RunWith(RobolectricTestRunner.class)
public class AgencyTest extends ScreenTestSupport {

	/**
	 * Area ids nest by digits: XIUFENG is GUILIN followed by 001 and shows as "中国-广西-桂林-秀峰区";
	 * BEIHAI is a sibling city id.
	 */
	static final long GUILIN = 100132002L, XIUFENG = 100132002001L;
	static final String BEIHAI = "100132003";

	// ---- find guides ----

	@Test
	public void findGuidesFiltersRanksAndPages() {
		areas();
		// Eleven guides in Beihai with prices 100 to 1100, plus one leader who sets no price, make
		// twelve results: one full page of 10 and two more.
		for (int i = 1; i <= 11; i++) {
			guide(GUIDE, "area", BEIHAI, "internal_dj_price", "" + i * 100, "money", "" + i * 100);
		}
		User leader = guide(LEADER, "area", BEIHAI);
		// The route is saved by the leader, who is logged in since guide() logs in; then the
		// agency logs in to search.
		TourRoute r = new TourRoute();
		r.setTour_guide_type(3);
		r.setStart_area(100132003L);
		r.setEnd_area(100132003L);
		r.setBest_familiar(1);
		run(TEventCode.Set_Familia_Tour, Arrays.asList(r));
		loggedIn(AGENCY, true);
		TravelMainActivity a = open(TravelMainActivity.class);
		View f = ((FindGuiderFragment) a.getSupportFragmentManager().findFragmentByTag(string(R.string.find_guider))).rootView;
		click(f, R.id.layout_filter);
		ListView panel = (ListView) f.findViewById(R.id.lv_selset_condition);
		// Filter rows 1, 2, 4 and 6 are guide type, area, date and sort order.
		tapItem(panel, 1);
		pick(string(R.string.country_local_guide));
		tapItem(panel, 2);
		chooseArea(a, 100132003L, "广西", "北海");
		tapItem(panel, 4);
		pickDate(day(30), 1);
		tapItem(panel, 6);
		pick("价格从低到高");
		String chosen = "";
		for (int i : new int[] {1, 2, 4, 6}) {
			chosen += texts(row(panel, i), R.id.tv_content) + " ";
		}
		// noon(30) - 43200 is midnight starting day 30, since 43200 s is 12 h, and that is how the
		// chosen first half of day 30 is shown.
		assertEquals(string(R.string.country_local_guide) + " 广西-北海 " + DateFormatUtil.getHalfDayFromLong(noon(30) - 43200, 1) + " 价格从低到高 ", chosen);
		click(f, R.id.tv_filter_ok);
		ListView lv = (ListView) f.findViewById(R.id.prlv);
		assertEquals(10, items(lv, Guider.class).size());
		View footer = footer(lv);
		assertEquals("点击加载更多", texts(footer, R.id.tv));
		// The footer loads the next page; after the last two guides it reads "没有更多了".
		click(footer);
		assertEquals("没有更多了", texts(footer, R.id.tv));
		String money = "";
		for (Guider g : items(lv, Guider.class)) {
			money += g.getMoney() + " ";
		}
		// The leader has no price, listed as 0, so he comes first in ascending order.
		assertEquals("0 100 200 300 400 500 600 700 800 900 1000 1100 ", money);
		// Rows are offset by the header count, so row top is the first guide.
		int top = lv.getHeaderViewsCount();
		// A guide without a price shows an empty money field and not_set_money in place of the
		// per-day unit.
		assertEquals(string(R.string.guider2) + " [广西] 中国-广西-北海  " + string(R.string.not_set_money) + " " + leader.getName(),
				texts(row(lv, top), R.id.tv_guider_type, R.id.tv_guider_review, R.id.tv_guider_area, R.id.tv_money, R.id.tv_yuan, R.id.tv_guider_name));
		assertEquals(string(R.string.guider) + " 100 " + string(R.string.yuan_day), texts(row(lv, top + 1), R.id.tv_guider_type, R.id.tv_money, R.id.tv_yuan));
		tapItem(lv, top + 1);
		// Row top + 1 is item 1, so the opened guide page gets that item's Guider.
		assertEquals(items(lv, Guider.class).get(1).getRid(), ((Guider) next(a).getSerializableExtra("guider")).getRid());

		click(f, R.id.layout_filter);
		tapItem(panel, 0);
		// Row 0 of the panel filters by name, leaving only the leader.
		answer(leader.getName());
		click(f, R.id.tv_filter_ok);
		List<Guider> named = items(lv, Guider.class);
		assertEquals(1 + " " + leader.getRid(), named.size() + " " + named.get(0).getRid());
	}

	// ---- a guide's profile ----

	@Test
	public void guideProfileShowsPricesAndOpensHisPages() {
		areas();
		User g = guide(LEADER, "sex", "2", "summary", "熟悉桂林山水", "internal_qp_price", "300", "international_dj_price", "800");
		MySetting busy = new MySetting();
		// Busy from midnight of day 10 to midnight of day 11, saved by the guide g, who is logged
		// in at this point.
		busy.setStart_time(noon(10) - 43200);
		busy.setEnd_time(noon(11) - 43200);
		run(TEventCode.Update_Calendar, new ArrayList<MySetting>(Arrays.asList(busy)));
		loggedIn(GUIDE, true);
		GuiderActivity a = open(GuiderActivity.class, "name", g.getName(), "rid", g.getRid());
		int mark = -1;
		for (MyCalendar c : ((CalendarBaseActivity) a).myCalendars) {
			for (MyDay d : c.getMyDays()) {
				// Keeps the setting of this month's day 10; the busy day must be marked 3.
				mark = d.isThisMonth() && d.getDay().equals(DataUtil.getDay(noon(10))) ? d.getMy_setting() : mark;
			}
		}
		assertEquals(3, mark);
		assertEquals(string(R.string.guider2) + " " + g.getName() + " 中国-广西-桂林-秀峰区 " + string(R.string.woman) + " 熟悉桂林山水 0单 300 暂无定价 800",
				texts(a, R.id.tv_guider_type, R.id.tv_guider_name, R.id.tv_guider_area, R.id.tv_guider_sex, R.id.tv_guider_summary,
						R.id.tv_comment, R.id.tv_country_national_guide, R.id.tv_country_all_guide1, R.id.tv_out_country_local_guide));
		String visible = "";
		for (int id : new int[] {R.id.tv_country_all_guide, R.id.layout_ld, R.id.tv_send_job, R.id.tv_call_phone}) {
			// Visibility of the four views, each appended as true or false, for a guide viewing
			// the page.
			visible += a.findViewById(id).getVisibility() == View.VISIBLE;
		}
		assertEquals("falsetruefalsefalse", visible);
		String[] opened = {"CommentListActivity", "DownLoadBigPhotoActivity", "TourRouteActivity", "PersonalShareActivity"};
		int[] ids = {R.id.tv_comment, R.id.tv_guider_review, R.id.layout_work_can_do, R.id.layout_my_travel};
		for (int i = 0; i < ids.length; i++) {
			click(a, ids[i]);
			// Strips the package from the short class name, leaving the simple name of the screen
			// started.
			assertEquals(opened[i], next(a).getComponent().getShortClassName().replaceAll(".*\\.", ""));
		}
	}

	@Test
	public void aGuidePageForAnIdWithNoGuideStaysOpen() {
		User ag = loggedIn(AGENCY, true);
		GuiderActivity a = open(GuiderActivity.class, "name", ag.getName(), "rid", ag.getRid());
		// An agency's own id has no guide behind it, yet the page opens and shows its name.
		assertNotNull(find(view(a), ag.getName()));
	}

	// ---- invite a guide, or phone him ----

	@Test
	public void agencyInvitesGuideToOneOfItsJobsOrPhonesHim() {
		User g = guide(GUIDE);
		loggedIn(AGENCY, true);
		// One job of type 3 needing two guides.
		TourData t = tour("漓江三日游", noon(1), noon(2), 3, 2);
		GuiderActivity a = open(GuiderActivity.class, "name", g.getName(), "rid", g.getRid());
		// For an agency viewer this view is hidden, while for a guide viewer (above) it is shown.
		assertEquals(View.GONE, a.findViewById(R.id.layout_ld).getVisibility());
		click(a, R.id.tv_call_phone);
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL + " tel:" + g.getPhone(), call.getAction() + " " + call.getData());
		click(a, R.id.tv_send_job);
		SendJobActivity sj = go(a);
		ListView lv = (ListView) sj.findViewById(R.id.lv);
		// Row 0 is the tour and row 1 its job, shown as country_local_guide needing 2.
		assertEquals("漓江三日游(" + DateFormatUtil.getDayFromLong(t.getStart_time(), 1) + ") " + string(R.string.country_local_guide) + " 2人",
				texts(row(lv, 0), R.id.tv_tour_name) + " " + texts(row(lv, 1), R.id.tv_guide_type, R.id.tv_need_number));
		tapItem(lv, 1);
		toast(string(R.string.send_ok));
		assertTrue(sj.isFinishing());
		// Each guide row reads "rid notice_type+status"; 10 is notice type 1 with status 0.
		assertEquals(g.getRid() + " 10 ", rows(t));
	}

	// ---- post a tour that recruits guides ----

	@Test
	public void agencyPostsATourGivingWhatItAsksForInOrder() throws Exception {
		User ag = loggedIn(AGENCY, true);
		TravelMainActivity main = open(TravelMainActivity.class);
		click(view(main), string(R.string.post_your_want));
		pick(string(R.string.country_travel));
		PostYourWantActivity p = go(main);
		View v = view(p);
		assertNotNull(find(v, string(R.string.country_travel)));
		click(v, R.id.tv_ok);
		confirm("请选择开始时间");
		// A start two days ago is refused; the accepted pick is day 2, second half.
		pickDate(day(-2), 1);
		toast("请选择正确时间");
		click(v, R.id.layout_start_time);
		pickDate(day(2), 2);
		click(v, R.id.tv_ok);
		confirm("请选择结束时间");
		// An end in the first half of day 2 is before the start and is refused; day 4, first half,
		// is accepted.
		pickDate(day(2), 1);
		toast("请选择正确时间");
		click(v, R.id.layout_end_time);
		pickDate(day(4), 1);
		assertEquals(DateFormatUtil.getHalfDayFromLong(noon(2), 1) + " " + DateFormatUtil.getHalfDayFromLong(noon(4), 2),
				texts(p, R.id.tv_start_time, R.id.tv_end_time));
		String[] asks = {"请选择所需导游", "请输入紧急电话", "请输入数字", "请输入路线名称", "请输入简介"}, answers = {null, "电话",
				"13907730000", "桂林阳朔三日游", "漓江竹筏、遇龙河漂流"};
		for (int i = 0; i < asks.length; i++) {
			// For step 2 no OK click is needed: "请输入数字" comes from the answer "电话" given in step
			// 1, and the urgent-phone field is reopened to give the digits.
			if (i != 2) {
				click(v, R.id.tv_ok);
			}
			toast(asks[i]);
			if (i == 0) {
				want(p, R.string.country_local_guide);
				continue;
			}
			if (i == 2) {
				click(v, R.id.layout_urgent_phone);
			}
			answer(answers[i]);
		}
		click(v, R.id.tv_ok);
		confirm("请完善行程表");
		choosePictures(p, null, picture(Color.RED), picture(Color.GREEN), picture(Color.BLUE));
		GridView gv = (GridView) p.findViewById(R.id.gv);
		// Three pictures plus one more cell; deleting item 1 removes the green one, so red and
		// blue are saved.
		assertEquals(4, gv.getAdapter().getCount());
		gv.performItemClick(null, 1, 0);
		pick("删除");
		click(v, R.id.tv_ok);
		toast(string(R.string.post_success));
		assertTrue(p.isFinishing());
		TourData t = JSON.parseArray((String) run(TEventCode.Select_Tour_By_Type, 2).getReturnParamAtIndex(0), TourData.class).get(0);
		TourGuideBase j = t.getTour_guide().get(0);
		// The saved tour has type 2, the agency as creator and one job of type 3 spanning the
		// tour; the start pick (day 2, second half) is saved as noon of day 2 and the end pick
		// (day 4, first half) as noon of day 4.
		assertEquals("桂林阳朔三日游 2 " + noon(2) + " " + noon(4) + " 13907730000 漓江竹筏、遇龙河漂流 " + ag.getRid() + " 1 3 " + noon(2) + " " + noon(4),
				t.getTour_name() + " " + t.getTour_type() + " " + t.getStart_time() + " " + t.getEnd_time() + " " + t.getPhone() + " "
						+ t.getDesc() + " " + t.getCreate_id() + " " + t.getTour_guide().size() + " " + j.getTour_guide_type() + " "
						+ j.getStart_time() + " " + j.getEnd_time());
		assertEquals(Color.RED + " " + Color.BLUE, color(UrlUtil.getBigPicFromId(t.getPhotos().get(0), "tour_photo")) + " "
				+ color(UrlUtil.getBigPicFromId(t.getPhotos().get(1), "tour_photo")));
	}

	// ---- the guides a tour needs ----

	@Test
	public void guideWantRowsAreEditedWithinTheTourTime() {
		loggedIn(AGENCY, true);
		TourData tour = new TourData();
		tour.setStart_time(noon(2) - 43200);
		tour.setEnd_time(noon(5));
		GudierWantActivity w = open(GudierWantActivity.class, "tourData", tour, "type", 0);
		// Opened with type 0 a dialog shows at once and is cancelled; opened with type 1 a type
		// choice shows at once.
		click(dialog(), R.id.tv_pop_cancle);
		click(view(w), string(R.string.add));
		pick(string(R.string.country_local_guide));
		w = open(GudierWantActivity.class, "tourData", tour, "type", 1);
		pick(string(R.string.out_country_all_guide));
		click(view(w), string(R.string.add));
		// The new row is incomplete, so adding another is refused and the list keeps one row.
		toast("请完善资料");
		ListView lv = (ListView) w.findViewById(R.id.lv);
		assertEquals(1, lv.getAdapter().getCount());
		View r = row(lv, 0);
		click(r, R.id.tv_sex);
		pick(string(R.string.woman));
		fill(r, R.id.tv_work_year, "5");
		// A price of 0 is refused.
		fill(r, R.id.tv_money, "0");
		toast("请输入正确价格");
		fill(r, R.id.tv_money, "800");
		fill(r, R.id.tv_need_number, "3");
		int[] field = {R.id.tv_start_time, R.id.tv_start_time, R.id.tv_end_time, R.id.tv_end_time};
		// The tour runs from midnight of day 2 to noon of day 5: start day 1 second half and end
		// day 5 second half fall outside and are refused; day 3 first half and day 4 first half
		// are kept.
		int[] days = {1, 3, 5, 4}, halves = {2, 1, 2, 1};
		for (int i = 0; i < 4; i++) {
			click(r, field[i]);
			pickDate(day(days[i]), halves[i]);
			if (i % 2 == 0) {
				toast("请选择正确时间");
			}
		}
		click(r, R.id.tv_end_area);
		chooseArea(w, 103001L, "", "曼谷");
		assertEquals(string(R.string.out_country_all_guide) + " " + string(R.string.woman) + " 5 800元/天 3人",
				texts(row(lv, 0), R.id.tv_guider_type, R.id.tv_sex, R.id.tv_work_year, R.id.tv_money, R.id.tv_need_number));
		click(r, R.id.tv_start_area);
		chooseArea(w, 103001L, "", "曼谷");
		click(view(w), string(R.string.add));
		pick(string(R.string.out_country_local_guide));
		assertEquals(2, lv.getAdapter().getCount());
		// The second row is removed before OK, so the result holds one job.
		click(row(lv, 1), R.id.iv_cancel);
		click(w, R.id.tv_guider_want_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		@SuppressWarnings("unchecked")
		List<TourGuideBase> l = (List<TourGuideBase>) shadowOf(w).getResultIntent().getSerializableExtra("tourGuideBase");
		TourGuideBase j = l.get(0);
		// Type 5 is out_country_all_guide and sex 2 is woman; the first half of day 3 starts at
		// noon(3) - 43200, midnight, and the first half of day 4 ends at noon(4).
		assertEquals("1 5 2 5 800 3 " + (noon(3) - 43200) + " " + noon(4) + " 103001", l.size() + " " + j.getTour_guide_type() + " "
				+ j.getSex() + " " + j.getWork_year() + " " + j.getMoney() + " " + j.getNeed_guide() + " " + j.getStart_time() + " "
				+ j.getEnd_time() + " " + j.getEnd_area());
	}

	@Test
	public void guideWantWithListedRowsAddsAnotherAndAFreedRowShowsNoOldPay() {
		loggedIn(AGENCY, true);
		TourData tour = new TourData();
		tour.setStart_time(noon(2));
		tour.setEnd_time(noon(5));
		// A type 3 job paid 500 and a type 2 job paid 0.
		tour.setTour_guide(new ArrayList<TourGuideBase>(Arrays.asList(job(3, 1, 500, 100132002L), job(2, 1, 0, 100132002L))));
		GudierWantActivity w = open(GudierWantActivity.class, "tourData", tour, "type", 0);
		ListView lv = (ListView) w.findViewById(R.id.lv);
		click(lv.getChildAt(0), R.id.iv_cancel);
		// Re-lays the list so child 0 is rebound to the row that remains after the removal.
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		// The remaining job has pay 0, so its money is empty even though the view showed 500
		// before.
		assertEquals(string(R.string.country_all_guide) + " ", texts(lv.getChildAt(0), R.id.tv_guider_type, R.id.tv_money));
		click(view(w), string(R.string.add));
		pick(string(R.string.country_local_guide));
		assertEquals(2, lv.getAdapter().getCount());
	}

	// ---- manage recruiting tours ----

	@Test
	public void agencyConfirmsAnApplicantAndTheFullTourMovesToRecruited() {
		User h = guide(GUIDE), g = guide(GUIDE, "internal_dj_price", "400");
		User ag = loggedIn(AGENCY, true);
		// Two jobs needing one guide each: type 1 (country_national_guide) and type 3
		// (country_local_guide).
		TourData t = tour("阳朔两日游", noon(1), noon(2), 1, 1, 3, 1);
		long tgsid = apply(h, t, 0, ag);
		apply(g, t, 1, ag);
		// Run as the agency, since apply logged back in; it fills job 0.
		run(TEventCode.Requset_Confirm, tgsid);
		TravelMainActivity main = open(TravelMainActivity.class);
		View me = me(main);
		assertEquals("1 0 0", texts(me, R.id.tv_enlisting, R.id.tv_traveing, R.id.tv_traveled));
		click(me, R.id.layout_enlisting);
		EnlistActivity e = go(main);
		ListView recruiting = list(e, 0);
		assertEquals("阳朔两日游(" + DateFormatUtil.getDayFromLong(t.getStart_time(), 1) + ") " + string(R.string.country_national_guide) + "1人，"
				+ string(R.string.country_local_guide) + "1人", texts(row(recruiting, 1), R.id.tv_tour_name, R.id.tv_tour_enlist));
		tapItem(recruiting, 1);
		Intent started = next(e);
		AngencyTourActivity m = open(started);
		// Row 1 selects the second job, whose only applicant is g.
		tapItem((ListView) m.findViewById(R.id.lv), 1);
		ListView applicants = (ListView) m.findViewById(R.id.lv_content);
		View r = row(applicants, 0);
		assertEquals(g.getName() + " 100% " + string(R.string.guide_applying) + " " + string(R.string.confirm_apply),
				texts(r, R.id.tv_guide_name, R.id.tv_guide_match, R.id.tv_confrim, R.id.tv_apply));
		click(r, R.id.iv_guidr_head);
		assertEquals(g.getRid(), next(m).getLongExtra("rid", 0));
		click(r, R.id.tv_apply);
		toast(string(R.string.comfirm_ok));
		assertEquals(string(R.string.apply_cancle), texts(row(applicants, 0), R.id.tv_apply));
		// Hands the tour page's result back by hand; the reload then finds both jobs filled, so
		// the tour moves from the recruiting tab to the other one.
		shadowOf(e).receiveResult(started, shadowOf(m).getResultCode(), null);
		settle();
		assertEquals(0 + " " + 1, items(list(e, 0), TourData.class).size() + " " + items(list(e, 1), TourData.class).size());
	}

	@Test
	public void aTourListThatFailsToLoadAgainKeepsTheRecruitingList() {
		loggedIn(AGENCY, true);
		tour("阳朔两日游", noon(1), noon(2), 1, 1, 3, 1);
		EnlistActivity e = open(EnlistActivity.class);
		// The reload after the result fails, yet the list already shown is kept.
		offline(TEventCode.Select_Tour_By_Type);
		Intent back = new Intent(e, AngencyTourActivity.class);
		e.startActivityForResult(back, 37);
		shadowOf(e).receiveResult(back, Activity.RESULT_OK, null);
		settle();
		assertEquals(1, items(list(e, 0), TourData.class).size());
	}

	@Test
	public void agencySideOfTheMatchStateMachine() {
		User[] g = new User[6];
		for (int i = 0; i < g.length; i++) {
			g[i] = guide(GUIDE);
		}
		User ag = loggedIn(AGENCY, true);
		TourData t = tour("龙脊梯田一日游", noon(1), noon(2), 3, 5);
		// Guide states: g0 applied, g1 invited by the agency, g2 to g5 applied and confirmed; then
		// the agency asks to cancel g4 and g5, g3 asks to cancel himself, and g5 agrees to the
		// cancel.
		apply(g[0], t, 0, ag);
		run(TEventCode.Send_Job, t.getTour_guide().get(0).getTgid(), g[1].getRid());
		long[] tgsid = new long[6];
		for (int i = 2; i < 6; i++) {
			run(TEventCode.Requset_Confirm, tgsid[i] = apply(g[i], t, 0, ag));
		}
		run(TEventCode.Request_Cancel, tgsid[4]);
		run(TEventCode.Request_Cancel, tgsid[5]);
		login(g[3].getPhone());
		run(TEventCode.Request_Cancel, tgsid[3]);
		login(g[5].getPhone());
		run(TEventCode.Requset_Confirm, tgsid[5]);
		login(ag.getPhone());
		AngencyTourActivity m = open(AngencyTourActivity.class, "tourData", tours(2, t.getTid()), "type", 2);
		ListView lv = (ListView) m.findViewById(R.id.lv_content);
		// The expected action label for g0 to g5 in that order.
		int[] labels = {R.string.confirm_apply, R.string.sending, R.string.apply_cancle, R.string.confirm_cancel, R.string.wait_cancel,
				R.string.send_job};
		for (int i = 0; i < 6; i++) {
			assertEquals(string(labels[i]), texts(row(lv, i), R.id.tv_apply));
		}
		click(row(lv, 0), R.id.tv_apply);
		toast(string(R.string.comfirm_ok));
		click(row(lv, 1), R.id.tv_apply);
		confirm(string(R.string.sending));
		click(row(lv, 2), R.id.tv_apply);
		confirm(string(R.string.apply_cancle));
		assertEquals(string(R.string.wait_cancel), texts(row(lv, 2), R.id.tv_apply));
		click(row(lv, 3), R.id.tv_apply);
		confirm("是否经过协商并同意取消");
		click(row(lv, 4), R.id.tv_apply);
		toast(string(R.string.wait_cancel));
		click(row(lv, 5), R.id.tv_apply);
		toast(string(R.string.send_ok));
		assertTrue(m.isFinishing());
		// g1 no longer appears; the others end as listed, for example g0 as 21 after the confirm
		// and g5 as 10 after being invited again.
		assertEquals(g[0].getRid() + " 21 " + g[2].getRid() + " 30 " + g[3].getRid() + " 41 " + g[4].getRid() + " 30 " + g[5].getRid() + " 10 ",
				rows(t));
	}

	@Test
	public void aFullJobTakesNoMoreGuides() {
		User h = guide(GUIDE), g = guide(GUIDE);
		User ag = loggedIn(AGENCY, true);
		TourData t = tour("象鼻山半日游", noon(1), noon(2), 3, 1);
		// The job needs one guide, so confirming h fills it.
		long tgsid = apply(h, t, 0, ag);
		apply(g, t, 0, ag);
		run(TEventCode.Requset_Confirm, tgsid);
		// A full tour is no longer in type 2, so it is read from type 1.
		AngencyTourActivity m = open(AngencyTourActivity.class, "tourData", tours(1, t.getTid()), "type", 1);
		View r = row((ListView) m.findViewById(R.id.lv_content), 1);
		assertEquals(g.getName(), texts(r, R.id.tv_guide_name));
		click(r, R.id.tv_apply);
		toast("该工作已经招募满人了");
		// g stays unconfirmed at 20 while h is confirmed at 21.
		assertEquals(h.getRid() + " 21 " + g.getRid() + " 20 ", rows(t));
	}

	@Test
	public void aTourWithNoGuideJobOpensItsDetails() {
		TourData t = new TourData();
		t.setTour_name("空行程");
		t.setTour_guide(new ArrayList<TourGuideBase>());
		AngencyTourActivity m = open(AngencyTourActivity.class, "tourData", t, "type", 2);
		assertEquals("空行程", texts(m, R.id.tv_job_name));
	}

	// ---- delete a tour ----

	@Test
	public void deletingATourClosesItAndNotifiesItsGuides() {
		User h = guide(GUIDE), g = guide(GUIDE);
		User ag = loggedIn(AGENCY, true);
		TourData t = tour("两江四湖夜游", noon(1), noon(2), 3, 2);
		apply(h, t, 0, ag);
		run(TEventCode.Send_Job, t.getTour_guide().get(0).getTgid(), g.getRid());
		AngencyTourActivity m = open(AngencyTourActivity.class, "tourData", tours(2, t.getTid()), "type", 2);
		click(view(m), string(R.string.delete_tour));
		assertTrue(m.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		// tours returns null once the tour is no longer listed.
		assertEquals(null, tours(2, t.getTid()));
		for (User u : new User[] {h, g}) {
			login(u.getPhone());
			NoticeInfo n = JSON.parseArray((String) run(TEventCode.Select_Notice, 10, 0).getReturnParamAtIndex(0), NoticeInfo.class).get(0);
			// Both the applicant and the invited guide get notice type 11 naming the tour and the
			// agency.
			assertEquals("11 两江四湖夜游 " + ag.getRid(), n.getNotice_type() + " " + n.getContent() + " " + n.getTarget_rid());
		}
	}

	// ---- tours in progress and finished ----

	@Test
	public void agencyCallsItsGuideDuringTheTourAndEvaluatesHimAfter() throws Exception {
		User g = guide(GUIDE);
		User ag = loggedIn(AGENCY, true);
		TravelMainActivity main = open(TravelMainActivity.class);
		View me = me(main);
		click(me, R.id.layout_traveling);
		Intent traveling = next(main);
		open(traveling);
		// The tour starts a few seconds from now and ends shortly after, so waitUntil can reach
		// both the in-progress and the finished state within the test.
		long start = now() + 5;
		TourData t = tour("桂林一日游", start, start + 7, 3, 1);
		long tgsid = apply(g, t, 0, ag);
		run(TEventCode.Requset_Confirm, tgsid);
		waitUntil(t.getStart_time());
		Intent call = guideAction(traveling, t, R.string.call_phone);
		assertEquals(Intent.ACTION_CALL + " tel:" + g.getPhone(), call.getAction() + " " + call.getData());
		waitUntil(t.getEnd_time());
		click(me, R.id.layout_traveled);
		Intent evaluate = guideAction(next(main), t, R.string.evaluate);
		// Evaluating opens JobCommentActivity for the guide and the application.
		assertEquals("JobCommentActivity " + g.getRid() + " " + tgsid, evaluate.getComponent().getShortClassName().replaceAll(".*\\.", "")
				+ " " + evaluate.getLongExtra("be_commnet_id", 0) + " " + evaluate.getLongExtra("tgsid", 0));
	}

	// ---- the agency's details ----

	@Test
	public void agencyEditsItsDetailsWithTheAddressFromTheMap() throws Exception {
		areas();
		User ag = loggedIn(AGENCY, false);
		AgencyDetialActivity a = open(AgencyDetialActivity.class);
		View v = view(a);
		fill(v, R.id.layout_name, "");
		toast(string(R.string.name_can_not_be_empty));
		fill(v, R.id.layout_name, "桂林山水国旅");
		click(v, R.id.layout_birthday);
		// A birthday in the coming year is refused and the dialog stays open for another pick.
		Dialog d = birthday(Calendar.getInstance().get(Calendar.YEAR) + 1, 6, 18);
		toast(string(R.string.choose_right_time));
		assertTrue(d.isShowing());
		birthday(2008, 6, 18);
		fill(v, R.id.layout_fixed_phone, "7732812345");
		fill(v, R.id.layout_intro, "二十年地接经验");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(v, R.id.layout_area);
		Intent map = shadowOf(a).getNextStartedActivityForResult().intent;
		SelectAddressActivity sa = open(map);
		AMapLocation fix = new AMapLocation("gps");
		fix.setProvince("广西壮族自治区");
		fix.setCity("桂林市");
		fix.setDistrict("秀峰区");
		fix.setStreet("解放西路");
		fix.setNumber("1号");
		fix.setLatitude(25.28);
		fix.setLongitude(110.29);
		// Feeds a fix to the map screen as its location callback would.
		sa.onLocationChanged(fix);
		click(view(sa), string(R.string.send));
		assertTrue(sa.isFinishing());
		shadowOf(a).receiveResult(map, shadowOf(sa).getResultCode(), shadowOf(sa).getResultIntent());
		settle();
		// The shown address joins province, district, street and number, leaving out the city.
		String shown = "桂林山水国旅 2008.6.18 7732812345 二十年地接经验 广西壮族自治区秀峰区解放西路1号";
		assertEquals(shown, texts(a, R.id.tv_name, R.id.tv_birthday, R.id.tv_fixed_phone, R.id.tv_intro, R.id.tv_area));
		click(v, R.id.tv_identify);
		choosePictures(a, null, picture(Color.GREEN));
		User saved = login(ag.getPhone());
		// The saved area is GUILIN's id, the city of the fix.
		assertEquals(shown + " " + GUILIN, saved.getName() + " " + DataUtil.getDay(saved.getBirthday()) + " " + saved.getFixed_phone() + " "
				+ saved.getSummary() + " " + saved.getFull_area() + " " + saved.getArea());
		assertEquals(Color.GREEN, color(UrlUtil.getReviewPicFromId(ag.getRid())));
	}

	@Test
	public void anEmptyFixedPhoneIsRefusedInItsDialog() {
		loggedIn(AGENCY, false);
		AgencyDetialActivity a = open(AgencyDetialActivity.class);
		fill(view(a), R.id.layout_fixed_phone, "");
		// An empty fixed phone gets the same message as an empty name, and the field keeps "暂未设置".
		toast(string(R.string.name_can_not_be_empty));
		assertEquals("暂未设置", texts(a, R.id.tv_fixed_phone));
	}

	@Test
	public void aFailedFixLeavesTheMapWaitingForAGoodOne() {
		SelectAddressActivity sa = open(SelectAddressActivity.class);
		AMapLocation failed = new AMapLocation("gps");
		failed.setErrorCode(12);
		sa.onLocationChanged(failed);
		// After a failed fix the send action is not offered.
		assertEquals(null, find(view(sa), string(R.string.send)));
		AMapLocation fix = new AMapLocation("gps");
		fix.setDistrict("秀峰区");
		sa.onLocationChanged(fix);
		click(view(sa), string(R.string.send));
		// A fix with only a district still gives an address that starts with it.
		assertTrue(((MyPoiInfo) shadowOf(sa).getResultIntent().getSerializableExtra("nowPoiInfo")).getAddress().startsWith("秀峰区"));
	}

	// ---- helpers ----

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A certified guide or leader living in Xiufeng (Guilin) unless fields say else, logged in, with these profile fields saved. */
	private static User guide(int role, String... fields) {
		// Sets Xiufeng first, then each name/value pair with its own update, so a later "area"
		// pair such as BEIHAI replaces it.
		User u = loggedIn(role, true);
		run(TEventCode.Update_personal_detial, "area", "" + XIUFENG);
		for (int i = 0; i < fields.length; i += 2) {
			run(TEventCode.Update_personal_detial, fields[i], fields[i + 1]);
		}
		return u;
	}

	/** The logged-in agency's new tour with guide jobs (type, need, ...) in Guilin, as the server lists it. */
	private static TourData tour(String name, long start, long end, int... jobs) {
		// Each pair (type, need) becomes a job paid 500 in Guilin.
		TourGuideBase[] j = new TourGuideBase[jobs.length / 2];
		for (int i = 0; i < jobs.length; i += 2) {
			j[i / 2] = job(jobs[i], jobs[i + 1], 500, GUILIN);
		}
		return postTour(name, start, end, j);
	}

	/** The logged-in agency's tour tid among its tours of the type (Select_Tour_By_Type). */
	private static TourData tours(int type, long tid) {
		// Searches the tours of that type, run as whoever is logged in; returns null if absent.
		for (TourData t : JSON.parseArray((String) run(TEventCode.Select_Tour_By_Type, type).getReturnParamAtIndex(0), TourData.class)) {
			if (t.getTid() == tid) {
				return t;
			}
		}
		return null;
	}

	/** "rid notice_type status" of each guide row of the recruiting tour's first job, as the server has them. */
	private static String rows(TourData t) {
		String r = "";
		TourData x = tours(2, t.getTid());
		// Looks in type 2 first and falls back to type 1 once the tour is full; only the first
		// job's rows are read.
		for (GuideStatus g : (x != null ? x : tours(1, t.getTid())).getTour_guide().get(0).getGuide_status()) {
			// notice_type and status are joined without a space, so "21" is notice type 2 with
			// status 1.
			r += g.getRid() + " " + g.getNotice_type() + g.getStatus() + " ";
		}
		return r;
	}

	/** The guide applies (as himself) for job i of the agency's tour; returns the tgsid. */
	private static long apply(User guide, TourData t, int i, User agency) {
		// Runs as the guide, then logs back in as the agency, so callers keep the agency's
		// session.
		login(guide.getPhone());
		long tgsid = apply(t.getTour_guide().get(i).getTgid(), agency);
		login(agency.getPhone());
		return tgsid;
	}

	/** Through Enlist2Activity (list): the tour's first guide row, its action label, and what tapping it starts. */
	private static Intent guideAction(Intent list, TourData t, int label) {
		Enlist2Activity e = open(list);
		ListView lv = (ListView) e.findViewById(R.id.lv);
		assertEquals(t.getTid(), ((TourData) lv.getAdapter().getItem(1)).getTid());
		// Row 1 is the tour; row 0 of the tour page is its first guide.
		tapItem(lv, 1);
		AngencyTourActivity m = go(e);
		View r = row((ListView) m.findViewById(R.id.lv_content), 0);
		assertEquals(string(label), texts(r, R.id.tv_apply));
		click(r, R.id.tv_apply);
		return next(m);
	}

	/** Picks the guide type in GudierWantActivity (started from p) and returns its list to p. */
	private static void want(PostYourWantActivity p, int type) {
		click(p, R.id.layout_guider_want);
		Intent want = next(p);
		GudierWantActivity w = open(want);
		pick(string(type));
		click(w, R.id.tv_guider_want_ok);
		// The chosen job list is handed back to p by hand with receiveResult, as if the picker had
		// returned.
		shadowOf(p).receiveResult(want, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		settle();
	}

	/** The agency's "Me" tab. */
	private static View me(TravelMainActivity a) {
		// Tab 2 is the agency's Me tab.
		return ((AboutAgencyFragment) tab(a, 2)).rootView;
	}

	/** The list of tab i of the pager. */
	private static ListView list(EnlistActivity e, int i) {
		return (ListView) e.mViewPager.getChildAt(i).findViewById(R.id.lv);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> items(ListView lv, Class<T> c) {
		List<T> l = new ArrayList<T>();
		// A missing adapter gives an empty list; items of other classes are skipped.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			if (c.isInstance(lv.getAdapter().getItem(i))) {
				l.add((T) lv.getAdapter().getItem(i));
			}
		}
		return l;
	}

	/** Opens the screen with the extras (name, value, ...). */
	private static <T extends Activity> T open(Class<T> c, Object... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2) {
			// Extras come in name/value pairs, and each value must be Serializable.
			i.putExtra((String) extras[k], (Serializable) extras[k + 1]);
		}
		return open(i);
	}

	private static Intent next(Activity a) {
		// Null when a has started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends Activity> T go(Activity a) {
		return open(next(a));
	}

	private static View view(Object o) {
		return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
	}

	private static void toast(String text) {
		assertEquals(text, toast());
	}

	/** The texts of the views, joined by spaces. */
	private static String texts(Object root, int... ids) {
		// Each '|' in the combined text becomes a space, giving the space-joined form the
		// assertions compare.
		return text(view(root), ids).replace('|', ' ');
	}

	private static void fill(View root, int id, String text) {
		// Clicks the field, then answers the prompt that follows.
		click(root, id);
		answer(text);
	}

	/** Noon of the day d days from today (s). */
	private static long noon(int d) {
		Calendar c = day(d);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// In seconds; for example noon(2) - 43200 is midnight starting day 2.
		return c.getTimeInMillis() / 1000;
	}

	/** A small real JPEG of one colour in the app's cache. */
	private static String picture(int color) throws Exception {
		// The file name comes from the colour in hex, so each colour gets its own 40×30 file.
		return jpeg("pic" + Integer.toHexString(color) + ".jpg", 40, 30, color);
	}

	/** The colour (each channel rounded to 0 or 255) of the middle pixel of the picture at url. */
	private static int color(String url) throws Exception {
		Bitmap b = fetch(url);
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// Integer division maps each channel below 128 to 0 and 128 or more to 255, for example
		// 200 to 255 and 100 to 0, which absorbs JPEG error so plain Color constants compare.
		return Color.rgb(Color.red(c) / 128 * 255, Color.green(c) / 128 * 255, Color.blue(c) / 128 * 255);
	}
}
