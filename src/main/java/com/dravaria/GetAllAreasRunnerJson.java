/*
 * Downloads the area list as JSON over HTTP and files each entry into the country, province or
 * city table by the size of its id. Every entry is also stored as an Area. Each write is
 * dispatched as an ORM event with DBHelper.EDIT through the shared AndroidEventManager, not
 * through a DAO directly.
 */
package com.dravaria;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.TEventCode;
import com.example.travelguide.model.Area;
import com.example.travelguide.model.City;
import com.example.travelguide.model.Country;
import com.example.travelguide.model.Province;
import com.example.travelguide.ormlite.DBHelper;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.utils.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class GetAllAreasRunnerJson extends JsonDravaRia {
	/**
	 * Set at the start of every run from the singleton, so it is always ready before the loop uses
	 * it.
	 */
	private AndroidEventManager mEventManager;
	@Override
	public void onEventRun(Event event) throws Exception {
		mEventManager=AndroidEventManager.getInstance();
		StringBuilder sb = new StringBuilder();
		BufferedReader bf = null;
		try {

			InputStream is =HttpUtils
                    .doGetInputStream("http://upload.tripservice.example/province/province_city.json");
			
			bf = new BufferedReader(new InputStreamReader(is));
			// Lines are joined with no separator, because the text is only used as one JSON
			// document.
			while (true) {
				String line = bf.readLine();
				if (line == null) {
					break;
				}
				sb.append(line);
			}
		} catch (IOException e1) {

			e1.printStackTrace();
		} finally {
			if (bf != null) {
				bf.close();
			}
		}
		String result = sb.toString();
		List<Area> areas=JSON.parseArray(result,Area.class);
		for (Area area : areas) {
			// An id below 999 is a country. It also gets a province row with the same id and a
			// fixed name, so every country has a province entry. For example, id 86 gives country
			// 86 and province 86.
			if (area.getId()<999) {
				Country country=new Country();
				country.setId(area.getId());
				country.setCountry_id(area.getId());
				country.setName(area.getName());
				mEventManager.runEvent(TEventCode.ORM_Country,DBHelper.EDIT, country);
				Province province=new Province();
				province.setCountry_id(area.getId());
				province.setId(area.getId());
				province.setProvince_id(area.getId());
				province.setName("不限");
				mEventManager.runEvent(TEventCode.ORM_Province, DBHelper.EDIT, province);
			}else if (area.getId()<999999) {
				Province province=new Province();
				province.setCountry_id(area.getId()/1000);
				province.setId(area.getId());
				province.setProvince_id(area.getId());
				province.setName(area.getName());
				mEventManager.runEvent(TEventCode.ORM_Province, DBHelper.EDIT, province);
				City city=new City();
				city.setCountry_id(area.getId()/1000);
				city.setId(area.getId());
				city.setProvince_id(area.getId());
				city.setCity_id(area.getId());
				city.setName("不限");
				mEventManager.runEvent(TEventCode.ORM_City, DBHelper.EDIT, city);
			}else {
				City city=new City();
				city.setCountry_id(area.getId()/1000/1000);
				city.setId(area.getId());
				city.setProvince_id(area.getId()/1000);
				city.setCity_id(area.getId());
				city.setName(area.getName());
				mEventManager.runEvent(TEventCode.ORM_City, DBHelper.EDIT, city);
			}
			// Every entry is saved as an Area too, after its country, province or city row.
			mEventManager.runEvent(TEventCode.ORM_Area, DBHelper.EDIT, area);
		}

	}

}
