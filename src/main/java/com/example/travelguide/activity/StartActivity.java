/*
 * Decides where the app goes at launch. On first run it shows the intro; when a phone and password
 * are stored it logs in automatically, and otherwise it shows the login screen. The automatic
 * login is pushed as an event whose result onEventRunEnd handles.
 */
package com.example.travelguide.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.TEventCode;
import com.example.travelguide.model.User;
import com.example.travelguide.utils.UserUtil;
import com.umeng.update.UmengUpdateAgent;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

public class StartActivity extends TBaseActivity {
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An id of 0 for 广州 triggers the area data event; onEventRunEnd ignores its completion.
		if(getIdFromAddress("广州", "")==0){
			pushEvent(TEventCode.Get_Assest_Areas);
			dismissXProgressDialog();
		}
		UmengUpdateAgent.update(this);	
		// Defaults to true when unset; StartADActivity.setFirst stores false.
		boolean isfirstStartApp = getSharedPreferences("startapp-travel",MODE_PRIVATE).getBoolean("isfirststartapp", true);
		if(isfirstStartApp){
			StartADActivity.launch(this);
		}
		else {
			// Automatic login needs both a non-empty phone and a non-empty password; otherwise the
			// login screen opens and this screen finishes.
			if(!TextUtils.isEmpty(UserUtil.getPhone())&&!TextUtils.isEmpty(UserUtil.getPassward())){
				pushEvent(TEventCode.Login,UserUtil.getPhone(),UserUtil.getPassward());
		}else{
			LoginActivity.luanch(this);
				finish();
	}
}
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Only the login result navigates; the area fetch ends here too. The server response
		// carries no password, so the stored one is copied back before saving the user.
		if(event.getEventCode()!=TEventCode.Login){
			return;
		}
		if(event.isSuccess()){
			String data=(String) event.getReturnParamAtIndex(0);
			User user=JSON.parseObject(data, User.class);
			user.setPassward(UserUtil.getPassward());
			UserUtil.setUser(user);
			TravelMainActivity.luanch(this);
		}else{
			LoginActivity.luanch(this);
		}
		finish();
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mHasTitle=false;
	}
}
