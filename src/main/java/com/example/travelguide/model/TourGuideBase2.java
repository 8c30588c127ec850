/*
 * Serializable bean for one tour-companion service record. It holds the tour and guide ids, a
 * start and end time and area, the number of guides needed, a type, money, a per-guide status list
 * and the linked tour. The six int constants name request states, from applying through cancelled.
 * Nothing in this class compares against them, so callers decide which field holds them. Accessors
 * pass values straight through with no checks. Serializing the record only works if the runtime
 * List, its GuideStatus elements and the TourDataBase are serializable too.
 */
package com.example.travelguide.model;

import java.io.Serializable;
import java.util.List;

public class TourGuideBase2 implements Serializable {
	
	public static final int Applying = 1;	//申请中（待导游确认）
	public static final int Sending = 2;	//派单中
	public static final int Confirm = 3;	//导游确认
	public static final int Guide_Cancel = 4;	//导游取消
	public static final int Agent_Cancel = 5;	//旅行社取消
	public static final int IsCancel = 6;	//已取消
	
	private long tigsid;	//旅游伴服务id
	private long tid;	//旅游id
	private long tgid;	//导游id
	private long start_time;	//	开始时间
	private long end_time;	//	结束时间
	/**
	 * Starts at 1, so a record built by either constructor asks for one guide until setNeed_guide
	 * changes it.
	 */
	private int need_guide = 1;	//	需要导游人数
	private int tour_guide_type = 1;	//		旅游伴类型
	private int money;
	private long end_area;	//	地区id
	private long start_area;	//	地区id
	/**
	 * Package-private rather than private, so classes in this package can reach the list without
	 * the getter.
	 */
	List<GuideStatus> guide_status;	//	tigs状态
	
	private TourDataBase tour;
	
	private int status;	//本地使用的状态

	
	public TourDataBase getTour() {
		return tour;
	}
	public void setTour(TourDataBase tour) {
		this.tour = tour;
	}
	/**
	 * Sets only the time window; ids, areas and money stay 0, guide_status and tour stay null.
	 */
	public TourGuideBase2(long start_time, long end_time) {
		this.start_time = start_time;
		this.end_time = end_time;
	}
	public TourGuideBase2() {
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
	public List<GuideStatus> getGuide_status() {
		return guide_status;
	}
	/**
	 * Stores the caller's list reference, so later changes to that list show through
	 * getGuide_status.
	 */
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
