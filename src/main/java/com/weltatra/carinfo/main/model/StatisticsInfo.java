/*
 * Payload asking for a car's statistics over a time range, identified by the auth value and the
 * car id.
 */
package com.weltatra.carinfo.main.model;

public class StatisticsInfo {
	private String auth;//(String)用户授权id
	private String carSn;//(String)车辆id
	/**
	 * Begin and end times are sent as given; this class does not check the format or that begin
	 * comes before end.
	 */
	private String beginTime;//(String)开始时间
	private String endTime;//(String)结束时间
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public void setCarSn(String carSn) {
		this.carSn = carSn;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getAuth() {
		return auth;
	}
	public String getCarSn() {
		return carSn;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	
}
