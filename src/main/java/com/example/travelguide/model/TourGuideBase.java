/*
 * Holds the shared fields of one tour-guide record: ids, start and end times and areas, money,
 * guide need and type, status, work years, sex and a list of GuideStatus entries. Plain getters
 * and setters read and write each field without checks. It is Serializable, and TourGuide and
 * TourGuide2 extend it, so they inherit both the fields and the accessors.
 */
package com.example.travelguide.model;

import java.io.Serializable;
import java.util.List;

public class TourGuideBase implements Serializable {

	/**
	 * Named codes 1 to 6 for status; setStatus does not check its argument against them, so any
	 * int can be stored.
	 */
	public static final int Applying = 1, Sending = 2, Confirm = 3,
			Guide_Cancel = 4, Agent_Cancel = 5, IsCancel = 6;

	private long tid, tgid, tigsid;

	private long start_time, end_time;

	private long start_area, end_area;

	private int money;

	/**
	 * Starts at 1 rather than 0 in every new instance, as does tour_guide_type.
	 */
	private int need_guide = 1;

	private int tour_guide_type = 1;

	private int status;

	private int work_year;

	private int sex;

	/**
	 * Null until setGuide_status is called; the getter returns the stored list itself.
	 */
	List<GuideStatus> guide_status;
	
	public TourGuideBase() {

	}

	/**
	 * Sets only the time range; every other field keeps its default.
	 */
	public TourGuideBase(long start_time, long end_time) {
		super();
		this.start_time = start_time;
		this.end_time = end_time;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public long getTgid() {
		return tgid;
	}

	public void setTgid(long tgid) {
		this.tgid = tgid;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public int getNeed_guide() {
		return need_guide;
	}

	public void setNeed_guide(int need_guide) {
		this.need_guide = need_guide;
	}

	public int getTour_guide_type() {
		return tour_guide_type;
	}

	public void setTour_guide_type(int tour_guide_type) {
		this.tour_guide_type = tour_guide_type;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public long getEnd_area() {
		return end_area;
	}

	public void setEnd_area(long end_area) {
		this.end_area = end_area;
	}

	public long getStart_area() {
		return start_area;
	}

	public void setStart_area(long start_area) {
		this.start_area = start_area;
	}

	public int getWork_year() {
		return work_year;
	}

	public void setWork_year(int work_year) {
		this.work_year = work_year;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public List<GuideStatus> getGuide_status() {
		return guide_status;
	}

	public void setGuide_status(List<GuideStatus> guide_status) {
		this.guide_status = guide_status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTigsid(long tigsid) {
		this.tigsid = tigsid;
	}

	public long getTigsid() {
		return tigsid;
	}
}
