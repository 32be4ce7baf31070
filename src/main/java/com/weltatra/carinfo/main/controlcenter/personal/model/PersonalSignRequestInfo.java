package com.weltatra.carinfo.main.controlcenter.personal.model;

/**
 * Body for setSignatureLine. Gson uses auth, userName and signatureLine as the JSON keys; a field
 * left unset is left out.
 */
public class PersonalSignRequestInfo {

	private String auth;
	private String userName;
	private String signatureLine;

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSignatureLine(String signatureLine) {
		this.signatureLine = signatureLine;
	}
}
