/*
 * Runs create, delete, create-or-update or filtered query operations on the Area table, chosen by
 * the string in event parameter 0. It uses the ORMLite DAO from the application's shared database
 * helper. Each branch reads its argument from parameter 1, makes one DAO call and reports through
 * the event's return parameters and success flag. SEARCH fills a list the caller supplies and can
 * take a column-to-value map in parameter 2.
 */
package com.dravaria;

import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.Area;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.garbenor.core.Event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AreaOrmliteRunnerJson extends JsonDravaRia {

    @Override
    public void onEventRun(Event event) throws Exception {
		// A type string other than ADD, DEL, EDIT or SEARCH makes no DAO call and never calls
		// setSuccess.
		String type = (String) event.getParamAtIndex(0);
		Dao<Area, Integer> AreaDao = TravelApplication.mDbHelper.getAreaDao();
		if (type.equals("ADD")) {
			Area area = (Area) event.getParamAtIndex(1);
			int result = AreaDao.create(area);
			event.addReturnParam(result);
			event.setSuccess(true);
			
		} else if (type.equals("DEL")) {
			Area area = (Area) event.getParamAtIndex(1);
			int result = AreaDao.delete(area);
			event.addReturnParam(result);
			event.setSuccess(true);
		} else if (type.equals("EDIT")) {
			Area area = (Area) event.getParamAtIndex(1);
			AreaDao.createOrUpdate(area);
			event.setSuccess(true);
		} else if (type.equals("SEARCH")) {
			// The results go into this list, so the caller keeps its reference and reads the rows
			// from it as well as from the return parameter.
			List<Area> result = (List<Area>) event.getParamAtIndex(1);
			HashMap<String, String> whereMap = (HashMap<String, String>) event
					.getParamAtIndex(2);

			if (result == null) {
				return;
			}
			if (whereMap == null || whereMap.isEmpty()) {
				result.addAll(AreaDao.queryForAll());
	    		event.addReturnParam(result);

				event.setSuccess(true);
				return;
			}
			QueryBuilder<Area, Integer> builder = AreaDao.queryBuilder();
			Iterator<Map.Entry<String, String>> iter = whereMap.entrySet()
					.iterator();
			int i = 0;
			Where<Area, Integer> where = builder.where();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				// The first pair opens the where clause and later pairs are joined with and(), so
				// {a=1, b=2} becomes a = 1 AND b = 2.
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
