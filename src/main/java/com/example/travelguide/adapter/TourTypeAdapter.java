/*
 * An adapter over TourGuideBase items that serves as its own CommonBaseAdapter callback and shows
 * each item's guide type text. One selected row gets a white background and the others get
 * bg_color. The address text is hidden in every row.
 */
package com.example.travelguide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.activity.TBaseActivity;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.utils.TypeUtil;

public class TourTypeAdapter<E> extends CommonBaseAdapter implements CommonBaseAdapter.CommonBaseAdaperInterface {

    private TBaseActivity tBaseActivity;
    /**
     * This defaults to 0, so the first row shows as selected until it is set.
     */
    private int selsectPosition;

    public TourTypeAdapter(TBaseActivity tBaseActivity) {
        this.tBaseActivity = tBaseActivity;
        setOnBaseAdaperInterface(this);
    }

    @Override
    public View createItemView() {
        return LayoutInflater.from(tBaseActivity).inflate(R.layout.item_tour_type, null);
    }

    /**
     * This does not refresh the list. Rows already drawn keep their background until getView runs
     * again, for example after notifyDataSetChanged.
     */
    public void setSelsectPosition(int selsectPosition) {
        this.selsectPosition = selsectPosition;
    }

    @Override
    public ViewHolder createItemHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public boolean checkeCreateNewView(View convertView) {
        return convertView == null;
    }

    public class MyViewHolder extends ViewHolder {

        private final TextView tv_tour_type;
        private final TextView tv_address;
        View view;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            tv_tour_type = (TextView) view.findViewById(R.id.tv_tour_type);
            tv_address = (TextView) view.findViewById(R.id.tv_address);

        }

        @Override
        public void updateView(Object mData, int position) {

            TourGuideBase tourGuideBase = (TourGuideBase) mData;
            // The position compared here is the one getView passes in, so the highlight follows
            // the row index rather than the item.
            if (position == selsectPosition) {
                view.setBackgroundColor(tBaseActivity.getResources().getColor(R.color.white));
            } else {
                view.setBackgroundColor(tBaseActivity.getResources().getColor(R.color.bg_color));
            }
            tv_tour_type.setText(TypeUtil.getGuiderType(tourGuideBase.getTour_guide_type()));
            tv_address.setVisibility(View.GONE);
        }
    }
}
