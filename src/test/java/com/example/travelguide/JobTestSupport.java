package com.example.travelguide;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.User;
import com.example.travelguide.utils.MD5;
import com.example.travelguide.utils.ThreadPoolUtil;
import com.example.travelguide.utils.UserUtil;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.XApplication;

import net.tsz.afinal.FinalBitmap;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/**
 * Shared support of the job tests: the stand-in backend, waiting for the app's background work, and
 * accounts made and logged in through the app's own runners. Job tests extend it.
 */
@Config(shadows = {JobTestSupport.RealTabHost.class, JobTestSupport.RealTabSpec.class})
public abstract class JobTestSupport {

	/** Robolectric's own TabHost shadow keeps the tabs out of the TabWidget; the main screen needs the real one. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	public static final int GUIDE = 1, LEADER = 2, AGENCY = 4;
	/** the plain password of every account made here */
	public static final String PASSWORD = "pass1234";

	private static long sPhone = System.nanoTime() / 1000;

	/**
	 * Starts the stand-in and gives each test what a fresh process would have: UserUtil reads the
	 * preferences of this test's application (it keeps the first one in a static).
	 */
	@Before
	public void startStandIn() throws Exception {
		StubServer.start();
		field(UserUtil.class, "sharedPreferences").set(null,
				RuntimeEnvironment.getApplication().getSharedPreferences("travel_user", Context.MODE_PRIVATE));
	}

	/** The next test's application makes a new event manager, so no listener of this test's activities stays. */
	@After
	public void dropEventManager() throws Exception {
		settle();
		field(AndroidEventManager.class, "sInstance").set(null, null);
	}

	/**
	 * Idles the main looper until pushed events, picture loads and uploads are done and nothing more
	 * is posted (delayed posts stay for the test to reach with idleFor). Fails after 10 s.
	 */
	public static void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		for (int quiet = 0; quiet < 3; ) {
			main.idle();
			quiet = busy() || !main.isIdle() ? 0 : quiet + 1;
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app is still busy after 10 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static boolean busy() {
		try {
			AndroidEventManager em = AndroidEventManager.getInstance();
			synchronized (em) {
				if (!((List<?>) field(AndroidEventManager.class, "mListRunningEvents").get(em)).isEmpty()) {
					return true;
				}
			}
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
		return String.format("13%09d", ++sPhone % 1000000000L);
	}

	/**
	 * Registers an account of role (GUIDE, LEADER, AGENCY) with PASSWORD as the register screen does
	 * (SMS code from the stand-in's gateway); certified: the back office approves it. Returns its phone.
	 */
	public static String register(int role, boolean certified) {
		String phone = newPhone();
		run(TEventCode.GET_PHONR_MSG, phone, "&act=register");
		run(TEventCode.Regist, (role == AGENCY ? "旅行社" : "导游") + phone.substring(7), phone, "" + role,
				MD5.MD5Encrypt(PASSWORD), null, StubServer.smsCode(phone));
		if (certified) {
			StubServer.review(phone, 1);
		}
		return phone;
	}

	/** Logs phone in (password PASSWORD) and stores the user as LoginActivity does. */
	public static User login(String phone) {
		String md5 = MD5.MD5Encrypt(PASSWORD);
		User user = JSON.parseObject((String) run(TEventCode.Login, phone, md5).getReturnParamAtIndex(0), User.class);
		user.setPassward(md5);
		UserUtil.setUser(user);
		return user;
	}

	/** A new account of role, logged in. */
	public static User loggedIn(int role, boolean certified) {
		return login(register(role, certified));
	}

	private static Event run(int code, Object... params) {
		Event e = AndroidEventManager.getInstance().runEvent(code, params);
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
}
