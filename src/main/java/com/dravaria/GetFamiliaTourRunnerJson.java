/*
 * Fetches familiar tours and passes the reply to parseResult.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class GetFamiliaTourRunnerJson extends JsonDravaRia {

	@Override
	public void onEventRun(Event event) throws Exception {
		Long rid = (Long) event.getParamAtIndex(0);
		String url = "https://api.travelguide.example/select_familiar_tour.php?";
		// A null or zero rid sends the URL ending in "?", with no rid parameter.
		if (rid != null && rid != 0) {
			url += "rid=" + rid;
		}
		 String result = doGet(url);
		 parseResult(event, result);
	}

}
