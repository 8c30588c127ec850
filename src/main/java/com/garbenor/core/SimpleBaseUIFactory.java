/*
 * Builds the default title bar buttons by inflating one-view layouts and filling in the given
 * image or text.
 */
package com.garbenor.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.library.R;

/** The default title buttons: images and texts from imageview_titleright / textview_titleright. */
public class SimpleBaseUIFactory extends BaseUIFactory {

	public SimpleBaseUIFactory(Context context) {
		super(context);
	}

	@Override
	public View createTitleBackButton() {
		// The back button uses the same image layout as the right buttons, with the nav_image_back
		// drawable.
		return createTitleRightImageButton(R.drawable.nav_image_back);
	}

	@Override
	public View createTitleRightImageButton(int drawableResId) {
		// Inflated with no parent, so the inflater applies none of the root's layout params.
		ImageView iv = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.imageview_titleright, null);
		iv.setImageResource(drawableResId);
		return iv;
	}

	@Override
	public View createTitleRightTextButton(int stringResId) {
		TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.textview_titleright, null);
		tv.setText(stringResId);
		return tv;
	}
}
