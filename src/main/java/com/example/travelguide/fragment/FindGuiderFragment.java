/*
 * Shows a pageable list of guiders loaded through SELECT_DY events, with a slide-down condition
 * panel for filtering and sorting them. The Filter objects in filterSelects are built once in
 * onCreate, edited in place by pickers from the hosting activity, shown through simpleAdapter, and
 * sent whole with every refresh and bottom-load event. A refresh resets pageCount to 0 and
 * replaces the list. A bottom load raises pageCount and appends. The page total from the last
 * successful refresh decides whether further bottom loads stay enabled. initView must run before
 * the panel opens or a condition is picked, because it creates simpleAdapter.
 */
package com.example.travelguide.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.activity.GuiderActivity;
import com.example.travelguide.activity.TBaseActivity;
import com.example.travelguide.activity.TravelMainActivity;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.SimpleAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.Filter;
import com.example.travelguide.model.Guider;
import com.example.travelguide.model.Select;
import com.example.travelguide.utils.AnimationUtil;
import com.example.travelguide.utils.DataUtil;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.TypeUtil;
import com.example.travelguide.view.MyPopDialog;
import com.example.travelguide.view.MyRatinBar;
import com.garbenor.core.Event;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the panel's header and buttons, and as CommonBaseAdaperInterface, so
 * mCommonBaseAdapter builds its rows through createItemView, createItemHolder and
 * checkeCreateNewView below.
 */
public class FindGuiderFragment extends BottomLoadFragment implements View.OnClickListener, CommonBaseAdapter.CommonBaseAdaperInterface {

	/**
	 * Holds the guiders on screen; refresh replaces its contents and bottom load appends to them.
	 */
	public CommonBaseAdapter<Guider> mCommonBaseAdapter = new CommonBaseAdapter<Guider>();

	private LinearLayout layout_filter;
	private TextView tv_guider_filter;
	private ImageView iv_guider_filter;
	private View tv_reset;
	private TextView tv_filter_ok;
	private TextView tv_guider_ranking;
	private ListView lv_selset_condition;
	private View v_selset_condition;
	/**
	 * 0 while the condition panel is closed, otherwise the type whose panel is open; this class
	 * only ever opens type 2.
	 */
	private int listType;
	/**
	 * Header text and arrow of the panel opened last, set back to their closed style when a
	 * different type opens.
	 */
	private TextView tv_before;
	private ImageView iv_before;

	private ArrayList<Select> filterSelects;
	private ArrayList<Select> rankingSelects;

	private SimpleAdapter simpleAdapter;
	private MyPopDialog myPopDialog;

	/**
	 * Ranking label last chosen or reset; it is copied to tv_guider_ranking only when the user
	 * confirms.
	 */
	private String rankingType;
	
	/**
	 * Rows asked for per request.
	 */
	private int pageSize = 10;
    /**
     * Zero-based index of the page last requested.
     */
    private int pageCount;
    /**
     * Page total reported by the last successful refresh.
     */
    private int maxPageSize;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for SELECT_DY so the refresh and bottom-load results below reach this
		// fragment.
		addAndManageEventListener(TEventCode.SELECT_DY);

		// The guard keeps the conditions already entered if onCreate runs again on the same
		// instance.
		if (filterSelects == null) {

			filterSelects = new ArrayList<Select>();
			filterSelects
					.add(new Filter(Filter.NAME, "导游名字：", 3, "", ""));
			filterSelects
					.add(new Filter(Filter.TYPE, "类        型：", 3, "", ""));
			filterSelects.add(new Filter(Filter.START_AREA, "出发城市：",
					3, "", ""));
			filterSelects.add(new Filter(Filter.END_AREA, "到达城市：",
					3, "", ""));
			filterSelects.add(new Filter(Filter.START_TIME, "开始时间：",
					3, "", ""));
			filterSelects.add(new Filter(Filter.END_TIME, "结束时间：",
					3, "", ""));
			// Ranking starts with content "star" and its label, the same default the reset button
			// restores.
			filterSelects.add(new Filter(Filter.RANKING, "排序方式：",
					3, "star", "综合排序"));
		}
	}

	@Override
	public void setTitle() {
		super.setTitle();
		addTextButtonInTitleRight(R.string.post_your_want);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The title's right button only opens the activity's travel type dialog.
		mActivity.showTracelTypeDialog();
	}

	@Override
	public boolean onBackPressed() {
		// Back first closes an open condition panel, since setList with the open type toggles it
		// shut, and reports the press as handled; otherwise it returns false.
		if (listType == 2) {
			setList(tv_guider_filter, iv_guider_filter, 2);
			return true;
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void initRootView(LayoutInflater inflater) {
		super.initRootView(inflater);
		// Inflates the fragment layout and replaces whatever rootView the superclass set.
		rootView = inflater.inflate(R.layout.fragment_find_guider, null);
	}

	@Override
	protected void onInitAttribute(TBaseFragment.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mTitleTextStringId = R.string.find_guider;
	}

	@Override
	protected void initView() {
		super.initView();

		tv_guider_ranking = (TextView) rootView
				.findViewById(R.id.tv_guider_ranking);
		tv_guider_filter = (TextView) rootView
				.findViewById(R.id.tv_guider_filter);
		tv_filter_ok = (TextView) rootView.findViewById(R.id.tv_filter_ok);
		iv_guider_filter = (ImageView) rootView
				.findViewById(R.id.iv_guider_filter);
		layout_filter = (LinearLayout) rootView
				.findViewById(R.id.layout_filter);
		layout_filter.setOnClickListener(this);
		tv_filter_ok.setOnClickListener(this);
		tv_reset = rootView.findViewById(R.id.tv_reset);
		tv_reset.setOnClickListener(this);
		lv_selset_condition = (ListView) rootView
				.findViewById(R.id.lv_selset_condition);
		v_selset_condition = rootView
				.findViewById(R.id.v_selset_condition);

		mListView.setAdapter(mCommonBaseAdapter);
		mListView.setOnItemClickListener(this);
		// Bottom loading is enabled before any result arrives; each later result resets it from
		// the page total.
		mListView.hasMoreLoad(true);
		lv_selset_condition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view, int position,
					long id) {
				// The panel rows are the Filter objects of filterSelects, so the cast holds and
				// every edit below changes the conditions that get sent.
				final Filter filter = (Filter) parent.getItemAtPosition(position);

				if (filter.getName().equals(Filter.TYPE)) {
					setGriderType(filter);
				} else if (filter.getName().equals(Filter.END_AREA)
						|| filter.getName().equals(Filter.START_AREA)) {
					mActivity.getAddress(new TBaseActivity.AddressListener() {

						@Override
						public void getAddress(View v, String country,
								String province, String city, String area,
								long citycode) {
							// The city code becomes the request value, while the shortened address
							// text is only for display.
							filter.setContent(citycode+"");
							filter.setShowContent(mActivity.getShortStringAddress(country, province, city, area));
							simpleAdapter.notifyDataSetChanged();
						}
					});
				} else if (filter.getName().equals(Filter.START_TIME)
						|| filter.getName().equals(Filter.END_TIME)) {
					setDate(filter);
				} else if (filter.getName().equals(Filter.NAME)) {
					setName(filter);
				} else if (filter.getName().equals(Filter.RANKING)) {
					setRanking(filter);
				}
			}

		});
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);

		// Starts empty; it is filled with filterSelects only when the panel opens with type 2.
		simpleAdapter = new SimpleAdapter(mActivity, new ArrayList<Select>());
		lv_selset_condition.setAdapter(simpleAdapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// The type check means only Guider rows open the detail screen.
		if (parent.getItemAtPosition(position) instanceof Guider) {
			GuiderActivity.luanch(mActivity,
					(Guider) parent.getItemAtPosition(position), true);
		}
	}

	/**
	 * Picks the start or end time picker by the filter's name and stores the chosen time as a
	 * string for the request. The label comes from getHalfDayFromLong with 1 for the start and 2
	 * for the end.
	 */
	private void setDate(final Filter filter) {
		if (filter.getName().equals(Filter.START_TIME)) {
			mActivity.getStartTime(new TBaseActivity.OnTimeSelectListener() {
				
				@Override
				public void timeSelect(View v, int year, int month,
						int day, int day_of_week, int half, boolean afterToday,
						long time) {
					filter.setContent(time+"");
					filter.setShowContent(DateFormatUtil
							.getHalfDayFromLong(time, 1));
					simpleAdapter.notifyDataSetChanged();
				}
			});
		} else {
			mActivity.getEndTime(new TBaseActivity.OnTimeSelectListener() {
				
				@Override
				public void timeSelect(View v, int year, int month,
						int day, int day_of_week, int half, boolean afterToday,
						long time) {
					filter.setContent(time+"");
					filter.setShowContent(DateFormatUtil
							.getHalfDayFromLong(time, 2));
					simpleAdapter.notifyDataSetChanged();
				}
			});
		}

	}

	/**
	 * Maps the chosen index to a sort field and to the order type shared by all filters: 0 gives
	 * "star"/"0", 1 gives "money"/"asc", 2 gives "money"/"0", and 3 gives "credit"/"0". For
	 * example, choose 1 and 2 both sort by money and differ only in the order. Any other index
	 * updates the label but leaves the field and order as they were.
	 */
	private void setRanking(final Filter filter) {
		mActivity.getRanking(new TBaseActivity.RankingChooseListener() {
			
			@Override
			public void rankingChoose(int choose, String rankingResult) {
				
				filter.setShowContent(rankingResult);
				switch (choose) {
				case 0:
					filter.setContent("star");
					// setOrderType is static, so the order is shared by every Filter; tv_reset
					// sets it back to this "0".
					Filter.setOrderType("0");
					break;
				case 1:
					filter.setContent("money");
					Filter.setOrderType("asc");
					break;
				case 2:
					filter.setContent("money");
					Filter.setOrderType("0");
					break;
				case 3:
					filter.setContent("credit");
					Filter.setOrderType("0");
					break;
				}
				// Saved so the confirm button can show the label in the ranking header.
				rankingType = rankingResult;
				simpleAdapter.notifyDataSetChanged();
			
			}
		});
	}

	private void setName(final Filter filter) {
		// The text typed by the user is used unchanged as both the request value and the shown
		// label.
		mActivity.getText("请输入导游名字", "", 20, new TBaseActivity.InputListener() {
			
			@Override
			public void getInput(String result) {
				filter.setShowContent(result);
				filter.setContent(result);
				simpleAdapter.notifyDataSetChanged();
			}
			
		});
		
	}

	/**
	 * Stores the picked type's numeric index as the request value and its text as the label, then
	 * redraws the panel.
	 */
	private void setSelsetResult(final Filter filter, ArrayList<String> strings) {
	mActivity.chooseGuideType(new	TBaseActivity.GuideTypeChooseListener() {
		
		@Override
		public void guideTypeChoose(int choose, String typeResult) {
			filter.setContent(choose+"");
			filter.setShowContent(typeResult);
			simpleAdapter.notifyDataSetChanged();
			
		}
	});
	}

	private void setGriderType(final Filter filter) {
		ArrayList<String> strings = TypeUtil.getAllGuiderType();
		setSelsetResult(filter, strings);
		
	}

	/**
	 * Reads an asset file line by line into one string, which drops the line breaks. On
	 * IOException it prints the trace and returns whatever was read, which is empty if the file
	 * could not be opened.
	 */
	public static String getJson(Context context, String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		try {

			AssetManager assetManager = context.getAssets();

			BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));

			String line;

			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();

		}

		return stringBuilder.toString();

	}

	@Override
	public void onClick(View v) {
		// The filter header toggles the panel through setList.
		if (v == layout_filter) {

			setList(tv_guider_filter, iv_guider_filter, 2);

		} else if (v == tv_reset) {
			// Reset clears every condition except the ranking, which goes back to the same "star"
			// / 综合排序 default set up in onCreate, with the order and label of that choice.
			for (int i = 0; i < filterSelects.size(); i++) {
				if (filterSelects.get(i).getName().equals(Filter.RANKING)) {
					((Filter) filterSelects.get(i)).setContent("star");
					((Filter) filterSelects.get(i)).setShowContent("综合排序");
					Filter.setOrderType("0");
					rankingType = "综合排序";
				}
				else {
				((Filter) filterSelects.get(i)).setContent("");
				((Filter) filterSelects.get(i)).setShowContent("");
				}
			}
			simpleAdapter.notifyDataSetChanged();
		} else if (v == tv_filter_ok) {
			// Confirming shows the chosen ranking label, toggles the panel through setList, and
			// refreshes from page 0 with every condition.
			tv_guider_ranking.setText(rankingType);
			setList(tv_guider_filter, iv_guider_filter, 2);

		// The assignment inside the call resets pageCount and sends 0 in the same step.
		pushEventRefresh(TEventCode.SELECT_DY, pageSize, pageCount = 0,
                filterSelects);
		// The progress dialog shown here is dismissed in onRefreshEventEnd.
		mActivity.showXProgressDialog();
		}
	}

	/**
	 * Opens the condition panel for the given type, or closes it when that type is already shown.
	 */
	private void setList(TextView tv, ImageView iv, int type) {

		if (listType == type) {

			// Closing fades out the dim view, pushes the list up, brings back the tab host,
			// restores the header's closed style and sets listType to 0.
			v_selset_condition.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(mActivity,
					R.anim.alpha_out);
			v_selset_condition.setAnimation(anim);

			lv_selset_condition.setVisibility(View.GONE);
			TranslateAnimation translateAnimation = AnimationUtil.push_up;
			// push_up is a static field of AnimationUtil, so the duration set here stays on that
			// shared object.
			translateAnimation.setDuration(500);
			lv_selset_condition.startAnimation(translateAnimation);

			((TravelMainActivity) mActivity).showTabHost();

			tv.setTextColor(getResources().getColor(R.color.black));
			iv.setImageResource(R.drawable.arrow_filtrate_down);
			listType = 0;
		} else {

			((TravelMainActivity) mActivity).hideTabHost();
			// Loads the same Filter objects into the panel, so values edited earlier appear again.
			if (type == 2) {
				simpleAdapter.replaceAll(filterSelects);
			}

			tv.setTextColor(getResources().getColor(R.color.title_color));
			iv.setImageResource(R.drawable.arrow_filtrate_up);
			// If another type was open, its header goes back to the closed style before tv_before
			// is replaced.
			if (listType != 0) {
				tv_before.setTextColor(getResources().getColor(R.color.black));
				iv_before
						.setImageResource(R.drawable.arrow_filtrate_down);
			}

			tv_before = tv;
			iv_before = iv;
			v_selset_condition.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(mActivity,
					R.anim.alpha_in);
			v_selset_condition.setAnimation(anim);

			lv_selset_condition.setVisibility(View.VISIBLE);
			TranslateAnimation translateAnimation = AnimationUtil.push_down;
			translateAnimation.setDuration(500);
			lv_selset_condition.startAnimation(translateAnimation);

			listType = type;
		}

	}

	

	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		// Asks for the next page; after a refresh at page 0, the first bottom load requests page
		// 1.
		pushEventLoad(TEventCode.SELECT_DY,pageSize, ++pageCount,
               filterSelects); 
	}

	@Override
    protected void onBottomLoadEventEnd(Event event) {
         super.onBottomLoadEventEnd(event);
         // Index 0 of the returned values holds the page of guiders, which is appended to the
         // list.
         List<Guider> guiders = (List<Guider>) event.getReturnParamAtIndex(0);
         if (guiders != null) {
              mCommonBaseAdapter.addAll(guiders);
         }
         // A null result means the page was not delivered, so the counter is stepped back and the
         // next bottom load asks for the same page again.
         if (guiders == null) {
              --pageCount;
              }
         // Parameter 1 is the page index that was requested. More loading stays enabled only while
         // it is below maxPageSize - 1; with maxPageSize 3, pages 0 and 1 keep it on and page 2
         // turns it off.
         int pageIndex = (Integer) event.getParamAtIndex(1);
         mListView.hasMoreLoad(pageIndex < maxPageSize - 1);
    }

	@Override
	public void onStartRun(PulldownableListView listView) {
		super.onStartRun(listView);

		// Pull-down restarts from page 0 with the current conditions.
		pushEventRefresh(TEventCode.SELECT_DY,pageSize, pageCount = 0,
                filterSelects); 

	}

	@Override
	protected void onRefreshEventEnd(Event event) {
		// Dismissed before the success check, so the dialog shown on confirm also closes when the
		// request fails.
		mActivity.dismissXProgressDialog();
		super.onRefreshEventEnd(event);
		if (event.getEventCode() == TEventCode.SELECT_DY) {
			if (event.isSuccess()) {
				List<Guider> guiders = (List<Guider>) event
						.getReturnParamAtIndex(0);
				mCommonBaseAdapter.replaceAll(guiders);
				// Index 1 of the returned values holds the page total that later bottom loads are
				// checked against.
				maxPageSize = (Integer) event.getReturnParamAtIndex(1);
				int pageIndex =  (Integer) event.getParamAtIndex(1);
				mListView.hasMoreLoad(pageIndex < maxPageSize - 1);
			}
		}
	}

	/**
	 * Binds one Guider to a row of item_guider.
	 */
	public class MyViewHolder extends ViewHolder {
		public ImageView iv_guider_head;
		private MyRatinBar rb_grade;
		private TextView tv_grade;
		public TextView tv_guider_type;
		public TextView tv_guider_name;
		public TextView tv_guider_review;
		public TextView tv_guider_area;
		public TextView tv_guider_age;
		public TextView tv_guider_sex;

		private final TextView tv_money;
		private final TextView tv_yuan;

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
			tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_yuan = (TextView) view.findViewById(R.id.tv_yuan);
		}

		@Override
		public void updateView(Object data, int index) {
			Guider guider = (Guider) data;
			String type = "";
			// Role flag 1 and 2 select the two guider labels; any other value leaves the type text
			// empty.
			switch (guider.getRole_flag()) {
			case 1:
				type = getString(R.string.guider);
				break;
			case 2:
				type = getString(R.string.guider2);
				break;
			}
			tv_guider_type.setText(type);
			tv_guider_name.setText(guider.getName());
			mActivity.setReview(tv_guider_review, guider.getArea());
			String area = "地址不详";
			// An area of 0 keeps the default unknown-address text; any other value is resolved
			// through getAddressFromId.
			if (guider.getArea() != 0) {
				area = getAddressFromId(guider.getArea());
			}
			tv_guider_area.setText(area);
			tv_guider_age.setText(DataUtil.getAge(guider.getBirthday()) + "岁");
			// Sex 1 shows man and every other value shows woman.
			tv_guider_sex.setText(1 == guider.getSex() ? R.string.man
					: R.string.woman);
			TravelApplication.setBitmapFromHead(iv_guider_head,
					guider.getHead());
			mActivity.setStarView(rb_grade, tv_grade, guider.getStar());
			// A money value of 0 counts as not set, so the amount is cleared and the not-set text
			// is shown.
			if (guider.getMoney() != 0) {
				tv_money.setText(guider.getMoney() + "");
				tv_yuan.setText(R.string.yuan_day);
			} else {
				tv_money.setText("");
				tv_yuan.setText(R.string.not_set_money);
			}

		}

	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(mActivity).inflate(R.layout.item_guider,
				null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View view) {
		// Returns true only when there is no view, so any non-null row view passed in is treated
		// as reusable.
		return view == null;
	}

}
