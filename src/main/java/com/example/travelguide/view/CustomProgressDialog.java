/*
 * A dialog shows a loading message in a centered window and cannot be dismissed by touching
 * outside it. The text chosen in the constructor is applied once onCreate inflates the layout.
 * show does nothing without a context or when the Activity is finishing.
 */
package com.example.travelguide.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.example.travelguide.R;

public class CustomProgressDialog extends Dialog{
	
	String text = "加载中...";
	TextView tv_mes;
	Context context;

	public CustomProgressDialog(Context context) {
		super(context, R.style.LeaderText);
		this.context = context;
	}
	public CustomProgressDialog(Context context, String text) {
		this(context);
		this.context = context;
		// A null or empty text keeps the default message.
		if(!TextUtils.isEmpty(text)) this.text = text; 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		tv_mes = (TextView)findViewById(R.id.action_about);
		tv_mes.setText(text);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * tv_mes is assigned only in onCreate, so call this after the dialog has been created. Empty
	 * text is ignored.
	 */
	public void setMessage(String text){
		if(!TextUtils.isEmpty(text))
			tv_mes.setText(text);
	}
	/*
	 * 显示时需要判断被附加到的Context是否已经被销毁
	 */
	@Override
	public void show() {
		if(context!=null){
			if(context instanceof Activity){
				Activity act = (Activity)context;
				if(act.isFinishing()){
					return;
				}
			}
			super.show();
		}
	}
}
