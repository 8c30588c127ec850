/*
 * Plain serializable bean for one tour plus the creator's profile fields, each read and written
 * through a matching getter and setter. Its only logic is getPhotos, which turns the JSON text in
 * photo into a list of picture names.
 */
package com.example.travelguide.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tour with the fields of its creator (the travel agency or leader).
 */
public class TourDataBase implements Serializable {
	private long tid;
	private String tour_name;
	private int tour_type;// 1 province, 2 domestic, 3 abroad
	private long start_time;// seconds
	private long end_time;// seconds
	private String desc;
	private long phone;
	private String photo;// JSON array of picture names
	private long create_id;
	private String name;
	private String head;
	private int star;
	private int review;
	private long tour_count;
	private int role_flag;
	private String full_area;

	public long getTid() {
		return tid;
	}
	public void setTid(long tid) {
		this.tid = tid;
	}
	public String getTour_name() {
		return tour_name;
	}
	public void setTour_name(String tour_name) {
		this.tour_name = tour_name;
	}
	public int getTour_type() {
		return tour_type;
	}
	public void setTour_type(int tour_type) {
		this.tour_type = tour_type;
	}
	/**
	 * Both times are in seconds, so multiply by 1000 before handing them to Date or Calendar,
	 * which count milliseconds.
	 */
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
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public long getPhone() {
		return phone;
	}
	public void setPhone(long phone) {
		this.phone = phone;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public long getCreate_id() {
		return create_id;
	}
	public void setCreate_id(long create_id) {
		this.create_id = create_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public int getReview() {
		return review;
	}
	public void setReview(int review) {
		this.review = review;
	}
	public long getTour_count() {
		return tour_count;
	}
	public void setTour_count(long tour_count) {
		this.tour_count = tour_count;
	}
	public int getRole_flag() {
		return role_flag;
	}
	public void setRole_flag(int role_flag) {
		this.role_flag = role_flag;
	}
	public String getFull_area() {
		return full_area;
	}
	public void setFull_area(String full_area) {
		this.full_area = full_area;
	}

	/**
	 * The picture names held in photo.
	 */
	public List<String> getPhotos() {
		// A new list is built on every call, so a caller may add to or remove from it without
		// touching the photo string.
		List<String> photos = new ArrayList<String>();
		// A null or empty photo skips the parser and yields an empty list, so callers never get
		// null back for those two cases.
		if (photo != null && photo.length() > 0) {
			// fastjson reads the array as strings; for example ["a.jpg","b.jpg"] gives a list of
			// two names in that order, while text that is not valid JSON makes parseArray throw.
			photos.addAll(JSON.parseArray(photo, String.class));
		}
		return photos;
	}
}
