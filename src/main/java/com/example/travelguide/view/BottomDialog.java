/*
 * Shows a list of text rows anchored to the bottom of the screen, plus a cancel row that only
 * closes it. The one-argument constructor stores the context and shows the dialog, so onCreate
 * fills rootView before the caller gets the instance. addView inflates one row per call, appends
 * it to rootView in call order, and wires its tap to the optional ItemClick and then dismiss.
 * addView relies on both context and rootView, which only that constructor sets up.
 */
package com.example.travelguide.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.travelguide.R;

/**
 * Bottom item list with a cancel entry. The context constructor shows it at once
 * so addView works right after.
 */
public class BottomDialog extends Dialog {

	private Context context;
	private LinearLayout rootView;
	private TextView tvCancle;
	
	/**
	 * Callback for a row tap; it receives the tapped TextView and runs before the dialog closes.
	 */
	public interface ItemClick{
		void doClick(View v);
	}

	public BottomDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_dialog_layout);
		rootView = (LinearLayout) findViewById(R.id.layout_content);
		Window mWindow = getWindow();
		mWindow.setWindowAnimations(R.style.popdown_animation); // 添加动画
		// 设置显示位置
		mWindow.setGravity(Gravity.BOTTOM);
		tvCancle = (TextView) findViewById(R.id.tv_pop_cancle);
		// The cancel row never reaches an ItemClick; it only dismisses.
		tvCancle.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
	}

	public BottomDialog(Context context, int theme) {
		super(context, theme);
	}

	protected BottomDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Builds one row per call, so calling it twice with the same text gives two rows.
	 */
	public void addView(String text, final ItemClick itemClick) {
		// Inflating with a null root drops the row root's own layout_* attributes, so rootView
		// applies LinearLayout defaults to it.
		View item = LayoutInflater.from(context).inflate(
				R.layout.bottom_textview, null);
		TextView textView = (TextView) item.findViewById(R.id.tv);
		textView.setText(text);
		textView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null itemClick is allowed, and the row then just closes the dialog.
				if (itemClick != null) {
					itemClick.doClick(v);
				}
				dismiss();
			}
		});
		rootView.addView(item);
	}
	
	@Override
	public void show() {
		super.show();
		// Sets the window to full screen width and content height on every show, including the one
		// inside the constructor.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

}
