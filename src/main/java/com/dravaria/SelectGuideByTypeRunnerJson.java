/*
 * Queries guides by the type in param 0 and passes the reply to parseResult.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class SelectGuideByTypeRunnerJson extends JsonDravaRia {

	@Override
	public void onEventRun(Event event) throws Exception {
		// 按类型查询导游
		String result = doGet("https://api.travelguide.example/select_guide_by_type.php?"
				+ "type=" + event.getParamAtIndex(0));
		parseResult(event, result);
	}

}
