/*
 * Turns a downward drag that starts while the list is at its top into extra top padding, using
 * half the finger travel, and draws the inflated header into that gap from dispatchDraw. State
 * changes go through setState, which updates the progress bar, the label and the padding together.
 * Releasing after the pull has reached the header height calls startRun. The header then stays
 * fully open and touches bypass the pull until endRun closes it.
 */
package com.garbenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbenor.library.R;

/**
 * ListView with pull-down refresh. The refresh header is drawn in the top padding opened by the
 * pull, not added as a header row, so adapter positions stay the data positions.
 */
public class PulldownableListView extends ListView {

	public interface OnPullDownListener {
		public void onStartRun(PulldownableListView view);
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_RUNNING = 3;

	private View mHeader;
	private ProgressBar mProgressBar;
	private TextView mTextView;
	/**
	 * Measured once in the constructor. It is both the release threshold and the gap kept open
	 * while running.
	 */
	private int mHeaderHeight;
	/**
	 * The padding from the layout. The header gap is added on top of it, and dispatchDraw
	 * subtracts it to find how much header is showing.
	 */
	private int mPaddingTop;
	private int mState = STATE_IDLE;
	/**
	 * -1 means no drag origin. A new origin is taken only while the list is at its top.
	 */
	private float mDownY = -1;
	private OnPullDownListener mOnPullDownListener;

	public PulldownableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaddingTop = getPaddingTop();
		mHeader = LayoutInflater.from(context).inflate(R.layout.refreshview, null);
		mProgressBar = (ProgressBar) mHeader.findViewById(R.id.pbRefresh);
		mTextView = (TextView) mHeader.findViewById(R.id.tvRefresh);
		mHeader.measure(0, 0);
		mHeaderHeight = mHeader.getMeasuredHeight();
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	/** shows the header as refreshing and tells the listener */
	public void startRun() {
		setState(STATE_RUNNING, mHeaderHeight);
		if (mOnPullDownListener != null) {
			mOnPullDownListener.onStartRun(this);
		}
	}

	/** the refresh has ended: the header closes */
	public void endRun() {
		setState(STATE_IDLE, 0);
	}

	/**
	 * The list counts as at its top when position 0 is first and its top row hasn't scrolled above
	 * the top padding. An empty list also counts as at its top.
	 */
	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void setState(int state, int nHeaderShown) {
		mState = state;
		mProgressBar.setVisibility(state == STATE_RUNNING ? View.VISIBLE : View.GONE);
		mTextView.setText(state == STATE_RUNNING ? "正在刷新..." : (state == STATE_RELEASE ? "松开刷新" : "下拉刷新"));
		setPadding(getPaddingLeft(), mPaddingTop + nHeaderShown, getPaddingRight(), getPaddingBottom());
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While running, or when nobody listens, events go straight to ListView, so no pull can
		// start.
		if (mState == STATE_RUNNING || mOnPullDownListener == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY < 0) {
				if (isAtTop()) {
					// A drag that began mid-list takes its origin the first time the list reaches
					// its top, so the pull is measured from that point.
					mDownY = ev.getY();
				}
				break;
			}
			// Example: with a header height of 80, a finger travel of 200 gives nPull 100. Since
			// 100 >= 80, the state becomes release and the gap is 100 px.
			int nPull = (int) ((ev.getY() - mDownY) / 2);
			if (nPull > 0) {
				setState(nPull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL, nPull);
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			} else if (mState != STATE_IDLE) {
				setState(STATE_IDLE, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			if (mState == STATE_RELEASE) {
				startRun();
				return true;
			} else if (mState == STATE_PULL) {
				setState(STATE_IDLE, 0);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The header is never attached to the window, so it has to be measured and laid out by
		// hand at the list's width before it can be drawn.
		mHeader.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
		mHeader.layout(0, 0, w, mHeaderHeight);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int nShown = getPaddingTop() - mPaddingTop;
		if (nShown > 0) {
			canvas.save();
			// Clips to the gap and shifts the header so its bottom edge meets the gap's bottom.
			// Example: 40 px shown of an 80 px header shows its lower half.
			canvas.clipRect(0, mPaddingTop, getWidth(), mPaddingTop + nShown);
			canvas.translate(0, mPaddingTop + nShown - mHeaderHeight);
			mHeader.draw(canvas);
			canvas.restore();
		}
	}
}
