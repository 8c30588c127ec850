/*
 * Draws a rating as a row of star images built from scratch on each setRating call. length sets
 * how many stars are drawn, and rating picks yellow, half or gray for each one.
 */
package com.example.travelguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.travelguide.R;

public class MyRatinBar extends LinearLayout {

	private int length = 5;
	private int height;
	private float rating;
	public MyRatinBar(Context context) {
		super(context);
	}

	public MyRatinBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating from XML shows 4.5 at once. The context-only constructor adds no stars until
		// setRating is called.
		setRating(4.5f);
	}
	
	/**
	 * Only stores the count; the stars change on the next setRating.
	 */
	public void setNumStars(int length){
		this.length = length;
	}

	public void setRating(float rating) {
		this.removeAllViews();
		this.rating = rating;
		// Before layout getHeight returns 0, so the XML constructor's call caps the images at 0.
		height = this.getHeight();
		// Example: rating 3.5 gives 3.0, so stars 0 to 2 are yellow, star 3 matches exactly and is
		// half, and star 4 is gray. Rating 3.7 gives 3.2, so stars 0 to 3 are yellow and none is
		// half, because a half star needs exact equality.
		float ratingMinusHalf = rating - 0.5f;
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setMaxHeight(height);
			imageView.setMaxWidth(height);
			if (i < ratingMinusHalf) {
				imageView.setImageResource(R.drawable.star_yellow);
			} else if (i == ratingMinusHalf) {
				imageView.setImageResource(R.drawable.star_half);
			} else {
				imageView.setImageResource(R.drawable.star_gray);
			}
			addView(imageView);
		}
	}
	
	public float getRating(){
		return rating;
	}

}
