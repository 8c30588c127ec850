/*
 * Shows one shared travel item passed in as a serialized TravelShare extra. onInitAttribute reads
 * the share, takes its content flag as the category type and builds the screen title. initView is
 * called from onCreate once the photo adapter exists. It fills the labels and values and hides
 * rows that do not fit the category. The photo field is parsed from JSON into a list of ids shown
 * as grid thumbnails; tapping one opens the full-size viewer on that list, and tapping the comment
 * row opens the comment list for the share's content id.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.TravelShare;
import com.example.travelguide.utils.UrlUtil;
import com.garbenor.core.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareDetialsActivity extends TBaseActivity implements
		CommonBaseAdapter.CommonBaseAdaperInterface,AdapterView.OnItemClickListener{
	private LinearLayout layout_type;
	private LinearLayout layout_time;
	private LinearLayout layout_price;
	private LinearLayout layout_phone;
	private TextView tv_press_on_and_say;
	private TextView tv_listening;
	private TextView tv_what_body;
	private TextView tv_body;
	private TextView tv_what_pic;
	private TextView tv_what_position;
	private TextView tv_position;
	private TextView tv_what_name;
	private TextView tv_name;
	private TextView tv_type;
	private TextView tv_what_price;
	private TextView tv_price;
	private TextView tv_time;
	private TextView tv_phone;
	private GridView gv_Photos;
	private TextView tv_what_type;
	private LinearLayout layout_comment;
	private TextView tv_comment;

	/**
	 * Category from the share's content flag: 1 to 4 pick the title string and which rows are
	 * shown; other values match no case, so title is not assigned.
	 */
	private int type;
	private CommonBaseAdapter<String> mCommonBaseAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCommonBaseAdapter = new CommonBaseAdapter<String>();
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		initView();
	}

	/**
	 * The "travelShare" key must match the one onInitAttribute reads back with
	 * getSerializableExtra.
	 */
	public static void launch(Activity activity, TravelShare travelShare) {
		Intent intent = new Intent(activity, ShareDetialsActivity.class);
		intent.putExtra("travelShare", travelShare);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
		attribute.mActivityLayoutId = R.layout.activity_sharedetials;
		// The share is read here because the title below needs it; initView later depends on
		// travelShare, type and title set in this method.
		travelShare = (TravelShare) getIntent().getSerializableExtra(
				"travelShare");
		type = travelShare.getContent_flag();
		switch (type) {
		case 1:
			title = getString(R.string.travel_way);
			break;
		case 2:
			title = getString(R.string.scenic);
			break;
		case 3:
			title = getString(R.string.cate_shop);
			break;
		case 4:
			title = getString(R.string.special_shop);
			break;
		}
		// Example: a sharer named A with flag 3 gives A, then the fixed connector, then the
		// cate_shop string, then the details string.
		attribute.mTitleText = travelShare.getName() + "分享的" + title
				+ getString(R.string.details);
	}

	/**
	 * Assumes onInitAttribute has already set travelShare, type and title; each section header is
	 * the category title plus a fixed suffix.
	 */
	private void initView() {
		gv_Photos = (GridView) findViewById(R.id.gv);
		tv_press_on_and_say = (TextView) findViewById(R.id.tv_press_on_and_say);
		tv_listening = (TextView) findViewById(R.id.tv_listening);
		tv_what_body = (TextView) findViewById(R.id.tv_what_body);
		tv_what_body.setText(title + "描述");
		tv_what_pic = (TextView) findViewById(R.id.tv_what_pic);
		tv_what_pic.setText(title + "相册");
		tv_what_position = (TextView) findViewById(R.id.tv_what_position);
		tv_what_position.setText(title + "位置");
		tv_body = (TextView) findViewById(R.id.tv_body);
		tv_body.setText(travelShare.getBody());
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_position.setText(travelShare.getFull_position());
		tv_what_name = (TextView) findViewById(R.id.tv_what_name);
		tv_what_name.setText(title + getString(R.string.name));
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(travelShare.getTitle());
		layout_price = (LinearLayout) findViewById(R.id.layout_price);
		// Price and opening time apply only to categories 2 and 3, so both rows are hidden for 1
		// and 4; the phone row is hidden only for 1.
		if (type == 1 || type == 4) {
			layout_price.setVisibility(View.GONE);
		}
		tv_what_price = (TextView) findViewById(R.id.tv_what_price);
		// Ticket price label for 2, per-capita price for 3; for 1 and 4 the layout text stays, but
		// the row is already hidden.
		switch (type) {
		case 2:
			tv_what_price.setText(getString(R.string.ticket_price));
			break;
		case 3:
			tv_what_price.setText(getString(R.string.per_capita_price));
			break;
		}
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(travelShare.getAverage_price());
		layout_time = (LinearLayout) findViewById(R.id.layout_time);
		if (type == 1 || type == 4) {
			layout_time.setVisibility(View.GONE);
		}
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(travelShare.getOpen_time());
		layout_phone = (LinearLayout) findViewById(R.id.layout_phone);
		if (type == 1) {
			layout_phone.setVisibility(View.GONE);
		}
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(travelShare.getPhone());
		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callNum(tv_phone.getText().toString());
			}
		});
		gv_Photos.setAdapter(mCommonBaseAdapter);
		gv_Photos.setOnItemClickListener(this);
		layout_type = (LinearLayout) findViewById(R.id.layout_type);
		tv_what_type = (TextView) findViewById(R.id.tv_what_type);
		tv_type = (TextView) findViewById(R.id.tv_type);
		// The type row shows the share's body type, labelled as eat type for 3 and sale type for
		// 4; it is hidden for 1 and 2.
		switch (type) {
		case 1:
		case 2:
			layout_type.setVisibility(View.GONE);
			break;
		case 3:
			tv_what_type.setText(getString(R.string.eat_type));
			tv_type.setText(travelShare.getBody_type());
			break;
		case 4:
			tv_what_type.setText(getString(R.string.sale_type));
			tv_type.setText(travelShare.getBody_type());
			break;

		}

		travelShare.getPhoto();
		// photo holds a JSON array of picture ids
		try {
			// Each element is cast to String, so ids are expected as JSON strings; if parsing
			// throws, the stack trace is printed, photos is not assigned and the grid stays empty.
			// Example: ["a","b"] gives two thumbnails.
			JSONArray jsonArray = new JSONArray(travelShare.getPhoto());
			photos = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				photos.add((String) jsonArray.get(i));
			}
			mCommonBaseAdapter.replaceAll(photos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		layout_comment = (LinearLayout) findViewById(R.id.layout_comment);
		layout_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendCommentListActivity.launch(ShareDetialsActivity.this, travelShare.getContent_id());
			}
		});
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		// Shows the comment count in parentheses, e.g. three comments give "(3)".
		tv_comment.setText("(" + travelShare.getComment().size() + ")");
	}

	/**
	 * Grid cell holder: updateView treats each item as a photo id, turns it into a thumbnail URL
	 * through UrlUtil and loads it into the cell image.
	 */
	public class MyViewHolder extends ViewHolder {
		public ImageView imgIcon;

		public MyViewHolder(View view) {
			super(view);
			imgIcon = (ImageView) view.findViewById(R.id.iv_share_photo);
		}

		@Override
		public void updateView(Object data, int position) {
			String filePath = (String) data;
			TravelApplication.setBitmapFromUrl(imgIcon, UrlUtil.getThumbnailPicFromId(filePath));
		}
	}

	private String title;
	private TravelShare travelShare;

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.item_share_photo,
				null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	/**
	 * Reports that a new cell view is needed only when there is no convertView to reuse.
	 */
	@Override
	public boolean checkeCreateNewView(View convertView) {
		return convertView == null;
	}
	private ArrayList<String> photos;

	/**
	 * Opens the viewer on the whole id list at the tapped position, tagged "travel"; photos is the
	 * list handed to the adapter, so grid positions match list indexes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DownLoadBigPhotoActivity.launch(this, photos, position, "travel");
	}
}
