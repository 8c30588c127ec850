/*
 * Sends a cancel request for the tgsid in param 0 and parses the reply with parseResult.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class RequestCancelRunnerJson extends JsonDravaRia {
	@Override
	public void onEventRun(Event event) throws Exception {
		String result = doGet("https://api.travelguide.example/request_cancel.php?"+"tgsid=" + event.getParamAtIndex(0));
		parseResult(event, result);
	}
}
