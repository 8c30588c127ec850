/*
 * Shows one guide's profile, including photo, type, area, age, rating and six prices, and lets the
 * viewer follow or unfollow them, call them, send a job and open related screens. It can be opened
 * in two ways: with a full Guider object, which is shown at once, or with a name and rid, in which
 * case a SELECT_DY event loads the guide and initData fills the views when the result arrives.
 * Follow state comes from a Check_Attention event pushed on create, and the title button pushes
 * Attention or Delete_Attention depending on the current flag. Every click handler waits until
 * guider has been set.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.clander.CalendarBaseActivity;
import com.example.travelguide.model.Guider;
import com.example.travelguide.model.MyCalendar;
import com.example.travelguide.utils.DataUtil;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.MyRatinBar;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * 导游界面
 * 
 */
public class GuiderActivity extends CalendarBaseActivity implements
		View.OnClickListener {
	/**
	 * Null until it arrives from the intent or from SELECT_DY, and onClick does nothing while it
	 * is null.
	 */
	private Guider guider;
	private TextView tv_guider_name, tv_guider_age, tv_guider_sex;
	private TextView tv_guider_area, tv_guider_type, tv_guider_summary;
	public TextView tv_grade, tv_guider_review, tv_comment;
	private ImageView iv_personal_head;
	private ArrayList<MyCalendar> myCalendars;
	private MyRatinBar rb_grade;
	private LinearLayout layout_my_travel, layout_dy, layout_ld,
			layout_work_can_do;
	private TextView tv_send_job;
	private boolean cansend;
	/**
	 * Each price appears as a pair: the plain view shows the number, and its matching "1" view
	 * shows the no-price text when the price is 0.
	 */
	private TextView tv_country_national_guide, tv_country_all_guide,
			tv_country_local_guide, tv_out_country_national_guide,
			tv_out_country_all_guide, tv_out_country_local_guide;
	private TextView tv_country_national_guide1, tv_country_all_guide1,
			tv_country_local_guide1, tv_out_country_national_guide1,
			tv_out_country_all_guide1, tv_out_country_local_guide1;
	private TextView tv_call_phone;
	/**
	 * Mirrors the follow state reported by events and decides which event the title button pushes.
	 */
	private boolean attention;
	private TextView rightButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// With a guider already passed in, the data is shown immediately; otherwise the guide is
		// fetched by rid, and the follow check runs in both cases.
		if (guider != null) {
			pushEvent(TEventCode.Check_Attention, guider.getRid());
			initData();
		} else {
			pushEvent(TEventCode.SELECT_DY, 1, 0, null, rid);
			pushEvent(TEventCode.Check_Attention, rid);
		}
		rightButton = (TextView) addTextButtonInTitleRight(R.string.attention);
	}

	@Override
	protected void setRid() {
		// Without a rid extra, which is the case when launched with a Guider object, the rid falls
		// back to the guider's, so guider must already be read from the intent.
		rid = getIntent().getLongExtra("rid", 0);
		if (rid == 0) {
			rid = guider.getRid();
		}
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The flag is not changed here; it flips only when the matching result event arrives in
		// onEventRunEnd.
		if (attention) {
			pushEvent(TEventCode.Delete_Attention, rid);
		} else {
			pushEvent(TEventCode.Attention, rid);
		}
	}

	@Override
	protected void setOnItemCilck(GridView gridView) {

	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.item_calendar_month,
				null);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Only the first guide in the result is used, and an empty list leaves the views unfilled.
		if (event.getEventCode() == TEventCode.SELECT_DY && event.isSuccess()) {
			@SuppressWarnings("unchecked")
			List<Guider> guiders = (List<Guider>) event.getReturnParamAtIndex(0);
			if (!guiders.isEmpty()) {
				guider = guiders.get(0);
				initData();
			}
		}else if (event.getEventCode() == TEventCode.Delete_Attention) {
			// The button label and the flag are switched together so that the next click pushes
			// the opposite event.
			attention = false;
			rightButton.setText(R.string.attention);
		}else if (event.getEventCode() == TEventCode.Attention) {
			attention = true;
			rightButton.setText(R.string.cancel_attention);
		}else if (event.getEventCode() == TEventCode.Check_Attention) {
			// The server answer is a string, and Boolean.parseBoolean gives true only for "true"
			// in any case; anything else, including null, counts as not followed.
			attention = Boolean.parseBoolean((String) event.getReturnParamAtIndex(0));
			if(attention){
				rightButton.setText(R.string.cancel_attention);
			}else if(!attention){
				rightButton.setText(R.string.attention);
			}
		}
	}

	private void initView() {
		iv_personal_head = (ImageView) findViewById(R.id.iv_personal_head);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_guider_type = (TextView) findViewById(R.id.tv_guider_type);
		tv_guider_name = (TextView) findViewById(R.id.tv_guider_name);
		tv_guider_review = (TextView) findViewById(R.id.tv_guider_review);
		tv_guider_review.setOnClickListener(this);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		tv_guider_area = (TextView) findViewById(R.id.tv_guider_area);
		tv_guider_age = (TextView) findViewById(R.id.tv_guider_age);
		tv_guider_summary = (TextView) findViewById(R.id.tv_guider_summary);
		tv_guider_sex = (TextView) findViewById(R.id.tv_guider_sex);
		tv_send_job = (TextView) findViewById(R.id.tv_send_job);
		tv_send_job.setOnClickListener(this);
		tv_call_phone = (TextView) findViewById(R.id.tv_call_phone);
		tv_call_phone.setOnClickListener(this);
		// Sending a job and calling are offered only to users with role flag 4, which is the
		// agency role assigned at registration; every other role has both views hidden.
		if (UserUtil.getRole_flag() != 4) {
			tv_send_job.setVisibility(View.GONE);
			tv_call_phone.setVisibility(View.GONE);
		}
		rb_grade = (MyRatinBar) findViewById(R.id.rb_grade);
		layout_my_travel = (LinearLayout) findViewById(R.id.layout_my_travel);
		layout_my_travel.setOnClickListener(this);
		layout_dy = (LinearLayout) findViewById(R.id.layout_dy);
		layout_ld = (LinearLayout) findViewById(R.id.layout_ld);

		tv_country_national_guide = (TextView) findViewById(R.id.tv_country_national_guide);
		tv_country_all_guide = (TextView) findViewById(R.id.tv_country_all_guide);
		tv_country_local_guide = (TextView) findViewById(R.id.tv_country_local_guide);
		tv_out_country_national_guide = (TextView) findViewById(R.id.tv_out_country_national_guide);
		tv_out_country_all_guide = (TextView) findViewById(R.id.tv_out_country_all_guide);
		tv_out_country_local_guide = (TextView) findViewById(R.id.tv_out_country_local_guide);

		tv_country_national_guide1 = (TextView) findViewById(R.id.tv_country_national_guide1);
		tv_country_all_guide1 = (TextView) findViewById(R.id.tv_country_all_guide1);
		tv_country_local_guide1 = (TextView) findViewById(R.id.tv_country_local_guide1);
		tv_out_country_national_guide1 = (TextView) findViewById(R.id.tv_out_country_national_guide1);
		tv_out_country_all_guide1 = (TextView) findViewById(R.id.tv_out_country_all_guide1);
		tv_out_country_local_guide1 = (TextView) findViewById(R.id.tv_out_country_local_guide1);
		layout_work_can_do = (LinearLayout) findViewById(R.id.layout_work_can_do);
		layout_work_can_do.setOnClickListener(this);
	}

	private void initData() {
		TravelApplication.setBitmapFromHead(iv_personal_head,
				guider.getHead());
		// Shows the tour count followed by a unit suffix.
		tv_comment.setText(guider.getTour_count() + "单");
		String type = "";
		// Role flags 1 and 2 each map to a type label; any other value leaves the type empty.
		switch (guider.getRole_flag()) {
		case 1:
			type = getString(R.string.guider);
			break;
		case 2:
			type = getString(R.string.guider2);
			break;
		default:
			break;
		}
		tv_guider_type.setText(type);
		tv_guider_name.setText(guider.getName());
		String area = "地址不详";
		// An area of 0 means unknown and keeps the default text; any other id is resolved by
		// getAddressFromId.
		if (guider.getArea() != 0) {
			area = getAddressFromId(guider.getArea());
		}
		tv_guider_area.setText(area);
		tv_guider_age.setText(DataUtil.getAge(guider.getBirthday()) + "岁");
		// Sex 1 shows the man label, and any other value shows the woman label.
		tv_guider_sex.setText((1 == guider.getSex()) ? R.string.man
				: R.string.woman);
		setStarView(rb_grade, tv_grade, guider.getStar());
		tv_guider_summary.setText(guider.getSummary());
		// Role 1 hides layout_ld.
		if (guider.getRole_flag() == 1) {
			layout_ld.setVisibility(View.GONE);
		}
		setPrice(guider);
	}

	/**
	 * Fills the three domestic and three international price pairs from the guider's fields.
	 */
	private void setPrice(Guider guider) {
		setPrice(tv_country_national_guide, tv_country_national_guide1,
				guider.getInternal_qp_price());
		setPrice(tv_country_national_guide, tv_country_national_guide1,
				guider.getInternal_qp_price());
		setPrice(tv_country_all_guide, tv_country_all_guide1,
				guider.getInternal_zc_price());
		setPrice(tv_country_local_guide, tv_country_local_guide1,
				guider.getInternal_dj_price());
		setPrice(tv_out_country_national_guide,
				tv_out_country_national_guide1,
				guider.getInternational_qp_price());
		setPrice(tv_out_country_all_guide, tv_out_country_all_guide1,
				guider.getInternational_zc_price());
		setPrice(tv_out_country_local_guide, tv_out_country_local_guide1,
				guider.getInternational_dj_price());
	}

	/**
	 * A nonzero price is shown as a number, so 300 becomes "300"; a zero price hides the number
	 * view and puts the no-price text in the companion view.
	 */
	private void setPrice(TextView tv, TextView tv1, int price) {
		if (price != 0) {
			tv.setText(price + "");
		} else {
			tv1.setText("暂无定价");
			tv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		// Null when the screen was opened with the name-and-rid launcher, and in that case the
		// title falls back to the name extra.
		guider = (Guider) getIntent().getSerializableExtra("guider");
		cansend = getIntent().getBooleanExtra("cansend", false);
		attribute.mAddBackButton = true;
		if (guider != null) {
			attribute.mTitleText = guider.getName();
		} else {
			attribute.mTitleText = getIntent().getStringExtra("name");
		}
	}

	/**
	 * Opens the screen with a complete Guider object, so it needs no fetch.
	 */
	public static void luanch(Activity mActivity, Guider guider, boolean cansend) {
		Intent intent = new Intent(mActivity, GuiderActivity.class);
		intent.putExtra("guider", guider);
		intent.putExtra("cansend", cansend);
		mActivity.startActivity(intent);
	}

	/**
	 * Opens the screen by rid; the name is used only as the title until SELECT_DY returns.
	 */
	public static void luanch(Activity mActivity, String name, long rid,
			boolean cansend) {
		Intent intent = new Intent(mActivity, GuiderActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("rid", rid);
		intent.putExtra("cansend", cansend);
		mActivity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (guider != null) {
			if (v == tv_send_job) {
				SendJobActivity.launch(this, guider);
			} else if (tv_call_phone == v) {
				// ACTION_CALL dials straight away without showing the dialer, which on Android
				// requires the CALL_PHONE permission.
				Intent intent = new Intent(android.content.Intent.ACTION_CALL,
						Uri.parse("tel:" + guider.getPhone()));// 去电
				startActivity(intent);
			}else if(tv_comment == v){
				checkCommnet(guider.getRid());
			}else if(tv_guider_review == v){
				// Opens the guide's review pictures using the guide's rid and review value.
				checkReviewPic(guider.getRid(),guider.getReview());
			}else if(layout_work_can_do == v){
				// Opens the guide's tour routes.
				TourRouteActivity.luanch(this, guider.getRid());
			}else if(layout_my_travel == v){
				// Opens the guide's personal shares, passing false as the last argument.
				PersonalShareActivity.launch(this, guider.getRid(), guider.getName(),false);
			}
		}
	}
}
