/*
 * Abstract base for screens that send a verification code to the user's phone and then block
 * resending for 60 seconds. Clicking the send view, when the subclass's canSend allows, pushes a
 * GET_PHONR_MSG event, greys and disables the view, records the send time and starts a countdown.
 * onResume recomputes the remaining seconds from getCodeTime so the countdown carries on after the
 * screen returns, and a failed send sets the count to 0 so the next tick restores the button.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.utils.UserUtil;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码
 */
public abstract class CodeActivity extends TBaseActivity implements View.OnClickListener{

	private String phone = "";
	protected EditText identify_code;
	private TextView send_identify_code;
	private long countdown;
	private Timer countTimer;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		// The phone number is taken from UserUtil after the views are bound, and is the one sent
		// with the event.
		setPhone(UserUtil.getPhone());
	}

	protected void initView() {
		identify_code = (EditText) findViewById(R.id.identify_code);
		send_identify_code = (TextView) findViewById(R.id.send_identify_code);
		send_identify_code.setOnClickListener(this);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.change_passward;
	}

	/**
	 * Starts ChangePasswordActivity, not this abstract class.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, ChangePasswordActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Remaining seconds from the stored send time: sent 45 s ago gives 60 − 45 = 15 and the
		// countdown resumes at 15; 60 s or more gives zero or less and no timer starts.
		countdown = 60 - (System.currentTimeMillis()-getCodeTime)/1000;
		if (countdown>0) {
			countDown();
		}
	}
	@Override
	public void onClick(View v) {
		if(v==send_identify_code && canSend()){//发送验证码
			pushEvent(TEventCode.GET_PHONR_MSG, phone,"");
			send_identify_code.setClickable(false);
			send_identify_code.setTextColor(getResources().getColor(R.color.text_gray_9));
			getCodeTime = System.currentTimeMillis();
			countdown = 60;
			countDown();
		}
	}

	private void countDown() {
		send_identify_code.setClickable(false);
		send_identify_code.setTextColor(getResources().getColor(R.color.text_gray_9));
		// The daemon flag keeps this timer thread from holding the process alive.
		Timer timer = new Timer(true);
		// A countdown still running (from before the screen was left) stops, so one timer counts.
		if (countTimer != null) {
			countTimer.cancel();
		}
		countTimer = timer;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's thread, so view changes are posted to the main
				// thread through baseHandler.
				baseHandler.post(new Runnable() {
					@Override
					public void run() {
						// Pre-decrement means the first tick after starting at 60 shows 59; at
						// zero or below the text, colour and clickability come back and this timer
						// is cancelled.
						send_identify_code.setText("重新发送("+--countdown+")");
						if (countdown<=0) {
							send_identify_code.setClickable(true);
							send_identify_code.setText("发送验证码");
							send_identify_code.setTextColor(getResources().getColor(R.color.title_color));
							timer.cancel();
						}
					}
				});
			}
		};
		// First tick after one second, then one each second.
		timer.schedule(task, 1000,1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown posts to this screen's views, so it ends with the screen.
		if (countTimer != null) {
			countTimer.cancel();
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == TEventCode.GET_PHONR_MSG) {
			if (!event.isSuccess()) {
				mToastManager.show(event.getFailMessage());
				// With the count at 0 the next tick decrements to -1, passes the check and
				// re-enables sending.
				countdown = 0;
			}
		}
	}
	
	/**
	 * 能不能发送
	 */
	protected abstract boolean canSend();
}
