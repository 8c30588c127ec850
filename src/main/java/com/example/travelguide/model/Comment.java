/*
 * Holds one comment as a Serializable bean, with a getter and setter for each field; the
 * one-argument constructor sets just the id of the commented share or job.
 */
package com.example.travelguide.model;

import java.io.Serializable;

/**
 * A comment on a share (comment_type 1) or the evaluation of a job (comment_type 2).
 */
public class Comment implements Serializable {
	private long gid;// comment id
	private long id;// the commented share or job
	private long rid;// author
	private String name;
	private String head;
	private int role_flag;
	private String comment;
	private int star;// 0-100
	private long be_comment_id;// the user commented on
	private int comment_type;

	/**
	 * The no-argument form leaves every field at its default.
	 */
	public Comment() {
	}

	/**
	 * Every other field keeps its default: 0 for numbers and null for the texts.
	 */
	public Comment(long id) {
		this.id = id;
	}

	public long getGid() {
		return gid;
	}
	public void setGid(long gid) {
		this.gid = gid;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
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
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public long getBe_comment_id() {
		return be_comment_id;
	}
	public void setBe_comment_id(long be_comment_id) {
		this.be_comment_id = be_comment_id;
	}
	public int getComment_type() {
		return comment_type;
	}
	public void setComment_type(int comment_type) {
		this.comment_type = comment_type;
	}
}
