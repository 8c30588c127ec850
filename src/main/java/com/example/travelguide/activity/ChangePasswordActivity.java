/*
 * Builds a password reset form on CodeActivity's verification-code flow. The extra type is 1 when
 * started through launch(activity, 1), and that shows a phone field whose number becomes the
 * target phone. Tapping OK checks that the confirmation matches, that the code and new password
 * are filled, then pushes Change_Password with the phone, an MD5 hash of the password and the
 * code. On success it shows a toast and finishes; otherwise it shows the failure message.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.utils.EditCheckUtil;
import com.example.travelguide.utils.MD5;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends CodeActivity {
	private EditText et_new_password, et_new_phone, et_confirm_password;
	/**
	 * 0 when started through launch(activity), which keeps the phone field hidden.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.ok);
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			findViewById(R.id.layout_phone).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The && short-circuits, so only the first failing check runs; a mismatch shows its toast
		// before the empty-field checks.
		if (checkPassward() && checkedit(identify_code)
				&& checkedit(et_new_password)) {
			if (type == 1) {
				// Takes the typed number again, so the number last in the field is the one sent.
				setPhone(et_new_phone.getText().toString());
			}
			// The password is sent as its MD5 hash.
			pushEvent(TEventCode.Change_Password, getPhone(),
					MD5.MD5Encrypt(et_new_password.getText().toString()),
					identify_code.getText().toString());
		}
	}

	/**
	 * Two empty fields match here; the checkedit on et_new_password rejects them afterwards.
	 */
	private boolean checkPassward() {
		if (!et_confirm_password.getText().toString()
				.equals(et_new_password.getText().toString())) {
			mToastManager.show(R.string.password_confirm_not_right);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == TEventCode.Change_Password) {
			if (event.isSuccess()) {
				mToastManager.show(R.string.change_allready);
				finish();
			} else {
				mToastManager.show(event.getFailMessage());
			}
		}
	}

	private boolean checkedit(EditText editText) {
		return EditCheckUtil.checkedit(editText, 0);
	}

	@Override
	protected void initView() {
		super.initView();
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_new_phone = (EditText) findViewById(R.id.et_new_phone);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.change_passward;
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, ChangePasswordActivity.class);
		activity.startActivity(intent);
	}

	public static void launch(Activity activity, int type) {
		Intent intent = new Intent(activity, ChangePasswordActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	@Override
	protected boolean canSend() {
		if (type == 1) {
			// In type 1 the number must be filled and well formed before setPhone records it.
			if (!checkedit(et_new_phone)
					|| !checkPhone(et_new_phone.getText().toString())) {
				return false;
			}
			setPhone(et_new_phone.getText().toString());
		}

		return true;
	}

	/**
	 * Accepts 11 digits starting with a listed prefix: 13812345678 passes, while 16612345678 fails
	 * because 16 is not listed and shows the bad_phone toast.
	 */
	private boolean checkPhone(String phoneNumber) {
		Pattern p = Pattern
				.compile("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
		Matcher m = p.matcher(phoneNumber);
		if (!m.matches()) {
			mToastManager.show(R.string.bad_phone);
		}
		return m.matches();
	}

}
