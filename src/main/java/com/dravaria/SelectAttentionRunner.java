/*
 * Posts with no params, which DravaRia sends as an empty map. The JSON reply is parsed as a
 * string.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class SelectAttentionRunner extends DravaRia {

	@Override
	public void onEventRun(Event event) throws Exception {
		String result = doPost("https://api.travelguide.example/select_attention.php?", null)
				.toString();
		parseResult(event, result);
	}

}
