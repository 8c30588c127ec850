/*
 * Shows the details of one guide job post and the actions on it. The post arrives either whole, as
 * a serialized TourGuide through luanch, or as just its id through one of the luanchForResult
 * variants. Either way onCreate sends a Selset_Guide request for the id, and onEventRunEnd stores
 * the first returned TourGuide and fills the views in initData. onClick then acts on the stored
 * post: applying, evaluating, calling, viewing the creator's review pictures, comments, agency and
 * tour photos. tgid stays 0 when the whole post was passed in, and initData and onClick use that
 * to choose the apply-button style and the request mode.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.TourGuide;
import com.example.travelguide.utils.DateFormatUtil;
import com.example.travelguide.utils.SexUtil;
import com.example.travelguide.utils.TypeUtil;
import com.example.travelguide.view.MyRatinBar;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * 导游发布的工作的岗位详情
 */
public class JobActivity extends JobManagerActivity implements View.OnClickListener {

    private TourGuide tourGuide;
    private long tgid;   //导游帖id
    private TextView tv_creater_approve;    //是否资质认证


    private LinearLayout layout_travel_agency;
    private ImageView iv_creater_head;

    private TextView tv_tour_type;
    private TextView tv_job_name;
    private TextView tv_tour_time;
    private TextView tv_summary;    //概要
    private TextView tv_tour_journey;   //行程表页面
    private TextView tv_job_type;  //岗位图片


    private TextView tv_job_add;
    private TextView tv_job_time;
    private TextView tv_money;
    private TextView tv_comment;
    private MyRatinBar rb_grade; //评分
    private TextView tv_grade;
    private TextView tv_phone; //有效拨打电话

    private TextView tv_creater_name;
    private TextView tv_enlist;
    private TextView tv_job_status;
    private TextView tv_apply;

    private TextView tv_year;
    private TextView tv_sex;

    /**
     * tgsid and gid default to -1 when a launch leaves them out. A gid below 0 makes a finished
     * job offer to evaluate rather than show it as evaluated, and both values are passed on to
     * evaluate.
     */
    private long tgsid;    //报名表Id
    private long gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // The default of 0 marks a launch that passed the whole TourGuide instead of an id.
        tgid = getIntent().getLongExtra("tgid", 0);
        tgsid = getIntent().getLongExtra("tgsid", -1);
        gid = getIntent().getLongExtra("gid", -1);
        int type = getIntent().getIntExtra("type", 0);

        // If tgid is still 0 and no tourGuide extra was given, this throws a NullPointerException.
        // tgid itself stays 0 so that initData and onClick still tell the two ways of opening apart.
        long id = tgid;
        if (tgid == 0) {
            id = tourGuide.getTgid();
        }
        String query = "";
        // A launch type above 2 adds get_type=1 to the query. Types 0 to 2, and launches without a
        // type, send an empty query.
        if (type > 2) {
            query = "&get_type=1";
        }
        // The post returned by this request replaces any passed-in one in onEventRunEnd, so the
        // views are filled only from the request's result.
        pushEvent(TEventCode.Selset_Guide, 1, 0, id, query);

    }

    /**
     * Looks up every view once and registers this activity as click listener on the six clickable
     * ones, all of which onClick dispatches.
     */
    private void initView() {
        rb_grade = (MyRatinBar) findViewById(R.id.rb_grade);
        tv_grade = (TextView) findViewById(R.id.tv_grade);

        iv_creater_head = (ImageView) findViewById(R.id.iv_creater_head);
        tv_creater_name = (TextView) findViewById(R.id.tv_creater_name);
        tv_creater_approve = (TextView) findViewById(R.id.tv_creater_approve);
        tv_creater_approve.setOnClickListener(this);

        tv_tour_type = (TextView) findViewById(R.id.tv_tour_type);
        tv_job_name = (TextView) findViewById(R.id.tv_job_name);
        tv_tour_time = (TextView) findViewById(R.id.tv_tour_time);
        tv_summary = (TextView) findViewById(R.id.tv_summary);
        tv_tour_journey = (TextView) findViewById(R.id.tv_tour_journey);


        tv_job_type = (TextView) findViewById(R.id.tv_job_type);


        tv_job_add = (TextView) findViewById(R.id.tv_job_add);
        tv_job_time = (TextView) findViewById(R.id.tv_job_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_enlist = (TextView) findViewById(R.id.tv_enlist);
        tv_comment.setOnClickListener(this);

        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        tv_job_status = (TextView) findViewById(R.id.tv_job_status);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);

        tv_apply.setOnClickListener(this);

        layout_travel_agency = (LinearLayout) findViewById(R.id.layout_travel_agency);
        layout_travel_agency.setOnClickListener(this);
        tv_tour_journey.setOnClickListener(this);
    }

    /**
     * Fills every view from tourGuide. It is called only after a successful Selset_Guide result
     * with at least one post, so tourGuide is set by then.
     */
    private void initData() {
        mTextViewTitle.setText(tourGuide.getTour().getTour_name());

        TravelApplication.setBitmapFromHead(iv_creater_head, tourGuide.getTour().getHead());

        // Tour types outside 1 to 3 leave tv_tour_type as laid out.
        if (tourGuide.getTour().getTour_type() > 0 && tourGuide.getTour().getTour_type() <= 3)
            TypeUtil.setTourType(tv_tour_type, tourGuide.getTour().getTour_type());
        tv_job_name.setText(tourGuide.getTour().getTour_name());


        tv_creater_name.setText(tourGuide.getTour().getName());

        tv_tour_time.setText(DateFormatUtil.getDayFromLong(tourGuide.getTour().getStart_time(), 1) + "-" + DateFormatUtil.getDayFromLong(tourGuide.getTour().getEnd_time(), 2));

        tv_summary.setText(tourGuide.getTour().getDesc());
        // A guide type of 0 leaves tv_job_type as laid out.
        if (tourGuide.getTour_guide_type() != 0)
            TypeUtil.setGuiderType(tv_job_type, tourGuide.getTour_guide_type());

        // Guide types divisible by 3, such as 0, 3 or 6, show the end area as the work place. All
        // others, such as 1 or 2, show the start area.
        if (tourGuide.getTour_guide_type() % 3 == 0) {
            tv_job_add.setText(getShortAddressFromId(tourGuide.getEnd_area()));
        } else {
            tv_job_add.setText(getShortAddressFromId(tourGuide.getStart_area()));
        }
        tv_job_time.setText(DateFormatUtil.getHalfDayFromLong(tourGuide.getStart_time(), 1) + "-" + DateFormatUtil.getHalfDayFromLong(tourGuide.getEnd_time(), 2));
        tv_money.setText(tourGuide.getMoney() + "");
        tv_comment.setText(tourGuide.getTour().getTour_count() + "单");

        setStarView(rb_grade, tv_grade, tourGuide.getTour().getStar());


        if (tourGuide.getStatus() == 0)
            setStatus(tourGuide, tourGuide.getGuide_status());

        // Times are in seconds, so the clock is divided by 1000. A job already under way hides the
        // apply button, and a finished one shows evaluate, or evaluated when a gid was passed. A
        // future one shows an apply state from its status, styled by whether the post came in
        // whole (tgid 0) or by id.
        if (tourGuide.getStart_time() < System.currentTimeMillis() / 1000 && tourGuide.getEnd_time() >= System.currentTimeMillis() / 1000) {
            tv_apply.setVisibility(View.GONE);
        } else if (tourGuide.getEnd_time() < System.currentTimeMillis() / 1000) {
            if (gid < 0) {
                tv_apply.setText(R.string.evaluate);
            } else {
                tv_apply.setText(R.string.evaluated);
            }
        } else {

            if (tgid == 0)
                TypeUtil.setNoticeApplyType(tv_apply, tourGuide.getStatus());
            else
                TypeUtil.setApplyType(tv_apply, tourGuide.getStatus());

        }
        TypeUtil.setStatus(tv_job_status, tourGuide.getStatus());
        // Statuses 3, 4 and 5 show the phone button, and any other status hides it.
        switch (tourGuide.getStatus()) {
            case 3:
            case 4:
            case 5: //可拨打电话
                tv_phone.setVisibility(View.VISIBLE);
                break;
            default:
                tv_phone.setVisibility(View.GONE);
                break;
        }
        // The hired count comes from getAllreadyENlist applied to the guide status list.
        tv_enlist.setText("总招募：" + tourGuide.getNeed_guide() + "人，已招募：" + getAllreadyENlist(tourGuide.getGuide_status()) + "人");


        // A work year of 0 shows 不限, and any other value shows the years followed by 年.
        tv_year.setText(tourGuide.getWork_year() == 0 ? "不限" : tourGuide.getWork_year() + "年");
        tv_sex.setText(SexUtil.getSex(tourGuide.getSex()));

    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
        super.onInitAttribute(ba);
        // The serialized post is read here, and onCreate falls back on its tgid when no id extra
        // was given.
        tourGuide = (TourGuide) getIntent().getSerializableExtra("tourGuide");
        ba.mAddBackButton = true;
        // Without a whole post, the title passed by the caller fills the bar until initData
        // replaces it with the tour name.
        if (tourGuide == null)
            ba.mTitleText = getIntent().getStringExtra("title");
    }

    public static void luanch(Activity activity, TourGuide tourGuide) {
        Intent intent = new Intent(activity, JobActivity.class);
        intent.putExtra("tourGuide", tourGuide);
        activity.startActivity(intent);
    }

    /**
     * Both id-only launches use request code 37, so the caller sees their RESULT_OK under the same
     * code.
     */
    public static void luanchForResult(Activity activity, long tgid, long tgsid, long gid, String title, int type) {
        Intent intent = new Intent(activity, JobActivity.class);
        intent.putExtra("tgid", tgid);
        intent.putExtra("title", title);
        intent.putExtra("tgsid", tgsid);
        intent.putExtra("gid", gid);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 37);
    }

    /**
     * Leaves tgsid and gid out, so onCreate reads them as -1.
     */
    public static void luanchForResult(Activity activity, long tgid, String title, int type) {
        Intent intent = new Intent(activity, JobActivity.class);
        intent.putExtra("tgid", tgid);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 37);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Failed events change nothing on this page.
        if (event.isSuccess()) {
            if (event.getEventCode() == TEventCode.Selset_Guide) {
                List<TourGuide> tourGuides = (List<TourGuide>) event.getReturnParamAtIndex(0);
                // An empty result leaves the views unfilled and tourGuide as it was.
                if (tourGuides.size() > 0) {
                    tourGuide = tourGuides.get(0);
                    initData();
                }
            } else {
                // Any other successful event marks the result returned to the caller as OK.
                setResult(RESULT_OK);

            }
        }
    }

    //报名---------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Opened by id, the page has no job to act on until the lookup has brought one.
        if (tourGuide == null) {
            return;
        }
        if (v == tv_apply) {
            // The button's current text decides the action. The two evaluate labels set by
            // initData lead to evaluate, and every other label leads to requestJob.
            if (tv_apply.getText().equals(getString(R.string.evaluate)) || tv_apply.getText().equals(getString(R.string.evaluated))) {
                evaluate(tourGuide.getTour().getCreate_id(), tgsid, gid, tourGuide.getEnd_time());
            } else {
                // The last argument tells requestJob whether the page was opened by id (true) or
                // with the whole post (false).
                requestJob(tourGuide, tourGuide.getTgid(), tourGuide.getTour().getCreate_id(), tourGuide.getStatus(), tourGuide.getTigsid(), (tgid != 0));
            }
        } else if (v == tv_phone) {
            callNum(tourGuide.getTour().getPhone() + "");
        } else if (tv_creater_approve == v) {
            checkReviewPic(tourGuide.getTour().getCreate_id(), tourGuide.getTour().getReview());
        } else if (v == tv_comment) {
            CommentListActivity.launch(this, tourGuide.getTour().getCreate_id());
        } else if (v == layout_travel_agency) {
            TravelAgencyActivity.luanch(this, tourGuide);
        } else if (v == tv_tour_journey) {
            // Both the photo text and the photo list must be non-empty, otherwise a toast says
            // there is no itinerary.
            if (TextUtils.isEmpty(tourGuide.getTour().getPhoto()) || tourGuide.getTour().getPhotos().size() <= 0) {
                mToastManager.show("暂无行程表");
                return;
            }
            // The photos are copied into a new ArrayList and shown starting from the first one.
            DownLoadBigPhotoActivity.launch(this, new ArrayList(tourGuide.getTour().getPhotos()), 0, "tour_photo");
        }
    }
}
