/*
 * Serializes the Comment in event parameter 0 to a JSON string and posts it in the form field
 * comment_data to the comment-creation endpoint. The reply text is passed to parseResult to
 * complete the event.
 */
package com.dravaria;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.Comment;
import com.garbenor.core.Event;

import java.util.HashMap;

public class CreatJobCommentRunner extends DravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
    	Comment comment=(Comment) event.getParamAtIndex(0);
    	HashMap<String, String> valuesMap=new HashMap<String, String>();
    	String jsonString=JSON.toJSONString(comment);
    	valuesMap.put("comment_data", jsonString);

    	String url="https://auth.tripservice.example/create_comment.php?";
    	String result=this.doPost(url, valuesMap).toString();
    	parseResult(event, result);
    }
}
