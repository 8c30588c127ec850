/*
 * Runs create, delete, create-or-update or filtered query operations on the Country table, chosen
 * by the string in event parameter 0. The DAO comes from the application's shared database helper.
 * ADD and DEL put the affected-row count from ORMLite into the return parameters. EDIT only sets
 * success. SEARCH appends rows to the caller's list and returns it.
 */
package com.dravaria;

import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.Country;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.garbenor.core.Event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CountryOrmliteRunnerJson extends JsonDravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
		// The type is compared with equals on this value, so a null parameter 0 throws
		// NullPointerException before any branch runs.
		String type = (String) event.getParamAtIndex(0);
		Dao<Country, Integer> CountryDao = TravelApplication.mDbHelper.getCountryDao();
		if (type.equals("ADD")) {
			Country country = (Country) event.getParamAtIndex(1);
			int result = CountryDao.create(country);
			event.addReturnParam(result);
			event.setSuccess(true);
			
		} else if (type.equals("DEL")) {
			Country country = (Country) event.getParamAtIndex(1);
			int result = CountryDao.delete(country);
			event.addReturnParam(result);
			event.setSuccess(true);
		} else if (type.equals("EDIT")) {
			Country country = (Country) event.getParamAtIndex(1);
			CountryDao.createOrUpdate(country);
			event.setSuccess(true);
		} else if (type.equals("SEARCH")) {
			// Parameter 1 must be a list the caller created, because results are appended to it
			// and not written to a new list.
			List<Country> result = (List<Country>) event.getParamAtIndex(1);
			HashMap<String, String> whereMap = (HashMap<String, String>) event
					.getParamAtIndex(2);

			if (result == null) {
				return;
			}
			// A null or empty map means no filter, and every country row is appended.
			if (whereMap == null || whereMap.isEmpty()) {
				result.addAll(CountryDao.queryForAll());
	    		event.addReturnParam(result);

				event.setSuccess(true);
				return;
			}
			QueryBuilder<Country, Integer> builder = CountryDao.queryBuilder();
			Iterator<Map.Entry<String, String>> iter = whereMap.entrySet()
					.iterator();
			int i = 0;
			Where<Country, Integer> where = builder.where();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				// Every map entry becomes an equality test and all of them are ANDed, so each one
				// must match. For example, {name=X, country_id=1} keeps only rows that match both.
				if (i == 0) {
					where.eq(key, value);
					i++;
				} else {
					where.and().eq(key, value);
				}
			}
			result.addAll(builder.query());
    		event.addReturnParam(result);

			event.setSuccess(true);
		}
    }
}
