/*
 * Holds the details a user enters to register (phone, password, verification code, name, city, ID
 * card, sex and mail address) as plain strings with one setter and one getter each.
 * RegisterRequest serializes the whole object to JSON through Gson. No value is checked or
 * defaulted here, so any field left unset stays null.
 */
package com.weltatra.carinfo.logon.register.model;

public class RegisterInfo {

	/**
	 * Gson builds the JSON from these fields, so renaming or removing one can change what the
	 * request sends.
	 */
	private String userPhone;
	private String userPassword;
	private String verifyCode;
	private String trueName;
	private String city;
	private String idCard;
	private String sex;
	private String mailAddr;
	
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public void setMailAddr(String mailAddr) {
		this.mailAddr = mailAddr;
	}
	
	public String getUserPhone() {
		return this.userPhone;
	}
	
	public String getUserPassword() {
		return this.userPassword;
	}
	
	public String getVerifyCode() {
		return this.verifyCode;
	}
	
	public String getTrueName() {
		return this.trueName;
	}
	
	public String getCity() {
		return this.city;
	}
	
	public String getIdCard() {
		return this.idCard;
	}
	
	public String getSex() {
		return this.sex;
	}
	
	public String getMailAddr() {
		return this.mailAddr;
	}
}
