/*
 * Builds a form on CodeActivity for changing the account phone. canSend checks the new number and
 * records it with setPhone. Tapping OK pushes Change_Phone with the typed number and the code. On
 * success the number is stored through UserUtil and the activity finishes; on failure the failure
 * message is shown.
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
import com.example.travelguide.utils.UserUtil;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePhoneActivity extends CodeActivity {
	private EditText et_new_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.ok);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Only the code field is checked here; the number is checked in canSend.
		if (checkedit(identify_code)) {
			pushEvent(TEventCode.Change_Phone, et_new_phone.getText().toString(),
					identify_code.getText().toString());
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == TEventCode.Change_Phone) {
			if (event.isSuccess()) {
				// Param 0 is the number pushed in onTitleRightButtonClicked, so the stored phone
				// is the one submitted.
				UserUtil.setPhone((String) event.getParamAtIndex(0));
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
		et_new_phone = (EditText) findViewById(R.id.et_new_phone);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.change_phone;
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, ChangePhoneActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected boolean canSend() {
		// Both checks must pass before the number is recorded for sending the code.
		if (checkedit(et_new_phone)
				&& checkPhone(et_new_phone.getText().toString())) {
			setPhone(et_new_phone.getText().toString());
			return true;
		}
		return false;
	}

	/**
	 * Uses the same pattern as ChangePasswordActivity: 15012345678 passes, while 15412345678 fails
	 * because 154 is not listed.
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
