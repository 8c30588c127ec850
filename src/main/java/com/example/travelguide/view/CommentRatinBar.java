/*
 * A row of clickable star images shows a rating and is rebuilt in full on each setRating call.
 * Tapping the n-th star sets the rating to n.
 */
package com.example.travelguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.travelguide.R;

public class CommentRatinBar extends LinearLayout {
	private float rating;
	private int length = 5;
	
	public CommentRatinBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setRating(0);
	}

	/**
	 * Unlike the attribute constructor, this one does not call setRating, so no stars appear until
	 * it is called.
	 */
	public CommentRatinBar(Context context) {
		super(context);
	}
	
	/**
	 * This takes effect only on the next setRating call.
	 */
	public void setNumStars(int count){
		length = count;
	}
	
	public void setRating(float newRating) {
		removeAllViews();
		this.rating = newRating;
		// For example, a rating of 3.5 gives 3.0: stars 0–2 are yellow, star 3 is half and star 4
		// is gray. A rating of 3 gives 2.5, so stars 3 and 4 are both gray.
		float ratingMinusHalf = newRating - 0.5f;
		for (int i = 0; i < length; i++) {
			final int starRating = i + 1;
			ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_imageview, null);
			// The half star appears only when rating minus 0.5 is exactly a whole star index.
			if (i < ratingMinusHalf){
				imageView.setImageResource(R.drawable.star_yellow);
			}else if (i == ratingMinusHalf){
				imageView.setImageResource(R.drawable.star_half);
			}else{
				imageView.setImageResource(R.drawable.star_gray);
			}
			imageView.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
						setRating(starRating);
				}
			});
			addView(imageView);
		}
	
	}

	public float getRating() {
		return rating;
	}
}
