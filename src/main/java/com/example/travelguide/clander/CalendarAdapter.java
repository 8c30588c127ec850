/*
 * Grid adapter that draws one calendar cell per MyDay: a day number plus two bars for forenoon and
 * afternoon. getView reuses the item view and colors the bars from the user's setting. It then
 * lets the system setting overwrite those colors, and finally hides the bars and text for days
 * outside the displayed month.
 */
package com.example.travelguide.clander;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.model.MyDay;

import java.util.ArrayList;

public class CalendarAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyDay> myDays;

	public CalendarAdapter(Context context, ArrayList<MyDay> myDays) {
		this.context = context;
		this.myDays = myDays;
	}

	@Override
	public int getCount() {
		return myDays.size();
	}

	@Override
	public Object getItem(int position) {
		return myDays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the backing list itself, so changes to its MyDay objects appear after
	 * notifyDataSetChanged.
	 */
	public ArrayList<MyDay> getMyDays() {
		return myDays;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated without a parent; a recycled view keeps its old colors and text unless a branch
		// below resets them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.calendar_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tvtext);
		ImageView iv_forenoon = (ImageView) convertView
				.findViewById(R.id.iv_forenoon);
		ImageView iv_afternoon = (ImageView) convertView
				.findViewById(R.id.iv_afternoon);

		// 设置背景颜色

		switch (myDays.get(position).getMy_setting()) {
		// my_setting 0 leaves both bars gray, 1 highlights the forenoon bar, 2 the afternoon bar
		// and 3 both; any other value keeps whatever colors the recycled view had.
		case 0:
			iv_forenoon.setBackgroundColor(context.getResources().getColor(
					R.color.gray_c));
			iv_afternoon.setBackgroundColor(context.getResources().getColor(
					R.color.gray_c));
			break;
		case 1:
			iv_forenoon.setBackgroundColor(context.getResources().getColor(
					R.color.title_color));
			iv_afternoon.setBackgroundColor(context.getResources().getColor(
					R.color.gray_c));
			break;
		case 2:
			iv_afternoon.setBackgroundColor(context.getResources().getColor(
					R.color.title_color));
			iv_forenoon.setBackgroundColor(context.getResources().getColor(
					R.color.gray_c));
			break;
		case 3:
			iv_forenoon.setBackgroundColor(context.getResources().getColor(
					R.color.title_color));
			iv_afternoon.setBackgroundColor(context.getResources().getColor(
					R.color.title_color));
			break;

		default:
			break;
		}
		// 系统标记
		switch (myDays.get(position).getSystem_setting()) {
		// A system mark of 1, 2 or 3 paints the matching bar or bars with a fixed color, over the
		// user's color; 0 or any other value leaves the user colors in place.
		case 1:
			iv_forenoon.setBackgroundColor(0xff00ff88);
			break;
		case 2:
			iv_afternoon.setBackgroundColor(0xff00ff88);
			break;
		case 3:
			iv_forenoon.setBackgroundColor(0xff00ff88);
			iv_afternoon.setBackgroundColor(0xff00ff88);
			break;
		}
		// The day string is split on dots and its third part is shown, so a year.month.day value
		// displays only the day; strings with fewer than three parts leave the text unchanged.
		if (myDays.get(position).isThisMonth()) {
			if(myDays.get(position).getDay().contains(".")){
				if (myDays.get(position).getDay().split("\\.").length > 2) {
					String text = myDays.get(position).getDay().split("\\.")[2];
					tv.setText(text);
					tv.setTextColor(Color.WHITE);
				}
			}
			iv_forenoon.setVisibility(View.VISIBLE);
			iv_afternoon.setVisibility(View.VISIBLE);
		} else {
			tv.setText("");
			// Cells from other months hide both bars; a recycled cell shows them again above.
			iv_forenoon.setVisibility(View.GONE);
			iv_afternoon.setVisibility(View.GONE);
		}
		return convertView;
	}

}
