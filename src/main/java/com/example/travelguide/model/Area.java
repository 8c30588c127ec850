package com.example.travelguide.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A place of the area list. The id holds the hierarchy, three digits per level (country 100,
 * province 100131, city 100131001, district 100131001002); the parent ids are stored beside it.
 * Country, Province and City are the same row kept in their own tables.
 */
@DatabaseTable(tableName = "area")
public class Area implements Serializable {
	/**
	 * id = true makes the id given by the server the table key; ORMLite does not generate it.
	 */
	@DatabaseField(id = true)
	private long id;
	@DatabaseField
	private String name;
	@DatabaseField
	private long country_id;
	@DatabaseField
	private long province_id;
	@DatabaseField
	private long city_id;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCountry_id(long country_id) {
		this.country_id = country_id;
	}
	public void setProvince_id(long province_id) {
		this.province_id = province_id;
	}
	public void setCity_id(long city_id) {
		this.city_id = city_id;
	}

	/**
	 * The wheel pickers show and return this text.
	 */
	@Override
	public String toString() {
		// Returns the name as stored, null when it was never set.
		return name;
	}
}
