/*
 * Holds the string fields a car-binding form collects, each behind a plain getter and setter that
 * does no checking, so null and empty values pass through unchanged. Gson, which the request
 * classes in this package use to turn their payload object into JSON, writes field names as keys
 * by default. Renaming a field here can therefore change what the server receives.
 */
package com.weltatra.carinfo.main.model;

public class AddCarInfo {
	/**
	 * Every payload class in this package carries this same auth field next to the car id.
	 */
	private String auth;                 //(String)用户授权码id
	private String carSn;               //(String)车辆id
	private String licensePlate;        //(String)车牌
	private String carType;             //(String)车型
	private String carSeries;           //(String)车系
	private String verifyCode;          //(String)验证码
	private String sweptVolume;         //(String)排量
	/**
	 * The brand is stored exactly as given, like every other field in this class.
	 */
	private String carBrand;
	
	/**
	 * This and the date-like fields below stay raw strings; nothing here parses a format or checks
	 * a range, so any validation happens before the setters are called.
	 */
	private String lastMaintain;        //(String)上次保养
	private String tciTime;             //(String)商业险到期
	private String vciTime;             //(String)车主险到期
	private String insuranceCo;         //(String)保险公司
	private String warrantyPeriodTime;  //(String)下次保养
	public String getCarBrand() {
		return carBrand;
	}
	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public void setCarSn(String carSn) {
		this.carSn = carSn;
	}
	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public void setCarSeries(String carSeries) {
		this.carSeries = carSeries;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	public void setSweptVolume(String sweptVolume) {
		this.sweptVolume = sweptVolume;
	}
	public void setLastMaintain(String lastMaintain) {
		this.lastMaintain = lastMaintain;
	}
	public void setTciTime(String tciTime) {
		this.tciTime = tciTime;
	}
	public void setVciTime(String vciTime) {
		this.vciTime = vciTime;
	}
	public void setInsuranceCo(String insuranceCo) {
		this.insuranceCo = insuranceCo;
	}
	public void setWarrantyPeriodTime(String warrantyPeriodTime) {
		this.warrantyPeriodTime = warrantyPeriodTime;
	}
	public String getAuth() {
		return auth;
	}
	public String getCarSn() {
		return carSn;
	}
	public String getLicensePlate() {
		return licensePlate;
	}
	public String getCarType() {
		return carType;
	}
	public String getCarSeries() {
		return carSeries;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public String getSweptVolume() {
		return sweptVolume;
	}
	public String getLastMaintain() {
		return lastMaintain;
	}
	public String getTciTime() {
		return tciTime;
	}
	public String getVciTime() {
		return vciTime;
	}
	public String getInsuranceCo() {
		return insuranceCo;
	}
	public String getWarrantyPeriodTime() {
		return warrantyPeriodTime;
	}
	
}
