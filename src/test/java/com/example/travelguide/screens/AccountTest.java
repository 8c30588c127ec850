/*
 * Robolectric tests that drive the account screens through clicks, typing and toasts. The start
 * screen shows the intro on first run, otherwise logs in automatically, and falls back to the
 * login screen. Registration, password reset and phone change each take an SMS code, read back
 * from StubServer. Results are checked in UserUtil's stored session and by logging in again. Tests
 * that need an account either create one with register and login, or use loggedIn, so each test
 * sets up the user state it reads.
 */
package com.example.travelguide.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.ScreenTestSupport;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.ChangePasswordActivity;
import com.example.travelguide.activity.ChangePhoneActivity;
import com.example.travelguide.activity.GuideRegisterActivity;
import com.example.travelguide.activity.LoginActivity;
import com.example.travelguide.activity.ProgressWebViewActivity;
import com.example.travelguide.activity.SetActivity;
import com.example.travelguide.activity.StartADActivity;
import com.example.travelguide.activity.StartActivity;
import com.example.travelguide.activity.TravelMainActivity;
import com.example.travelguide.utils.MD5;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.MyDialog;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The account screens: start, intro, log in, register, passwords, settings, exit, main tabs. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ScreenTestSupport {

	/**
	 * Robolectric's application: the shared-preferences store, the string resources and the queue
	 * of started activities that the assertions read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sets the text directly instead of sending key events, so the screen reads the field exactly
	 * as given, spaces included.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private void notFirstRun() {
		// Clears the same flag that the first-run test shows the intro clearing, so StartActivity
		// skips the intro; commit writes synchronously, so the very next StartActivity already
		// sees it.
		app.getSharedPreferences("startapp-travel", Context.MODE_PRIVATE).edit().putBoolean("isfirststartapp", false).commit();
	}

	private static boolean loginWorks(String phone, String password) {
		// Runs the Login event synchronously with the MD5 hash, the same form the login screen
		// stores (see the check on getPassward below), so this proves which password the server
		// now accepts without opening a screen.
		return AndroidEventManager.getInstance().runEvent(TEventCode.Login, phone, MD5.MD5Encrypt(password)).isSuccess();
	}

	// ---- first-run intro ----

	@Test
	public void firstRunShowsFourIntroPagesWhoseLastCaptionOpensLogin() {
		open(StartActivity.class, null);
		StartADActivity intro = open(next(StartADActivity.class));
		assertNull("the area import's end opens nothing over the intro", shadowOf(app).getNextStartedActivity());
		ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
		// Steps the pager to pages 1 to 3 and settles after each, so every page has a view before
		// the captions are read from the pager's children.
		for (int i = 1; i < 4; i++) {
			pager.setCurrentItem(i);
			settle();
		}
		List<String> captions = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			captions.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_word)).getText().toString());
		}
		assertEquals(Arrays.asList("找自己喜欢的团更简单了", "分享行业资讯，获前排名", "有效管理自己的时间表", "点击进入"), captions);
		// Tapping the first page's caption starts nothing; only the last page's "点击进入" caption
		// leads on.
		pager.getChildAt(0).findViewById(R.id.tv_word).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());

		click(pager.getChildAt(3), "点击进入");
		next(LoginActivity.class);
		assertTrue(intro.isFinishing());
		// The default passed here is true, so reading false proves the intro wrote the flag.
		assertFalse(app.getSharedPreferences("startapp-travel", Context.MODE_PRIVATE).getBoolean("isfirststartapp", true));
	}

	// ---- auto-login ----

	@Test
	public void storedPhoneAndHashLogInAtStartAndABadHashFallsBackToLogin() {
		notFirstRun();
		login(register(LEADER, true));
		long rid = UserUtil.getUser_id();
		// With the session cleared, reaching the main screen with the same user id and a new
		// session id shows that StartActivity logged in again from the stored phone and hash.
		UserUtil.setSession_id("");
		open(StartActivity.class, null);
		next(TravelMainActivity.class);
		assertEquals(rid, UserUtil.getUser_id());
		assertFalse(UserUtil.getSession_id().isEmpty());

		// Replacing the stored hash with the hash of a wrong password makes the automatic login
		// fail, so start must fall back to the login screen.
		UserUtil.setPassward(MD5.MD5Encrypt("wrong"));
		open(StartActivity.class, null);
		next(LoginActivity.class);
	}

	// ---- log in ----

	@Test
	public void loginChecksEmptyFieldsShowsTheServersMessageAndOpensMain() {
		String phone = register(GUIDE, false);
		LoginActivity login = open(LoginActivity.class, null);
		// Checks run in order: empty phone first, then password, then the server's answer.
		click(login, R.id.login_button);
		assertEquals("请输入手机号码", toast());
		type(login, R.id.phone_number, phone);
		// A password of only spaces gets the same message as an empty one.
		type(login, R.id.login_password, "  ");
		click(login, R.id.login_button);
		assertEquals("请输入密码", toast());
		type(login, R.id.login_password, "wrong");
		click(login, R.id.login_button);
		assertEquals("账号或者密码错误", toast());
		// After a refused login no screen is started.
		assertNull(shadowOf(app).getNextStartedActivity());

		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_button);
		next(TravelMainActivity.class);
		assertTrue(login.isFinishing());
		// A successful login stores the phone, the MD5 hash of the password and the role.
		assertEquals(phone, UserUtil.getPhone());
		assertEquals(MD5.MD5Encrypt(PASSWORD), UserUtil.getPassward());
		assertEquals(GUIDE, UserUtil.getRole_flag());
	}

	// ---- register an agency ----

	private GuideRegisterActivity openRegister() {
		click(open(LoginActivity.class, null), R.id.register_button);
		return open(next(GuideRegisterActivity.class));
	}

	/** the licence photo picked from the album and uploaded */
	private void uploadLicence(GuideRegisterActivity reg) throws Exception {
		// The same view first picks the licence and, once one is uploaded, submits; its label
		// changes from "上传营业执照并注册" to "注册".
		click(reg, R.id.tv_upload_identify_picture);
		choosePictures(reg, ChoosePictureActivity.class, jpeg("licence.jpg", 64, 48, 0));
		assertEquals("注册", text(reg, R.id.tv_upload_identify_picture));
	}

	@Test
	public void anAgencyRegistersWithSmsCodeAndLicenceAndIsLoggedIn() throws Exception {
		GuideRegisterActivity reg = openRegister();
		assertEquals("上传营业执照并注册", text(reg, R.id.tv_upload_identify_picture));
		// This 11-digit number is rejected locally with bad_phone, while the number from newPhone
		// is accepted.
		type(reg, R.id.phone_num, "12345678901");
		click(reg, R.id.send_identify_code);
		assertEquals(app.getString(R.string.bad_phone), toast());

		String phone = newPhone();
		type(reg, R.id.phone_num, phone);
		click(reg, R.id.send_identify_code);
		// StubServer keeps the last SMS code sent to each phone; a non-null code shows that one
		// was sent.
		String code = StubServer.smsCode(phone);
		assertNotNull(code);
		uploadLicence(reg);
		type(reg, R.id.real_name, "山海旅行社");
		type(reg, R.id.identify_code, code);
		type(reg, R.id.password, PASSWORD);
		click(reg, R.id.tv_upload_identify_picture);

		next(TravelMainActivity.class);
		assertTrue(reg.isFinishing());
		assertEquals(AGENCY, UserUtil.getRole_flag());
		assertEquals("山海旅行社", UserUtil.getName());
		// The uploaded licence is served by the stub file server under the new user's id; a
		// non-empty body proves the upload reached it.
		InputStream licence = new URL("http://files.example/register/" + UserUtil.getUser_id() + ".jpg").openStream();
		assertTrue(licence.readAllBytes().length > 0);
		licence.close();
	}

	@Test
	public void aFailedRegistrationShowsWhyAndLeavesRegisterUsable() throws Exception {
		GuideRegisterActivity reg = openRegister();
		String phone = newPhone();
		type(reg, R.id.phone_num, phone);
		click(reg, R.id.send_identify_code);
		String code = StubServer.smsCode(phone);
		uploadLicence(reg);
		type(reg, R.id.real_name, "山海旅行社");
		type(reg, R.id.identify_code, code);
		// The password is still empty here, so this submit is refused with "请输入密码".
		click(reg, R.id.tv_upload_identify_picture);
		assertEquals("请输入密码", toast());
		type(reg, R.id.password, PASSWORD);
		// Chooses a code that is sure to differ from the real one, whatever the server sent.
		type(reg, R.id.identify_code, "000000".equals(code) ? "111111" : "000000");
		click(reg, R.id.tv_upload_identify_picture);
		assertEquals("验证码错误或已过期", toast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// Retrying with the right code still registers, so a server refusal leaves the form
		// usable.
		type(reg, R.id.identify_code, code);
		click(reg, R.id.tv_upload_identify_picture);
		next(TravelMainActivity.class);
	}

	// ---- agreement ----

	@Test
	public void theAgreementOpensInAWebPage() {
		click(openRegister(), R.id.tv_protocal);
		ProgressWebViewActivity page = open(next(ProgressWebViewActivity.class));
		assertNotNull(find(page.getWindow().getDecorView(), "服务协议"));
		assertEquals("http://auth.guideapp.example/web/register_deal.html", shadowOf((WebView) page.mWebView).getLastLoadedUrl());
	}

	// ---- forgotten password ----

	@Test
	public void aForgottenPasswordIsResetWithAnSmsCode() {
		String phone = register(GUIDE, false);
		click(open(LoginActivity.class, null), R.id.tv_forget_password);
		ChangePasswordActivity reset = open(next(ChangePasswordActivity.class));
		// Reached from the login screen, the phone field is shown; reached from settings (below)
		// it is hidden and the stored phone is used.
		assertEquals(View.VISIBLE, reset.findViewById(R.id.layout_phone).getVisibility());
		type(reset, R.id.et_new_phone, "1234");
		click(reset, R.id.send_identify_code);
		assertEquals(app.getString(R.string.bad_phone), toast());
		type(reset, R.id.et_new_phone, phone);
		click(reset, R.id.send_identify_code);
		String code = StubServer.smsCode(phone);
		assertNotNull(code);

		type(reset, R.id.et_new_password, "newpass");
		// The confirmation differs by one letter, so the mismatch is caught before the code is
		// checked.
		type(reset, R.id.et_confirm_password, "newpas");
		click(reset.getWindow().getDecorView(), app.getString(R.string.ok));
		assertEquals(app.getString(R.string.password_confirm_not_right), toast());
		type(reset, R.id.et_confirm_password, "newpass");
		type(reset, R.id.identify_code, "000000".equals(code) ? "111111" : "000000");
		click(reset.getWindow().getDecorView(), app.getString(R.string.ok));
		assertEquals("验证码错误或已过期", toast());

		type(reset, R.id.identify_code, code);
		click(reset.getWindow().getDecorView(), app.getString(R.string.ok));
		assertEquals(app.getString(R.string.change_allready), toast());
		assertTrue(reset.isFinishing());
		// After the reset only the new password logs in; the old one is refused.
		assertTrue(loginWorks(phone, "newpass"));
		assertFalse(loginWorks(phone, PASSWORD));
	}

	// ---- settings: change password, change phone, log out ----

	@Test
	public void aLoggedInUserChangesThePasswordFromSettings() {
		String phone = loggedIn(LEADER, true).getPhone();
		click(open(SetActivity.class, null), R.id.tv_change_psw);
		ChangePasswordActivity change = open(next(ChangePasswordActivity.class));
		assertEquals(View.GONE, change.findViewById(R.id.layout_phone).getVisibility());
		// With the phone field hidden, sending a code goes to the logged-in user's phone, which is
		// where the code is read from below.
		click(change, R.id.send_identify_code);
		type(change, R.id.et_new_password, "newpass");
		type(change, R.id.et_confirm_password, "newpass");
		click(change.getWindow().getDecorView(), app.getString(R.string.ok));
		// With matching passwords but no code, the missing code is reported.
		assertEquals("请输入验证码", toast());
		type(change, R.id.identify_code, StubServer.smsCode(phone));
		click(change.getWindow().getDecorView(), app.getString(R.string.ok));
		assertEquals(app.getString(R.string.change_allready), toast());
		assertTrue(change.isFinishing());
		assertTrue(loginWorks(phone, "newpass"));
	}

	@Test
	public void theCodeCountdownKeepsItsPaceWhenTheScreenComesBack() throws Exception {
		loggedIn(LEADER, true);
		ActivityController<ChangePasswordActivity> change = Robolectric.buildActivity(ChangePasswordActivity.class).setup();
		click(change.get(), R.id.send_identify_code);
		// Pausing and resuming the screen while the countdown runs must not slow or restart it.
		change.pause().resume();
		Thread.sleep(2500);
		settle();
		// After 2.5 s of real time the label reads 58, so the count follows elapsed time across
		// the pause.
		assertEquals("重新发送(58)", text(change.get(), R.id.send_identify_code));
	}

	@Test
	public void aLoggedInUserChangesThePhoneFromSettingsAndLogsInWithTheNewOne() {
		// The last code sent to the old phone is kept so that a rejected new number can be shown
		// to send nothing.
		String phone = loggedIn(GUIDE, true).getPhone(), newPhone = newPhone(), registerCode = StubServer.smsCode(phone);
		click(open(SetActivity.class, null), R.id.tv_chage_phone);
		ChangePhoneActivity change = open(next(ChangePhoneActivity.class));
		type(change, R.id.et_new_phone, "1234");
		click(change, R.id.send_identify_code);
		assertEquals(app.getString(R.string.bad_phone), toast());
		assertEquals("no code is sent", registerCode, StubServer.smsCode(phone));
		type(change, R.id.et_new_phone, newPhone);
		click(change, R.id.send_identify_code);
		type(change, R.id.identify_code, StubServer.smsCode(newPhone));
		click(change.getWindow().getDecorView(), app.getString(R.string.ok));
		assertEquals(app.getString(R.string.change_allready), toast());
		assertTrue(change.isFinishing());
		assertEquals(newPhone, UserUtil.getPhone());

		// After the change the old phone no longer logs in with the same password, and the new one
		// does.
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.phone_number, phone);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_button);
		assertEquals("账号或者密码错误", toast());
		type(login, R.id.phone_number, newPhone);
		click(login, R.id.login_button);
		next(TravelMainActivity.class);
	}

	@Test
	public void loggingOutAsksThenClearsTheUserAndOpensLogin() {
		loggedIn(AGENCY, true);
		SetActivity set = open(SetActivity.class, null);
		click(set, R.id.tv_check_out);
		assertNotNull(find(dialog(), app.getString(R.string.sure_logout)));
		pick(app.getString(R.string.ok));
		next(LoginActivity.class);
		assertTrue(set.isFinishing());
		// Logging out resets the user id to 0 and the stored password to an empty string.
		assertEquals(0, UserUtil.getUser_id());
		assertEquals("", UserUtil.getPassward());
	}

	@Test
	public void theSharedDialogBelongsToTheScreenThatAsksForIt() {
		SetActivity first = open(SetActivity.class, null);
		MyDialog.getMyDialog(first, 0);
		first.finish();
		SetActivity second = open(SetActivity.class, null);
		// The dialog's context is a wrapper whose base must be the second screen, not the finished
		// first one.
		assertSame(second, ((ContextWrapper) MyDialog.getMyDialog(second, 0).getContext()).getBaseContext());
	}

	// ---- leave the app; main tabs by role ----

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheMainScreen() throws Exception {
		loggedIn(GUIDE, true);
		TravelMainActivity main = open(TravelMainActivity.class, null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		settle();
		assertEquals("再按一次退出应用", toast());
		// Waiting 2.1 s lets the two-second window lapse, so the next press counts as a first
		// press again and only shows the toast.
		Thread.sleep(2100);
		// Clears recorded toasts so the next assertion sees a new toast and not the old one.
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		settle();
		assertEquals("再按一次退出应用", toast());
		assertFalse(shadowOf(main).isTaskMovedToBack());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Two presses in quick succession move the task to the back without finishing the
		// activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}

	@Test
	public void theMainTabsFollowTheRole() {
		// Logs in as each role in turn; only an agency's first tab is find_guider, the others get
		// find_job, and trade_share and me follow for all three.
		for (int role : new int[] {GUIDE, LEADER, AGENCY}) {
			loggedIn(role, true);
			TabWidget tabs = ((android.widget.TabHost) open(TravelMainActivity.class, null).findViewById(android.R.id.tabhost)).getTabWidget();
			List<String> titles = new ArrayList<String>();
			for (int i = 0; i < tabs.getTabCount(); i++) {
				titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textview)).getText().toString());
			}
			assertEquals(Arrays.asList(app.getString(role == AGENCY ? R.string.find_guider : R.string.find_job),
					app.getString(R.string.trade_share), app.getString(R.string.me)), titles);
		}
	}
}
