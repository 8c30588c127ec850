/*
 * A one-row adapter that shows a single title string, set through setTitleNameString, in the
 * country section bar layout.
 */
package com.example.travelguide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.travelguide.R;

public class CountrySectionBarAdapter extends BaseAdapter {   
    /**
     * There is always exactly one row, so getItem and getView ignore their index and return or
     * show the same title.
     */
    public int getCount() {  
        return 1;  
    }  
  
    public Object getItem(int index) {  
        return titleNameString;  
    }  
  
    public long getItemId(int id) {  
        return 0;  
    }  
  
    public int type = 1;  
      
    protected String titleNameString = "";  
  
    public void setTitleNameString(String titleNameString) {  
        this.titleNameString = titleNameString;  
    }  
  
    public View getView(int position, View view, ViewGroup viewgroup) {  
        TextView mTitle;  
        // The tag holds the title TextView. A view whose tag is anything else was not built here,
        // so a fresh row is inflated instead of reused.
        if (view != null && (view.getTag() instanceof TextView))  
            mTitle = (TextView) view.getTag();  
        else {  
            view = LayoutInflater.from(viewgroup.getContext()).inflate(  
                    R.layout.adapter_country_sectionbaritem, null);  
            mTitle = (TextView) view.findViewById(R.id.title);  
            view.setTag(mTitle);  
        }  
        mTitle.setText(titleNameString);  
        return view;  
    }   
}
