package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.travelguide.R;
import com.example.travelguide.utils.EditCheckUtil;
import com.garbenor.core.BaseActivity;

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
		// Checks the code, but no request is sent whether it passes or fails.
		if (checkedit(identify_code)) {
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
		// The result of the check is ignored; it only shows a toast, and canSend always returns
		// true.
		if (checkedit(et_new_phone)
				&& checkPhone(et_new_phone.getText().toString())) {
		}
		return true;
	}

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
