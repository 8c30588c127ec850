/*
 * Fetches one page of tour guides from select_guide and hands the parsed list and page count back
 * through the event. Params 0 and 1 give page size and page number. Param 2 picks the request:
 * null sends a plain GET, while a filter list or any other value sends a POST whose "condition"
 * field holds a JSON object. On reply code 0 the event is marked successful and receives the
 * TourGuide list, then the page count.
 */
package com.dravaria;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.Filter;
import com.example.travelguide.model.PageData;
import com.example.travelguide.model.TourGuide;
import com.garbenor.core.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SelsetGuideRunnerJson extends JsonDravaRia {
    
    /**
     * Holds the raw reply of the latest run and is overwritten on each call.
     */
    private String result;
    @Override
    public void onEventRun(Event event) throws Exception {
        String order="";
        if(event.getParamAtIndex(2)!=null){
            final String url = "https://api.tourservice.example/select_guide.php?page_count="
                    + event.getParamAtIndex(0) + "&page=" + event.getParamAtIndex(1);
            HashMap<String, String> property = new HashMap<String, String>();
            JSONObject jb = new JSONObject();
            if(event.getParamAtIndex(2) instanceof ArrayList<?>){
            ArrayList<Filter> filterSelect = (ArrayList<Filter>) event.getParamAtIndex(2);
            for (Filter filte : filterSelect) {
                // Ranking and empty filters add nothing to the condition, and ranking only sets
                // the sort suffix, so the last ranking entry wins. Every other filter needs
                // numeric content, because Long.parseLong throws on text such as "abc".
                if(filte.getName().equals(Filter.RANKING)||TextUtils.isEmpty(filte.getContent())){
                    if(filte.getName().equals(Filter.RANKING)){
                        order="&order_key="+ filte.getContent()+"&order_type="+Filter.getOrderType();
                    }
                }else{
                    jb.put(filte.getName(), Long.parseLong(filte.getContent()));
                }
            }
        }else{
            // the fourth parameter is an extra query suffix for the url
            if(event.getParamAtIndex(3)!=null){
                order=(String) event.getParamAtIndex(3);
            }
            // Any non-list value, not only a number, is stored as the tgid condition.
            jb.put("tgid", event.getParamAtIndex(2));
        }
            property.put("condition", jb.toString());
            result = doPost(url + order, property, false);
        }else{
            final String url = "https://api.tourservice.example/select_guide.php?page_count="
                    + event.getParamAtIndex(0) + "&page=" + event.getParamAtIndex(1);
            result = doGet(url);
        }
        
        PageData pd = JSON.parseObject(result, PageData.class);
        if (pd.getCode() == 0) {
            event.setSuccess(true);
            String data = pd.getData();
            List<TourGuide> ResultData = JSON.parseArray(data, TourGuide.class);
            event.addReturnParam(ResultData);
            event.addReturnParam(pd.getCountpage());
        }

    }

}
