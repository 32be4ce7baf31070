/*
 * Holds the phone number, verification code and new password for a forgotten-password reset, with
 * a plain setter and getter for each field, so ResetPasswordRequest can send it as JSON.
 */
package com.weltatra.carinfo.logon.register.model;

public class ResetPasswordInfo {

	private String userPhone;
	private String verifyCode;
	private String newPassword;
	
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getUserPhone() {
		return this.userPhone;
	}
	
	public String getVerifyCode() {
		return this.verifyCode;
	}
	
	public String getNewPassword() {
		return this.newPassword;
	}
}
