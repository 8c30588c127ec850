package com.dravaria;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.model.BaseRequsettData;
import com.garbenor.core.Event;
import com.garbenor.core.StringIdException;
import com.garbenor.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 登陆的runner
 *
 */
public class LoginRunnerJson extends JsonDravaRia {

	@Override
	public void onEventRun(Event event) throws Exception {
		// 登陆
		String phone = (String) event.getParamAtIndex(0);
		String password = (String) event.getParamAtIndex(1);
		// Phone and password are URL-encoded; a null value is sent as the text "null".
		String url = "https://api.travelguide.example/login.php?" + "phone=" + encode(phone)
				+ "&password=" + encode(password) + "&client_flag=1";
		// This calls HttpUtils directly, so the common URL parameters in DravaRia are skipped.
		String result=HttpUtils.doGetString(url);
		// Anything after the last "}" is cut off before parsing.
		BaseRequsettData baseRequsettData = JSON.parseObject(result.substring(0, result.lastIndexOf("}")+1),
				BaseRequsettData.class);
		// A body with no "}" leaves nothing to parse and is reported as a failed connection.
		if (baseRequsettData == null) {
			throw new StringIdException(R.string.toast_disconnect);
		}
		// On failure the server message becomes the event's fail exception instead of a toast.
		if (baseRequsettData.getCode() == 0) {
			event.setSuccess(true);
			event.addReturnParam(baseRequsettData.getData());
		} else {
			event.setFailException(new Exception(baseRequsettData.getMsg()));
		}
	}

	private static String encode(Object value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

}
