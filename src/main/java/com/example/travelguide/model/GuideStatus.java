/*
 * Serializable holder for one guide's status on a tourist's travel note. It carries ids, a
 * timestamp, int status codes, the guide's Guider details and a list of Comment objects, with
 * plain getters and setters. Guider and Comment must be Serializable too for an instance to
 * serialize. No serialVersionUID is declared, so Java derives one from the class shape, and
 * changing the fields breaks reading older serialized copies.
 */
package com.example.travelguide.model;

import java.io.Serializable;
import java.util.List;

/*
 * guide status info
 */
public class GuideStatus implements Serializable{
	private long rid;//游客游记信息ID
	private long create_time; //更新时间
	private int status;//匹配信息处理状态
	private long tgsid;//发布游记ID
	private long tgid;//导游ID
	private Guider account_info; //导游信息
	private int real_status;//是否通过认证信息
	private int match;//匹配到游记游记项目回复状态 0：未回复1：回复
	private int notice_type;//未读消息的类型，1-游客，2-导游
	private long tid;
	
	
	/**
	 * The setter stores the caller's list reference and the getter returns that same list, so
	 * changes made on either side are shared.
	 */
	private List<Comment> comment_info;
	
	public List<Comment> getComment_info() {
		return comment_info;
	}

	public void setComment_info(List<Comment> comment_info) {
		this.comment_info = comment_info;
	}

	public Guider getAccount_info() {
		return account_info;
	}

	public void setAccount_info(Guider account_info) {
		this.account_info = account_info;
	}

	public int getMatch() {
		return match;
	}

	public void setMatch(int match) {
		this.match = match;
	}

	public int getReal_status() {
		return real_status;
	}

	public void setReal_status(int real_status) {
		this.real_status = real_status;
	}

	public long getTgsid() {
		return tgsid;
	}

	public void setTgsid(long tgsid) {
		this.tgsid = tgsid;
	}
	
	
	
	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public long getTgid() {
		return tgid;
	}

	public void setTgid(long tgid) {
		this.tgid = tgid;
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
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public int getNotice_type() {
		return notice_type;
	}

	public void setNotice_type(int notice_type) {
		this.notice_type = notice_type;
	}

	
	
}
