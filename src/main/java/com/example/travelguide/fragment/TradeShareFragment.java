/*
 * Shows a paged list of travel shares with a slide-down filter panel, and lets the user like,
 * comment on, delete and open shares, play their voice clips and view their photos. A pull-down
 * refresh (onStartRun) sends a Get_share_msg event for page 0 with the page size and the filter
 * list, and adds rid when it is set. onRefreshEventEnd replaces the adapter contents and records
 * the page total, while bottom loads request the next page and append to the list. Each row's
 * MyViewHolder sends like, comment and delete events through the overridden pushEvent, which
 * records them in pushedEvents. onEventRunEnd handles only those recorded events and updates the
 * bound model objects in place before notifying the adapter. An rid of 0 means the list is shown
 * inside TravelMainActivity's tabs; a non-zero rid lists that user's shares and shows a back
 * button.
 */
package com.example.travelguide.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.activity.AddShareActivity;
import com.example.travelguide.activity.DownLoadBigPhotoActivity;
import com.example.travelguide.activity.GuiderActivity;
import com.example.travelguide.activity.ShareDetialsActivity;
import com.example.travelguide.activity.TBaseActivity.AddressListener;
import com.example.travelguide.activity.TBaseActivity.ChooseListener;
import com.example.travelguide.activity.TBaseActivity.InputListener;
import com.example.travelguide.activity.TBaseActivity.StringChooseListener;
import com.example.travelguide.activity.TravelAgencyActivity;
import com.example.travelguide.activity.TravelMainActivity;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.CommonBaseAdapter.CommonBaseAdaperInterface;
import com.example.travelguide.adapter.SharePhotoAdapter;
import com.example.travelguide.adapter.SimpleAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.Comment;
import com.example.travelguide.model.Filter;
import com.example.travelguide.model.LinkMovementMethodOverride;
import com.example.travelguide.model.Select;
import com.example.travelguide.model.Support;
import com.example.travelguide.model.TravelShare;
import com.example.travelguide.model.VoiceManger;
import com.example.travelguide.utils.AnimationUtil;
import com.example.travelguide.utils.TAddViewUtil;
import com.example.travelguide.utils.TimeUitl;
import com.example.travelguide.utils.UrlUtil;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.MyPopDialog;
import com.example.travelguide.view.MyTextView;
import com.example.travelguide.view.SendCommentDialog;
import com.garbenor.core.Event;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 交易分享
 *
 */
public class TradeShareFragment extends BottomLoadFragment implements CommonBaseAdaperInterface,
		OnItemClickListener, OnClickListener {
	/**
	 * Number of shares asked for per request; sent as parameter 0 of every Get_share_msg event.
	 */
	private int pageSize = 10;
	/**
	 * 0 means the general list hosted by TravelMainActivity; any other value limits the list to
	 * that user and is sent as an extra event parameter.
	 */
	private long rid;
	/**
	 * Page total from the last successful refresh (return value 1). Both end handlers compare the
	 * requested page index against it.
	 */
	private int maxPageSize;
	/**
	 * Zero-based index of the last requested page: a refresh sets it to 0, each bottom load
	 * pre-increments it, and a failed bottom load steps it back.
	 */
	private int pageCount;
	private SimpleAdapter simpleAdapter;
	private List<TravelShare> travelShares;
	/**
	 * The three Filter objects. The list itself is passed with each load request, so the request
	 * sees whatever contents they hold at that moment. Chooser callbacks and reset change them in
	 * place.
	 */
	private ArrayList<Select> filterSelects;
	private ImageView iv_search;
	private Filter keywordFilter;
	/**
	 * True while the filter panel is open; search() toggles on it and onBackPressed closes the
	 * panel when it is set.
	 */
	private boolean isSearch;
	private ListView lv_selset_condition;
	private View v_selset_condition;
	private View tv_filter_ok;
	private EditText et_title_key;
	private RelativeLayout layout_search;
	private TextView tv_title_key;
	private String title;
	/**
	 * Backs the main list; this fragment builds its rows through CommonBaseAdaperInterface
	 * (createItemView, createItemHolder, checkeCreateNewView).
	 */
	public CommonBaseAdapter commonBaseAdapter = new CommonBaseAdapter();
	private View tv_reset;
	private boolean cando;
	private View titleLeft;
	private boolean hasNotify;
	/**
	 * Photo grid cell size cached in the "share" preferences under "item_height"; 0 means no grid
	 * has been measured yet, so the first photo row measures one.
	 */
	private int itemHeight;
	private  SharedPreferences sp;
	private SendCommentDialog sendCommentDialog;
	private MyPopDialog myPopDialog;
	/**
	 * Bound to the looper of the thread that creates the fragment; used to defer work until after
	 * layout, and handed to VoiceManger.
	 */
	private Handler handler=new Handler();
	private VoiceManger voiceManger;
	/** What this list pushed: another list's events of the same codes are left to that list. */
	private final List<Event> pushedEvents = new ArrayList<Event>();
	/**
	 * Registers for the six event codes this fragment handles before any can be pushed. The null
	 * check builds the filter list only once per instance.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addAndManageEventListener(TEventCode.Get_share_msg);
		addAndManageEventListener(TEventCode.Creat_Support);
		addAndManageEventListener(TEventCode.Creat_Commnet);
		addAndManageEventListener(TEventCode.Delete_Commnet);
		addAndManageEventListener(TEventCode.Delete_Support);
		addAndManageEventListener(TEventCode.Delete_Content);
		commonBaseAdapter.setOnBaseAdaperInterface(this);
		// Read here so updateView can size photo grids from the cached value without measuring
		// again.
		sp=mActivity.getSharedPreferences("share", Context.MODE_PRIVATE);
		itemHeight=sp.getInt("item_height", 0);
		if (filterSelects == null) {
			filterSelects = new ArrayList<Select>();
			// Content "5" is what the type chooser stores for its fifth entry, R.string.unlimited,
			// since it saves position + 1.
			filterSelects.add(new Filter(Filter.SHARE_TYPE, "分享类型：", 3, "5",
					"不限"));
			// An empty content and label mean no area is chosen.
			filterSelects.add(new Filter(Filter.POSITION, "分享地区：", 3, "", ""));
			// onClick copies et_title_key into the keyword (TITLE) filter before refreshing, and
			// showShareTypeDialog copies it back into et_title_key.
			keywordFilter = new Filter(Filter.TITLE, "关键字：", 3, "", "");
			filterSelects.add(keywordFilter);
		}
	}

	/**
	 * Wires the filter panel: OK, reset, search icon and search bar all go to onClick. The panel
	 * adapter starts empty and search() fills it with filterSelects.
	 */
	protected void initRootView(LayoutInflater inflater) {
		super.initRootView(inflater);
		rootView = inflater.inflate(R.layout.fragment_tradeshare, null);
		lv_selset_condition = (ListView) rootView
				.findViewById(R.id.lv_selset_condition);
		v_selset_condition = rootView.findViewById(R.id.v_selset_condition);
		tv_filter_ok = rootView.findViewById(R.id.tv_filter_ok);
		tv_filter_ok.setOnClickListener(this);
		tv_reset = rootView.findViewById(R.id.tv_reset);
		tv_reset.setOnClickListener(this);
		et_title_key = (EditText) rootView.findViewById(R.id.et_title_key);
		tv_title_key = (TextView) rootView.findViewById(R.id.tv_title_key);
		 iv_search = (ImageView) rootView.findViewById(R.id.iv_search);
		 iv_search.setOnClickListener(this);
		layout_search = (RelativeLayout) rootView
				.findViewById(R.id.layout_search);
		layout_search.setOnClickListener(this);
		lv_selset_condition.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("null")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picks the editor by filter name. Each callback sets content (the value sent with
				// requests) and showContent (the panel label), then redraws the panel. Nothing
				// reloads until OK is pressed.
				final Filter filter = (Filter) parent.getItemAtPosition(position);
				if (filter.getName().equals(Filter.SHARE_TYPE)) {
					String[] types = new String[] {
							mActivity.getString(R.string.travel_way),
							mActivity.getString(R.string.scenic),
							mActivity.getString(R.string.cate_shop),
							mActivity.getString(R.string.special_shop),
							mActivity.getString(R.string.unlimited) };
					mActivity.stringsTypeChoose(types, new StringChooseListener() {
						
						@Override
						public void choose(String string, int position) {
							// Index plus one: picking the second entry stores "2", and picking
							// unlimited (index 4) stores "5", matching the default set in
							// onCreate.
							filter.setContent((position + 1) + "");
							filter.setShowContent(string);
							simpleAdapter.notifyDataSetChanged();
						}
					});
				} else if (filter.getName().equals(Filter.POSITION)) {
					mActivity.getAddress(new AddressListener() {
						
						@Override
						public void getAddress(View v, String country, String province,
								String city, String area, long id) {
							// Stores the chosen area id as text and shows the shortened address
							// built from its parts.
							filter.setContent(id + "");
							filter.setShowContent(mActivity
									.getShortStringAddress(country, province, city,
											area));
							simpleAdapter.notifyDataSetChanged();
						}
					});
				} else if (filter.getName().equals(Filter.TITLE)) {
					// Opens a text input prefilled with the current keyword.
					mActivity.getText("请输入搜索关键字", filter.getContent(), 10, true,
							new InputListener() {
								
								@Override
								public void getInput(String input) {
									filter.setContent(input);
									filter.setShowContent(input);
									simpleAdapter.notifyDataSetChanged();
								}
							});
				}
			}
		});
		simpleAdapter = new SimpleAdapter(mActivity,
				new ArrayList<Select>());
		lv_selset_condition.setAdapter(simpleAdapter);
	}

	/**
	 * Returns true when the press was used to close an open filter panel, so the activity should
	 * not handle it further.
	 */
	public boolean onBackPressed() {
		if (isSearch) {
			noShearch();
			return true;
		}
		return false;
	}

	/**
	 * Opens the panel, filling its list from filterSelects and animating it in; if it is already
	 * open, closes it instead.
	 */
	private void search() {
		if (!isSearch) {
			isSearch = true;
			// Only the rid 0 list is hosted by TravelMainActivity, so only then is the tab bar
			// hidden.
			if (rid == 0)
				((TravelMainActivity) (mActivity)).hideTabHost();
			v_selset_condition.setVisibility(View.VISIBLE);
			simpleAdapter.replaceAll(filterSelects);
			Animation animation = AnimationUtils.loadAnimation(mActivity,
					R.anim.alpha_in);
			v_selset_condition.setAnimation(animation);
			lv_selset_condition.setVisibility(View.VISIBLE);
			// The animation object comes from a static field on AnimationUtil, so its duration is
			// set each time before it is started.
			TranslateAnimation translateAnimation = AnimationUtil.push_down;
			translateAnimation.setDuration(500);
			lv_selset_condition.startAnimation(translateAnimation);
		} else {
			noShearch();
		}
	}

	private void noShearch() {
		isSearch = false;
		v_selset_condition.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(mActivity,
				R.anim.alpha_out);
		v_selset_condition.setAnimation(animation);
		lv_selset_condition.setVisibility(View.GONE);
		TranslateAnimation translateAnimation = AnimationUtil.push_up;
		translateAnimation.setDuration(500);
		lv_selset_condition.startAnimation(translateAnimation);
		if (rid == 0)
			((TravelMainActivity) (mActivity)).showTabHost();
		// Hides the soft keyboard through et_title_key's window token, so a keyboard opened for
		// the keyword box does not stay up after the panel closes.
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_title_key, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(et_title_key.getWindowToken(), 0);
	}

	/**
	 * The add button appears on the general list and on the current user's own list; the back
	 * button appears only when a user's list is shown.
	 */
	public void setTitle() {
		super.setTitle();
		if (rid == 0 || rid == UserUtil.getUser_id())
			addImageButtonInTitleRight(R.drawable.nav_icon_add);
		if (rid != 0) {
			titleLeft = addImageButtonInTitleLeft(R.drawable.nav_image_back);
			titleLeft.setOnClickListener(this);
		}
	}

	protected void initView() {
		super.initView();
		mListView.setAdapter(commonBaseAdapter);
	}

	/**
	 * Requires checkReview to pass. Closes the filter panel first, then offers the share types to
	 * create.
	 */
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		if (mActivity.checkReview()) {
			if (isSearch)
				noShearch();
			showShareTypeDialog();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request 1213 carries the new share under "share". The share gets empty
		// support and comment data and the current user as author (name, rid, role), then goes in at
		// the top without a reload.
		if (requestCode == 1213) {
			if (resultCode == mActivity.RESULT_OK) {
				TravelShare travelShare = (TravelShare) data
						.getSerializableExtra("share");
				travelShare.setSupport(new Support());
				travelShare.setComment(new ArrayList<Comment>());
				travelShare.setName(UserUtil.getName());
				travelShare.setRid(UserUtil.getUser_id());
				travelShare.setRole_flag(UserUtil.getRole_flag());
				commonBaseAdapter.addItem(travelShare, 0);
			}
		}

	}

	/**
	 * Copies the keyword filter back into et_title_key, then builds or shows the create dialog.
	 * Its four buttons launch AddShareActivity with types 1 to 4, the same numbers the type filter
	 * stores.
	 */
	private void showShareTypeDialog() {
		et_title_key.setText(keywordFilter.getContent());
		if (myPopDialog == null) {
			myPopDialog = new MyPopDialog(mActivity);
			String[] units = new String[] {
					mActivity.getString(R.string.travel_way),
					mActivity.getString(R.string.scenic),
					mActivity.getString(R.string.cate_shop),
					mActivity.getString(R.string.special_shop) };
			for (int i = 0; i < units.length; i++) {
				// Copied per iteration so each button's listener keeps its own type.
				final int type = i + 1;
				myPopDialog.addButton(units[i], new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AddShareActivity.launch(TradeShareFragment.this, type);
					}
				});

			}
		} else
			myPopDialog.show();
	}

	@Override
	protected void onInitAttribute(BaseAttribute ba) {
		super.onInitAttribute(ba);
		if (TextUtils.isEmpty(title)) {
			ba.mTitleTextStringId = R.string.trade_share;
		} else {
			ba.mTitleText = title + "的分享";
		}

	}

	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		if (rid == 0) {
			pushEventLoad(TEventCode.Get_share_msg, pageSize, ++pageCount,
					filterSelects);
		} else {
			pushEventLoad(TEventCode.Get_share_msg, pageSize, ++pageCount,
					filterSelects, rid);
		}

	}

	/**
	 * On failure nothing is added. On success the page is appended and more loading stays on while
	 * the requested index is below maxPageSize - 1.
	 */
	protected void onBottomLoadEventEnd(Event event) {
		super.onBottomLoadEventEnd(event);
		if (!event.isSuccess()) {
			// The next bottom load asks for the failed page again.
			--pageCount;
			return;
		}
		List<TravelShare> travelShares = (List<TravelShare>) event
				.getReturnParamAtIndex(0);
		commonBaseAdapter.addAll(travelShares);
		// This local shadows the field and holds the page index sent with this request (parameter
		// 1). With maxPageSize 3, page 1 leaves loading on and page 2 turns it off.
		int pageCount = (Integer) event.getParamAtIndex(1);
		mListView.hasMoreLoad(pageCount < maxPageSize - 1);
	}

	@Override
	public void onStartRun(PulldownableListView view) {
		super.onStartRun(view);
		if (rid == 0) {
			pushEventRefresh(TEventCode.Get_share_msg, pageSize, pageCount = 0,
					filterSelects);
		} else {
			pushEventRefresh(TEventCode.Get_share_msg, pageSize, pageCount = 0,
					filterSelects, rid);
		}
	}

	@Override
	public void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		mActivity.dismissXProgressDialog();

		if (event.getEventCode() == TEventCode.Get_share_msg && event.isSuccess()) {
			travelShares = (List<TravelShare>) event.getReturnParamAtIndex(0);
			commonBaseAdapter.replaceAll(travelShares);
			// Page total from the server. With a total of 1, page 0 < 0 is false, so no bottom
			// load is offered.
			maxPageSize = (Integer) event.getReturnParamAtIndex(1);
			int pageCount = (Integer) event.getParamAtIndex(1);
			mListView.hasMoreLoad(pageCount < maxPageSize - 1);

		}

	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(mActivity)
				.inflate(R.layout.item_share, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		return convertView == null;
	}

	// id has the form "rid-name-role_flag"
	private void goTo(String id) {
		// The id comes from a view tag or link written as rid, name and role_flag joined by "-";
		// the name is all between the first and the last "-", as it may hold "-" itself.
		// Role 4 opens the travel agency page, roles up to 2 open the guide page, and any other
		// role does nothing.
		long rid = Long.parseLong(id.split("-")[0]);
		// For "12-a-b-4": rid is 12, role_flag is 4 (after the last dash), name is "a-b", and the
		// travel agency page opens.
		int role_flag = Integer.parseInt(id.substring(id.lastIndexOf("-") + 1));
		String name = id.substring(id.indexOf("-") + 1, id.lastIndexOf("-"));
		if (role_flag == 4) {
			TravelAgencyActivity.luanch(mActivity, name, rid);
		} else if (role_flag <= 2) {
			GuiderActivity.luanch(mActivity, name, rid,false);
		}
	}

	/**
	 * Holds one list row's views. updateView resets every view on each bind because rows are
	 * reused, and the holder's own onClick handles taps on head images.
	 */
	public class MyViewHolder extends ViewHolder implements OnClickListener {
		private ImageView iv_creater_head;
		private ImageView iv_music_playing;
		private TextView tv_creater_name;
		private TextView tv_music_time;
		private TextView tv_delete;
		private TextView tv_details;
		private TextView tv_support;
		private TextView tv_comment;
		private TextView tv_share_time;
		private TextView tv_title;
		private MyTextView tv_body;
		public GridView gv;
		public RelativeLayout layout_photo;
		public LinearLayout layout_music;
		public LinearLayout layout_support;
		public LinearLayout layout_comment;
		private TextView tv_support_name;
		private EditText et_comment;
		public LinearLayout layout_send_comment;
		private TextView tv_send_comment;
		private final TextView tv_position;
		/**
		 * Reassigned on each bind. The row's listeners read this field at click time, so they act
		 * on the share most recently bound to this row.
		 */
		private TravelShare travelShare;
		private   InputMethodManager imm;

		public MyViewHolder(View view) {
			super(view);
			iv_creater_head = (ImageView) view
					.findViewById(R.id.iv_creater_head);
			iv_music_playing = (ImageView) view
					.findViewById(R.id.iv_music_playing);
			tv_creater_name = (TextView) view.findViewById(R.id.tv_creater_name);
			tv_music_time = (TextView) view.findViewById(R.id.tv_music_time);
			tv_delete = (TextView) view.findViewById(R.id.tv_delete);
			tv_details = (TextView) view.findViewById(R.id.tv_details);
			tv_support = (TextView) view.findViewById(R.id.tv_support);
			tv_comment = (TextView) view.findViewById(R.id.tv_comment);
			tv_share_time = (TextView) view.findViewById(R.id.tv_share_time);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_body = (MyTextView) view.findViewById(R.id.tv_body);
			gv = (GridView) view.findViewById(R.id.gv);
			layout_photo = (RelativeLayout) view.findViewById(R.id.layout_photo);
			layout_music = (LinearLayout) view.findViewById(R.id.layout_music);
			layout_support = (LinearLayout) view
					.findViewById(R.id.layout_support);
			layout_comment = (LinearLayout) view
					.findViewById(R.id.layout_comment);
			tv_support_name = (TextView) view
					.findViewById(R.id.tv_support_name);
			tv_position = (TextView) view.findViewById(R.id.tv_position);
		}

		@Override
		@TargetApi(16)
		public void updateView(Object data,final int position) {
			travelShare = (TravelShare) data;
			iv_creater_head.setBackgroundColor(getResources().getColor(
					R.color.white));
			TravelApplication.setBitmapFromId(iv_creater_head,
					travelShare.getHead());
			// Delete is offered only on the current user's own shares.
			if (UserUtil.getUser_id() == travelShare.getRid()) {
				tv_delete.setVisibility(View.VISIBLE);
			} else {
				tv_delete.setVisibility(View.GONE);
			}
			// Uses the "rid-name-role_flag" form that goTo parses.
			iv_creater_head.setTag(travelShare.getRid() + "-"
					+ travelShare.getName() + "-" + travelShare.getRole_flag());
			iv_creater_head.setOnClickListener(this);
			tv_creater_name.setText(travelShare.getName());
			tv_support.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mActivity.checkReview()) {
						// The button label, set from self_in further down, decides whether a tap
						// creates or removes the like.
						if (tv_support.getText().toString()
								.equals(getString(R.string.support))) {
							// The share's own Support object is sent, so onEventRunEnd updates it
							// in place and the row shows the new count on the next redraw.
							Support support = travelShare.getSupport();
							support.setId(travelShare.getContent_id());
							support.setRid(UserUtil.getUser_id());
							support.setName(UserUtil.getName());
							pushEvent(TEventCode.Creat_Support, support,
									position);
						} else {
							Support support = travelShare.getSupport();
							pushEvent(TEventCode.Delete_Support, support,
									position);
						}
					}
				}
			});
			tv_comment.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mActivity.checkReview()) {
						// A new dialog is made for each tap and kept in the fragment field so
						// onEventRunEnd can dismiss it after a successful comment.
						sendCommentDialog = new SendCommentDialog(mActivity, "");
						sendCommentDialog.setSendClicklListen(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Comment comment=new Comment(travelShare.getContent_id());
								comment.setRid(UserUtil.getUser_id());
								comment.setComment(sendCommentDialog.getText());
								comment.setName(UserUtil.getName());
								comment.setBe_comment_id(travelShare.getRid());
								comment.setComment_type(1);
								pushEvent(TEventCode.Creat_Commnet, comment, position);			
							}
						});
						// The keyboard toggle is posted so it runs after the current click
						// handling and the dialog setup.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								if(imm==null){
									imm=(InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
								}
								imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
								
							}
						});

					}
				}
			});
			tv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The share is deleted on the server only after the user confirms.
					mActivity.choose("删除分享", new ChooseListener() {

						@Override
						public void choose() {
							pushEvent(TEventCode.Delete_Content,travelShare.getContent_id(), position);
						}
					});
				}
			});
			tv_share_time
					.setText(TimeUitl.getPastTime(travelShare.getDeliver_time()));
			tv_title.setText(travelShare.getTitle());
			if (TextUtils.isEmpty(travelShare.getBody())) {
				tv_body.setVisibility(View.GONE);
			} else {
				tv_body.setVisibility(View.VISIBLE);
				tv_body.setText(travelShare.getBody().trim());
			}
			// Position holds a numeric address id; an empty value or one that does not parse
			// leaves the text empty.
			tv_position.setText("");
			if (!TextUtils.isEmpty(travelShare.getPosition())) {
				try {
					tv_position.setText(getShortAddressFromId(Long
							.parseLong(travelShare.getPosition())));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// The photo field holds a JSON array of photo ids, and each element is read as a
			// string.
			if (!TextUtils.isEmpty(travelShare.getPhoto())) {
				// Shown again below only when the photos parse and there is at least one.
				gv.setVisibility(View.GONE);
				try {
					JSONArray jsonArray = new JSONArray(travelShare.getPhoto());
					final ArrayList<String> photos = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						photos.add((String) jsonArray.get(i));
					}
					if (photos.size() > 0) {
						gv.setVisibility(View.VISIBLE);
						final SharePhotoAdapter sharePhotoAdapter = new SharePhotoAdapter<String>(
								mActivity);
						gv.setAdapter(sharePhotoAdapter);
						gv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								DownLoadBigPhotoActivity.launch(mActivity,
										photos, position, "travel");
							}
						});
						sharePhotoAdapter.replaceAll(photos);
						// With a cached cell size the grid height is set at once. If the grid has
						// not been laid out yet, a posted check redraws the list when its height
						// is still 0.
						if (itemHeight!= 0) {
							TAddViewUtil.setGridViewHeight(gv, itemHeight);
							final GridView gridView = gv;
							// 刷新列表
							if (gridView.getWidth() == 0) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {

										if (gridView.getHeight() == 0) {
											commonBaseAdapter
													.notifyDataSetChanged();
										}
										hasNotify = true;
									}
								});
							}

						} else {
							// First grid ever: after layout the grid is sized and its width
							// divided by three is saved, for example 900 px gives a cached cell
							// size of 300.
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									TAddViewUtil.setGridViewHeight(gv);
									sp.edit().putInt("item_height", itemHeight=gv.getWidth()/3).commit();
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				gv.setVisibility(View.GONE);
			}
			// The like row shows only the count, and only when it is above 0.
			if (travelShare.getSupport().getSupport_count() > 0) {
				tv_support_name.setText("" + travelShare.getSupport().getSupport_count());
				layout_support.setVisibility(View.VISIBLE);
			} else {
				layout_support.setVisibility(View.GONE);
			}
			// Non-zero self_in means the current user has liked this share. A successful
			// Creat_Support stores the server's returned value here.
			if (travelShare.getSupport().getSelf_in()!= 0) {
				tv_support.setText(R.string.cancel);
			} else {
				tv_support.setText(R.string.support);
			}
			// Comment views are rebuilt on every bind, since reused rows still hold the previous
			// share's comments.
			if (travelShare.getComment().size() > 0) {
				layout_comment.removeAllViews();
				layout_comment.setVisibility(View.VISIBLE);
				
					for (Comment comment : travelShare.getComment()) {
					View comnentView = LayoutInflater.from(mActivity).inflate(
							R.layout.item_share_comment, null);
					View head = comnentView.findViewById(R.id.iv_commnet_head);
					MyTextView tv = (MyTextView)comnentView.findViewById(R.id.tv_comment);
					
					tv.setContentTextViewBackgroundColor(getResources().getColor(R.color.white));
					tv.setInitLines(1);
					TravelApplication.setBitmapFromId(head,
							comment.getHead());
					head.setTag(comment.getRid() + "-" + comment.getName()
							+ "-" + comment.getRole_flag());
					head.setOnClickListener(this);
					// The author name becomes a link whose href is "rid-name-role_flag". The name
					// and text are HTML-encoded, so markup typed into a comment shows as text.
					String commentHtml = "<a  href=\"" + comment.getRid() + "-"
							+ TextUtils.htmlEncode(comment.getName()) + "-" + comment.getRole_flag()
							+ "\">" + TextUtils.htmlEncode(comment.getName()) + "</a>" + ":"
							+ TextUtils.htmlEncode(comment.getComment().trim());
					// The current user's own comments get a delete link whose href is "gid" plus
					// the comment id. The Comment is set as the tag of the content view, where
					// MyURLSpan reads it.
					if(comment.getRid()==UserUtil.getUser_id()){
						commentHtml+=" "+"<a  href=\"" + "gid"
								+ comment.getGid() + "\">" + getString(R.string.delete) + "</a>"+" ";
						tv.getContentTextView().setTag(comment);
					}
					
					  SpannableStringBuilder praiseSB =(SpannableStringBuilder)  Html.fromHtml(commentHtml);  
				        // Loop through the URLSpan's and replace them with your custom type.  
				        URLSpan[] urls = praiseSB.getSpans(0, praiseSB.length(), URLSpan.class);  
				        // The spans are copied to a new builder and cleared there, so only the
				        // MyURLSpan replacements react to taps rather than the default link
				        // handling.
				        SpannableStringBuilder style = new SpannableStringBuilder(praiseSB);  
				        style.clearSpans();  // should clear old spans  
				        for (URLSpan url : urls) {  
				            MyURLSpan myURLSpan = new MyURLSpan(url.getURL());  
				        	// Stores the row position, which deleteComment sends with its event.
				        	myURLSpan.setPosition(position);
				            style.setSpan(myURLSpan, praiseSB.getSpanStart(url), praiseSB.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
				        }  
				          
				        // build SpannableString  
				        SpannableStringBuilder sb = new SpannableStringBuilder();  
				        sb.append(style);  
				        // The custom touch listener is what makes taps on the spans in this text
				        // view reach their onClick.
				        tv.getContentTextView().setOnTouchListener(new LinkMovementMethodOverride()); 
				         tv.setText(sb);
					layout_comment.addView(comnentView);
				}
			} else {
				layout_comment.setVisibility(View.GONE);
			}
			// The sound field starts with the clip length in seconds before the first dash. For
			// "12.5-x" the label reads "12.5S" and playback gets 12 seconds, since the float is
			// truncated.
			if (TextUtils.isEmpty(travelShare.getSound())) {
				layout_music.setVisibility(View.GONE);
			} else {
				final String filePath=travelShare.getSound();
				final String second = filePath.split("-")[0];
				tv_music_time.setText(second + "S");
				layout_music.setVisibility(View.VISIBLE);
				layout_music.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping the clip that is playing stops it. Otherwise one VoiceManger
						// shared by all rows stops any other clip, moves its playing indicator to
						// this row, and starts this clip.
						if(voiceManger!=null&&voiceManger.isMpPalying()&&iv_music_playing==voiceManger.getV_music_playing()){
							voiceManger.playerStop();
						}else{
							if(voiceManger==null){
								voiceManger=new VoiceManger(mActivity, handler, iv_music_playing);
							}else if(iv_music_playing!=voiceManger.getV_music_playing()){
								voiceManger.playerStop();
								voiceManger.setV_music_playing(iv_music_playing);
							}
							int seconds;
							 if (second.contains(".")) {
								 seconds =  (int) Float.parseFloat(second);
							}else{
							seconds=Integer.parseInt(second);
							}
								voiceManger.playerPlayOnLine(UrlUtil.getThumbnailPicFromId(filePath), seconds);
						}
						
					}
				});
			}
			tv_details.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareDetialsActivity.launch(mActivity, travelShare);
				}
			});
		}

		/**
		 * Handles head image taps: only String tags in the "rid-name-role_flag" form open a
		 * profile, and only after checkReview passes.
		 */
		public void onClick(View v) {
			if (v.getTag() instanceof String) {
				if (mActivity.checkReview())
					goTo((String) v.getTag());
			}
		}
	
	}
	/**
	 * A tappable comment link keyed by its href. "-1" does nothing, a "gid" prefix deletes the
	 * comment, and anything else goes to goTo as a profile id.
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
            // Links are drawn without underline, in the title color.
            ds.setUnderlineText(false);  
            ds.setColor(getResources().getColor(R.color.title_color));
        }  
  
        @Override  
        public void onClick(View widget) {  
            if("-1".equals(id))
            	return;
            if(mActivity.checkReview()){
              if(id.startsWith("gid")){
												// The widget is the content text view whose tag
												// updateView set to the user's own Comment.
												deleteComment((Comment) widget.getTag(), getPosition());
						} else {
						goTo(id);
						}
            }
        }  
    } 
	/**
	 * Asks the user to confirm, then sends the delete event with the comment and its row position.
	 */
	private void deleteComment(final Comment    comment,final int position) {
		mActivity.choose("删除评论", new ChooseListener() {
			
			@Override
			public void choose() {
				pushEvent(TEventCode.Delete_Commnet, comment, position);
			}
		});
		
	}

	@Override
	protected Event pushEvent(int code, Object... values) {
		Event event = super.pushEvent(code, values);
		pushedEvents.add(event);
		return event;
	}

	@Override
	public void onEventRunEnd(final Event event) {
		super.onEventRunEnd(event);
		// remove both checks membership and drops the record, so each result is handled at most
		// once. Failed events are dropped without changing local data.
		if (pushedEvents.remove(event) && event.isSuccess()) {
			if (event.getEventCode() == TEventCode.Creat_Support) {
				Support support = (Support) event.getParamAtIndex(0);
				int supportcount = support.getSupport_count();
				// Updates the Support object that was sent, which is the one held by the share, so
				// the redraw shows the new count and the cancel label.
				support.setSupport_count(++supportcount);
				support.setSelf_in(Integer.parseInt((String) event
						.getReturnParamAtIndex(0)));
				commonBaseAdapter.notifyDataSetChanged();
			} else if (event.getEventCode() == TEventCode.Delete_Support) {
				Support support = (Support) event.getParamAtIndex(0);
				int supportcount = support.getSupport_count();
				support.setSupport_count(--supportcount);
				support.setSelf_in(0);
				commonBaseAdapter.notifyDataSetChanged();
			} else if (event.getEventCode() == TEventCode.Delete_Content) {
				// The user confirmed before the request was sent, so the item goes at once.
				// Position is the adapter index that was sent with the delete request.
				int position = (Integer) event
						.getParamAtIndex(1);
				// position is an int, so List.remove(int) removes by index rather than by object.
				commonBaseAdapter.getAllItem().remove(
						position);
				commonBaseAdapter.notifyDataSetChanged();

			} else if (event.getEventCode() == TEventCode.Creat_Commnet) {
				Comment commnet = (Comment) event.getParamAtIndex(0);
				// Gives the new comment the id the server returned, so its delete link carries a
				// real id.
				commnet.setGid(Long.parseLong((String) event
						.getReturnParamAtIndex(0)));
				// The comment is added to the share shown at the request's position.
				((TravelShare) commonBaseAdapter
						.getItem((Integer) event.getParamAtIndex(1)))
						.getComment().add(commnet);
				commonBaseAdapter.notifyDataSetChanged();
				sendCommentDialog.dismiss();
			} else if (event.getEventCode() == TEventCode.Delete_Commnet) {
				// The Comment here is the one taken from the row's tag, which is the instance held
				// in the share's comment list.
				Comment commnet = (Comment) event.getParamAtIndex(0);
				commnet.setGid(Long.parseLong((String) event
						.getReturnParamAtIndex(0)));
				((TravelShare) commonBaseAdapter
						.getItem((Integer) event.getParamAtIndex(1)))
						.getComment().remove(commnet);
				commonBaseAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// OK and the search icon copy the typed keyword into the filter, reload from page 0,
		// update the keyword label and close the panel.
		if (v == tv_filter_ok || v == iv_search) {
			keywordFilter.setContent(et_title_key.getText().toString());
			onStartRun(null);
			tv_title_key.setText(keywordFilter.getContent());
			noShearch();
		} else if (v == tv_reset) {
			// Reset returns the type filter to "5"/unlimited and clears the others and the keyword
			// box. It does not reload; the list changes only after OK.
			for (int i = 0; i < filterSelects.size(); i++) {
				if (filterSelects.get(i).getName()
						.equals(Filter.SHARE_TYPE)) {
					((Filter) filterSelects.get(i)).setContent("5");
					((Filter) filterSelects.get(i)).setShowContent("不限");
				} else {
					((Filter) filterSelects.get(i)).setContent("");
					((Filter) filterSelects.get(i)).setShowContent("");
				}
			}
			et_title_key.setText("");
			simpleAdapter.notifyDataSetChanged();
		} else if (v == layout_search) {
			search();
		} else if (v == titleLeft) {
			// The back button exists only when rid is set, and it then closes the activity.
			if (rid == 0)
				search();
			else
				mActivity.finish();
		}
	}

	/**
	 * Read by setTitle, search, noShearch and every load request, so it must be set before the
	 * fragment builds its title and starts loading.
	 */
	public void setRid(long rid) {
		this.rid = rid;
	}

	/**
	 * Read in onInitAttribute to build the header text.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setCando(boolean cando) {
		this.cando = cando;
	}

}
