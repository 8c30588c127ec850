/*
 * Holds six per-status order counts for one guide as plain int fields, each with a getter and
 * setter and no other logic. Every count starts at zero until its setter is called, and
 * Serializable lets a whole instance be passed between components.
 */
package com.example.travelguide.model;

import java.io.Serializable;

/**
 * 导游的各种订单类型条数
 *
 */
public class GuideTypeNum implements Serializable{
	/**
	 * No setter checks its argument, so negative or inconsistent counts are stored exactly as
	 * given.
	 */
	private int full_count;//满团条数
	private int not_full_count;//未满团条数
	private int wancheng_count;//完成条数
	private int jinxing_count;//进行中条数
	private int shenqing_count;//申请中
	private int tongyi_count;//沟通中
	
	
	public int getFull_count() {
		return full_count;
	}
	public void setFull_count(int full_count) {
		this.full_count = full_count;
	}
	public int getNot_full_count() {
		return not_full_count;
	}
	public void setNot_full_count(int not_full_count) {
		this.not_full_count = not_full_count;
	}
	public int getWancheng_count() {
		return wancheng_count;
	}
	public void setWancheng_count(int wancheng_count) {
		this.wancheng_count = wancheng_count;
	}
	public int getJinxing_count() {
		return jinxing_count;
	}
	public void setJinxing_count(int jinxing_count) {
		this.jinxing_count = jinxing_count;
	}
	public int getShenqing_count() {
		return shenqing_count;
	}
	public void setShenqing_count(int shenqing_count) {
		this.shenqing_count = shenqing_count;
	}
	public int getTongyi_count() {
		return tongyi_count;
	}
	public void setTongyi_count(int tongyi_count) {
		this.tongyi_count = tongyi_count;
	}
	
	
}
