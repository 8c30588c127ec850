/*
 * A single-row adapter that displays one title string in the generic section bar layout; a new
 * setTitleNameString value appears on the next getView.
 */
package com.example.travelguide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.travelguide.R;

public class SectionBarAdapter extends BaseAdapter {
    @Override  
    public int getCount() {  
        // There is one row whatever the title holds, and the position argument is ignored in every
        // method.
        return 1;  
    }  
  
    @Override  
    public Object getItem(int index) {  
        return titleNameString;  
    }  
  
    @Override  
    public long getItemId(int id) {  
        return 0;  
    }  
  
    public int type = 1;  
      
    protected String titleNameString = "";  
  
    public void setTitleNameString(String titleNameString) {  
        this.titleNameString = titleNameString;  
    }  
  
    @Override  
    public View getView(int position, View view, ViewGroup viewgroup) {  
        TextView mTitle;  
        // The row is reused only when its tag is the TextView cached below, which saves a
        // findViewById per call. Otherwise a row is inflated and its TextView is stored in the
        // tag.
        if (view != null && (view.getTag() instanceof TextView))  
            mTitle = (TextView) view.getTag();  
        else {  
            view = LayoutInflater.from(viewgroup.getContext()).inflate(  
                    R.layout.adapter_sectionbaritem, null);  
            mTitle = (TextView) view.findViewById(R.id.title);  
            view.setTag(mTitle);  
        }  
        mTitle.setText(titleNameString);  
        return view;  
    }   
}
