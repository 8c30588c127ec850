/*
 * Loads one page of comments with comment_type 2. Params 0 and 1 become page_count and page, param
 * 2 is sent both as rid and as be_comment_id, and param 3 is an optional gid.
 */
package com.dravaria;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.Comment;
import com.garbenor.core.Event;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetCommentRunnerJson extends JsonDravaRia {

	private List<Comment> comments;

	@Override
	public void onEventRun(Event event) throws Exception {
		HashMap<String, String> mapValues = new HashMap<String, String>();
		JSONObject jsondata = new JSONObject();
		jsondata.put("comment_type", 2);    
		jsondata.put("be_comment_id", event.getParamAtIndex(2));
		// gid joins the posted condition only when param 3 is present.
		if(event.getParamAtIndex(3)!=null){
			jsondata.put("gid", event.getParamAtIndex(3));
		}
		mapValues.put("condition",jsondata.toString());
		String result = doPost("https://api.travelguide.example/select_comment.php?" + "page_count="
				+ event.getParamAtIndex(0)+"&page="+event.getParamAtIndex(1)+"&rid="+event.getParamAtIndex(2), mapValues, false);
		String data = getPageDataParseResult(event, result);
		// A non-zero code or empty data leaves the event unsuccessful with no return params. On
		// success it returns the Comment list and then the page count.
		if(!TextUtils.isEmpty(data)){
			comments = JSON.parseArray(data,Comment.class);
			event.addReturnParam(comments);
			event.addReturnParam(getMaxPage()); 
			event.setSuccess(true);;
		}
	}

}
