package com.weltatra.carinfo.main.controlcenter.model;

import com.weltatra.carinfo.model.ServerMessage;

/**
 * Reply of getUserInfo. Gson fills the fields from the JSON keys of the same names.
 */
public class UserInfo extends ServerMessage {

	private String userName;
	private String sex;
	private String mailAddr;
	private String region;
	private String idCard;
	private String signatureLine;

	public String getUserName() {
		return userName;
	}

	/**
	 * 性别的显示文字。注册时性别以文字（"男"/"女"）提交，服务器原样返回。
	 */
	public String getSexStr() {
		return sex;
	}

	public String getMailAddr() {
		return mailAddr;
	}

	public String getRegion() {
		return region;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getSignatureLine() {
		return signatureLine;
	}

	public void setSignatureLine(String signatureLine) {
		this.signatureLine = signatureLine;
	}
}
