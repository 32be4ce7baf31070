/*
 * Minimal payload that carries only the auth value; the field is protected, so subclasses can read
 * it directly.
 */
package com.weltatra.carinfo.main.model;

public class CarBaseInfo {
	protected String auth;

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getAuth() {
		return auth;
	}
	
}
