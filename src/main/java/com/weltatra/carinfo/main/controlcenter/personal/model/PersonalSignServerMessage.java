/*
 * The reply type for PersonalSignRequest adds a signatureLine field to ServerMessage, which
 * mGson.fromJson fills from the reply.
 */
package com.weltatra.carinfo.main.controlcenter.personal.model;

import com.weltatra.carinfo.model.ServerMessage;

public class PersonalSignServerMessage extends ServerMessage {
	
	private String signatureLine;

	public void setSignatureLine(String signatureLine) {
		this.signatureLine = signatureLine;
	}
	
	public String getSignatureLine() {
		return this.signatureLine;
	}


}
