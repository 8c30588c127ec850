/*
 * Sends confirm=1 for the tgsid in param 0 and parses the reply with parseResult.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class RequestConfirmRunnerJson extends JsonDravaRia {
	@Override
	public void onEventRun(Event event) throws Exception {
		String result = doGet("https://api.travelguide.example/request_confirm.php?"+"tgsid=" + event.getParamAtIndex(0)+"&confirm=1");
		parseResult(event, result);
	}
}
