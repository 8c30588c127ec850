package com.example.travelguide.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.travelguide.R;

/**
 * Text block that can start folded to a number of lines (setInitLines); a tap on the text then
 * unfolds or folds it. Subclasses change the look by inflating another layout in setView.
 */
public class MyTextView extends LinearLayout implements View.OnClickListener {

	protected Context context;
	private TextView contentTextView;
	private int initLines;
	private boolean expanded;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
		// Runs in the constructor before subclass fields are set, so an override must not use its
		// own fields.
		setView();
		// Looked up after setView, so a subclass layout must contain contentTextView too.
		contentTextView = (TextView) findViewById(R.id.contentTextView);
	}

	/** Inflates the content into this view; the layout must hold a TextView contentTextView. */
	public View setView() {
		return LayoutInflater.from(context).inflate(R.layout.my_text_view, this);
	}

	public TextView getContentTextView() {
		return contentTextView;
	}

	public void setContentTextViewBackgroundColor(int color) {
		contentTextView.setBackgroundColor(color);
	}

	public void setInitLines(int lines) {
		initLines = lines;
		expanded = false;
		contentTextView.setEllipsize(TextUtils.TruncateAt.END);
		contentTextView.setMaxLines(lines);
		// Tapping folds and unfolds only after setInitLines; before that, a tap does nothing.
		contentTextView.setOnClickListener(this);
	}

	public void setText(CharSequence text) {
		contentTextView.setText(text);
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		// MAX_VALUE lifts the line limit while unfolded.
		contentTextView.setMaxLines(expanded ? Integer.MAX_VALUE : initLines);
	}
}
