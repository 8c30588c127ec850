/*
 * Shows an AMap 2D map in one of two modes, picked by the static launchers: a pick mode that
 * locates the device once and then reveals a send button, and a show mode that pins a given
 * coordinate. The static fields sendMyPosition, lan and lon carry the mode and target from a
 * launcher to the next instance's setUpMap; if no launcher has run, the default gives pick mode.
 * onCreate calls init, which calls setUpMap to wire the map listeners and then either place the
 * marker or start a one-shot location request whose result lands in onLocationChanged. Subclasses
 * supply the view used both as the marker bitmap and as the info window through getLocationView.
 * MapView lifecycle calls are forwarded from the activity's own lifecycle methods.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.example.travelguide.R;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.MyPoiInfo;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.ToastManager;
import com.garbenor.utils.SystemUtils;

public abstract class BaseAmapActivity extends TBaseActivity implements
		AMapLocationListener, LocationSource, AMap.InfoWindowAdapter,
		AMap.OnCameraChangeListener {

	private MapView mapView;
	private AMap aMap;
	/**
	 * Created only in pick mode and stays null in show mode, which is why onDestroy checks it.
	 */
	private AMapLocationClient mLocationClient;

	/**
	 * Holds the map's location listener from activate until deactivate.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClientOption mLocationOption;

	/**
	 * The title-right send button; it stays invisible until a successful fix arrives.
	 */
	public TextView buttonTextView;
	/**
	 * The last good fix; null before the first success and again after a failed fix.
	 */
	protected AMapLocation mLocation;

	public String myProvince;
	public String myCity;
	/**
	 * True once a fix has been handled; an error resets it so the next fix is treated as the
	 * first.
	 */
	private boolean hasSetLocation;
	private ImageView iv_location;

	/**
	 * Static, so the mode is shared by every instance: true means pick mode, false means show
	 * mode.
	 */
	private static boolean sendMyPosition = true;

	public boolean isDrug = true;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The button starts hidden so nothing can be sent before a location is known.
		buttonTextView = (TextView) addTextButtonInTitleRight(R.string.send);
		buttonTextView.setVisibility(View.INVISIBLE);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate before init calls getMap on it.
		mapView.onCreate(savedInstanceState);
		init();
	}

	public static void launchforgetLocation(Activity activity, Class c,
			String key) {
		// The result comes back with request code LOCATION; the intent carries the caller's key under
		// "key".
		sendMyPosition = true;
		Intent intent = new Intent(activity, c);
		intent.putExtra("key", key);
		// Nothing starts without mounted external storage; the user only sees a toast.
		if (SystemUtils.isExternalStorageMounted()) {
			activity.startActivityForResult(intent, LOCATION);
		} else {
			ToastManager
					.getInstance(TravelApplication.getApplication()).show(
							R.string.toast_nosdcard);
		}
	}

	/**
	 * Target coordinates for show mode, read by setUpMap; they stay null until
	 * launchforshowLocation sets them.
	 */
	private static Double lan;
	private static Double lon;

	public static void launchforshowLocation(Activity activity, Class c,
			double lan, double lon) {
		// Show mode starts without a result and without extras; the coordinates travel only
		// through the statics.
		sendMyPosition = false;
		BaseAmapActivity.lan = lan;
		BaseAmapActivity.lon = lon;
		Intent intent = new Intent(activity, c);
		if (SystemUtils.isExternalStorageMounted()) {
			activity.startActivity(intent);
		} else {
			ToastManager
					.getInstance(TravelApplication.getApplication()).show(
							R.string.toast_nosdcard);
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		// This layout must hold R.id.map for onCreate, while iv_location is optional and is
		// null-checked.
		ba.mActivityLayoutId = R.layout.activity_amap;
		ba.mTitleTextStringId = R.string.map_title;
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The guard makes getMap and setUpMap run only once per instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The send button only closes the activity; this class sets no result here.
		finish();
	}

	/**
	 * The first good fix, with locationx holding longitude and locationy holding latitude.
	 */
	private MyPoiInfo myLocation;

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// nothing to do
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if(iv_location!=null){
			// Matches within 0.0001 degrees on each axis, about 11 m of latitude: a camera at
			// 30.00005 against a fix at 30.0 counts as on the fix and shows mylocation_true.
			if (myLocation != null
					&&Math.abs(cameraPosition.target.latitude-myLocation.getLocationy())<0.0001
					&&Math.abs(cameraPosition.target.longitude-myLocation.getLocationx())<0.0001
					) {
				iv_location.setImageResource(R.drawable.mylocation_true);
			} else {
				iv_location.setImageResource(R.drawable.mylocation_false);
			}
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnCameraChangeListener(this);
		// The built-in button is turned off because iv_location takes its place.
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
		aMap.setInfoWindowAdapter(this);
		iv_location = (ImageView) findViewById(R.id.iv_location);
		if (iv_location != null) {
			if (sendMyPosition) {
				iv_location.setVisibility(View.VISIBLE);
			} else {
				iv_location.setVisibility(View.GONE);
			}
			iv_location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isDrug = true;
					// With a stored fix this only recentres; without one it asks the client for a
					// new fix.
					if (myLocation != null) {
						aMap.animateCamera(CameraUpdateFactory
								.changeLatLng(new LatLng(myLocation.getLocationy(), myLocation.getLocationx())));
					} else {
						getLocation();
					}
				}
			});
		}

		// Show mode: pin the target, clear the listener and animate over 1000 ms to the target at
		// zoom 17.
		if (!sendMyPosition) {
			addMarkersToMap(lan, lon);
			deactivate();
			changeCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(new LatLng(lan, lon),
							17, 0, 30)), null, true);
		} else {
			// Pick mode: one high-accuracy fix with address fields filled and mock locations
			// refused.
			mLocationClient = new AMapLocationClient(getApplicationContext());
			mLocationClient.setLocationListener(BaseAmapActivity.this);
			mLocationOption = new AMapLocationClientOption();
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setNeedAddress(true);
			mLocationOption.setOnceLocation(true);
			mLocationOption.setWifiActiveScan(false);
			mLocationOption.setMockEnable(false);
			mLocationOption.setInterval(2000);
			mLocationClient.setLocationOption(mLocationOption);
			// The result arrives in onLocationChanged.
			getLocation();
		}
	}

	/**
	 * This depends on mLocationClient, which exists only in pick mode; the button that calls it is
	 * visible only in that mode.
	 */
	private void getLocation() {
		mLocationClient.startLocation();
	}

	/**
	 * An empty hook that receives the first good fix after the camera has been centred; subclasses
	 * may override it.
	 */
	public void setZoom(Double lan, Double lon) {
	}

	public AMap getaMap() {
		return aMap;
	}

	/**
	 * Measures the view without constraints, lays it out at its natural size and returns its
	 * drawing cache for use as a marker icon.
	 */
	protected Bitmap getViewBitmap(View view) {
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * Returns the extras' "desc" with every space removed, or an empty string when there are no
	 * extras.
	 */
	public static String getLocationDesc(AMapLocation amapLocation) {
		Bundle locBundle = amapLocation.getExtras();
		return locBundle != null ? locBundle.getString("desc").replaceAll(" ",
				"") : "";
	}

	/**
	 * Animates over 1000 ms and reports to the callback, or jumps at once without one.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback,
			boolean hasAnim) {
		if (hasAnim) {
			aMap.animateCamera(update, 1000, callback);
		} else {
			aMap.moveCamera(update);
		}
	}

	/**
	 * 往地图上添加marker
	 */
	public void addMarkersToMap(double lan, double lon) {
		// Clearing first leaves only one pin on the map; it also removes anything else drawn on
		// it.
		aMap.clear();
		aMap.addMarker(new MarkerOptions().position(new LatLng(lan, lon))
				.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getLocationView(sendMyPosition)))));
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Pausing drops the map's location listener; activate stores a new one.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// The client exists only in pick mode, and it is destroyed before the activity's own
		// teardown.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation == null) {
			return;
		}
		// Only the first good fix sets the marker, address and send button. Later fixes just move
		// the camera, and with one-shot mode they mostly come from taps on the location button.
		if (!hasSetLocation) {
			hasSetLocation = true;
			mLocation = amapLocation;
			buttonTextView.setVisibility(View.VISIBLE);
			addMarkersToMap(amapLocation.getLatitude(),
					amapLocation.getLongitude());
			myProvince = amapLocation.getProvince();
			myCity = amapLocation.getCity();
			myLocation = new MyPoiInfo();
			// District, street and number are joined with no separators.
			myLocation.setAddress(amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum());
			myLocation.setCity(amapLocation.getCity());
			myLocation.setProvince(amapLocation.getProvince());
			myLocation.setLocationx(amapLocation.getLongitude());
			myLocation.setLocationy(amapLocation.getLatitude());

			// The fix fields above are stored first. When errorCode is nonzero they are dropped
			// again, so the send button stays hidden and a tap on the location button asks anew.
			if (amapLocation.getErrorCode() == 0) {
				// 移动相机
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(
						amapLocation.getLatitude(), amapLocation.getLongitude())));
				// 移动地图（地图缩放）
				aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
				// Runs after the camera has moved to the fix and zoomed to 17.
				setZoom(amapLocation.getLatitude(), amapLocation.getLongitude());
			} else {
				Log.e("AmapError", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
				hasSetLocation = false;
				mLocation = null;
				myLocation = null;
				buttonTextView.setVisibility(View.INVISIBLE);
				aMap.clear();

			}
		} else {
			// Later fixes leave the marker and the stored fix unchanged.
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					amapLocation.getLatitude(), amapLocation.getLongitude())));
		}
	}

	/**
	 * 定位激活
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
	}

	/**
	 * Both callbacks return the same subclass view; because getInfoWindow returns non-null, the
	 * map uses that view as the whole window.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return getLocationView(sendMyPosition);
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return getLocationView(sendMyPosition);
	}

	/**
	 * The flag tells the subclass which mode is active.
	 */
	protected abstract View getLocationView(boolean sendMyPosition);

}
