/*
 * Login screen: the phone field is pre-filled from the stored user, and the login button sends the
 * phone and an MD5 hash of the password as a Login event. A successful reply is parsed into a
 * User, stored with that hash, and followed by the main screen.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.model.User;
import com.example.travelguide.utils.EditCheckUtil;
import com.example.travelguide.utils.MD5;
import com.example.travelguide.utils.UserUtil;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends TBaseActivity implements View.OnClickListener {

	private Button login_button;
	private TextView register_button,tv_forget_password;
	private EditText phone_number,login_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		register_button=(TextView)findViewById(R.id.register_button);
		register_button.setOnClickListener(this);
		tv_forget_password=(TextView)findViewById(R.id.tv_forget_password);
		tv_forget_password.setOnClickListener(this);
		login_button=(Button)findViewById(R.id.login_button);
		login_button.setOnClickListener(this);
		phone_number=(EditText)findViewById(R.id.phone_number);
		login_password=(EditText)findViewById(R.id.login_password);
		// Pre-fills only when a phone number is stored; otherwise the field keeps its layout
		// state.
		if(!TextUtils.isEmpty(UserUtil.getPhone())){
			phone_number.setText(UserUtil.getPhone());
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = false;
	}

	@Override
	public void onClick(View v) {
		if (R.id.register_button==v.getId()) {
			Intent i=new Intent(LoginActivity.this,GuideRegisterActivity.class);
			// The register screen is opened with the identity extra set to travel.
			i.putExtra("com.example.travel.Identity", "travel");
			startActivity(i);
			overridePendingTransition(R.anim.right_to_left_in, 
					R.anim.right_to_left_out);
		}else if(tv_forget_password==v){
			ChangePasswordActivity.launch(this, 1);
		}else if (login_button==v) {
			// The && stops at the phone check, so the password is checked only once the phone
			// passes.
			if (EditCheckUtil.checkedit(phone_number, 0)&&EditCheckUtil.checkedit(login_password, 0)) {
				// Only the hash goes into the event, as param 1.
				pushEvent(TEventCode.Login, phone_number.getText().toString(),MD5.MD5Encrypt(login_password.getText().toString()));
			}
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// No event code is checked, so every event this screen pushes, which here is only Login,
		// lands in this handler.
		if (event.isSuccess()) {
			String data=(String)event.getReturnParamAtIndex(0);
			if (!TextUtils.isEmpty(data)) {
				User user=JSON.parseObject(data,User.class);
				// Stores the hashed password from param 1, not the typed text.
				user.setPassward((String)event.getParamAtIndex(1));
				UserUtil.setUser(user);
				TravelMainActivity.luanch(this);
				finish();
			}else {
				// A successful reply with empty data is treated as wrong credentials.
				mToastManager.show("账号或者密码错误！");
			}
		}else {
			mToastManager.show(event.getFailMessage());
		}
	}

	public static void luanch(Activity activity){
		Intent i=new Intent(activity, LoginActivity.class);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.right_to_left_in, 
				R.anim.right_to_left_out);
	}
}
