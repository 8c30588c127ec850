/*
 * Changes one personal field through modify_info: param 0 names the field and param 1 gives its
 * value. Both go as a one-entry JSON object in the data field.
 */
package com.dravaria;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdatePersonalDetialRunner extends DravaRia {
    @Override
    public void onEventRun(Event event) throws Exception {

        String key = (String) event.getParamAtIndex(0);
        String value;
        if (event.getParamAtIndex(1) instanceof String) {
            value = (String) event.getParamAtIndex(1);
        } else {
            // Non-string values become text, so 5 is sent as "5" and null as "null".
            value = "" + event.getParamAtIndex(1);
        }
        JSONObject jb = new JSONObject();
        jb.put(key, value);
        HashMap<String, String> property = new HashMap<String, String>();
        property.put("data", jb.toString());
        String url = "https://api.tourservice.example/modify_info.php";
        String result = doPost(url, property).toString();
        parseResult(event, result);
    }

}
