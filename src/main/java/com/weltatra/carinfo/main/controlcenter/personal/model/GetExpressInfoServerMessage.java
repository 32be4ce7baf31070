package com.weltatra.carinfo.main.controlcenter.personal.model;

import com.weltatra.carinfo.model.ServerMessage;

/**
 * Reply of getExpressInfo. Gson fills the fields from the JSON keys of the same names.
 */
public class GetExpressInfoServerMessage extends ServerMessage {

	private String addressee;
	private String phoneNum;
	private String expRegion;
	private String detailAddress;
	private String postcode;
	private String remark;

	public String getAddressee() {
		return addressee;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getExpRegion() {
		return expRegion;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getRemark() {
		return remark;
	}
}
