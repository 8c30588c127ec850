package com.example.travelguide.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.example.travelguide.JobTestSupport;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.AgencyDetialActivity;
import com.example.travelguide.activity.AngencyTourActivity;
import com.example.travelguide.activity.Enlist2Activity;
import com.example.travelguide.activity.EnlistActivity;
import com.example.travelguide.activity.GudierWantActivity;
import com.example.travelguide.activity.GuiderActivity;
import com.example.travelguide.activity.PostYourWantActivity;
import com.example.travelguide.activity.SelectAddressActivity;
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
import com.example.travelguide.utils.DataUtil;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.UrlUtil;
import com.example.travelguide.view.DatePicker;
import com.example.travelguide.view.DatePickerHalf;
import com.example.travelguide.view.widget.WheelView;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.NameObject;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
		click(f.rootView.findViewById(R.id.layout_filter));
		ListView panel = (ListView) f.rootView.findViewById(R.id.lv_selset_condition);
		tapItem(panel, 1);
		pick(a.getString(R.string.country_local_guide));
		tapItem(panel, 2);
		chooseArea(a, GUILIN, "广西", "桂林");
		tapItem(panel, 4);
		pickDate(day(30), 1);
		tapItem(panel, 6);
		pick("价格从低到高");
		assertEquals(a.getString(R.string.country_local_guide) + " 广西-桂林 " + DateFormatUtil.getHalfDayFromLong(noon(30) - 43200, 1) + " 价格从低到高",
				text(row(panel, 1), R.id.tv_content) + " " + text(row(panel, 2), R.id.tv_content) + " " + text(row(panel, 4), R.id.tv_content)
						+ " " + text(row(panel, 6), R.id.tv_content));
		click(f.rootView.findViewById(R.id.tv_filter_ok));
		ListView lv = (ListView) f.rootView.findViewById(R.id.prlv);
		List<Guider> found = guiders(lv);
		System.out.println("DBG " + found.size() + " " + ((TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.tv)).getText());
		View first = row(lv, lv.getHeaderViewsCount()), second = row(lv, lv.getHeaderViewsCount() + 1);
		assertEquals(leader.getRid() + " " + a.getString(R.string.guider2) + " [广西] 中国-广西-桂林-秀峰区  " + a.getString(R.string.not_set_money),
				found.get(0).getRid() + " " + text(first, R.id.tv_guider_type) + " " + text(first, R.id.tv_guider_review) + " "
						+ text(first, R.id.tv_guider_area) + " " + text(first, R.id.tv_money) + " " + text(first, R.id.tv_yuan));
		assertEquals(a.getString(R.string.guider) + " 100 " + a.getString(R.string.yuan_day), text(second, R.id.tv_guider_type) + " "
				+ text(second, R.id.tv_money) + " " + text(second, R.id.tv_yuan));
		tapItem(lv, lv.getHeaderViewsCount() + 1);
		assertEquals(found.get(1).getRid(), ((Guider) shadowOf(a).getNextStartedActivity().getSerializableExtra("guider")).getRid());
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
			click(a.findViewById(ids[i]));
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
		click(a.findViewById(R.id.tv_call_phone));
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:" + g.getPhone(), call.getAction() + " " + call.getData());
		click(a.findViewById(R.id.tv_send_job));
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


	// ---- job 28: post a tour that recruits guides ----

	@Test
	public void agencyPostsATourWithItineraryPhotos() throws Exception {
		User ag = loggedIn(AGENCY, true);
		PostYourWantActivity p = open(PostYourWantActivity.class, new Intent().putExtra("type", 2).putExtra("title", R.string.country_travel));
		click(p.findViewById(R.id.layout_start_time));
		pickDate(day(2), 2);
		click(p.findViewById(R.id.layout_end_time));
		pickDate(day(4), 1);
		assertEquals(DateFormatUtil.getHalfDayFromLong(noon(2), 1) + " " + DateFormatUtil.getHalfDayFromLong(noon(4), 2),
				text(p, R.id.tv_start_time) + " " + text(p, R.id.tv_end_time));
		click(p.findViewById(R.id.layout_guider_want));
		Intent want = shadowOf(p).getNextStartedActivity();
		GudierWantActivity w = open(want);
		pick(p.getString(R.string.country_local_guide));
		click(w.findViewById(R.id.tv_guider_want_ok));
		shadowOf(p).receiveResult(want, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		click(p.findViewById(R.id.layout_urgent_phone));
		answer("13907730000");
		click(p.findViewById(R.id.layout_name));
		answer("桂林阳朔三日游");
		click(p.findViewById(R.id.layout_summary));
		answer("漓江竹筏、遇龙河漂流");
		GridView gv = (GridView) p.findViewById(R.id.gv);
		choosePictures(p, gv, picture(Color.RED), picture(Color.GREEN), picture(Color.BLUE));
		assertEquals(4, gv.getAdapter().getCount());
		gv.performItemClick(null, 1, 0);
		pick("删除");
		click(p.findViewById(R.id.tv_ok));
		assertEquals(p.getString(R.string.post_success), ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());
		TourData t = JSON.parseArray((String) run(TEventCode.Select_Tour_By_Type, 2).getReturnParamAtIndex(0), TourData.class).get(0);
		assertEquals("桂林阳朔三日游 2 " + noon(2) + " " + noon(4) + " 13907730000 漓江竹筏、遇龙河漂流 " + ag.getRid(), t.getTour_name() + " "
				+ t.getTour_type() + " " + t.getStart_time() + " " + t.getEnd_time() + " " + t.getPhone() + " " + t.getDesc() + " " + t.getCreate_id());
		TourGuideBase j = t.getTour_guide().get(0);
		assertEquals(1 + " " + 3 + " " + noon(2) + " " + noon(4), t.getTour_guide().size() + " " + j.getTour_guide_type() + " "
				+ j.getStart_time() + " " + j.getEnd_time());
		assertEquals(Color.RED + " " + Color.BLUE, color(UrlUtil.getBigPicFromId(t.getPhotos().get(0), "tour_photo")) + " " + color(UrlUtil.getBigPicFromId(t.getPhotos().get(1), "tour_photo")));
	}

	@Test
	public void postYourWantChecksItsFieldsInOrder() throws Exception {
		loggedIn(AGENCY, true);
		PostYourWantActivity p = open(PostYourWantActivity.class, new Intent().putExtra("type", 1).putExtra("title", R.string.province_travel));
		View ok = p.findViewById(R.id.tv_ok);
		click(ok);
		confirm("请选择开始时间");
		pickDate(day(-2), 1);
		assertEquals("请选择正确时间", ShadowToast.getTextOfLatestToast());
		click(p.findViewById(R.id.layout_start_time));
		pickDate(day(3), 1);
		click(ok);
		confirm("请选择结束时间");
		pickDate(day(2), 2);
		assertEquals("请选择正确时间", ShadowToast.getTextOfLatestToast());
		click(p.findViewById(R.id.layout_end_time));
		pickDate(day(3), 2);
		click(ok);
		assertEquals("请选择所需导游", ShadowToast.getTextOfLatestToast());
		click(p.findViewById(R.id.layout_guider_want));
		Intent want = shadowOf(p).getNextStartedActivity();
		assertEquals(0, want.getIntExtra("type", -1));
		GudierWantActivity w = open(want);
		pick(p.getString(R.string.country_all_guide));
		click(w.findViewById(R.id.tv_guider_want_ok));
		shadowOf(p).receiveResult(want, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		click(ok);
		assertEquals("请输入紧急电话", ShadowToast.getTextOfLatestToast());
		answer("电话");
		assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
		click(p.findViewById(R.id.layout_urgent_phone));
		answer("13907730000");
		click(ok);
		assertEquals("请输入路线名称", ShadowToast.getTextOfLatestToast());
		answer("南宁一日游");
		click(ok);
		assertEquals("请输入简介", ShadowToast.getTextOfLatestToast());
		answer("青秀山");
		click(ok);
		confirm("请完善行程表");
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择"));
	}

	// ---- job 29: the guides a tour needs ----

	@Test
	public void guideWantRowsAreEditedWithinTheTourTime() {
		loggedIn(AGENCY, true);
		TourData tour = new TourData();
		tour.setStart_time(noon(2) - 43200);
		tour.setEnd_time(noon(5));
		GudierWantActivity w = open(GudierWantActivity.class, new Intent().putExtra("tourData", tour).putExtra("type", 0));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_cancle));
		View add = find(w.getWindow().getDecorView(), w.getString(R.string.add));
		click(add);
		assertEquals("请完善资料", ShadowToast.getTextOfLatestToast());
		w = open(GudierWantActivity.class, new Intent().putExtra("tourData", tour).putExtra("type", 1));
		pick(w.getString(R.string.out_country_all_guide));
		click(find(w.getWindow().getDecorView(), w.getString(R.string.add)));
		pick(w.getString(R.string.out_country_local_guide));
		ListView lv = (ListView) w.findViewById(R.id.lv);
		assertEquals(2, lv.getAdapter().getCount());
		View r = row(lv, 0);
		click(r.findViewById(R.id.tv_sex));
		pick(w.getString(R.string.woman));
		click(r.findViewById(R.id.tv_work_year));
		answer("5");
		click(r.findViewById(R.id.tv_money));
		answer("0");
		assertEquals("请输入正确价格", ShadowToast.getTextOfLatestToast());
		click(r.findViewById(R.id.tv_money));
		answer("800");
		click(r.findViewById(R.id.tv_need_number));
		answer("3");
		click(r.findViewById(R.id.tv_start_time));
		pickDate(day(1), 2);
		assertEquals("请选择正确时间", ShadowToast.getTextOfLatestToast());
		click(r.findViewById(R.id.tv_start_time));
		pickDate(day(3), 1);
		click(r.findViewById(R.id.tv_end_time));
		pickDate(day(5), 2);
		assertEquals("请选择正确时间", ShadowToast.getTextOfLatestToast());
		click(r.findViewById(R.id.tv_end_time));
		pickDate(day(4), 1);
		click(r.findViewById(R.id.tv_end_area));
		chooseArea(w, 103001L, "", "曼谷");
		r = row(lv, 0);
		assertEquals(w.getString(R.string.out_country_all_guide) + " " + w.getString(R.string.woman) + " 5 800元/天 3人 "
				+ DateFormatUtil.getHalfDayFromLong(noon(3) - 43200, 1) + " " + DateFormatUtil.getHalfDayFromLong(noon(4), 2),
				text(r, R.id.tv_guider_type) + " " + text(r, R.id.tv_sex) + " " + text(r, R.id.tv_work_year) + " " + text(r, R.id.tv_money)
						+ " " + text(r, R.id.tv_need_number) + " " + text(r, R.id.tv_start_time) + " " + text(r, R.id.tv_end_time));
		click(row(lv, 1).findViewById(R.id.iv_cancel));
		click(w.findViewById(R.id.tv_guider_want_ok));
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		@SuppressWarnings("unchecked")
		List<TourGuideBase> l = (List<TourGuideBase>) shadowOf(w).getResultIntent().getSerializableExtra("tourGuideBase");
		TourGuideBase j = l.get(0);
		assertEquals("1 5 2 5 800 3 " + (noon(3) - 43200) + " " + noon(4) + " 103001", l.size() + " " + j.getTour_guide_type() + " " + j.getSex()
				+ " " + j.getWork_year() + " " + j.getMoney() + " " + j.getNeed_guide() + " " + j.getStart_time() + " " + j.getEnd_time() + " " + j.getEnd_area());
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
		click(r.findViewById(R.id.iv_guidr_head));
		assertEquals(g.getRid(), shadowOf(m).getNextStartedActivity().getLongExtra("rid", 0));
		click(r.findViewById(R.id.tv_apply));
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
		click(row(lv, 0).findViewById(R.id.tv_apply));
		assertEquals(m.getString(R.string.comfirm_ok), ShadowToast.getTextOfLatestToast());
		click(row(lv, 1).findViewById(R.id.tv_apply));
		confirm(m.getString(R.string.sending));
		click(row(lv, 2).findViewById(R.id.tv_apply));
		confirm(m.getString(R.string.apply_cancle));
		assertEquals(m.getString(R.string.wait_cancel), text(row(lv, 2), R.id.tv_apply));
		click(row(lv, 3).findViewById(R.id.tv_apply));
		confirm("是否经过协商并同意取消");
		click(row(lv, 4).findViewById(R.id.tv_apply));
		assertEquals(m.getString(R.string.wait_cancel), ShadowToast.getTextOfLatestToast());
		click(row(lv, 5).findViewById(R.id.tv_apply));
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
		click(r.findViewById(R.id.tv_apply));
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
		click(find(m.getWindow().getDecorView(), m.getString(R.string.delete_tour)));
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
		assertEquals(0, count((ListView) open(Enlist2Activity.class, new Intent().putExtra("type", 4)).findViewById(R.id.lv), TourData.class));
		long now = System.currentTimeMillis() / 1000;
		TourData t = tour("桂林一日游", now + 3, now + 9, job(3, 1));
		long tgsid = apply(g, t, 0, ag);
		run(TEventCode.Requset_Confirm, tgsid);
		waitUntil(t.getStart_time());
		Intent call = guideAction(4, t, R.string.call_phone);
		assertEquals(Intent.ACTION_CALL + " tel:" + g.getPhone(), call.getAction() + " " + call.getData());
		waitUntil(t.getEnd_time());
		Intent evaluate = guideAction(3, t, R.string.evaluate);
		assertEquals("JobCommentActivity " + g.getRid() + " " + tgsid, evaluate.getComponent().getShortClassName().replaceAll(".*\\.", "")
				+ " " + evaluate.getLongExtra("be_commnet_id", 0) + " " + evaluate.getLongExtra("tgsid", 0));
	}

	// ---- job 33: the agency's details ----

	@Test
	public void agencyEditsItsDetailsWithTheAddressFromTheMap() throws Exception {
		AndroidEventManager.getInstance().runEvent(TEventCode.Get_Assest_Areas);
		User ag = loggedIn(AGENCY, false);
		AgencyDetialActivity a = open(AgencyDetialActivity.class, null);
		click(a.findViewById(R.id.layout_name));
		answer("");
		assertEquals(a.getString(R.string.name_can_not_be_empty), ShadowToast.getTextOfLatestToast());
		click(a.findViewById(R.id.layout_name));
		answer("桂林山水国旅");
		click(a.findViewById(R.id.layout_birthday));
		Dialog d = ShadowDialog.getLatestDialog();
		birthday(d, Calendar.getInstance().get(Calendar.YEAR) + 1, 6, 18);
		assertEquals(a.getString(R.string.choose_right_time), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		birthday(d, 2008, 6, 18);
		click(a.findViewById(R.id.layout_fixed_phone));
		answer("7732812345");
		click(a.findViewById(R.id.layout_intro));
		answer("二十年地接经验");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(a.findViewById(R.id.layout_area));
		Intent map = shadowOf(a).getNextStartedActivityForResult().intent;
		SelectAddressActivity s = open(map);
		AMapLocation fix = new AMapLocation("gps");
		fix.setProvince("广西壮族自治区");
		fix.setCity("桂林市");
		fix.setDistrict("秀峰区");
		fix.setStreet("解放西路");
		fix.setNumber("1号");
		fix.setLatitude(25.28);
		fix.setLongitude(110.29);
		s.onLocationChanged(fix);
		click(find(s.getWindow().getDecorView(), s.getString(R.string.send)));
		assertTrue(s.isFinishing());
		shadowOf(a).receiveResult(map, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		settle();
		assertEquals("桂林山水国旅 2008.6.18 7732812345 二十年地接经验 广西壮族自治区秀峰区解放西路1号", text(a, R.id.tv_name) + " "
				+ text(a, R.id.tv_birthday) + " " + text(a, R.id.tv_fixed_phone) + " " + text(a, R.id.tv_intro) + " " + text(a, R.id.tv_area));
		click(a.findViewById(R.id.tv_identify));
		choosePictures(a, null, picture(Color.GREEN));
		User saved = login(ag.getPhone());
		assertEquals("桂林山水国旅 2008.6.18 7732812345 二十年地接经验 广西壮族自治区秀峰区解放西路1号 " + GUILIN, saved.getName() + " "
				+ DataUtil.getDay(saved.getBirthday()) + " " + saved.getFixed_phone() + " " + saved.getSummary() + " " + saved.getFull_area()
				+ " " + saved.getArea());
		assertEquals(Color.GREEN, color(UrlUtil.getReviewPicFromId(ag.getRid())));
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
		return open(i);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent started) {
		try {
			Class<T> c = (Class<T>) Class.forName(started.getComponent().getClassName());
			T a;
			// as on a device, the screen is laid out (tab pages made) before the answers of its requests arrive
			synchronized (AndroidEventManager.getInstance()) {
				a = Robolectric.buildActivity(c, started).setup().get();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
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

	/** The logged-in agency's new tour of the jobs, days long from tomorrow noon, as the server lists it. */
	private static TourData tour(String name, int days, TourGuideBase... jobs) {
		Calendar c = day(1);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return tour(name, c.getTimeInMillis() / 1000, c.getTimeInMillis() / 1000 + days * 86400L, jobs);
	}

	private static TourData tour(String name, long start, long end, TourGuideBase... jobs) {
		TourData t = new TourData();
		t.setTour_name(name);
		t.setTour_type(2);
		t.setStart_time(start);
		t.setEnd_time(end);
		t.setDesc(name + "，含门票");
		t.setPhone(13800138000L);
		for (TourGuideBase j : jobs) {
			j.setStart_time(start);
			j.setEnd_time(end);
		}
		t.setTour_guide(new ArrayList<TourGuideBase>(Arrays.asList(jobs)));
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

	private static void birthday(Dialog d, int year, int month, int day) {
		DatePicker dp = (DatePicker) d.findViewById(R.id.dialog_dp);
		dp.setYear(year);
		dp.setMonth(month);
		dp.setDay(day);
		click(d.findViewById(R.id.dialog_btn_ok));
	}

	/** Noon of the day d days from today (s). */
	private static long noon(int d) {
		Calendar c = day(d);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** A small real JPEG of one colour in the app's cache. */
	private static String picture(int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + Integer.toHexString(color) + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return f.getPath();
	}

	/** The colour of the middle pixel of the picture at url. */
	private static int color(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			Bitmap b = BitmapFactory.decodeStream(in);
			int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			return Color.rgb(Math.round(Color.red(c) / 255f) * 255, Math.round(Color.green(c) / 255f) * 255, Math.round(Color.blue(c) / 255f) * 255);
		} finally {
			in.close();
		}
	}

	/** Taps the grid's add tile (if any), chooses the album and hands back the pictures as the picker does. */
	private static void choosePictures(Activity a, GridView gv, String... paths) {
		if (gv != null) {
			gv.performItemClick(null, gv.getAdapter().getCount() - 1, 0);
		}
		pick("从手机相册选择");
		Intent choose = shadowOf(a).getNextStartedActivity();
		ArrayList<NameObject> pics = new ArrayList<NameObject>();
		for (String path : paths) {
			pics.add(new NameObject(path));
		}
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra(ChoosePictureActivity.EXTRA_RETURN_PICS, pics));
		settle();
	}

	/** Waits for the server's clock (the real one) to pass time (s). */
	private static void waitUntil(long time) {
		while (System.currentTimeMillis() / 1000 <= time) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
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

	private static void click(View v) {
		v.performClick();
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
