/*
 * Applies for the task tgid in param 0 on behalf of target_rid in param 1, then runs parseResult.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class RequestJobRunnerJson extends JsonDravaRia {
	//申请导游的任务
	@Override
	public void onEventRun(Event event) throws Exception {
		String result = doGet("https://api.travelguide.example/request_dy.php?"+"tgid=" + event.getParamAtIndex(0)+"&target_rid="+event.getParamAtIndex(1));
		parseResult(event, result);
	}
}
