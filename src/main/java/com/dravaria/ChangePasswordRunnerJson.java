/*
 * Sends event parameters 0, 1 and 2 as phone, password and phone_msg in a GET to the
 * password-change endpoint, and parseResult fills the event from the reply.
 */
package com.dravaria;

import com.garbenor.core.Event;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChangePasswordRunnerJson extends JsonDravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
    	String url="https://auth.tripservice.example/modify_pwd.php?phone=" + encode(event.getParamAtIndex(0))
    			+ "&password=" + encode(event.getParamAtIndex(1))
    			+ "&phone_msg=" + encode(event.getParamAtIndex(2));
    	String result=this.doGet(url);
    	parseResult(event, result);
    }

    /**
     * String.valueOf turns null into the text "null", and UTF-8 URL encoding keeps characters such
     * as & or spaces from splitting the query string.
     */
    private static String encode(Object value) throws UnsupportedEncodingException {
    	return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
}
