/*
 * Loads one page of notices and parses the same body twice: once for data and success, once to
 * refresh maxPage.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class SelectNoticeRunnerJson extends JsonDravaRia {

	@Override
	public void onEventRun(Event event) throws Exception {
		String result = doGet("https://api.travelguide.example/select_notice.php?"
				+ "page_count=" + event.getParamAtIndex(0) + "&page="
				+ event.getParamAtIndex(1));
		parseResult(event, result);
		getPageDataParseResult(event,result);
		// Added even on failure, after msg. For a non-zero code it is the previous count,
		// initially 0.
		event.addReturnParam(getMaxPage());
	}

}
