/*
 * Hosts the main tabbed screen and the double back-press exit. initView records each tab's
 * fragment, icon and label in three parallel lists through addFragment. It then builds one tab per
 * index, with the first and last tabs chosen by the user's role flag. onCreate also binds
 * TBaseSevice for the activity's lifetime and starts a location lookup that reports the position
 * with a Location event. The fragment passed to setSelectedFragment gets the first chance at each
 * back press.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.fragment.AboutAgencyFragment;
import com.example.travelguide.fragment.AboutMeFragment;
import com.example.travelguide.fragment.FindGuiderFragment;
import com.example.travelguide.fragment.FindJobFragment;
import com.example.travelguide.fragment.TBaseFragment;
import com.example.travelguide.fragment.TradeShareFragment;
import com.example.travelguide.myInterface.BackHandledInterface;
import com.example.travelguide.service.TBaseSevice;
import com.example.travelguide.utils.GPSTools;
import com.example.travelguide.utils.UserUtil;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class TravelMainActivity extends TBaseActivity implements BackHandledInterface {

  /**
   * The three lists are indexed together, so entry i of each describes tab i; they are changed
   * only through addFragment.
   */
  private List<Class> fragmentArray = new ArrayList<Class>();

  private List<Integer> mImageViewArray = new ArrayList<Integer>();
  private List<String> mTextviewArray = new ArrayList<>();

  private TBaseFragment mBackHandedFragment;
  private FragmentTabHost mTabHost;

  private boolean hadIntercept;
  private LayoutInflater layoutInflater;
  /**
   * 0 before the first back press of a pair, and 1 once the exit toast has been shown.
   */
  private int clickCount;
  private long firstPressTime;
  private long secondPressTime;
  /**
   * Both callbacks are empty; the connection is used only to bind the service and later unbind it.
   */
  private ServiceConnection conn = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }


    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
  };


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initView();
    Intent intent = new Intent(this, TBaseSevice.class);
    // Bound with auto-create and released in onDestroy.
    bindService(intent, conn, Context.BIND_AUTO_CREATE);
    new GPSTools(this, new GPSTools.Callback() {

      @Override
      public void upLoaded(double latitude, double longitude, String city, String addressName) {

        pushEvent(TEventCode.Location, latitude, longitude, addressName);
        // The location is reported every time. The area request follows only when getIdFromAddress
        // returns 0 for the city and address.
        if (getIdFromAddress(city, addressName)==0) {
          pushEvent(TEventCode.Get_Assest_Areas);
          dismissXProgressDialog();
        }
      }
    });
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();

    unbindService(conn);
    Log.v("MainStadyServics", "out");
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // A fragment that consumes the back press skips the exit logic entirely.
      if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
        ToastManager toastManager = ToastManager.getInstance(this);
        // 双击返回将关闭应用
        if (clickCount == 0) {// 第一次按下返回按钮
          toastManager.show("再按一次退出应用");
          clickCount = 1;

          firstPressTime = System.currentTimeMillis();// 开始计时
        } else {
          secondPressTime = System.currentTimeMillis();
          // Example: presses at 0 and 1500 ms move the task back. Presses at 0 and 2500 ms only
          // show the toast again and reset the count, so the next press starts a new pair.
          if (secondPressTime - firstPressTime < 2000L) {// 0 - 2秒内      双击退出应用
            boolean hasad = getSharedPreferences("dxt-ad",Activity.MODE_PRIVATE).getBoolean("hasad", false);
            // With hasad false this passes true, which moves the task back whatever this
            // activity's place in it. With hasad true it passes false, which moves the task only
            // when this activity is the task root. The activity is not finished, and clickCount
            // stays 1.
            moveTaskToBack(hasad?false:true);// 退出主界面
          } else {// 超过2秒，单击提示
            toastManager.show("再按一次退出应用");
            clickCount = 0;
          }
        }
      }
    } else {
      // Any other key breaks a pending double press and gets the default handling.
      clickCount=0;
      handled = super.onKeyDown(keyCode, event);
    }

    // Back always reports handled, so the default back action never runs.
    return handled;
  }

  @Override
  public void setSelectedFragment(TBaseFragment selectedFragment) {
    this.mBackHandedFragment = selectedFragment;
  }


  @Override
  protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
    super.onInitAttribute(ba);
    ba.mHasTitle = false;

  }




  private void initView() {
    layoutInflater = LayoutInflater.from(this);
    mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
    // Role 4 gets FindGuider and AboutAgency around the share tab, roles up to 2 get FindJob and
    // AboutMe, and any other role gets only the share tab.
    if (UserUtil.getRole_flag()==4){
      addFragment(FindGuiderFragment.class, R.drawable.selector_find_guider,getString(R.string.find_guider));
    }else if (UserUtil.getRole_flag()<=2){
      addFragment(FindJobFragment.class, R.drawable.selector_find_job,getString(R.string.find_job));
    }


    addFragment(TradeShareFragment.class, R.drawable.selector_share,getString(R.string.trade_share));
    if (UserUtil.getRole_flag()==4){
      addFragment(AboutAgencyFragment.class, R.drawable.selector_about_me,getString(R.string.me));
    }else if (UserUtil.getRole_flag()<=2){
      addFragment(AboutMeFragment.class, R.drawable.selector_about_me,getString(R.string.me));
    }


    int count = fragmentArray.size();

    for (int i = 0; i < count; i++) {
      // The label is also used as the tab's tag.
      TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray.get(i))
          .setIndicator(getTabItemView(i));
      mTabHost.addTab(tabSpec, fragmentArray.get(i), null);
      mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);
      mTabHost.getTabWidget().setDividerDrawable(null);

    }
  }


  public void hideTabHost() {
    // Hides the whole tab host view; showTabHost restores it.
    mTabHost.setVisibility(View.GONE);
  }

  public void showTabHost() {
    mTabHost.setVisibility(View.VISIBLE);
  }

  // 记录Tab的页面、图标和文字
  private void addFragment(Class fragment, int drawable, String textview) {


    fragmentArray.add(fragment);
    mImageViewArray.add(drawable);
    mTextviewArray.add(textview);


  }


  @Override
  public void onEventRunEnd(Event event) {
    super.onEventRunEnd(event);

  }

  /**
   * 给每个Tab按钮设置图标和文字
   */
  private View getTabItemView(int index) {
    // Inflated with no parent; the icon and label come from entry index of the parallel lists.
    View view = layoutInflater.inflate(R.layout.tab_item_view, null);

    ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
    imageView.setImageResource(mImageViewArray.get(index));

    TextView textView = (TextView) view.findViewById(R.id.textview);
    textView.setText(mTextviewArray.get(index));
    return view;
  }

  public static void luanch(Activity activity) {
    Intent intent = new Intent(activity, TravelMainActivity.class);
    activity.startActivity(intent);
    // Set right after startActivity, so the slide transition applies to this launch.
    activity.overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
  }


}
