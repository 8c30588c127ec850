/*
 * Base screen that lists TourData2 items in a sectioned ListView, grouped by the month of each
 * item's start time. A caller passes the items to setAdapetr, which sorts them by start time. It
 * then builds one header section and one item section per month and attaches the result to the
 * list. Rows are inflated from item_enlist and filled by MyViewHolder with tour name, type, work
 * period and apply status. The list reports item clicks to this activity as its
 * OnItemClickListener.
 */
package com.example.travelguide.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.MySectionAdapter;
import com.example.travelguide.adapter.SectionBarAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.GuideStatus;
import com.example.travelguide.model.TourData2;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.TypeUtil;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 报名Activity
 */
public abstract class EnlistBaseActivity extends TBaseActivity implements
		CommonBaseAdapter.CommonBaseAdaperInterface, AdapterView.OnItemClickListener {

    private ListView lv;
    private MySectionAdapter sectionAdapter;
    /**
     * Maps a month key to that month's items; setAdapter fills it and every setAdapetr call
     * empties it.
     */
    private HashMap<String, List<TourData2>> tourDataMap = new HashMap<String, List<TourData2>>();
    /**
     * Month keys in the order they are first met, which after sorting follows start time; it fixes
     * the section order because the HashMap keeps none.
     */
    private ArrayList<String> tagsList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
        }
    }

    protected void setAdapetr(ArrayList<TourData2> members) {
        sectionAdapter = new MySectionAdapter();
        // Both collections are cleared so that items from an earlier call are not appended to a
        // reused month. The new section adapter drops the old sections.
        tourDataMap.clear();
        tagsList.clear();
        setAdapter(members, sectionAdapter, lv);
    }

    /**
     * Takes a start time in seconds, converts it to milliseconds and formats it as year, dot,
     * month without padding, in the default time zone; a time in March gives a key ending in ".3".
     */
    public String getMonth(long time) {
        Date date = new Date(time * 1000L);//秒
        SimpleDateFormat format = new SimpleDateFormat("yyyy.M");
        return format.format(date);

    }

    private void setAdapter(List<TourData2> tourDatas, MySectionAdapter sectionAdapter, ListView listView) {
        // With an empty list no sections are added, and the list still receives the empty section
        // adapter.
        if (tourDatas.size() > 0) {
            List<TourData2> lists = orderByStartTime(tourDatas);
            // group the items by the month of their start time
            for (TourData2 tourData : lists) {
                String month = getMonth(tourData.getTour_guide().getStart_time());
                List<TourData2> members = tourDataMap.get(month);
                if (members == null) {
                    members = new ArrayList<TourData2>();
                    tourDataMap.put(month, members);
                    tagsList.add(month);
                }
                members.add(tourData);
            }
            // Each month adds two sections in order: a header showing the key and its item count,
            // such as "<month> 共3个" for three items, then an item adapter over that month's items
            // that builds its rows through this activity.
            for (String key : tagsList) {
                List<TourData2> ds = tourDataMap.get(key);
                SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
                sectionBarAdapter.setTitleNameString(key + " 共" + ds.size() + "个");
                CommonBaseAdapter itemAdapter = new CommonBaseAdapter<TourData2>();
                itemAdapter.replaceAll(ds);
                itemAdapter.setOnBaseAdaperInterface(this);
                sectionAdapter.addSection(sectionBarAdapter);
                sectionAdapter.addSection(itemAdapter);
            }
        }
        listView.setAdapter(sectionAdapter);
    }

    /**
     * Sorts the given list in place and returns that same list, so the caller's list is reordered
     * too.
     */
    protected List<TourData2> orderByStartTime(List<TourData2> tourDatas) {
        Collections.sort(tourDatas, new comparator());
        return tourDatas;
    }

    class comparator implements Comparator<TourData2> {
        @Override
        public int compare(TourData2 a, TourData2 b) {
            // Orders items by the decimal text of their start times, compared character by
            // character.
            return ("" + a.getTour_guide().getStart_time()).compareTo("" + b.getTour_guide().getStart_time());

        }
    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
        super.onInitAttribute(ba);
        ba.mAddBackButton = true;
        ba.mActivityLayoutId = R.layout.activity_guiderenlist;
    }

    @Override
    public View createItemView() {
        return LayoutInflater.from(this).inflate(R.layout.item_enlist, null);
    }

    @Override
    public ViewHolder createItemHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public boolean checkeCreateNewView(View convertView) {
        return true;
    }

    public class MyViewHolder extends ViewHolder {
        private final TextView tv_tour_enlist;
        private final TextView tv_tour_type;
        private final TextView tv_tour_name;
        private final TextView tv_apply_type;

        public MyViewHolder(View view) {
            super(view);
            tv_tour_enlist = (TextView) view.findViewById(R.id.tv_tour_enlist);
            tv_tour_type = (TextView) view.findViewById(R.id.tv_tour_type);
            tv_tour_name = (TextView) view.findViewById(R.id.tv_tour_name);
            tv_apply_type = (TextView) view.findViewById(R.id.tv_apply_type);
        }

        @Override
        public void updateView(Object data, int position) {
            // Fills each row from the item's tour guide data: tour name, tour type through
            // TypeUtil, the work period from start and end times through DateFormatUtil, and the
            // apply status from the guide status list.
            TourData2 tourData = (TourData2) data;
            tv_tour_name.setText(tourData.getTour_guide().getTour().getTour_name());
            TypeUtil.setTourType(tv_tour_type, tourData.getTour_guide().getTour().getTour_type());
            tv_tour_enlist.setText("工作时间：" + DateFormatUtil.getDayFromLong(tourData.getTour_guide().getStart_time(), 1) + "-" + DateFormatUtil.getDayFromLong(tourData.getTour_guide().getEnd_time(), 2));
            setApplyType(tv_apply_type, tourData.getTour_guide().getGuide_status());
        }
    }

    public void setApplyType(TextView tv_apply_type, List<GuideStatus> guide_status) {

    }


}
