/*
 * Lists tours in sections, one per start month, where each section is a header bar adapter
 * followed by an item adapter, all joined in MySectionAdapter. Tours come as a JSON array in the
 * result of Select_Tour_By_Type. Each instance takes only results whose first parameter equals its
 * type, and for types 3 and 4 it first removes guide statuses equal to 0. setAdapetr stores the
 * list and builds sections only once the ListView exists, and initView replays a stored list.
 * Tapping a tour opens AngencyTourActivity with that tour and the type.
 */
package com.example.travelguide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.AngencyTourActivity;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.MySectionAdapter;
import com.example.travelguide.adapter.SectionBarAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.GuideStatus;
import com.example.travelguide.model.TourData;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.TypeUtil;
import com.garbenor.core.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EnlistingFragment extends TBaseFragment implements
		AdapterView.OnItemClickListener,CommonBaseAdapter.CommonBaseAdaperInterface {
	private ListView lv;
	/** 分区adpater */
	private MySectionAdapter sectionAdapter;
    /**
     * Must be set before results arrive, since onEventRunEnd drops any Select_Tour_By_Type result
     * whose first parameter differs from it.
     */
    private int type;
	/** 存储数据 的map*/
	private HashMap<String, List<TourData>> tourDataMap;
	/**
	 * Month keys in the order they are first met in the sorted tours, which is the order the
	 * sections are added.
	 */
	private ArrayList<String> tagsList;
	private List<TourData> tourDatas;
	private int tourposition;
	/** the list handed over before the page was made; initView shows it */
	private ArrayList<TourData> members;

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void setType(int type) {
		this.type = type;
	}
	

	@Override
	protected void initView() {
		// Replays a list given through setAdapetr before the ListView existed.
		lv = (ListView) rootView.findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		if (members != null) {
			setAdapetr(members);
		}
	}

	public void setAdapetr(ArrayList<TourData> members) {
		this.members = members;
		// Before initView, the list is only stored.
		if (lv == null) {
			return;
		}
		// The old adapter is emptied and reattached first, so the list shows nothing stale even
		// when the new data is empty and setAdapter attaches no new adapter.
		if (sectionAdapter != null) {
			sectionAdapter.clear();
			lv.setAdapter(sectionAdapter);
		}
		sectionAdapter = new MySectionAdapter();
		setAdapter(members, sectionAdapter, lv);
	}

	/**
	 * 设置adpater
	 * 
	 * @param tourDatas
	 *            数据
	 * @param adapter
	 *            分区adapter
	 * @param listView
	 *            分区listView
	 */
	private void setAdapter(List<TourData> tourDatas, MySectionAdapter adapter,
			ListView listView) {
		tourDataMap = new HashMap<String, List<TourData>>();
		tagsList = new ArrayList<String>();
		// With an empty list, no sections are built and the ListView keeps whatever adapter it
		// had.
		if (tourDatas.size() > 0) {
			// Sorting first makes each month's tours and the month keys come out in start-time
			// order.
			for (TourData tourData : orderUser(tourDatas)) {
				String month = getMonth(tourData.getStart_time());
				List<TourData> arrayList = tourDataMap.get(month);
				if (arrayList == null) {
					arrayList = new ArrayList<TourData>();
					tourDataMap.put(month, arrayList);
					tagsList.add(month);
				}
				arrayList.add(tourData);
			}
			for (String tag : tagsList) {
				List<TourData> ds = tourDataMap.get(tag);
				SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
				// The header shows the month key, then 共, the count, and 个; for example, three
				// tours in a month give 共3个 after the month.
				sectionBarAdapter.setTitleNameString(tag + " "+ "共" + ds.size() + "个");
				CommonBaseAdapter itemAdapter = new CommonBaseAdapter<TourData>();
				
				itemAdapter.replaceAll(ds);
				// The fragment builds the rows for every section's item adapter.
				itemAdapter.setOnBaseAdaperInterface(this);
				adapter.addSection(sectionBarAdapter);
				adapter.addSection(itemAdapter);
			}
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 获取月份
	 * 
	 * @param time
	 * @return
	 */
	public String getMonth(long time) {
		// Start times are in seconds; because time is a long, the product is computed in long
		// milliseconds without int overflow.
		Date date = new Date(time * 1000);// 时间戳为10位需*1000，时间戳为13位的话不需乘1000

		// yyyy.M gives the year, a dot and the month without a leading zero, formatted in the
		// device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M");
		return sdf.format(date);
	}

	class comparator implements Comparator<TourData> {

		@Override
		public int compare(TourData lhs, TourData rhs) {
			// Compares the start times as decimal strings, so values with the same number of
			// digits sort in numeric order.
			return (lhs.getStart_time() + "")
					.compareTo(rhs.getStart_time() + "");
		}
	}

	/** 给成员排序 */
	protected List<TourData> orderUser(List<TourData> users) {
		// Sorts the given list in place and returns that same list, so a stored members list ends
		// up sorted too.
		Collections.sort(users, new comparator());
		return users;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Section header rows yield other objects, so only tour rows open the tour page.
		if (parent.getItemAtPosition(position) instanceof TourData) {
			tourposition = position;
			AngencyTourActivity.luanch(mActivity,
					(TourData) parent.getItemAtPosition(position), type);
		}
	}

	public class MyViewHolder extends ViewHolder {
		private final TextView tv_tour_enlist;
		/** 旅游类型 */
		private final TextView tv_tour_type;
		/** 旅游名字 */
		private final TextView tv_tour_name;
		public MyViewHolder(View view) {
			super(view);
			tv_tour_enlist = (TextView) view.findViewById(R.id.tv_tour_enlist);
			tv_tour_type = (TextView) view.findViewById(R.id.tv_tour_type);
			tv_tour_name = (TextView) view.findViewById(R.id.tv_tour_name);
		}
		@Override
		public void updateView(Object data, int position) {
			TourData tourData = (TourData)data;
			tv_tour_name.setText(tourData.getTour_name()+"("+ DateFormatUtil.getDayFromLong(tourData.getStart_time(), 1)+")");
			TypeUtil.setTourType(tv_tour_type, tourData.getTour_type());
			List<TourGuideBase> tourGuideBases = tourData.getTour_guide();
			StringBuilder stringBuilder = new StringBuilder();
			// Left unset when there are no guides; because checkeCreateNewView always returns
			// true, every row is freshly inflated and so holds no old text.
			if (tourGuideBases != null && tourGuideBases.size() > 0) {
				for (TourGuideBase tourGuideBase : tourGuideBases) {
					// Each guide adds its type, the needed count, 人 and a comma; for two entries
					// with counts 2 and 1, the final comma is then dropped, leaving the two parts
					// joined by one comma.
					stringBuilder.append((TypeUtil.getGuiderType(tourGuideBase.getTour_guide_type())+tourGuideBase.getNeed_guide()+"人，"));
				}
				stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("，"));
				tv_tour_enlist.setText(stringBuilder.toString());
			}
		}
	}

	

	@Override
	public View createItemView() {
		return LayoutInflater.from(mActivity).inflate(R.layout.item_enlist, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// Rows are never recycled, so MyViewHolder need not reset views it leaves untouched.
		return true;
	}

	@Override
	protected void initRootView(LayoutInflater inflater) {
		super.initRootView(inflater);
		rootView = inflater.inflate(R.layout.fragment_enlisting, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every instance registers for the same code, so the type check in onEventRunEnd separates
		// them.
		addAndManageEventListener(TEventCode.Select_Tour_By_Type);
	}

	@Override
	protected void onInitAttribute(TBaseFragment.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = false;
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Several instances listen for the same event, so each handles only the result whose first
		// parameter matches its own type; a failed request carries a message or nothing, and
		// leaves the list as it was.
		if ((Integer)event.getParamAtIndex(0) == type && event.isSuccess()) {
			tourDatas = JSON.parseArray((String) event
					.getReturnParamAtIndex(0), TourData.class);
			switch (type) {
			case 1:
			case 2:
				// Types 1 and 2 show the tours unchanged, passed as a fresh copy of the parsed
				// list.
				setAdapetr(new ArrayList<TourData>(tourDatas));
				break;
			case 3:
			case 4:
				/**判断是不是过滤掉审核中的人*/

				for (TourData tourData : tourDatas) {
					// A tour without a guide list has nothing to filter, as in the view holder.
					for (int i = 0; tourData.getTour_guide() != null && i < tourData.getTour_guide().size(); i++) {
						for (int j = 0; j < tourData.getTour_guide().get(i).getGuide_status().size(); j++) {
							if (tourData.getTour_guide().get(i).getGuide_status().get(j).getStatus() == 0) {
								tourData.getTour_guide().get(i).getGuide_status().remove(tourData.getTour_guide().get(i).getGuide_status().get(j));
								// stay on the same index, the next element has shifted into it
								j--;
							} 
						}
					}
				}
				setAdapetr(new ArrayList<TourData>(tourDatas));
				break;

			default:
				break;
			}
		}
	}

	

}
