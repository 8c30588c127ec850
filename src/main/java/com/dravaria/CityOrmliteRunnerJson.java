/*
 * Runs create, delete, create-or-update or filtered query operations on the City table, chosen by
 * the string in event parameter 0. The DAO comes from the application's shared database helper.
 * ADD and DEL return the DAO's row count, while EDIT returns only the success flag. SEARCH adds
 * rows to the caller's list from parameter 1 and returns that same list.
 */
package com.dravaria;

import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.City;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.garbenor.core.Event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CityOrmliteRunnerJson extends JsonDravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
		// An unknown type string falls through every branch, so no DAO call is made and no success
		// is set.
		String type = (String) event.getParamAtIndex(0);
		Dao<City, Integer> CityDao = TravelApplication.mDbHelper.getCityDao();
		if (type.equals("ADD")) {
			City city = (City) event.getParamAtIndex(1);
			int result = CityDao.create(city);
			event.addReturnParam(result);
			event.setSuccess(true);
			
		} else if (type.equals("DEL")) {
			City city = (City) event.getParamAtIndex(1);
			int result = CityDao.delete(city);
			event.addReturnParam(result);
			event.setSuccess(true);
		} else if (type.equals("EDIT")) {
			City city = (City) event.getParamAtIndex(1);
			CityDao.createOrUpdate(city);
			event.setSuccess(true);
		} else if (type.equals("SEARCH")) {
			List<City> result = (List<City>) event.getParamAtIndex(1);
			HashMap<String, String> whereMap = (HashMap<String, String>) event
					.getParamAtIndex(2);

			if (result == null) {
				return;
			}
			// With no filter map, or an empty one, every city row is loaded and no ordering is
			// applied.
			if (whereMap == null || whereMap.isEmpty()) {
				result.addAll(CityDao.queryForAll());
	    		event.addReturnParam(result);

				event.setSuccess(true);
				return;
			}
			QueryBuilder<City, Integer> builder = CityDao.queryBuilder();
			Iterator<Map.Entry<String, String>> iter = whereMap.entrySet()
					.iterator();
			int i = 0;
			Where<City, Integer> where = builder.where();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				// The counter only marks the first pair: that pair starts the clause and each
				// later pair is added with and(), so {x=1, y=2} gives x = 1 AND y = 2.
				if (i == 0) {
					where.eq(key, value);
					i++;
				} else {
					where.and().eq(key, value);
				}
			}
			// Only filtered searches are sorted, ascending on the id column, and the orderBy call
			// must come before query() to take effect.
			builder.orderBy("id", true);
			result.addAll(builder.query());
    		event.addReturnParam(result);

			event.setSuccess(true);
		}
    }
}
