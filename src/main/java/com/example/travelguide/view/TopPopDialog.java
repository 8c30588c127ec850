/*
 * Shows a menu anchored at the top right, whose rows each have an icon and a label. The
 * one-argument constructor shows the dialog immediately, so onCreate has created contentLayout and
 * wired layout_out to dismiss before any addButton call. Two addButton overloads take the label as
 * a string or as a string resource id. Each inflates a top_pop_item row, sets its icon, shows the
 * divider on every row after the first, and appends the row in call order. Tapping anywhere on the
 * row runs the listener and then dismisses. No window animation is set here, unlike the bottom
 * dialogs.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.travelguide.R;

public class TopPopDialog extends Dialog {

	private Context context;
	private LinearLayout contentLayout;
	private LinearLayout layout_out;
	/**
	 * Number of rows added so far, used only to decide whether a new row shows its divider.
	 */
	private int addButtonCount;
	
	public TopPopDialog(Context context) {
		super(context, R.style.top_dialog);
		this.context = context;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_pop_dialog);
		contentLayout = (LinearLayout) findViewById(R.id.layout_content);
		layout_out = (LinearLayout) findViewById(R.id.layout_out);
		// A tap on layout_out closes the menu without calling any row listener.
		layout_out.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();	
			}
		});
		Window window=this.getWindow();
		window.setGravity(Gravity.TOP|Gravity.RIGHT);
	}
	
	/**
	 * The click is set on the whole row, so tapping the icon or the label both count. iconId must
	 * be a drawable resource.
	 */
	public void addButton(int iconId,String name,final View.OnClickListener onClickListener){
		
		View item = LayoutInflater.from(context).inflate(R.layout.top_pop_item, null);
		TextView tv = (TextView) item.findViewById(R.id.tv_name);
		ImageView iv = (ImageView) item.findViewById(R.id.iv_icon);
		iv.setImageResource(iconId);
		View line = item.findViewById(R.id.line);
		tv.setText(name);
		// Example: the first row keeps the divider visibility set in its layout; the second and
		// later rows show it.
		if(addButtonCount>0){
			line.setVisibility(View.VISIBLE);
		}
		addButtonCount++;
		contentLayout.addView(item);
		item.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Called without a null check, so a listener must be supplied. Dismissal happens
				// after it returns.
				onClickListener.onClick(v);
				dismiss();
			}
		});
	}
	
	/**
	 * Same as the string version, except the label comes from a string resource id through
	 * setText(int).
	 */
	public void addButton(int iconId,int id,final View.OnClickListener onClickListener){
		
		View item = LayoutInflater.from(context).inflate(R.layout.top_pop_item, null);
		TextView tv = (TextView) item.findViewById(R.id.tv_name);
		View line = item.findViewById(R.id.line);
		tv.setText(id);
		ImageView iv = (ImageView) item.findViewById(R.id.iv_icon);
		iv.setImageResource(iconId);
		if(addButtonCount>0){
			line.setVisibility(View.VISIBLE);
		}
		addButtonCount++;
		contentLayout.addView(item);
		item.setOnClickListener(new android.view.View.OnClickListener() {
			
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
		// Full width and content height are reapplied each time the menu is shown.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
}
