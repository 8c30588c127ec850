/*
 * Customizes two BaseAmapActivity hooks: a plain icon serves as the location control, and the
 * title's right button turns the latest fix into a MyPoiInfo result.
 */
package com.example.travelguide.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.travelguide.R;
import com.example.travelguide.model.MyPoiInfo;

/**
 * Map picker: locates the device and, on the title's send button, returns the located place as
 * the "nowPoiInfo" extra (request 333).
 */
public class SelectAddressActivity extends BaseAmapActivity {

	@Override
	protected View getLocationView(boolean sendMyPosition) {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.mylocation_true);
		return imageView;
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		// Without a fix no result is set here, and the base handling still runs.
		if (mLocation != null) {
			MyPoiInfo nowPoiInfo = new MyPoiInfo();
			// The parts are joined with no separator; province and city come from the base class's
			// fields.
			nowPoiInfo.setAddress(mLocation.getDistrict() + mLocation.getStreet() + mLocation.getStreetNum());
			nowPoiInfo.setProvince(myProvince);
			nowPoiInfo.setCity(myCity);
			nowPoiInfo.setLocationx(mLocation.getLongitude());
			nowPoiInfo.setLocationy(mLocation.getLatitude());
			Intent intent = new Intent();
			intent.putExtra("nowPoiInfo", nowPoiInfo);
			setResult(RESULT_OK, intent);
		}
		super.onTitleRightButtonClicked(v);
	}
}
