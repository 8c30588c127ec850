package com.example.travelguide.view.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image that starts fitted to the view and can be pinch-zoomed (up to four times the fit), dragged
 * and flung while zoomed. A single tap is a click. While zoomed it keeps the drag from the parent
 * pager until the image edge is reached.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private Matrix matrix = new Matrix();
	private float fitScale = 1f;
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private Animation animation;
	private long lastFrame;

	/**
	 * Runs once per frame and passes the milliseconds since the last frame. It stops when update
	 * returns false or when the animation has been cleared, which ACTION_DOWN does.
	 */
	private Runnable animator = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			if (animation != null && animation.update(GestureImageView.this, now - lastFrame)) {
				lastFrame = now;
				postOnAnimation(this);
			} else {
				animation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// During a pinch the scale detector moves the image, so scrolls are ignored.
				if (!scaleDetector.isInProgress() && !panBy(-distanceX, -distanceY)) {
					// at the left or right edge: let the pager take the drag
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// At fit size there is nothing to pan, so a fling does nothing.
				if (scale > fitScale) {
					FlingAnimation fling = new FlingAnimation();
					fling.setVelocityX(velocityX);
					fling.setVelocityY(velocityY);
					fling.setListener(new FlingAnimationListener() {
						@Override
						public void onMove(float diffX, float diffY) {
							panBy(diffX, diffY);
						}

						@Override
						public void onComplete() {
						}
					});
					animate(fling);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	/** Steps the animation about once a frame until its update returns false. */
	private void animate(Animation a) {
		animation = a;
		lastFrame = SystemClock.uptimeMillis();
		postOnAnimation(animator);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		Drawable d = getDrawable();
		// This is skipped before layout and for drawables with no intrinsic size (-1).
		// onSizeChanged calls it again once the view has a width.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The smaller ratio makes the whole image fit. For example, a 1080x1920 view and a
		// 2000x1000 image give 0.54, so the image is drawn 1080x540, offset (1920 - 540) / 2 = 690
		// px from the top.
		fitScale = scale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// Scale is kept between fitScale and 4x fit. factor is then recomputed so the matrix only
		// applies the allowed part: already at 4x, a 1.2 pinch becomes 1.
		float newScale = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * factor));
		factor = newScale / scale;
		scale = newScale;
		matrix.postScale(factor, factor, focusX, focusY);
		// Scaling about the focus can push an edge into the view; a zero pan clamps or re-centres
		// it.
		panBy(0, 0);
	}

	/**
	 * Moves the image, keeping it on screen (centred along a side that is smaller than the view).
	 * Returns false when a horizontal move was wanted but the image could not follow.
	 */
	private boolean panBy(float dx, float dy) {
		Drawable d = getDrawable();
		if (d == null) {
			return false;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		float wantX = dx;
		dx = limit(dx, r.left, r.right, getWidth());
		dy = limit(dy, r.top, r.bottom, getHeight());
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
		// A move under half a pixel counts as stuck. Moves with no horizontal part never hand the
		// drag to the pager.
		return wantX == 0 || Math.abs(dx) >= 0.5f;
	}

	/**
	 * If the image side fits inside size, the result centres it and the delta is ignored.
	 * Otherwise the result is clamped so that start <= 0 and end >= size. Example: size 1000,
	 * start -100, end 1500, delta -800 gives max(-500, min(100, -800)) = -500.
	 */
	private static float limit(float delta, float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		return Math.max(size - end, Math.min(-start, delta));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			animation = null;
			// While zoomed the pager may not take the drag; onScroll gives it back at an edge.
			getParent().requestDisallowInterceptTouchEvent(scale > fitScale);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// True keeps the rest of the gesture coming to this view.
		return true;
	}
}
