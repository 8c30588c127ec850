/*
 * Lets the user pick a country and a province, city and area, then returns the choice to the
 * calling screen. The country starts as a fixed default and can be replaced by the result of
 * ChooseCountryActivity. The CityPicker reports each region change through a listener that stores
 * the parts and shows them joined in tv_city. Tapping the location row spins the icon until
 * GPSTools calls back, then moves the picker to GPSTools.addressId. Tapping the confirm text puts
 * the stored values in the result intent and finishes.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.model.Country;
import com.example.travelguide.utils.GPSTools;
import com.example.travelguide.view.CityPicker;
import com.example.travelguide.view.RotateAnimation;
import com.garbenor.core.BaseActivity;

public class ChooseAddressActivity extends TBaseActivity implements View.OnClickListener{

	private CityPicker dpChoose;
	private TextView tv_country;
	private TextView tv_city;
	private TextView tv_city_ok;
	private LinearLayout layout_location;
	public long locationId;
	private ImageView iv_location;
	private RotateAnimation rotateAnim;
	private boolean animationStop;
	private Country country;
	private String province;
	private String city;
	private String area;
	private String address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because setCountry writes to tv_country and dpChoose, and both
		// are null until initView looks them up.
		initView();
		// A default country with id 100 is shown until the user picks another one.
		Country country = new Country();
		country.setName("中国");
		country.setId(100L);
		setCountry(country);
	}
	public void setCountry(Country country){
		this.country = country;
		tv_country.setText(country.getName());
		// The picker gets the same country as the label, so both are set together again when
		// onActivityResult calls this.
		dpChoose.setCountry(country);
	}
	private void initView(){
		
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_country.setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		tv_city_ok = (TextView) findViewById(R.id.tv_city_ok);
		tv_city_ok.setOnClickListener(this);
		layout_location = (LinearLayout) findViewById(R.id.layout_location);
		layout_location.setOnClickListener(this);
		iv_location = (ImageView) findViewById(R.id.iv_location);
		dpChoose = (CityPicker) findViewById(R.id.dialog_dp);
		dpChoose.setAddressChangeListener(new CityPicker.AddressChangeListener() {

			@Override
			public void addressChange(long addressId, String addressProvince,
					String addressCity, String addressArea) {
				locationId = addressId;
				province = addressProvince;
				city = addressCity;
				area = addressArea;
				// The text is rebuilt on each change and empty parts are skipped. For example,
				// province "P", city "C" and an empty area give "P-C", while an empty province
				// with city "C" and area "A" gives "C-A".
				address = "";
				if (!TextUtils.isEmpty(province)) {
					address = province + "-";
				}
				if (!TextUtils.isEmpty(city)) {
					address += city;
				}

				if (!TextUtils.isEmpty(area)) {
					address += "-"+area;
				}

				tv_city.setText(address);
			}
		});

	}
	

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.choose_address;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_country) {
			ChooseCountryActivity.launchForResult(this);
		}else if(v == layout_location){
			float cX = iv_location.getWidth() / 2.0f;
            float cY = iv_location.getHeight() / 2.0f;
            rotateAnim = new RotateAnimation(cX, cY, false);
            // onAnimationEnd restarts the animation until animationStop is set, so the icon keeps
            // spinning for as long as the location lookup lasts.
            rotateAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (!animationStop) {
						iv_location.startAnimation(rotateAnim);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
            // Cleared before starting, so a second tap after a finished lookup spins the icon
            // again.
            animationStop = false;
            iv_location.startAnimation(rotateAnim);
            
            new GPSTools(this, new GPSTools.Callback() {
				
				@Override
				public void upLoaded(double latitude, double longitude, String addressBriefName, String addressName) {
					// Stops the loop after the current turn. The picker then moves to the id that
					// GPSTools left in its static addressId field.
					animationStop = true;
					dpChoose.setLocation(GPSTools.addressId);
				}
			});
		}else if (v == tv_city_ok) {
			Intent intent = new Intent();
			// "country" carries only the name. If the picker never reported a change, locationId
			// stays 0 and the province, city and area extras are null.
			intent.putExtra("positionid", locationId);
			intent.putExtra("country", country.getName());
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			intent.putExtra("area", area);
			setResult(RESULT_OK, intent);
			finish();
		}

	}
	@Override
	protected void onDestroy() {
		// Set before the activity goes away, so onAnimationEnd does not restart the spin.
		animationStop = true;
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// GET_COUNTRY is the request code used by ChooseCountryActivity.launchForResult. Its
			// result carries the Country under "country".
			case GET_COUNTRY:
				Country country = (Country)data.getSerializableExtra("country");
				setCountry(country);
				break;

			
			}
		}
	}
	public static void launchForResult(Activity activity){
		Intent intent = new Intent(activity,ChooseAddressActivity.class);
		// The caller's onActivityResult must check request code GET_ADDRESS to receive this
		// screen's result.
		activity.startActivityForResult(intent, GET_ADDRESS);
	}
	
	
}
