/*
 * Lets a guide write or change a comment with a star rating on a finished job. onCreate reads the
 * ids and end time, and hides sending once more than 30 whole days have passed since the end. When
 * a gid is given, it also asks for the existing comment with Select_Comment. onEventRunEnd loads a
 * found comment into the views and switches the page into modify mode, so onClick sends
 * Modify_Job_Comment with the loaded comment instead of Creat_Job_Comment with a new one. A
 * successful create or modify closes the page.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.model.Comment;
import com.example.travelguide.view.CommentRatinBar;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.List;

/**
 * 导游评论发布页面
 */
public class JobCommentActivity extends TBaseActivity implements View.OnClickListener {

    private CommentRatinBar comment_grade;
    private EditText et_comment;
    private TextView tv_send_comment;
    private long be_commnet_id;
    private long tgsid;
    private long gid;
    private Comment comment;
    private boolean modify;
    private long endTime;    //结束时间，30天后不能评论

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        be_commnet_id = getIntent().getLongExtra("be_commnet_id", 0);
        tgsid = getIntent().getLongExtra("tgsid", 0);
        gid = getIntent().getLongExtra("gid", 0);
        endTime = getIntent().getLongExtra("endTime", 0);

        // Counts whole days since the end time in seconds, rounded down. 30 days and 23 hours
        // gives 30 and still allows sending, while 31 days gives 31 and hides the button.
        if ((System.currentTimeMillis() / 1000 - endTime) / 60 / 60 / 24 > 30) {
            tv_send_comment.setVisibility(View.GONE);
        }
        // gid defaults to 0, so only a positive gid looks for an earlier comment.
        if (gid > 0)
            pushEvent(TEventCode.Select_Comment, 1, 0, be_commnet_id, gid);

    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.getEventCode() == TEventCode.Creat_Job_Comment
                || event.getEventCode() == TEventCode.Modify_Job_Comment) {
            if (event.isSuccess()) {
                // A failed send keeps the page open with the text as typed.
                finish();
            }
        } else if (event.getEventCode() == TEventCode.Select_Comment && event.isSuccess()) {
            // A failed lookup carries a message or nothing and leaves a new comment to write.
            List<Comment> comments = (List<Comment>) event.getReturnParamAtIndex(0);
            if (comments.size() > 0) {
                this.comment = comments.get(0);
                // Stored stars are divided by 20 to fill the bar, so 80 gives a rating of 4.
                comment_grade.setRating(comments.get(0).getStar() / 20);
                et_comment.setText(comments.get(0).getComment());
                // A loaded comment rated 80 or more hides the send button, so it cannot be changed
                // here.
                if (comments.get(0).getStar() >= 80) {
                    tv_send_comment.setVisibility(View.GONE);
                }
                tv_send_comment.setText(R.string.re_comment);
                modify = true;

            }
        }
    }

    private void initView() {
        comment_grade = (CommentRatinBar) findViewById(R.id.comment_grade);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_send_comment = (TextView) findViewById(R.id.tv_send_comment);

        tv_send_comment.setOnClickListener(this);
    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
        super.onInitAttribute(ba);
        ba.mAddBackButton = true;
        ba.mTitleTextStringId = R.string.evaluate;
    }

    public static void luanch(Activity activity, long be_commnet_id, long tgsid, long gid, long endTime) {
        Intent intent = new Intent(activity, JobCommentActivity.class);
        intent.putExtra("be_commnet_id", be_commnet_id);
        intent.putExtra("tgsid", tgsid);
        intent.putExtra("gid", gid);
        intent.putExtra("endTime", endTime);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (modify) {
            comment.setComment(et_comment.getText().toString());
            // The cast binds before the multiplication, so the rating is cut to a whole number
            // first: 4.0 gives 80 and 3.5 gives 60.
            comment.setStar((int) comment_grade.getRating() * 20);
            pushEvent(TEventCode.Modify_Job_Comment, comment);
        } else {
            // A new comment is tied to tgsid, carries be_commnet_id as the one commented on, and
            // is sent with comment type 2.
            comment = new Comment(tgsid);
            comment.setBe_comment_id(be_commnet_id);
            comment.setComment(et_comment.getText().toString());
            comment.setStar((int) comment_grade.getRating() * 20);
            comment.setComment_type(2);
            pushEvent(TEventCode.Creat_Job_Comment, comment);
        }
    }
}
