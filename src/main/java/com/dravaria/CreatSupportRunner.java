/*
 * Converts the Support object in event parameter 0 to JSON with fastjson and posts it as the form
 * field named support to the support-creation endpoint. parseResult then sets the event's outcome
 * from the reply.
 */
package com.dravaria;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.Support;
import com.garbenor.core.Event;

import java.util.HashMap;

public class CreatSupportRunner extends DravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
    	Support support=(Support) event.getParamAtIndex(0);
    	HashMap<String, String> valuesMap=new HashMap<String, String>();
    	String jsonString=JSON.toJSONString(support);
    	valuesMap.put("support", jsonString);
    	String url="https://auth.tripservice.example/create_support.php?";
    	String result=this.doPost(url, valuesMap).toString();
        parseResult(event, result);
    }
    
}
