/*
 * Shows an agency's profile: avatar, name, rating, order count, description and area, plus a count
 * of its tours and a follow toggle. It is opened either with a TourGuide object, whose data is
 * shown at once, or with a name and rid. On the rid path, Select_Travel fetches the record, and
 * onEventRunEnd builds a TourGuide from it before calling initData. Both paths then request the
 * tour list and, for users whose role flag is not 4, the follow state. onEventRunEnd applies each
 * successful reply, and the click handlers wait for tourGuide or tourDatas to arrive.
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

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.Guider;
import com.example.travelguide.model.TourData;
import com.example.travelguide.model.TourDataBase;
import com.example.travelguide.model.TourGuide;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.MyRatinBar;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅行社
 */
public class TravelAgencyActivity extends TBaseActivity implements View.OnClickListener {


  private ImageView iv_creater_head;
  private TextView tv_creater_name;
  private TextView rightButton;
  private MyRatinBar rb_grade;
  private TextView tv_grade;
  private TextView tv_creater_approve;
  private TextView tv_address;
  private TextView tv_summary;
  private TextView tv_guider_enlist_num;
  private TextView tv_comment;
  private LinearLayout layout_guider_enlist;
  private LinearLayout layout_my_travel;

  /**
   * Agency id, taken from the "rid" extra or, when that is absent, from the create id of the
   * passed TourGuide. Every request here uses it.
   */
  private long rid;
  /**
   * Set from the intent in onInitAttribute, or built in onEventRunEnd from the Select_Travel
   * result; on the rid path it is null until then.
   */
  private TourGuide tourGuide;
  /**
   * Follow state as last confirmed by a successful request; the title button changes it only
   * through that reply.
   */
  private boolean attention;
  private List<TourData> tourDatas;

  private String address;
  private String summary;
  private int role_flag;






  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
    rid = getIntent().getLongExtra("rid", 0);
    // rid 0 means the screen came with a TourGuide, so its data is shown now and its create id
    // becomes rid. This branch relies on tourGuide having been read in onInitAttribute.
    if (rid != 0) {
      pushEvent(TEventCode.Select_Travel, rid);
    } else {
      rid = tourGuide.getTour().getCreate_id();
      initData();
    }
    // Requested on both paths, after rid is settled.
    pushEvent(TEventCode.Select_Tour_By_Type, 2, rid);

    // Role 4 gets no follow button, so rightButton stays null and no follow state is loaded.
    if (UserUtil.getRole_flag() != 4) {
      rightButton = (TextView) addTextButtonInTitleRight(R.string.attention);
      pushEvent(TEventCode.Check_Attention, rid);
    }


  }

  @Override
  protected void onTitleRightButtonClicked(View v) {
    super.onTitleRightButtonClicked(v);


    // The button text is not changed here; it changes only when the request succeeds.
    if (attention) {
      pushEvent(TEventCode.Delete_Attention, rid);
    } else {
      pushEvent(TEventCode.Attention, rid);
    }


  }

  @Override
  public void onEventRunEnd(Event event) {
    super.onEventRunEnd(event);
    // A failed request carries a message or nothing, and changes nothing here.
    if (!event.isSuccess()) {
      return;
    }


    if (event.getEventCode() == TEventCode.Select_Travel) {
      String result = (String) event.getReturnParamAtIndex(0);
      List<Guider> guiders = JSON.parseArray(result, Guider.class);
      // Only the first record is used; the screen shows a single agency. An unknown id gives none,
      // and the screen stays empty.
      if (guiders.isEmpty()) {
        return;
      }
      Guider guider = guiders.get(0);

      // Copies the agency fields into the shape initData reads, so both launch paths share one
      // display routine.
      TourDataBase tourDataBase = new TourDataBase();
      tourDataBase.setName(guider.getName());
      tourDataBase.setCreate_id(guider.getRid());
      tourDataBase.setHead(guider.getHead());
      tourDataBase.setStar(guider.getStar());
      tourDataBase.setDesc(guider.getSummary());
      tourDataBase.setReview(guider.getReview());
      tourDataBase.setTour_count(guider.getTour_count());
      tourDataBase.setRole_flag(guider.getRole_flag());
      tourDataBase.setFull_area(guider.getFull_area());


      ArrayList<TourDataBase> tours = new ArrayList<>();
      tours.add(tourDataBase);
      tourGuide = new TourGuide();
      tourGuide.setTour(tours);


      initData();


    } else if (event.getEventCode() == TEventCode.Delete_Attention) {

      attention = false;
      rightButton.setText(R.string.attention);
    } else if (event.getEventCode() == TEventCode.Attention) {
      attention = true;
      rightButton.setText(R.string.cancel_attention);
    } else if (event.getEventCode() == TEventCode.Check_Attention) {

      // parseBoolean gives true only for the text true, in any case; null or any other text reads
      // as not followed.
      attention = Boolean.parseBoolean((String) event.getReturnParamAtIndex(0));
      if (attention) {
        rightButton.setText(R.string.cancel_attention);
      } else if (!attention) {
        rightButton.setText(R.string.attention);
      }

    } else if (event.getEventCode() == TEventCode.Select_Tour_By_Type) {
      String result = (String) event.getReturnParamAtIndex(0);
      tourDatas = JSON.parseArray(result, TourData.class);
      // Example: three tours show as 3单. The list is kept for the enlist screen.
      tv_guider_enlist_num.setText(tourDatas.size() + "单");

    }


  }

  private void initView() {

    // Registers this activity as the click listener of the tappable views; onClick tells them
    // apart by identity.
    rb_grade = (MyRatinBar) findViewById(R.id.rb_grade);
    tv_grade = (TextView) findViewById(R.id.tv_grade);
    iv_creater_head = (ImageView) findViewById(R.id.iv_creater_head);
    tv_creater_name = (TextView) findViewById(R.id.tv_creater_name);
    tv_creater_approve = (TextView) findViewById(R.id.tv_creater_approve);
    tv_creater_approve.setOnClickListener(this);
    tv_address = (TextView) findViewById(R.id.tv_address);
    tv_address.setOnClickListener(this);
    tv_summary = (TextView) findViewById(R.id.tv_summary);
    tv_summary.setOnClickListener(this);
    tv_guider_enlist_num = (TextView) findViewById(R.id.tv_guider_enlist_num);

    tv_comment = (TextView) findViewById(R.id.tv_comment);
    tv_comment.setOnClickListener(this);

    layout_guider_enlist = (LinearLayout) findViewById(R.id.layout_guider_enlist);
    layout_guider_enlist.setOnClickListener(this);
    layout_my_travel = (LinearLayout) findViewById(R.id.layout_my_travel);
    layout_my_travel.setOnClickListener(this);

  }

  private void initData() {

    // Fills the header from tourGuide, so it must run only after tourGuide is set; each launch
    // path calls it once.
    TravelApplication.setBitmapFromHead(iv_creater_head, tourGuide.getTour().getHead());
    tv_creater_name.setText(tourGuide.getTour().getName());
    setStarView(rb_grade, tv_grade, tourGuide.getTour().getStar());
    tv_comment.setText(tourGuide.getTour().getTour_count() + "单");



    // append keeps any text the layout already has in front, so a second call would add the value
    // again.
    tv_summary.append(tourGuide.getTour().getDesc());
    // An empty or null area leaves the address view unchanged.
    if (!TextUtils.isEmpty(tourGuide.getTour().getFull_area())) {
      tv_address.append(tourGuide.getTour().getFull_area());
    }


  }

  @Override
  protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
    super.onInitAttribute(ba);
    // The TourGuide extra is read here, so onCreate can use it on the no-rid path. When it is
    // absent, the title comes from the name extra.
    tourGuide = (TourGuide) getIntent().getSerializableExtra("tourGuide");
    ba.mAddBackButton = true;

    if (tourGuide != null) {
      ba.mTitleText = tourGuide.getTour().getName();
    } else {
      ba.mTitleText = getIntent().getStringExtra("name");
    }
  }

  public static void luanch(Activity activity, TourGuide tourGuide) {
    Intent intent = new Intent(activity, TravelAgencyActivity.class);
    intent.putExtra("tourGuide", tourGuide);
    activity.startActivity(intent);
  }

  /**
   * rid path: the agency is fetched by id, and until then the name only titles the screen.
   */
  public static void luanch(Activity activity, String name, long rid) {
    Intent intent = new Intent(activity, TravelAgencyActivity.class);
    intent.putExtra("name", name);
    intent.putExtra("rid", rid);

    activity.startActivity(intent);
  }

  @Override
  public void onClick(View view) {

    // Checked before the tourGuide test, so the tour list can open while the agency is still
    // loading.
    if (view == layout_guider_enlist) {
      // tourDatas stays null until Select_Tour_By_Type returns; a tap before that does nothing.
      if (tourDatas != null) {
        // Passes a new ArrayList copy, so the next screen gets its own list.
        GuiderEnlistActivity.launch(this, new ArrayList<TourData>(tourDatas));
      }
    } else if (tourGuide == null) {
      // Opened by rid, the agency is not known until Select_Travel returns.
      return;
    } else if (tv_comment == view) {
      CommentListActivity.launch(this, tourGuide.getTour().getCreate_id());
    } else if (tv_creater_approve == view) {
      checkReviewPic(tourGuide.getTour().getCreate_id(), tourGuide.getTour().getReview());

    } else if (layout_my_travel == view) {
      PersonalShareActivity.launch(this, tourGuide.getTour().getCreate_id(),tourGuide.getTour().getName(),false);
    }


  }
}
