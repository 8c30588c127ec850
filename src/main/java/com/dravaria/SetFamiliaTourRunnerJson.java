/*
 * Posts the TourRoute list from param 0 to familiar_tour as one JSON array in the familiar_array
 * field. It then lets parseResult turn the reply into the event's outcome.
 */
package com.dravaria;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.TourRoute;
import com.garbenor.core.Event;

import java.util.HashMap;
import java.util.List;

public class SetFamiliaTourRunnerJson extends JsonDravaRia {

    @SuppressWarnings("unchecked")
    @Override
    public void onEventRun(Event event) throws Exception {
        List<TourRoute> ls = (List<TourRoute>) event.getParamAtIndex(0);
        HashMap<String, String> property = new HashMap<String, String>();
        // The array keeps the order of the list.
        property.put("familiar_array", JSON.toJSONString(ls));
        String url = "https://api.tourservice.example/familiar_tour.php?";
        // This overload takes a third boolean, unlike the two-argument doPost the DravaRia
        // subclasses use.
        String result = doPost(url, property, true);
        parseResult(event, result);
    }
}
