/*
 * Holds the data for a car authorization as plain getters and setters: auth, empowerUser,
 * verifyCode and a list of carSn values, which stays null until addCarSn or setCarSn gives it one.
 */
package com.weltatra.carinfo.main.controlcenter.carauthorize.addauthority.model;

import java.util.ArrayList;
import java.util.List;

public class CarAuthorityInfo {
	private String auth;
	private String empowerUser;
	private String verifyCode;
	private List<String>  carSn;
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public void setEmpowerUser(String empowerUser) {
		this.empowerUser = empowerUser;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	/**
	 * Creates the list on first use. setCarSn stores the caller's list itself, so later addCarSn
	 * calls also add to that caller's list.
	 */
	public void addCarSn(String aCarSn) {
		if(null == carSn){
			carSn = new ArrayList<String>();
		}
		carSn.add(aCarSn);
	}
	public void setCarSn(List<String> carSn) {
		this.carSn = carSn;
	}
	
	public String getAuth() {
		return auth;
	}
	public String getEmpowerUser() {
		return empowerUser;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public List<String> getCarSn() {
		return carSn;
	}

	
	
}
