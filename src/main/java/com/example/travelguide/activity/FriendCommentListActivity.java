/*
 * Shows a paged list of comments for the id passed as "rid", and shows each author name styled as
 * a link. onStartRun resets the page index to 0 and asks for a refresh; onBottomLoad advances it
 * and asks for the next page. The matching end handlers replace or append the adapter's items and
 * switch bottom loading on or off from the page count the event returns. A tap on a row records
 * its position and item, which a later successful delete event or a result with request code 38
 * uses to drop that row.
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

public class FriendCommentListActivity extends BottomLoadActivity implements CommonBaseAdapter.CommonBaseAdaperInterface, AdapterView.OnItemClickListener{

	/**
	 * Id sent with each page request; 0 when the launching intent carries no "rid".
	 */
	private long rid;

	private CommonBaseAdapter commonBaseAdapter;
	
	private int pageSize = 10;
	/**
	 * Index of the last page requested; bottom loads pre-increment it and a failed load steps it
	 * back.
	 */
	private int pageCount;
	
	/**
	 * Total number of pages, read from the second return value of each page event.
	 */
	private int maxPageSize;
	/**
	 * Position of the last tapped row, used to remove that row when a result with request code 38
	 * comes back.
	 */
	private int clickPosition;
	private ArrayList<Comment> showComment;
	private Comment comment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonBaseAdapter = new CommonBaseAdapter();
		commonBaseAdapter.setOnBaseAdaperInterface(this);
		mListView.setAdapter(commonBaseAdapter);
		rid = getIntent().getLongExtra("rid", 0);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.friend_comment;
		ba.mAddBackButton = true;
		ba.mActivityLayoutId = R.layout.activity_mynoticelist;
	}

	public static void launch(Activity activity,long rid){
		Intent intent = new Intent(activity, FriendCommentListActivity.class);
		intent.putExtra("rid", rid);
		activity.startActivity(intent);
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.item_evaluate, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		return convertView == null;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both values stay set until the next tap, so later removals act on the most recently
		// tapped row.
		clickPosition = position;
		comment = (Comment) parent.getItemAtPosition(position);
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Removes the last tapped comment when a comment delete succeeds. If nothing was tapped
		// yet, comment is null.
		if (event.getEventCode() == TEventCode.Delete_Commnet && event.isSuccess()) {
			commonBaseAdapter.getAllItem().remove(comment);
			commonBaseAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 38) {
					// Works on a copy of the adapter's list, drops the tapped index and hands the
					// copy back through replaceAll.
					showComment = new ArrayList<Comment>(commonBaseAdapter.getAllItem());
					showComment.remove(clickPosition);
					commonBaseAdapter.replaceAll(showComment);
			}
		}
	}
	

	@Override
	public void onStartRun(PulldownableListView pullDialogListView) {
		// Assigning 0 inside the call resets the field, so bottom loading after a refresh starts
		// again from page 1.
		pushEventRefresh(TEventCode.Friend_Comment, pageSize, pageCount=0,rid);
	}
	@Override
	protected void onOneRefreshEventEnd(Event event) {
		super.onOneRefreshEventEnd(event);
		if (!event.isSuccess()) {
			return;
		}
		// Return value 0 holds the page's comments and return value 1 the page total.
		List<Comment> comments = (List<Comment>) event.getReturnParamAtIndex(0);
		commonBaseAdapter.replaceAll(comments);
		maxPageSize = (Integer)event.getReturnParamAtIndex(1);
		// This local shadows the field and holds the page index that was sent with the request,
		// parameter 1 after pageSize.
		int pageCount = (Integer)event.getParamAtIndex(1);
		// More pages exist while the loaded index is below the last index; with 3 pages, index 1
		// gives 1 < 2 and keeps loading, while index 2 gives 2 < 2 and stops.
		mListView.hasMoreLoad(pageCount < maxPageSize -1 );
	}
	@Override
	protected void onBottomLoadEventEnd(Event event) {
		super.onBottomLoadEventEnd(event);
		if (!event.isSuccess()) {
			// The page did not come, so the next load asks for it again.
			pageCount--;
			return;
		}
		List<Comment> comments = (List<Comment>) event.getReturnParamAtIndex(0);
		commonBaseAdapter.addAll(comments);
		maxPageSize = (Integer)event.getReturnParamAtIndex(1);
		int pageCount = (Integer)event.getParamAtIndex(1);
		mListView.hasMoreLoad(pageCount < maxPageSize -1 );
	}

	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		pushEventLoad(TEventCode.Friend_Comment, pageSize, ++pageCount,rid);
	}
	public class MyViewHolder extends ViewHolder{

		private final ImageView iv_notice_creater_head;
		private final MyRatinBar rb_grade;
		private final TextView tv_comment;

		public MyViewHolder(View view) {
			super(view);
			iv_notice_creater_head = (ImageView) view.findViewById(R.id.iv_notice_creater_head);
			rb_grade = (MyRatinBar) view.findViewById(R.id.rb_grade);
			rb_grade.setVisibility(View.INVISIBLE);
			tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		}

		@Override
		public void updateView(Object object, int position) {
			Comment comment = (Comment) object;
			if(!TextUtils.isEmpty(comment.getHead())){
				TravelApplication.setBitmapFromHead(iv_notice_creater_head, comment.getHead());
			}
			String name = "<a  href=\""+ comment.getRid() +"\">"+ comment.getName() +"</a>:" + comment.getComment();
			// The name becomes an anchor whose href is the comment's rid, followed by ":" and the
			// comment text.
			SpannableStringBuilder praiseSB = (SpannableStringBuilder) Html.fromHtml(name);
			URLSpan[] urls = praiseSB.getSpans(0, praiseSB.length(),
					URLSpan.class);
			SpannableStringBuilder cosistNameSB = new SpannableStringBuilder(
					praiseSB);
			// The copy keeps the text but loses every span, so the default URL styling is removed
			// before the custom spans are added.
			cosistNameSB.clearSpans();
			for (URLSpan url : urls) {
				// Each anchor range is re-covered by a MyURLSpan holding the href text, at the
				// same start and end as in the parsed text.
				MyURLSpan spannable = new MyURLSpan(url.getURL());
				spannable.setPosition(position);
				cosistNameSB.setSpan(spannable, praiseSB.getSpanStart(url),
						praiseSB.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append(cosistNameSB);
			// LinkMovementMethod lets the text view pass taps on the name to its ClickableSpan.
			tv_comment.setMovementMethod(LinkMovementMethod.getInstance());
			tv_comment.setText(sb);
		}
		
		/**
		 * Clickable span for the author name; it keeps the href as id and the row position it was
		 * built for.
		 */
		public class MyURLSpan extends ClickableSpan {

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
	
}
