/*
 * Loads one page of travel shares. It extends DravaRia directly, so the JSONObject replies are
 * turned back into strings before paging is parsed. When param 2 holds a filter list, a condition
 * JSON is built from it and posted. Otherwise a plain GET with page_count and page is sent. A code
 * 0 reply with data returns the TravelShare list and the page count.
 */
package com.dravaria;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.Filter;
import com.example.travelguide.model.TravelShare;
import com.garbenor.core.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetShareRunnerJson extends DravaRia {

	private List<TravelShare> shares;

	@Override
	public void onEventRun(Event event) throws Exception {
		String result;
		if (event.getParamAtIndex(2) != null) {
			// 筛选
			HashMap<String, String> mapValues = new HashMap<String, String>();
			JSONObject jsondata = new JSONObject();
			// Param 2 must be an ArrayList of Filter. Filters with other names are skipped, and a
			// later filter with the same name replaces the earlier key.
			ArrayList<Filter> filterSelects = (ArrayList<Filter>) event
					.getParamAtIndex(2);
			for (Filter filte : filterSelects) {
				// TITLE is sent only with non-empty content. SHARE_TYPE is sent unless its content
				// is "5", and POSITION unless it is "". Those two call equals on the content, so
				// it must not be null.
				if (filte.getName().equals(Filter.TITLE)
						&& !TextUtils.isEmpty(filte.getContent())) {
					jsondata.put(filte.getName(), filte.getContent());
					continue;
				}else if ((filte.getName().equals(Filter.SHARE_TYPE) && !filte
						.getContent().equals("5"))) {
					jsondata.put(filte.getName(), filte.getContent());
					continue;
				}else if (filte.getName().equals(Filter.POSITION)
						&& !filte.getContent().equals("")) {
					jsondata.put(filte.getName(), filte.getContent());
				}
			}
			//rid筛选
			if (event.getParamAtIndex(3)!=null)
			{
				// Param 3, when present, narrows the results by "content.rid".
				jsondata.put("content.rid", event.getParamAtIndex(3));
			}
			mapValues.put("condition", jsondata.toString());
			result = doPost("https://api.travelguide.example/select_content.php?" + "page_count="
					+ event.getParamAtIndex(0) + "&page="
					+ event.getParamAtIndex(1), mapValues).toString();
		} else {
			result = doGet(
					"https://api.travelguide.example/select_content.php?" + "page_count="
							+ event.getParamAtIndex(0) + "&page="
							+ event.getParamAtIndex(1)).toString();
		}
		String data = getPageDataParseResult(event, result);
		if (!TextUtils.isEmpty(data)) {
			shares = JSON.parseArray(data, TravelShare.class);
			event.addReturnParam(shares);
			event.addReturnParam(getMaxPage());
			event.setSuccess(true);;
		}
	}

}
