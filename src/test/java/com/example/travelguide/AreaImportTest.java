/*
 * Runs the area import event through the app's event manager, then reads the imported places back
 * for each level with DBHelper.SEARCH under that level's ORM event code. The assertions tie the
 * levels together through their ids and the parent-id columns, and the second test checks that a
 * repeated import adds no rows.
 */
package com.example.travelguide;

import static org.junit.Assert.assertEquals;

import com.example.travelguide.model.Area;
import com.example.travelguide.ormlite.DBHelper;
import com.garbenor.core.AndroidEventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The area list import StartActivity starts, and the lookups TBaseActivity and the pickers make.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaImportTest {

	private final AndroidEventManager mEventManager = AndroidEventManager.getInstance();

	/**
	 * A null key leaves where null, so the search applies no filter and returns every row of the
	 * level. The five-country check relies on this.
	 */
	private List<Area> search(int code, String key, String value) {
		HashMap<String, String> where = null;
		if (key != null) {
			where = new HashMap<String, String>();
			where.put(key, value);
		}
		List<Area> result = new ArrayList<Area>();
		// The runner fills the list passed in as a parameter. The list returned here is that same
		// object.
		mEventManager.runEvent(code, DBHelper.SEARCH, result, where);
		return result;
	}

	@Test
	public void importFillsEveryLevelFoundByNameAndById() {
		mEventManager.runEvent(TEventCode.Get_Assest_Areas);

		long guangzhou = search(TEventCode.ORM_City, "name", "广州").get(0).getId();
		assertEquals(100131001L, guangzhou);
		assertEquals("广州", search(TEventCode.ORM_City, "id", "" + guangzhou).get(0).getName());
		// A child's id divided by 1000 gives its parent's id. For example, 100131001 / 1000 =
		// 100131 is the province queried here.
		assertEquals("广东", search(TEventCode.ORM_Province, "id", "" + guangzhou / 1000).get(0).getName());
		assertEquals("中国", search(TEventCode.ORM_Country, "id", "100").get(0).getName());
		Area tianhe = search(TEventCode.ORM_Area, "name", "天河区").get(0);
		assertEquals(guangzhou, tianhe.getId() / 1000);
		assertEquals("天河区", search(TEventCode.ORM_Area, "id", "" + tianhe.getId()).get(0).getName());
		assertEquals(6, search(TEventCode.ORM_Area, "city_id", "" + guangzhou).size());
		// 100131 is the same province id, guangzhou / 1000.
		assertEquals(4, search(TEventCode.ORM_City, "province_id", "100131").size());
		assertEquals(5, search(TEventCode.ORM_Country, null, null).size());
	}

	@Test
	public void importingAgainKeepsOneRowPerPlace() {
		mEventManager.runEvent(TEventCode.Get_Assest_Areas);
		// Importing twice must leave exactly one row per place: a single matching city and 8
		// provinces under country 100.
		mEventManager.runEvent(TEventCode.Get_Assest_Areas);
		assertEquals(1, search(TEventCode.ORM_City, "name", "广州").size());
		assertEquals(8, search(TEventCode.ORM_Province, "country_id", "100").size());
	}
}
