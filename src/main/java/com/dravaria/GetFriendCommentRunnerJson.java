/*
 * Loads one page of comments with comment_type 1, filtered by "comment.id" from param 2. Unlike
 * the other comment runner, no rid goes into the URL.
 */
package com.dravaria;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.model.Comment;
import com.garbenor.core.Event;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetFriendCommentRunnerJson extends JsonDravaRia {

	private List<Comment> comments;

	@Override
	public void onEventRun(Event event) throws Exception {
		HashMap<String, String> mapValues = new HashMap<String, String>();
		JSONObject jsondata = new JSONObject();
		jsondata.put("comment_type", 1);
		jsondata.put("comment.id", event.getParamAtIndex(2));
		mapValues.put("condition", jsondata.toString());
		String result = doPost("https://api.travelguide.example/select_comment.php?" + "page_count="
				+ event.getParamAtIndex(0) + "&page="
				+ event.getParamAtIndex(1), mapValues, false);
		String data = getPageDataParseResult(event, result);
		// Only a code 0 reply with non-empty data adds the Comment list and the page count and
		// marks success.
		if (!TextUtils.isEmpty(data)) {
			comments = JSON.parseArray(data, Comment.class);
			event.addReturnParam(comments);
			event.addReturnParam(getMaxPage());
			event.setSuccess(true);
		}
	}

}
