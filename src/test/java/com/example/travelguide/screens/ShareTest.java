/*
 * Drives the Share feature end to end under Robolectric. Shares, supports and comments are first
 * created straight through the app's event runner as one logged-in user. The test then switches
 * user and works the Share tab, the posting form, the details screen, the comment list, the photo
 * pager and the personal share screens by clicks. Server-side effects are read back with sharesOf.
 * shareTab sets `main` and openForm sets `form`, and send needs both to hand the form's result to
 * the list, so a test must open the tab before it opens a form.
 */
package com.example.travelguide.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.travelguide.R;
import com.example.travelguide.ScreenTestSupport;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.AddShareActivity;
import com.example.travelguide.activity.ChooseAddressActivity;
import com.example.travelguide.activity.ChoosePictureForUploadActivity;
import com.example.travelguide.activity.DownLoadBigPhotoActivity;
import com.example.travelguide.activity.FriendCommentListActivity;
import com.example.travelguide.activity.GuiderActivity;
import com.example.travelguide.activity.PersonalShareActivity;
import com.example.travelguide.activity.ShareDetialsActivity;
import com.example.travelguide.activity.SelectAddressActivity;
import com.example.travelguide.activity.TravelAgencyActivity;
import com.example.travelguide.activity.TravelMainActivity;
import com.example.travelguide.fragment.TradeShareFragment;
import com.example.travelguide.model.Comment;
import com.example.travelguide.model.MyPoiInfo;
import com.example.travelguide.model.Photo;
import com.example.travelguide.model.Support;
import com.example.travelguide.model.User;
import com.example.travelguide.model.TravelShare;
import com.example.travelguide.model.VoiceManger;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.MyTextView;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.view.PulldownableListView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The Share tab, posting, support, comments, details, voice, photos, personal shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ScreenTestSupport {

	/**
	 * Position id used both as the posted position and as the positionid the region picker returns
	 * in the filter test, so filtering by it matches exactly the posts made with it.
	 */
	private static final long GUANGZHOU = 100131001L;
	/**
	 * Gives the external cache dir where the recorder's file lives, and the shadow that reports
	 * whether any activity was started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Reassigned by every shareTab call, so it is the main screen opened last; send and the filter
	 * test deliver results to it.
	 */
	private TravelMainActivity main;
	/** the intent that opened the share form */
	private Intent form;

	/** posts a share as the logged-in user through the app's own post runner; returns its id */
	private static long post(int type, String title, long position) {
		// Posts only the four fields the other overload always writes.
		return post(type, title, position, new JSONObject());
	}

	/**
	 * The caller's object is mutated: these four keys overwrite any the caller set, while extra
	 * keys such as photo or average_price pass through unchanged.
	 */
	private static long post(int type, String title, long position, JSONObject d) {
		d.put("content_flag", type);
		d.put("title", title);
		d.put("body", "正文" + title);
		// The position is sent as a string, not a number.
		d.put("position", "" + position);
		HashMap<String, String> m = new HashMap<String, String>();
		// The whole share travels as one JSON string under a single form key.
		m.put("content_data", d.toJSONString());
		// The runner's first return value is the new id as text; a non-numeric value makes
		// parseLong throw NumberFormatException and fails the test.
		return Long.parseLong((String) run(TEventCode.Post_Runner, "https://auth.service.example/content.php?", m).getReturnParamAtIndex(0));
	}

	/** the main screen of the logged-in user on its Share tab */
	private TradeShareFragment shareTab() {
		main = open(TravelMainActivity.class, null);
		FragmentTabHost th = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// The Share tab's index depends on how many tabs the logged-in role gets: second (index 1)
		// when there are three, otherwise first.
		return (TradeShareFragment) tab(main, th.getTabWidget().getTabCount() == 3 ? 1 : 0);
	}

	private static View row(TradeShareFragment f, int i) {
		// Passing no convertView builds a fresh row each call, so a row read after a click
		// reflects the adapter's current data rather than a stale view.
		return f.commonBaseAdapter.getView(i, null, (ViewGroup) f.getView().findViewById(R.id.prlv));
	}

	/** the list's last row: its footer */
	private static View footer(TradeShareFragment f) {
		// Several tests click this to load the next page and read its text to see whether more
		// pages remain.
		return footer((ListView) f.getView().findViewById(R.id.prlv));
	}

	private static boolean dialogShows(String text) {
		// True only when the text is found in the dialog the tests' dialog() helper returns.
		return find(dialog(), text) != null;
	}

	/** the button a fragment or screen put at the right of its title */
	private static View titleRight(View root) {
		// Returns null when the title has no such button, which the personal share test asserts
		// for another user's list.
		return ((ViewGroup) root.findViewById(R.id.viewTitle)).findViewWithTag("right");
	}

	/** small real JPEG files, as the album would return them */
	private static String[] pictures(int n) throws Exception {
		// Widths run 64, 65, 66… so photos in one call differ; a single-photo call always gives
		// width 64.
		String[] paths = new String[n];
		for (int i = 0; i < n; i++) {
			// The nanoTime part keeps file names distinct across calls, so a later pick does not
			// overwrite an earlier one.
			paths[i] = jpeg("album" + System.nanoTime() + ".jpg", 64 + i, 48, 0);
		}
		return paths;
	}

	/** picks n photos through the add tile of the form's grid and the album */
	private void pickPhotos(AddShareActivity add, int n) throws Exception {
		GridView gv = (GridView) add.findViewById(R.id.gv);
		// The grid's last item is the add tile; its position is the adapter count minus one.
		gv.performItemClick(null, gv.getAdapter().getCount() - 1, 0);
		choosePictures(add, ChoosePictureForUploadActivity.class, pictures(n));
	}

	private void pickLocation(AddShareActivity add) {
		click(add, R.id.layout_location);
		// Feeds the map picker's result back; without it the form has no location and send stops
		// at the location prompt.
		located(add);
	}

	/** the map picker the form opened returns 天河区, 广州 */
	private void located(AddShareActivity add) {
		MyPoiInfo poi = new MyPoiInfo();
		poi.setProvince("广东省");
		poi.setCity("广州市");
		poi.setAddress("天河区");
		// The result goes to the SelectAddressActivity intent the form started; the province, city
		// and address fields mirror what a map pick would carry.
		shadowOf(add).receiveResult(next(SelectAddressActivity.class), Activity.RESULT_OK, new Intent().putExtra("nowPoiInfo", poi));
		settle();
	}

	/** records a clip of about a second by holding the button; the recorder's file gets real bytes */
	private byte[] record(AddShareActivity add) throws Exception {
		View say = add.findViewById(R.id.tv_press_on_and_say);
		// The press starts recording; the file is written while the button is still held, so the
		// clip's bytes are in place before release.
		say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Fixed, known bytes, returned so callers can compare them with what the server stored.
		byte[] clip = "#!AMR\n clip".getBytes("UTF-8");
		// Tests that tamper with the clip must use this same path: the external cache dir, then
		// user/<user id>_record.amr.
		File f = new File(app.getExternalCacheDir(), "user/" + UserUtil.getUser_id() + "_record.amr");
		FileOutputStream out = new FileOutputStream(f);
		out.write(clip);
		out.close();
		// Real time passes here so the clip lasts over a second; the voice test later expects the
		// row to show 1S.
		Thread.sleep(1500);
		settle();
		// Release at event time 1200 ms ends the recording.
		say.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 12, 12, 0));
		settle();
		return clip;
	}

	// ---- browse and search ----

	@Test
	public void shareTabPagesByTenAndFiltersByTypeRegionAndKeyword() {
		loggedIn(AGENCY, true);
		// Twelve posts: types cycle 1, 2, 3, 4 by i % 4, titles 分享0 to 分享11, and the first six (i
		// < 6) use GUANGZHOU.
		for (int i = 0; i < 12; i++) {
			post(1 + i % 4, "分享" + i, i < 6 ? GUANGZHOU : 100101001L);
		}
		// A different user browses, so none of the shares are the viewer's own.
		loggedIn(GUIDE, true);
		TradeShareFragment f = shareTab();
		View root = f.getView();
		// The first page holds 10 rows, newest first, so row 0 is 分享11, the last one posted.
		assertEquals(10, f.commonBaseAdapter.getCount());
		assertEquals("分享11", text(row(f, 0), R.id.tv_title));

		click(root, R.id.layout_search);
		// The filter panel replaces the tab bar while it is open.
		assertEquals(View.VISIBLE, root.findViewById(R.id.v_selset_condition).getVisibility());
		assertEquals(View.GONE, main.findViewById(android.R.id.tabhost).getVisibility());
		((TextView) root.findViewById(R.id.et_title_key)).setText("分享");
		click(root, R.id.iv_search);
		// All 12 titles contain 分享: the first page shows 10, the footer offers to load more, and
		// one footer click brings the other 2, after which it reports that there is no more.
		assertEquals(10, f.commonBaseAdapter.getCount());
		assertNotNull(find(footer(f), "点击加载更多"));
		click(footer(f));
		assertEquals(12, f.commonBaseAdapter.getCount());
		assertNotNull(find(footer(f), "没有更多了"));

		click(root, R.id.layout_search);
		ListView conditions = (ListView) root.findViewById(R.id.lv_selset_condition);
		// Condition 0 chooses the type; 景点 is type 2, as the posting test's type order shows.
		conditions.performItemClick(null, 0, 0);
		pick("景点");
		// Condition 1 opens the region picker, whose result carries GUANGZHOU as positionid.
		conditions.performItemClick(null, 1, 1);
		Intent picker = next(ChooseAddressActivity.class);
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("positionid", GUANGZHOU)
				.putExtra("country", "中国").putExtra("province", "广东").putExtra("city", "广州").putExtra("area", ""));
		((TextView) root.findViewById(R.id.et_title_key)).setText("分享1");
		// Titles containing 分享1 are 分享1, 分享10 and 分享11. Of these only i = 1 has type 2 (1 + 1 % 4)
		// and a GUANGZHOU position, so one row remains.
		click(root, R.id.tv_filter_ok);
		assertEquals(1, f.commonBaseAdapter.getCount());
		assertEquals("分享1", text(row(f, 0), R.id.tv_title));
		// Confirming closes the panel, brings back the tab bar and shows the keyword in the search
		// bar.
		assertEquals(View.GONE, root.findViewById(R.id.v_selset_condition).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(android.R.id.tabhost).getVisibility());
		assertEquals("分享1", text(root, R.id.tv_title_key));

		click(root, R.id.layout_search);
		click(root, R.id.tv_reset);
		// Reset empties the keyword; searching again returns a full first page of 10.
		assertEquals("", text(root, R.id.et_title_key));
		click(root, R.id.iv_search);
		assertEquals(10, f.commonBaseAdapter.getCount());
		click(root, R.id.layout_search);
		// With the panel open, Back closes the panel and restores the tab bar.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, root.findViewById(R.id.v_selset_condition).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(android.R.id.tabhost).getVisibility());
	}

	/** a device with an SD card and the area list imported, as the form's recorder and map picker need */
	private static void mountedWithAreas() {
		// The form's recorder and map picker need mounted storage and the imported area list.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		areas();
	}

	/** opens the form of a share type from the fragment's add button */
	private AddShareActivity openForm(TradeShareFragment f, String type) {
		// The add button opens a type chooser before the form starts.
		click(titleRight(f.getView()));
		pick(type);
		// The started intent is kept so send can deliver the form's result against the same
		// request.
		form = next(AddShareActivity.class);
		// The form runs as its own activity built from that intent, not through main.
		return Robolectric.buildActivity(AddShareActivity.class, form).setup().get();
	}

	/** sends the form and hands its result back to the list, as the system would */
	private void send(AddShareActivity add) {
		// Finds the send button by its label.
		click(add.getWindow().getDecorView(), "发送");
		// Success shows a toast and closes the form.
		assertEquals("分享成功", toast());
		assertTrue(add.isFinishing());
		// The form's result code and intent are handed to main; tests read the new share from row
		// 0 right after this.
		shadowOf(main).receiveResult(form, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		settle();
	}

	/** posts a travel route share with photos and (if voice) a clip through the form */
	private void postRoute(TradeShareFragment f, int photos, boolean voice) throws Exception {
		// 游记 is type 1, which asks only for photos and a location.
		AddShareActivity add = openForm(f, "游记");
		pickPhotos(add, photos);
		pickLocation(add);
		if (voice) {
			record(add);
		}
		send(add);
	}

	private List<TravelShare> sharesOf(long rid) {
		// Reads one user's shares from the server; the posting test shows them newest first (index
		// 3 is the first posted).
		Event e = AndroidEventManager.getInstance().runEvent(TEventCode.Get_share_msg, 20, 0, new ArrayList<Object>(), rid);
		// The first return value is cast unchecked to a list of shares.
		return (List<TravelShare>) e.getReturnParamAtIndex(0);
	}

	// ---- post a share ----

	@Test
	public void postingEachTypeUploadsPhotosAndVoiceThenListsTheShareOnTop() throws Exception {
		// Needs storage for the recorder and areas for the location picker.
		mountedWithAreas();
		loggedIn(AGENCY, true);
		TradeShareFragment f = shareTab();
		String[] types = {"游记", "景点", "美食", "特产"};
		byte[] clip = null;
		// type runs 1 to 4, matching the order of types. The route (1) gets two photos and a clip;
		// the others get a name and phone. Types 2 and 3 add price and hours, and 3 and 4 add a
		// subtype.
		for (int type = 1; type <= 4; type++) {
			AddShareActivity add = openForm(f, types[type - 1]);
			pickPhotos(add, type == 1 ? 2 : 1);
			((TextView) add.findViewById(R.id.et_share_text)).setText("好地方" + type);
			pickLocation(add);
			if (type == 1) {
				clip = record(add);
				// After recording, the record button's label changes to 重新录音.
				assertEquals("重新录音", text(add.getWindow().getDecorView(), R.id.tv_press_on_and_say));
			} else {
				click(add, R.id.layout_name);
				answer("名字" + type);
				click(add, R.id.layout_phone);
				answer("02088886666");
			}
			if (type == 2 || type == 3) {
				click(add, R.id.layout_price);
				answer("80");
				click(add, R.id.layout_time);
				answer("9:00-18:00");
			}
			if (type >= 3) {
				click(add, R.id.layout_type);
				pick(type == 3 ? "川菜" : "保健品");
			}
			send(add);
			// After each send the new share's body is in row 0, so every post lands on top.
			assertEquals("好地方" + type, ((MyTextView) row(f, 0).findViewById(R.id.tv_body)).getContentTextView().getText().toString());
		}
		// the new top row carries the server's id, the time of posting and the poster's role
		assertEquals("1分钟内", text(row(f, 0), R.id.tv_share_time));
		// The poster may support their own share: the count becomes 1 and the button switches to
		// 取消.
		click(row(f, 0), R.id.tv_support);
		assertSupport(f, "1", "取消");
		click(row(f, 0), R.id.iv_creater_head);
		// An agency poster's avatar opens the travel agency page.
		next(TravelAgencyActivity.class);
		List<TravelShare> mine = sharesOf(UserUtil.getUser_id());
		assertEquals(4, mine.size());
		// Newest first: index 3 is the route posted first, and index 1 is the food share (type 3).
		TravelShare route = mine.get(3), food = mine.get(1);
		assertEquals(1, route.getContent_flag());
		// The photo field is a JSON array string; the route sent two.
		assertEquals(2, com.alibaba.fastjson.JSON.parseArray(route.getPhoto()).size());
		assertTrue(route.getSound(), route.getSound().startsWith("1-"));
		// The stored clip must equal the bytes written during recording.
		assertArrayEquals(clip, new URL("http://upload.travelguide.example/travel/" + route.getSound()).openStream().readAllBytes());
		// full_position comes from the address of the picked location.
		assertEquals("天河区", route.getFull_position());
		assertEquals(3, food.getContent_flag());
		// For food the name typed in becomes the share's title, and the picked subtype becomes
		// body_type.
		assertEquals("名字3", food.getTitle());
		assertEquals("川菜", food.getBody_type());
		assertEquals("80", food.getAverage_price());
		assertEquals("02088886666", food.getPhone());
	}

	@Test
	public void theFormAsksForPhotoNameLocationPhoneAndPriceInThatOrder() throws Exception {
		mountedWithAreas();
		loggedIn(GUIDE, true);
		TradeShareFragment f = shareTab();
		AddShareActivity add = openForm(f, "美食");
		View screen = add.getWindow().getDecorView();
		// Each send with a field missing shows a dialog naming the first missing one: photo, name,
		// location, phone, then price.
		click(screen, "发送");
		assertTrue(dialogShows("请选择图片"));
		pick("确定");
		choosePictures(add, ChoosePictureForUploadActivity.class, pictures(1));
		click(screen, "发送");
		assertTrue(dialogShows("请输入美食名称"));
		pick("确定");
		answer("老字号");
		click(screen, "发送");
		assertTrue(dialogShows("请选择所在位置"));
		pick("确定");
		located(add);
		click(screen, "发送");
		assertTrue(dialogShows("请输入联系电话"));
		pick("确定");
		answer("13800001111");
		click(screen, "发送");
		assertTrue(dialogShows("请输入人均价格"));
		// The server holds nothing until every check passes.
		assertTrue(sharesOf(UserUtil.getUser_id()).isEmpty());
		pick("确定");
		answer("50");
		send(add);
		assertEquals("老字号", sharesOf(UserUtil.getUser_id()).get(0).getTitle());

		// A route share needs no name, phone or price; photos and location are enough.
		AddShareActivity route = openForm(f, "游记");
		pickPhotos(route, 1);
		pickLocation(route);
		send(route);
		assertEquals(2, sharesOf(UserUtil.getUser_id()).size());
	}

	@Test
	public void aSendWhoseUploadFailedCanBeRetriedWithAPhotoAddedSince() throws Exception {
		mountedWithAreas();
		loggedIn(GUIDE, true);
		AddShareActivity add = openForm(shareTab(), "游记");
		pickPhotos(add, 1);
		pickLocation(add);
		byte[] clip = record(add);
		File file = new File(app.getExternalCacheDir(), "user/" + UserUtil.getUser_id() + "_record.amr");
		// Truncating the recorded file to zero bytes makes the upload fail, shown by the 上传失败
		// toast and the form staying open.
		new FileOutputStream(file).close();
		click(add.getWindow().getDecorView(), "发送");
		assertEquals("上传失败", toast());
		// Restores the clip so the retry can succeed.
		FileOutputStream out = new FileOutputStream(file);
		out.write(clip);
		out.close();
		// The second pick adds to the photo already in the grid, so the share carries two.
		pickPhotos(add, 1);
		send(add);
		List<Object> sent = com.alibaba.fastjson.JSON.parseArray(sharesOf(UserUtil.getUser_id()).get(0).getPhoto());
		// Both photos are sent, and the first stored photo is 64 wide, the width pictures(1)
		// gives.
		assertEquals(2, sent.size());
		assertEquals("the first photo as picked", 64, fetch("http://upload.travelguide.example/travel/" + sent.get(0)).getWidth());
	}

	@Test
	public void aShotAfterADeletionGetsAFileOfItsOwn() throws Exception {
		loggedIn(AGENCY, true);
		AddShareActivity add = openForm(shareTab(), "游记");
		GridView gv = (GridView) add.findViewById(R.id.gv);
		// Robolectric's media store cannot scan the file:// output that the platform converts for old targets.
		add.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
		// Three shots; before the third, the first photo is deleted. The grid goes p0, p1 → p1 →
		// p1, p2, and the last assertion requires the two remaining paths to differ.
		for (int i = 0; i < 3; i++) {
			if (i == 2) {
				gv.performItemClick(null, 0, 0);
				pick("删除");
			}
			gv.performItemClick(null, gv.getAdapter().getCount() - 1, 0);
			pick("拍照");
			// Writes the shot to the path the camera is asked to save to; widths 40, 41 and 42
			// tell the shots apart.
			jpeg(Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888), FilePaths.getCameraSaveFilePath());
			// Returns OK to the camera intent the form just started.
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
			settle();
		}
		assertTrue(!((Photo) gv.getItemAtPosition(0)).getFilePath().equals(((Photo) gv.getItemAtPosition(1)).getFilePath()));
	}

	// ---- support and undo ----

	/** what a pull-down on the list does when released */
	private static void refresh(TradeShareFragment f) {
		((PulldownableListView) f.getView().findViewById(R.id.prlv)).startRun();
		// Lets the reload finish before rows are read.
		settle();
	}

	@Test
	public void supportAddsOneAndSwitchesToCancelAndUndoingRestoresBoth() {
		// The poster supports their own share first, so the count starts at 1 for the viewer.
		loggedIn(AGENCY, true);
		long id = post(2, "白云山", GUANGZHOU);
		Support other = new Support();
		other.setId(id);
		run(TEventCode.Creat_Support, other);
		loggedIn(GUIDE, true);
		TradeShareFragment f = shareTab();
		// The viewer has not supported it yet, so the button reads 赞.
		assertSupport(f, "1", "赞");
		click(row(f, 0), R.id.tv_support);
		assertSupport(f, "2", "取消");

		// Reloading from the server keeps both the count and the label, so the change was stored,
		// not only shown.
		refresh(f);
		assertSupport(f, "2", "取消");
		click(row(f, 0), R.id.tv_support);
		assertSupport(f, "1", "赞");
		refresh(f);
		assertSupport(f, "1", "赞");
	}

	/** the first row's support count and the label of its support button */
	private static void assertSupport(TradeShareFragment f, String count, String label) {
		assertEquals(count, text(row(f, 0), R.id.tv_support_name));
		assertEquals(label, text(row(f, 0), R.id.tv_support));
	}

	// ---- comment and delete own comment ----

	/** the text view of a row's inline comment i */
	private static TextView comment(View row, int i) {
		// Each inline comment is a child of layout_comment; its text sits in the MyTextView's
		// content view.
		return ((MyTextView) ((ViewGroup) row.findViewById(R.id.layout_comment)).getChildAt(i)
				.findViewById(R.id.tv_comment)).getContentTextView();
	}

	/** clicks the link of comment i of a row whose text is label */
	private static void clickLink(View row, int i, String label) {
		TextView tv = comment(row, i);
		Spanned text = (Spanned) tv.getText();
		// Scans every clickable span and matches the text it covers, so a name link and a delete
		// link in one comment are told apart.
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
			if (label.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
				// Only the first matching span is clicked.
				span.onClick(tv);
				settle();
				return;
			}
		}
		// Fails the test when no span covers the label.
		throw new AssertionError("no link " + label + " in " + text);
	}

	/** comments on the row's share through its comment dialog, which closes on success */
	private static void sendComment(View row, String text) {
		click(row, R.id.tv_comment);
		// The comment box is the dialog opened last.
		Dialog box = ShadowDialog.getLatestDialog();
		((TextView) box.findViewById(R.id.et_comment)).setText(text);
		click(box.findViewById(R.id.tv_send_comment));
		// The box closing is the sign the comment was accepted.
		assertFalse(box.isShowing());
	}

	@Test
	public void aCommentAppearsInlineAndOnlyItsAuthorCanDeleteIt() {
		User agency = loggedIn(AGENCY, true);
		// 早茶 is posted first, so after ten more posts it is row 10, on the second page.
		long id = post(3, "早茶", GUANGZHOU);
		for (int i = 0; i < 10; i++) {
			post(1, "其他" + i, GUANGZHOU);
		}
		User leader = loggedIn(LEADER, true);
		// A third user comments through the event runner, not through the list.
		Comment c = new Comment(id);
		c.setComment("同意");
		c.setComment_type(1);
		run(TEventCode.Creat_Commnet, c);
		User me = loggedIn(GUIDE, true);
		TradeShareFragment f = shareTab();
		// Loads page two so row 10 exists.
		click(footer(f));
		assertEquals("早茶", text(row(f, 10), R.id.tv_title));
		assertEquals(leader.getName() + ":同意", comment(row(f, 10), 0).getText().toString());
		sendComment(row(f, 10), "虾饺很好吃");
		// The viewer's own comment ends with a 删除 link; the other user's does not.
		assertEquals(me.getName() + ":虾饺很好吃 删除 ", comment(row(f, 10), 1).getText().toString());
		// The server holds both comments for that share.
		assertEquals(2, sharesOf(agency.getRid()).get(10).getComment().size());

		// The author's name link opens their profile with their rid.
		clickLink(row(f, 10), 1, me.getName());
		assertEquals(me.getRid(), next(GuiderActivity.class).getLongExtra("rid", 0));
		// Deleting asks first, then removes only the viewer's comment, locally and on the server.
		clickLink(row(f, 10), 1, "删除");
		assertTrue(dialogShows("删除评论"));
		pick("确定");
		assertEquals(1, ((ViewGroup) row(f, 10).findViewById(R.id.layout_comment)).getChildCount());
		List<Comment> left = sharesOf(agency.getRid()).get(10).getComment();
		assertEquals(1, left.size());
		assertEquals(leader.getRid(), left.get(0).getRid());
	}

	// ---- delete own share ----

	@Test
	public void deletingOwnShareAsksFirstThenRemovesItOnTheServerAndFromTheList() {
		loggedIn(AGENCY, true);
		post(1, "别人的", GUANGZHOU);
		loggedIn(GUIDE, true);
		// The viewer's share is newer, so it is row 0 and the other user's is row 1.
		post(1, "我的", GUANGZHOU);
		TradeShareFragment f = shareTab();
		int n = f.commonBaseAdapter.getCount();
		// Only the viewer's own share shows a delete button.
		assertEquals(View.VISIBLE, row(f, 0).findViewById(R.id.tv_delete).getVisibility());
		assertEquals(View.GONE, row(f, 1).findViewById(R.id.tv_delete).getVisibility());
		click(row(f, 0), R.id.tv_delete);
		// Declining the confirmation leaves both the server and the list unchanged.
		confirm("删除分享", false);
		assertEquals(1, sharesOf(UserUtil.getUser_id()).size());
		assertEquals(n, f.commonBaseAdapter.getCount());
		click(row(f, 0), R.id.tv_delete);
		// Confirming removes the share from the server and drops the list by one, moving the other
		// user's share to the top.
		pick("确定");
		assertTrue(sharesOf(UserUtil.getUser_id()).isEmpty());
		assertEquals(n - 1, f.commonBaseAdapter.getCount());
		assertEquals("别人的", text(row(f, 0), R.id.tv_title));
	}

	// ---- details and all comments ----

	@Test
	public void detailsShowTheTypesFieldsAndTheCommentListPagesAllComments() {
		loggedIn(AGENCY, true);
		// Extra fields a type-2 share carries, passed through post unchanged.
		JSONObject more = new JSONObject();
		more.put("average_price", "80");
		more.put("open_time", "全天");
		more.put("phone", "02087654321");
		more.put("full_position", "白云区");
		long id = post(2, "白云山", GUANGZHOU, more);
		// Twelve comments by the poster, named 评论0 to 评论11.
		for (int i = 0; i < 12; i++) {
			Comment c = new Comment(id);
			c.setComment("评论" + i);
			c.setComment_type(1);
			run(TEventCode.Creat_Commnet, c);
		}
		// Kept before switching user, since the details title and the comment rows show the
		// poster's name.
		String author = UserUtil.getName();
		loggedIn(GUIDE, true);
		TradeShareFragment f = shareTab();
		click(row(f, 0), R.id.tv_details);
		ShareDetialsActivity d = open(next(ShareDetialsActivity.class));
		View screen = d.getWindow().getDecorView();
		assertNotNull(find(screen, author + "分享的景点详情"));
		assertEquals("白云山", text(screen, R.id.tv_name));
		// For type 2 the price label reads 门票价格, and the subtype row is hidden.
		assertEquals("门票价格", text(screen, R.id.tv_what_price));
		assertEquals("80", text(screen, R.id.tv_price));
		assertEquals("全天", text(screen, R.id.tv_time));
		assertEquals("白云区", text(screen, R.id.tv_position));
		assertEquals(View.GONE, d.findViewById(R.id.layout_type).getVisibility());
		// The comment count is shown in brackets.
		assertEquals("(12)", text(screen, R.id.tv_comment));
		click(d, R.id.tv_phone);
		// The phone button starts a call intent with a tel: URI.
		Intent call = next(null);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02087654321", call.getDataString());

		click(d, R.id.layout_comment);
		Intent all = next(FriendCommentListActivity.class);
		// The comment list is opened for this share's id.
		assertEquals(id, all.getLongExtra("rid", 0));
		FriendCommentListActivity list = open(all);
		ListView lv = (ListView) list.findViewById(R.id.prlv);
		// Counts exclude header and footer: the first page has 10, and the footer loads the other
		// 2.
		assertEquals(10, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		click(footer(lv));
		assertEquals(12, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		View last = row(lv, lv.getHeaderViewsCount() + 11);
		// Newest first, so the last row is 评论0, the first comment written.
		assertEquals(author + ":评论0", text(last, R.id.tv_comment));
	}

	@Test
	public void aTappedCommentStaysWhenTheNextPageLoads() {
		loggedIn(AGENCY, true);
		long id = post(2, "白云山", GUANGZHOU);
		// Eleven comments: one full page of 10 and one on the next.
		for (int i = 0; i < 11; i++) {
			Comment c = new Comment(id);
			c.setComment("评论" + i);
			c.setComment_type(1);
			run(TEventCode.Creat_Commnet, c);
		}
		FriendCommentListActivity list = open(FriendCommentListActivity.class, new Intent().putExtra("rid", id));
		ListView lv = (ListView) list.findViewById(R.id.prlv);
		// A comment is tapped before loading more.
		tapItem(lv, 0);
		click(footer(lv));
		// All 11 comments plus no header; the tapped one was not dropped when the page was
		// appended.
		assertEquals(11, lv.getAdapter().getCount() - lv.getFooterViewsCount());
	}

	// ---- voice clip ----

	@Test
	public void aRowsVoiceClipStreamsFromTheServerAndASecondTapStopsIt() throws Exception {
		mountedWithAreas();
		loggedIn(GUIDE, true);
		TradeShareFragment f = shareTab();
		// Posts a route with one photo and a clip, then reloads so row 0 shows it from the server.
		postRoute(f, 1, true);
		refresh(f);
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every media source reports a 1000 ms duration.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Collects the shadow of each player created, so the one started by the click can be read.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		View r = row(f, 0);
		// The row shows the clip's length in whole seconds.
		assertEquals("1S", text(r, R.id.tv_music_time));
		String url = "http://upload.travelguide.example/travel/" + sharesOf(UserUtil.getUser_id()).get(0).getSound();
		click(r, R.id.layout_music);
		// The newest player is the one the click created.
		ShadowMediaPlayer playing = players.get(players.size() - 1);
		assertEquals(url, playing.getSourceUri().toString());
		assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
		// The stream's URL serves the stored clip.
		assertTrue(new URL(url).openStream().readAllBytes().length > 0);
		// A second tap on the same row ends that player.
		click(r, R.id.layout_music);
		assertEquals(ShadowMediaPlayer.State.END, playing.getState());
	}

	@Test
	public void stoppingARecordingWithoutAnSdCardClosesItsDialog() {
		// With no SD card, stopping a recording must still close the recording dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A bare activity hosts the VoiceManger; its second argument is null.
		VoiceManger vm = new VoiceManger(a, null, new Handler(a.getMainLooper()));
		vm.startRecord();
		vm.stopRecord();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- photos full size ----

	@Test
	public void aPhotoOpensFullSizeInAPagerTitledIOfN() throws Exception {
		mountedWithAreas();
		loggedIn(AGENCY, true);
		TradeShareFragment f = shareTab();
		postRoute(f, 3, false);
		refresh(f);
		GridView gv = (GridView) row(f, 0).findViewById(R.id.gv);
		// All three posted photos appear in the row's grid.
		assertEquals(3, gv.getAdapter().getCount());
		ShadowToast.reset();
		// Tapping photo index 1 opens the pager at it, so the title reads 2/3, counting from one.
		gv.performItemClick(null, 1, 1);
		Intent big = next(DownLoadBigPhotoActivity.class);
		DownLoadBigPhotoActivity pager = open(big);
		View screen = pager.getWindow().getDecorView();
		assertNotNull(find(screen, "2/3"));
		// No toast appears while the pager opens.
		assertNull(toast());
		((ViewPager) pager.findViewById(R.id.vp)).setCurrentItem(2);
		settle();
		assertNotNull(find(screen, "3/3"));
		pager.onBackPressed();
		// Back returns an isOK extra of false; the default true would make the assertion fail were
		// the extra missing.
		assertFalse(shadowOf(pager).getResultIntent().getBooleanExtra("isOK", true));
	}

	// ---- my shares and another user's ----

	@Test
	public void myShareListHasAnAddButtonAndAnotherUsersIsTitledWithTheirName() {
		// Two users with the same role: the first posts, then the second posts and browses.
		User other = loggedIn(GUIDE, true);
		post(1, "他的游记", GUANGZHOU);
		User me = loggedIn(GUIDE, true);
		post(1, "我的游记", GUANGZHOU);
		TradeShareFragment f = shareTab();
		// The other user's share is older, so it is row 1.
		click(row(f, 1), R.id.iv_creater_head);
		GuiderActivity profile = open(next(GuiderActivity.class));
		click(profile, R.id.layout_my_travel);
		PersonalShareActivity his = open(next(PersonalShareActivity.class));
		TradeShareFragment hf = (TradeShareFragment) his.getSupportFragmentManager().getFragments().get(0);
		assertNotNull(find(hf.getView(), other.getName() + "的分享"));
		// Another user's list has no add button, and lists only that user's share.
		assertNull(titleRight(hf.getView()));
		assertEquals(1, hf.commonBaseAdapter.getCount());
		assertEquals("他的游记", text(row(hf, 0), R.id.tv_title));
		// The title's left button closes the screen.
		click(((ViewGroup) hf.getView().findViewById(R.id.viewTitle)).findViewWithTag("left"));
		assertTrue(his.isFinishing());

		// Tab 2 of main leads to the viewer's own share list.
		tab(main, 2);
		click(main, R.id.layout_my_travel);
		PersonalShareActivity mine = open(next(PersonalShareActivity.class));
		TradeShareFragment mf = (TradeShareFragment) mine.getSupportFragmentManager().getFragments().get(0);
		assertNotNull(find(mf.getView(), "行业分享"));
		// The viewer's own list has an add button and a delete button on each row.
		assertNotNull(titleRight(mf.getView()));
		assertEquals(1, mf.commonBaseAdapter.getCount());
		assertEquals("我的游记", text(row(mf, 0), R.id.tv_title));
		assertEquals(View.VISIBLE, row(mf, 0).findViewById(R.id.tv_delete).getVisibility());

		// the Share tab, opened first, leaves My Shares' comment and support alone
		sendComment(row(mf, 0), "好");
		// The comment and support made here show in this list's row: one comment, a count of 1 and
		// the 取消 label.
		assertEquals(1, ((ViewGroup) row(mf, 0).findViewById(R.id.layout_comment)).getChildCount());
		click(row(mf, 0), R.id.tv_support);
		assertSupport(mf, "1", "取消");
	}

	// ---- the review gate ----

	@Test
	public void anUncertifiedUserCanBrowseButNotPostSupportCommentOrOpenProfiles() {
		loggedIn(AGENCY, true);
		post(1, "公开", GUANGZHOU);
		// false logs the guide in without certification.
		loggedIn(GUIDE, false);
		TradeShareFragment f = shareTab();
		assertEquals("公开", text(row(f, 0), R.id.tv_title));
		String gate = "还没通过认证，请耐心等待...";
		// Support, comment and avatar each show the same waiting toast instead of acting.
		for (int id : new int[] {R.id.tv_support, R.id.tv_comment, R.id.iv_creater_head}) {
			ShadowToast.reset();
			click(row(f, 0), id);
			assertEquals(gate, toast());
		}
		ShadowToast.reset();
		click(titleRight(f.getView()));
		assertEquals(gate, toast());
		// The add button is gated too, and starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		refresh(f);
		// After a reload nothing was supported, and the row shows no comments.
		assertEquals("赞", text(row(f, 0), R.id.tv_support));
		assertEquals(View.GONE, row(f, 0).findViewById(R.id.layout_comment).getVisibility());
	}

	@Test
	public void theAvatarOfAUserWithAHyphenInTheNameOpensTheProfile() {
		User other = loggedIn(GUIDE, true);
		// The poster's name is changed to one containing a hyphen before posting.
		run(TEventCode.Update_personal_detial, "name", "李-导");
		post(1, "游记", GUANGZHOU);
		loggedIn(GUIDE, true);
		TradeShareFragment f = shareTab();
		click(row(f, 0), R.id.iv_creater_head);
		Intent i = next(GuiderActivity.class);
		// The profile intent carries the whole name and the rid, checked together as one string.
		assertEquals("李-导" + other.getRid(), i.getStringExtra("name") + i.getLongExtra("rid", 0));
	}

	@Test
	public void aRecycledRowShowsNoPositionOrPhotosOfTheShareBefore() {
		areas();
		loggedIn(GUIDE, true);
		JSONObject d = new JSONObject();
		// The first share has a photo and, through post, a position.
		d.put("photo", "[\"a.jpg\"]");
		post(1, "有图", GUANGZHOU, d);
		HashMap<String, String> m = new HashMap<String, String>();
		// The second is posted raw, with no position or body, and is the newest, so it is row 0.
		m.put("content_data", "{\"content_flag\":1,\"title\":\"无图\"}");
		run(TEventCode.Post_Runner, "https://auth.service.example/content.php?", m);
		TradeShareFragment f = shareTab();
		ViewGroup lv = (ViewGroup) f.getView().findViewById(R.id.prlv);
		// Row 1 is built fresh and shows its position and photo grid.
		View r = f.commonBaseAdapter.getView(1, null, lv);
		assertNotEquals("", text(r, R.id.tv_position));
		assertEquals(View.VISIBLE, r.findViewById(R.id.gv).getVisibility());
		// That same view is reused as the convertView for row 0.
		r = f.commonBaseAdapter.getView(0, r, lv);
		// The expected value is the title followed by an empty position, so nothing from the
		// earlier share is left in the reused view.
		assertEquals("无图|", text(r, R.id.tv_title, R.id.tv_position));
		assertEquals(View.GONE, r.findViewById(R.id.gv).getVisibility());
	}
}
