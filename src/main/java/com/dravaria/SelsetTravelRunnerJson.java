package com.dravaria;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.Filter;
import com.example.travelguide.model.Guider;
import com.example.travelguide.model.PageData;
import com.garbenor.core.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads a page of guides, filtered either by a filter list or by one guide's rid.
 */
public class SelsetTravelRunnerJson extends JsonDravaRia {

    private String order_key;
    private String order_type;

    @SuppressWarnings("unchecked")
    @Override
    public void onEventRun(Event event) throws Exception {

        String order = "";
        // A non-null filter list takes precedence; the guide's rid in param 3 is used only when the
        // list is null.
        ArrayList<Filter> filterSelect = (ArrayList<Filter>) event.getParamAtIndex(2);
        Long rid = (Long) event.getParamAtIndex(3);
        HashMap<String, String> property = new HashMap<String, String>();
        JSONObject jb = new JSONObject();
        if (filterSelect != null) {
            for (Filter filte : filterSelect) {
                // Ranking only sets the sort suffix; empty filters are dropped; the name goes as
                // text and the others as numbers.
                if (filte.getName().equals(Filter.RANKING) || TextUtils.isEmpty(filte.getContent())) {
                    if (filte.getName().equals(Filter.RANKING)) {
                        order_key = filte.getContent();
                        order_type = Filter.getOrderType();
                        // A later ranking filter overwrites an earlier one, so the last one wins.
                        order = "&order_key=" + order_key + "&order_type=" + order_type;
                    }
                } else {
                    jb.put(filte.getName(), filte.getName().equals(Filter.NAME) ? filte.getContent()
                            : Long.parseLong(filte.getContent()));
                }
            }
        } else {
            jb.put("rid", rid);
        }
        property.put("condition", jb.toString());
        // The order suffix is empty when no ranking filter was present.
        final String url = "https://api.tourservice.example/select_dy.php?page_count=" + event.getParamAtIndex(0)
                + "&page=" + event.getParamAtIndex(1) + order;

        String result = doPost(url, property, false);
        PageData pegeData = JSON.parseObject(result, PageData.class);
        if (pegeData.getCode() == 0) {
            event.setSuccess(true);
            String data = pegeData.getData();
            List<Guider> ResultData = JSON.parseArray(data, Guider.class);
            event.addReturnParam(ResultData);
            event.addReturnParam(pegeData.getCountpage());
        }
    }

}
