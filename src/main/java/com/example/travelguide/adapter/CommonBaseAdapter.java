/*
 * Binds list items to rows by handing view and holder creation to a callback object, so each user
 * only supplies a layout and a holder. getView asks the callback whether convertView can be
 * reused. If it can, the holder comes from the view's tag. Otherwise a new view and holder are
 * made and the holder is stored as the tag. Then the position is recorded and the item is bound.
 */
package com.example.travelguide.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.garbenor.adapter.SetBaseAdapter;

public class CommonBaseAdapter<E> extends SetBaseAdapter<Object> {
    public CommonBaseAdaperInterface mCommonBaseAdaperInterface;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no callback set, no view is created or bound and convertView is returned as passed,
        // possibly null.
        ViewHolder viewHolder = null;
        if (mCommonBaseAdaperInterface != null && !mCommonBaseAdaperInterface.checkeCreateNewView(convertView)) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            if (mCommonBaseAdaperInterface != null) {
                convertView = mCommonBaseAdaperInterface.createItemView();
                viewHolder = mCommonBaseAdaperInterface.createItemHolder(convertView);
                convertView.setTag(viewHolder);
            }
        }
        if (viewHolder != null) {
            viewHolder.setPosition(position);
            viewHolder.updateView(mListObject.get(position), position);
        }
        return convertView;
    }

    public void setOnBaseAdaperInterface(CommonBaseAdaperInterface mCommonBaseAdaperInterface) {
        this.mCommonBaseAdaperInterface = mCommonBaseAdaperInterface;
    }

    public interface CommonBaseAdaperInterface {
        View createItemView();

        ViewHolder createItemHolder(View view);

        boolean checkeCreateNewView(View convertView);
    }
}
