package com.example.travelguide.view;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * One full turn in a second about (centerX, centerY) of the view, counter-clockwise when reverse
 * is set; callers restart it from onAnimationEnd to keep it spinning.
 */
public class RotateAnimation extends Animation {

	private float centerX;
	private float centerY;
	private boolean reverse;

	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
		setDuration(1000);
		setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// interpolatedTime runs linearly from 0 to 1, so 0.25 gives 90 degrees; the turn ends at
		// 360, which looks like 0, so a restart from onAnimationEnd does not jump.
		float degrees = 360 * interpolatedTime;
		t.getMatrix().setRotate(reverse ? -degrees : degrees, centerX, centerY);
	}
}
