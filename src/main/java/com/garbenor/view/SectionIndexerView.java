/*
 * Draws section labels in equal horizontal bands stacked top to bottom and maps a touch's y to the
 * band under it. During a press, each change of band updates the optional prompt TextView and
 * calls the listener once. Lifting or cancelling hides the prompt and clears the current band, so
 * the next press reports its first band again.
 */
package com.garbenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A vertical index bar (e.g. A–Z): touching a section reports its index and shows it in the prompt. */
public class SectionIndexerView extends View {

	public interface OnSectionListener {
		public void onSectionSelected(SectionIndexerView view, int sectionIndex);
	}

	private List<String> mSections = new ArrayList<String>();
	private OnSectionListener mOnSectionListener;
	private TextView mTextViewPrompt;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no press is in progress. Otherwise it holds the band last reported, which
	 * suppresses repeat reports while the finger stays inside one band.
	 */
	private int mCurrentIndex = -1;

	public SectionIndexerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// 12 scaled pixels, so the user's font size setting applies.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnSectionListener(OnSectionListener listener) {
		mOnSectionListener = listener;
	}

	public void setTextViewPrompt(TextView tv) {
		mTextViewPrompt = tv;
	}

	public void setSections(List<String> sections) {
		// Copying the list means later changes to the caller's list don't reach the bar until
		// setSections is called again.
		mSections = new ArrayList<String>(sections);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int nCount = mSections.size();
		if (nCount == 0) {
			return;
		}
		float fItemHeight = (float) getHeight() / nCount;
		// Centres the text vertically in a band, since ascent is negative. Example: band 20,
		// ascent -9, descent 3 gives (20 + 9 - 3) / 2 = 13.
		float fBaseline = (fItemHeight - mPaint.ascent() - mPaint.descent()) / 2;
		for (int i = 0; i < nCount; i++) {
			canvas.drawText(mSections.get(i), getWidth() / 2f, fItemHeight * i + fBaseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int nCount = mSections.size();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (nCount > 0 && getHeight() > 0) {
				// Example: height 260, 26 sections, y 55 gives 55 * 26 / 260 = 5.5, which
				// truncates to band 5. The clamp covers a finger dragged above or below the view.
				int index = (int) (event.getY() * nCount / getHeight());
				index = Math.max(0, Math.min(nCount - 1, index));
				if (index != mCurrentIndex) {
					mCurrentIndex = index;
					if (mTextViewPrompt != null) {
						mTextViewPrompt.setText(mSections.get(index));
						mTextViewPrompt.setVisibility(View.VISIBLE);
					}
					if (mOnSectionListener != null) {
						mOnSectionListener.onSectionSelected(this, index);
					}
				}
			}
			// Down is consumed even with no sections, so the rest of the gesture still arrives
			// here.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mCurrentIndex = -1;
			if (mTextViewPrompt != null) {
				mTextViewPrompt.setVisibility(View.GONE);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
