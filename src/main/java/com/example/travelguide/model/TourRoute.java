/*
 * Serializable bean for one route: a guide type, start and end area ids, a text description and a
 * recommendation score. Getters and setters are plain pass-throughs with no validation, and every
 * field defaults to 0 or null.
 */
package com.example.travelguide.model;

import java.io.Serializable;

public class TourRoute implements Serializable {
	private int tour_guide_type;
	private long start_area;	//	地区id
	private long end_area;	//	地区id
	private String desc;	//	线路内容
	/**
	 * Unbounded int; the class does not enforce any range on the score.
	 */
	private int best_familiar;	//	推荐心动值
	public int getTour_guide_type() {
		return tour_guide_type;
	}
	public void setTour_guide_type(int tour_guide_type) {
		this.tour_guide_type = tour_guide_type;
	}
	public long getStart_area() {
		return start_area;
	}
	public void setStart_area(long start_area) {
		this.start_area = start_area;
	}
	public long getEnd_area() {
		return end_area;
	}
	public void setEnd_area(long end_area) {
		this.end_area = end_area;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getBest_familiar() {
		return best_familiar;
	}
	public void setBest_familiar(int best_familiar) {
		this.best_familiar = best_familiar;
	}
	
	
}
