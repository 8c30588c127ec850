/*
 * Holds one notice: its nid, type and status codes, text content, create_time, the rid and
 * target_rid ids, and links to the related tour, tour guide and target Guider. Most fields are
 * public and also have getters and setters, so callers may use either; tgid and target_info are
 * private and go only through accessors. Because the class is Serializable, any non-null nested
 * TourDataBase, TourGuide or Guider must itself be Serializable when a notice is serialized.
 */
package com.example.travelguide.model;

import java.io.Serializable;

/**
 * Notification record.
 */
public class NoticeInfo implements Serializable {
	public long rid;// 导队人的id
	private long tgid;

	public int nid;// 消息id

	private Guider target_info;

	public long target_rid;// 领队的rid
	public TourDataBase tour; // 行程

	public long create_time; // 创建时间

	public int notice_type; // 消息的类型

	public String content;

	public int notice_status;

	public TourGuide tour_guide;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getNotice_status() {
		return notice_status;
	}

	public void setNotice_status(int notice_status) {
		this.notice_status = notice_status;
	}

	public TourGuide getTour_guide() {
		return tour_guide;
	}

	public void setTour_guide(TourGuide tour_guide) {
		this.tour_guide = tour_guide;
	}

	public TourDataBase getTour() {
		return tour;
	}

	public void setTour(TourDataBase tour) {
		this.tour = tour;
	}

	public long getTgid() {
		return tgid;
	}

	public void setTgid(long tgid) {
		this.tgid = tgid;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public long getTarget_rid() {
		return target_rid;
	}

	public void setTarget_rid(long target_rid) {
		this.target_rid = target_rid;
	}

	public long getRid() {
		return rid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getNotice_type() {
		return notice_type;
	}

	public void setNotice_type(int notice_type) {
		this.notice_type = notice_type;
	}

	public Guider getTarget_info() {
		return target_info;
	}

	public void setTarget_info(Guider target_info) {
		this.target_info = target_info;
	}

}
