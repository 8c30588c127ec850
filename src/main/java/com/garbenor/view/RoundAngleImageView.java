/*
 * Clips the image's drawing to a rounded rectangle the size of the view, with x and y corner radii
 * taken from XML attributes. When the border width is positive, it then strokes a border with the
 * same radii on top.
 */
package com.garbenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garbenor.library.R;

/**
 * ImageView clipped to rounded corners (roundWidth × roundHeight), optionally ringed by a circle
 * of circleWidth in circleColor.
 */
public class RoundAngleImageView extends ImageView {

	private float mRoundWidth;
	private float mRoundHeight;
	private float mCircleWidth;
	/**
	 * The default colour 0 is fully transparent, so a border with a width but no colour is
	 * invisible.
	 */
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		mRoundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, 0);
		mRoundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, 0);
		mCircleWidth = a.getDimension(R.styleable.RoundAngleImageView_circleWidth, 0);
		mCirclePaint.setColor(a.getColor(R.styleable.RoundAngleImageView_circleColor, 0));
		a.recycle();
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(mCircleWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw from the current size. This also undoes the inset applied to mRect
		// at the end of the previous draw.
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRoundWidth, mRoundHeight, Path.Direction.CW);
		canvas.save();
		// Only the image is clipped. The border is drawn after restore, so it is not clipped.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mCircleWidth > 0) {
			// A stroke is centred on its path, so the rect is insetted by half the width to keep
			// the whole stroke inside the view. Example: width 4 insets the rect by 2, and the
			// stroke covers 0 to 4.
			mRect.inset(mCircleWidth / 2, mCircleWidth / 2);
			canvas.drawRoundRect(mRect, mRoundWidth, mRoundHeight, mCirclePaint);
		}
	}
}
