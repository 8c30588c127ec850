/*
 * Posts a tour deletion, with event parameter 0 as tid and the list of ids in parameter 1 as
 * tgids, then parses the reply into the event.
 */
package com.dravaria;

import com.alibaba.fastjson.JSON;
import com.garbenor.core.Event;

import java.util.ArrayList;

public class DeleteTourRunner extends DravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
		ArrayList<Long> tgids = (ArrayList<Long>) event.getParamAtIndex(1);
		// fastjson writes the list as a JSON array, so ids 3 and 5 become tgids=[3,5] in the query
		// string.
		String _tgids = JSON.toJSONString(tgids);
    	
		String url = "https://auth.tripservice.example/delete_tour.php?tid=" + event.getParamAtIndex(0)
                + "&tgids=" + _tgids;

        String result = this.doPost(url,null).toString();
        parseResult(event, result);
    }
    
}
