/*
 * Looks up a guide by the tgid in param 0. The reply is parsed directly as PageData rather than
 * through getPageDataParseResult, so maxPage is not touched. On code 0 it marks success and
 * returns the TourGuide list and countpage. Any other code adds nothing and leaves the event
 * unsuccessful.
 */
package com.dravaria;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.PageData;
import com.example.travelguide.model.TourGuide;
import com.garbenor.core.Event;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 查看导游的RUNNER
 * 
 * 
 */
public class SelsetConfirmRunnerJson extends JsonDravaRia {

	@Override
	public void onEventRun(Event event) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject jsondata = new JSONObject();
		jsondata.put("tgid", event.getParamAtIndex(0));
		map.put("condition", jsondata.toString());
		String result = doPost("https://api.travelguide.example/select_guide.php?", map, false);
		PageData pageData = JSON.parseObject(result, PageData.class);
		if (pageData.getCode() == 0) {
			// Success is set before the data is parsed, so a parse error is thrown after the event
			// is already marked successful.
			event.setSuccess(true);
			String data = pageData.getData();
			List<TourGuide> TourGuides = JSON.parseArray(data,
					TourGuide.class);
			event.addReturnParam(TourGuides);
			event.addReturnParam(pageData.getCountpage());
		}
	}

}
