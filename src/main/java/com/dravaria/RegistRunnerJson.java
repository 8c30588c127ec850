/*
 * Registers a user through a direct HttpUtils GET, so addUrlCommonParams, logging and the
 * empty-body check are bypassed. Params 0 to 5 are name, phone, role flag, password, picture id
 * and the verification code sent as phone_msg. Code 0 marks success with data; any other code sets
 * a fail exception carrying msg.
 */
package com.dravaria;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.BaseRequsettData;
import com.garbenor.core.Event;
import com.garbenor.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 注册的runner
 * 
 * 
 */
public class RegistRunnerJson extends JsonDravaRia {

	@Override
	public void onEventRun(Event event) throws Exception {
		// 注册
		String name = (String) event.getParamAtIndex(0);
		String phone_num = (String) event.getParamAtIndex(1);
		String role_flag = (String) event.getParamAtIndex(2);
		String password = (String) event.getParamAtIndex(3);
		String pic_id = (String) event.getParamAtIndex(4);
		String identity_code = (String) event.getParamAtIndex(5);
		String url = "https://api.travelguide.example/register.php?" + "name=" + encode(name) + "&phone=" + encode(phone_num)
				+ "&role_flag=" + encode(role_flag) + "&password=" + encode(password)
				+ "&pic_id=" + encode(pic_id) + "&phone_msg=" + encode(identity_code);
		String result=HttpUtils.doGetString(url);
		BaseRequsettData baseRequsettData = JSON.parseObject(result,
				BaseRequsettData.class);
		if (baseRequsettData.getCode() == 0) {
			event.setSuccess(true);
			event.addReturnParam(baseRequsettData.getData());
		} else {
			event.setFailException(new Exception(baseRequsettData.getMsg()));
		}

	}

	/**
	 * Null becomes the text "null" before UTF-8 URL encoding. Example: "a b&c" becomes "a+b%26c".
	 */
	private static String encode(Object value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
}
