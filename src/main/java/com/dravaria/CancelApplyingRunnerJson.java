/*
 * Sends event parameter 0 as tgsid in a GET to the request-back endpoint, and parseResult fills
 * the event from the reply.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class CancelApplyingRunnerJson extends JsonDravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
    	String url="https://auth.tripservice.example/request_back.php?tgsid=" + event.getParamAtIndex(0);
    	String result=this.doGet(url);
    	parseResult(event, result);
    }
}
