/*
 * Shows one notice about a guide job and lets the user act on it: apply or confirm, rate, call,
 * ignore, or open the other party's profile or the tour photos. onInitAttribute reads the
 * NoticeInfo passed by luanch and keeps its tourGuide and tour parts, which initData and onClick
 * both read. The user's role flag (4, or 2 and below) and the job status decide the button labels,
 * which buttons are visible, and what a tap does. The screen closes with RESULT_OK when the user
 * confirms, or when an ignore request (the Notice_Red event) succeeds.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.NoticeInfo;
import com.example.travelguide.model.TourDataBase;
import com.example.travelguide.model.TourGuide;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.notice.TravelNoticfy;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.TypeUtil;
import com.example.travelguide.utils.UrlUtil;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.MyRatinBar;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.ArrayList;

public class ApplyConfirmActivity extends JobManagerActivity implements View.OnClickListener{
	
	private TextView tv_grade;//评分
	private MyRatinBar rb_grade;
	
	private ImageView iv_creater_head;
	private TextView tv_creater_name;
	private TextView tv_creater_approve;
	
	private TextView tv_tour_type;
	private TextView tv_job_name;
	private TextView tv_tour_time;
	private TextView tv_summary;
	private TextView tv_tour_journey;
	
	private TextView tv_job_type;
	private TextView tv_job_add;
	private TextView tv_job_time;
	private TextView tv_money;
	
	private LinearLayout layout_travel_agency;
	private TextView tv_apply;
	private TextView tv_comment;
	private TextView tv_enlist;
	
	
	/**
	 * Set from the intent extra in onInitAttribute; tourGuide and tour are taken from it at the
	 * same time, so all three describe the same notice.
	 */
	private NoticeInfo noticeInfo;
	private TourGuide tourGuide;
	private TourDataBase tour;
	
	private TextView tv_phone;//拨打电话
	private TextView tv_pass;//不在提醒
	private TextView tv_ok;//确认按钮

	/**
	 * initView must run before initData, because initData writes into the views initView finds;
	 * both need the fields that onInitAttribute fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		initData();
	}
	
	/**
	 * Finds the views and registers this activity as click listener for every view that onClick
	 * handles; tv_enlist and the plain text fields get no listener.
	 */
	private void initView(){
		rb_grade = (MyRatinBar) findViewById(R.id.rb_grade);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		
		iv_creater_head = (ImageView) findViewById(R.id.iv_creater_head);
		tv_creater_name = (TextView) findViewById(R.id.tv_creater_name);
		tv_creater_approve = (TextView) findViewById(R.id.tv_creater_approve);
		tv_creater_approve.setOnClickListener(this);
		
		tv_tour_type = (TextView) findViewById(R.id.tv_tour_type);
		tv_job_name = (TextView) findViewById(R.id.tv_job_name);
		tv_tour_time = (TextView) findViewById(R.id.tv_tour_time);
		tv_summary = (TextView) findViewById(R.id.tv_summary);	
		tv_tour_journey = (TextView) findViewById(R.id.tv_tour_journey);	
		
		tv_job_type = (TextView) findViewById(R.id.tv_job_type);
		tv_job_add = (TextView) findViewById(R.id.tv_job_add);
		tv_job_time = (TextView) findViewById(R.id.tv_job_time);
		tv_money = (TextView) findViewById(R.id.tv_money);
		
		tv_apply = (TextView) findViewById(R.id.tv_apply);
		tv_apply.setOnClickListener(this);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		tv_pass = (TextView) findViewById(R.id.tv_pass);
		tv_pass.setOnClickListener(this);
		tv_enlist = (TextView) findViewById(R.id.tv_enlist);//招募情况
		
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		
		layout_travel_agency = (LinearLayout) findViewById(R.id.layout_travel_agency);
		layout_travel_agency.setOnClickListener(this);
		
		tv_tour_journey.setOnClickListener(this);
	}
	
	private void initData(){
		TravelApplication.setBitmapFromUrl(iv_creater_head, UrlUtil.getPicFromId(noticeInfo.getTarget_info().getHead()));
		
		// Only tour types 1 to 3 go to TypeUtil; for any other value, including 0, the view keeps
		// its layout text.
		if (tour.getTour_type()>0 && tour.getTour_type()<=3) {
			TypeUtil.setTourType(tv_tour_type, tour.getTour_type());
		}
		
		tv_job_name.setText(tour.getTour_name());
		tv_creater_name.setText(noticeInfo.getTarget_info().getName());
		// The start day is formatted with mode 1 and the end day with mode 2, joined by a hyphen;
		// the job time below does the same with the half-day formatter.
		tv_tour_time.setText(DateFormatUtil.getDayFromLong(tour.getStart_time(),1)+"-"+DateFormatUtil.getDayFromLong(tour.getEnd_time(),2));
		tv_summary.setText(tour.getDesc());
		
		// A guide type of 0 leaves the job type view untouched.
		if (tourGuide.getTour_guide_type() != 0) {
			TypeUtil.setGuiderType(tv_job_type, tourGuide.getTour_guide_type());
		}
		tv_job_add.setText(getAddressFromId(tourGuide.getEnd_area()));
		tv_job_time.setText(DateFormatUtil.getHalfDayFromLong(tourGuide.getStart_time(),1)+"-"+DateFormatUtil.getHalfDayFromLong(tourGuide.getEnd_time(),2));
		tv_money.setText(tourGuide.getMoney()+"");
		
		setStarView(rb_grade,tv_grade,noticeInfo.getTarget_info().getStar());
		setReview(tv_creater_approve,noticeInfo.getTarget_info().getArea());
		// The status view is set only while the job status is 0. A role flag 4 user passes the
		// other party's rid, a user at 2 or below passes their own id, and role flag 3 skips it.
		if (tourGuide.getStatus() == 0) {
			if (UserUtil.getRole_flag() == 4) {
				setStatus(tourGuide, tourGuide.getGuide_status(), noticeInfo.getTarget_info().getRid());
			}else if (UserUtil.getRole_flag() <= 2) {
				setStatus(tourGuide, tourGuide.getGuide_status(), UserUtil.getUser_id());
			}
			
		}
		
		// Notice type 9 overrides the role-based label; onClick tests the same type first, so the
		// label and the action stay in step.
		if (noticeInfo.getNotice_type() == 9) {
			tv_apply.setText(R.string.job_evaluate);
		}else if (UserUtil.getRole_flag() == 4) {
			TypeUtil.setSendType(tv_apply, tourGuide.getStatus());
		}else if (UserUtil.getRole_flag() <= 2) {
			TypeUtil.setNoticeApplyType(tv_apply, tourGuide.getStatus());
		}
		
		
		// Statuses 0 to 2 show only the ignore option. From 3 up, the phone and confirm buttons
		// show and ignore is hidden.
		if (tourGuide.getStatus()<=2) {//待确认状态下没有该选项
			tv_phone.setVisibility(View.GONE);
			tv_ok.setVisibility(View.GONE);
		}else {
			tv_pass.setVisibility(View.GONE);
		}
		
		
		tv_comment.setText(noticeInfo.getTarget_info().getTour_count()+"单");
		// Shows need_guide as the total and getAllreadyENlist of guide_status as the count filled;
		// onClick compares the same two values to block a full job.
		tv_enlist.setText("总招募："+noticeInfo.getTour_guide().getNeed_guide()+"人"+
				"，已招募："+getAllreadyENlist(noticeInfo.getTour_guide().getGuide_status())+"人");
		
		
	}
	
	/**
	 * Needs the extra that luanch stores under "info"; every later use of noticeInfo depends on it
	 * being there.
	 */
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		noticeInfo = (NoticeInfo) getIntent().getSerializableExtra("info");
		tourGuide = noticeInfo.getTour_guide();
		tour = noticeInfo.getTour();
		TravelNoticfy.cancel(this, noticeInfo);
		ba.mTitleText = noticeInfo.getTarget_info().getName();
		ba.mAddBackButton = true;
	}
	
	/**
	 * Starts the screen for a result with request code 38. The caller gets RESULT_OK after a
	 * confirm or a successful ignore.
	 */
	public static void luanch(Activity activity,NoticeInfo noticeInfo){
		Intent intent = new Intent(activity, ApplyConfirmActivity.class);
		intent.putExtra("info",noticeInfo);
		activity.startActivityForResult(intent, 38);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == TEventCode.Notice_Red) {
			if (event.isSuccess()) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}
	
	@Override
	protected void confirmOk(TourGuideBase tourGuideBase) {
		super.confirmOk(tourGuideBase);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_apply) {
			if (noticeInfo.getNotice_type() == 9) {//补充评价
				// The evaluation page gets the current user as be_comment_id, the notice's tgid as
				// id, and comment type 2.
				String url = "https://auth.tourapp.example/web/create_comment.html" + "?be_comment_id=" + UserUtil.getUser_id() + "&id=" 
							+ noticeInfo.getTgid() + "&comment_type=2";
				ProgressWebViewActivity.launch(this, url, getResources().getString(R.string.evaluate));
			}else if (UserUtil.getRole_flag() == 4) {
				// A role flag 4 user cannot confirm at status 2 once the job is full. With
				// need_guide 3 and 3 enlisted the toast shows and sendJob is skipped; with 2
				// enlisted it goes ahead.
				if (tourGuide.getStatus() == 2 && noticeInfo.getTour_guide().getNeed_guide() 
						== getAllreadyENlist(noticeInfo.getTour_guide().getGuide_status())) {
					mToastManager.show("该工作已经招募满人了，不能再确认了");
				}else {
					sendJob(tourGuide,tourGuide.getTgid(),noticeInfo.getTarget_rid(),tourGuide.getStatus(),tourGuide.getTigsid());
				}
			}else if (UserUtil.getRole_flag() <= 2) {
				// The same full-job check for role flag 2 or below, but at status 1, guards
				// requestJob, which targets the tour creator's id. A role flag 3 user gets no
				// action here.
				if (tourGuide.getStatus() == 1 && noticeInfo.getTour_guide().getNeed_guide()
						== getAllreadyENlist(noticeInfo.getTour_guide().getGuide_status())) {
					mToastManager.show("该工作已经招募满人了，请找其他工作吧");
				}else {
					requestJob(tourGuide,tourGuide.getTgid(),tour.getCreate_id(),tourGuide.getStatus(),tourGuide.getTigsid());
				}
			}

		}else if (v == tv_comment) {//评价
			CommentListActivity.launch(this, tourGuide.getTour().getCreate_id());
		}else if (v == tv_creater_approve) {

		}else if(v == tv_phone){//拨打电话
			// ACTION_CALL dials at once rather than opening the dialer, so the app needs call
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+noticeInfo.getTarget_info().getPhone()));
			startActivity(intent);
		}else if (v == tv_pass) {
			// Ignoring asks for confirmation first; on OK it pushes Notice_Red with the notice id,
			// and onEventRunEnd closes the screen if that succeeds.
			noticeDialog("忽略将无法再次查看该通知",new DialogOKListener() {
				@Override
				public void ok() {
					pushEvent(TEventCode.Notice_Red, noticeInfo.getNid());
				}
			});
		}else if(v == tv_ok){//确认，关闭该页面
			// Gives the same result as a successful ignore but sends no event.
			setResult(Activity.RESULT_OK);
			finish();
		}else if (v == layout_travel_agency) {
			// Picks the profile screen by the other party's role flag: 4 opens the agency screen
			// for this job, 2 or below opens the guide screen, and 3 opens nothing.
			if (noticeInfo.getTarget_info().getRole_flag() == 4) {
				TravelAgencyActivity.luanch(this, tourGuide);
			}else if (noticeInfo.getTarget_info().getRole_flag() <= 2) {
				GuiderActivity.luanch(this, noticeInfo.getTarget_info(),false);
			}
			
		}else if (v == tv_tour_journey) {
			// Checks both getPhoto and getPhotos. The photo list is copied into a new ArrayList,
			// and the viewer starts at index 0.
			if (!TextUtils.isEmpty(tour.getPhoto()) && tour.getPhotos().size() > 0) {
				DownLoadBigPhotoActivity.launch(this, new ArrayList<String>(tour.getPhotos()), 0,"tour_photo");
			}else {
				mToastManager.show("暂无行程表");
			}
		}
	}

}
