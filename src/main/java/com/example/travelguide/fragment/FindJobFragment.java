/*
 * Shows a paged list of tour-guide jobs with a drop-down filter panel whose conditions go out with
 * every list request. A pull-down refresh or the filter's confirm button pushes a Selset_Guide
 * event for page 0 with pageSize and the shared filterSelects list. Scrolling to the bottom pushes
 * the same event for the next page. The event-end callbacks replace or append the adapter's items
 * and decide whether more pages exist. Tapping a filter row opens a chooser on the host activity,
 * whose callback writes the choice into that Filter and redraws the panel; setList toggles the
 * panel and the host's tab bar.
 */
package com.example.travelguide.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.JobActivity;
import com.example.travelguide.activity.TBaseActivity.AddressListener;
import com.example.travelguide.activity.TBaseActivity.GuideTypeChooseListener;
import com.example.travelguide.activity.TBaseActivity.OnTimeSelectListener;
import com.example.travelguide.activity.TBaseActivity.RankingChooseListener;
import com.example.travelguide.activity.TravelMainActivity;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.CommonBaseAdapter.CommonBaseAdaperInterface;
import com.example.travelguide.adapter.SimpleAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.Filter;
import com.example.travelguide.model.Select;
import com.example.travelguide.model.TourGuide;
import com.example.travelguide.utils.AnimationUtil;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.GPSTools;
import com.example.travelguide.utils.TypeUtil;
import com.example.travelguide.view.MyRatinBar;
import com.garbenor.core.Event;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FindJobFragment extends BottomLoadFragment  implements OnClickListener, CommonBaseAdaperInterface{

	/**
	 * Holds the job rows; its item views come from createItemView, createItemHolder and
	 * checkeCreateNewView, since this fragment registers itself as the adapter's interface in
	 * initView.
	 */
	public CommonBaseAdapter<TourGuide> mCommonBaseAdapter = new CommonBaseAdapter<TourGuide>();
	private TextView tv_guider_ranking;
	private TextView tv_guider_filter;
	private ImageView iv_guider_filter;
	private LinearLayout layout_filter;
	private View tv_reset;
	private TextView tv_filter_ok;
	private ListView lv_selset_condition;
	/**
	 * Number of jobs asked for per request, sent with both refresh and bottom-load events.
	 */
	private int pageSize = 10;
	/**
	 * Index of the last page requested: reset to 0 on each refresh and raised by one on each
	 * bottom load.
	 */
	private int pageCount;
	private ArrayList<String> griderTypeStrings;
	private ArrayList<String> rankingTypeStrings;
	/**
	 * Which drop-down panel is open: 0 means none, and 2 is the filter panel, the only type this
	 * class opens.
	 */
	private int listType;
	/**
	 * Ranking label copied onto the ranking header only when the filter is confirmed, not when it
	 * is chosen.
	 */
	private String rankingType;
	private SimpleAdapter simpleAdapter;
	private ArrayList<Select> rankingSelects;
	private ArrayList<Select> filterSelects;
	private TextView tv_before;
	private ImageView iv_before;
	/**
	 * Server-reported page total from the last successful load, used to decide whether bottom
	 * loading stays enabled.
	 */
	private int maxPageSize;
	private TextView textRight;
	private View v_selset_condition;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addAndManageEventListener(TEventCode.Selset_Guide);
		addAndManageEventListener(TEventCode.Select_Notice);
		addAndManageEventListener(TEventCode.Location);
		
		// Built only when still null, so an existing list keeps the values the user already chose;
		// every entry is a Filter, which the casts in onClick rely on.
		if(filterSelects==null){
			filterSelects = new ArrayList<Select>();
			filterSelects.add(new Filter(Filter.TYPE, "类        型：", 3,"",""));
			filterSelects.add(new Filter(Filter.START_AREA, "出发城市：", 3,"",""));
			filterSelects.add(new Filter(Filter.END_AREA, "到达城市：", 3,"",""));
			filterSelects.add(new Filter(Filter.START_TIME, "开始时间：", 3,"",""));
			filterSelects.add(new Filter(Filter.END_TIME, "结束时间：", 3,"",""));
			// Only the ranking row starts with a value: content "star" plus its label, the same
			// pair a reset restores.
			filterSelects.add(new Filter(Filter.RANKING, "排序方式：", 3,"star","综合排序"));
		}
		
	}

	@Override
	public void setTitle() {
		super.setTitle();

		// The right title button shows the current address; it is kept in textRight so location
		// and address callbacks can update it later.
		textRight = (TextView) addTextButtonInTitleRight(R.string.empty);
		if (!TextUtils.isEmpty(GPSTools.addressName))
			textRight.setText(GPSTools.addressName);
	}

	@Override
	protected void onTitleLeftButtonClicked(View v) {
		super.onTitleLeftButtonClicked(v);
		mToastManager.show(getString(R.string.search));
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// The location event's third parameter is shown as the address text; this relies on
		// setTitle having already created textRight.
		if (event.getEventCode() == TEventCode.Location) {// 定位事件
			textRight.setText("" + event.getParamAtIndex(2));
		}
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		getAddress(new AddressListener() {
			@Override
			public void getAddress(View view, String country, String province,
					String city, String district, long cityId) {
				textRight.setText(mActivity.getShortStringAddress(country,
						province, city, district));
			}
		});
	}

	/**
	 * Returns true, consuming the back press, only while the filter panel is open; it closes the
	 * panel instead of leaving the screen.
	 */
	public boolean onBackPressed() {
		boolean flag = false;
		if (listType == 2) {
			setList(tv_guider_filter, iv_guider_filter, 2);
			flag = true;
		}
		return flag;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void initRootView(LayoutInflater inflater) {
		super.initRootView(inflater);
		rootView = inflater.inflate(R.layout.fragment_find_guider, null);
	}
	
	@Override
	protected void onInitAttribute(TBaseFragment.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.find_job;//这里给标题一个id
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
		// Tapping the filter header toggles the panel through onClick and setList.
		layout_filter.setOnClickListener(this);
		
		tv_filter_ok.setOnClickListener(this);
		
		lv_selset_condition = (ListView) rootView.findViewById(R.id.lv_selset_condition);
		v_selset_condition = rootView.findViewById(R.id.v_selset_condition);
		tv_reset = rootView.findViewById(R.id.tv_reset);
		tv_reset.setOnClickListener(this);
		
		mListView.setAdapter(mCommonBaseAdapter);
		mListView.setOnItemClickListener(this);
		
		// Bottom loading starts enabled; each load result then sets it from the page count.
		mListView.hasMoreLoad(true);
		
		lv_selset_condition.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are told apart by Filter name, and each branch opens a chooser whose
				// callback fills the same Filter object, so the change shows once the panel
				// redraws.
				final Filter filter = (Filter) parent.getItemAtPosition(position);
				if(filter.getName().equals(Filter.TYPE)){
					setGriderType(filter);
				}else if(filter.getName().equals(Filter.END_AREA)||filter.getName().equals(Filter.START_AREA)){
					mActivity.getAddress(new AddressListener() {
						@Override
						public void getAddress(View view, String country, String province, String city, String area, long id) {
							// For an area filter the content sent is the chosen area id as text,
							// while the row shows the short address.
							filter.setContent(id+"");
							filter.setShowContent(mActivity.getShortStringAddress(country, province, city, area));
							simpleAdapter.notifyDataSetChanged();
						}
					});
				}else if(filter.getName().equals(Filter.START_TIME)||filter.getName().equals(Filter.END_TIME)){
					setDate(filter);
				}else if(filter.getName().equals(Filter.RANKING)){
					setRanking(filter);
				}
			}
		});

		mCommonBaseAdapter.setOnBaseAdaperInterface(this);

		// Starts empty; setList fills it with filterSelects each time the filter panel opens.
		simpleAdapter = new SimpleAdapter(mActivity,new ArrayList<Select>());
		lv_selset_condition.setAdapter(simpleAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Only TourGuide rows open the job screen, and only if the activity's checkReview returns
		// true.
		if(parent.getItemAtPosition(position) instanceof TourGuide&&mActivity.checkReview()){
			JobActivity.luanch(mActivity, (TourGuide)parent.getItemAtPosition(position));
		}
	}
	
	/**
	 * Stores the picked time as its long value in text form; start times are formatted with mode 1
	 * and end times with mode 2, the same modes the list rows use.
	 */
	private void setDate(final Filter filter){
		if(filter.getName().equals(Filter.START_TIME)){
			mActivity.getStartTime(new OnTimeSelectListener() {
				@Override
				public void timeSelect(View view, int year, int month, int day, int day_of_week, int half, boolean afterToday, long time) {
					filter.setContent(""+time);
					filter.setShowContent(DateFormatUtil.getHalfDayFromLong(time, 1));
					simpleAdapter.notifyDataSetChanged();
				}
			});
		}else{
			mActivity.getEndTime(new OnTimeSelectListener() {
				@Override
				public void timeSelect(View view, int year, int month, int day, int day_of_week, int half, boolean afterToday, long time) {
					filter.setContent(""+time);
					filter.setShowContent(DateFormatUtil.getHalfDayFromLong(time, 2));
					simpleAdapter.notifyDataSetChanged();
				}
			});
		}
		
	}
	
	private void setRanking(final Filter filter){
		mActivity.getRanking(new RankingChooseListener() {
			@Override
			public void rankingChoose(int choose,String guideType) {
				// The chosen label is the content only for unknown choices; cases 0 to 3 overwrite
				// it with the sort key. Choices 1 and 2 both sort by "money" and differ only in
				// order type: "asc" for 1, "0" for 2.
				filter.setContent(guideType);
				filter.setShowContent(guideType);
				switch (choose) {
				case 0:
					filter.setContent("star");
					// The order type is static on Filter, so it applies to all filters; a reset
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
				default:
					break;
				}
				rankingType=guideType;
				simpleAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Content becomes the chosen type index as text, e.g. choice 2 stores "2", and the row shows
	 * the type's label.
	 */
	private void setSelsetResult(final Filter filter,ArrayList<String> guideTypeStrings){
		mActivity.chooseGuideType(new GuideTypeChooseListener() {
			@Override
			public void guideTypeChoose(int choose,String guideType) {
				filter.setContent(choose+"");
				filter.setShowContent(guideType);
				simpleAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void setGriderType(Filter filter) {
		griderTypeStrings = TypeUtil.getAllGuiderType();
		
		setSelsetResult(filter,griderTypeStrings);
	}
	
	/**
	 * Reads a text asset and joins its lines with no line breaks between them; if reading fails,
	 * the error is printed and whatever was read so far is returned, possibly an empty string.
	 */
	public static String getJson(Context context, String filename) { 
	       StringBuilder sb=new StringBuilder();  
	        AssetManager am=null; 
	        try { 
	                am=context.getAssets(); 
	                BufferedReader bf=new BufferedReader(new InputStreamReader(am.open(filename))); 
	                String line=""; 
	                while((line=bf.readLine())!=null){ 
	                        sb.append(line); 
	                } 
	        }catch (IOException e) { 
	                e.printStackTrace(); 
	        } 
	        return sb.toString(); 
	} 

	@Override
	public void onClick(View v) {
		if(v==layout_filter){
			setList(tv_guider_filter, iv_guider_filter, 2);
		}else if(v==tv_reset){
			// Reset puts the ranking row back to "star" with its default label and order type "0",
			// and clears every other filter's content and shown text.
			for (int i = 0; i < filterSelects.size(); i++) {
				if(filterSelects.get(i).getName().equals(Filter.RANKING)){
					((Filter)filterSelects.get(i)).setContent("star");
					((Filter)filterSelects.get(i)).setShowContent("综合排序");
					Filter.setOrderType("0");
					rankingType = "综合排序";
				}else{
					((Filter)filterSelects.get(i)).setContent("");
					((Filter)filterSelects.get(i)).setShowContent("");
				}
			}
			simpleAdapter.notifyDataSetChanged();
		}else if(v==tv_filter_ok){
			// Confirm copies the ranking label to the header, closes the panel (listType is 2
			// here) and refreshes from page 0 with the current filters; the progress dialog it
			// shows is dismissed in onRefreshEventEnd.
			tv_guider_ranking.setText(rankingType);
			setList(tv_guider_filter, iv_guider_filter, 2);
			pushEventRefresh(TEventCode.Selset_Guide,pageSize,pageCount=0,filterSelects);//推送刷新事件
			mActivity.showXProgressDialog();
		}
	}
	
	/**
	 * Works as a toggle: calling it with the type already open closes the panel and shows the tab
	 * bar again. Calling it with any other type hides the tab bar, restyles the old header if a
	 * panel was open, and opens the panel. listType records the result.
	 */
	private void setList(TextView tv,ImageView iv,int type) {
		if(listType==type){
			v_selset_condition.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_out);
			v_selset_condition.setAnimation(animation);
			
			lv_selset_condition.setVisibility(View.GONE);
			// The push animations are shared objects from AnimationUtil, so setting their duration
			// here also changes them for any other user.
			TranslateAnimation push_up = AnimationUtil.push_up;
			push_up.setDuration(500);
			lv_selset_condition.startAnimation(push_up);
			((TravelMainActivity)mActivity).showTabHost();
			tv.setTextColor(getResources().getColor(R.color.black));
			iv.setImageResource(R.drawable.arrow_filtrate_down);
			listType = 0;
		}else{
			((TravelMainActivity)mActivity).hideTabHost();
			if(type==2){
				simpleAdapter.replaceAll(filterSelects);
			}
			tv.setTextColor(getResources().getColor(R.color.title_color));
			iv.setImageResource(R.drawable.arrow_filtrate_up);
			// A different panel was open, so its header, kept in tv_before and iv_before, goes
			// back to the closed style before the new one is recorded.
			if(listType!=0){
				tv_before.setTextColor(getResources().getColor(R.color.black));
				iv_before.setImageResource(R.drawable.arrow_filtrate_down);
			}
			tv_before = tv;
			iv_before = iv;
			v_selset_condition.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_in);
			v_selset_condition.setAnimation(animation);
			
			lv_selset_condition.setVisibility(View.VISIBLE);
			TranslateAnimation push_down = AnimationUtil.push_down;
			push_down.setDuration(500);
			lv_selset_condition.startAnimation(push_down);
			listType = type;
		}
	}

	@Override
	public void onBottomLoad(ScrollBottomLoadListView slv) {
		// The page index goes up before the event is pushed, so the first bottom load asks for
		// page 1 after a refresh has fetched page 0. A failed load steps it back, so the page is
		// asked for again.
		pushEventLoad(TEventCode.Selset_Guide, pageSize,++pageCount,filterSelects);
	}
	
	@Override
	protected void onBottomLoadEventEnd(Event event) {
		super.onBottomLoadEventEnd(event);
		if (!event.isSuccess()) {
			--pageCount;
			return;
		}
		List<TourGuide> guides = (List<TourGuide>) event.getReturnParamAtIndex(0);
		mCommonBaseAdapter.addAll(guides);
		maxPageSize = (Integer) event.getReturnParamAtIndex(1);
		// The page that was requested, read back from the event's parameters; this local shadows
		// the field.
		int pageCount = (Integer) event.getParamAtIndex(1);
		mListView.hasMoreLoad(pageCount < maxPageSize-1);
	}
	
	@Override
	public void onStartRun(PulldownableListView plv) {
		super.onStartRun(plv);
		// Assigning pageCount = 0 inside the call resets paging so later bottom loads continue
		// from page 1.
		pushEventRefresh(TEventCode.Selset_Guide,pageSize,pageCount=0,filterSelects);//推送刷新事件
	}
	
	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		// The dialog is dismissed for every refresh result, but the list is replaced only on a
		// successful Selset_Guide event; on failure the old rows stay.
		mActivity.dismissXProgressDialog();
		if(event.getEventCode() == TEventCode.Selset_Guide&&event.isSuccess()){
			List<TourGuide> guides = (List<TourGuide>) event.getReturnParamAtIndex(0);
			mCommonBaseAdapter.replaceAll(guides);
			maxPageSize = (Integer) event.getReturnParamAtIndex(1);
			int pageCount = (Integer) event.getParamAtIndex(1);
			// Same more-pages rule as bottom loading, e.g. a single-page result (maxPageSize 1)
			// gives 0 < 0 and turns loading off.
			mListView.hasMoreLoad(pageCount < maxPageSize-1);
		}
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(mActivity).inflate(R.layout.item_job, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// A new row view is inflated only when there is none to reuse; a recycled view keeps its
		// holder and is just updated.
		return convertView==null;
	}
	
	public class MyViewHolder extends ViewHolder{
		private final MyRatinBar rb_grade;
		private final TextView tv_job_name;
		private final TextView tv_job_add;
		private final TextView tv_job_time;
		private final TextView tv_job_creater;
		private final TextView tv_grade;
		private final TextView tv_job_money;
		private final TextView tv_tour_type;
		private final TextView tv_guide_type;
		private final TextView tv_yuan;

		public MyViewHolder(View view) {
			super(view);
			rb_grade = (MyRatinBar) view.findViewById(R.id.rb_grade);
			tv_job_name = (TextView) view.findViewById(R.id.tv_job_name);
			tv_job_add = (TextView) view.findViewById(R.id.tv_job_add);
			tv_job_time = (TextView) view.findViewById(R.id.tv_job_time);
			tv_job_creater = (TextView) view.findViewById(R.id.tv_job_creater);
			tv_grade = (TextView) view.findViewById(R.id.tv_grade);
			tv_job_money = (TextView) view.findViewById(R.id.tv_job_money);
			tv_tour_type = (TextView) view.findViewById(R.id.tv_tour_type);
			tv_guide_type = (TextView) view.findViewById(R.id.tv_guide_type);
			tv_yuan = (TextView) view.findViewById(R.id.tv_yuan);
		}
		
		@Override
		public void updateView(Object object, int position) {
			TourGuide tourGuide = (TourGuide) object;
			if(tourGuide.getTour()!=null){
				tv_job_name.setText(tourGuide.getTour().getTour_name());
				// The tour type is shown only for values 1 to 3; any other value leaves
				// tv_tour_type as it was.
				if(tourGuide.getTour().getTour_type()>0&&tourGuide.getTour().getTour_type()<=3)
					TypeUtil.setTourType(tv_tour_type, tourGuide.getTour().getTour_type());
				tv_guide_type.setText(TypeUtil.getShortGuiderType(tourGuide.getTour_guide_type()));
				mActivity.setStarView(rb_grade, tv_grade, tourGuide.getTour().getStar());
				String name = tourGuide.getTour().getName();
				tv_job_creater.setText(name);
			}
			// The guide type picks which area is shown: a multiple of 3, such as 3 or 6, shows the
			// end area, and anything else, such as 1 or 2, shows the start area.
			if(tourGuide.getTour_guide_type()%3==0){
				tv_job_add.setText(mActivity.getShortAddressFromId(tourGuide.getEnd_area()));
			}else{
				tv_job_add.setText(mActivity.getShortAddressFromId(tourGuide.getStart_area()));
			}
			// A money value of 0 counts as unset: the amount is blanked and the not-set label
			// replaces the per-day unit.
			if(tourGuide.getMoney()!=0){
				tv_job_money.setText(""+tourGuide.getMoney());
				tv_yuan.setText(R.string.yuan_day);
			}else{
				tv_job_money.setText("");
				tv_yuan.setText(R.string.not_set_money);
			}
			tv_job_time.setText("带团时间："+DateFormatUtil.getHalfDayFromLong(tourGuide.getStart_time(),1)+"-"+DateFormatUtil.getHalfDayFromLong(tourGuide.getEnd_time(),2));
		}
		
	}
	
}
