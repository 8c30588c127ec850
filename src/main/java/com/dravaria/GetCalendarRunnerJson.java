/*
 * Fetches calendar settings, optionally for the rid in event parameter 0, and returns two
 * MySetting lists: one from the page data and one from the reply's tour_time field. Those are
 * followed by whatever parseResult adds and then getMaxPage().
 */
package com.dravaria;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.MySetting;
import com.garbenor.core.Event;

import java.util.ArrayList;
import java.util.List;

public class GetCalendarRunnerJson extends JsonDravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
    	List<MySetting> mySettings=new ArrayList<MySetting>();
    	List<MySetting> systemSetting=new ArrayList<MySetting>();
    	Long rid=(Long) event.getParamAtIndex(0);
    	String url = "https://auth.tripservice.example/select_calendar.php?";
    	// With a null rid the request goes out with no rid parameter.
    	if (rid != null) {
    		url = url + "rid=" + rid;
    	}
		String result= doGet(url);
		String data=getPageDataParseResult(event, result);
		String tour_time=getResult(result, "tour_time");
	    // tour_time is parsed only when the page data is non-empty, so both lists stay empty
	    // together.
	    if (!TextUtils.isEmpty(data)) {
			mySettings.addAll(JSON.parseArray(data,MySetting.class));
			systemSetting.addAll(JSON.parseArray(tour_time,MySetting.class));
		}
	    // The two lists are added before parseResult runs, so their return slots come before its
	    // output.
	    event.addReturnParam(mySettings);
	    event.addReturnParam(systemSetting);
		parseResult(event, result);
		event.addReturnParam(getMaxPage());
    }
}
