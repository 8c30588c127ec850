/*
 * Shows one tour passed in the intent: the tour fields at the top, a list of its guide entries
 * (lv) and, for the selected entry, its details and the guides who applied (lv_content). The
 * "type" extra picks the mode: 1 and 2 send jobs, 3 evaluates and 4 calls the guide, while the
 * delete button appears only for types up to 2. Above 2, the applicant lists are filtered first by
 * resetTourData. tourData is read in onInitAttribute and must be set before initView runs. Row
 * buttons in MyViewHolder go back to tvClick, which acts on the tourGuideBase chosen by the latest
 * setData call.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.TourTypeAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.Comment;
import com.example.travelguide.model.GuideStatus;
import com.example.travelguide.model.TourData;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.SexUtil;
import com.example.travelguide.utils.TypeUtil;
import com.example.travelguide.utils.UserUtil;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.ArrayList;
import java.util.List;

public class AngencyTourActivity extends JobManagerActivity implements
		View.OnClickListener, CommonBaseAdapter.CommonBaseAdaperInterface, AdapterView.OnItemClickListener {

	/**
	 * lv lists the tour's guide entries; lv_content lists the applicant statuses of the selected
	 * entry.
	 */
	private ListView lv, lv_content;
	private TourTypeAdapter tourTypeAdapter;
	private TourData tourData;
	private TextView tv_tour_type, tv_job_name, tv_tour_time, tv_summary,
			tv_tour_journey, tv_job_time, tv_money, tv_sex, tv_year,
			tv_start_area, tv_end_area;
	private CommonBaseAdapter commonBaseAdapter;
	private GuideStatus guideStatus;
	private int guideposition, dataposition, type;// 点击某次行程的某个导游申请的全局监听位置
	/**
	 * The entry shown by the last setData call; tvClick passes it to sendJob and evaluate.
	 */
	private TourGuideBase tourGuideBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which counts as an up-to-2 mode but matches no case in tvClick
		// or updateView.
		type = getIntent().getIntExtra("type", 0);
		initView();
		if (type > 2) {// 报名过工作的重新设置列表值
			// Filtering runs before initData, so the first entry shown already lists only the kept
			// applicants.
			resetTourData();
		}
		initData();
		if (type <= 2) {
			addTextButtonInTitleRight(R.string.delete_tour);
		}
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Collects the tgid of every guide entry; with no entries the delete event is not pushed.
		long tid = tourData.getTid();
		ArrayList<Long> tgids = new ArrayList<Long>();
		for (int i = 0; i < tourData.getTour_guide().size(); i++) {
			tgids.add(tourData.getTour_guide().get(i).getTgid());
		}
		if (tgids.size() > 0) {
			// On success onEventRunEnd sets RESULT_OK and finishes this screen.
			pushEvent(TEventCode.Delete_Tour, tid, tgids);
		}
	}

	/**
	 * Keeps only applicants with notice_type of at most 2 and status 1, removing the rest in place
	 * from each entry's list.
	 */
	private void resetTourData() {
		for (int i = 0; i < tourData.getTour_guide().size(); i++) {
			for (int j = 0; j < tourData.getTour_guide().get(i)
					.getGuide_status().size(); j++) {
				GuideStatus guideStatus = tourData.getTour_guide().get(i)
						.getGuide_status().get(j);
				if ((guideStatus.getNotice_type() > 2)
						|| (guideStatus.getStatus() != 1)) {
					tourData.getTour_guide().get(i).getGuide_status()
							.remove(guideStatus);
					// A removal shifts later items left, so j steps back to check the item that
					// moved into slot j; removing index 1 of [a, b, c] puts c at index 1, which is
					// checked next.
					j--;
				}
			}
		}
	}

	private void initView() {
		tv_tour_type = (TextView) findViewById(R.id.tv_tour_type);
		tv_job_name = (TextView) findViewById(R.id.tv_job_name);
		tv_tour_time = (TextView) findViewById(R.id.tv_tour_time);
		tv_summary = (TextView) findViewById(R.id.tv_summary);
		tv_tour_journey = (TextView) findViewById(R.id.tv_tour_journey);
		tv_start_area = (TextView) findViewById(R.id.tv_start_area);
		tv_end_area = (TextView) findViewById(R.id.tv_end_area);
		tv_tour_journey.setOnClickListener(this);
		tv_job_time = (TextView) findViewById(R.id.tv_job_time);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_year = (TextView) findViewById(R.id.tv_year);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Marks the tapped entry as selected, redraws the entry list and shows that
				// entry's details and applicants.
				tourTypeAdapter.setSelsectPosition(position);
				tourTypeAdapter.notifyDataSetChanged();
				setData(position);
			}
		});
		lv_content = (ListView) findViewById(R.id.lv_content);
		lv_content.setOnItemClickListener(this);
		commonBaseAdapter = new CommonBaseAdapter();
		commonBaseAdapter.setOnBaseAdaperInterface(this);
		lv_content.setAdapter(commonBaseAdapter);
		tourTypeAdapter = new TourTypeAdapter(this);
		lv.setAdapter(tourTypeAdapter);
		// Reads tourData here, so it must already be set from the intent.
		tourTypeAdapter.replaceAll(tourData.getTour_guide());
		lv.setSelection(0);
		
	}

	@Override
	protected void confirmOk(TourGuideBase tgb) {
		// After a confirm only the applicant list is redrawn, from the statuses it already holds.
		commonBaseAdapter.notifyDataSetChanged();
	}

	private void initData() {
		// Only tour types 1 to 3 set the type label; other values leave the view unchanged.
		if (tourData.getTour_type() > 0 && tourData.getTour_type() <= 3) {
			TypeUtil.setTourType(tv_tour_type, tourData.getTour_type());
		}
		tv_job_name.setText(tourData.getTour_name());
		tv_tour_time.setText(DateFormatUtil.getDayFromLong(
				tourData.getStart_time(), 1)
				+ "-"
				+ DateFormatUtil.getDayFromLong(tourData.getEnd_time(), 2));
		tv_summary.setText(tourData.getDesc());
		if (tourData.getTour_guide().size() > 0) {
			setData(0);
		}
	}

	private void setData(int position) {
		dataposition = position;
		// position must name a guide entry. initData calls setData(0) only when the tour has one.
		tourGuideBase = tourData.getTour_guide().get(position);
		tv_job_time.setText(DateFormatUtil.getHalfDayFromLong(
				tourGuideBase.getStart_time(), 1)
				+ "-"
				+ DateFormatUtil.getHalfDayFromLong(
						tourGuideBase.getEnd_time(), 2));
		tv_money.setText(tourGuideBase.getMoney() + "");
		// A work year of 0 shows "不限"; otherwise, for example, 3 shows "3年".
		tv_year.setText(tourGuideBase.getWork_year() == 0 ? "不限" : tourGuideBase
				.getWork_year() + "年");
		tv_sex.setText(SexUtil.getSex(tourGuideBase.getSex()));
		// The applicant list is replaced with this entry's statuses, so it always follows the
		// selected entry.
		commonBaseAdapter.replaceAll(tourGuideBase.getGuide_status());
		tv_start_area.setText(getMinAddressFromId(tourGuideBase.getStart_area()));
		tv_end_area.setText(getMinAddressFromId(tourGuideBase.getEnd_area()));

	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		tourData = (TourData) getIntent().getSerializableExtra("tourData");
		ba.mAddBackButton = true;
		// The title is the tour's name from the intent extra.
		ba.mTitleText = tourData.getTour_name();

	}

	public static void luanch(Activity act, TourData tourData, int type) {
		Intent it = new Intent(act, AngencyTourActivity.class);
		it.putExtra("tourData", tourData);
		it.putExtra("type", type);
		// Uses request code 37; the caller gets RESULT_OK after a delete, or after a job is sent
		// in modes 1 and 2.
		act.startActivityForResult(it, 37);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.isSuccess()) {
			if (event.getEventCode() == TEventCode.Delete_Tour) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Keeps the clicked status and row position in fields, then acts by mode on the entry shown by
	 * the last setData.
	 */
	private void tvClick(GuideStatus gs, int position) {
		guideStatus = gs;
		guideposition = position;
		switch (type) {
		case 1:
		case 2:
			// Modes 1 and 2 send a job for the current entry and set RESULT_OK without closing the
			// screen.
			sendJob(tourGuideBase, tourGuideBase.getTgid(),
					guideStatus.getRid(), guideStatus.getReal_status(),
					guideStatus.getTgsid(), true);
			setResult(RESULT_OK);
			break;
		case 3:
			// gid stays -1 when the current user has no comment on this applicant; with several
			// matches the last one wins.
			long gid = -1;
			List<Comment> comments = guideStatus.getComment_info();
			if (comments.size() > 0) {
				for (Comment comment : comments) {
					if (comment.getRid() == UserUtil.getUser_id()) {
						gid = comment.getGid();
					}
				}
			}
			evaluate(guideStatus.getRid(), guideStatus.getTgsid(), gid,
					(tourGuideBase.getEnd_time()));
			break;
		case 4:
			// Mode 4 dials the applicant's phone with ACTION_CALL, which Android allows only with
			// the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ guideStatus.getAccount_info().getPhone()));
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv_tour_journey) {
			// The itinerary opens only when the tour has both a non-empty photo and at least one
			// entry in its photo list.
			if (!TextUtils.isEmpty(tourData.getPhoto()) && tourData.getPhotos().size()>0) {
				DownLoadBigPhotoActivity.launch(this, new ArrayList<String>(tourData
						.getPhotos()), 0, "tour_photo");
			} else {
				mToastManager.show("暂无行程表");
			}

		}
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.item_tour_guide, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// Only a null convertView creates a new row; otherwise the row is reused and updateView
		// refills it.
		return convertView == null;
	}

	/**
	 * Holds one applicant row and keeps its GuideStatus from updateView, so clicks act on the data
	 * last bound to that row.
	 */
	public class MyViewHolder extends ViewHolder implements View.OnClickListener {
		private GuideStatus guideStatus;
		private final ImageView iv_guidr_head;
		private final TextView tv_guide_name, tv_guide_address, tv_guide_match,
				tv_confrim, tv_apply;

		public MyViewHolder(View view) {
			super(view);
			iv_guidr_head = (ImageView) view.findViewById(R.id.iv_guidr_head);
			tv_guide_name = (TextView) view.findViewById(R.id.tv_guide_name);
			tv_guide_address = (TextView) view
					.findViewById(R.id.tv_guide_address);
			tv_guide_match = (TextView) view.findViewById(R.id.tv_guide_match);
			tv_confrim = (TextView) view.findViewById(R.id.tv_confrim);
			tv_apply = (TextView) view.findViewById(R.id.tv_apply);
			tv_apply.setOnClickListener(this);
			iv_guidr_head.setOnClickListener(this);
		}

		@Override
		public void updateView(Object data, int position) {
			this.guideStatus = (GuideStatus) data;
			TravelApplication.setBitmapFromId(iv_guidr_head, guideStatus
					.getAccount_info().getHead());
			tv_guide_name.setText(guideStatus.getAccount_info().getName());
			tv_guide_match.setText(guideStatus.getMatch() + "%");
			tv_guide_address.setText(getShortAddressFromId(guideStatus
					.getAccount_info().getArea()));
			switch (type) {
			case 1:
			case 2:
				TypeUtil.setSendType(tv_apply, guideStatus);
				TypeUtil.setGuideStatus(tv_confrim, guideStatus);
				break;
			case 3:
				// In mode 3, status 3 or 7 shows "evaluated"; any other status shows "evaluate".
				if (guideStatus.getStatus() == 3
						|| guideStatus.getStatus() == 7) {
					tv_apply.setText(R.string.evaluated);
				} else {
					tv_apply.setText(R.string.evaluate);
				}
				break;
			case 4:
				tv_apply.setText(R.string.call_phone);
				break;
			}
		}

		@Override
		public void onClick(View view) {
			if (view == tv_apply) {
				// Passes the row position; tvClick stores it as guideposition.
				tvClick(guideStatus, getPosition());
			} else if (view == iv_guidr_head) {
				// Tapping the head picture opens that guide's profile by name and rid.
				GuiderActivity.luanch(AngencyTourActivity.this, guideStatus.getAccount_info()
						.getName(), guideStatus.getAccount_info().getRid(), true);
			}
		}

	}

}
