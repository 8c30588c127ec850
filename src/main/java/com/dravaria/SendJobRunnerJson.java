/*
 * Sends a GET to request_lxs with param 0 as tgid and param 1 as target_rid, and lets parseResult
 * read the reply.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class SendJobRunnerJson extends JsonDravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
        String url = "https://api.tourservice.example/request_lxs.php?";
        url += "tgid=" + event.getParamAtIndex(0);
        url += "&target_rid=" + event.getParamAtIndex(1);
        String result = doGet(url);
        parseResult(event, result);
    }

}
