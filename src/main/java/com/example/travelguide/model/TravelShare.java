/*
 * Serializable bean for one share and the data shown with it: author profile fields, the text and
 * shop details, picture and sound names, the send time, the like summary in support and the list
 * of comments. It holds no logic; every field is read and written through a matching getter and
 * setter.
 */
package com.example.travelguide.model;

import java.io.Serializable;
import java.util.List;

/**
 * A share (route, sight, food or speciality shop) with its likes and comments.
 */
public class TravelShare implements Serializable {
	private long content_id;
	private int content_flag;// 1 route, 2 sight, 3 food, 4 speciality
	private long rid;// author
	private String name;
	private String head;
	private int role_flag;
	private String title;
	private String body;
	private String body_type;
	private String average_price;
	private String open_time;
	/**
	 * Phone is text here, unlike the numeric phone of TourDataBase, so it keeps leading zeros and
	 * separators as given.
	 */
	private String phone;
	/**
	 * The area id is kept as text here, while User.area holds an area id as a long.
	 */
	private String position;// area id
	private String full_position;
	/**
	 * No parser is defined in this class; TourDataBase.getPhotos shows one way to decode the same
	 * JSON form.
	 */
	private String photo;// JSON array of picture names
	private String sound;
	private long deliver_time;// seconds
	/**
	 * Support.id carries this share's content_id, and self_in there tells whether the caller
	 * already liked it.
	 */
	private Support support;
	/**
	 * Java serialization of a share succeeds only if the Comment objects in this list are
	 * serializable too.
	 */
	private List<Comment> comment;

	public long getContent_id() {
		return content_id;
	}
	public void setContent_id(long content_id) {
		this.content_id = content_id;
	}
	public int getContent_flag() {
		return content_flag;
	}
	public void setContent_flag(int content_flag) {
		this.content_flag = content_flag;
	}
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
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public int getRole_flag() {
		return role_flag;
	}
	public void setRole_flag(int role_flag) {
		this.role_flag = role_flag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getBody_type() {
		return body_type;
	}
	public void setBody_type(String body_type) {
		this.body_type = body_type;
	}
	public String getAverage_price() {
		return average_price;
	}
	public void setAverage_price(String average_price) {
		this.average_price = average_price;
	}
	public String getOpen_time() {
		return open_time;
	}
	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getFull_position() {
		return full_position;
	}
	public void setFull_position(String full_position) {
		this.full_position = full_position;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public long getDeliver_time() {
		return deliver_time;
	}
	public void setDeliver_time(long deliver_time) {
		this.deliver_time = deliver_time;
	}
	public Support getSupport() {
		return support;
	}
	public void setSupport(Support support) {
		this.support = support;
	}
	public List<Comment> getComment() {
		return comment;
	}
	public void setComment(List<Comment> comment) {
		this.comment = comment;
	}
}
