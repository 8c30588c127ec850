/*
 * Shows the user's notices as a paged list: a pull-down refresh requests page 0 and replaces the
 * rows, reaching the bottom requests the next page and appends, and both keep only notices whose
 * notice_status is 0. Each request asks for pageSize items with a page index, and the pageCount
 * field tracks the last page asked for. Tapping a row asks whether to delete it; a confirmed
 * delete pushes Notice_Red and a successful reply removes that row. Row layout and labels come
 * from MyViewHolder.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.GuideStatus;
import com.example.travelguide.model.NoticeInfo;
import com.example.travelguide.utils.DataUtil;
import com.example.travelguide.utils.TypeUtil;
import com.example.travelguide.utils.UserUtil;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.ArrayList;
import java.util.List;

public class MyNoticeListActivity extends BottomLoadActivity implements CommonBaseAdapter.CommonBaseAdaperInterface, AdapterView.OnItemClickListener {

	/**
	 * pageSize is the item count per request, pageCount the index of the last requested page, and
	 * maxPageSize return value 1 of the latest load.
	 */
	private int pageSize=10,clickPosition,pageCount,maxPageSize;
	private CommonBaseAdapter commonBaseAdapter;
	private NoticeInfo noticeInfo;
	/**
	 * Filtered rows of the latest refresh only; bottom-loaded rows go straight into the adapter,
	 * and it stays null until a refresh succeeds.
	 */
	private ArrayList<NoticeInfo> showNoticeInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonBaseAdapter=new CommonBaseAdapter<NoticeInfo>();
		commonBaseAdapter.setOnBaseAdaperInterface(this);
		mListView.setAdapter(commonBaseAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId=R.string.notice;
		ba.mAddBackButton=true;
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, MyNoticeListActivity.class);
		activity.startActivity(intent);

	}

	public class MyViewHolder extends ViewHolder{

		private final ImageView iv_notice_creater_head;
		private final TextView tv_notice_type;
		private final TextView tv_notice_creater_name;
		private final TextView tv_noticetime;
		private final TextView tv_notice_content;
		private final TextView tv_all_enlist;
		private final TextView tv_allready_enlist;
		private final TextView tv_stat;
		public MyViewHolder(View view) {
			super(view);
			iv_notice_creater_head=(ImageView)view.findViewById(R.id.iv_notice_creater_head);
			tv_notice_type=(TextView)view.findViewById(R.id.tv_notice_type);
			tv_notice_creater_name=(TextView)view.findViewById(R.id.tv_notice_creater_name);
			tv_noticetime=(TextView)view.findViewById(R.id.tv_noticetime);
			tv_notice_content=(TextView)view.findViewById(R.id.tv_notice_content);
			tv_all_enlist=(TextView)view.findViewById(R.id.tv_all_enlist);
			tv_allready_enlist=(TextView)view.findViewById(R.id.tv_allready_enlist);
			tv_stat=(TextView)view.findViewById(R.id.tv_stat);
		}

		@Override
		public void updateView(Object data, int position) {
			NoticeInfo noticeInfo=(NoticeInfo)data;
			TravelApplication.setBitmapFromHead(iv_notice_creater_head, noticeInfo.getTarget_info().getHead());
			tv_notice_type.setText(getNoticeType(noticeInfo.getNotice_type()));
			tv_notice_creater_name.setText(noticeInfo.getTarget_info().getName());
			tv_noticetime.setText(DataUtil.getNoticeDay(noticeInfo.getCreate_time()));
			tv_notice_content.setText(TypeUtil.getNoticeContent(noticeInfo.getNotice_type(), noticeInfo));
			tv_all_enlist.setText(""+noticeInfo.getTour_guide().getNeed_guide());
			tv_allready_enlist.setText(""+getAllreadyENlist(noticeInfo.getTour_guide().getGuide_status()));
			// Start time is compared in seconds. A started tour gets the title colour; otherwise
			// the label is red while need_guide exceeds the accepted count, e.g. need_guide 3 with
			// 2 accepted, and returns to the title colour once the count reaches it.
			if (noticeInfo.getTour_guide().getStart_time()<System.currentTimeMillis()/1000) {
				tv_stat.setText("(已开团)");
				tv_stat.setTextColor(getResources().getColor(R.color.title_color));
			}else {
				if (noticeInfo.getTour_guide().getNeed_guide()>getAllreadyENlist(noticeInfo.getTour_guide().getGuide_status())) {
					tv_stat.setText("(招募中)");
					tv_stat.setTextColor(getResources().getColor(R.color.red));
				}else {
					tv_stat.setText("(招募结束)");
					tv_stat.setTextColor(getResources().getColor(R.color.title_color));
				}
			}
		}

		/**
		 * Same count as in JobManagerActivity: entries with notice_type at most 2 and status 1.
		 */
		public int getAllreadyENlist(List<GuideStatus>guide_status){
			int allreadyEnlist=0;
			for (GuideStatus guideStatus : guide_status) {
				if (guideStatus.getNotice_type()<=2) {
					if (guideStatus.getStatus()==1) {
						allreadyEnlist++;
					}
				}
			}
			return allreadyEnlist;
		}
		/**
		 * Types 3 and 4, 5 and 6, and 7 and 8 share a label, type 10 depends on whether the role
		 * flag is 4, and an unknown type gives an empty string.
		 */
		private String getNoticeType(int notice_type) {
			String type = "";
			switch (notice_type) {
			case 1:
				type = "工作邀约";
				break;
			case 2:
				type = "工作申请";
				break;
			case 3:
			case 4:
				type = "取消请求";
				break;
			case 5:
			case 6:
				type = "合作确认";
				break;
			case 7:
			case 8:
				type="取消确认";
				break;
			case 9:
				type=getString(R.string.job_evaluate);
				break;
			case 10:
				if (UserUtil.getRole_flag()==4) {
					type="申请撤销";
				}else {
					type="邀约撤销";
				}
				break;
			case 11:
				type="旅行团撤销";
				break;
			default:
				break;
			}
			return type;
		}
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.item_notice, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// Recycled rows are reused; a new view is inflated only when none is passed in.
		return convertView==null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position and item are kept in fields because the dialog callback and the result handlers
		// read them later.
		clickPosition=position;
		noticeInfo=(NoticeInfo)parent.getItemAtPosition(position);
		choose("删除通知？", new ChooseListener() {

			@Override
			public void choose() {
				pushEvent(TEventCode.Notice_Red, noticeInfo.getNid());
			}
		});
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Only a delete the server took removes the last tapped notice.
		if (event.getEventCode()==TEventCode.Notice_Red && event.isSuccess()) {
			// Removes the notice remembered by the last tap from the adapter's list and redraws.
			commonBaseAdapter.getAllItem().remove(noticeInfo);
			commonBaseAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			// On request 38 returning OK, the tapped position is removed from showNoticeInfo
			// before it goes to replaceAll; clickPosition counts every adapter row, bottom-loaded
			// ones included, while showNoticeInfo holds only the refreshed page.
			if (requestCode==38) {
				showNoticeInfo.remove(clickPosition);
				commonBaseAdapter.replaceAll(showNoticeInfo);
			}
		}
	}

	@Override
	public void onStartRun(PulldownableListView view) {
		// A refresh restarts paging at page 0, so the next bottom load asks for page 1.
		pageCount=0;
		pushEventRefresh(TEventCode.Select_Notice,pageSize,0);
	}

	@Override
	protected void onOneRefreshEventEnd(Event event) {
		super.onOneRefreshEventEnd(event);
		// A failed load carries a message or nothing, and keeps the list as it was.
		if (!event.isSuccess()) {
			return;
		}
		// This local shadows the field, so a refresh leaves the field at the 0 set in onStartRun.
		int pageCount=0;
		// Return value 0 is a JSON array of NoticeInfo; rows whose notice_status is not 0 are
		// dropped, so a page can show fewer than pageSize rows.
		List<NoticeInfo> noticeInfos=JSON.parseArray((String)event.getReturnParamAtIndex(0), NoticeInfo.class);
		showNoticeInfo=new ArrayList<NoticeInfo>();
		for (int i = 0; i < noticeInfos.size(); i++) {
			NoticeInfo noticeInfo=noticeInfos.get(i);
			if (noticeInfo.getNotice_status()==0) {
				showNoticeInfo.add(noticeInfo);
			}
		}
		commonBaseAdapter.replaceAll(showNoticeInfo);
		maxPageSize=(Integer)event.getReturnParamAtIndex(1);
		pageCount=(Integer)event.getParamAtIndex(1);
		// Param 1 is the requested page index. Example: page 0 with return value 1 equal to 3
		// gives 1 < 3, so bottom loading stays on; page 2 gives 3 < 3, false, which stops it.
		mListView.hasMoreLoad(pageCount+1<maxPageSize);
	}
	@Override
	protected void onBottomLoadEventEnd(Event event) {
		super.onBottomLoadEventEnd(event);
		// A failed page is asked for again by the next load.
		if (!event.isSuccess()) {
			pageCount--;
			return;
		}
		// Also a local; the field keeps the index advanced in onBottomLoad.
		int pageCount=0;
		List<NoticeInfo> noticeInfos=JSON.parseArray((String)event.getReturnParamAtIndex(0), NoticeInfo.class);
		ArrayList<NoticeInfo> showNoticeInfo=new ArrayList<NoticeInfo>();
		for (int i = 0; i < noticeInfos.size(); i++) {
			NoticeInfo noticeInfo=noticeInfos.get(i);
			if (noticeInfo.getNotice_status()==0) {
				showNoticeInfo.add(noticeInfo);
			}
		}
		// Appends the filtered page, where a refresh replaces the rows.
		commonBaseAdapter.addAll(showNoticeInfo);
		maxPageSize=(Integer)event.getReturnParamAtIndex(1);
		pageCount=(Integer)event.getParamAtIndex(1);
		mListView.hasMoreLoad(pageCount+1<maxPageSize);
	}

	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		// Advances the page index before the request; a failed load steps it back.
		pushEventLoad(TEventCode.Select_Notice, pageSize,++pageCount);
	}
}
