/*
 * Gets one location fix from the AMap location client, then reverse-geocodes it. Locating begins
 * inside the constructor. onLocationChanged stores the fix and passes it to getAddress, which
 * records the coordinates and starts an async reverse-geocode query. On a successful result,
 * onRegeocodeSearched uses the hosting TBaseActivity to normalize the city and look up an id. It
 * fills the static addressName and addressId, then reports coordinates, city and district through
 * Callback. The context must be a TBaseActivity, because it is cast to that type. The
 * LocationSource methods are empty.
 */
package com.example.travelguide.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.activity.TBaseActivity;

public class GPSTools implements LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    private Context mContext;

    private final AMapLocationClientOption mLocationOption;
    private final AMapLocationClient mLocationClient;
    /**
     * Last fix delivered, stored even when it is null.
     */
    private AMapLocation aMapLocation;
    private GeocodeSearch geocoderSearch;
    private Callback callback;
    /**
     * Coordinates of the last geocode request, passed to the callback.
     */
    private double latitude,longitude;

    public GPSTools(Context context, Callback callback) {
        this.mContext = context;
        this.callback=callback;
        mLocationClient = new AMapLocationClient(TravelApplication.getApplication());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Asks for a single fix rather than continuous updates.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(false);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

        // Built on the caller's context, while the location client uses the application.
        geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        aMapLocation=aLocation;
        if (aLocation!= null) {
            getAddress(aLocation);
        }
    }

    //获取到当前位置的经纬度并请求逆地理编码
    public void getAddress(AMapLocation aMapLocation){
        // deactivate is empty here, so this call has no effect.
        deactivate();
        longitude=aMapLocation.getLongitude();//经度
        latitude=aMapLocation.getLatitude();//纬度
        LatLonPoint latLonPoint = new LatLonPoint(latitude,longitude );
        // Query radius 200 in the AMap coordinate system; the answer arrives in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    public AMapLocation getAMapLocation(){
        return this.aMapLocation;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    /**
     * Static, so every instance shares them and each successful lookup overwrites the previous
     * one.
     */
    public static long addressId;
    public static String addressName;
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 0 is handled; other codes or an incomplete result leave the statics unchanged
        // and skip the callback.
        if (rCode == 0) {
            //解析result获取地址描述信息
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress address=result.getRegeocodeAddress();
                address.getPois();
                String city=((TBaseActivity) mContext).getSearchAdderss(address.getCity());
                String district=address.getDistrict();
                // City "X" with district "Y" gives "X-Y", city alone gives "X", and no city gives
                // "" even when a district exists.
                if (!TextUtils.isEmpty(district) && !TextUtils.isEmpty(city)) {
                    addressName=city+"-"+address.getDistrict();
                } else if (!TextUtils.isEmpty(city)) {
                    addressName=city;
                } else {
                    addressName="";
                }
                // Looked up with the normalized city and the raw district.
                addressId=((TBaseActivity) mContext).getIdFromAddress(city, district);
                callback.upLoaded(latitude,longitude,city,district);
            }
        }
    }

    public interface Callback{
        void upLoaded(double latitude, double longitude, String cityname, String districtname);
    }
}
