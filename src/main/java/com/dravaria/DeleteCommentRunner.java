/*
 * Reads the gid of the Comment in event parameter 0 and posts it without a body to the
 * comment-delete endpoint, then passes the reply to parseResult.
 */
package com.dravaria;

import com.example.travelguide.model.Comment;
import com.garbenor.core.Event;

public class DeleteCommentRunner extends DravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
    	Comment comment=(Comment) event.getParamAtIndex(0);
        String url = "https://auth.tripservice.example/delete_comment.php?gid=" + comment.getGid();
        String result =this.doPost(url,null).toString();
        parseResult(event, result);
    }
    
}
