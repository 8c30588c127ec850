/*
 * Serializable record of one follow entry. It holds the entry id, the followed guide's Guider
 * details and an int type code, with plain getters and setters. Guider must itself be Serializable
 * for an Attention to serialize.
 */
package com.example.travelguide.model;

import java.io.Serializable;

/**
 * 关注，可以是导游，也可以是游记
 */
public class Attention implements Serializable{

	private long attention_rid;// 关注ID
	private Guider target_info;// 关注的导游信息
	private int atttention_type;//关注类型

	public long getAttention_rid() {
		return attention_rid;
	}

	public void setAttention_rid(long attention_rid) {
		this.attention_rid = attention_rid;
	}

	public Guider getTarget_info() {
		return target_info;
	}

	public void setTarget_info(Guider target_info) {
		this.target_info = target_info;
	}

	public int getAtttention_type() {
		return atttention_type;
	}

	public void setAtttention_type(int atttention_type) {
		this.atttention_type = atttention_type;
	}

}
