/*
 * Shows the paged comments for the item whose id arrives as "rid", on BottomLoadActivity's
 * pull-to-refresh and bottom-load list. Pulling down requests page 0 with Select_Comment and
 * replaces the rows; reaching the bottom requests the next page and appends. Each result carries
 * the comments and the page total, which decide whether more bottom loads are offered.
 * CommonBaseAdapter calls back into this activity to inflate rows and create holders, and an item
 * click stores the comment and position that the delete-event and activity-result handlers later
 * remove.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.Comment;
import com.example.travelguide.view.MyRatinBar;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BottomLoadActivity implements CommonBaseAdapter.CommonBaseAdaperInterface,AdapterView.OnItemClickListener{
	
	private CommonBaseAdapter commonBaseAdapter;
	private long rid;
	private Comment comment;
	private ArrayList<Comment> showComment;
	/**
	 * Index of the last clicked row; onActivityResult removes the row at this index.
	 */
	private int clickPosition; 
	/**
	 * Number of comments asked for per request.
	 */
	private int pageSize = 10;
	/**
	 * Zero-based index of the last page requested.
	 */
	private int pageCount;
	/**
	 * Page total taken from the second return value of the last load.
	 */
	private int maxPageSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonBaseAdapter = new CommonBaseAdapter();
		commonBaseAdapter.setOnBaseAdaperInterface(this);
		mListView.setAdapter(commonBaseAdapter);
		// Defaults to 0 when the extra is absent.
		rid = getIntent().getLongExtra("rid", 0);
		mListView.setOnItemClickListener(this);
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.evaluate;
		ba.mAddBackButton = true;
		ba.mActivityLayoutId = R.layout.activity_mynoticelist;
	}
	public static void launch(Activity activity,long rid) {
		Intent intent = new Intent(activity, CommentListActivity.class);
		intent.putExtra("rid", rid);
		activity.startActivity(intent);
	}
	@Override
	public View createItemView() {
		// The adapter inflates item_evaluate only when checkeCreateNewView reports no view to
		// reuse.
		return LayoutInflater.from(this).inflate(R.layout.item_evaluate, null);
	}
	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}
	@Override
	public boolean checkeCreateNewView(View convertView) {
		// Any recycled view is reused; a new one is inflated only when none is given.
		return convertView==null;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only records the click; nothing is opened here.
		clickPosition = position;
		comment = (Comment) parent.getItemAtPosition(position);
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Only a successful comment delete removes the comment stored by the last item click.
		if (event.getEventCode() == TEventCode.Delete_Commnet && event.isSuccess()) {
			commonBaseAdapter.getAllItem().remove(comment);
			commonBaseAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A request-code-38 result drops the row at the last clicked position from a copy of the
		// rows; e.g. clicking row 2 of 5 leaves 4 rows.
		if (resultCode == Activity.RESULT_OK && requestCode == 38) {
			// clickPosition is the index from the last item click, in the rows shown now.
			showComment = new ArrayList<Comment>(commonBaseAdapter.getAllItem());
			showComment.remove(clickPosition);
			commonBaseAdapter.replaceAll(showComment);
		}
	}
	public class MyViewHolder extends ViewHolder{
		private final ImageView iv_notice_creater_head;
		private final MyRatinBar rb_grade;
		private final TextView tv_comment;
		
		public MyViewHolder(View view) {
			super(view);
			iv_notice_creater_head = (ImageView) view.findViewById(R.id.iv_notice_creater_head);
			rb_grade = (MyRatinBar) view.findViewById(R.id.rb_grade);
			tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		}
		@Override
		public void updateView(Object data, int position) {
			Comment comment = (Comment) data;
			if (!TextUtils.isEmpty(comment.getHead())) {
				TravelApplication.setBitmapFromHead(iv_notice_creater_head, comment.getHead());
			}
			setStarView(rb_grade, null, comment.getStar());
			// The comment's rid becomes the link target and the author name the link text,
			// followed by ":" and the text, so name "Ann" with "Nice" renders as a link "Ann" then
			// ":Nice".
			String str = "<a "+ " href=\"" + comment.getRid() + "\">" +comment.getName()  + "</a>" +":"+ comment.getComment();
			
	        SpannableStringBuilder praiseSB = (SpannableStringBuilder) Html.fromHtml(str);
	            //获取其中的链接信息，用URLSpan集合
	        URLSpan[] urls = praiseSB.getSpans(0, praiseSB.length(), URLSpan.class);
	            //设置新的URLSpan集合
	        SpannableStringBuilder style = new SpannableStringBuilder(praiseSB);
	        // Clearing the spans drops the default URLSpans from the HTML; MyURLSpan is then set
	        // over the same ranges so taps don't open the href as a URL.
	        style.clearSpans();
	        for(URLSpan url : urls){
	        	MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
	        	myURLSpan.setPosition(position);
	            // Start and end come from praiseSB because style is a copy with identical text, so
	            // the offsets line up.
	            style.setSpan(myURLSpan, praiseSB.getSpanStart(url), praiseSB.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	        }
	        SpannableStringBuilder sb = new SpannableStringBuilder();
	        sb.append(style);
	        // LinkMovementMethod is what lets taps reach ClickableSpan in a TextView.
	        tv_comment.setMovementMethod(LinkMovementMethod.getInstance());
	        tv_comment.setText(sb);
		}
		/**
		 * Draws the author link in the title colour without underline; its onClick body is empty,
		 * so tapping the name does nothing.
		 */
		public class MyURLSpan extends ClickableSpan{
			private String id;
			
			private int position;

			public int getPosition() {
				return position;
			}

			public void setPosition(int position) {
				this.position = position;
			}

			public MyURLSpan(String id) {
				this.id = id;
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(getResources().getColor(R.color.title_color));
			}
			@Override
			public void onClick(View widget) {
				
			}
			
		}
	}
	@Override
	public void onStartRun(PulldownableListView view) {
		// pageCount is reset to 0 inside the call, so a refresh always starts from the first page.
		pushEventRefresh(TEventCode.Select_Comment, pageSize,pageCount=0,rid);
	}
	@Override
	protected void onOneRefreshEventEnd(Event event) {
		super.onOneRefreshEventEnd(event);
		if (!event.isSuccess()) {
			return;
		}
		List<Comment> comments= (List<Comment>) event.getReturnParamAtIndex(0);
		commonBaseAdapter.replaceAll(comments);
		maxPageSize = (Integer) event.getReturnParamAtIndex(1);
		// The page index is read back from the event's second parameter instead of the field. More
		// pages exist while it is below total − 1: with a total of 3, indexes 0 and 1 allow more
		// and index 2 stops.
		int pageCount = (Integer) event.getParamAtIndex(1);
		mListView.hasMoreLoad(pageCount < maxPageSize-1);
	}
	@Override
	protected void onBottomLoadEventEnd(Event event) {
		super.onBottomLoadEventEnd(event);
		if (!event.isSuccess()) {
			// The page did not come, so the next load asks for it again.
			pageCount--;
			return;
		}
		List<Comment> comments= (List<Comment>) event.getReturnParamAtIndex(0);
		commonBaseAdapter.addAll(comments);
		maxPageSize = (Integer) event.getReturnParamAtIndex(1);
		int pageCount = (Integer) event.getParamAtIndex(1);
		mListView.hasMoreLoad(pageCount < maxPageSize-1);
	}
	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		// Pre-increment asks for the page after the last one; the failure branch in
		// onBottomLoadEventEnd undoes it.
		pushEventLoad(TEventCode.Select_Comment, pageSize,++pageCount,rid);		
	}
}
