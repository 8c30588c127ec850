/*
 * Starts from launch, which puts the chosen guide in the intent; onCreate asks for tours of type
 * 2, and onEventRunEnd builds a sectioned list from the answer. Each tour gets a one-row title
 * section drawn by SendJobTitleAdapter and, when it has guide jobs, a job section drawn by this
 * activity through createItemView, createItemHolder and JobViewHolder. Tapping a job row pushes
 * Send_Job; its success shows a toast and closes the screen, and its failure shows the returned
 * message.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.MySectionAdapter;
import com.example.travelguide.adapter.SendJobTitleAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.Guider;
import com.example.travelguide.model.TourData;
import com.example.travelguide.model.TourGuideBase;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.TypeUtil;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.List;

/**
 * Lets an agency invite a guide: lists its recruiting tours (type 2) with their guide jobs, and a
 * tap on a job sends the invitation to the guide.
 */
public class SendJobActivity extends TBaseActivity implements
		AdapterView.OnItemClickListener, CommonBaseAdapter.CommonBaseAdaperInterface {
	private ListView lv;
	private Guider guider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set by launch; onItemClick reads the guide's rid from it.
		guider = (Guider) getIntent().getSerializableExtra("guider");
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		pushEvent(TEventCode.Select_Tour_By_Type, 2);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.send_job;
	}

	public static void launch(Activity activity, Guider guider) {
		Intent intent = new Intent(activity, SendJobActivity.class);
		intent.putExtra("guider", guider);
		activity.startActivity(intent);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == TEventCode.Select_Tour_By_Type) {
			if (event.isSuccess()) {
				// Return index 0 is the payload as JSON text.
				List<TourData> tourDatas = JSON.parseArray((String) event.getReturnParamAtIndex(0), TourData.class);
				MySectionAdapter sectionAdapter = new MySectionAdapter();
				// Sections go title then jobs for each tour: tour A with two jobs and tour B with
				// none give the rows A, job, job, B.
				for (int i = 0; i < tourDatas.size(); i++) {
					CommonBaseAdapter<Object> titleAdapter = new CommonBaseAdapter<Object>();
					// The title renderer is given the tour's index i.
					titleAdapter.setOnBaseAdaperInterface(new SendJobTitleAdapter(this, i));
					titleAdapter.addItem(tourDatas.get(i));
					sectionAdapter.addSection(titleAdapter);
					// A tour with a null guide list gets only its title row.
					if (tourDatas.get(i).getTour_guide() != null) {
						CommonBaseAdapter<Object> jobAdapter = new CommonBaseAdapter<Object>();
						jobAdapter.setOnBaseAdaperInterface(this);
						jobAdapter.replaceAll(tourDatas.get(i).getTour_guide());
						sectionAdapter.addSection(jobAdapter);
					}
				}
				// The adapter is set only on success; a failed load leaves the list empty.
				lv.setAdapter(sectionAdapter);
			}
		} else if (event.getEventCode() == TEventCode.Send_Job) {
			if (event.isSuccess()) {
				mToastManager.show(getString(R.string.send_ok));
				finish();
			} else {
				// Concatenating with "" shows a null message as "null".
				mToastManager.show("" + event.getReturnParamAtIndex(0));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows whose item is not a TourGuideBase do nothing on tap.
		if (item instanceof TourGuideBase) {
			// Sends the job's tgid first and the guide's rid second.
			pushEvent(TEventCode.Send_Job, ((TourGuideBase) item).getTgid(), guider.getRid());
		}
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.item_send_job, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new JobViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		return true;
	}

	class JobViewHolder extends ViewHolder {
		private final TextView tv_guide_type;
		private final TextView tv_job_time;
		private final TextView tv_need_number;

		public JobViewHolder(View view) {
			super(view);
			tv_guide_type = (TextView) view.findViewById(R.id.tv_guide_type);
			tv_job_time = (TextView) view.findViewById(R.id.tv_job_time);
			tv_need_number = (TextView) view.findViewById(R.id.tv_need_number);
		}

		@Override
		public void updateView(Object mData, int position) {
			TourGuideBase tourGuideBase = (TourGuideBase) mData;
			tv_guide_type.setText(TypeUtil.getGuiderType(tourGuideBase.getTour_guide_type()));
			// The start and end days are formatted alike and joined by "-".
			tv_job_time.setText(DateFormatUtil.getDayFromLong(tourGuideBase.getStart_time(), 1) + "-"
					+ DateFormatUtil.getDayFromLong(tourGuideBase.getEnd_time(), 1));
			// The count of guides needed is followed by 人, e.g. 3 gives "3人".
			tv_need_number.setText(tourGuideBase.getNeed_guide() + "人");
		}
	}
}
