/*
 * Payload asking for one car's travel records on a single date, sent as a raw string without
 * format checks.
 */
package com.weltatra.carinfo.main.model;

public class TravelRecordInfo {
	private String auth;//(String)用户授权id
	private String carSn;//(String)车辆id
	private String date;//  (String)日期
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public void setCarSn(String carSn) {
		this.carSn = carSn;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getAuth() {
		return auth;
	}
	public String getCarSn() {
		return carSn;
	}
	public String getDate() {
		return date;
	}
	
	
}
