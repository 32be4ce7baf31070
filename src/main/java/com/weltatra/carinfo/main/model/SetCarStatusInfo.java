/*
 * Payload for a remote car command: the auth value, the car id, and a control code taken from the
 * CarStatusOp enum.
 */
package com.weltatra.carinfo.main.model;

public class SetCarStatusInfo {
	public enum CarStatusOp{
		eCloseWindow("C1"),
		eCloseDoor("C2"),
		eCloseLock("C3"),
		eCloseBackDoor("C4"),
		eFlashLight("D0"),
		eTriggerSpeaker("D1");
		
		/**
		 * This is the code string sent to the server; callers pass getStatusOp() into
		 * setControlType, not the enum name.
		 */
		String mValue;
		private CarStatusOp(final String value){
			mValue = value;
		}
		public String getStatusOp(){
			return mValue;
		}
	}
	
	private String auth;//                    (String)用户授权id
	private String carSn;//                   (String)车辆id
	/**
	 * This is a plain string, so nothing here limits it to the enum's codes.
	 */
	private String controlType;//             (String)控制指令，取值见 CarStatusOp

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setCarSn(String carSn) {
		this.carSn = carSn;
	}

	public void setControlType(String controlType) {
		this.controlType = controlType;
	}

	public String getAuth() {
		return auth;
	}

	public String getCarSn() {
		return carSn;
	}

	public String getControlType() {
		return controlType;
	}
	
}
