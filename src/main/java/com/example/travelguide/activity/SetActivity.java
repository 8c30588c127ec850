/*
 * Sends taps on three rows to one onClick that switches on the view id: two rows open the password
 * and phone screens, and the third shows a MyDialog whose ok button alone calls
 * TravelApplication.loginOut.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.travelguide.R;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.view.MyDialog;
import com.garbenor.core.BaseActivity;

/**
 * Settings of a logged-in user: change password, change phone and log out.
 */
public class SetActivity extends TBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.tv_change_psw).setOnClickListener(this);
		findViewById(R.id.tv_chage_phone).setOnClickListener(this);
		findViewById(R.id.tv_check_out).setOnClickListener(this);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.setup;
	}

	@Override
	public void onClick(View v) {
		// An id with no case does nothing.
		switch (v.getId()) {
		case R.id.tv_change_psw:
			ChangePasswordActivity.launch(this);
			break;
		case R.id.tv_chage_phone:
			ChangePhoneActivity.launch(this);
			break;
		case R.id.tv_check_out:
			MyDialog myDialog = new MyDialog(this, 1);
			myDialog.setTitleAndMsg(getString(R.string.sure_logout), getString(R.string.dialogmessage_logout));
			// Cancel gets no listener; only the ok button below logs out.
			myDialog.dialogButton1(R.string.cancel, null);
			myDialog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {
				@Override
				public void onClick(View view) {
					TravelApplication.loginOut();
				}
			});
			myDialog.show();
			break;
		}
	}

	/**
	 * Starts the screen from any activity, with no extras.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, SetActivity.class);
		activity.startActivity(intent);
	}
}
