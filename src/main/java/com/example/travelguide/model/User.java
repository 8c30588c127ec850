/*
 * Serializable bean for one account, carrying login data (password hash, session id, last login
 * time and IP), profile data (sex, birthday, area, head picture, summary, phones) and the rating,
 * review state and tour count. Every field is only set and read through a matching getter and
 * setter, with no checks on the values.
 */
package com.example.travelguide.model;

import java.io.Serializable;

/**
 * An account as login returns it; guides and travel agencies extend it.
 */
public class User implements Serializable {
	private long rid;
	private String name;
	/**
	 * MD5.MD5Encrypt produces this 32-character lower-case hex form, so store and compare its
	 * output rather than the plain password.
	 */
	private String passward;// MD5 hex of the password
	private String phone;
	private String identity;
	private long last_login;
	private long create_time;
	private String last_ip;
	private String session_id;
	private String summary;
	/**
	 * Left at 0 when unset, which matches neither listed value.
	 */
	private int sex;// 1 male, 2 female
	private int money;// lowest daily price
	/**
	 * An int field starts at 0, so an account built without this value reads as pending.
	 */
	private int review;// 0 pending, 1 approved, 2 rejected
	private long area;// area id
	/**
	 * Seconds; multiply by 1000 before building a Date, which counts milliseconds.
	 */
	private long birthday;// seconds
	private String head;
	private String full_area;
	private long fixed_phone;
	private int role_flag;// 1 guide, 2 team leader, 4 travel agency
	private int star;// 0-100
	private long tour_count;

	public long getRid() {
		return rid;
	}
	public void setRid(long rid) {
		this.rid = rid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPassward() {
		return passward;
	}
	public void setPassward(String passward) {
		this.passward = passward;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public long getLast_login() {
		return last_login;
	}
	public void setLast_login(long last_login) {
		this.last_login = last_login;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public String getLast_ip() {
		return last_ip;
	}
	public void setLast_ip(String last_ip) {
		this.last_ip = last_ip;
	}
	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getReview() {
		return review;
	}
	public void setReview(int review) {
		this.review = review;
	}
	public long getArea() {
		return area;
	}
	public void setArea(long area) {
		this.area = area;
	}
	public long getBirthday() {
		return birthday;
	}
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getFull_area() {
		return full_area;
	}
	public void setFull_area(String full_area) {
		this.full_area = full_area;
	}
	public long getFixed_phone() {
		return fixed_phone;
	}
	public void setFixed_phone(long fixed_phone) {
		this.fixed_phone = fixed_phone;
	}
	public int getRole_flag() {
		return role_flag;
	}
	public void setRole_flag(int role_flag) {
		this.role_flag = role_flag;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public long getTour_count() {
		return tour_count;
	}
	public void setTour_count(long tour_count) {
		this.tour_count = tour_count;
	}
}
