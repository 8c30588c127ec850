/*
 * Posts event parameter 0 as attention_rid to the attention endpoint without a body, and
 * parseResult fills the event from the reply.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class AttentionRunner extends DravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {

    	String url = "https://auth.tripservice.example/attention.php?attention_rid=" + event.getParamAtIndex(0);

        String result = this.doPost(url,null).toString();
        parseResult(event, result);
    }
    
}
