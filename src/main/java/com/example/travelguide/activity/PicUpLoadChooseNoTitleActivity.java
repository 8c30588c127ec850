/*
 * Lets the user page through local images given as NameObject entries, whose ids serve as file
 * paths, and pick some of them, each optionally flagged as original, up to mMaxChooseCount. The
 * urls and returnUrls lists arrive through a Bundle from launch. Ticking the choose box adds the
 * current entry to returnUrls, and ticking original sets the entry's flag and also ticks choose.
 * onPageSelected sets both boxes from returnUrls while changeRetrunUrls is false, so the box
 * listeners leave the list alone, and it also updates the title and the file size. The title-right
 * button or back ends with setRuturn, which returns the list and an isOK flag. Tapping an image
 * shows or hides the title and choose bars together.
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
import android.widget.CompoundButton;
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
import com.garbenor.core.NameObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看与发送界面
 * 
 * 
 */
public class PicUpLoadChooseNoTitleActivity extends TBaseActivity implements
        ViewPager.OnPageChangeListener {

    private Context mContext;
    private ViewPagerEx mViewPager;
    public int index;
    private MyAdapter mAdapter;
    private ArrayList<NameObject> urls;
    /**
     * The chosen subset of urls, edited by both box listeners and returned to the caller; contains
     * and remove on it go by NameObject equality.
     */
    private ArrayList<NameObject> returnUrls;
    private CheckBox cbOriginal, cbChoose;
    /**
     * While this is false, box changes only update the display and do not edit returnUrls;
     * onPageSelected clears it around its own setChecked calls.
     */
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
        urls = (ArrayList<NameObject>) getIntent().getSerializableExtra("urls");
        returnUrls = (ArrayList<NameObject>) getIntent().getSerializableExtra("returnUrls");
        index = getIntent().getIntExtra("position",0);
        mMaxChooseCount = getIntent().getIntExtra("mMaxChooseCount", 1);

        mViewPager = (ViewPagerEx) findViewById(R.id.vp);
        mAdapter = new MyAdapter();
        mAdapter.mUrls.addAll(urls);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(index);
        // The pager tells of no change when it opens at page 0, so the boxes are set here too.
        onPageSelected(mViewPager.getCurrentItem());
        mTextViewTitle.setTextColor(getResources().getColor(R.color.white));
        mTextViewTitle.setText(mViewPager.getCurrentItem()+1 + "/" +  urls.size());
        mRelativeLayoutTitle.setBackgroundResource(R.color.title_color);
        mRelativeLayoutTitle.setVisibility(View.VISIBLE);
        mChooseLayout = (RelativeLayout) findViewById(R.id.layout_choose);
        addAndManageEventListener(EventCode.HTTP_DownloadBitmap);
        btnTitleRight = (TextView) addTextButtonInTitleRight(R.string.complete);

        addListener();
    }

    private void addListener() {
        cbOriginal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (changeRetrunUrls) {
                    if (isChecked) {
                        // For an unchosen entry the flag is set first, so the entry carries it
                        // when the choose listener, fired by setChecked, adds it. If the limit is
                        // full, that listener unticks both boxes, and the entry ends up unchosen
                        // and not original.
                        if (!cbChoose.isChecked()) {
                            urls.get(index).setOriginal(true);
                            cbChoose.setChecked(true);
                        } else {

                            // An already chosen entry is removed and re-added after the flag is
                            // set, which moves it to the end of returnUrls.
                            returnUrls.remove(urls.get(index));
                            urls.get(index).setOriginal(true);
                            returnUrls.add(urls.get(index));
                        }
                    } else {
                        // Put back only when chosen, e.g. not after the limit unticked both boxes.
                        returnUrls.remove(urls.get(index));
                        urls.get(index).setOriginal(false);
                        if (cbChoose.isChecked()) {
                            returnUrls.add(urls.get(index));
                        }
                    }
                }
            }
        });

        cbChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (changeRetrunUrls) {
                    NameObject no = urls.get(index);
                    if (!isChecked) {
                        returnUrls.remove(no);
                    } else {
                        // Below the limit the entry is added. At the limit, e.g. 3 chosen with a
                        // limit of 3, a toast shows the limit and both boxes are unticked. Their
                        // listeners then remove nothing from the list and clear the original flag
                        // if it was set.
                        if (returnUrls.size() < mMaxChooseCount) {
                            returnUrls.add(no);

                        } else {
                            mToastManager.show(getString(R.string.toast_choose_pic_max_count, mMaxChooseCount));
                            cbChoose.setChecked(false);
                            cbOriginal.setChecked(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Gives the size of the file at the entry's id in K, or in M above 1024 K, cut to two decimals
     * after adding 0.005 so that the cut rounds instead of truncating. The byte count is first
     * divided down to whole K, and a missing file has length 0, which gives "0.00K"; 1536 K gives
     * 1.505 and so "1.50M".
     */
    private String getFileSize(int index) {
        NameObject no = urls.get(index);
        File file = new File(no.getId());
        long filesize = file.length() / 1024;

        String sizeText="";
        if(filesize>1024){
        	sizeText=""+((float)filesize/1024+0.005);
            sizeText=sizeText.substring(0, sizeText.lastIndexOf(".")+3);
            sizeText=sizeText+"M";
		}else{
			sizeText=""+((float)filesize+0.005);
			 sizeText=sizeText.substring(0, sizeText.lastIndexOf(".")+3);
	            sizeText=sizeText+"K";
		}
        return sizeText;
    }

    @Override
    protected void onTitleRightButtonClicked(View v) {
        super.onTitleRightButtonClicked(v);
        // Over the limit, e.g. when the passed-in list was already longer than it, the result is
        // marked not OK.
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
        ba.mTitleText = "1/1";
        ba.mAddBackButton = true;

    }

    /**
     * Both bars follow the title bar's state: if it is shown both are hidden, otherwise both are
     * shown.
     */
    private void titleChange() {
        if (mRelativeLayoutTitle.getVisibility() == View.VISIBLE) {
            mRelativeLayoutTitle.setVisibility(View.INVISIBLE);

            mChooseLayout.setVisibility(View.INVISIBLE);
        } else {
            mRelativeLayoutTitle.setVisibility(View.VISIBLE);
            mChooseLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        index = position;
        // Without this, setting the boxes below would fire the listeners and add, remove or reflag
        // the entry as if the user had tapped.
        changeRetrunUrls = false;
        if (returnUrls.contains(urls.get(position))) {
            NameObject no = null;
            // The stored entry is found by id, with the last match winning, so its own original
            // flag sets the box.
            for (int i = 0; i < returnUrls.size(); i++) {
                if (urls.get(position).getId()
                        .equals(returnUrls.get(i).getId())) {
                    no = returnUrls.get(i);
                }
            }

            cbChoose.setChecked(true);
            if (no.isOriginal()) {
                cbOriginal.setChecked(true);
            } else {
                cbOriginal.setChecked(false);
            }
        } else {
            cbChoose.setChecked(false);
            cbOriginal.setChecked(false);
        }

        changeRetrunUrls = true;

        // The size of the page shown, from launch on.
        cbOriginal.setText("原画" + "(" + getFileSize(index) + ")");
        mTextViewTitle.setText(position + 1 + "/" + mAdapter.getCount());
    }

    /**
     * position and mMaxChooseCount are stored boxed in the Bundle and read back with getIntExtra;
     * the caller gets the result in onActivityResult with request code 10112.
     */
    public static void launch(Activity act, ArrayList<NameObject> urls,ArrayList<NameObject> returnUrls, int position, int mMaxChooseCount) {
        Intent i = new Intent(act, PicUpLoadChooseNoTitleActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("urls", urls);
        b.putSerializable("returnUrls", returnUrls);
        b.putSerializable("position", position);
        b.putSerializable("mMaxChooseCount", mMaxChooseCount);

        i.putExtras(b);
        act.startActivityForResult(i, 10112);
        act.overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);

    }

    @Override
    public void onBackPressed() {
        // Back still returns the current list, with isOK false, set before super closes the
        // screen.
        setRuturn(false);
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
    }

    public void setRuturn(boolean isOK) {
        Intent intent = new Intent();
        intent.putExtra("returnUrls", returnUrls);
        intent.putExtra("isOK", isOK);
        // RESULT_OK either way; isOK tells confirm from cancel.
        setResult(RESULT_OK, intent); // 设置结果码
    }

    private class MyAdapter extends CommonPagerAdapter implements View.OnClickListener {
        private List<NameObject> mUrls = new ArrayList<NameObject>();

        @SuppressWarnings("deprecation")
        @Override
        protected View getView(View v, int nPos) {
            FrameLayout rv = new FrameLayout(mContext);
            rv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            GestureImageView iv = new GestureImageView(PicUpLoadChooseNoTitleActivity.this);
            // Both the image and its frame take taps, so a tap on either toggles the bars through
            // titleChange.
            iv.setOnClickListener(this);
            iv.setLayoutParams(new RelativeLayout.LayoutParams(
                    rv.getLayoutParams()));
            ProgressBar pb = new ProgressBar(mContext);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            pb.setLayoutParams(flp);
            rv.setOnClickListener(this);
            rv.addView(iv);
            // The entry's id is the image source here and the file path in getFileSize.
            String url = mUrls.get(nPos).getId();
            TravelApplication.setBitmapEx(iv, url, R.drawable.ic_launcher);
            return rv;
        }

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public void onClick(View v) {
            titleChange();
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
