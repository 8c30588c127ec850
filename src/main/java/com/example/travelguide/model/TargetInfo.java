/*
 * Holds a user profile: rid and area ids, nickname, full area text, head picture id, review and
 * star counts, and a role flag. Fields are public and also reachable through getters and setters.
 */
package com.example.travelguide.model;

import com.example.travelguide.utils.UrlUtil;

import java.io.Serializable;

public class TargetInfo implements Serializable {
	public long rid, area;// 导队人的id

	public String name;// 昵称

	public String full_area;

	public String head;

	public int review;

	public int star;

	public int role_flag;// 用户标志位

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getReview() {
		return review;
	}

	public void setReview(int review) {
		this.review = review;
	}

	public String getHead() {
		return head;
	}

	/**
	 * Builds the picture link from the head id through UrlUtil.getPicFromId on each call; head
	 * itself stays unchanged.
	 */
	public String getImgUrl() {
		return UrlUtil.getPicFromId(head);
	}

	public void setHead(String head) {
		this.head = head;
	}

	public long getRid() {
		return rid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getFull_area() {
		return full_area;
	}

	public void setFull_area(String full_area) {
		this.full_area = full_area;
	}

	public long getArea() {
		return area;
	}

	public void setArea(long area) {
		this.area = area;
	}

	public int getRole_flag() {
		return role_flag;
	}

	public void setRole_flag(int role_flag) {
		this.role_flag = role_flag;
	}

}
