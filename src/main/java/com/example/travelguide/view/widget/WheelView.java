/*
 * Draws adapter items as stacked rows around a centre band and turns drags and flings into a
 * current index plus a leftover pixel offset. Gesture callbacks and computeScroll feed pixel
 * deltas to doScroll, which turns each whole row height of offset into an index step through
 * setCurrentItem and keeps the remainder in scrollOffset. justify then animates that remainder
 * away. onDraw places each row from currentItem and scrollOffset, and listeners added with
 * addChangingListener hear each index change.
 */
package com.example.travelguide.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of adapter items; the middle row is the current item. Dragging and flinging move
 * it, and it always settles on a whole item.
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint linePaint;
	/**
	 * Row height is 2.2 times the middle row's text size in pixels; steps, offsets and the
	 * measured height all use it.
	 */
	private int itemHeight;
	/** Pixels the rows are moved from their resting place; positive shows earlier items. */
	private int scrollOffset;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Last Scroller position already handed to doScroll; it is reset to 0 before each fling or
	 * justify so that only the differences are applied.
	 */
	private int lastScrollY;

	public WheelView(Context context) {
		this(context, 15, 17);
	}

	/**
	 * @param textSize size in sp of the rows around the middle one
	 * @param valueTextSize size in sp of the middle row
	 */
	public WheelView(Context context, int textSize, int valueTextSize) {
		super(context);
		itemPaint = newPaint(textSize, 0xFF999999);
		valuePaint = newPaint(valueTextSize, 0xFF333333);
		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
		itemHeight = (int) (valuePaint.getTextSize() * 2.2f);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any running fling or settle animation so the finger takes over at
				// once.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up; it is negated so that moving the
				// finger down raises scrollOffset and shows earlier items.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Starts from 0 with an unbounded y range; computeScroll turns the moving position
				// into deltas, so the wheel's limits come from doScroll.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				invalidate();
				return true;
			}
		});
	}

	private Paint newPaint(int sp, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(color);
		return paint;
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * The current index is kept, cut down to the last item of a shorter adapter.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Example: current index 7 with a new adapter of 5 items gives 4; an empty or null adapter
		// gives 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the adapter wraps around on a cyclic wheel and is ignored otherwise. A
	 * change is reported to the changing listeners.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps negatives too: with 5 items, -1 gives 4 and 7 gives 2.
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private void doScroll(int delta) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		scrollOffset += delta;
		// Integer division truncates toward zero, so offsets of either sign keep a remainder
		// smaller than one row. Example: row height 40, current item 3 and offset 95 give steps 2,
		// pos 1 and a leftover of 15.
		int steps = scrollOffset / itemHeight;
		int pos = currentItem - steps;
		if (!cyclic) {
			// After clamping, steps is recomputed so only the rows actually moved are taken off
			// the offset: at item 1 with offset 100, pos -1 becomes 0, steps 1, leftover 60.
			pos = Math.max(0, Math.min(count - 1, pos));
			steps = currentItem - pos;
		}
		scrollOffset -= steps * itemHeight;
		setCurrentItem(pos);
		// At either end of a non-cyclic wheel the offset is dropped, so rows cannot be pulled past
		// the first or last item.
		if (!cyclic && (currentItem == 0 && scrollOffset > 0 || currentItem == count - 1 && scrollOffset < 0)) {
			scrollOffset = 0;
		}
		invalidate();
	}

	/** Scrolls the rest of the way to the nearest whole item. */
	private void justify() {
		int target = -scrollOffset;
		// Past half a row it completes the step instead of going back. With row height 40, an
		// offset of 25 gives 15, which doScroll turns into one step with 0 left; an offset of 10
		// gives -10, back to rest.
		if (Math.abs(scrollOffset) > itemHeight / 2) {
			target = scrollOffset > 0 ? itemHeight - scrollOffset : -itemHeight - scrollOffset;
		}
		if (target != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, target, 200);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Only the change since the last frame is applied, because doScroll adds into
			// scrollOffset.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// A finished fling is followed by a settle; a finished settle leaves offset 0, so
				// the next justify starts nothing.
				justify();
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Keeps a parent, such as a scrolling container, from taking the drag away.
		getParent().requestDisallowInterceptTouchEvent(true);
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// If a fling started on this gesture, the scroller is still running and computeScroll
		// settles the wheel when the fling ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the longest item plus two, counted in widths of the digit 0 in the middle-row
		// text; without an adapter it is 4 of them.
		int width = (int) ((adapter == null ? 4 : adapter.getMaximumLength() + 2) * valuePaint.measureText("0"));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}
		// One row beyond the visible ones on each side, so rows sliding in by scrollOffset are
		// drawn too.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// The middle row uses the larger paint only while it is within half a row of the
			// centre.
			Paint paint = i == 0 && Math.abs(scrollOffset) < itemHeight / 2 ? valuePaint : itemPaint;
			float y = centerY + i * itemHeight + scrollOffset;
			// Subtracting the mean of ascent and descent puts the text's vertical centre on y.
			canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
