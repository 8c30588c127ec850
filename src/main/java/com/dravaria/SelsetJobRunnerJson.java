/*
 * Requests one page of tours from select_tour, taking page size and page number from params 0 and
 * 1, and parses the PageData reply. Only on code 0 does it mark the event successful and return
 * the Guider list, then the page count; any other code leaves the event unchanged.
 */
package com.dravaria;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.Guider;
import com.example.travelguide.model.PageData;
import com.garbenor.core.Event;
import com.garbenor.utils.HttpUtils;

import java.util.List;

public class SelsetJobRunnerJson extends JsonDravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
        final String url = "https://api.tourservice.example/select_tour.php?page_count="
                + event.getParamAtIndex(0) + "&page=" + event.getParamAtIndex(1);
        String result = HttpUtils.doGetString(url);
        PageData pd = JSON.parseObject(result, PageData.class);
        if (pd.getCode() == 0) {
            event.setSuccess(true);
            String data = pd.getData();
            List<Guider> ResultData = JSON.parseArray(data, Guider.class);
            event.addReturnParam(ResultData);
            event.addReturnParam(pd.getCountpage());
        }
    }

}
