/*
 * A MyTextView whose setView inflates the comment layout, my_commnet_text_view, into this view.
 */
package com.example.travelguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.example.travelguide.R;

/**
 * 使用评论布局的 MyTextView
 * 
 */
public class MyCommentTextView extends MyTextView {
	
	public MyCommentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View setView() {
		// Passing this as root attaches the inflated layout and returns this view.
		return LayoutInflater.from(context).inflate(R.layout.my_commnet_text_view, this);
	}
}
