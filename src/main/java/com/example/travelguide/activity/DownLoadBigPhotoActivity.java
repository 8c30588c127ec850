/*
 * Shows a full-screen pager of photos, swiping between large images, with "current/total" in the
 * title bar and a tap that toggles that bar. onCreate reads the URL list, start position and type
 * from the intent and hands the list to the inner adapter. Each page first tries an available
 * large bitmap, else shows a cached thumbnail with a spinner, and swaps in the large image when
 * its download callback fires. Page changes update index and the title, Back posts RESULT_OK with
 * returnUrls and isOK=false, and a failed download event shows a toast.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.travelguide.R;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.utils.UrlUtil;
import com.example.travelguide.view.ViewPagerEx;
import com.example.travelguide.view.gesture.GestureImageView;
import com.garbenor.adapter.CommonPagerAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.NameObject;
import com.garbenor.core.UrlBitmapDownloadCallback;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DownLoadBigPhotoActivity extends TBaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPagerEx mViewPager;
	private MyAdapter mAdapter;
	private Context mContext;
	private ArrayList<String> urls;
	/**
	 * Position of the page on screen; it starts at the "position" extra (0 when absent) and then
	 * follows onPageSelected.
	 */
	public int index;
	public static final String TOUR_PHOTO = "tour_photo";
	public static final String REGIST = "regist";
	public static final String TRAVEL = "travel";

	/**
	 * Read from the intent in onCreate and passed back unchanged by setRuturn as the "returnUrls"
	 * result extra.
	 */
	private ArrayList<NameObject> returnUrls;
	private RelativeLayout mChooseLayout;
	/**
	 * Passed to UrlUtil to turn an entry that is not an http URL into its large and thumbnail
	 * URLs.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		urls = (ArrayList<String>) getIntent()
				.getSerializableExtra("urls");
		returnUrls=(ArrayList<NameObject>) getIntent().getSerializableExtra("returnUrls");
		index = getIntent().getIntExtra("position", 0);
		type=getIntent().getStringExtra("type");
		mViewPager = (ViewPagerEx) findViewById(R.id.vp);
		mAdapter = new MyAdapter();
		// The adapter keeps its own list of the entries, and urls is only read again below for the
		// total in the title.
		mAdapter.mUrls.addAll(urls);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(index);
		mTextViewTitle.setTextColor(getResources().getColor(R.color.white));
		// Pages are zero-based in the pager but one-based in the title, so starting at position 2
		// in a list of 5 shows "3/5".
		mTextViewTitle.setText(mViewPager.getCurrentItem()+ 1 + "/" + urls.size());
		mRelativeLayoutTitle.setBackgroundResource(R.color.title_color);
		mRelativeLayoutTitle.setVisibility(View.VISIBLE);
		mChooseLayout = (RelativeLayout) findViewById(R.id.layout_choose);
		mChooseLayout.setVisibility(View.GONE);
		// Registers for bitmap download events so onEventRunEnd can report failed downloads.
		addAndManageEventListener(EventCode.HTTP_DownloadBitmap);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// The "1/1" title is a placeholder that onCreate overwrites with the real position and
		// count.
		ba.mActivityLayoutId = R.layout.activity_picuploadhidetitle;
		ba.mTitleText = "1/1";
		ba.mAddBackButton = true;
	}

	/**
	 * Builds one FrameLayout per page and toggles the title bar when a page is tapped.
	 */
	private class MyAdapter extends CommonPagerAdapter implements View.OnClickListener {

		private List<String> mUrls = new ArrayList<String>();

		@Override
		protected View getView(View v, final int nPos) {
			FrameLayout rv = new FrameLayout(mContext);
			rv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
					FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
			final ImageView iv = new ImageView(DownLoadBigPhotoActivity.this);
			final GestureImageView gestureImageView = new GestureImageView(DownLoadBigPhotoActivity.this);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			FrameLayout.LayoutParams ivl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
					FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			final  ProgressBar pb = new ProgressBar(mContext);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			pb.setLayoutParams(flp);
			rv.setOnClickListener(this);
			rv.addView(gestureImageView);
			gestureImageView.setVisibility(View.VISIBLE);

			String urlbig="";
			String thumbnailUrl="";
			// Entries that do not start with "http" are treated as ids and resolved with type into
			// separate large and thumbnail URLs; a full URL serves as both.
			if (!mUrls.get(nPos).startsWith("http")) {
				urlbig = UrlUtil.getBigPicFromId(mUrls.get(nPos), type);
				thumbnailUrl = UrlUtil.getThumbnailPicFromId(mUrls.get(nPos), type);
			} else {
				urlbig = mUrls.get(nPos);
				thumbnailUrl = mUrls.get(nPos);
			}

			// loadBitmap returns the large bitmap when it is already available; otherwise the
			// callback runs once the download succeeds.
			Bitmap bitmap = TravelApplication.loadBitmap(urlbig, 
					new UrlBitmapDownloadCallback(){

				@Override
				public void onBitmapDownloadSuccess(String url) {
					pb.setVisibility(View.GONE);
					// Reads the downloaded bitmap again with no callback; if it is still null, the
					// page falls back to the placeholder drawable.
					Bitmap bigBitmap=TravelApplication.loadBitmap(url,null);
					if (bigBitmap!=null) {
						gestureImageView.setVisibility(View.VISIBLE);
						gestureImageView.setImageBitmap(bigBitmap);
						iv.setVisibility(View.GONE);
					}else {
						// A view can have only one parent, and adding it twice throws
						// IllegalStateException, so the ImageView is added here only if the
						// thumbnail branch did not already attach it.
						if (iv.getParent() == null) {
							rv.addView(iv, ivl);
						}
						iv.setImageResource(R.drawable.icon_normal_bg);
					}
				}
				
			});
			if (bitmap != null) {
				gestureImageView.setImageBitmap(bitmap);
			} else {
				// show the cached thumbnail while the big picture downloads
				Bitmap littleBitmap = FinalBitmap.create(getApplication()).getBitmap(thumbnailUrl);
				if (littleBitmap != null) {
					iv.setLayoutParams(ivl);
					iv.setVisibility(View.VISIBLE);
					// The thumbnail view is added here only when a cached thumbnail exists.
					// Without one, the page shows just the spinner until the download ends.
					rv.addView(iv);
					gestureImageView.setVisibility(View.GONE);
					iv.setImageBitmap(littleBitmap);
				}
				// The spinner stays until the download callback sets it to GONE.
				rv.addView(pb);
			}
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

	private void titleChange() {
		// INVISIBLE hides the title bar but keeps its space in the layout; a second tap shows it
		// again.
		if (mRelativeLayoutTitle.getVisibility() == View.VISIBLE) {
			mRelativeLayoutTitle.setVisibility(View.INVISIBLE);
		} else {
			mRelativeLayoutTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps index in step with the shown page and rewrites the title, e.g. arg0 = 0 with 4
		// pages gives "1/4".
		index = arg0;
		mTextViewTitle.setText(arg0+ 1 + "/" + mAdapter.getCount());
	}

	/**
	 * Starts the viewer for a result with request code 10112 and a right-to-left slide; urls may
	 * hold full http URLs or ids that getView resolves with type.
	 */
	public static void launch(Activity act, ArrayList<String> urls,
			int position,String type) {
		Intent i = new Intent(act, DownLoadBigPhotoActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("urls", urls);
		b.putSerializable("type", type);
		b.putSerializable("position", position);
		i.putExtras(b);
		act.startActivityForResult(i, 10112);
		act.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, because a result set
		// after finishing is not delivered to the caller.
		setRuturn(false);
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in,
				R.anim.left_to_right_out);
	}

	/**
	 * The result code is RESULT_OK in every case, so isOK is the value that tells the caller how
	 * the viewer was left; Back passes false.
	 */
	public void setRuturn(boolean isOK) {
		Intent intent = new Intent();
		intent.putExtra("returnUrls", returnUrls);
		intent.putExtra("isOK", isOK);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onEventRunEnd(Event event) {
		// Only failed bitmap downloads are reported, as a toast; successful ones are handled by
		// the per-page callbacks.
		if (event.getEventCode() == EventCode.HTTP_DownloadBitmap) {
			if(!event.isSuccess()){
				mToastManager.show(R.string.bottom_load_fail);
			}
		}
	}
}
