/*
 * Describes one column entry: a display name, an avatar given either as a drawable resource id or
 * as an image link, a list endpoint link, a show type, and flags for child pages and news.
 * Instances are built empty or with the five-argument constructor, then adjusted through setters.
 * It is Serializable so an entry can be passed whole between components.
 */
package com.example.travelguide.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TabCircleChildInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	protected String name;//栏目名称
	protected int Id;//栏目id，用于标记
	protected String rid;//栏目rid
	protected String showtype;//显示类型
	protected int resId;//头像图片资源文件id
	protected String imgurl;//头像图片链接
	protected String listUrl;//接口链接
	protected boolean hasMoreChild = false;//点击是否有子页面
	protected boolean hasNews = false;
	protected int recentNewsId;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public TabCircleChildInfo(){}

	public TabCircleChildInfo(String name, int defaultAvatar,
			String url, String showtype, boolean hasMoreChild) {
		this.name = name;
		this.resId = defaultAvatar;
		this.listUrl = url;
		this.showtype = showtype;
		this.hasMoreChild = hasMoreChild;
	}

	public TabCircleChildInfo(JSONObject jo) {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getName() {
		return this.name;
	}

	public int getResId() {
		return this.resId;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		// Null or empty input is ignored and the old value kept; otherwise surrounding spaces are
		// trimmed, e.g. " a.png " becomes "a.png", and a blank "  " becomes empty.
		if(imgurl!=null && !imgurl.equals(""))
			this.imgurl = imgurl.trim(); 
	}

	public String getListUrl() {
		return listUrl;
	}

	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}

	public boolean isHasMoreChild() {
		return hasMoreChild;
	}
	
	public String getShowtype() {
		return this.showtype;
	}
	
	public void setShowtype(String showtype) {
	 	this.showtype=showtype;
	}
	
	public void setHasMoreChild(boolean hasMoreChild) {
		this.hasMoreChild = hasMoreChild;
	}

	public boolean isHasNews() {
		return hasNews;
	}

	public void setHasNews(boolean hasNews) {
		this.hasNews = hasNews;
	}

	public int getRecentNewsId() {
		return recentNewsId;
	}

	public void setRecentNewsId(int recentNewsId) {
		this.recentNewsId = recentNewsId;
	}
	
}
