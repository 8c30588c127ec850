/*
 * Handles the change-phone event: builds a GET to the modify_phone endpoint from the event's first
 * two parameters and passes the answer text to the inherited parseResult.
 */
package com.dravaria;

import com.garbenor.core.Event;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChangePhoneRunnerJson extends JsonDravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
    	// 更换手机号: the new phone and the code sent to it
    	String url="https://auth.tripservice.example/modify_phone.php?phone=" + encode(event.getParamAtIndex(0))
    			+ "&phone_msg=" + encode(event.getParamAtIndex(1));
    	String result=this.doGet(url);
    	parseResult(event, result);
    }

    /**
     * A null parameter becomes the text "null" before it is encoded.
     */
    private static String encode(Object value) throws UnsupportedEncodingException {
    	return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
}
