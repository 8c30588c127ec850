/*
 * Queries tours by the type in param 0, with an optional rid from param 1.
 */
package com.dravaria;

import com.garbenor.core.Event;

/**
 * 根据类型查询行程的RUN
 * 
 * 
 */
public class SelectTourByTypeRunnerJson extends JsonDravaRia {

	@Override
	public void onEventRun(Event event) throws Exception {
		String rid ="";
		//rid存在时附加rid参数
		if(event.getParamAtIndex(1)!=null){
			// Example: param 1 = 5 appends "&rid=5". A null param 1 appends nothing.
			rid = "&rid="+event.getParamAtIndex(1);
		}
		String result = doGet("https://api.travelguide.example/select_tour_by_type.php?"
				+ "type=" + event.getParamAtIndex(0)+rid);
		parseResult(event, result);
	}

}
