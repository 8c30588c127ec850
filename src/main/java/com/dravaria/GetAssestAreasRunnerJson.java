/*
 * Reads the area list from the bundled assets file, parses it as JSON, and writes each entry to
 * exactly one table chosen by how large its id is. Writes go through the shared
 * AndroidEventManager as ORM events with DBHelper.EDIT. Unlike the HTTP loader, this one adds no
 * fixed-name rows for the levels below.
 */
package com.dravaria;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.TEventCode;
import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.Area;
import com.example.travelguide.model.City;
import com.example.travelguide.model.Country;
import com.example.travelguide.model.Province;
import com.example.travelguide.ormlite.DBHelper;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class GetAssestAreasRunnerJson extends JsonDravaRia {
	private AndroidEventManager mEventManager;

	@Override
	public void onEventRun(Event event) throws Exception {
		mEventManager=AndroidEventManager.getInstance();
		StringBuilder sb = new StringBuilder();
		BufferedReader bf = null;
		try {

			InputStream inputStream=TravelApplication.getApplication()
					.getAssets().open("province_city.json");
			
			bf = new BufferedReader(new InputStreamReader(inputStream));
			// The lines are concatenated without newlines, which is enough for JSON.parseArray.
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
			// An id below 999 is a country and gets only a country row.
			if (area.getId()<999) {
				Country country=new Country();
				country.setId(area.getId());
				country.setCountry_id(area.getId());
				country.setName(area.getName());
				mEventManager.runEvent(TEventCode.ORM_Country,DBHelper.EDIT, country);
			}else if (area.getId()<999999) {
				Province province=new Province();
				province.setCountry_id(area.getId()/1000);
				province.setId(area.getId());
				province.setProvince_id(area.getId());
				province.setName(area.getName());
				mEventManager.runEvent(TEventCode.ORM_Province, DBHelper.EDIT, province);
			}else if (area.getId()<999999999) {
				City city=new City();
				city.setCountry_id(area.getId()/1000/1000);
				city.setId(area.getId());
				city.setProvince_id(area.getId()/1000);
				city.setCity_id(area.getId());
				city.setName(area.getName());
				mEventManager.runEvent(TEventCode.ORM_City, DBHelper.EDIT, city);
			}else {
				area.setCountry_id(area.getId()/1000/1000/1000);
				area.setProvince_id(area.getId()/1000/1000);
				area.setCity_id(area.getId()/1000);
				mEventManager.runEvent(TEventCode.ORM_Area, DBHelper.EDIT, area);
			}
		}

	}
}
