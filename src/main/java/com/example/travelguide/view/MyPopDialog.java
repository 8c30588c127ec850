/*
 * Shows a bottom-anchored list of buttons that slide in with popup_animation, with a cancel row
 * that only dismisses. The one-argument constructor shows the dialog at once, so onCreate has
 * created contentLayout before any addButton call. Two addButton overloads take the label as a
 * string or as a string resource id and otherwise behave the same. Each inflates a row, shows its
 * divider on every row after the first, and appends the row in call order. Tapping the label runs
 * the given listener and then dismisses.
 */
package com.example.travelguide.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.travelguide.R;

public class MyPopDialog extends Dialog {

	private Context context;
	private LinearLayout contentLayout;
	private TextView tvCancle;
	/**
	 * Number of rows added so far, used only to decide whether a new row shows its divider.
	 */
	private int addButtonCount;
	
	public MyPopDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_pop_dialog);
		contentLayout = (LinearLayout) findViewById(R.id.layout_content);
		tvCancle = (TextView) findViewById(R.id.tv_pop_cancle);
		tvCancle.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();	
			}
		});
		Window window=this.getWindow();
		window.setWindowAnimations(R.style.popup_animation);
		window.setGravity(Gravity.BOTTOM);
	}
	
	public void addButton(String name,final View.OnClickListener onClickListener){
		
		View item = LayoutInflater.from(context).inflate(R.layout.my_pop_item, null);
		TextView tv = (TextView) item.findViewById(R.id.tv);
		View line = item.findViewById(R.id.line);
		tv.setText(name);
		// Example: on the first call the count is 0, so the divider keeps the visibility set in
		// my_pop_item and the count becomes 1. The second and later calls make the divider
		// visible.
		if(addButtonCount>0){
			line.setVisibility(View.VISIBLE);
		}
		addButtonCount++;
		contentLayout.addView(item);
		tv.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so callers must pass one. Dismissal
				// always follows it.
				onClickListener.onClick(v);
				dismiss();
			}
		});
	}
	
	public void addButton(int id,final View.OnClickListener onClickListener){
		
		View item = LayoutInflater.from(context).inflate(R.layout.my_pop_item, null);
		TextView tv = (TextView) item.findViewById(R.id.tv);
		View line = item.findViewById(R.id.line);
		// setText(int) looks up the string resource, so id must be a string resource id, not a
		// number to display.
		tv.setText(id);
		if(addButtonCount>0){
			line.setVisibility(View.VISIBLE);
		}
		addButtonCount++;
		contentLayout.addView(item);
		tv.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickListener.onClick(v);
				dismiss();
			}
		});
	}
	
	@Override
	public void show() {
		super.show();
		// Full width and content height are reapplied each time the dialog is shown.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
}
