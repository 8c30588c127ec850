/*
 * Drives the travel guide app's profile, follow, evaluation, notice, address-picker and
 * photo-picker screens under Robolectric. It checks their views, toasts, started intents and
 * returned results. Each test first builds its data through the event layer: loggedIn creates a
 * fresh account of a role and makes it current, run fires a TEventCode event as whoever is logged
 * in, and login switches back to an earlier account by phone. The order of these calls therefore
 * decides who posts, applies, confirms or evaluates. Screens started by other screens are opened
 * with next, results are handed back by hand with receiveResult, and background loading is waited
 * out by polling settle.
 */
package com.example.travelguide.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravaria.GetCommentRunnerJson;
import com.dravaria.SelectNoticeRunnerJson;
import com.example.travelguide.R;
import com.example.travelguide.ScreenTestSupport;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.AddShareActivity;
import com.example.travelguide.activity.ApplyConfirmActivity;
import com.example.travelguide.activity.AttentionActivity;
import com.example.travelguide.activity.ChooseAddressActivity;
import com.example.travelguide.activity.ChooseCountryActivity;
import com.example.travelguide.activity.ChoosePictureForUploadActivity;
import com.example.travelguide.activity.CommentListActivity;
import com.example.travelguide.activity.DownLoadBigPhotoActivity;
import com.example.travelguide.activity.GuiderActivity;
import com.example.travelguide.activity.GuiderEnlistActivity;
import com.example.travelguide.activity.MyNoticeListActivity;
import com.example.travelguide.activity.PersonalShareActivity;
import com.example.travelguide.activity.PicUpLoadChooseNoTitleActivity;
import com.example.travelguide.activity.ProgressWebViewActivity;
import com.example.travelguide.activity.TourActivity;
import com.example.travelguide.activity.TravelAgencyActivity;
import com.example.travelguide.adapter.MyFragmentAdapter;
import com.example.travelguide.fragment.AttentionFragment;
import com.example.travelguide.model.Comment;
import com.example.travelguide.model.Country;
import com.example.travelguide.model.GuideStatus;
import com.example.travelguide.model.Guider;
import com.example.travelguide.model.NoticeInfo;
import com.example.travelguide.model.Photo;
import com.example.travelguide.model.Province;
import com.example.travelguide.model.TourData;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.model.User;
import com.example.travelguide.notice.TravelNoticfy;
import com.example.travelguide.service.TBaseSevice;
import com.example.travelguide.utils.UrlUtil;
import com.example.travelguide.ormlite.DBHelper;
import com.example.travelguide.view.CityPicker;
import com.example.travelguide.view.LocationPicker;
import com.example.travelguide.view.MyRatinBar;
import com.example.travelguide.view.widget.WheelView;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.FilePaths;
import com.garbenor.core.NameObject;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Profiles, follows, evaluations, notices, the address and photo pickers. */
@RunWith(RobolectricTestRunner.class)
public class FollowNoticeTest extends ScreenTestSupport {

	// ---- an agency's profile, its recruiting tours, applying from there ----

	@Test
	public void aGuideAppliesToAJobFromAnAgencysProfile() {
		// The agency sets its summary and area before the guide logs in, because
		// Update_personal_detial edits whichever account is current at that moment.
		User agency = loggedIn(AGENCY, true);
		run(TEventCode.Update_personal_detial, "summary", "老牌旅行社");
		run(TEventCode.Update_personal_detial, "full_area", "广西桂林秀峰区");
		// tour counts start and length from now, so with 86400 for both the tour begins a day
		// later and is still recruiting when the guide applies.
		tour("漓江三日游", 86400, 86400, job(3, 2, 500, 100132002L));
		// A second loggedIn call makes a new guide account current; the agency stays reachable
		// through the User returned above.
		User guide = loggedIn(GUIDE, true);
		TravelAgencyActivity a = open(TravelAgencyActivity.class, profile(agency));
		// Name and enlist count are joined into one string so a single assert covers both; the one
		// tour posted above shows as 1单.
		assertEquals(agency.getName() + "|1单", text(a, R.id.tv_creater_name) + "|" + text(a, R.id.tv_guider_enlist_num));
		assertTrue(text(a, R.id.tv_summary).endsWith("老牌旅行社"));
		assertTrue(text(a, R.id.tv_address).endsWith("广西桂林秀峰区"));
		a.findViewById(R.id.tv_comment).performClick();
		// The comment list opened from the profile must be scoped to the agency, which
		// CommentListActivity reads from its long rid extra.
		assertEquals(agency.getRid(), open(next(CommentListActivity.class)).getIntent().getLongExtra("rid", 0));
		a.findViewById(R.id.layout_my_travel).performClick();
		// Only the started class is checked here; that screen is not opened.
		assertEquals(PersonalShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.layout_guider_enlist).performClick();
		GuiderEnlistActivity e = open(next(GuiderEnlistActivity.class));
		ListView lv = (ListView) e.findViewById(R.id.lv);
		// With one tour posted the adapter reports 2 rows, and the tour that opens is at position
		// 1.
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 1, 0);
		TourActivity t = open(next(TourActivity.class));
		ListView jobs = (ListView) t.findViewById(R.id.lv);
		// Both counts start from what the job was posted with, and none are recruited yet because
		// no one has applied.
		assertEquals("总招募：2人，已招募：0人", text(row(jobs, 0), R.id.tv_enlist));
		// Tapping the job row is the apply action; settle lets the request finish before the toast
		// and the finishing state are read.
		jobs.performItemClick(null, 0, 0);
		settle();
		assertEquals(t.getString(R.string.apply_ok), toast());
		assertTrue(t.isFinishing());
		// Reading the agency's tours back through the event layer confirms the application reached
		// stored data and not only the screen: the guide's rid is the first applicant on the first
		// job.
		TourData stored = tours(2, agency.getRid()).get(0);
		assertEquals(guide.getRid(), stored.getTour_guide().get(0).getGuide_status().get(0).getRid());
	}

	@Test
	public void tapsOnAnAgencysProfileBeforeItArrivesDoNothing() {
		User agency = loggedIn(AGENCY, true);
		loggedIn(GUIDE, true);
		TravelAgencyActivity a = Robolectric.buildActivity(TravelAgencyActivity.class,
				profile(agency).setClass(RuntimeEnvironment.getApplication(), TravelAgencyActivity.class)).create().get();
		// Each of the four tappable parts is clicked while the data is still missing; none may
		// start a screen or throw.
		for (int id : new int[] {R.id.layout_guider_enlist, R.id.tv_comment, R.id.tv_creater_approve, R.id.layout_my_travel}) {
			a.findViewById(id).performClick();
		}
		// settle flushes anything the clicks queued, so a delayed start would still be caught by
		// the null check.
		settle();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void anUnknownAgencysProfileStaysEmpty() {
		loggedIn(GUIDE, true);
		// A rid that matches no account leaves the profile without data, and the comment link must
		// then stay inert.
		TravelAgencyActivity a = open(TravelAgencyActivity.class, new Intent().putExtra("name", "旅行社").putExtra("rid", 999999999L));
		click(a, R.id.tv_comment);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// ---- follow or unfollow ----

	@Test
	public void aGuideFollowsAndUnfollowsAnAgencyButAnAgencyGetsNoFollowButton() {
		User agency = loggedIn(AGENCY, true);
		loggedIn(GUIDE, true);
		TravelAgencyActivity a = open(TravelAgencyActivity.class, profile(agency));
		// The follow control is found by its label text rather than by an id, so the check goes
		// through the string resource.
		TextView follow = (TextView) find(a.getWindow().getDecorView(), a.getString(R.string.attention));
		click(follow);
		assertEquals(a.getString(R.string.cancel_attention), follow.getText().toString());
		// Check_Attention answers "true" or "false" as a string in its first return parameter,
		// which confirms the follow on the data side.
		assertEquals("true", run(TEventCode.Check_Attention, agency.getRid()).getReturnParamAtIndex(0));

		// A freshly opened profile must read the stored follow state and offer the unfollow label.
		TravelAgencyActivity again = open(TravelAgencyActivity.class, profile(agency));
		click(again.getWindow().getDecorView(), a.getString(R.string.cancel_attention));
		assertNotNull(find(again.getWindow().getDecorView(), a.getString(R.string.attention)));
		assertEquals("false", run(TEventCode.Check_Attention, agency.getRid()).getReturnParamAtIndex(0));

		// A new agency account viewing another agency's profile sees no follow label at all.
		loggedIn(AGENCY, true);
		TravelAgencyActivity other = open(TravelAgencyActivity.class, profile(agency));
		assertNull(find(other.getWindow().getDecorView(), a.getString(R.string.attention)));
	}

	// ---- my follows ----

	@Test
	public void myFollowsAreInTabsByRoleAndARowUnfollowsOrOpensTheProfile() {
		// named creates and logs in each account in turn; loggedIn then makes a new guide current,
		// and that guide follows all three.
		User guide = named(GUIDE, "张三丰"), leader = named(LEADER, "王五"), agency = named(AGENCY, "赵六旅行社");
		loggedIn(GUIDE, true);
		for (User u : new User[] {guide, leader, agency}) {
			run(TEventCode.Attention, u.getRid());
		}
		AttentionActivity a = open(AttentionActivity.class, null);
		// A guide sees three tabs, in the order guide, leader, agency that the names asserts
		// check.
		assertEquals(3, a.mViewPager.getAdapter().getCount());
		assertEquals("[张三丰]", names(a, 0));
		assertEquals("[王五]", names(a, 1));
		assertEquals("[赵六旅行社]", names(a, 2));
		ListView lv = list(a, 0);
		// While followed, the row's button reads as unfollow; a click flips both the label and the
		// stored state, and a second click restores them.
		View button = row(lv, 0).findViewById(R.id.tv_attention_type);
		assertEquals("取消关注", ((TextView) button).getText().toString());
		click(button);
		assertEquals("标为关注", text(row(lv, 0), R.id.tv_attention_type));
		assertEquals("false", run(TEventCode.Check_Attention, guide.getRid()).getReturnParamAtIndex(0));
		click(row(lv, 0), R.id.tv_attention_type);
		assertEquals("true", run(TEventCode.Check_Attention, guide.getRid()).getReturnParamAtIndex(0));
		// A guide row opens GuiderActivity; unfollowing and following again there must leave the
		// unfollow label showing.
		lv.performItemClick(null, 0, 0);
		View profile = next(shadowOf(a).getNextStartedActivity(), GuiderActivity.class).getWindow().getDecorView();
		click(profile, a.getString(R.string.cancel_attention));
		click(profile, a.getString(R.string.attention));
		assertNotNull("unfollowed and followed again from the profile", find(profile, a.getString(R.string.cancel_attention)));
		// An agency row opens the agency profile with its rid; class name and rid are joined so
		// one assert covers both.
		list(a, 2).performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(TravelAgencyActivity.class.getName() + agency.getRid(), i.getComponent().getClassName() + i.getLongExtra("rid", 0));

		loggedIn(AGENCY, true);
		// For an agency account the follow screen has two tabs instead of three.
		assertEquals(2, open(AttentionActivity.class, null).mViewPager.getAdapter().getCount());
	}

	@Test
	public void theFollowSearchMatchesNamePinyinPrefixOrInitialsAndTurnsToAGroupWithHits() {
		User[] us = {named(GUIDE, "张三丰"), named(GUIDE, "李四"), named(LEADER, "王五")};
		loggedIn(GUIDE, true);
		for (User u : us) {
			run(TEventCode.Attention, u.getRid());
		}
		AttentionActivity a = open(AttentionActivity.class, null);
		EditText search = (EditText) a.findViewById(R.id.et_search);
		// Each key pairs by index with the expected first-tab names: a pinyin prefix, uppercase
		// initials, a Chinese character, initials with a space, initials that skip a syllable, and
		// a key with no match.
		String[] keys = {"zhang", "ZSF", "四", "l s", "zf", "x"};
		String[] hits = {"[张三丰]", "[张三丰]", "[李四]", "[李四]", "[]", "[]"};
		for (int i = 0; i < keys.length; i++) {
			search.setText(keys[i]);
			// The key is the assert message, so a failure names the search that went wrong.
			assertEquals(keys[i], hits[i], names(a, 0));
		}
		// "wang" has no hit on the guide tab, so the screen turns to tab 1, where the leader
		// matches.
		search.setText("wang");
		assertEquals(1, a.mViewPager.getCurrentItem());
		assertEquals("[王五]", names(a, 1));
		// Clearing the text brings back every followed guide.
		search.setText("");
		assertEquals("[张三丰, 李四]", names(a, 0));
	}

	@Test
	public void typingInTheFollowSearchBeforeTheListHasComeIsHarmless() {
		User guide = named(GUIDE, "张三丰");
		loggedIn(GUIDE, true);
		run(TEventCode.Attention, guide.getRid());
		// The search is typed after create but before start, while the follow list has not been
		// loaded. The rest of the lifecycle runs afterwards, and the filter must still apply once
		// the list arrives.
		ActivityController<AttentionActivity> created = Robolectric.buildActivity(AttentionActivity.class).create();
		((EditText) created.get().findViewById(R.id.et_search)).setText("zhang");
		AttentionActivity a = created.start().postCreate(null).resume().visible().get();
		// settle waits out the load before the names are read.
		settle();
		assertEquals("[张三丰]", names(a, 0));
	}

	// ---- a user's evaluations (with the evaluation notice) ----

	@Test
	public void afterAJobEndsTheGuideIsAskedToEvaluateAndTheEvaluationIsListed() throws Exception {
		// named logs in the guide first, and loggedIn then makes the agency current, so the tour
		// is posted by the agency.
		User guide = named(GUIDE, "张三丰"), agency = loggedIn(AGENCY, true);
		// The tour starts 4 seconds from now and lasts 1 second, so the wait below is short.
		long tgid = tour("两江夜游", 4, 1, job(3, 1, 500, 100132002L)).getTour_guide().get(0).getTgid();
		login(guide.getPhone());
		// apply returns the tgsid of the guide's application, which the agency confirms under its
		// own login.
		long tgsid = apply(tgid, agency);
		login(agency.getPhone());
		run(TEventCode.Requset_Confirm, tgsid);
		login(guide.getPhone());
		// Waiting past tourEnd lets the finished job produce a notice; the newest one has type 9,
		// and that is the one opened.
		waitUntil(tourEnd);
		NoticeInfo n = notices().get(0);
		assertEquals(9, n.getNotice_type());
		ApplyConfirmActivity c = open(ApplyConfirmActivity.class, new Intent().putExtra("info", n));
		// For this notice the apply button carries the evaluate label instead.
		assertEquals(c.getString(R.string.job_evaluate), text(c, R.id.tv_apply));
		c.findViewById(R.id.layout_travel_agency).performClick();
		assertEquals(agency.getName(), text(open(next(TravelAgencyActivity.class)), R.id.tv_creater_name));
		c.findViewById(R.id.tv_apply).performClick();
		Intent web = shadowOf(c).getNextStartedActivity();
		assertEquals(ProgressWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The evaluate button opens a web page whose url carries the guide's rid as be_comment_id,
		// the job's tgid as id, and comment_type 2.
		assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("/web/create_comment.html?be_comment_id="
				+ guide.getRid() + "&id=" + tgid + "&comment_type=2"));

		// evaluate runs as the guide, who is still logged in, and writes an evaluation of the
		// agency with star 80.
		evaluate(tgsid, agency, "安排周到");
		CommentListActivity l = open(CommentListActivity.class, new Intent().putExtra("rid", agency.getRid()));
		ListView lv = (ListView) l.findViewById(R.id.prlv);
		// The first data row comes after the list's header views, so the header count is its
		// position.
		View r = row(lv, lv.getHeaderViewsCount());
		assertEquals("张三丰:安排周到", text(r, R.id.tv_comment));
		// The star value 80 set by evaluate shows as a rating of 4.0.
		assertEquals(4.0f, ((MyRatinBar) r.findViewById(R.id.rb_grade)).getRating(), 0);
	}

	@Test
	public void aTappedEvaluationStaysAndAFailedNextPageIsAskedForAgain() throws Exception {
		User guide = loggedIn(GUIDE, true), agency = loggedIn(AGENCY, true);
		// Eleven jobs give eleven evaluations of the guide, and the final count checks that the
		// retried footer load brought all of them.
		TourGuideBase[] jobs = new TourGuideBase[11];
		for (int i = 0; i < jobs.length; i++) {
			jobs[i] = job(3, 1, 500, 100132002L);
		}
		List<TourGuideBase> posted = tour("两江夜游", 6, 1, jobs).getTour_guide();
		login(guide.getPhone());
		List<Long> tgsids = new ArrayList<Long>();
		for (TourGuideBase j : posted) {
			// The guide applies to each job in turn; the agency, logged in again, then confirms
			// every application.
			tgsids.add(apply(j.getTgid(), agency));
		}
		login(agency.getPhone());
		for (long tgsid : tgsids) {
			run(TEventCode.Requset_Confirm, tgsid);
		}
		// All jobs share the one tour, so the tourEnd set by that call covers them all.
		waitUntil(tourEnd);
		for (long tgsid : tgsids) {
			// evaluate now runs as the agency and writes about the guide.
			evaluate(tgsid, guide, "准时");
		}
		CommentListActivity l = open(CommentListActivity.class, new Intent().putExtra("rid", guide.getRid()));
		ListView lv = (ListView) l.findViewById(R.id.prlv);
		// Tapping an evaluation must leave the list screen in place.
		tapItem(lv, 0);
		// While Select_Comment is made to fail, the footer click shows the retry text instead of
		// more rows.
		offline(TEventCode.Select_Comment);
		click(footer(lv));
		assertEquals("加载失败，点击重试", text(footer(lv), R.id.tv));
		// Registering the JSON runner for Select_Comment again restores the working event, and the
		// retry through the footer then loads the rest.
		AndroidEventManager.getInstance().registerEventRunner(TEventCode.Select_Comment, new GetCommentRunnerJson());
		click(footer(lv));
		// Footer views are subtracted so that only evaluation rows are counted.
		assertEquals(11, lv.getAdapter().getCount() - lv.getFooterViewsCount());
	}

	// ---- a certification picture ----

	@Test
	public void aCertifiedAgencysPictureOpensFullSizeAndAnUncertifiedOneIsRefused() {
		// Two agencies are made, the first with true and the second with false; the guide made
		// last is the viewer.
		User ok = loggedIn(AGENCY, true), not = loggedIn(AGENCY, false);
		loggedIn(GUIDE, true);
		TravelAgencyActivity a = open(TravelAgencyActivity.class, profile(ok));
		a.findViewById(R.id.tv_creater_approve).performClick();
		Intent big = shadowOf(a).getNextStartedActivity();
		assertEquals(DownLoadBigPhotoActivity.class.getName(), big.getComponent().getClassName());
		// The urls extra prints as a list holding exactly the review picture url built from the
		// agency's rid.
		assertEquals("[" + UrlUtil.getReviewPicFromId(ok.getRid()) + "]", "" + big.getSerializableExtra("urls"));
		TravelAgencyActivity b = open(TravelAgencyActivity.class, profile(not));
		click(b, R.id.tv_creater_approve);
		assertNull(shadowOf(b).getNextStartedActivity());
		// For the uncertified agency nothing is started, and a toast refuses instead.
		assertEquals("该用户未通过认证！", toast());
	}

	// ---- my notices ----

	@Test
	public void myNoticesShowTheOpenOnesAndOneIsDeleted() {
		User agency = loggedIn(AGENCY, true);
		// The application below comes from 张三丰, who is created after the tour and is current while
		// Requset_Job runs.
		long tgid = tour("漓江三日游", 86400, 86400, job(3, 2, 500, 100132002L)).getTour_guide().get(0).getTgid();
		named(GUIDE, "张三丰");
		run(TEventCode.Requset_Job, tgid, agency.getRid());
		// login returns to the agency, so the notice list is the one the agency received.
		login(agency.getPhone());
		MyNoticeListActivity a = open(MyNoticeListActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.prlv);
		int first = lv.getHeaderViewsCount();
		View r = row(lv, first);
		// Type, applicant, total and recruited counts and the recruiting state are joined into one
		// string so a single assert covers the whole row.
		assertEquals("工作申请|张三丰|2|0|(招募中)", text(r, R.id.tv_notice_type) + "|" + text(r, R.id.tv_notice_creater_name) + "|"
				+ text(r, R.id.tv_all_enlist) + "|" + text(r, R.id.tv_allready_enlist) + "|" + text(r, R.id.tv_stat));
		assertTrue(text(r, R.id.tv_notice_content).startsWith("申请担任 漓江三日游"));
		// Tapping a notice row asks to delete it, and confirm accepts that dialog.
		lv.performItemClick(r, first, 0);
		confirm("删除通知？");
		// Adapter count minus footers equals the header count, so no notice rows remain; notices()
		// confirms the delete on the data side too.
		assertEquals(first, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		assertEquals(0, notices().size());
	}

	@Test
	public void aNoticeWhoseDeleteFailsStaysListed() {
		User agency = loggedIn(AGENCY, true);
		long tgid = tour("漓江三日游", 86400, 86400, job(3, 2, 500, 100132002L)).getTour_guide().get(0).getTgid();
		loggedIn(GUIDE, true);
		run(TEventCode.Requset_Job, tgid, agency.getRid());
		login(agency.getPhone());
		MyNoticeListActivity a = open(MyNoticeListActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.prlv);
		int first = lv.getHeaderViewsCount();
		// The delete goes through the Notice_Red event, so making it fail leaves the notice in
		// place and the row count one above the headers.
		offline(TEventCode.Notice_Red);
		lv.performItemClick(row(lv, first), first, 0);
		confirm("删除通知？");
		assertEquals(first + 1, lv.getAdapter().getCount() - lv.getFooterViewsCount());
	}

	@Test
	public void aNoticePageThatFailedIsAskedForAgain() {
		User agency = loggedIn(AGENCY, true);
		// Eleven applications from one guide give the agency eleven notices to page through.
		TourGuideBase[] jobs = new TourGuideBase[11];
		for (int i = 0; i < jobs.length; i++) {
			jobs[i] = job(3, 1, 500, 100132002L);
		}
		List<TourGuideBase> posted = tour("漓江三日游", 86400, 86400, jobs).getTour_guide();
		loggedIn(GUIDE, true);
		for (TourGuideBase j : posted) {
			run(TEventCode.Requset_Job, j.getTgid(), agency.getRid());
		}
		login(agency.getPhone());
		MyNoticeListActivity a = open(MyNoticeListActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.prlv);
		// The first footer click fails while Select_Notice is offline; restoring the JSON runner
		// lets the second click load the notices.
		offline(TEventCode.Select_Notice);
		click(footer(lv));
		AndroidEventManager.getInstance().registerEventRunner(TEventCode.Select_Notice, new SelectNoticeRunnerJson());
		click(footer(lv));
		// Header and footer views are both subtracted so that only notice rows are counted.
		assertEquals(11, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
	}

	// ---- notified in the background ----

	@Test
	public void theServiceNotifiesOfNoticesNewerThanTheLastSeenAndTheTapOpensTheNotice() throws Exception {
		// The first application's create_time becomes last_notice, so the service counts only
		// notices created after it as new.
		User agency = loggedIn(AGENCY, true);
		long tgid = tour("漓江三日游", 86400, 86400, job(3, 2, 500, 100132002L)).getTour_guide().get(0).getTgid();
		named(GUIDE, "张三丰");
		run(TEventCode.Requset_Job, tgid, agency.getRid());
		login(agency.getPhone());
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("notice", Context.MODE_PRIVATE);
		// commit writes the preference before the service starts and reads it.
		sp.edit().putLong("last_notice", notices().get(0).getCreate_time()).commit();
		// Sleeping for over a second lets the second notice's create_time come after the stored
		// one.
		Thread.sleep(1100);
		named(GUIDE, "李四");
		run(TEventCode.Requset_Job, tgid, agency.getRid());
		login(agency.getPhone());
		// notices() lists newest first, so this is 李四's notice, which the service should report
		// and then store as seen.
		long newest = notices().get(0).getCreate_time();

		// Only create() runs; the service must then post the notification on its own.
		ServiceController<TBaseSevice> s = Robolectric.buildService(TBaseSevice.class).create();
		ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// Polls for up to 20 seconds, settling every 100 ms, until a notification appears.
		for (long end = System.currentTimeMillis() + 20000; nm.getAllNotifications().isEmpty() && System.currentTimeMillis() < end; ) {
			settle();
			Thread.sleep(100);
		}
		// The service is destroyed before the checks so that it posts nothing more.
		s.destroy();
		// There is exactly one notification, because the older notice is not newer than
		// last_notice and is skipped.
		assertEquals(1, nm.getAllNotifications().size());
		Notification n = nm.getAllNotifications().get(0);
		assertEquals("李四", n.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("申请担任 漓江三日游"));
		assertEquals("来自旅记的通知", n.tickerText.toString());
		// The service moves last_notice to the create_time of the newest notice it reported.
		assertEquals(newest, sp.getLong("last_notice", 0));

		// The notification's PendingIntent keeps the intent it would start, and that intent is
		// then launched directly.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ApplyConfirmActivity.class.getName(), tap.getComponent().getClassName());
		ApplyConfirmActivity c = Robolectric.buildActivity(ApplyConfirmActivity.class, tap).setup().get();
		settle();
		assertEquals("李四", text(c, R.id.tv_creater_name));
		// Opening the notice from the notification removes the notification.
		assertEquals(0, nm.getAllNotifications().size());
	}

	@Test
	public void anOlderNotificationStillOpensItsOwnNoticeAfterANewerOne() {
		User agency = loggedIn(AGENCY, true);
		long tgid = tour("漓江三日游", 86400, 86400, job(3, 2, 500, 100132002L)).getTour_guide().get(0).getTgid();
		named(GUIDE, "张三丰");
		run(TEventCode.Requset_Job, tgid, agency.getRid());
		named(GUIDE, "李四");
		run(TEventCode.Requset_Job, tgid, agency.getRid());
		login(agency.getPhone());
		List<NoticeInfo> ns = notices();
		// TravelNoticfy is driven directly: ns.get(0) is posted first and ns.get(1) after it. The
		// first notification's PendingIntent must survive the second and still hold its own
		// notice.
		TravelNoticfy t = new TravelNoticfy(RuntimeEnvironment.getApplication(), ApplyConfirmActivity.class);
		t.setNotification(ns.get(0));
		t.setNotification(ns.get(1));
		// Notifications are looked up by the notice's nid, which serves as the notification id.
		PendingIntent older = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(ns.get(0).getNid()).contentIntent;
		assertFalse(shadowOf(older).isCanceled());
		assertEquals(ns.get(0).getNid(), ((NoticeInfo) shadowOf(older).getSavedIntent().getSerializableExtra("info")).getNid());
	}

	// ---- respond to a notice ----

	@Test
	public void anAgencyConfirmsAnApplicationFromItsNoticeAndIgnoresAnother() {
		User agency = loggedIn(AGENCY, true);
		long tgid = tour("漓江三日游", 86400, 86400, job(3, 2, 500, 100132002L)).getTour_guide().get(0).getTgid();
		User first = named(GUIDE, "张三丰");
		run(TEventCode.Requset_Job, tgid, agency.getRid());
		named(GUIDE, "李四");
		run(TEventCode.Requset_Job, tgid, agency.getRid());
		login(agency.getPhone());
		List<NoticeInfo> ns = notices();

		// ns is newest first, so ns.get(1) is 张三丰's earlier application.
		ApplyConfirmActivity c = open(ApplyConfirmActivity.class, new Intent().putExtra("info", ns.get(1)));
		assertEquals("张三丰|总招募：2人，已招募：0人", text(c, R.id.tv_creater_name) + "|" + text(c, R.id.tv_enlist));
		// While the request is only an application, the applicant's phone stays hidden and the
		// ignore button shows.
		assertEquals(View.GONE, c.findViewById(R.id.tv_phone).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.tv_pass).getVisibility());
		// The applicant area opens the guide's profile with a Guider extra carrying that rid.
		c.findViewById(R.id.layout_travel_agency).performClick();
		assertEquals(first.getRid(), ((Guider) shadowOf(c).getNextStartedActivity().getSerializableExtra("guider")).getRid());
		// Confirming shows a toast and finishes the screen; stored status is then 1 for the
		// confirmed guide and 0 for the other applicant.
		click(c, R.id.tv_apply);
		assertEquals(c.getString(R.string.comfirm_ok), toast());
		assertTrue(c.isFinishing());
		TourData t = tours(2, agency.getRid()).get(0);
		for (GuideStatus g : t.getTour_guide().get(0).getGuide_status()) {
			assertEquals(g.getRid() == first.getRid() ? 1 : 0, g.getStatus());
		}

		ApplyConfirmActivity d = open(ApplyConfirmActivity.class, new Intent().putExtra("info", ns.get(0)));
		// Ignoring the other notice asks first, then finishes with RESULT_OK and removes the
		// notice, leaving one open.
		d.findViewById(R.id.tv_pass).performClick();
		confirm("忽略将无法再次查看该通知");
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals(1, notices().size());
	}

	// ---- choose an address ----

	@Test
	public void anAreaIsChosenOnTheWheelsAndAnotherCountryFromTheIndexedList() {
		// areas() seeds the country and area data the pickers read; before any choice is made the
		// screen shows the first entries.
		areas();
		ChooseAddressActivity a = open(ChooseAddressActivity.class, null);
		assertEquals("中国|北京-北京-东城区", text(a, R.id.tv_country) + "|" + text(a, R.id.tv_city));
		// spin turns the province, city and area wheels in that order, since each inner wheel's
		// items depend on the wheel before it.
		CityPicker p = (CityPicker) a.findViewById(R.id.dialog_dp);
		spin(p, 0, "广西");
		spin(p, 1, "桂林");
		spin(p, 2, "象山区");
		assertEquals("广西-桂林-象山区", text(a, R.id.tv_city));
		// Confirming returns the chosen place as positionid plus its country, province, city and
		// area names.
		a.findViewById(R.id.tv_city_ok).performClick();
		Intent r = shadowOf(a).getResultIntent();
		assertEquals("100132002002 中国 广西 桂林 象山区", r.getLongExtra("positionid", 0) + " " + r.getStringExtra("country") + " "
				+ r.getStringExtra("province") + " " + r.getStringExtra("city") + " " + r.getStringExtra("area"));

		ChooseAddressActivity b = open(ChooseAddressActivity.class, null);
		b.findViewById(R.id.tv_country).performClick();
		Intent req = shadowOf(b).getNextStartedActivity();
		// The country link starts ChooseCountryActivity for a result, and next opens it from that
		// request.
		ChooseCountryActivity c = next(req, ChooseCountryActivity.class);
		ListView lv = (ListView) c.findViewById(R.id.lv);
		// Section 17 is 'R' - 'A', the letter under which 日本 is listed; the list then selects that
		// section's first country.
		c.onSectionSelected(null, 'R' - 'A');
		assertEquals("日本", ((Country) lv.getItemAtPosition(lv.getSelectedItemPosition())).getName());
		((EditText) c.findViewById(R.id.search)).setText("mg");
		assertEquals(2, lv.getCount());
		assertEquals("美国", ((Country) lv.getItemAtPosition(1)).getName());
		((EditText) c.findViewById(R.id.search)).setText("r");
		lv.performItemClick(null, 1, 0);
		assertTrue(c.isFinishing());
		// Robolectric does not deliver the result itself, so the chooser's code and data are
		// handed back to the address screen.
		shadowOf(b).receiveResult(req, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("日本", text(b, R.id.tv_country));
		b.findViewById(R.id.tv_city_ok).performClick();
		// With Japan chosen and the wheels left alone, the id returned is 101001001.
		assertEquals(101001001L, shadowOf(b).getResultIntent().getLongExtra("positionid", 0));
	}

	@Test
	public void theCountrySearchStartsAgainAfterACancel() {
		areas();
		ChooseCountryActivity c = open(ChooseCountryActivity.class, null);
		EditText search = (EditText) c.findViewById(R.id.search);
		// The search gets focus and text so that cancel shows; after cancel it must be able to
		// take focus again, with cancel still visible.
		search.requestFocus();
		search.setText("r");
		click(c, R.id.canle);
		assertTrue(search.requestFocus());
		assertEquals(View.VISIBLE, c.findViewById(R.id.canle).getVisibility());
	}

	@Test
	public void countriesSharingAFirstCharacterAreSortedByTheirNextSyllables() {
		areas();
		// Both names begin with the same character; ids 105 and 106 keep them apart from the
		// seeded countries.
		String[] names = {"马来西亚", "马尔代夫"};
		for (int i = 0; i < names.length; i++) {
			Country country = new Country();
			country.setId(105L + i);
			country.setName(names[i]);
			run(TEventCode.ORM_Country, "EDIT", country);
		}
		ListView lv = (ListView) open(ChooseCountryActivity.class, null).findViewById(R.id.lv);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Rows that are not countries are recorded as empty strings, so the indexes still line
			// up with list positions.
			shown.add(lv.getItemAtPosition(i) instanceof Country ? ((Country) lv.getItemAtPosition(i)).getName() : "");
		}
		// 马尔代夫 must come before 马来西亚, ordered by the syllables after the shared first one.
		assertTrue(shown.toString(), shown.indexOf("马尔代夫") < shown.indexOf("马来西亚"));
	}

	@Test
	public void thePickerReportsTheDeepestLevelThatHasPlaces() {
		areas();
		ChooseAddressActivity a = open(ChooseAddressActivity.class, null);
		CityPicker p = (CityPicker) a.findViewById(R.id.dialog_dp);
		// Only province and city are turned; the text stops at the city, and the id returned,
		// 100103002, matches that depth.
		spin(p, 0, "浙江");
		spin(p, 1, "宁波");
		assertEquals("浙江-宁波", text(a, R.id.tv_city));
		a.findViewById(R.id.tv_city_ok).performClick();
		assertEquals(100103002L, shadowOf(a).getResultIntent().getLongExtra("positionid", 0));
		ChooseAddressActivity b = open(ChooseAddressActivity.class, null);
		b.findViewById(R.id.tv_city_ok).performClick();
		// With no wheel turned, the default area gives 100101001001.
		assertEquals(100101001001L, shadowOf(b).getResultIntent().getLongExtra("positionid", 0));
		Country korea = new Country();
		korea.setId(102L);
		korea.setName("韩国");
		ChooseAddressActivity c = open(ChooseAddressActivity.class, null);
		c.findViewById(R.id.tv_country).performClick();
		// The country chooser's answer is handed in directly as RESULT_OK carrying 韩国 with id 102;
		// the returned id is then 102001001.
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("country", korea));
		c.findViewById(R.id.tv_city_ok).performClick();
		assertEquals(102001001L, shadowOf(c).getResultIntent().getLongExtra("positionid", 0));
	}

	@Test
	public void aProvinceWithoutCitiesIsReportedItself() {
		areas();
		Province tibet = new Province();
		tibet.setId(100134L);
		tibet.setCountry_id(100L);
		tibet.setProvince_id(100134L);
		tibet.setName("西藏");
		// Only the province is added, with no cities under it, so the text ends with a bare
		// separator and the province's own id is returned.
		run(TEventCode.ORM_Province, DBHelper.EDIT, tibet);
		ChooseAddressActivity a = open(ChooseAddressActivity.class, null);
		spin((CityPicker) a.findViewById(R.id.dialog_dp), 0, "西藏");
		assertEquals("西藏-", text(a, R.id.tv_city));
		a.findViewById(R.id.tv_city_ok).performClick();
		assertEquals(100134L, shadowOf(a).getResultIntent().getLongExtra("positionid", 0));
	}

	@Test
	public void theLocationPickerStartsOnTheFirstCountrysProvinces() {
		areas();
		// In LocationPicker the first wheel holds countries, and child 1 holds the provinces of
		// the first country, 8 in the seeded data.
		LocationPicker p = new LocationPicker(RuntimeEnvironment.getApplication());
		assertEquals("中国", p.getCountry());
		assertEquals(8, ((WheelView) p.getChildAt(1)).getAdapter().getItemsCount());
	}

	@Test
	public void aCountryWithoutProvincesKeepsNoAreaOfTheCountryBefore() {
		areas();
		Country singapore = new Country();
		singapore.setId(105L);
		singapore.setCountry_id(105L);
		singapore.setName("新加坡");
		run(TEventCode.ORM_Country, DBHelper.EDIT, singapore);
		LocationPicker p = new LocationPicker(RuntimeEnvironment.getApplication());
		WheelView countries = (WheelView) p.getChildAt(0);
		// 新加坡 is added last, so the last item of the country wheel selects it. With no provinces,
		// the address id is the country's own 105 and the area is empty, so they join as "105 ".
		countries.setCurrentItem(countries.getAdapter().getItemsCount() - 1);
		assertEquals("新加坡", p.getCountry());
		assertEquals("105 ", p.getAddressId() + " " + p.getArea());
	}

	// ---- pick and shoot photos ----

	@Test
	public void sharePhotosArePickedInTheGridAndPreviewReplacedFromTheAlbumAndShot() throws Exception {
		// Three pictures are put in the media store so that both chooser grids have three items.
		gallery("a.jpg", "b.jpg", "c.jpg");
		loggedIn(GUIDE, true);
		AddShareActivity a = open(AddShareActivity.class, new Intent().putExtra("type", 1));
		GridView gv = (GridView) a.findViewById(R.id.gv);
		// Tapping the first cell of the empty share grid offers a choice sheet, and pick selects
		// the album entry.
		gv.performItemClick(null, 0, 0);
		pick("从手机相册选择");
		Intent req = shadowOf(a).getNextStartedActivity();
		ChoosePictureForUploadActivity g = next(req, ChoosePictureForUploadActivity.class);
		GridView grid = (GridView) g.findViewById(R.id.gv);
		waitFor(grid, 3);
		// The ids at grid positions 0 and 2 are what the share grid should later hold as file
		// paths.
		Set<String> picked = new HashSet<String>(Arrays.asList(id(grid, 0), id(grid, 2)));
		// Position 0 is chosen through the check image on a freshly built row view; position 2 is
		// chosen by tapping, which opens the preview.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivChoosePic).performClick();
		grid.performItemClick(null, 2, 0);
		Intent pre = shadowOf(g).getNextStartedActivity();
		PicUpLoadChooseNoTitleActivity v = next(pre, PicUpLoadChooseNoTitleActivity.class);
		((CheckBox) v.findViewById(R.id.checkBox_choose)).setChecked(true);
		find(v.getWindow().getDecorView(), v.getString(R.string.complete)).performClick();
		shadowOf(g).receiveResult(pre, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
		assertTrue(g.isFinishing());
		// Each result is handed back by hand, from the chooser to the share screen, because
		// Robolectric does not deliver them.
		shadowOf(a).receiveResult(req, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		settle();
		assertEquals(picked, new HashSet<String>(Arrays.asList(path(gv, 0), path(gv, 1))));
		// Two photos and one more cell give an adapter count of 3.
		assertEquals(3, gv.getAdapter().getCount());

		// Tapping an existing photo opens the single chooser instead. A second pick is refused
		// with the limit toast, and completing replaces photo 0 with the first picture picked.
		gv.performItemClick(null, 0, 0);
		pick("从手机相册选择");
		req = shadowOf(a).getNextStartedActivity();
		ChoosePictureActivity one = next(req, ChoosePictureActivity.class);
		GridView og = (GridView) one.findViewById(R.id.gv);
		waitFor(og, 3);
		String replaced = id(og, 1);
		og.performItemClick(null, 1, 0);
		og.performItemClick(null, 2, 0);
		settle();
		assertEquals("最多只能选择1张图片", toast());
		find(one.getWindow().getDecorView(), one.getString(R.string.complete)).performClick();
		shadowOf(a).receiveResult(req, shadowOf(one).getResultCode(), shadowOf(one).getResultIntent());
		settle();
		assertEquals(replaced, path(gv, 0));

		// Position 2, after the two photos, is tapped for the camera this time.
		gv.performItemClick(null, 2, 0);
		// Robolectric's media store cannot scan the file:// output that the platform converts for old targets.
		a.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
		pick("拍照");
		Intent shot = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The shot is written to the path from EXTRA_OUTPUT, as a camera app would write it,
		// before RESULT_OK comes back.
		write(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(shot, Activity.RESULT_OK, new Intent());
		settle();
		// The shot adds a third photo, so the count grows to 4, and position 2 holds the share
		// save path.
		assertEquals(4, gv.getAdapter().getCount());
		assertEquals(FilePaths.getShareSaveFilePath(1), path(gv, 2));
	}

	@Test
	public void aShotAfterADeletionGetsAFileOfItsOwn() throws Exception {
		loggedIn(AGENCY, true);
		Activity p = open(com.example.travelguide.activity.PostYourWantActivity.class, new Intent().putExtra("type", 1));
		GridView gv = (GridView) p.findViewById(R.id.gv);
		// The target is raised as in the test above, so that the capture output can be handled.
		p.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
		// Slots traced: a shot into 0, a shot into 1, then photo 0 is deleted and a new shot goes
		// into slot 1. The two remaining paths must differ, so the last shot does not reuse the
		// file of the photo that was kept.
		int[] slots = {0, 1, 1};
		for (int i = 0; i < slots.length; i++) {
			if (i == 2) {
				gv.performItemClick(null, 0, 0);
				pick("删除");
			}
			gv.performItemClick(null, slots[i], 0);
			pick("拍照");
			Intent shot = shadowOf(p).getNextStartedActivity();
			write(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			shadowOf(p).receiveResult(shot, Activity.RESULT_OK, new Intent());
			settle();
		}
		assertTrue(!path(gv, 0).equals(path(gv, 1)));
	}

	@Test
	public void thePlainPreviewClosesOnComplete() throws Exception {
		// A plain activity serves as the host that launch starts from.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		com.example.travelguide.activity.PicUpLoadActivity.launch(host, new ArrayList<String>(Arrays.asList(write(
				new java.io.File(host.getCacheDir(), "a.jpg").getPath()))));
		// The preview that launch started is opened from the intent it recorded.
		Activity v = open(shadowOf(host).getNextStartedActivity());
		find(v.getWindow().getDecorView(), v.getString(R.string.complete)).performClick();
		assertTrue(v.isFinishing());
	}

	@Test
	public void thePreviewOpenedAtAChosenFirstPictureShowsItChosen() throws Exception {
		ArrayList<NameObject> urls = new ArrayList<NameObject>(Arrays.asList(new NameObject(write(new java.io.File(
				RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg").getPath()))));
		// The single picture is in both urls and returnUrls, so it opens already chosen; the max
		// count allows up to 2 choices.
		PicUpLoadChooseNoTitleActivity v = open(PicUpLoadChooseNoTitleActivity.class, new Intent().putExtra("urls", urls)
				.putExtra("returnUrls", new ArrayList<NameObject>(urls)).putExtra("mMaxChooseCount", 2));
		assertTrue(((CheckBox) v.findViewById(R.id.checkBox_choose)).isChecked());
	}

	@Test
	public void originalUntickedOnAnUnchosenPictureLeavesItUnchosen() throws Exception {
		ArrayList<NameObject> urls = new ArrayList<NameObject>(Arrays.asList(new NameObject(write(new java.io.File(
				RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg").getPath()))));
		PicUpLoadChooseNoTitleActivity v = open(PicUpLoadChooseNoTitleActivity.class, new Intent().putExtra("urls", urls)
				.putExtra("returnUrls", new ArrayList<NameObject>()));
		CheckBox original = (CheckBox) v.findViewById(R.id.checkBox_original);
		// Ticking original, unticking choose, then unticking original must not put the picture
		// back, so the returned list is empty.
		original.setChecked(true);
		((CheckBox) v.findViewById(R.id.checkBox_choose)).setChecked(false);
		original.setChecked(false);
		find(v.getWindow().getDecorView(), v.getString(R.string.complete)).performClick();
		assertEquals(0, ((List<?>) shadowOf(v).getResultIntent().getSerializableExtra("returnUrls")).size());
	}

	// ---- helpers ----

	private static long tourEnd;

	/** The logged-in agency's new tour, from start seconds on for length seconds, as the server lists it. */
	private static TourData tour(String name, long start, long length, TourGuideBase... jobs) {
		// start becomes absolute by adding now(). tourEnd records start + length and is
		// overwritten by each call, so waitUntil(tourEnd) waits for the latest tour. With start 4,
		// length 1 and now() at 1000, start becomes 1004 and tourEnd 1005.
		start += now();
		return postTour(name, start, tourEnd = start + length, jobs);
	}

	private static List<TourData> tours(int type, long rid) {
		// Select_Tour_By_Type answers a JSON array string in its first return parameter, which is
		// parsed into TourData; the callers here pass type 2 with the agency's rid.
		return JSON.parseArray((String) run(TEventCode.Select_Tour_By_Type, type, rid).getReturnParamAtIndex(0), TourData.class);
	}

	/** The logged-in user's open notices, newest first (what the service and the list load). */
	private static List<NoticeInfo> notices() {
		// Select_Notice likewise answers a JSON array string, here parsed into NoticeInfo for the
		// current account.
		return JSON.parseArray((String) run(TEventCode.Select_Notice, 20, 0).getReturnParamAtIndex(0), NoticeInfo.class);
	}

	/** A certified account of role named name, logged in. */
	private static User named(int role, String name) {
		User u = loggedIn(role, true);
		// The rename goes through the event layer for the stored account, and setName updates the
		// local copy so that later name asserts and profile() see it.
		run(TEventCode.Update_personal_detial, "name", name);
		u.setName(name);
		return u;
	}

	private static Intent profile(User u) {
		// The profile screens read the name and rid extras. No component is set, so the class
		// comes from open or from setClass.
		return new Intent().putExtra("name", u.getName()).putExtra("rid", u.getRid());
	}

	/** The started screen, of class c. */
	private static <T extends Activity> T next(Intent i, Class<T> c) {
		// Checking the class first turns a wrong start into a clear mismatch instead of opening
		// the wrong screen.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(i);
	}

	private static ListView list(AttentionActivity a, int tab) {
		// Selecting the tab and settling lets its fragment build its view before rootView is read.
		a.mViewPager.setCurrentItem(tab);
		settle();
		// The fragment is taken from the pager's adapter at the same index as the tab.
		AttentionFragment f = (AttentionFragment) ((MyFragmentAdapter) a.mViewPager.getAdapter()).getItem(tab);
		return (ListView) f.rootView.findViewById(R.id.lv);
	}

	/** the names the tab's rows show */
	private static String names(AttentionActivity a, int tab) {
		ListView lv = list(a, tab);
		List<String> l = new ArrayList<String>();
		// A row is built for each adapter position, so the result reflects the current search
		// filter.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			l.add(text(row(lv, i), R.id.tv_guider_name));
		}
		return l.toString();
	}

	/** turns the picker's wheel (0 province, 1 city, 2 area) to label */
	private static void spin(CityPicker p, int wheel, String label) {
		WheelView w = (WheelView) p.getChildAt(wheel);
		// The label is compared with each adapter item, and the first match is selected.
		for (int i = 0; i < w.getAdapter().getItemsCount(); i++) {
			if (label.equals(w.getAdapter().getItem(i))) {
				w.setCurrentItem(i);
				return;
			}
		}
		// A missing label fails the test, with the label as the message.
		throw new AssertionError(label);
	}

	/** pictures put in the media store as a camera app would: a row, then the file where the store puts it */
	/** an evaluation of 80 for the job tgsid, of the user u, as its other side writes it */
	private static void evaluate(long tgsid, User u, String text) {
		// The Comment is keyed by tgsid and written by whoever is logged in; comment_type 2
		// matches the value in the evaluate url.
		Comment e = new Comment(tgsid);
		e.setBe_comment_id(u.getRid());
		e.setComment(text);
		e.setStar(80);
		e.setComment_type(2);
		run(TEventCode.Creat_Job_Comment, e);
	}

	private static void gallery(String... names) throws Exception {
		// Each name becomes a media store row. insert returns its uri, and the DATA column read
		// back is the file path the store assigned.
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		for (String name : names) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
			Cursor c = r.query(r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v), new String[] {MediaStore.Images.Media.DATA},
					null, null, null);
			c.moveToFirst();
			// A real JPEG is written at that path so that the chooser can find and show it.
			write(c.getString(0));
			c.close();
		}
	}

	/** waits for the picker's grid (filled from a background thread) to show n pictures */
	private static void waitFor(GridView g, int n) throws InterruptedException {
		// The grid fills from a background thread, so this polls for up to 10 seconds, settling
		// every 20 ms, then asserts the final count.
		for (long end = System.currentTimeMillis() + 10000; g.getAdapter().getCount() != n && System.currentTimeMillis() < end; ) {
			settle();
			Thread.sleep(20);
		}
		assertEquals(n, g.getAdapter().getCount());
	}

	/** a small JPEG at path */
	private static String write(String path) throws Exception {
		// A 40 by 30 bitmap is enough for a valid image; jpeg returns the path it wrote, which
		// callers pass on.
		return jpeg(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), path);
	}

	private static String id(GridView g, int position) {
		// Chooser grids hold NameObject items, whose ids the test compares with the share grid's
		// file paths.
		return ((NameObject) g.getItemAtPosition(position)).getId();
	}

	private static String path(GridView g, int position) {
		// The share and post grids hold Photo items, and a position that holds anything else fails
		// the cast.
		return ((Photo) g.getItemAtPosition(position)).getFilePath();
	}
}
