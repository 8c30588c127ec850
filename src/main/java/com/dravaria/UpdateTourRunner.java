/*
 * Serializes the TourData from param 0 to JSON and posts it to create_tour in the tour_data field.
 * It then lets parseResult set the event's outcome from the reply.
 */
package com.dravaria;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.TourData;
import com.garbenor.core.Event;

import java.util.HashMap;

public class UpdateTourRunner extends DravaRia {
    @Override
    public void onEventRun(Event event) throws Exception {
        TourData tourData = (TourData) event.getParamAtIndex(0);
        HashMap<String, String> property = new HashMap<String, String>();
        property.put("tour_data", JSON.toJSONString(tourData));
        String url = "https://api.tourservice.example/create_tour.php?";
        String result = doPost(url, property).toString();
        parseResult(event, result);
    }
}
