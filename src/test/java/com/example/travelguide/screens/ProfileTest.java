/*
 * Robolectric tests drive the profile screens of a guide, leader or agency through their UI and
 * then check what was stored, by logging in again, reopening the screen or running an event
 * directly. Each test logs a role in with loggedIn, opens an activity, acts through taps, dialogs
 * and typed answers, and compares toasts, shown text and saved values. The helpers at the end find
 * calendar cells by day number and list rows by index, and build the date strings and second-based
 * timestamps the calendar uses, all counted from the current month. Calendar dates depend on the
 * day the tests run, so expected values come from day and midnight rather than from fixed dates.
 */
package com.example.travelguide.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.example.travelguide.R;
import com.example.travelguide.ScreenTestSupport;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.MyPayActivity;
import com.example.travelguide.activity.PersonalDetialActivity;
import com.example.travelguide.activity.ShowBigActivity;
import com.example.travelguide.activity.TourRouteActivity;
import com.example.travelguide.activity.TravelMainActivity;
import com.example.travelguide.clander.CalendarActivity;
import com.example.travelguide.clander.CalendarAdapter;
import com.example.travelguide.fragment.AboutMeFragment;
import com.example.travelguide.model.MyDay;
import com.example.travelguide.model.MySetting;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.model.User;
import com.example.travelguide.utils.DataUtil;
import com.example.travelguide.utils.TypeUtil;
import com.example.travelguide.utils.UrlUtil;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.BottomDatePickerDialog;
import com.example.travelguide.view.DatePicker;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** The profile screens: calendar, familiar routes, prices, personal details, head and certification pictures. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ScreenTestSupport {

	// ---- availability calendar ----

	@Test
	public void calendarMarksAreSavedAndReadBack() {
		// The 20th of next month gets a confirmed job, so the screen must refuse to change that
		// day. Its mark stays 0.
		User me = loggedIn(GUIDE, true);
		confirmedJob(me, midnight(1, 20), midnight(1, 21));
		CalendarActivity a = open(CalendarActivity.class, null);
		GridView g = month(a, 1);
		tap(g, 20);
		assertEquals("已经有工作不能修改", toast());
		assertEquals(0, mark(g, 20));
		// One tap on the 10th marks the whole day busy (mark 3). Two taps on the 11th bring it
		// back to 0. A long press on the 12th that picks the morning option leaves the afternoon
		// busy (mark 2).
		tap(g, 10);
		assertEquals(day(1, 10) + "全天没空", toast());
		tap(g, 11);
		tap(g, 11);
		longPress(g, 12);
		pick("上午可接工作");
		assertEquals(day(1, 12) + "下午没空", toast());
		click(a, R.id.tv_ok);
		assertTrue(a.isFinishing());

		// A fresh activity reads the marks back from what tv_ok saved, so the values checked below
		// prove the save worked and not just the screen state.
		GridView back = month(open(CalendarActivity.class, null), 1);
		assertEquals(3, mark(back, 10));
		assertEquals(0, mark(back, 11));
		assertEquals(2, mark(back, 12));
	}

	@Test
	public void calendarMergesHalfAndFullDaysIntoTimeArray() {
		// Marked days are saved as merged busy intervals in seconds. Days 10 and 11 (full) give
		// [d10, d10+48h). The afternoon of 12 plus the morning of 13 give [d10+60h, d10+84h), one
		// interval from noon of the 12th to noon of the 13th. The 20th, free in the afternoon,
		// gives its first 12 hours.
		User me = loggedIn(LEADER, true);
		CalendarActivity a = open(CalendarActivity.class, null);
		GridView g = month(a, 2);
		tap(g, 10);
		tap(g, 11);
		longPress(g, 12);
		pick("上午可接工作");
		longPress(g, 13);
		pick("下午可接工作");
		longPress(g, 20);
		pick("下午可接工作");
		click(a, R.id.tv_ok);

		List<MySetting> saved = calendar(me.getRid());
		assertEquals(3, saved.size());
		long d10 = midnight(2, 10), h = 3600;
		assertInterval(saved.get(0), d10, d10 + 48 * h);
		assertInterval(saved.get(1), d10 + 60 * h, d10 + 84 * h);
		assertInterval(saved.get(2), midnight(2, 20), midnight(2, 20) + 12 * h);
	}

	// ---- familiar tour routes ----

	@Test
	public void familiarRoutesAreSavedAndReadBack() {
		// The start area takes a city and the end area takes only a province with an empty city.
		// This shows that the label drops the missing part: "中国-广东" with no trailing dash.
		areas();
		loggedIn(GUIDE, true);
		TourRouteActivity a = open(TourRouteActivity.class, new Intent().putExtra("change", true));
		addRoute(a, 1);
		View row = row(a, 0);
		row.findViewById(R.id.layout_start_area).performClick();
		chooseArea(a, 100131001L, "广东", "广州");
		row.findViewById(R.id.layout_end_area).performClick();
		chooseArea(a, 100131L, "广东", "");
		row.findViewById(R.id.layout_money).performClick();
		answer("广州出发，环游广东");
		row.findViewById(R.id.layout_main_tour).performClick();
		// The second dialog button sets the main-tour flag, shown as "是".
		click(dialog(), R.id.dialog_btn2);
		assertEquals("是", text(row(a, 0), R.id.tv_main_tour));
		click(a, R.id.tv_ok);
		assertEquals(a.getString(R.string.change_allready), toast());
		assertTrue(a.isFinishing());

		// Reopening with the change extra reloads the saved routes. Row 0 must show the same type,
		// areas, text and flag as before.
		TourRouteActivity b = open(TourRouteActivity.class, new Intent().putExtra("change", true));
		View saved = row(b, 0);
		assertEquals(a.getString(R.string.country_national_guide), text(saved, R.id.tv_tour_type));
		assertEquals("中国-广东-广州", text(saved, R.id.tv_start_area));
		assertEquals("中国-广东", text(saved, R.id.tv_end_area));
		assertEquals("广州出发，环游广东", text(saved, R.id.tv_money));
		assertEquals("是", text(saved, R.id.tv_main_tour));
	}

	@Test
	public void routesAreLimitedToTwoAType() {
		// Type 2 is added three times. The third add is refused with a toast and the list keeps 2
		// rows. Deleting row 1 frees a place, so adding 2 and 3 ends with three rows.
		loggedIn(GUIDE, true);
		TourRouteActivity a = open(TourRouteActivity.class, new Intent().putExtra("change", true));
		addRoute(a, 2);
		addRoute(a, 2);
		addRoute(a, 2);
		String type = a.getString(R.string.country_all_guide);
		assertEquals(type + ",最多添加2条", toast());
		assertEquals(2, a.<ListView>findViewById(R.id.lv).getAdapter().getCount());
		click(row(a, 1), R.id.iv_cancel);
		addRoute(a, 2);
		addRoute(a, 3);
		assertEquals(3, a.<ListView>findViewById(R.id.lv).getAdapter().getCount());
		// a guide is offered the three domestic types only
		find(a.getWindow().getDecorView(), a.getString(R.string.add)).performClick();
		// find returns null when no view in the chooser dialog shows the out-of-country national
		// type.
		assertEquals(null, find(dialog(),
				a.getString(R.string.out_country_national_guide)));
	}

	// ---- daily prices ----

	@Test
	public void pricesAreSetAndMoneyIsTheLowest() {
		// Money on the user is the lowest daily price set. After 300 and then 200 the server holds
		// 200. Each answer is saved at once, as the toast after the first shows.
		User me = loggedIn(GUIDE, true);
		MyPayActivity a = open(MyPayActivity.class, null);
		a.findViewById(R.id.layout_country_national_guide).performClick();
		answer("300");
		assertEquals("300  元/天", text(a, R.id.tv_country_national_guide));
		assertEquals(a.getString(R.string.change_allready), toast());
		a.findViewById(R.id.layout_out_country_local_guide).performClick();
		answer("200");
		assertEquals(200, login(me.getPhone()).getMoney());

		MyPayActivity b = open(MyPayActivity.class, null);
		assertEquals("300  元/天", text(b, R.id.tv_country_national_guide));
		assertEquals("200  元/天", text(b, R.id.tv_out_country_local_guide));
	}

	@Test
	public void priceDialogTakesPositiveNumbersOfAtMostSixDigits() {
		// Both refusals leave money at 0 on the server. "1234567" is cut to its first six digits,
		// 123456. "0080" is read as the number 80, and 80 becomes the money because it is below
		// 123456.
		User me = loggedIn(GUIDE, true);
		MyPayActivity a = open(MyPayActivity.class, null);
		a.findViewById(R.id.layout_country_all_guide).performClick();
		answer("0");
		assertEquals("请输入正确价格", toast());
		a.findViewById(R.id.layout_country_all_guide).performClick();
		answer("");
		assertEquals("请输入数字", toast());
		assertEquals(0, login(me.getPhone()).getMoney());
		a.findViewById(R.id.layout_country_all_guide).performClick();
		answer("1234567");
		assertEquals("123456  元/天", text(a, R.id.tv_country_all_guide));
		a.findViewById(R.id.layout_country_local_guide).performClick();
		answer("0080");
		assertEquals("80  元/天", text(a, R.id.tv_country_local_guide));
		assertEquals(80, login(me.getPhone()).getMoney());
	}

	// ---- personal details ----

	@Test
	public void personalDetailsAreEdited() {
		areas();
		// Sex button 2 is shown as woman and stored as 2. The birthday is stored in seconds and
		// multiplied by 1000 here to format it as "yyyy.M.d". The area label here leaves out the
		// country, unlike the route labels.
		User me = loggedIn(GUIDE, true);
		PersonalDetialActivity a = open(PersonalDetialActivity.class, null);
		a.findViewById(R.id.layout_name).performClick();
		answer("王导游");
		a.findViewById(R.id.layout_sex).performClick();
		click(dialog(), R.id.dialog_btn2);
		a.findViewById(R.id.layout_birthday).performClick();
		birthday(1990, 5, 20);
		a.findViewById(R.id.layout_area).performClick();
		chooseArea(a, 100131001L, "广东", "广州");
		a.findViewById(R.id.layout_intro).performClick();
		answer("十年带团经验");
		assertEquals("王导游", text(a, R.id.tv_name));
		assertEquals(a.getString(R.string.woman), text(a, R.id.tv_sex));
		assertEquals("1990.5.20", text(a, R.id.tv_birthday));
		assertEquals("广东-广州", text(a, R.id.tv_area));
		assertEquals("十年带团经验", text(a, R.id.tv_intro));

		User saved = login(me.getPhone());
		assertEquals("王导游", saved.getName());
		assertEquals(2, saved.getSex());
		assertEquals("1990.5.20", new SimpleDateFormat("yyyy.M.d").format(saved.getBirthday() * 1000));
		assertEquals(100131001L, saved.getArea());
		assertEquals("十年带团经验", saved.getSummary());
	}

	@Test
	public void futureBirthdayAndEmptyNameAreRefused() {
		User me = loggedIn(GUIDE, true);
		PersonalDetialActivity a = open(PersonalDetialActivity.class, null);
		a.findViewById(R.id.layout_birthday).performClick();
		// A birthday in next year is refused with a toast, and the picker dialog stays open. The
		// server still holds the old birthday and name.
		Dialog picker = birthday(Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 1);
		assertEquals(a.getString(R.string.choose_right_time), toast());
		assertTrue(picker.isShowing());
		a.findViewById(R.id.layout_name).performClick();
		answer("");
		assertEquals(a.getString(R.string.name_can_not_be_empty), toast());
		User saved = login(me.getPhone());
		assertEquals(me.getBirthday(), saved.getBirthday());
		assertEquals(me.getName(), saved.getName());
	}

	@Test
	public void anEmptyDateGivesNowPlusTenSecondsInSeconds() {
		// An empty date string yields the current time plus ten seconds, in seconds. The upper
		// bound allows one more second in case the clock turns over between the two reads.
		long now = System.currentTimeMillis() / 1000;
		long t = DataUtil.getCurrentDate("");
		assertTrue(t + " " + now, t >= now + 10 && t <= now + 11);
	}

	@Test
	public void aBirthdayTurnedFromThe31stToAShorterMonthStaysInIt() {
		// Setting day 31 in month 3 and then turning to month 4 clamps the day to the month's last
		// day, so the saved birthday is 1990.4.30.
		loggedIn(GUIDE, true);
		PersonalDetialActivity a = open(PersonalDetialActivity.class, null);
		a.findViewById(R.id.layout_birthday).performClick();
		DatePicker dp = (DatePicker) dialog().findViewById(R.id.dialog_dp);
		dp.setYear(1990);
		dp.setMonth(3);
		dp.setDay(31);
		dp.setMonth(4);
		click(dialog().findViewById(R.id.dialog_btn_ok));
		assertEquals("1990.4.30", text(a, R.id.tv_birthday));
	}

	@Test
	public void theDatePickerPutsTheLastOfAMonthBeforeTheFirstOfTheNext() {
		// The dialog is given 2025-4-1 through setDate. The picker is then turned to month 3, day
		// 31, and isAfterToday must report false for that day.
		BottomDatePickerDialog d = new BottomDatePickerDialog(Robolectric.buildActivity(Activity.class).setup().get());
		d.setDate(2025, 4, 1);
		DatePicker dp = (DatePicker) d.findViewById(R.id.dialog_dp);
		dp.setMonth(3);
		dp.setDay(31);
		assertFalse(d.isAfterToday());
	}

	@Test
	public void aNameTheServerDidNotTakeIsNotShown() {
		// With the update event taken offline, the typed name must not reach the label, which
		// keeps the logged-in user's name.
		User me = loggedIn(GUIDE, true);
		PersonalDetialActivity a = open(PersonalDetialActivity.class, null);
		offline(TEventCode.Update_personal_detial);
		a.findViewById(R.id.layout_name).performClick();
		answer("王导游");
		assertEquals(me.getName(), text(a, R.id.tv_name));
	}

	// ---- head picture ----

	@Test
	public void headPictureIsCroppedUploadedAndShown() throws Exception {
		// Picking a 300 x 200 picture must start a 1:1 crop intent. The test plays the crop
		// itself: it cuts the centered 200 x 200 square (x offset (300-200)/2 = 50), writes it to
		// the EXTRA_OUTPUT path, and returns RESULT_OK.
		loggedIn(GUIDE, true);
		PersonalDetialActivity a = open(PersonalDetialActivity.class, null);
		a.findViewById(R.id.layout_head).performClick();
		choosePictures(a, ChoosePictureActivity.class, jpeg("pic300x200.jpg", 300, 200, Color.BLUE));
		ShadowActivity sa = shadowOf(a);
		Intent crop = sa.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		assertEquals(1, crop.getIntExtra("aspectY", 0));
		Bitmap src = BitmapFactory.decodeFile(crop.getData().getPath());
		Bitmap square = Bitmap.createBitmap(src, 50, 0, 200, 200);
		jpeg(square, ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent());
		settle();

		String head = UserUtil.getHead();
		assertFalse(head.isEmpty());
		Bitmap uploaded = fetch(UrlUtil.getHeadPicFromId());
		assertEquals(200, uploaded.getWidth());
		assertEquals(200, uploaded.getHeight());
		assertEquals(head, login(UserUtil.getPhone()).getHead());

		// Tab 2 shows the fragment tagged with the "me" string. Its head view must hold the
		// uploaded blue square, decoded down to 100 x 100, and a click opens the big-picture
		// screen with the head url.
		TravelMainActivity main = open(TravelMainActivity.class, null);
		click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2));
		AboutMeFragment me = (AboutMeFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.me));
		ImageView iv = (ImageView) me.rootView.findViewById(R.id.iv_personal_head);
		Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		// the uploaded blue square, fetched from the head url and decoded within 100 x 100
		assertEquals(100, shown.getWidth());
		assertEquals(100, shown.getHeight());
		assertTrue(Color.blue(shown.getPixel(50, 50)) > 200 && Color.red(shown.getPixel(50, 50)) < 50);
		iv.performClick();
		Intent big = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowBigActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(UrlUtil.getHeadPicFromId(), big.getStringExtra("picUrl"));
		assertTrue(big.getStringExtra("picUrl").endsWith(head));
	}

	// ---- certification ----

	@Test
	public void certificationPictureIsUploadedAndTheStateShown() throws Exception {
		// An unreviewed guide sees the waiting text. After the stub server sets review state 2 and
		// the user logs in again, tapping the label uploads a 400-wide picture. After state 1, the
		// label changes and a second upload replaces it with a 300-wide picture. A reviewed leader
		// only gets a toast.
		User me = loggedIn(GUIDE, false);
		PersonalDetialActivity a = open(PersonalDetialActivity.class, null);
		assertEquals("请等待系统认证", text(a, R.id.tv_identify));
		stubserver.StubServer.review(me.getPhone(), 2);
		login(me.getPhone());
		a = open(PersonalDetialActivity.class, null);
		a.findViewById(R.id.tv_identify).performClick();
		choosePictures(a, ChoosePictureActivity.class, jpeg("pic400x300.jpg", 400, 300, Color.BLUE));
		assertEquals(400, fetch(UrlUtil.getReviewPicFromId(me.getRid())).getWidth());

		stubserver.StubServer.review(me.getPhone(), 1);
		login(me.getPhone());
		PersonalDetialActivity b = open(PersonalDetialActivity.class, null);
		assertEquals("升级为领队", text(b, R.id.tv_identify));
		b.findViewById(R.id.tv_identify).performClick();
		choosePictures(b, ChoosePictureActivity.class, jpeg("pic300x200.jpg", 300, 200, Color.BLUE));
		assertEquals(300, fetch(UrlUtil.getReviewPicFromId(me.getRid())).getWidth());

		loggedIn(LEADER, true);
		PersonalDetialActivity c = open(PersonalDetialActivity.class, null);
		assertEquals("审核已通过", text(c, R.id.tv_identify));
		click(c, R.id.tv_identify);
		assertEquals("已经审核通过", toast());
	}

	// ---- helpers ----

	/** the title's add button, then a guide type of the chooser */
	private static void addRoute(TourRouteActivity a, int type) {
		// The add button is found by its text anywhere in the window, and the chooser item by
		// TypeUtil's label for that type number.
		find(a.getWindow().getDecorView(), a.getString(R.string.add)).performClick();
		pick(TypeUtil.getGuiderType(type));
	}

	/**
	 * settle runs before getChildAt so the rows are laid out. An index with no laid-out row
	 * returns null.
	 */
	private static View row(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.lv);
		settle();
		return lv.getChildAt(i);
	}

	// calendar

	private static String day(int page, int d) {
		// Builds the "yyyy.M.d" label with no zero padding for the month that is page months from
		// now. For example, in January 2025, day(1, 10) gives "2025.2.10".
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, page);
		return c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + d;
	}

	private static long midnight(int page, int d) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, page);
		// set leaves the millisecond field as it was, and the integer division by 1000 drops it,
		// so the result is whole seconds at 00:00:00.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), d, 0, 0, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** turns to month page with the arrow and returns its grid */
	private static GridView month(CalendarActivity a, int page) {
		// Each arrow click moves one month. The ViewPager keeps only some pages as children, so
		// the grid is picked by the identity (==) of its MyDay list with myCalendars.get(page),
		// not by child index.
		for (int i = 0; i < page; i++) {
			a.findViewById(R.id.tv_next_month).performClick();
		}
		settle();
		ViewPager vp = (ViewPager) a.findViewById(R.id.viewpager_calendar);
		for (int i = 0; i < vp.getChildCount(); i++) {
			GridView g = (GridView) vp.getChildAt(i).findViewById(R.id.gridview);
			if (((CalendarAdapter) g.getAdapter()).getMyDays() == a.myCalendars.get(page).getMyDays()) {
				return g;
			}
		}
		throw new AssertionError("no grid for month page " + page);
	}

	private static int position(GridView g, int d) {
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			MyDay m = (MyDay) g.getAdapter().getItem(i);
			// isThisMonth skips the days of the next and previous months that fill the grid. The
			// leading "." stops day 1 from matching a day ending in "11" or "21".
			if (m.isThisMonth() && m.getDay().endsWith("." + d)) {
				return i;
			}
		}
		throw new AssertionError("no day " + d);
	}

	private static void tap(GridView g, int d) {
		int p = position(g, d);
		// The item click goes through the grid so the activity's listener runs, and settle follows
		// so the toast and the marks are updated before they are read.
		g.performItemClick(g.getChildAt(p), p, p);
		settle();
	}

	private static void longPress(GridView g, int d) {
		int p = position(g, d);
		// The long-click listener is called directly and nothing is settled. The caller answers
		// the chooser next with pick.
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(p), p, p);
	}

	private static int mark(GridView g, int d) {
		return ((MyDay) g.getAdapter().getItem(position(g, d))).getMy_setting();
	}

	/** an agency's tour with one job [start, end), to which it invites guide, who confirms (and is logged in again) */
	private static void confirmedJob(User guide, long start, long end) {
		// Logs in as an agency, posts a tour with one guide slot, and sends its job to the guide.
		// The guide then logs in again and confirms by the returned id, so the guide stays logged
		// in afterwards.
		loggedIn(AGENCY, true);
		long tgid = postTour("漓江一日游", start, end, new TourGuideBase()).getTour_guide().get(0).getTgid();
		Object tgsid = run(TEventCode.Send_Job, tgid, guide.getRid()).getReturnParamAtIndex(0);
		login(guide.getPhone());
		run(TEventCode.Requset_Confirm, tgsid);
	}

	@SuppressWarnings("unchecked")
	private static List<MySetting> calendar(long rid) {
		// Element 0 of the event's return parameters is the saved MySetting list for rid. The cast
		// is unchecked.
		return (List<MySetting>) run(TEventCode.Get_Calendar, rid).getReturnParamAtIndex(0);
	}

	private static void assertInterval(MySetting s, long start, long end) {
		assertEquals(start, s.getStart_time());
		assertEquals(end, s.getEnd_time());
	}
}
