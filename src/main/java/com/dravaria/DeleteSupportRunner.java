/*
 * Sends the self_in value of the Support in event parameter 0 as the gid query value, in a GET to
 * the support-delete endpoint, then parses the reply into the event.
 */
package com.dravaria;

import com.example.travelguide.model.Support;
import com.garbenor.core.Event;

public class DeleteSupportRunner extends JsonDravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
    	Support support=(Support) event.getParamAtIndex(0);
    	String url="https://auth.tripservice.example/delete_support.php?gid=" + support.getSelf_in();
    	String result=this.doGet(url);
    	parseResult(event, result);
    }
}
