/*
 * Keeps cities in their own "city" table, with every column inherited from Area.
 */
package com.example.travelguide.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "city")
public class City extends Area {
}
