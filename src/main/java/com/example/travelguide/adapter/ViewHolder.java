/*
 * Base row holder: it keeps the row view and the last bound position, which CommonBaseAdapter sets
 * just before calling updateView.
 */
package com.example.travelguide.adapter;

import android.view.View;

public abstract class ViewHolder {

    private int position;
    protected View mParentView;

    public int getPosition() {
        return position;
    }

    public ViewHolder(View view) {
        this.mParentView = view;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public abstract void updateView(Object mData, int position);
}
