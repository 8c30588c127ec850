/*
 * Shows a bottom-anchored comment box with a send button. The (Context, String) constructor stores
 * the hint before calling show, because show runs onCreate, which inflates the layout and applies
 * the hint. setSendClicklListen and getText use views created in onCreate, so they work only after
 * the dialog has been shown. The (Context, int) constructor does not show the dialog.
 */
package com.example.travelguide.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.travelguide.R;

public class SendCommentDialog extends Dialog {

	private EditText et_comment;
	private Context context;
	private TextView tv_send_commnet;
	private InputMethodManager imm;
	private String hint;

	public SendCommentDialog(Context context,String hint) {
		super(context,R.style.send_comment_dialog);
		this.context = context;
		// Must be assigned before show, since onCreate reads it during that call.
		this.hint = hint;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_comment_dialog_layout);
		Window window = getWindow();
		window.setWindowAnimations(R.style.popup_animation);
		window.setGravity(Gravity.BOTTOM);
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_comment.setHint(hint);
		et_comment.setFocusable(true);
		tv_send_commnet = (TextView) findViewById(R.id.tv_send_comment);
	}

	public SendCommentDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Replaces any earlier send listener. The dialog stays open, so the listener decides whether
	 * to dismiss it.
	 */
	public void setSendClicklListen(View.OnClickListener l){
		tv_send_commnet.setOnClickListener(l);
	}
	
	@Override
	public void show() {
		super.show();
		// Full width and content height are applied after each show.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Reads the text at the time of the call; the field is not cleared afterwards.
	 */
	public String getText(){
		return et_comment.getText().toString();
	}

}
