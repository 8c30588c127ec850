package com.example.travelguide.model;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a TextView with ClickableSpans: a tap on a span clicks it, any other touch is
 * left to the view and its parents (unlike LinkMovementMethod, which takes every touch).
 */
public class LinkMovementMethodOverride implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TextView widget = (TextView) v;
		int action = event.getAction();
		if (!(widget.getText() instanceof Spanned) || action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
			return false;
		}
		// Touch point in layout coordinates: padding removed and scroll added, as the layout
		// expects.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] links = ((Spanned) widget.getText()).getSpans(off, off, ClickableSpan.class);
		// No span under the finger: returning false leaves the touch to the view and its parents.
		if (links.length == 0) {
			return false;
		}
		// Down is claimed so the up also comes here; only the up clicks, and only the first span
		// found.
		if (action == MotionEvent.ACTION_UP) {
			links[0].onClick(widget);
		}
		return true;
	}
}
