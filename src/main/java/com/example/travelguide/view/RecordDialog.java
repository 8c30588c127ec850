/*
 * Dialog that cannot be dismissed by a touch outside it and shows the recorded seconds;
 * setRecordSecond updates its label.
 */
package com.example.travelguide.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.travelguide.R;

/**
 * Shown while recording, with the seconds recorded so far. The constructor shows it.
 */
public class RecordDialog extends Dialog {

	private TextView tvRecordSecond;

	public RecordDialog(Context context) {
		super(context, R.style.record_dialog);
		// show() runs onCreate, so tvRecordSecond is set before any call to setRecordSecond.
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_dialog_layout);
		setCanceledOnTouchOutside(false);
		tvRecordSecond = (TextView) findViewById(R.id.tv_record_second);
	}

	public void setRecordSecond(int second) {
		// Shows the count followed by a double quote mark, e.g. 12 becomes 12".
		tvRecordSecond.setText(second + "\"");
	}
}
