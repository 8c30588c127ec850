/*
 * ORMLite entity mapped to the province table, with every column inherited from Area.
 */
package com.example.travelguide.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "province")
public class Province extends Area {
}
