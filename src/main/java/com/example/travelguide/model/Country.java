/*
 * ORMLite entity mapped to the country table, with every column inherited from Area.
 */
package com.example.travelguide.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "country")
public class Country extends Area {
}
