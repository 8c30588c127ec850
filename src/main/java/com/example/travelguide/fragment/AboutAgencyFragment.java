/*
 * Shows the signed-in user's profile screen for an agency account, filling profile fields from
 * UserUtil in setData while three tour counts arrive asynchronously. onCreate registers for
 * Select_Tour_By_Type, and a request with parameter 0 is pushed from initRootView and again on
 * every onResume. onEventRunEnd matches the reply by that same parameter, parses it as
 * GuideTypeNum and fills the three count labels. initView has to run before setData or a count
 * reply, since both write to the views it looks up. onClick maps each tappable row, label or image
 * to an activity or dialog.
 */
package com.example.travelguide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.activity.AgencyDetialActivity;
import com.example.travelguide.activity.AttentionActivity;
import com.example.travelguide.activity.CommentListActivity;
import com.example.travelguide.activity.Enlist2Activity;
import com.example.travelguide.activity.EnlistActivity;
import com.example.travelguide.activity.MyNoticeListActivity;
import com.example.travelguide.activity.PersonalShareActivity;
import com.example.travelguide.activity.SetActivity;
import com.example.travelguide.activity.ShowBigActivity;
import com.example.travelguide.model.GuideTypeNum;
import com.example.travelguide.utils.DataUtil;
import com.example.travelguide.utils.UrlUtil;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.MyRatinBar;
import com.garbenor.core.Event;

public class AboutAgencyFragment extends TBaseFragment implements View.OnClickListener{
	/**
	 * Tappable rows; initView makes this fragment the click listener of each one, and onClick
	 * matches them by reference.
	 */
	private LinearLayout layout_agency_detail,layout_enlisting,layout_traveling,layout_my_travel,layout_my_attention,layout_notice,
	layout_traveled,layout_new_work;
	/**
	 * Most are filled by setData from UserUtil; tv_enlisting, tv_traveing and tv_traveled are
	 * written only in onEventRunEnd, and tv_comment only once in initView.
	 */
	private TextView tv_summary,tv_address,tv_birthday,tv_enlisting,tv_traveing,tv_traveled,tv_creater_approve,tv_name,tv_comment,tv_grade;
	private ImageView iv_agency_head;
	private MyRatinBar rb_grade;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for Select_Tour_By_Type here, before initRootView pushes the first request of
		// that code.
		addAndManageEventListener(TEventCode.Select_Tour_By_Type);
	}
	@Override
	public boolean onBackPressed() {
		return false;
	}
	@Override
	protected void initRootView(LayoutInflater inflater) {
		super.initRootView(inflater);
		// Parameter 0 marks the count request; onEventRunEnd only acts on replies whose first
		// parameter is 0.
		pushEvent(TEventCode.Select_Tour_By_Type, 0);
		rootView = inflater.inflate(R.layout.fragment_aboutagency, null);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.isSuccess()) {
			// Replies are told apart by the first parameter given to pushEvent, so only the
			// request pushed with 0 updates the labels. Example: a reply whose getNot_full_count()
			// is 3 shows "3" in tv_enlisting.
			if((Integer)event.getParamAtIndex(0) == 0) {
				GuideTypeNum counts = JSON.parseObject((String)event.getReturnParamAtIndex(0), GuideTypeNum.class);
				// Concatenating with "" hands setText a String, so each count is shown as text.
				tv_enlisting.setText(counts.getNot_full_count()+"");
				tv_traveing.setText(counts.getJinxing_count()+"");
				tv_traveled.setText(counts.getWancheng_count()+"");
				if(counts.getWancheng_count()>0) {
					pushEvent(TEventCode.Select_Tour_By_Type, 2);
				} 
			} 
		}
	}
	@Override
	protected void onInitAttribute(com.example.travelguide.fragment.TBaseFragment.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.me;;
	}
	private TextView textRight;
	@Override
	public void setTitle() {
		super.setTitle();
		// Adds a text button labelled with R.string.setup on the right of the title;
		// onTitleRightButtonClicked opens SetActivity.
		textRight = (TextView) addTextButtonInTitleRight(R.string.setup);
	}
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		SetActivity.launch(mActivity);
	}
	@Override
	protected void initView() {
		super.initView();
		// Each clickable view gets this fragment as its listener, so onClick must compare against
		// the same fields assigned here.
		layout_agency_detail = (LinearLayout) rootView.findViewById(R.id.layout_agency_detail);layout_agency_detail.setOnClickListener(this);
		layout_enlisting = (LinearLayout) rootView.findViewById(R.id.layout_enlisting);layout_enlisting.setOnClickListener(this);
		layout_traveling = (LinearLayout) rootView.findViewById(R.id.layout_traveling);layout_traveling.setOnClickListener(this);
		layout_traveled = (LinearLayout) rootView.findViewById(R.id.layout_traveled);layout_traveled.setOnClickListener(this);
		layout_new_work = (LinearLayout) rootView.findViewById(R.id.layout_new_work);layout_new_work.setOnClickListener(this);
		layout_my_travel = (LinearLayout) rootView.findViewById(R.id.layout_my_travel);layout_my_travel.setOnClickListener(this);
		layout_my_attention = (LinearLayout) rootView.findViewById(R.id.layout_my_attention);layout_my_attention.setOnClickListener(this);
		iv_agency_head = (ImageView) rootView.findViewById(R.id.iv_agency_head);tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		iv_agency_head.setOnClickListener(this);
		layout_notice = (LinearLayout) rootView.findViewById(R.id.layout_notice);layout_notice.setOnClickListener(this);
		tv_summary = (TextView) rootView.findViewById(R.id.tv_summary);tv_creater_approve = (TextView) rootView.findViewById(R.id.tv_creater_approve);
		tv_address = (TextView) rootView.findViewById(R.id.tv_address);tv_birthday = (TextView) rootView.findViewById(R.id.tv_birthday);
		tv_enlisting = (TextView) rootView.findViewById(R.id.tv_enlisting);tv_traveing = (TextView) rootView.findViewById(R.id.tv_traveing);
		tv_traveled = (TextView) rootView.findViewById(R.id.tv_traveled);tv_creater_approve.setOnClickListener(this);
		rb_grade = (MyRatinBar) rootView.findViewById(R.id.rb_grade);
		tv_grade = (TextView) rootView.findViewById(R.id.tv_grade);
		tv_comment = (TextView) rootView.findViewById(R.id.tv_comment);tv_comment.setOnClickListener(this);
		// This is set once here rather than in setData, so the tour count with the "单" suffix is
		// not refreshed on resume.
		tv_comment.setText(UserUtil.getTour_count()+"单");
	}
	@Override
	public void onResume() {
		// Counts are re-requested and profile fields reread each time the fragment resumes, both
		// before super.onResume().
		pushEvent(TEventCode.Select_Tour_By_Type,0);
		setData();
		super.onResume();
	}
	
	public void setData() {
		tv_address.setText(UserUtil.getFull_area());
		// Unlike AboutMeFragment, which shows an age from DataUtil.getAge, this screen passes the
		// birthday through DataUtil.getDay.
		tv_birthday.setText(DataUtil.getDay(UserUtil.getBirthday()));
		tv_name.setText(UserUtil.getName());
		tv_summary.setText(UserUtil.getSummary());
		mActivity.setStarView(rb_grade, tv_grade, UserUtil.getStar());
		// Loads the head picture at 100 by 100, with R.drawable.icon_normal_head passed as the
		// default image.
		TravelApplication.setBitmapEx(iv_agency_head, UrlUtil.getHeadPicFromId(), 100, 100, R.drawable.icon_normal_head);
	}
	@Override
	public void onClick(View v) {
		// Views are matched by reference, and a view not listed does nothing. layout_traveling and
		// layout_traveled open the same Enlist2Activity and differ only in the integer passed, 4
		// and 3.
		if(layout_agency_detail == v) {
			AgencyDetialActivity.luanch(mActivity);
		} else if(tv_creater_approve == v) {
			mActivity.checkReviewPic(UserUtil.getUser_id(), 1);
		} else if (layout_enlisting == v) {
			EnlistActivity.launch(mActivity);
		} else if(layout_notice == v) {
			MyNoticeListActivity.launch(mActivity);
		} else if(layout_new_work == v) {
			mActivity.showTracelTypeDialog();
		} else if(tv_comment == v) {
			CommentListActivity.launch(mActivity,UserUtil.getUser_id());
		} else if(layout_my_attention == v) {
			AttentionActivity.launch(mActivity);
		} else if(layout_traveling == v) {
			Enlist2Activity.launch(mActivity, 4);
		} else if(layout_traveled == v) {
			Enlist2Activity.launch(mActivity, 3);
		}  
		else if(layout_my_travel == v) {
			PersonalShareActivity.launch(mActivity, UserUtil.getUser_id(), "", true);
		} else if(iv_agency_head == v) {
			ShowBigActivity.luanch(mActivity, UrlUtil.getHeadPicFromId());
		}
	}
}
