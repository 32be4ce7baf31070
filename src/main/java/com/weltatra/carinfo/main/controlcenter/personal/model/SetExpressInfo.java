/*
 * Write-only body for saving the delivery address, filled through setters before it is serialized.
 * There are no getters, so serialization is the only reader, and any setter that is not called
 * leaves its field null.
 */
package com.weltatra.carinfo.main.controlcenter.personal.model;

/**
 * Body for setExpressInfo. The field names are the JSON keys.
 */
public class SetExpressInfo {

	private String auth;
	private String addressee;
	private String phoneNum;
	private String expRegion;
	private String detailAddress;
	private String postcode;
	private String remark;

	public void setAuth(String auth) {
		this.auth = auth;
	}

	/**
	 * 收件人
	 */
	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}

	/**
	 * 收件人联系方式
	 */
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * 收件人所在地区省市
	 */
	public void setExpRegion(String expRegion) {
		this.expRegion = expRegion;
	}

	/**
	 * 收件人详细地址
	 */
	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
