/*
 * Serializable holder for one place picked on the map: its name, address, province and city as
 * text, and its position as a longitude and latitude pair of doubles.
 */
package com.example.travelguide.model;

import java.io.Serializable;

/**
 * A place picked on the map.
 */
public class MyPoiInfo implements Serializable {
	private String name;
	private String address;
	private String province;
	private String city;
	private double locationx;// longitude
	private double locationy;// latitude

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	/**
	 * Returns the longitude, so x pairs with the east-west map axis and y with latitude.
	 */
	public double getLocationx() {
		return locationx;
	}
	public void setLocationx(double locationx) {
		this.locationx = locationx;
	}
	public double getLocationy() {
		return locationy;
	}
	public void setLocationy(double locationy) {
		this.locationy = locationy;
	}
}
