/*
 * Posts a condition JSON holding the rid from param 0 to fetch travel details, passing true where
 * the other runners pass false. The reply goes through parseResult.
 */
package com.dravaria;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 查看 行程的详情
 * 
 * 
 */
public class SelectTravelRunnerJson extends JsonDravaRia {
	@Override
	public void onEventRun(Event event) throws Exception {
		// 查看行程
		JSONObject jsondata = new JSONObject();
		jsondata.put("rid", event.getParamAtIndex(0));
		HashMap<String, String> mapValues = new HashMap<String, String>();
		mapValues.put("condition", jsondata.toString());
		String result = doPost("https://api.travelguide.example/select_travel.php?", mapValues, true);
		parseResult(event, result);
	}

}
