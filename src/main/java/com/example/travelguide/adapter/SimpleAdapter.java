/*
 * Lists Select entries, each row showing a title, Filter content text if any, and an icon picked
 * by the entry's type. An entry named "title" is hidden. getCount drops one row for it, and
 * listIndex shifts rows at or past it by one so getItem and getView read beyond it. replaceAll
 * refills the same list the constructor received, then refreshes.
 */
package com.example.travelguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.model.Filter;
import com.example.travelguide.model.Select;

import java.util.List;

public class SimpleAdapter extends BaseAdapter {

    private Context context;
    private List<Select> selects;
    private ViewHolder viewHolder;

    public SimpleAdapter(Context context, List<Select> selects) {
        this.context = context;
        this.selects = selects;

    }

    @Override
    public int getCount() {
        // Any "title" entry shortens the count by exactly one, even if several exist; getItem
        // and getView skip the first one.
        for (int i = 0; i < selects.size(); i++) {
            if (selects.get(i).getName().equals("title")) {
                return selects.size() - 1;
            }
        }
        return selects.size();
    }

    @Override
    public Object getItem(int position) {
        return selects.get(listIndex(position));
    }

    /**
     * The list index of a row's entry: entries after the "title" entry sit one further on.
     */
    private int listIndex(int position) {
        // Example with [A, title, B, C]: position 0 finds no title at index 0 and returns 0.
        // Position 1 meets the title at index 1 and returns 2 (B). Position 2 returns 3 (C). That
        // gives three rows for four entries.
        for (int i = 0; i <= position; i++) {
            if (selects.get(i).getName().equals("title")) {
                return position + 1;
            }
        }
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // From here on, position is the list index, not the row number.
        position = listIndex(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_select, null);
            viewHolder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            viewHolder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            viewHolder.img_type = (ImageView) convertView
                    .findViewById(R.id.img_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_title.setText(selects.get(position).getTitle());
        // Only Filter entries carry content text. Other entries clear it so a recycled row does
        // not keep its old text.
        if (selects.get(position) instanceof Filter) {
            viewHolder.tv_content.setText(((Filter) selects.get(position)).getShowContent());
        } else {
            viewHolder.tv_content.setText("");
        }
        // Types 1 and 0 set both the icon and the title color, and type 3 sets only the arrow
        // icon. Other types leave the row's previous icon and color as they were.
        switch (selects.get(position).getType()) {
            case 1:
                viewHolder.img_type.setImageResource(R.drawable.select);
                viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.title_color));
                break;
            case 0:
                viewHolder.img_type.setImageResource(R.drawable.bit_0000);
                viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.text_gray_9));
                break;
            case 3:
                viewHolder.img_type.setImageResource(R.drawable.right_arrow);
                break;

            default:
                break;
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_title, tv_content;
        ImageView img_type;
    }

    /**
     * Clears and refills the list given to the constructor, so the caller's list changes too, then
     * tells the view to redraw.
     */
    public void replaceAll(List<Select> strings) {
        selects.clear();
        selects.addAll(strings);
        notifyDataSetChanged();
    }

    public List<Select> getSelects() {
        return selects;
    }

}
