package com.example.travelguide.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.travelguide.model.Area;
import com.example.travelguide.model.City;
import com.example.travelguide.model.Country;
import com.example.travelguide.model.Province;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The local area database (countries, provinces, cities and districts), filled from the bundled
 * area list and read through the ORM_* runners.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "travelguide.db";
	/**
	 * Raising this drops and rebuilds every table on the next open (see onUpgrade), losing the
	 * imported areas.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Operations of the ORM_* events (parameter 0); the runners compare against these words.
	 */
	public static final String EDIT = "EDIT";
	public static final String SEARCH = "SEARCH";

	/**
	 * A table class missing from this list is neither created nor dropped.
	 */
	private static final Class<?>[] TABLES = { Country.class, Province.class, City.class, Area.class };

	private static DBHelper instance;

	/**
	 * synchronized so two threads cannot create two helpers on the same database file.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// Application context, so the static instance keeps no Activity alive.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			// onCreate cannot throw SQLException, so the failure is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The tables only hold the imported area list, so an upgrade drops them and starts again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// true ignores errors, so a missing table does not stop the rebuild.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}

	public Dao<Country, Integer> getCountryDao() throws SQLException {
		return getDao(Country.class);
	}

	public Dao<Province, Integer> getProvinceDao() throws SQLException {
		return getDao(Province.class);
	}

	public Dao<City, Integer> getCityDao() throws SQLException {
		return getDao(City.class);
	}

	public Dao<Area, Integer> getAreaDao() throws SQLException {
		return getDao(Area.class);
	}
}
