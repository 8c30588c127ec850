/*
 * Edits a list of guide requirements for a tour passed in the launching intent and returns the
 * edited list when the OK text is tapped. The list starts from the tour's existing requirements,
 * or opens a type choice to add a first one when there are none. Each row's fields open pickers or
 * input dialogs that write straight into that row's object and then refresh the adapter. The OK
 * tap puts the adapter's whole list in the result under "tourGuideBase" with RESULT_OK, for the
 * caller that started this activity with request code 112.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.TourData;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.TypeUtil;
import com.example.travelguide.view.MyPopDialog;
import com.garbenor.core.BaseActivity;

import java.util.ArrayList;

public class GudierWantActivity extends TBaseActivity implements CommonBaseAdapter.CommonBaseAdaperInterface, AdapterView.OnItemClickListener {
	
	private CommonBaseAdapter mCommonBaseAdapter;
	private ListView lv;
	private TextView tv_guider_want_ok;
	/**
	 * Tour being edited; its start and end times bound every row's times.
	 */
	private TourData tourData;
	/**
	 * Entry created by the most recent type choice; the title "add" button checks it before
	 * allowing another entry.
	 */
	private TourGuideBase tourGuideBase;
	/**
	 * Guide category from the intent; it picks which type names are offered and offsets the stored
	 * type codes.
	 */
	private int type;
	private ArrayList<TourGuideBase> tourGuideBases;
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.guider_want;
	}
	
	/**
	 * Starts the editor for a result with request code 112; the tour goes in as a serializable
	 * extra.
	 */
	public static void luanch(Activity activity,TourData tourData,int type){
		Intent data = new Intent(activity, GudierWantActivity.class);
		data.putExtra("tourData", tourData);
		data.putExtra("type", type);
		activity.startActivityForResult(data, 112);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCommonBaseAdapter = new CommonBaseAdapter();
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		initView();
		
		type = getIntent().getIntExtra("type", 0);
		tourData = (TourData) getIntent().getSerializableExtra("tourData");
		if (tourData.getTour_guide() != null && tourData.getTour_guide().size() > 0) {
			// A copy of the tour's list is shown, so edits to rows touch the same objects but
			// adding or removing rows leaves the tour's list unchanged.
			tourGuideBases = new ArrayList<TourGuideBase>(tourData.getTour_guide());
			mCommonBaseAdapter.replaceAll(tourGuideBases);
		}else {
			addTouGuideBase();
		}
		
		addTextButtonInTitleRight(R.string.add);
	}
	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(mCommonBaseAdapter);
		tv_guider_want_ok = (TextView) findViewById(R.id.tv_guider_want_ok);
		tv_guider_want_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The cast requires the adapter's list to be an ArrayList so it can go in the
				// intent as a serializable extra.
				intent.putExtra("tourGuideBase", (ArrayList<TourGuideBase>)mCommonBaseAdapter.getAllItem());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	
	}
	
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The activity-level tourGuideBase is the entry last made by a type choice. While it is
		// still listed, it needs its areas and money before another is added; else the toast shows.
		if(tourGuideBase == null || !mCommonBaseAdapter.getAllItem().contains(tourGuideBase)){
			addTouGuideBase();
		}else if(tourGuideBase!=null && tourGuideBase.getStart_area()!=0 
				 && tourGuideBase.getEnd_area()!=0 && tourGuideBase.getMoney()!=0){
			addTouGuideBase();
		}else {
			mToastManager.show("请完善资料");
		}
	}

	/**
	 * A new entry exists only after the user picks a type, and it takes the tour's start and end
	 * as its own.
	 */
	private void addTouGuideBase() {
		stringsTypeChoose(TypeUtil.getAllGuiderType(type),new StringChooseListener() {
			public void choose(String str, int wichtItem) {
				tourGuideBase = new TourGuideBase(tourData.getStart_time(),tourData.getEnd_time());
				// Type codes run in blocks of three per category: with type 1 and the third choice
				// (index 2), the code is 2 + 1 + 1 * 3 = 6.
				tourGuideBase.setTour_guide_type(wichtItem+1+type*3);
				mCommonBaseAdapter.addItem(tourGuideBase);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.item_guider_want, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		return convertView == null;
	}

	
	/**
	 * Row holder whose own tourGuideBase is the item it last showed, so its dialogs edit whatever
	 * item is bound to it at that moment.
	 */
	public class MyViewHolder extends ViewHolder implements android.view.View.OnClickListener{

		private final TextView tv_guider_type;
		private final TextView tv_start_time;
		private final TextView tv_end_time;
		private final TextView tv_money;
		private final TextView tv_start_area;
		private final TextView tv_end_area;
		private final TextView tv_need_number;
		private final TextView tv_work_year;
		private final TextView tv_sex;
		private TourGuideBase tourGuideBase;
		private TextView iv_cancel;
		
		public MyViewHolder(View view) {
			super(view);
			iv_cancel = (TextView) view.findViewById(R.id.iv_cancel);
			iv_cancel.setOnClickListener(this);
			tv_guider_type = (TextView) view.findViewById(R.id.tv_guider_type);
			tv_guider_type.setOnClickListener(this);
			tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
			tv_start_time.setOnClickListener(this);
			tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
			tv_end_time.setOnClickListener(this);
			tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_money.setOnClickListener(this);
			tv_start_area = (TextView) view.findViewById(R.id.tv_start_area);
			tv_start_area.setOnClickListener(this);
			tv_end_area = (TextView) view.findViewById(R.id.tv_end_area);
			tv_end_area.setOnClickListener(this);
			tv_need_number = (TextView) view.findViewById(R.id.tv_need_number);
			tv_need_number.setOnClickListener(this);
			tv_work_year = (TextView) view.findViewById(R.id.tv_work_year);
			tv_work_year.setOnClickListener(this);
			tv_sex = (TextView) view.findViewById(R.id.tv_sex);
			tv_sex.setOnClickListener(this);
		}

		@Override
		public void updateView(Object object, int position) {
			tourGuideBase = (TourGuideBase) object;
			// A type code of 0 leaves the previous text in place.
			if (tourGuideBase.getTour_guide_type()!=0) {
				TypeUtil.setGuiderType(tv_guider_type, tourGuideBase.getTour_guide_type());
			}
			// The second argument selects which half-day form is shown, 1 for the start and 2 for
			// the end.
			tv_start_time.setText(DateFormatUtil.getHalfDayFromLong(tourGuideBase.getStart_time(), 1));
			tv_end_time.setText(DateFormatUtil.getHalfDayFromLong(tourGuideBase.getEnd_time(), 2));
			tv_start_area.setText(getAddressFromId(tourGuideBase.getStart_area()));
			tv_end_area.setText(getAddressFromId(tourGuideBase.getEnd_area()));
			tv_need_number.setText(tourGuideBase.getNeed_guide()+"人");
			if (tourGuideBase.getWork_year()!=0) {
				tv_work_year.setText(""+tourGuideBase.getWork_year());
			}else {
				tv_work_year.setText("不限");
			}
			if (tourGuideBase.getSex()!=0) {
				// A sex value of 1 shows the man label and any other non-zero value shows the
				// woman label.
				tv_sex.setText(tourGuideBase.getSex()==1?getString(R.string.man):getString(R.string.woman));
			}else {
				tv_sex.setText("不限");
			}
			if (tourGuideBase.getMoney()!=0) {
				// Money is shown per day, and a value of 0 clears the field.
				tv_money.setText(tourGuideBase.getMoney()+"元/天");
			}else {
				tv_money.setText("");
			}
		}

		@Override
		public void onClick(View v) {
			if (v == iv_cancel) {
				mCommonBaseAdapter.removeItem(tourGuideBase);
				return;
			}
			// Taps on the type are ignored, so a row's type stays fixed once chosen.
			if (tv_guider_type == v) {
				return;
			}
			if (tv_sex == v) {
				chooseSex();
				return;
			}
			if (tv_work_year == v) {
				setWorkYear();
				return;
			}
			if (tv_start_time == v) {
				setStartTime();
				return;
			}
			if (tv_end_time == v) {
				setEndTime();
				return;
			}
			if (tv_money == v) {
				getMoney(new InputListener() {
					@Override
					public void getInput(String str) {
						// The dialog text is parsed as an int, and a non-integer string makes
						// parseInt throw.
						tourGuideBase.setMoney(Integer.parseInt(str));
						mCommonBaseAdapter.notifyDataSetChanged();
					}
				});
				return;
			}
			if (tv_start_area == v) {
				getAddress(new AddressListener() {
					@Override
					public void getAddress(View view, String country, String province, String city, String area, long addressId) {
						tourGuideBase.setStart_area(addressId);
						mCommonBaseAdapter.notifyDataSetChanged();
					}
				});
				return;
			}
			if (tv_end_area == v) {
				getAddress(new AddressListener() {
					@Override
					public void getAddress(View view, String country, String province, String city, String area, long addressId) {
						tourGuideBase.setEnd_area(addressId);
						mCommonBaseAdapter.notifyDataSetChanged();
					}
				});
				return;
			}
			if (tv_need_number == v) {
				setNeedGuide();
				return;
			}
		}

		public void chooseSex() {
			MyPopDialog myPopDialog = new MyPopDialog(GudierWantActivity.this);
			// The buttons are numbered 1 to 3 and each stores its number modulo 3, so man gives 1,
			// woman gives 2 and unlimited gives 0, which updateView shows as unlimited.
			int[] stids = new int[]{R.string.man,R.string.woman,R.string.unlimited};
			for (int i = 0; i < stids.length; i++) {
				// This local shadows the activity's type field and only holds the button number.
				final int type = i+1;
				myPopDialog.addButton(stids[i], new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tourGuideBase.setSex(type%3);
						mCommonBaseAdapter.notifyDataSetChanged();
					}
				});
			}
		}
		private void setWorkYear() {
			// The work-year dialog starts empty, while the guide-count dialog starts with the
			// current count.
			GudierWantActivity.this.getNumber("请输入年限", "", true, new InputListener() {
				@Override
				public void getInput(String str) {
					tourGuideBase.setWork_year(Integer.parseInt(str));
					mCommonBaseAdapter.notifyDataSetChanged();
				}
			});
			
		}
		private void setNeedGuide() {
			GudierWantActivity.this.getNumber("请输入人数", ""+tourGuideBase.getNeed_guide(), true, new InputListener() {
				@Override
				public void getInput(String str) {
					tourGuideBase.setNeed_guide(Integer.parseInt(str));
					mCommonBaseAdapter.notifyDataSetChanged();
				}
			});
			
		}
		private void setEndTime() {
			GudierWantActivity.this.getEndTime(new OnTimeSelectListener() {
				@Override
				public void timeSelect(View view, int year, int month,
						int day_of_month, int day_of_week, int half,
						boolean isToday, long time) {
					// An end time is kept only if it is no later than the tour's end and strictly
					// after this row's start; otherwise a toast appears and nothing changes.
					if (time>tourData.getEnd_time()||time<=tourGuideBase.getStart_time()) {
						mToastManager.show("请选择正确时间");
						return;
					}
					tourGuideBase.setEnd_time(time);
					mCommonBaseAdapter.notifyDataSetChanged();
				}
			});
			
		}
		private void setStartTime() {
			GudierWantActivity.this.getStartTime(new OnTimeSelectListener() {
				@Override
				public void timeSelect(View view, int year, int month,
						int day_of_month, int day_of_week, int half,
						boolean isToday, long time) {
					// A start time is kept only if it is no earlier than the tour's start and
					// strictly before this row's end, so a row's start always stays before its
					// end.
					if (time<tourData.getStart_time()||time>=tourGuideBase.getEnd_time()) {
						mToastManager.show("请选择正确时间");
						return;
					}
					tourGuideBase.setStart_time(time);
					mCommonBaseAdapter.notifyDataSetChanged();
				}
			});
			
		}
		
	}
}
