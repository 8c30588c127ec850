/*
 * Posts event parameter 0 as content_id to the content-delete endpoint without a body, and
 * parseResult fills the event from the reply.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class DeleteContentRunner extends DravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
    	String url = "https://auth.tripservice.example/delete_content.php?content_id=" + event.getParamAtIndex(0);
    	String result = this.doPost(url,null).toString();
        parseResult(event, result);	   	
    }
}
