/*
 * Runs the first-launch intro: a four-page ViewPager whose page views are built once and cached by
 * position in the adapter's SparseArray. On each page selection, setPage animates the first two
 * children of the selected page into view and hides those of the neighbouring pages, finding them
 * through that cache. Tapping the text on the last page clears the first-launch flag read by
 * StartActivity, opens the login screen and closes the intro.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.utils.MyAnimation;
import com.garbenor.core.BaseActivity;

public class StartADActivity extends TBaseActivity{
	private ViewPager pager;
	private ImageView img_up;
	private ImageView imgOpen;
	private MyPagerAdapter adapter;
	public SharedPreferences adsp;
	public int adspNum;
	private boolean goAD;
	private boolean share;
	DisplayMetrics dm=new DisplayMetrics();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pager=(ViewPager)findViewById(R.id.pager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setPage(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		share=getIntent().getBooleanExtra("share", false);
		imgOpen=(ImageView) findViewById(R.id.img_open);
		adapter=new MyPagerAdapter();
		pager.setAdapter(adapter);
		pager.setVisibility(View.VISIBLE);
	}
	/**
	 * Neighbours are looked up at i-1 and i+1; positions outside 0..3 or pages not yet built give
	 * null and are skipped. Example: selecting page 0 animates page 0 and only hides page 1 if it
	 * has been built.
	 */
	private void setPage(int i){
		startAnimation(getImageView(i,0), 0); 
		startAnimation(getImageView(i,1), 1);
		setViewGone(getImageView(i -1,0));
		setViewGone(getImageView(i -1,1));
		setViewGone(getImageView(i +1,0));
		setViewGone(getImageView(i +1,1));
	}
	private void setViewGone(View v){
		if(v!=null){ 
			v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Type 1 slides the view in from the left, any other type from the right, over 1000 ms; the
	 * duration is set on the shared MyAnimation instance each time.
	 */
	private void startAnimation(View v,int type){ 
		if(v!=null){
			TranslateAnimation ta=null; 
			if(type==1){
				ta=MyAnimation.leftToRight;
			}else{
				ta=MyAnimation.rightToLeft;
			}
			ta.setDuration(1000);
			v.startAnimation(ta);
			v.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns the child at index type of the cached page root, which is cast to LinearLayout, or
	 * null when no view is cached for that position.
	 */
	private View getImageView(int position,int type){
		MyPagerAdapter pa=(MyPagerAdapter) pager.getAdapter();
		LinearLayout layout=(LinearLayout) pa.getmMapPosToView().get(position);
		if(layout!=null){
			return layout.getChildAt(type);
		}
		return null;
	}
	/**
	 * Stores false under "isfirststartapp" in the "startapp-travel" preferences, the flag
	 * StartActivity reads, so later launches skip the intro.
	 */
	protected void setFirst() {
		SharedPreferences sp = getSharedPreferences(
				"startapp-travel", MODE_PRIVATE);
		sp.edit().putBoolean("isfirststartapp", false).commit();
	}
	private class MyPagerAdapter extends PagerAdapter implements View.OnClickListener{
    	private SparseArray<View> mMapPosToView = new SparseArray<View>();
    	
    	public SparseArray<View> getmMapPosToView() {
    		return mMapPosToView;
    	}
    	/**
    	 * Reuses the cached view when present and adds only a newly built view to the container;
    	 * destroyItem only hides views, so a revisited page gets the same view made visible again.
    	 */
    	@Override
    	public Object instantiateItem(ViewGroup container, int position) {
    		View v = mMapPosToView.get(position);
    		if(v == null){
    			v = getView(position);
    			mMapPosToView.put(position, v);
    			if(v.getParent() == null){
    				container.addView(v);
    			}
    		}
   			v.setVisibility(View.VISIBLE);
    		return v;
    	}
    	
    	protected View getView(int nPos){
    		View view = LayoutInflater.from(StartADActivity.this).inflate(R.layout.open_image, null);
    		ImageView imgPic = (ImageView)view.findViewById(R.id.img_pic);
    		TextView tvWord=(TextView)view.findViewById(R.id.tv_word);
    		if(nPos==0){
    			imgPic.setImageResource(R.drawable.open_right_1);
    			tvWord.setText("找自己喜欢的团更简单了");
    		}else if(nPos==1){
    			imgPic.setImageResource(R.drawable.open_right_2);
    			tvWord.setText("分享行业资讯，获前排名");
    		}else if(nPos==2){
    			imgPic.setImageResource(R.drawable.open_right_3);
    			tvWord.setText("有效管理自己的时间表");
    		}else if(nPos==3){
    			imgPic.setImageResource(R.drawable.open_right_4);
    			tvWord.setText("点击进入");
    		}
    		// Only page 0 starts with its image and text visible; later pages stay hidden until
    		// setPage animates them in.
    		if(nPos != 0){
    			imgPic.setVisibility(View.GONE);
    			tvWord.setVisibility(View.GONE);
    		}
    		// Only the last page's text is clickable, and it leads out of the intro.
    		if(nPos==3){
    			tvWord.setOnClickListener(this);
    		}else{
    			tvWord.setOnClickListener(null);
    		}
    		return view;
    	}
		
    	@Override
    	public int getCount() {
    		return 4;
    	}

    	@Override
    	public boolean isViewFromObject(View arg0, Object arg1) {
    		return arg0 == arg1;
    	}
    	
    	/**
    	 * The view stays in the container and in the cache and is only hidden, which
    	 * instantiateItem relies on.
    	 */
    	public void destroyItem(ViewGroup container, int position, Object object) { 
    		mMapPosToView.get(position).setVisibility(View.GONE);
    	}

		@Override
		public void onClick(View v) {
			setFirst();
			LoginActivity.luanch(StartADActivity.this);
			finish();
		}
     }
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mHasTitle=false;
	}
	public static void launch(Activity activity) {
		Intent intent=new Intent(activity,StartADActivity.class);
		activity.startActivity(intent);
	}
	
	private void realLogin() {
		TravelMainActivity.luanch(this);
	}
}
