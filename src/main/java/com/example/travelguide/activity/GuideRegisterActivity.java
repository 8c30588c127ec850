/*
 * Runs the sign-up screen for either an individual guide or an agency, depending on the identity
 * extra that onInitAttribute reads before onCreate branches on it. Registration is a fixed
 * sequence: picking a photo uploads it, onUploadFileEnd keeps the returned id and relabels the
 * button, and the next click pushes a Regist event. On success that event's phone and hashed
 * password feed a Login event, whose result is stored as the current user before the main screen
 * opens. Sending an SMS code starts a 60-second countdown that onResume restarts from the saved
 * send time.
 */
package com.example.travelguide.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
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

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 导游注册页面
 * 
 */
public class GuideRegisterActivity extends TBaseActivity implements
		View.OnClickListener {
	private EditText real_name, phone_num, identity_code, password;
	private TextView tv_upload_identify_picture, tv_send_identify_code,
			tv_protocal;

	private String identity;
	private ProgressBar progressbar_upload_file;
	/**
	 * role_flag is "1" for the leader identity and "4" otherwise; pic_id is the upload result that
	 * is sent with the registration.
	 */
	private String role_flag, pic_id;
	/**
	 * Seconds left before a code can be resent; only the UI-thread runnable in countDown
	 * decrements it.
	 */
	private long countdown;
	/**
	 * Set when Regist is pushed and cleared only when it fails, so a second register click is
	 * refused while a request is pending.
	 */
	private boolean isUploading;
	/**
	 * Holds the live countdown timer so that a new countdown or onDestroy can cancel it.
	 */
	private Timer countTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		real_name = (EditText) findViewById(R.id.real_name);
		phone_num = (EditText) findViewById(R.id.phone_num);
		identity_code = (EditText) findViewById(R.id.identify_code);
		password = (EditText) findViewById(R.id.password);
		tv_upload_identify_picture = (TextView) findViewById(R.id.tv_upload_identify_picture);
		tv_send_identify_code = (TextView) findViewById(R.id.send_identify_code);
		tv_protocal = (TextView) findViewById(R.id.tv_protocal);

		tv_upload_identify_picture.setOnClickListener(this);
		tv_protocal.setOnClickListener(this);
		tv_send_identify_code.setOnClickListener(this);

		// Only an exact "leader" gets the licence label and role 1; any other identity gets the
		// business-licence label and role 4.
		if (identity.compareTo("leader") == 0) {
			tv_upload_identify_picture.setText("上传导游证/领队证并注册");
			role_flag = "1";
		} else {
			tv_upload_identify_picture.setText("上传营业执照并注册");
			role_flag = "4";
		}
		progressbar_upload_file = (ProgressBar) findViewById(R.id.progressBar_upload_file);
		setIdentity(identity);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		identity = getIntent().getStringExtra(
				"com.example.travel.Identity");
		attribute.mActivityLayoutId = R.layout.guide_register;
		attribute.mAddBackButton = true;
		if (identity.compareTo("leader") == 0) {
			attribute.mTitleTextStringId = R.string.leader_string;
		} else {
			attribute.mTitleTextStringId = R.string.travel_string;
		}
	}

	/**
	 * @param identity
	 *            个人或团体
	 */
	private void setIdentity(String identity) {
		if (identity.compareTo("leader") == 0) {
			real_name.setHint(R.string.prompt_name);
			phone_num.setHint(R.string.prompt_phone_number);
		} else {
			real_name.setHint(R.string.prompt_travel_name);
			phone_num.setHint(R.string.prompt_travel_phone_number);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Remaining time uses whole elapsed seconds: a code sent 45,500 ms ago gives 60 - 45 = 15,
		// so the countdown resumes at 15; a zero or negative result starts no timer.
		countdown = 60 - (System.currentTimeMillis() - getCodeTime) / 1000;
		if (countdown > 0) {
			countDown();
		}
	}

	@Override
	public void onClick(View v) {
		if (tv_upload_identify_picture == v) {
			// The same button uploads first and registers later; its text becomes the register
			// label only in onUploadFileEnd, so the text tells which stage has been reached.
			if (tv_upload_identify_picture.getText().toString()
					.equals("注册")) {
				if (!isUploading) {
					regist();
				} else {
					mToastManager.show("图片上传中请耐心等待");
				}
			} else {
				choosePhoto(false);
			}
		} else if (tv_protocal == v) {
			ProgressWebViewActivity.launch(this,
					"http://auth.guideapp.example/web/register_deal.html", "服务协议");
		} else if (tv_send_identify_code == v) {
			if (checkPhone(phone_num.getText().toString())) {
				pushEvent(TEventCode.GET_PHONR_MSG, phone_num.getText()
						.toString(), "&act=register");
				// The send time is recorded so that onResume can work out how much of the 60
				// seconds is left.
				getCodeTime = System.currentTimeMillis();
				countdown = 60;
				countDown();
				sendAuthCode();
			}
		}
	}

	private void countDown() {
		tv_send_identify_code.setClickable(false);
		tv_send_identify_code.setTextColor(getResources().getColor(
				R.color.text_gray_9));
		final Timer timer = new Timer(true);
		// Cancelling the previous timer stops two tasks from each decrementing countdown every
		// second.
		if (countTimer != null) {
			countTimer.cancel();
		}
		countTimer = timer;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on a background thread, so the view update and the decrement are
				// posted to the UI handler.
				baseHandler.post(new Runnable() {
					@Override
					public void run() {
						tv_send_identify_code.setText("重新发送("
								+ (--countdown) + ")");
						// Because the check is <= 0, a countdown forced to 0 on failure ends at
						// the next tick, even though it passes through -1.
						if (countdown <= 0) {
							tv_send_identify_code.setClickable(true);
							tv_send_identify_code.setText("发送验证码");
							tv_send_identify_code.setTextColor(getResources()
									.getColor(R.color.title_color));
							timer.cancel();
						}
					}
				});

			}
		};
		// The first tick comes after one second and then one each second; the daemon timer does
		// not keep the process alive.
		timer.schedule(task, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countTimer != null) {
			countTimer.cancel();
		}
	}

	private boolean checkPhone(String phone) {
		Pattern p = Pattern
				.compile("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
		Matcher m = p.matcher(phone);
		if (!m.matches()) {
			mToastManager.show(R.string.bad_phone);
		}
		return m.matches();
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == TEventCode.Regist) {
			if (event.isSuccess()) {
				// Indices 1 and 3 of the Regist parameters are the phone number and the MD5
				// password, in the order used by regist.
				pushEvent(TEventCode.Login,
						event.getParamAtIndex(1), event.getParamAtIndex(3));
			} else {
				isUploading = false;
				mToastManager.show(event.getFailMessage());
			}
		} else if (event.getEventCode() == TEventCode.GET_PHONR_MSG) {
			if (!event.isSuccess()) {
				// When sending the code fails, setting countdown to zero lets the next tick
				// re-enable the send button.
				countdown = 0;
				mToastManager.show(event.getFailMessage());
			}
		} else if (event.getEventCode() == TEventCode.Login) {
			if (event.isSuccess()) {
				String data = (String) event.getReturnParamAtIndex(0);
				User user = JSON.parseObject(data, User.class);
				// The stored password is the Login parameter at index 1, which is the hashed
				// value.
				user.setPassward((String) event.getParamAtIndex(1));
				UserUtil.setUser(user);
				TravelMainActivity.luanch(this);
				finish();
			}
		}
	}

	private void regist() {
		// The checks short-circuit, so checking stops at the first field that fails.
		if (checkedit(real_name) && checkedit(phone_num)
				&& checkedit(identity_code) && checkedit(password)) {
			isUploading = true;
			// The parameter order must stay in step with the indices read back in onEventRunEnd.
			pushEvent(TEventCode.Regist, real_name.getText()
					.toString(), phone_num.getText().toString(), role_flag,
					MD5.MD5Encrypt(password.getText().toString()),
					pic_id, identity_code.getText().toString());
		}
	}

	/**
	 * 检查输入框是否为空
	 */
	private boolean checkedit(EditText edittext) {
		return EditCheckUtil.checkedit(edittext, 0);
	}

	private void sendAuthCode() {

	}

	@Override
	public void onUploadFileEnd(int uploadType, String result) {
		super.onUploadFileEnd(uploadType, result);
		tv_upload_identify_picture.setText("注册");
		// The upload result becomes pic_id, which regist sends.
		pic_id = result;
	}

	@Override
	protected void onPictureChoosed(String filepath, String filename) {
		super.onPictureChoosed(filepath, filename);
		// Once the upload starts the label shows that it is in progress, so a click during the
		// upload is neither a register nor a new pick.
		uploadFile("https://auth.guideapp.example/upload_file.php?", filepath,
				progressbar_upload_file, PHOTO);
		tv_upload_identify_picture.setText("图片上传中");
		tv_upload_identify_picture.setBackgroundColor(Color.TRANSPARENT);
	}
}
