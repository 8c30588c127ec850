package com.example.travelguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.TourData;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.model.User;
import com.example.travelguide.utils.MD5;
import com.example.travelguide.utils.ThreadPoolUtil;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.DatePicker;
import com.example.travelguide.view.widget.WheelView;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.NameObject;
import com.garbenor.core.StringIdException;
import com.garbenor.core.XApplication;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;

import net.tsz.afinal.FinalBitmap;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/**
 * Shared support of the screen tests: the stub backend, waiting for the app's background work,
 * accounts and tours made through the app's own runners, and driving screens and dialogs. The screen tests extend it.
 */
@Config(shadows = {ScreenTestSupport.RealTabHost.class, ScreenTestSupport.RealTabSpec.class})
public abstract class ScreenTestSupport {

	/** Robolectric's own TabHost shadow keeps the tabs out of the TabWidget; the main screen needs the real one. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Like RealTabHost, this has no methods, so TabSpec's real code runs instead of Robolectric's
	// own shadow.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Role flags. register() sends them as decimal strings.
	public static final int GUIDE = 1, LEADER = 2, AGENCY = 4;
	/** the plain password of every account made here */
	public static final String PASSWORD = "pass1234";

	// Seeded from the clock in microseconds, so phones made in different runs against the same
	// server are unlikely to repeat.
	private static long sPhone = System.nanoTime() / 1000;

	/** the screens this test created and has not destroyed */
	private final List<Activity> alive = new ArrayList<Activity>();

	/**
	 * Starts the stub server and gives each test what a fresh process would have: UserUtil reads the
	 * preferences of this test's application (it keeps the first one in a static).
	 */
	@Before
	public void startServer() throws Exception {
		StubServer.start();
		// Keeps alive in step with the screens this test creates, so @After can destroy the ones
		// left.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) {
				alive.add(a);
			}

			public void onActivityDestroyed(Activity a) {
				alive.remove(a);
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {
			}
		});
		// Without this, UserUtil would keep the preferences of the first test's application.
		field(UserUtil.class, "sharedPreferences").set(null,
				RuntimeEnvironment.getApplication().getSharedPreferences("travel_user", Context.MODE_PRIVATE));
	}

	/**
	 * The next test's application makes a new event manager, so no listener of this test's activities stays;
	 * the screens left are destroyed, so no timer of theirs posts into the next test.
	 */
	@After
	public void dropEventManager() throws Exception {
		// Settles first, so pending work finishes while its screens still exist.
		settle();
		// Iterates over a copy, because onActivityDestroyed removes items from alive during the
		// loop.
		for (Activity a : new ArrayList<Activity>(alive)) {
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
		}
		// getInstance() then makes a fresh manager for the next test.
		field(AndroidEventManager.class, "sInstance").set(null, null);
	}

	/**
	 * Idles the main looper until pushed events, picture loads and uploads are done and nothing more
	 * is posted (delayed posts stay for the test to reach with idleFor). Fails after 10 s.
	 */
	public static void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		// Three quiet rounds in a row are required, because background threads can post just after
		// the looper looked idle.
		for (int quiet = 0; quiet < 3; ) {
			main.idle();
			quiet = busy() || !main.isIdle() ? 0 : quiet + 1;
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app is still busy after 10 s");
			}
			try {
				// Gives background threads time to finish and post.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static boolean busy() {
		try {
			AndroidEventManager em = AndroidEventManager.getInstance();
			// The running-events list is read while holding the manager's monitor.
			synchronized (em) {
				if (!((List<?>) field(AndroidEventManager.class, "mListRunningEvents").get(em)).isEmpty()) {
					return true;
				}
			}
			// Read by field name through reflection. A renamed field makes settle() fail with an
			// AssertionError. A pool with active or queued tasks counts as busy.
			for (Object e : new Object[] {field(FinalBitmap.class, "sExecutor").get(null),
					field(XApplication.class, "sDecodeExecutor").get(null), AsyncTask.THREAD_POOL_EXECUTOR,
					ThreadPoolUtil.threadPool}) {
				ThreadPoolExecutor tpe = (ThreadPoolExecutor) e;
				if (tpe.getActiveCount() > 0 || !tpe.getQueue().isEmpty()) {
					return true;
				}
			}
			return false;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A phone number no account has yet (13x, 11 digits). */
	public static synchronized String newPhone() {
		// "13" plus nine digits gives eleven. For example, sPhone 123456789012 becomes
		// "13456789013".
		return String.format("13%09d", ++sPhone % 1000000000L);
	}

	/**
	 * Registers an account of role (GUIDE, LEADER, AGENCY) with PASSWORD as the register screen does
	 * (SMS code from the stub server's gateway); certified: the back office approves it. Returns its phone.
	 */
	public static String register(int role, boolean certified) {
		String phone = newPhone();
		// Asks for the SMS code first; the stub server then hands it back through smsCode().
		run(TEventCode.GET_PHONR_MSG, phone, "&act=register");
		// The name is the role word plus the phone's last four digits. The password is sent as its
		// MD5, as the register screen sends it.
		run(TEventCode.Regist, (role == AGENCY ? "旅行社" : "导游") + phone.substring(7), phone, "" + role,
				MD5.MD5Encrypt(PASSWORD), null, StubServer.smsCode(phone));
		if (certified) {
			// A review result of 1 approves the account.
			StubServer.review(phone, 1);
		}
		return phone;
	}

	/** Logs phone in (password PASSWORD) and stores the user as LoginActivity does. */
	public static User login(String phone) {
		String md5 = MD5.MD5Encrypt(PASSWORD);
		User user = JSON.parseObject((String) run(TEventCode.Login, phone, md5).getReturnParamAtIndex(0), User.class);
		// Stores the MD5, not the plain password, with the user.
		user.setPassward(md5);
		UserUtil.setUser(user);
		return user;
	}

	/** A new account of role, logged in. */
	public static User loggedIn(int role, boolean certified) {
		return login(register(role, certified));
	}

	/** A guide job of the type for need guides at money a day, starting and ending in area. */
	protected static TourGuideBase job(int type, int need, int money, long area) {
		TourGuideBase j = new TourGuideBase(0, 0);
		j.setTour_guide_type(type);
		j.setNeed_guide(need);
		j.setMoney(money);
		j.setStart_area(area);
		j.setEnd_area(area);
		return j;
	}

	/** The logged-in agency posts a tour of these jobs over the whole tour (as PostYourWantActivity does); returns it as the server lists it. */
	protected static TourData postTour(String name, long start, long end, TourGuideBase... jobs) {
		TourData t = new TourData();
		t.setTour_name(name);
		// Tours of type 2 are listed again below to find this one.
		t.setTour_type(2);
		t.setStart_time(start);
		t.setEnd_time(end);
		t.setDesc(name + "，含门票");
		t.setPhone(13800138000L);
		for (TourGuideBase j : jobs) {
			// Every job is made to span the whole tour.
			j.setStart_time(start);
			j.setEnd_time(end);
		}
		t.setTour_guide(new ArrayList<TourGuideBase>(Arrays.asList(jobs)));
		// Update_Tour returns the new tour id as a string.
		long tid = Long.parseLong((String) run(TEventCode.Update_Tour, t).getReturnParamAtIndex(0));
		// Fails with an AssertionError if the new tour is not in the type-2 list.
		for (TourData d : JSON.parseArray((String) run(TEventCode.Select_Tour_By_Type, 2).getReturnParamAtIndex(0), TourData.class)) {
			if (d.getTid() == tid) {
				return d;
			}
		}
		throw new AssertionError("tour " + tid + " not listed");
	}

	/** The logged-in guide applies for the job tgid of agency; returns the application's tgsid. */
	protected static long apply(long tgid, User agency) {
		return Long.parseLong((String) run(TEventCode.Requset_Job, tgid, agency.getRid()).getReturnParamAtIndex(0));
	}

	/** The server's clock (the real one), in seconds. */
	protected static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Waits for the server's clock to pass time (s). */
	protected static void waitUntil(long time) throws InterruptedException {
		// Returns only once the clock is strictly past time.
		while (now() <= time) {
			Thread.sleep(100);
		}
	}

	/** The area list StartActivity imports. */
	protected static void areas() {
		AndroidEventManager.getInstance().runEvent(TEventCode.Get_Assest_Areas);
	}

	/** Starts screen c with what intent (may be null) carries, and lets it settle. */
	protected static <T extends Activity> T open(Class<T> c, Intent intent) {
		// Copies the intent, so the caller's intent keeps its own component.
		return open((intent == null ? new Intent() : new Intent(intent)).setClass(RuntimeEnvironment.getApplication(), c));
	}

	/** Starts the screen an intent the app started names, and lets it settle. */
	protected static <T extends Activity> T open(Intent started) {
		Class<T> c = classOf(started);
		// setup() takes the screen through create, start, resume and visible.
		T a = Robolectric.buildActivity(c, started).setup().get();
		settle();
		return a;
	}

	/** The screen class the started intent names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> Class<T> classOf(Intent started) {
		assertNotNull("no activity started", started);
		try {
			return (Class<T>) Class.forName(started.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The intent of the screen the app started last, which must be c (any when c is null). */
	protected static Intent next(Class<?> c) {
		// Consumes the intent, so each call returns the next screen started.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", i);
		if (c != null) {
			assertEquals(c.getName(), i.getComponent().getClassName());
		}
		return i;
	}

	/** Turns the main screen to tab i and returns the tab's fragment. */
	protected static Fragment tab(FragmentActivity a, int i) {
		TabHost th = (TabHost) a.findViewById(android.R.id.tabhost);
		th.setCurrentTab(i);
		settle();
		return a.getSupportFragmentManager().findFragmentByTag(th.getCurrentTabTag());
	}

	/** Clicks the view and lets the app settle. */
	protected static void click(View v) {
		v.performClick();
		settle();
	}

	/** Clicks the view id of a screen or below a view and lets the app settle. */
	protected static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	protected static void click(View root, int id) {
		click(root.findViewById(id));
	}

	/** Clicks the visible view below root showing text (title buttons, dialog items, labels). */
	protected static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view shows " + text, v);
		click(v);
	}

	/** The first visible view from v down that shows text, or null. */
	protected static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares characters only, so styled text still matches.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		// Depth first: the first match in child order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The texts of the views below v, joined by "|". */
	protected static String text(View v, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			// Every id must name a TextView under v.
			b.append(i > 0 ? "|" : "").append(((TextView) v.findViewById(ids[i])).getText());
		}
		return b.toString();
	}

	protected static String text(Activity a, int... ids) {
		return text(a.getWindow().getDecorView(), ids);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The row the list's adapter makes for position. */
	protected static View row(ListView lv, int position) {
		// Passing no convertView builds a new row rather than returning the one on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The list's last row: its footer, which reads "点击加载更多" and loads the next page when tapped. */
	protected static View footer(ListView lv) {
		// The footer comes after all data rows, so it is the adapter's last position.
		return row(lv, lv.getAdapter().getCount() - 1);
	}

	protected static void tapItem(ListView lv, int position) {
		lv.performItemClick(null, position, 0);
		settle();
	}

	/** The latest dialog's window. */
	protected static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Taps the item of the latest dialog showing text. */
	protected static void pick(String text) {
		click(dialog(), text);
	}

	/** Types text into the latest input dialog and confirms it. */
	protected static void answer(String text) {
		((TextView) dialog().findViewById(R.id.dialog_et_input)).setText(text);
		// dialog_btn2 is the confirming button.
		click(dialog().findViewById(R.id.dialog_btn2));
	}

	/** Checks the latest dialog's title and presses its OK (ok) or its other button. */
	protected static void confirm(String title, boolean ok) {
		assertEquals(title, text(dialog(), R.id.dialog_title));
		click(dialog().findViewById(ok ? R.id.dialog_btn2 : R.id.dialog_btn1));
	}

	protected static void confirm(String title) {
		confirm(title, true);
	}

	/** What the address picker the screen a started hands back. */
	protected static void chooseArea(Activity a, long id, String province, String city) {
		// Consumes the picker intent the screen started and hands the screen an address as the
		// picker would, with an empty area.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("positionid", id)
				.putExtra("country", "中国").putExtra("province", province).putExtra("city", city).putExtra("area", ""));
		settle();
	}

	protected static Calendar day(int fromToday) {
		Calendar c = Calendar.getInstance();
		// Adding days rolls over into the next month or year as needed.
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return c;
	}

	/** Turns the wheels of the open half-day picker to the day and half (1 morning, 2 afternoon) and confirms. */
	protected static void pickDate(Calendar c, int half) {
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup dp = (ViewGroup) d.findViewById(R.id.dialog_dp);
		// Pairs of wheel child index and value. The day wheel (child 2) is put on its first item
		// first, then the year (items counted from 1900), month (0-based), day (1 gives item 0)
		// and half are set.
		int[] wheels = {2, 0, 1, 2, 3};
		int[] values = {0, c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1, half - 1};
		for (int i = 0; i < wheels.length; i++) {
			WheelView w = (WheelView) dp.getChildAt(wheels[i]);
			// Moving off and back makes the final set a real change even when the wheel already
			// shows the value.
			w.setCurrentItem(values[i] + 1);
			w.setCurrentItem(values[i]);
		}
		click(d.findViewById(R.id.dialog_btn_ok));
	}

	/** Sets the open date picker to the day and confirms; returns the picker's dialog. */
	protected static Dialog birthday(int year, int month, int day) {
		Dialog d = ShadowDialog.getLatestDialog();
		DatePicker dp = (DatePicker) d.findViewById(R.id.dialog_dp);
		dp.setYear(year);
		dp.setMonth(month);
		dp.setDay(day);
		click(d.findViewById(R.id.dialog_btn_ok));
		return d;
	}

	/** Writes b as a JPEG to path (its folder made); returns path. */
	protected static String jpeg(Bitmap b, String path) throws IOException {
		// path must have a parent folder.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return path;
	}

	/** A small real JPEG of w x h in one colour, named name in the app's cache; returns its path. */
	protected static String jpeg(String name, int w, int h, int color) throws IOException {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return jpeg(b, new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath());
	}

	/** The picture at url, from the stub server. */
	protected static Bitmap fetch(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/** Chooses the album in the open picture dialog and hands back the pictures as the picker (of class picker; any when null) does. */
	protected static void choosePictures(Activity a, Class<?> picker, String... paths) {
		// The album item of the picture dialog.
		pick("从手机相册选择");
		ArrayList<NameObject> pics = new ArrayList<NameObject>();
		for (String path : paths) {
			pics.add(new NameObject(path));
		}
		shadowOf(a).receiveResult(next(picker), Activity.RESULT_OK,
				new Intent().putExtra(ChoosePictureActivity.EXTRA_RETURN_PICS, pics));
		settle();
	}

	protected static Event run(int code, Object... params) {
		Event e = AndroidEventManager.getInstance().runEvent(code, params);
		// Stops the test at the event that failed, with its message.
		if (!e.isSuccess()) {
			throw new AssertionError("event " + code + " failed: " + e.getFailMessage());
		}
		return e;
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** From now on in this test, events of code fail as they do with no network (the next test gets the real runner back). */
	protected static void offline(int code) {
		// Lasts only for this test, because @After drops the event manager and its runners.
		AndroidEventManager.getInstance().registerEventRunner(code, e -> {
			throw new StringIdException(R.string.toast_disconnect);
		});
	}
}
