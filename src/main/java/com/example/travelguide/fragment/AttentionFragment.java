/*
 * Shows a list of followed guides and agencies, where each row carries a follow toggle button, and
 * opens a guide or agency page when a row is tapped. The list can be handed over with
 * setAttentions before or after the views exist: setData fills the adapter only once both are
 * present, and initView calls it again. The fragment also builds the adapter's rows through
 * CommonBaseAdaperInterface. A row's button pushes Delete_Attention or Attention with its
 * Attention object. onEventRunEnd listens for both codes from onCreate on; on success it flips
 * that object's flag and refreshes the adapter so the button is redrawn.
 */
package com.example.travelguide.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.activity.GuiderActivity;
import com.example.travelguide.activity.TravelAgencyActivity;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.Attention;
import com.example.travelguide.model.Guider;
import com.example.travelguide.utils.DataUtil;
import com.example.travelguide.view.MyRatinBar;
import com.garbenor.core.Event;

import java.util.ArrayList;

public class AttentionFragment extends TBaseFragment
		implements CommonBaseAdapter.CommonBaseAdaperInterface, AdapterView.OnItemClickListener {

	private ListView lv;
	private CommonBaseAdapter mCommonBaseAdapter;
	/**
	 * Null until setAttentions is called; onEventRunEnd checks event objects against this list and
	 * changes its elements in place.
	 */
	private ArrayList<Attention> attentions;
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<Attention> getAttentions() {
		return attentions;
	}

	/**
	 * Safe to call before initView: setData then does nothing, and initView repeats it once the
	 * adapter exists.
	 */
	public void setAttentions(ArrayList<Attention> attentions) {
		this.attentions = attentions;
		setData();
	}

	@Override
	public boolean onBackPressed() {

		return false;
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Only this list's rows send their Attention object as the second parameter (a profile
		// sends the rid alone); flipping its flag in place and notifying the adapter redraws the button.
		if (attentions == null || !attentions.contains(event.getParamAtIndex(1))) {
			return;
		}
		// Flag 1 is the state that updateView draws as the title_color follow button; a successful
		// Attention sets 0, the orange cancel button.
		if (event.getEventCode() == TEventCode.Delete_Attention && event.isSuccess()) {
			Attention attention = (Attention) event.getParamAtIndex(1);
			attention.setAtttention_type(1);
			mCommonBaseAdapter.notifyDataSetChanged();
			
		} else if (event.getEventCode() == TEventCode.Attention&&event.isSuccess()) {
			Attention attention = (Attention) event.getParamAtIndex(1);
			attention.setAtttention_type(0);
			mCommonBaseAdapter.notifyDataSetChanged();
		} 
	}

	@Override
	protected void initRootView(LayoutInflater inflater) {
		super.initRootView(inflater);
		rootView = inflater.inflate(R.layout.fragment_attention, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rows push these two codes, so registering them here lets their results reach
		// onEventRunEnd.
		addAndManageEventListener(TEventCode.Delete_Attention);
		addAndManageEventListener(TEventCode.Attention);
	}

	@Override
	protected void onInitAttribute(TBaseFragment.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = false;
	}

	@Override
	protected void initView() {
		super.initView();
		lv = (ListView) rootView.findViewById(R.id.lv);
		mCommonBaseAdapter = new CommonBaseAdapter<Attention>();
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		lv.setAdapter(mCommonBaseAdapter);
		lv.setOnItemClickListener(this);
		// Covers a list that arrived through setAttentions before the adapter was created.
		setData();
	}

	public void setData() {
		// The adapter is null before initView and the list is null before setAttentions, so
		// whichever comes second does the fill.
		if (mCommonBaseAdapter != null && attentions != null) {
			mCommonBaseAdapter.replaceAll(attentions);
		}
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(mActivity).inflate(R.layout.item_attention,
				null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {

		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {

		// A new row view is made only when there is none to recycle, so updateView must reset
		// everything a previous row may have set.
		return convertView == null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Attention attention = (Attention) parent.getItemAtPosition(position);
		// Role 4 opens the agency page and any role up to 2 opens the guide page; role 3 or roles
		// above 4 do nothing on tap.
		if (attention.getTarget_info().getRole_flag() == 4) {
			TravelAgencyActivity.luanch(mActivity, attention.getTarget_info()
					.getName(), attention.getTarget_info().getRid());
		} else if(attention.getTarget_info().getRole_flag()<=2){
			GuiderActivity.luanch(mActivity, attention.getTarget_info()
					.getName(), attention.getTarget_info().getRid(), false);
		}
	}

	/**
	 * Keeps the Attention it last bound, so a button click on a recycled row acts on the row now
	 * shown.
	 */
	public class MyViewHolder extends ViewHolder implements View.OnClickListener {
		public ImageView iv_guider_head;
		/** 导游类型 */
		public TextView tv_guider_type;
		private TextView tv_grade;
		/** 导游姓名 */
		public TextView tv_guider_name;
		/** 导游星评 */
		public TextView tv_guider_review;

		/** 导游所在地区 */
		public TextView tv_guider_area;

		/** 年龄 */
		public TextView tv_guider_age;

		/** 导游性别 */
		public TextView tv_guider_sex;
		private MyRatinBar rb_grade;
		private Attention attention;
		private final TextView tv_attention_type;

		public MyViewHolder(View view) {
			super(view);
			iv_guider_head = (ImageView) view.findViewById(R.id.iv_guider_head);
			rb_grade = (MyRatinBar) view.findViewById(R.id.rb_grade);
			tv_grade = (TextView) view.findViewById(R.id.tv_grade);
			tv_guider_type = (TextView) view.findViewById(R.id.tv_guider_type);
			tv_guider_name = (TextView) view.findViewById(R.id.tv_guider_name);
			tv_guider_review = (TextView) view
					.findViewById(R.id.tv_guider_review);
			tv_guider_area = (TextView) view.findViewById(R.id.tv_guider_area);
			tv_guider_age = (TextView) view.findViewById(R.id.tv_guider_age);
			tv_guider_sex = (TextView) view.findViewById(R.id.tv_guider_sex);
			tv_attention_type = (TextView) view.findViewById(R.id.tv_attention_type);
			tv_attention_type.setOnClickListener(this);
		}

		@Override
		public void updateView(Object data, int position) {
			this.attention = (Attention) data;
			Guider guider = attention.getTarget_info();
			String type = "";
			// Roles 1 and 2 get the two guide labels and 4 the agency label; any other role gets
			// an empty string, which clears a recycled row's label.
			switch (guider.getRole_flag()) {
			case 1:
				type = getString(R.string.guider);
				break;
			case 2:
				type = getString(R.string.guider2);
				break;
			case 4:
				type = getString(R.string.agency);
				break;
			default:
				break;
			}
			tv_guider_type.setText(type);
			tv_guider_name.setText(guider.getName());
			mActivity.setReview(tv_guider_review, guider.getArea());
			// Stays as the default when an agency's full area is empty or a guide's area id is 0.
			String area = "地址不详";
			if (attention.getTarget_info().getRole_flag() == 4) {
				if (!TextUtils.isEmpty(attention.getTarget_info()
						.getFull_area())) {
					area = attention.getTarget_info().getFull_area();
				}
			} else {
				if (guider.getArea() != 0) {
					// Guides store the area as a numeric id that is turned into a place name;
					// agencies keep a ready-made string.
					area = getMinAddressFromId(guider.getArea());
				}
			}

			tv_guider_area.setText(area);
			if (attention.getTarget_info().getRole_flag() == 4) {
				tv_guider_age.setVisibility(View.GONE);
				tv_guider_sex.setVisibility(View.GONE);
			} else {
				// Shown again, as a recycled row may have been an agency's.
				tv_guider_age.setVisibility(View.VISIBLE);
				tv_guider_sex.setVisibility(View.VISIBLE);
				// Age is worked out from the birthday and given the years suffix; sex value 1
				// shows man, and any other value shows woman.
				tv_guider_age.setText(DataUtil.getAge(guider.getBirthday())
						+ "岁");
				tv_guider_sex
						.setText(1 == guider.getSex() ? R.string.man
								: R.string.woman);
			}
			TravelApplication.setBitmapFromHead(iv_guider_head,
					guider.getHead());
			mActivity.setStarView(rb_grade, tv_grade, guider.getStar());
			// Flag 0 means currently followed, so the button offers to cancel; any other value
			// offers to follow.
			if (this.attention.getAtttention_type() == 0) {
				this.tv_attention_type.setText("取消关注");
				this.tv_attention_type.setBackgroundColor(getResources().getColor(R.color.orange));
			} else {
				this.tv_attention_type.setText("标为关注");
				this.tv_attention_type.setBackgroundColor(getResources().getColor(R.color.title_color));
			}
		}

		@Override
		public void onClick(View v) {
			if (this.attention.getAtttention_type() == 0) {
				// The Attention goes in as the second parameter, which onEventRunEnd uses to find
				// and update this row.
				pushEvent(TEventCode.Delete_Attention,attention.getAttention_rid(),attention,v);
			} else {
				pushEvent(TEventCode.Attention, this.attention.getAttention_rid(),
						this.attention, v);
			}
		}
	}
}
