/*
 * Posts an edited comment. gid goes as its own form field, and the new text and star go inside the
 * "update" JSON. The reply goes to parseResult.
 */
package com.dravaria;

import com.example.travelguide.model.Comment;
import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyJobCommentRunner extends DravaRia {
	@Override
	public void onEventRun(Event event) throws Exception {
		Comment comment=(Comment) (event.getParamAtIndex(0));
		HashMap<String, String> mapValues = new HashMap<String, String>();
		JSONObject jsondata = new JSONObject();
		jsondata.put("comment", comment.getComment());
		// star is sent as a string. Example: 4 becomes "4".
		jsondata.put("star", ""+comment.getStar());
		mapValues.put("gid", ""+comment.getGid());
		mapValues.put("update", jsondata.toString());
		String result = doPost("https://api.travelguide.example/modify_comment.php?", mapValues).toString();
		parseResult(event, result);
	}

}
