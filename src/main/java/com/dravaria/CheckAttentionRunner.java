/*
 * Posts event parameter 0 as attention_rid to the attention-check endpoint without a body, and
 * parseResult turns the reply into the event's result.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class CheckAttentionRunner extends DravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {

    	String url = "https://auth.tripservice.example/check_attention.php?attention_rid=" + event.getParamAtIndex(0);
                
        String result = this.doPost(url,null).toString();
        parseResult(event, result);
    }
}
