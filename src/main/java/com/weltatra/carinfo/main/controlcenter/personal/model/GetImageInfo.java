package com.weltatra.carinfo.main.controlcenter.personal.model;

/**
 * Body for getUserAvatar: only the auth token, under the JSON key "auth".
 */
public class GetImageInfo {

	private String auth;

	public void setAuth(String auth) {
		this.auth = auth;
	}
}
