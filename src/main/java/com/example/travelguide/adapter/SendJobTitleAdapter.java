/*
 * Supplies the row and holder callbacks for a CommonBaseAdapter whose items are TourData. Each row
 * shows the tour's name with a formatted start day, plus its tour type. It is not an adapter
 * itself, so it must be passed to setOnBaseAdaperInterface on one. The type given to the
 * constructor decides whether each row's v_top view is shown.
 */
package com.example.travelguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.model.TourData;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.TypeUtil;

public class SendJobTitleAdapter implements CommonBaseAdapter.CommonBaseAdaperInterface {

    private final Context context;
    private final int type;

    public SendJobTitleAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public View createItemView() {
        return LayoutInflater.from(context).inflate(R.layout.item_send_job_title, null);
    }

    @Override
    public ViewHolder createItemHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public boolean checkeCreateNewView(View convertView) {
        // This always returns true, so CommonBaseAdapter inflates a new row and holder on every
        // getView and never reuses convertView.
        return true;
    }

    public class MyViewHolder extends ViewHolder {

        private final TextView tv_tour_type;
        private final TextView tv_tour_name;
        private final View v_top;

        public MyViewHolder(View view) {
            super(view);

            v_top = view.findViewById(R.id.v_top);
            // Type 0 hides v_top and any other value shows it. This is decided once, when the
            // holder is built.
            if (type == 0) {
                v_top.setVisibility(View.GONE);
            } else {
                v_top.setVisibility(View.VISIBLE);
            }

            tv_tour_type = (TextView) view.findViewById(R.id.tv_tour_type);
            tv_tour_name = (TextView) view.findViewById(R.id.tv_tour_name);
        }

        @Override
        public void updateView(Object mData, int position) {
            TourData tourData = (TourData) mData;

            tv_tour_name.setText(tourData.getTour_name() + "(" + DateFormatUtil.getDayFromLong(tourData.getStart_time(),1) + ")");
            TypeUtil.setTourType(tv_tour_type, tourData.getTour_type());
        }

    }

}
