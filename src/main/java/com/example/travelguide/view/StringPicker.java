/*
 * Lets the user pick one string from a list on a WheelView. init creates the wheel and gives it a
 * fixed width, but the wheel is attached to this layout, given an adapter and set to five visible
 * rows only in setStrings. getResult maps the wheel's current index back into the stored list.
 * setStrings therefore has to be called before the picker shows anything or returns a result, even
 * when the list came through the constructor.
 */
package com.example.travelguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.example.travelguide.R;
import com.example.travelguide.view.widget.ArrayWheelAdapter;
import com.example.travelguide.view.widget.WheelView;

import java.util.List;

public class StringPicker extends LinearLayout {

	private WheelView stringWheelView;
	private List<String> strings;

	public StringPicker(Context context, List<String> strings) {
		super(context);
		setGravity(Gravity.CENTER);
		// Only stored here; the wheel gets no adapter from this constructor.
		this.strings = strings;
		init(context, null);
	}
	
	public void setStrings(List<String> strings){
		this.strings = strings;
		// The adapter and strings are set from the same list, so the wheel's indices match
		// positions in strings.
		this.stringWheelView.setAdapter(new ArrayWheelAdapter<String>(strings));
		this.stringWheelView.setVisibleItems(5);
		this.addView(stringWheelView);
	}

	public StringPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		stringWheelView = new WheelView(context, 17,18);

		// Converts 120 density-independent pixels to pixels; at density 2.0 the wheel is 240 px
		// wide.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int)(120*getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.setMargins(0, 0, 0, 0);
		stringWheelView.setLayoutParams(lparams);
		
		setBackgroundResource(R.drawable.my_wheel_bg_bg);

	}
	
	/**
	 * Position is passed straight to the wheel, using the same indexing as the list.
	 */
	public void setItem(int position){
		stringWheelView.setCurrentItem(position);
	}
	
	public String getResult(){
		// Index into the list currently held by the picker; it relies on setStrings having kept
		// the list and adapter in sync.
		return strings.get(stringWheelView.getCurrentItem());
	}
	
	public int getCurrentItem(){
		return stringWheelView.getCurrentItem();
	}

}
