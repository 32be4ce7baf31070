/*
 * Login reply: the common server message fields plus the returned auth string.
 */
package com.weltatra.carinfo.logon.model;

import com.weltatra.carinfo.model.ServerMessage;

public class LogonServerMessage extends ServerMessage {
	protected String auth;

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getAuth() {
		return auth;
	}
	
}
