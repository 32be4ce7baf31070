package com.weltatra.carinfo.main.controlcenter.model;

/**
 * Body for issueFeedback. Gson uses auth and content as the JSON keys.
 */
public class FeedBackInfo {

	private String auth;
	private String content;

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
