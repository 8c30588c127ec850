package com.example.travelguide.model;

import java.io.Serializable;

/**
 * A like of a share; self_in is the caller's own like id on it, 0 when not liked.
 */
public class Support implements Serializable {
	/**
	 * Matches TravelShare.content_id of the share it belongs to.
	 */
	private long id;// content_id of the share
	private long rid;
	private String name;
	private int support_count;
	/**
	 * An id, not a count: test it against 0 to tell whether the caller liked the share.
	 */
	private int self_in;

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
	public int getSupport_count() {
		return support_count;
	}
	public void setSupport_count(int support_count) {
		this.support_count = support_count;
	}
	public int getSelf_in() {
		return self_in;
	}
	public void setSelf_in(int self_in) {
		this.self_in = self_in;
	}
}
