/*
 * Three side-by-side wheels let the user pick a province, a city and an area. Each wheel's list is
 * filled through AndroidEventManager.runEvent with DBHelper.SEARCH and a filter map keyed by the
 * parent's ID. init loads provinces unfiltered, then the cities of the first province and the
 * areas of the first city. setCountry reloads all three levels for one country and hides the
 * province or area wheel when the country-level query returns nothing. Wheel listeners cascade
 * reloads downward and, when an AddressChangeListener is set, report the most specific ID with the
 * three names. The provinces, cities and areas lists are shared by loaders, getters and listeners,
 * so each loader clears its list before the query refills it.
 */
package com.example.travelguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.model.Area;
import com.example.travelguide.model.City;
import com.example.travelguide.model.Country;
import com.example.travelguide.model.Province;
import com.example.travelguide.ormlite.DBHelper;
import com.example.travelguide.view.widget.ArrayWheelAdapter;
import com.example.travelguide.view.widget.OnWheelChangedListener;
import com.example.travelguide.view.widget.WheelView;
import com.garbenor.core.AndroidEventManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 城市选择器（省市区，动态获取查询数据库）
 */
public class CityPicker extends LinearLayout{

	private Calendar calendar = Calendar.getInstance();

	private WheelView province;
	private WheelView city;
	private WheelView area;
	private List<City> cities;
	private List<Area> areas;
	private List<Province> provinces;

	private Country country;

	private AndroidEventManager mEventManager = AndroidEventManager.getInstance();

	/**
	 * Both flags are set from the country-level queries in setProvinceChange; hasProvince decides
	 * which city loader setCountry uses.
	 */
	private boolean hasProvince, hasArea;

	public CityPicker(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		init(context, null);
	}

	public CityPicker(Context context, AttributeSet attr) {
		super(context, attr);
		setGravity(Gravity.CENTER);
		init(context, attr);
	}

	private void init(final Context context, final AttributeSet attr) {

		province = new WheelView(context, 13, 15);
		// Each wheel gets a width of 100 scaled by screen density and a weight of 1, so the three
		// share the row.
		LinearLayout.LayoutParams lparams_provinces = new LinearLayout.LayoutParams((int) (100 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT,1);
		lparams_provinces.setMargins(0, 0, 0, 0);
		province.setLayoutParams(lparams_provinces);
		provinces = new ArrayList<Province>();
		// On first build no filter map is passed; provinces are narrowed to one country only once
		// setCountry runs.
		mEventManager.runEvent(TEventCode.ORM_Province, DBHelper.SEARCH, provinces);
		province.setAdapter(new ArrayWheelAdapter<Province>(provinces));
		province.setVisibleItems(5);
		province.addChangingListener(onProvincesChangedListener);
		addView(province);
		
		city = new WheelView(context, 13, 15);
		LinearLayout.LayoutParams lparams_city = new LinearLayout.LayoutParams((int) (100 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT,1);
		lparams_city.setMargins(0, 0, 0, 0);
		city.setLayoutParams(lparams_city);
		cities = new ArrayList<City>();
		// This must follow the province load, since setCityChange reads provinces.get(0), and
		// setAreaChange below reads the cities it fills.
		setCityChange(0);
		city.setVisibleItems(5);
		city.addChangingListener(onCityChangedListener);
		addView(city);

		area = new WheelView(context, 13, 15);
		LinearLayout.LayoutParams lparams_area = new LinearLayout.LayoutParams((int) (100 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT,1);
		area.setLayoutParams(lparams_area);
		areas = new ArrayList<Area>();
		setAreaChange(0);
		area.setVisibleItems(5);
		area.addChangingListener(onAreaChangedListener);
		addView(area);

		setBackgroundResource(R.drawable.my_wheel_bg_bg);
	}
	
	/**
	 * 设置国家
	 */
	public void setCountry(Country selectedCountry) {
		// country must be non-null, because setProvinceChange and the fallback report below both
		// read its ID.
		country= selectedCountry;
		setProvinceChange();
		// setCityChange does nothing when provinces is empty, so a country without provinces loads
		// its cities directly by country_id.
		if (hasProvince) {
			setCityChange(0);
			setAreaChange(0);
		} else {
			setNoProvinceCityChange();
			setAreaChange(0);
		}
		if (addressChangeListener == null) {
			return;
		}
		// Reports the first area's ID if there is one, else the first city's, else the country's.
		// For example, a country with cities but no areas under its first city reports
		// cities.get(0).getId().
		if (areas.size() > 0) {
			addressChangeListener.addressChange(areas.get(0).getId(), getProvince(), getCity(), getArea());
		} else if (cities.size() > 0){
			addressChangeListener.addressChange(cities.get(0).getId(), getProvince(), getCity(), getArea());
		} else {
			addressChangeListener.addressChange(country.getId(), getProvince(), getCity(), getArea());
		}
	}

	/**
	 * 动态获取area数据
	 */
	private void setAreaChange(int position) {
		// The list is cleared up front so that, with no cities, getArea, getAddressId and the
		// listeners all see no areas.
		areas.clear();
		if (cities.size() > 0) {
			HashMap<String, String> area_map = new HashMap<String, String>();
			area_map.put("city_id", "" + cities.get(position).getId());
			mEventManager.runEvent(TEventCode.ORM_Area, DBHelper.SEARCH, areas, area_map);
			area.setAdapter(new ArrayWheelAdapter<Area>(areas));
			area.setCurrentItem(0);
		}
	}

	/**
	 * 动态获取province的数据
	 */
	private void setProvinceChange() {
		provinces.clear();
		HashMap<String, String> province_map = new HashMap<String, String>();
		province_map.put("country_id", "" + country.getId());
		mEventManager.runEvent(TEventCode.ORM_Province, DBHelper.SEARCH, provinces,province_map);
		areas.clear();
		// This reuses the country_id map. The result decides only the area wheel's visibility,
		// because setCountry then calls setAreaChange, which clears areas and reloads them for the
		// first city.
		mEventManager.runEvent(TEventCode.ORM_Area, DBHelper.SEARCH, areas,province_map);
		if (provinces.size() == 0) {
			hasProvince = false;
			province.setVisibility(View.GONE);
		} else{
			hasProvince = true;
			province.setVisibility(View.VISIBLE);
		}
		if (areas.size() == 0) {
			hasArea = false;
			area.setVisibility(View.GONE);
		} else{
			hasArea = true;
			area.setVisibility(View.VISIBLE);
		}
		province.setAdapter(new ArrayWheelAdapter<Province>(provinces));
		province.setCurrentItem(0);
	}

	/**
	 * 国家没有省份时获取city数据
	 */
	private void setNoProvinceCityChange() {
		cities.clear();
		HashMap<String, String> city_map = new HashMap<String, String>();
		city_map.put("country_id", "" + country.getId());
		mEventManager.runEvent(TEventCode.ORM_City, DBHelper.SEARCH, cities, city_map);
		city.setAdapter(new ArrayWheelAdapter<City>(cities));
		city.setCurrentItem(0);
	}

	/**
	 * 动态获取city的数据
	 */
	private void setCityChange(int position) {
		// With no provinces, the call leaves cities and the city wheel as they were.
		if (provinces.size() > 0) {
			cities.clear();
			HashMap<String, String> city_map = new HashMap<String, String>();
			city_map.put("province_id", "" + provinces.get(position).getId());
			mEventManager.runEvent(TEventCode.ORM_City, DBHelper.SEARCH, cities, city_map);
			city.setAdapter(new ArrayWheelAdapter<City>(cities));
			city.setCurrentItem(0);
		}
	}

	/**
	 * 获取地址id
	 */
	public long getAddressId() {
		// Picks the most specific level that has entries: the selected area, else the selected
		// city, else the selected province. At least one of the three lists must be non-empty.
		return areas.size() > 0 ? areas.get(area.getCurrentItem()).getId(): cities.size() > 0 ? cities.get(city.getCurrentItem()).getId(): provinces.get(province.getCurrentItem()).getId();
	}

	/**
	 * 获取省名称
	 */
	public String getProvince() {
		// The model's toString supplies the name, and an empty list yields an empty string.
		return provinces.size() > 0 ? provinces.get(province.getCurrentItem()).toString() : "";
	}
	/**
	 * 获取市名称
	 */
	public String getCity() {
		return cities.size() > 0 ? cities.get(city.getCurrentItem()).toString(): "";
	}
	/**
	 * 获取地区名称
	 */
	public String getArea() {
		return areas.size() > 0 ? areas.get(area.getCurrentItem()).toString(): "";
	}

	private OnWheelChangedListener onProvincesChangedListener = new OnWheelChangedListener() {
		// Reports the first city's ID when the new province has no areas, and the province's own
		// ID when it has no cities either.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {// 点击省级后，改变市级
			// Cities are reloaded before areas because setAreaChange(0) reads the first entry of
			// the new city list.
			setCityChange(newValue);
			// 改变区级
			setAreaChange(0);
			if (addressChangeListener != null) {
				if (areas.size() == 0) {
					addressChangeListener.addressChange(getAddressId(), getProvince(), getCity(), getArea());
				} else {
					addressChangeListener.addressChange(areas.get(0).getId(), getProvince(), getCity(), getArea());
				}
			}
		}
	};
	private OnWheelChangedListener onCityChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {// 点击城市后改变区级
			// 动态获取区级数据
			setAreaChange(newValue);
			// setAreaChange does not touch cities, so newValue still indexes the city list the
			// wheel shows.
			if (addressChangeListener != null) {
				if (areas.size() == 0) {// 如果没有区级
					// With no areas under the chosen city, the city's own ID is reported.
					addressChangeListener.addressChange(cities.get(newValue).getId(), getProvince(), getCity(), getArea());
				} else {
					addressChangeListener.addressChange(areas.get(0).getId(), getProvince(), getCity(), getArea());
				}
			}
		}
	};

	private OnWheelChangedListener onAreaChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (addressChangeListener != null) {
				// The area list is not reloaded here, so newValue indexes the list the wheel
				// displays.
				addressChangeListener.addressChange(areas.get(newValue).getId(), getProvince(), getCity(), getArea());
			}
		}
	};

	/**
	 * This stays null until setAddressChangeListener is called, and every report path checks for
	 * null first.
	 */
	AddressChangeListener addressChangeListener;

	public static interface AddressChangeListener {
		public void addressChange(long ID, String province, String city, String area);
	}

	public void setAddressChangeListener(AddressChangeListener addressChangeListener) {
		this.addressChangeListener = addressChangeListener;
	}

	public void setLocation(long id) {
		// 补齐为区级ID的位数
		while(id > 0 && id<99999999999l){
			id=id*1000;
		}
		final long areaid=id;
		final long cityid=id/1000;
		final long provinceid=cityid/1000;
		
		 // 设置省级ID
        if (provinces.size() > 0) {
        	for(int i = 0; i < provinces.size();i++){
			if(provinces.get(i).getId()==provinceid){
				province.setCurrentItem(i);
			}
        	}
        }
        
        // 设置市级ID
        if (cities.size() > 0) {
        	for(int i = 0; i < cities.size();i++){
			if(cities.get(i).getId()==cityid){
				city.setCurrentItem(i);
			}
        	}
        }
        
        // 设置区级ID
        if (areas.size() > 0) {
        	for(int i = 0; i < areas.size();i++){
			if(areas.get(i).getId()==areaid){
				area.setCurrentItem(i);
			}
        	}
        }
	}
}
