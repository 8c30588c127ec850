/*
 * Previews a list of image URLs in a swipeable pager and hands a chosen list back when closed.
 * onCreate reads "urls", "returnUrls", "position" and "mMaxChooseCount" from the intent and fills
 * the page adapter. It shows the title as "current/total", and onPageSelected keeps that up to
 * date as the user swipes. The choose bar is hidden and its boxes get no listeners, so returnUrls
 * comes back as it was passed in. The title-right button and back both call setRuturn before
 * closing, and its isOK value tells confirm from cancel.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.view.ViewPagerEx;
import com.example.travelguide.view.gesture.GestureImageView;
import com.garbenor.adapter.CommonPagerAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看与发送界面
 * 
 * 
 */
public class PicUpLoadActivity extends TBaseActivity implements ViewPager.OnPageChangeListener {

    private Context mContext;
    private ViewPagerEx mViewPager;
    public int index;
    private MyAdapter mAdapter;
    private ArrayList<String> urls;
    private ArrayList<String> returnUrls;
    private CheckBox cbOriginal, cbChoose;
    private boolean changeRetrunUrls = true;
    private RelativeLayout mChooseLayout;
    private TextView btnTitleRight;
    private int mMaxChooseCount;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        cbOriginal = (CheckBox) findViewById(R.id.checkBox_original);
        cbChoose = (CheckBox) findViewById(R.id.checkBox_choose);
        // The "urls" extra is needed: its list fills the adapter and its size goes into the title.
        urls = (ArrayList<String>) getIntent().getSerializableExtra("urls");
        returnUrls = (ArrayList<String>) getIntent().getSerializableExtra("returnUrls");
        // launch sends neither of these, so a screen started that way opens at the first image
        // with a limit of one.
        index = getIntent().getIntExtra("position", 0);
        mMaxChooseCount = getIntent().getIntExtra("mMaxChooseCount", 1);

        mViewPager = (ViewPagerEx) findViewById(R.id.vp);
        mAdapter = new MyAdapter();
        // The adapter keeps its own list, filled once here, so later changes to urls do not reach
        // the pager.
        mAdapter.mUrls.addAll(urls);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(index);
        mTextViewTitle.setTextColor(getResources().getColor(R.color.white));
        // The sum is taken before the strings are joined, e.g. item 2 of 5 URLs gives "3/5", not
        // "21/5".
        mTextViewTitle.setText(mViewPager.getCurrentItem() + 1 + "/" + urls.size());
        mRelativeLayoutTitle.setBackgroundResource(R.color.title_color);
        mRelativeLayoutTitle.setVisibility(View.VISIBLE);
        mChooseLayout = (RelativeLayout) findViewById(R.id.layout_choose);
        // Bitmap download results are reported to onEventRunEnd.
        addAndManageEventListener(EventCode.HTTP_DownloadBitmap);
        btnTitleRight = (TextView) addTextButtonInTitleRight(R.string.complete);

        mChooseLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onTitleRightButtonClicked(View v) {
        super.onTitleRightButtonClicked(v);
        // More chosen entries than allowed marks the result not OK, e.g. a limit of 1 with 2
        // entries; launch's empty list, of size 0, gives OK.
        if (returnUrls.size() > mMaxChooseCount) {

            setRuturn(false);
        } else {
            setRuturn(true);
        }
        finish();
    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
        super.onInitAttribute(ba);
        ba.mActivityLayoutId = R.layout.activity_picuploadhidetitle;
        // Placeholder title, replaced in onCreate with the real position and count.
        ba.mTitleText = "1/1";
        ba.mAddBackButton = true;

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        index = position;

        // The count comes from the adapter, which holds the same total as urls at start.
        mTextViewTitle.setText(position + 1 + "/" + mAdapter.getCount());

    }

    /**
     * Opens the preview with nothing chosen.
     */
    public static void launch(Activity act, ArrayList<String> urls) {
        Intent i = new Intent(act, PicUpLoadActivity.class);
        i.putExtra("urls", urls);
        i.putExtra("returnUrls", new ArrayList<String>());
        act.startActivity(i);
        act.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super closes the screen, since it must be in place when the
        // activity finishes.
        setRuturn(false);
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
    }

    public void setRuturn(boolean isOK) {
        Intent intent = new Intent();
        intent.putExtra("returnUrls", returnUrls);
        intent.putExtra("isOK", isOK);
        // The result code is RESULT_OK either way, so callers must read "isOK" to tell confirm
        // from cancel.
        setResult(RESULT_OK, intent); // 设置结果码
    }

    private class MyAdapter extends CommonPagerAdapter implements View.OnClickListener {
        private List<String> mUrls = new ArrayList<String>();

        @SuppressWarnings("deprecation")
        @Override
        protected View getView(View v, int nPos) {
            // Each page is a frame filling the pager, with a zoomable GestureImageView loaded from
            // the URL at nPos.
            FrameLayout rv = new FrameLayout(mContext);
            rv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

            GestureImageView iv = new GestureImageView(PicUpLoadActivity.this);
            iv.setLayoutParams(new RelativeLayout.LayoutParams(rv.getLayoutParams()));
            ProgressBar pb = new ProgressBar(mContext);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            pb.setLayoutParams(flp);
            rv.setOnClickListener(this);
            rv.addView(iv);
            String url = mUrls.get(nPos);
            TravelApplication.setBitmapEx(iv, url, R.drawable.ic_launcher);
            return rv;
        }

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        // Only failed bitmap downloads are acted on, with a load-failure toast.
        if (event.getEventCode() == EventCode.HTTP_DownloadBitmap) {
            if (!event.isSuccess()) {
                mToastManager.show(R.string.bottom_load_fail);
            }

        }

    }

}
