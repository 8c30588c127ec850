/*
 * Shows one tour passed as a serialized TourData extra, together with the guide jobs it contains.
 * onInitAttribute reads the tour and sets the title, initView binds the job list and initData
 * fills the header, in that order. Each job row shows type, area, time span, pay and recruitment
 * counts plus the current user's own status. Tapping a row hands the job to requestJob from
 * JobManagerActivity, and tapping the journey text opens the tour's photos.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.GuideStatus;
import com.example.travelguide.model.TourData;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.TypeUtil;
import com.example.travelguide.utils.UserUtil;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.ArrayList;

public class TourActivity extends JobManagerActivity implements View.OnClickListener,CommonBaseAdapter.CommonBaseAdaperInterface,AdapterView.OnItemClickListener
{
	
	private TourData tourData;
	private TextView tv_tour_type;
	private TextView tv_job_name;
	private TextView tv_tour_time;
	private TextView tv_summary;
	private TextView tv_tour_journey;
	private ListView lv;
	private CommonBaseAdapter commonBaseAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView()
	{
		tv_tour_type = (TextView) findViewById(R.id.tv_tour_type);
		tv_job_name = (TextView) findViewById(R.id.tv_job_name);
		tv_tour_time = (TextView) findViewById(R.id.tv_tour_time);
		tv_summary = (TextView) findViewById(R.id.tv_summary);
		tv_tour_journey = (TextView) findViewById(R.id.tv_tour_journey);
		tv_tour_journey.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		commonBaseAdapter = new CommonBaseAdapter<TourGuideBase>();
		commonBaseAdapter.setOnBaseAdaperInterface(this);
		lv.setAdapter(commonBaseAdapter);
		// Relies on tourData having been read in onInitAttribute.
		commonBaseAdapter.replaceAll(tourData.getTour_guide());
	}

	private void initData()
	{
		// Only tour types 1 to 3 set the type label; other values leave the view as laid out.
		if(tourData.getTour_type() > 0&&tourData.getTour_type() <= 3){
			TypeUtil.setTourType(tv_tour_type, tourData.getTour_type());
		}
		tv_job_name.setText(tourData.getTour_name());
		// Start and end days are formatted with modes 1 and 2 and joined by "-".
		tv_tour_time.setText(DateFormatUtil.getDayFromLong(
				tourData.getStart_time(), 1)
				+ "-"
				+ DateFormatUtil.getDayFromLong(tourData.getEnd_time(), 2));
		tv_summary.setText(tourData.getDesc());
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute)
	{
		super.onInitAttribute(attribute);
		// Read here so the title can use the tour name; initView and initData depend on this
		// field.
		tourData = (TourData) getIntent().getSerializableExtra("tourData");
		attribute.mAddBackButton = true;
		attribute.mTitleText = tourData.getTour_name();
	}

	public static void luanch(Activity activity, TourData tourData)
	{
		Intent intent = new Intent(activity, TourActivity.class);
		intent.putExtra("tourData", tourData);
		activity.startActivity(intent);
	}

	@Override
	public void onEventRunEnd(Event event)
	{
		super.onEventRunEnd(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Passes the tapped job, its tgid, status and tigsid, and the tour's creator id to
		// requestJob.
		requestJob((TourGuideBase) parent.getItemAtPosition(position),
				((TourGuideBase) parent.getItemAtPosition(position)).getTgid(),
				tourData.getCreate_id(), ((TourGuideBase) parent.getItemAtPosition(position))
						.getStatus(),((TourGuideBase) parent.getItemAtPosition(position)).getTigsid());
	}

	@Override
	public void onClick(View v)
	{
		if(v == tv_tour_journey){
			// With an empty photo string or an empty photo list a toast says there is no journey;
			// otherwise the viewer opens at index 0 on a new ArrayList copy, tagged "tour_photo".
			if (TextUtils.isEmpty(tourData.getPhoto())||tourData.getPhotos().size()<=0){
				mToastManager.show("暂无行程表");
			} else {
				DownLoadBigPhotoActivity.launch(this, new ArrayList<String>(tourData.getPhotos()), 0,
						"tour_photo");
			}
		}
		
	}

	public class MyViewHolder extends ViewHolder
	{
		private final TextView tv_job_add;
		private final TextView tv_job_type;
		private final TextView tv_job_time;
		private final TextView tv_money;
		private final TextView tv_apply;
		private final TextView tv_enlist;

		public MyViewHolder(View view)
		{
			super(view);
			tv_job_add = (TextView) view.findViewById(R.id.tv_job_add);
			tv_job_type = (TextView) view.findViewById(R.id.tv_tour_type);
			tv_job_time = (TextView) view.findViewById(R.id.tv_job_time);
			tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_apply = (TextView) view.findViewById(R.id.tv_apply);
			tv_enlist = (TextView) view.findViewById(R.id.tv_enlist);
		}

		@Override
		public void updateView(Object data, int position)
		{
			TourGuideBase tourModel = (TourGuideBase) data;
			// A guide type of 0 leaves the type label as it is.
			if (tourModel.getTour_guide_type() != 0){
				TypeUtil.setGuiderType(tv_job_type, tourModel.getTour_guide_type());
			}
			// Types divisible by 3 show the end area and the others the start area; e.g. 3 shows
			// the end area, 1 and 2 the start area, and 0 also gives the end area.
			if (tourModel.getTour_guide_type() % 3 == 0){
				tv_job_add.setText(getShortAddressFromId(tourModel
						.getEnd_area()));
			}
			else{
				tv_job_add.setText(getShortAddressFromId(tourModel
						.getStart_area()));
			}
			tv_job_time.setText(DateFormatUtil.getHalfDayFromLong(
					tourModel.getStart_time(), 1)
					+ "-"
					+ DateFormatUtil.getHalfDayFromLong(
							tourModel.getEnd_time(), 2));
			tv_money.setText(tourModel.getMoney() + "");
			// Shows the total number of guides needed and the count getAllreadyENlist returns for
			// the guide status list.
			tv_enlist.setText("总招募："+tourModel.getNeed_guide()+"人，已招募："+getAllreadyENlist(tourModel.getGuide_status())+"人");
			// setStatus runs for each status entry whose rid equals the logged-in user id, with
			// that entry's status and notice type.
			for(GuideStatus guideStatus:tourModel.getGuide_status()){
				if(guideStatus.getRid()==UserUtil.getUser_id()){
					setStatus(tourModel, guideStatus.getStatus(),guideStatus.getNotice_type());
				}
			}
			
			// The apply label is set from the job's own status after the per-user loop, whatever
			// that loop found.
			TypeUtil.setNoticeApplyType(tv_apply, tourModel.getStatus());
		}
	}

	@Override
	public View createItemView()
	{
		return LayoutInflater.from(this)
				.inflate(R.layout.item_tour_job, null);
	}

	@Override
	public ViewHolder createItemHolder(View view)
	{
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView)
	{
		return convertView == null;
	}
}
