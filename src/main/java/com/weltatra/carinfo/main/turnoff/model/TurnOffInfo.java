/*
 * Plain holder for an auth string and a car serial, written and read through matching accessors.
 */
package com.weltatra.carinfo.main.turnoff.model;

public class TurnOffInfo {
	private String auth;
	private String carSn;

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setCarSn(String carSn) {
		this.carSn = carSn;
	}

	public String getAuth() {
		return auth;
	}

	public String getCarSn() {
		return carSn;
	}
}
