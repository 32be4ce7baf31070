/*
 * Holds the login form values as a plain bean with setters and getters and no checks. Every field
 * except deviceType is null until set, and deviceType starts at 1.
 */
package com.weltatra.carinfo.logon.model;

/**
 * @description 登陆信息
 */
public class LogonInfo {

	private String userPhone;
	private String userPassword;
	private String verifyCode;
	/**
	 * This default of 1 is kept when the caller never calls setDeviceType.
	 */
	private int deviceType = 1;
	private String deviceUDID;
	private String regID;

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setDeviceUDID(String deviceUDID) {
		this.deviceUDID = deviceUDID;
	}

	public void setRegID(String regID) {
		this.regID = regID;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public String getDeviceUDID() {
		return deviceUDID;
	}

	public String getRegID() {
		return regID;
	}

	
}
