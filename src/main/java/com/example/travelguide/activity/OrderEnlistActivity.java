/*
 * Lists guide jobs for one stage, chosen by the "type" intent extra: 1 for applying, 2 for
 * confirmed, 3 for done, each with its own title. The list is fetched with Select_Guide_By_Type,
 * and the parsed TourData2 items are handed to the inherited adapter setup. Tapping an item opens
 * JobActivity with the tour and status ids, plus the id of the current user's comment when one
 * exists. A RESULT_OK under request code 37 triggers a refetch and is passed back to the caller as
 * RESULT_OK.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.model.Comment;
import com.example.travelguide.model.GuideStatus;
import com.example.travelguide.model.TourData2;
import com.example.travelguide.utils.UserUtil;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.ArrayList;
import java.util.List;

public class OrderEnlistActivity extends EnlistBaseActivity {

	/**
	 * These values are the same ones the title switch and setApplyType test as literals 1, 2 and
	 * 3.
	 */
	public static int REQUEST = 1;
	public static int ORDER = 2;
	public static int END = 3;
	/**
	 * Read from the intent in onInitAttribute and sent with every list request. A missing extra
	 * gives 0, which sets no title.
	 */
	private int type;
	/**
	 * Id of the current user's comment on the tapped item, or -1 when the user has none.
	 */
	private long gid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushEvent(TEventCode.Select_Guide_By_Type, type);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 1:
			ba.mTitleTextStringId = R.string.job_applying;
			break;
		case 2:
			ba.mTitleTextStringId = R.string.job_confirm;
			break;
		case 3:
			ba.mTitleTextStringId = R.string.job_done;
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getItemAtPosition(position) instanceof TourData2) {

			TourData2 tourData = (TourData2) parent.getItemAtPosition(position);
			List<Comment> comments = tourData.getTour_guide()
					.getGuide_status().get(0).getComment_info();
			gid = -1l;
			// If the user has several comments, the loop keeps the gid of the last match.
			if (comments.size() > 0) {
				for (Comment comment : comments) {
					if (comment.getRid() == UserUtil.getUser_id()) {
						gid = comment.getGid();
					}
				}
			}

			// The title for JobActivity comes from the nested tour, so the item must carry a tour
			// guide with a tour.
			JobActivity.luanchForResult(this, tourData.getTour_guide().getTgid(),
					tourData.getTgsid(), gid,
					tourData.getTour_guide().getTour().getTour_name(), type);

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 37 is also the number launchFouResult uses. After the refetch, RESULT_OK is
		// forwarded so the fragment that opened this screen can refresh too.
		if (requestCode == 37 && resultCode == RESULT_OK) {
			pushEvent(TEventCode.Select_Guide_By_Type, type);
			setResult(RESULT_OK);
		}
	};

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == TEventCode.Select_Guide_By_Type && event.isSuccess()) {
			String result = (String) event.getReturnParamAtIndex(0);
			List<TourData2> tourDatas = JSON.parseArray(result, TourData2.class);
			// The parsed list is copied into an ArrayList before it is handed to the adapter.
			setAdapetr(new ArrayList<TourData2>(tourDatas));
		}
	}

	@Override
	public void setApplyType(TextView tv_apply_type, List<GuideStatus> guide_status) {
		// Only the applying stage labels items. For each status belonging to the current user,
		// notice type 2 shows "(申请)" in gray and any other type shows "(邀约)" in the title color.
		// With no matching status, the label is left untouched.
		if (type == 1) {
			for (GuideStatus guideStatus : guide_status) {
				if (guideStatus.getRid() == UserUtil.getUser_id()) {
					tv_apply_type.setText(guideStatus.getNotice_type() == 2 ? "(申请)" : "(邀约)");
					if (guideStatus.getNotice_type() == 2)
						tv_apply_type.setTextColor(getResources().getColor(R.color.text_gray_9));
					else
						tv_apply_type.setTextColor(getResources().getColor(R.color.title_color));
					tv_apply_type.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public static void launch(Activity activity, int type) {
		Intent intent = new Intent(activity, OrderEnlistActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	/**
	 * Started from a fragment with request code 37, so the fragment gets the RESULT_OK set in
	 * onActivityResult.
	 */
	public static void launchFouResult(Fragment activity, int type) {
		Intent intent = new Intent(activity.getActivity(), OrderEnlistActivity.class);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, 37);
	}

}
