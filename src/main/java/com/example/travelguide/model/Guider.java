/*
 * Extends User with six integer service prices for a guide: three for domestic trips and three for
 * international trips. The getters and setters read and write these fields directly and do nothing
 * else.
 */
package com.example.travelguide.model;

public class Guider extends User{
	
	/**
	 * Each domestic price has an international counterpart with the same zc, qp or dj infix. A new
	 * service kind therefore needs a field and accessor pair in both groups. The code fixes no
	 * unit or currency for these whole-number prices.
	 */
	private int internal_zc_price;   // 国内陪住一天的价格
	private int internal_qp_price;    // 国内陪玩的价格
	private int internal_dj_price;    // 国内独家的价格
	
	private int international_zc_price;   // 国际陪住一天的价格
	private int international_qp_price;    // 国际陪玩的价格
	private int international_dj_price;    // 国际独家的价格
	
	
	
	
	public int getInternal_zc_price() {
		return internal_zc_price;
	}
	public void setInternal_zc_price(int internal_zc_price) {
		this.internal_zc_price = internal_zc_price;
	}
	public int getInternal_qp_price() {
		return internal_qp_price;
	}
	public void setInternal_qp_price(int internal_qp_price) {
		this.internal_qp_price = internal_qp_price;
	}
	public int getInternal_dj_price() {
		return internal_dj_price;
	}
	public void setInternal_dj_price(int internal_dj_price) {
		this.internal_dj_price = internal_dj_price;
	}
	public int getInternational_zc_price() {
		return international_zc_price;
	}
	public void setInternational_zc_price(int international_zc_price) {
		this.international_zc_price = international_zc_price;
	}
	public int getInternational_qp_price() {
		return international_qp_price;
	}
	public void setInternational_qp_price(int international_qp_price) {
		this.international_qp_price = international_qp_price;
	}
	public int getInternational_dj_price() {
		return international_dj_price;
	}
	public void setInternational_dj_price(int international_dj_price) {
		this.international_dj_price = international_dj_price;
	}
	
	

}
