/*
 * Requests a verification message for a phone number and passes the reply to parseResult.
 */
package com.dravaria;

import com.garbenor.core.Event;

public class GetPhoneMsgRunnerJson extends JsonDravaRia {

	@Override
	public void onEventRun(Event event) throws Exception {
		// 发送验证码
		Object countryCode = event.getParamAtIndex(0);
		Object phone = event.getParamAtIndex(1);
		// Country code and phone are joined without a separator or encoding. Example: "44" and
		// "7000" give "phone=447000".
		String url = "https://api.travelguide.example/cl_send_msg.php?" + "phone=" + countryCode + phone;
		String result = doGet(url);
		parseResult(event, result);
	}

}
