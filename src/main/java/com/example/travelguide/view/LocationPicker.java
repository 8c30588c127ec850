/*
 * Presents cascading country, province, city and area wheels whose lists are loaded from the
 * database through the event manager, each level filtered by the id selected one level up.
 * Changing a wheel reloads the lists below it and resets them to their first entry. A country with
 * no provinces, tracked by hasProvince, loads its cities by country id instead. The area wheel is
 * hidden but its list is still loaded, and getAddressId returns the id from the deepest level that
 * has entries. The four lists are state shared by init, the listeners and the getters.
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

public class LocationPicker extends LinearLayout {

	private Calendar calendar = Calendar.getInstance();
	// 当前国家是否有省份
	private boolean hasProvince;

	private AndroidEventManager mEventManager;

	private OnWheelChangedListener onCountryChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Provinces are reloaded first because hasProvince, read just below, is only updated
			// by this call.
			setProvinceChange(newValue);
			if (hasProvince) {
				// With provinces, cities follow the first province and areas the first city,
				// matching the wheels reset to item 0.
				setCityChange(0);
				setAreaChange(0);
			}else {
				// Without provinces, newValue is still the country index, so cities are filtered
				// by country_id.
				setNoProvinceCityChange(newValue);
				setAreaChange(0);
			}
		}
	};

	private OnWheelChangedListener onProvincesChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// newValue indexes provinces, which holds the list loaded for the current country.
			setCityChange(newValue);
			setAreaChange(0);
		}
	};

	private OnWheelChangedListener onCityChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			setAreaChange(newValue);
		}
	};
	private WheelView area;
	private WheelView city;
	private WheelView country;

	private WheelView province;

	private List<Country> countrys;

	private List<Province> provinces;

	private List<City> cities;

	private List<Area> areas;

	public LocationPicker(Context context) {
		super(context);
		mEventManager = AndroidEventManager.getInstance();
		this.setGravity(Gravity.CENTER);
		init(context, null);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public LocationPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEventManager = AndroidEventManager.getInstance();

		this.setGravity(Gravity.CENTER);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		country = new WheelView(context, 13, 15);
		LayoutParams layout_country = new LayoutParams((int) (140 * getResources()
				.getDisplayMetrics().density), LayoutParams.WRAP_CONTENT);
		layout_country.setMargins(0, 0, 0, 0);
		country.setLayoutParams(layout_country);
		countrys = new ArrayList<Country>();
		// runEvent is handed the list to fill; with no filter map, every country is loaded.
		mEventManager.runEvent(TEventCode.ORM_Country,
				DBHelper.SEARCH, countrys);
		country.setAdapter(new ArrayWheelAdapter<Country>(countrys));
		country.addChangingListener(onCountryChangedListener);
		country.setVisibleItems(5);
		addView(country);
		
		province = new WheelView(context, 13, 15);
		LayoutParams lparams_provinces = new LayoutParams((int) (90 * getResources()
				.getDisplayMetrics().density), LayoutParams.WRAP_CONTENT);
		lparams_provinces.setMargins(0, 0, 0, 0);
		province.setLayoutParams(lparams_provinces);
		provinces = new ArrayList<Province>();
		// Filters provinces to the first country; only with no country at all are all provinces
		// listed.
		setProvinceChange(0);
		if (countrys.size() == 0) {
			mEventManager.runEvent(TEventCode.ORM_Province,
					DBHelper.SEARCH, provinces);
		}
		province.setAdapter(new ArrayWheelAdapter<Province>(provinces));
		province.setVisibleItems(5);
		province.addChangingListener(onProvincesChangedListener);
		addView(province);

		city = new WheelView(context, 13, 15);
		LayoutParams lparams_city = new LayoutParams((int) (90 * getResources()
				.getDisplayMetrics().density), LayoutParams.WRAP_CONTENT);
		lparams_city.setMargins(0, 0, 0, 0);
		city.setLayoutParams(lparams_city);
		cities = new ArrayList<City>();
		// Cities load only when the province list is non-empty, and the city adapter is set inside
		// setCityChange, not here.
		setCityChange(0);
		city.setVisibleItems(5);
		city.addChangingListener(onCityChangedListener);
		addView(city);

		area = new WheelView(context, 13, 15);
		area.setLayoutParams(new LayoutParams((int) (100 * getResources()
				.getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
		areas = new ArrayList<Area>();
		// Loads areas for the first city; the wheel is then set to GONE, taking no space, but its
		// list still feeds getAddressId and getArea.
		setAreaChange(0);
		area.setVisibility(View.GONE);
		area.setVisibleItems(5);
		addView(area);

		this.setBackgroundResource(R.drawable.my_wheel_bg_bg);
		
	}

	private void setAreaChange(int position){
		// Keyed on the city list. When cities is empty, no areas are left.
		areas.clear();
		if (cities.size() > 0) {
			HashMap<String, String> areaMap = new HashMap<String, String>();
			// Filter values are strings, the id joined to an empty string, under the column name
			// city_id.
			areaMap.put("city_id", "" + cities.get(position).getId());
			mEventManager.runEvent(
					TEventCode.ORM_Area, DBHelper.SEARCH, areas, areaMap);
			area.setAdapter(new ArrayWheelAdapter<Area>(areas));
			area.setCurrentItem(0);
		}
	}
	
	private void setProvinceChange(int position) {
		// With no countries nothing is reloaded and hasProvince keeps its last value, false on
		// first use.
		if (countrys.size() > 0) {
			provinces.clear();
			HashMap<String, String> provinceMap = new HashMap<String, String>();
			provinceMap.put("country_id", "" + countrys.get(position).getId());
			mEventManager.runEvent(TEventCode.ORM_Province,
					DBHelper.SEARCH, provinces, provinceMap);
			// An empty result marks a country without provinces; the province wheel then gets an
			// empty adapter.
			if (provinces.size()==0) {
				hasProvince = false;
				provinces.clear();
			}else {
				hasProvince = true;
			}
			province.setAdapter(new ArrayWheelAdapter<Province>(provinces));
			province.setCurrentItem(0);
		}
	}

	private void setNoProvinceCityChange(int position) {
		cities.clear();
		HashMap<String, String> cityMap = new HashMap<String, String>();
		// Has no empty-list guard like setCityChange, so position must index an existing country.
		cityMap.put("country_id", "" + countrys.get(position).getId());
		mEventManager.runEvent(TEventCode.ORM_City, DBHelper.SEARCH,
				cities, cityMap);
		city.setAdapter(new ArrayWheelAdapter<City>(cities));
		city.setCurrentItem(0);
	}
	
	private void setCityChange(int position) {
		// An empty province list leaves cities and the city wheel as they were.
		if (provinces.size() > 0) {
			cities.clear();
			HashMap<String, String> cityMap = new HashMap<String, String>();
			cityMap.put("province_id",
					"" + provinces.get(position).getId());
			mEventManager.runEvent(TEventCode.ORM_City,
					DBHelper.SEARCH, cities, cityMap);
			city.setAdapter(new ArrayWheelAdapter<City>(cities));
			city.setCurrentItem(0);
		}
	}

	public long getAddressId() {
		// Picks the deepest non-empty level, e.g. with no areas but cities loaded, the selected
		// city's id; with none of the three lower lists filled it falls back to the selected
		// country.
		return areas.size() > 0 ? areas.get(area.getCurrentItem()).getId()
				: cities.size()>0 ? cities.get(city.getCurrentItem()).getId()
				: provinces.size()>0?provinces.get(province.getCurrentItem()).getId()
						:countrys.get(country.getCurrentItem()).getId();
	}

	public String getCountry() {
		// Needs at least one country; unlike the three getters below it has no fallback to an
		// empty string.
		return countrys.get(country.getCurrentItem()).toString();
	}
	
	public String getProvince() {
		return provinces.size()>0 ? provinces.get(province.getCurrentItem()).toString():"";
	}

	public String getCity() {
		return cities.size()>0 ? cities.get(city.getCurrentItem()).toString():"";
	}

	public String getArea() {
		return areas.size()>0 ? areas.get(area.getCurrentItem()).toString():"";
	}
}
