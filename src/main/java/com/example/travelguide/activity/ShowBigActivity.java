/*
 * Full-screen image viewer with no title bar: it loads the URL passed as "picUrl" with
 * icon_normal_bg as the placeholder and fades out with alpha_out on leaving.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.example.travelguide.R;
import com.example.travelguide.TravelApplication;
import com.garbenor.core.BaseActivity;

public class ShowBigActivity extends TBaseActivity {
	private ImageView iv_show_big;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iv_show_big = (ImageView) findViewById(R.id.iv_show_big);
		String url = this.getIntent().getStringExtra("picUrl");
		// An empty or missing URL leaves the image view blank and starts no load.
		if(!TextUtils.isEmpty(url)){
		TravelApplication.setBitmapEx(iv_show_big, url,R.drawable.icon_normal_bg);
		}
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mHasTitle = false;
	}
	
	@Override
	public void setActivityOutAnimation() {
		overridePendingTransition(0, R.anim.alpha_out);
	}

	/**
	 * Opens the viewer with a scale-in transition applied on the calling activity.
	 */
	public static void luanch(Activity activity,String picUrl){
		Intent intent=new Intent(activity, ShowBigActivity.class);
		intent.putExtra("picUrl", picUrl);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.scale_in,
				R.anim.scale_out);
	}
}
