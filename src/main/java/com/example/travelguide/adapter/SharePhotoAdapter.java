/*
 * An adapter over photo id strings that serves as its own CommonBaseAdapter callback. Rows are
 * inflated from item_share_photo, and each holder loads the thumbnail for its id through
 * TravelApplication.setBitmapFromUrl. The activity passed in provides the inflater context.
 */
package com.example.travelguide.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.example.travelguide.R;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.activity.TBaseActivity;
import com.example.travelguide.utils.UrlUtil;

public class SharePhotoAdapter<E> extends CommonBaseAdapter implements CommonBaseAdapter.CommonBaseAdaperInterface {
    private TBaseActivity tBaseActivity;

    public SharePhotoAdapter(TBaseActivity tBaseActivity) {
        this.tBaseActivity = tBaseActivity;
        // Without this registration, getView would create no rows and would return convertView
        // unchanged.
        setOnBaseAdaperInterface(this);
    }

    @Override
    public View createItemView() {
        return LayoutInflater.from(tBaseActivity).inflate(R.layout.item_share_photo, null);
    }

    @Override
    public ViewHolder createItemHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public boolean checkeCreateNewView(View convertView) {
        // A null convertView means there is no row to recycle, so a new one is inflated. Otherwise
        // the holder in its tag is reused and rebound.
        return convertView == null;
    }

    public class MyViewHolder extends ViewHolder {

        public ImageView imgIcon;

        public MyViewHolder(View view) {
            super(view);
            imgIcon = (ImageView) view.findViewById(R.id.iv_share_photo);

        }

        @Override
        public void updateView(Object mData, int position) {
            String photoString = (String) mData;
            // Empty or null ids show the placeholder, so a recycled row drops the previous photo.
            if (!TextUtils.isEmpty(photoString)) {

                TravelApplication.setBitmapFromUrl(imgIcon, UrlUtil.getThumbnailPicFromId(photoString));
            } else {
                imgIcon.setImageResource(R.drawable.icon_normal_bg);
            }
        }

    }

}
