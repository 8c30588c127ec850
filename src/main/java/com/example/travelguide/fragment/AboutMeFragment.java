/*
 * Shows the signed-in user's guide profile, filling profile fields from UserUtil in setData while
 * tour counts and the current in-progress tour arrive asynchronously through Select_Guide_By_Type
 * events. initRootView registers for that code and pushes a request with parameter 0, and onResume
 * and a successful return with request code 37 push it again. onEventRunEnd fills the three count
 * labels from the parameter-0 reply. When getJinxing_count() is positive it chains a parameter-4
 * request, whose reply fills ingTourDatas and tv_work_doing. onClick reads ingTourDatas for the
 * in-progress row and maps the other rows to activities.
 */
package com.example.travelguide.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.example.travelguide.activity.AttentionActivity;
import com.example.travelguide.activity.CommentListActivity;
import com.example.travelguide.activity.JobActivity;
import com.example.travelguide.activity.MyNoticeListActivity;
import com.example.travelguide.activity.MyPayActivity;
import com.example.travelguide.activity.OrderEnlistActivity;
import com.example.travelguide.activity.PersonalDetialActivity;
import com.example.travelguide.activity.PersonalShareActivity;
import com.example.travelguide.activity.SetActivity;
import com.example.travelguide.activity.ShowBigActivity;
import com.example.travelguide.activity.TourRouteActivity;
import com.example.travelguide.clander.CalendarActivity;
import com.example.travelguide.model.GuideTypeNum;
import com.example.travelguide.model.TourData2;
import com.example.travelguide.notice.TravelNoticfy;
import com.example.travelguide.utils.DataUtil;
import com.example.travelguide.utils.UrlUtil;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.MyRatinBar;
import com.garbenor.core.Event;

import java.util.List;

public class AboutMeFragment extends TBaseFragment implements View.OnClickListener {
	/**
	 * Holds the parameter-4 reply. It is null until that reply arrives and is reset to null when
	 * the counts show nothing in progress; onClick reads its first entry for the in-progress row.
	 */
	private List<TourData2> ingTourDatas;
	private LinearLayout layout_personal_detail, layout_my_work_plan,
			layout_work_can_do, layout_my_travel, layout_notice,
			layout_request, layout_order, layout_end, layout_my_attention,
			layout_work_doing, layout_my_pay;
	/**
	 * tv_requset, tv_order, tv_end and tv_work_doing are written only by onEventRunEnd, and
	 * tv_comment only once in initView; the rest come from setData.
	 */
	private TextView tv_address, tv_requset, tv_order, tv_end, tv_work_doing,
			tv_creater_approve, tv_name, tv_summary, tv_sex, tv_birthday,
			tv_comment, tv_grade;
	/**
	 * iv_red_point is shown or hidden from TravelNoticfy.NoticeNum in initView.
	 */
	private ImageView iv_personal_head, iv_red_point;
	private MyRatinBar rb_grade;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.isSuccess()) {
			// Branches on the first parameter passed to pushEvent: 0 is the count summary and 4
			// the in-progress list, and any other value is ignored.
			if ((Integer) event.getParamAtIndex(0) == 0) {
				GuideTypeNum counts = JSON.parseObject(
						(String) event.getReturnParamAtIndex(0),
						GuideTypeNum.class);
				// Concatenating with "" hands setText a String, so each count is shown as text.
				tv_requset.setText(counts.getShenqing_count() + "");
				tv_order.setText(counts.getTongyi_count() + "");
				tv_end.setText(counts.getWancheng_count() + "");
				// The in-progress tour list is requested only when the summary reports at least
				// one tour in progress. Until that list arrives, ingTourDatas stays null; with none
				// in progress it is cleared along with the label.
				if (counts.getJinxing_count() > 0) {
					pushEvent(TEventCode.Select_Guide_By_Type, 4);
				} else {
					ingTourDatas = null;
					tv_work_doing.setText("");
				}
			} else if ((Integer) event.getParamAtIndex(0) == 4) {
				// Example: a reply with two tours stores both, but only the first entry's tour
				// name is shown here and later opened from onClick.
				ingTourDatas = JSON.parseArray(
						(String) event.getReturnParamAtIndex(0),
						TourData2.class);
				tv_work_doing.setText(ingTourDatas.get(0).getTour_guide()
						.getTour().getTour_name());
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	protected void initRootView(LayoutInflater inflater) {
		super.initRootView(inflater);
		// Registration comes before the first push here, whereas AboutAgencyFragment registers in
		// onCreate.
		addAndManageEventListener(TEventCode.Select_Guide_By_Type);
		pushEvent(TEventCode.Select_Guide_By_Type, 0);
		rootView = inflater.inflate(R.layout.fragment_aboutme, null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onInitAttribute(BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.me;
		;
	}

	@Override
	protected void initView() {
		super.initView();
		layout_personal_detail = (LinearLayout) rootView
				.findViewById(R.id.layout_personal_detail);
		layout_personal_detail.setOnClickListener(this);
		layout_my_work_plan = (LinearLayout) rootView
				.findViewById(R.id.layout_my_work_plan);
		layout_my_work_plan.setOnClickListener(this);
		layout_work_can_do = (LinearLayout) rootView
				.findViewById(R.id.layout_work_can_do);
		layout_work_can_do.setOnClickListener(this);
		layout_my_travel = (LinearLayout) rootView
				.findViewById(R.id.layout_my_travel);
		layout_my_travel.setOnClickListener(this);
		layout_my_pay = (LinearLayout) rootView.findViewById(R.id.layout_my_pay);
		layout_my_pay.setOnClickListener(this);
		
		layout_notice = (LinearLayout) rootView
				.findViewById(R.id.layout_notice);
		layout_notice.setOnClickListener(this);
		layout_request = (LinearLayout) rootView
				.findViewById(R.id.layout_request);
		layout_request.setOnClickListener(this);
		layout_order = (LinearLayout) rootView.findViewById(R.id.layout_order);
		layout_order.setOnClickListener(this);
		layout_end = (LinearLayout) rootView.findViewById(R.id.layout_end);
		layout_end.setOnClickListener(this);
		layout_work_doing = (LinearLayout) rootView
				.findViewById(R.id.layout_work_doing);
		layout_work_doing.setOnClickListener(this);
		layout_my_attention = (LinearLayout) rootView
				.findViewById(R.id.layout_my_attention);
		layout_my_attention.setOnClickListener(this);
		tv_address = (TextView) rootView.findViewById(R.id.tv_address);
		tv_requset = (TextView) rootView.findViewById(R.id.tv_requset);
		tv_order = (TextView) rootView.findViewById(R.id.tv_order);
		tv_end = (TextView) rootView.findViewById(R.id.tv_end);
		tv_work_doing = (TextView) rootView.findViewById(R.id.tv_work_doing);
		tv_creater_approve = (TextView) rootView
				.findViewById(R.id.tv_creater_approve);
		tv_creater_approve.setOnClickListener(this);
		iv_personal_head = (ImageView) rootView
				.findViewById(R.id.iv_personal_head);
		iv_red_point = (ImageView) rootView.findViewById(R.id.iv_red_point);
		// The red point reflects NoticeNum only when the view is built; onResume does not check it
		// again.
		if (TravelNoticfy.NoticeNum == 0) {
			iv_red_point.setVisibility(View.GONE);
		} else
			iv_red_point.setVisibility(View.VISIBLE);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_sex = (TextView) rootView.findViewById(R.id.tv_sex);
		tv_summary = (TextView) rootView.findViewById(R.id.tv_summary);
		iv_personal_head.setOnClickListener(this);
		rb_grade = (MyRatinBar) rootView.findViewById(R.id.rb_grade);
		tv_grade = (TextView) rootView.findViewById(R.id.tv_grade);
		tv_birthday = (TextView) rootView.findViewById(R.id.tv_birthday);
		tv_comment = (TextView) rootView.findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		// Set once, so the count with the "单" suffix is not updated by setData on resume.
		tv_comment.setText(UserUtil.getTour_count() + "单");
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
	public void onResume() {
		// Profile fields are reread and counts re-requested each time the fragment resumes; a
		// positive getJinxing_count() in the reply chains the parameter-4 request again.
		setData();
		pushEvent(TEventCode.Select_Guide_By_Type, 0);
		super.onResume();
	}

	public void setData() {
		tv_address.setText(getShortAddressFromId(UserUtil.getArea()));
		tv_name.setText(UserUtil.getName());
		tv_summary.setText(UserUtil.getSummary());
		// Only a sex value of 1 selects R.string.man; any other value, including 0, shows
		// R.string.woman.
		tv_sex.setText(1 == UserUtil.getSex() ? getString(R.string.man)
				: getString(R.string.woman));
		mActivity.setStarView(rb_grade, tv_grade, UserUtil.getStar());
		// The number from DataUtil.getAge gets the "岁" suffix appended.
		tv_birthday.setText(DataUtil.getAge(UserUtil.getBirthday()) + "岁");
		TravelApplication.setBitmapEx(iv_personal_head,
				UrlUtil.getHeadPicFromId(), 100, 100,
				R.drawable.icon_normal_head);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 37 together with RESULT_OK re-requests the counts; any other result
		// leaves the labels as they are.
		if (requestCode == 37
				&& resultCode == Activity.RESULT_OK) {
			pushEvent(TEventCode.Select_Guide_By_Type, 0);
		}

	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference, and a view not listed does nothing.
		if (layout_personal_detail == v) {
			PersonalDetialActivity.luanch(mActivity);
		} else if (layout_work_can_do == v) {
			TourRouteActivity.luanch(mActivity, true);
		} else if (layout_my_work_plan == v) {
			CalendarActivity.luanch(mActivity);
		} else if (layout_request == v) {
			// The request and order rows pass this fragment to launchFouResult, while the end row
			// uses launch with mActivity, so only the first two are started for a result.
			OrderEnlistActivity.launchFouResult(this,
					OrderEnlistActivity.REQUEST);
		} else if (tv_creater_approve == v) {
			mActivity.checkReviewPic(UserUtil.getUser_id(), 1);
		} else if (tv_comment == v) {
			CommentListActivity.launch(mActivity, UserUtil.getUser_id());
		} else if (layout_order == v) {
			OrderEnlistActivity.launchFouResult(this, OrderEnlistActivity.ORDER);
		} else if (layout_end == v) {
			OrderEnlistActivity.launch(mActivity, OrderEnlistActivity.END);
		} else if (layout_notice == v) {
			MyNoticeListActivity.launch(mActivity);
		} else if (layout_my_attention == v) {
			AttentionActivity.launch(mActivity);
		} else if (layout_work_doing == v) {
			// Covers a tap before the parameter-4 reply has arrived, or after the counts showed
			// nothing in progress, by showing a toast instead of opening JobActivity.
			if (ingTourDatas == null || ingTourDatas.size() == 0) {
				mToastManager.show(mActivity.getString(R.string.nodoingwork));
				return;
			}
			// Passes the first in-progress tour's getTgid() and tour name, plus 4, to JobActivity.
			JobActivity.luanchForResult(mActivity,
					ingTourDatas.get(0).getTour_guide().getTgid(),
					ingTourDatas.get(0).getTour_guide().getTour()
							.getTour_name(), 4);
		} else if (layout_my_pay == v) {
			MyPayActivity.launch(mActivity);
		} else if (layout_my_travel == v) {
			PersonalShareActivity.launch(mActivity, UserUtil.getUser_id(), "",
					true);
		} else if (iv_personal_head == v) {
			// Opens the same head picture URL that setData loads into iv_personal_head.
			ShowBigActivity.luanch(mActivity, UrlUtil.getHeadPicFromId());
		}
	}
}
