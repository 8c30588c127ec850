/*
 * Shows the tours passed in through the launch intent as a list split into month sections.
 * onCreate takes the serialized TourData list and hands it to setAdapter. setAdapter sorts the
 * list with orderByStartTime, groups the tours under month keys, and adds a header section
 * followed by an item section for each month to a MySectionAdapter. Each item section calls back
 * into this activity for its row views and holders, and MyViewHolder fills a row from one
 * TourData. Tapping a row that holds a TourData opens TourActivity for it.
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
import com.example.travelguide.adapter.MySectionAdapter;
import com.example.travelguide.adapter.SectionBarAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.TourData;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.TypeUtil;
import com.garbenor.core.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 自己发布的活动，招募导游列表
 */
public class GuiderEnlistActivity extends TBaseActivity implements CommonBaseAdapter.CommonBaseAdaperInterface, AdapterView.OnItemClickListener {

    private ListView lv;

    private MySectionAdapter sectionAdapter;
    private ArrayList<TourData> tourDatas;
    /**
     * Maps each month key to the tours that start in that month. A HashMap keeps no order, so
     * tagsList records the keys in the order they are first met, and the sections are built from
     * that.
     */
    private HashMap<String, List<TourData>> tourDataMap = new HashMap<>();
    private ArrayList<String> tagsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lv = (ListView) findViewById(R.id.lv);

        lv.setOnItemClickListener(this);

        // The list must be present under "tourDatas", as launch puts it, because setAdapter reads
        // its size straight away.
        tourDatas = (ArrayList<TourData>) getIntent().getSerializableExtra("tourDatas");
        setAdapetr(tourDatas);
    }

    /**
     * Builds the section adapter once, then fills it. It differs from setAdapter only in taking
     * just the list.
     */
    private void setAdapetr(ArrayList<TourData> members) {
        if (sectionAdapter == null) {
            sectionAdapter = new MySectionAdapter();
        }
        setAdapter(members, sectionAdapter, lv);
    }
    /**
     * Turns a start time in seconds into a month key. The time is scaled to milliseconds and
     * formatted as year, dot and month with no leading zero, so January and October give keys
     * ending in ".1" and ".10".
     */
    public String getMonth(long time) {
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M");
        return (sdf.format(date));
    }
    private void setAdapter(List<TourData> tourDatas, MySectionAdapter sectionAdapter, ListView listView) {
        if (sectionAdapter == null)
            sectionAdapter = new MySectionAdapter();

        // An empty list leaves the ListView with no adapter at all, so nothing is shown.
        if (tourDatas.size() > 0) {
            // Sorting first means each month's list fills in sorted order, and the month keys
            // enter tagsList in the order their first tour appears.
            tourDatas = orderByStartTime(tourDatas);

            for (TourData data : tourDatas) {
                String month = getMonth(data.getStart_time());
                List<TourData> monthTours = tourDataMap.get(month);
                // This is the first tour of a month, so its list is created and the key is
                // recorded; later tours of the same month only append.
                if (monthTours == null) {
                    monthTours = new ArrayList<>();
                    tourDataMap.put(month, monthTours);
                    tagsList.add(month);
                }
                monthTours.add(data);
            }

            Iterator<String> iterator = tagsList.iterator();
            while (iterator.hasNext()) {
                String tag = iterator.next();
                List<TourData> ds = tourDataMap.get(tag);

                // Each month yields two sections, a header bar and then the rows. With three tours
                // in a month the header reads the key followed by " 共3个".
                SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
                sectionBarAdapter.setTitleNameString(tag + " 共" + ds.size() + "个");

                CommonBaseAdapter commonBaseAdapter = new CommonBaseAdapter();
                commonBaseAdapter.replaceAll(ds);
                // The item adapter gets its views and holders from this activity through
                // createItemView and createItemHolder.
                commonBaseAdapter.setOnBaseAdaperInterface(this);

                sectionAdapter.addSection(sectionBarAdapter);
                sectionAdapter.addSection(commonBaseAdapter);
            }

            listView.setAdapter(sectionAdapter);
        }
    }

    /**
     * Sorts the given list in place with the comparator below and returns that same list.
     */
    protected List<TourData> orderByStartTime(List<TourData> tourDatas) {
        Collections.sort(tourDatas, new comparator());
        return tourDatas;
    }


    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
        super.onInitAttribute(ba);
        ba.mAddBackButton = true;
        ba.mTitleTextStringId = R.string.enlisting;
    }

    /**
     * Passes the list as a serializable extra under the key that onCreate reads.
     */
    public static void launch(Activity activity, ArrayList<TourData> tourDatas) {
        Intent intent = new Intent(activity, GuiderEnlistActivity.class);
        intent.putExtra("tourDatas", tourDatas);
        activity.startActivity(intent);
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

    class comparator implements Comparator<TourData> {

        public int compare(TourData lhs, TourData rhs) {
            return ("" + lhs.getStart_time()).compareTo("" + rhs.getStart_time());
        }

    }

    public class MyViewHolder extends ViewHolder {

        private final TextView tv_tour_enlist;
        private final TextView tv_tour_type;
        private final TextView tv_tour_name;

        public MyViewHolder(View view) {
            super(view);
            tv_tour_enlist = (TextView) view.findViewById(R.id.tv_tour_enlist);
            tv_tour_type = (TextView) view.findViewById(R.id.tv_tour_type);
            tv_tour_name = (TextView) view.findViewById(R.id.tv_tour_name);
        }

        @Override
        public void updateView(Object data, int position) {
            TourData tourData = (TourData) data;
            // The row title is the tour name with its start day in brackets.
            tv_tour_name.setText(tourData.getTour_name() + "(" + DateFormatUtil.getDayFromLong(tourData.getStart_time(), 1) + ")");
            TypeUtil.setTourType(tv_tour_type, tourData.getTour_type());
            List<TourGuideBase> tourGuideBases = tourData.getTour_guide();
            StringBuilder stringBuilder = new StringBuilder();
            // With no guide entries, tv_tour_enlist is not set here and keeps whatever the
            // inflated item layout holds.
            if (tourGuideBases != null && tourGuideBases.size() > 0) {
                for (TourGuideBase tourGuideBase : tourGuideBases) {
                    // Each entry adds its guide type text, the number needed, 人 and a full-width
                    // comma. Two entries needing 2 and 1 give "…2人，…1人，".
                    stringBuilder.append(TypeUtil.getGuiderType(tourGuideBase.getTour_guide_type()) + tourGuideBase.getNeed_guide() + "人，");
                }
                // Drops the trailing full-width comma, so the example becomes "…2人，…1人". The list
                // is non-empty here, so an appended comma is always the last one.
                stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("，"));
                tv_tour_enlist.setText(stringBuilder.toString());

            }


        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows of the section adapter give items that are not TourData, so only tour rows
        // open TourActivity.
        if (parent.getItemAtPosition(position) instanceof TourData) {
            TourActivity.luanch(this, (TourData) parent.getItemAtPosition(position));
        }
    }

}
