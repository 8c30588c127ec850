/*
 * Calendar screen for the signed-in user. It supplies the user id as rid so the base class can
 * request the saved calendar. Its confirm button sends every month's settings back as an
 * Update_Calendar event, and a successful update closes the screen.
 */
package com.example.travelguide.clander;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.model.MyCalendar;
import com.example.travelguide.utils.UserUtil;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

public class CalendarActivity extends CalendarBaseActivity {

	private TextView tv_ok;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// myCalendars was filled by the base onCreate, so this payload includes every
				// change made by tapping the month grids.
				pushEvent(TEventCode.Update_Calendar,
						MyCalendar.getSetting(myCalendars));
			}
		});
	}

	@Override
	protected void setRid() {
		// Called from the base onCreate before the Get_Calendar request is pushed, so rid must be
		// ready here.
		rid = UserUtil.getUser_id();
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		// Layered on top of the back button and title that the base class sets.
		attribute.mActivityLayoutId = R.layout.calendar;
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.isSuccess()
				&& event.getEventCode() == TEventCode.Update_Calendar) {
			finish();
		}
	}

	public static void luanch(Activity activity) {
		Intent it = new Intent(activity, CalendarActivity.class);
		activity.startActivity(it);
	}

}
