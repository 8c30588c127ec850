/*
 * Runs local Province database operations through the ORMLite Dao from
 * TravelApplication.mDbHelper. Param 0 picks ADD, DEL, EDIT or SEARCH, and param 1 carries the
 * Province or the result list. Any other type does nothing and leaves the event unsuccessful. A
 * null type throws at the first equals.
 */
package com.dravaria;

import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.Province;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.garbenor.core.Event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 省份的sql runner
 * 
 * 
 */
public class ProvinceOrmliteRunnerJson extends JsonDravaRia {

	@Override
	public void onEventRun(Event event) throws Exception {
		String type = (String) event.getParamAtIndex(0);
		Dao<Province, Integer> dao = TravelApplication.mDbHelper
				.getProvinceDao();
		if(type.equals("ADD")){
			// 添加
			Province province = (Province) event.getParamAtIndex(1);
			// create and delete return the number of rows changed, which is passed back as the
			// return param.
			int result = dao.create(province);
			event.addReturnParam(result);
			event.setSuccess(true);
		}else if(type.equals("DEL")) {
			// 删除
			Province province = (Province) event.getParamAtIndex(1);
			int result = dao.delete(province);
			event.addReturnParam(result);
			event.setSuccess(true);
		}else if(type.equals("EDIT")){
			// 修改
			Province province = (Province) event.getParamAtIndex(1);
			// EDIT inserts or updates and adds no return param.
			dao.createOrUpdate(province);
			event.setSuccess(true);
		}else if(type.equals("SEARCH")){
			// 查询
			List<Province> list = (List<Province>) event.getParamAtIndex(1);
			HashMap<String, String> search = (HashMap<String, String>) event
					.getParamAtIndex(2);
			// With a null list, SEARCH does nothing and success stays unset.
			if(list!=null){
				// Results are appended to the caller's list, so existing entries are kept, and the
				// same list is returned.
				if(search==null||search.isEmpty()){
					//查所有
					list.addAll(dao.queryForAll());
					event.addReturnParam(list);
					event.setSuccess(true);
				}else{
					// 带条件查询
					QueryBuilder<Province, Integer> builder = dao.queryBuilder();
					Iterator<Map.Entry<String, String>> iter = search.entrySet()
							.iterator();
					// The first pair opens the where clause and each later pair is joined with
					// and(). Example: {"name":"A","code":"1"} gives name = A AND code = 1, in
					// HashMap order.
					int flag = 0;
					Where<Province, Integer> where=builder.where();
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();
						String key = entry.getKey();
						String value = entry.getValue();
						if (flag == 0) {
							where.eq(key, value);
							flag = 1;
						} else {
							where.and().eq(key, value);
						}
					}
					list.addAll(builder.query());
					event.addReturnParam(list);
					event.setSuccess(true);
				}
			}
			
		}
		
	}

}
