package com.weltatra.carinfo.main.controlcenter.personal.model;

/**
 * Body for getExpressInfo: only the auth token, under the JSON key "auth".
 */
public class GetExpressInfo {

	private String auth;

	public void setAuth(String auth) {
		this.auth = auth;
	}
}
