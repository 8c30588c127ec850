/*
 * Posts the MySetting list from param 0 to calendar as a JSON array in the time_array field, using
 * the two-argument doPost. It passes the string form of the reply to parseResult.
 */
package com.dravaria;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.MySetting;
import com.garbenor.core.Event;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateCalendarRunner extends DravaRia {

    @SuppressWarnings("unchecked")
    @Override
    public void onEventRun(Event event) throws Exception {
        ArrayList<MySetting> ls = (ArrayList<MySetting>) event.getParamAtIndex(0);
        HashMap<String, String> property = new HashMap<String, String>();
        property.put("time_array", JSON.toJSONString(ls));
        String url = "https://api.tourservice.example/calendar.php?";
        String result = doPost(url, property).toString();
        parseResult(event, result);
    }
}
