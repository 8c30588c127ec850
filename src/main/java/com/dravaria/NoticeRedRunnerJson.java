/*
 * Posts notice_status 1 for the notice whose nid is param 0, then hands the reply to parseResult.
 */
package com.dravaria;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class NoticeRedRunnerJson extends JsonDravaRia {

	@Override
	public void onEventRun(Event event) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject jsondata = new JSONObject();
		jsondata.put("notice_status", 1);
		map.put("data", jsondata.toString());
		String result = doPost("https://api.travelguide.example/modify_notice.php?"
				+ "nid=" + event.getParamAtIndex(0), map, false);
		parseResult(event, result);
	}

}
