/*
 * Generic POST: param 0 is the URL and param 1 the form map. A null map is sent as empty. The
 * reply goes to parseResult.
 */
package com.dravaria;

import com.garbenor.core.Event;

import java.util.HashMap;

public class PostRunner extends DravaRia{

	@Override
	public void onEventRun(Event event) throws Exception {
		String url = (String) event.getParamAtIndex(0);
		HashMap<String, String> mapValues = (HashMap<String, String>) event
				.getParamAtIndex(1);
		String result = doPost(url, mapValues).toString();
		parseResult(event, result);
	}

}
