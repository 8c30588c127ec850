package com.dravaria;

import com.garbenor.core.Event;

import java.net.URLEncoder;

public class ChangePhoneRunnerJson extends JsonDravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
    	// 更换手机号: the new phone and the code sent to it
    	String url="https://auth.tripservice.example/modify_phone.php?phone=" + URLEncoder.encode(String.valueOf(event.getParamAtIndex(0)), "UTF-8")
    			+ "&phone_msg=" + URLEncoder.encode(String.valueOf(event.getParamAtIndex(1)), "UTF-8");
    	String result=this.doGet(url);
    	parseResult(event, result);
    }
}
