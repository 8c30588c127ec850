/*
 * Posts event parameter 0 as attention_rid to the attention-delete endpoint without a form body,
 * then hands the reply text to parseResult.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class DeleteAttentionRunner extends DravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
    	String url = "https://auth.tripservice.example/delete_attention.php?attention_rid=" + event.getParamAtIndex(0);
                
        String result = this.doPost(url,null).toString();
        parseResult(event, result);	               
    }
}
