package com.weltatra.carinfo.main.controlcenter.model;

/**
 * Body for getUserInfo: only the auth token, under the JSON key "auth".
 */
public class GetUserInfoRequestInfo {

	private String auth;

	public void setAuth(String auth) {
		this.auth = auth;
	}
}
