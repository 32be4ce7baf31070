/*
 * Server reply for the car-status request: the shared ServerMessage plus one nested
 * CarStatusEntity with the state of each window, door, lock, trunk, hood and sunroof.
 * TurnOffRequest builds it from the reply JSON with Gson. No field has a name annotation, so the
 * Java field names here are also the JSON keys that fill them.
 */
package com.weltatra.carinfo.main.turnoff.model;

import com.weltatra.carinfo.model.ServerMessage;

public class TurnOffServerMessage extends ServerMessage {
	/** 车辆状态 */
	private CarStatusEntity carStatus;

	public void setCarStatus(CarStatusEntity carStatus) {
		this.carStatus = carStatus;
	}

	public CarStatusEntity getCarStatus() {
		return carStatus;
	}

	/**
	 * Each part of the car is kept as the raw String the server sent, and nothing here checks or
	 * converts it, so callers must compare that text themselves. Renaming a field such as
	 * lf_window means Gson no longer fills it from the reply, and it stays null.
	 */
	public static class CarStatusEntity {

		/** 车窗 */
		/** 主驾窗 */
		private String lf_window;
		/** 副驾窗 */
		private String rf_window;
		/** 主驾后窗 */
		private String lb_window;
		/** 副驾后窗 */
		private String rb_window;

		/** 车门 */
		/** 主驾门 */
		private String lf_door;
		/** 副驾门 */
		private String rf_door;
		/** 主驾后门 */
		private String lb_door;
		/** 副驾后门 */
		private String rb_door;

		/** 车辆是否锁车 */
		private String car_lock;

		/** 后备箱 */
		private String trunk;

		/** 车辆引擎盖 */
		private String hood;

		/** 车辆天窗 */
		private String sky_window;

		/**
		 * Any part missing from the reply JSON keeps its default, so its getter returns null.
		 */
		public String getSky_window() {
			return sky_window;
		}

		public void setSky_window(String sky_window) {
			this.sky_window = sky_window;
		}

		public String getHood() {
			return hood;
		}

		public void setHood(String hood) {
			this.hood = hood;
		}

		/**
		 * Gson writes the fields directly by reflection and does not call these setters. They only
		 * matter to code that builds an entity by hand.
		 */
		public void setLf_window(String lf_window) {
			this.lf_window = lf_window;
		}

		public void setLb_window(String lb_window) {
			this.lb_window = lb_window;
		}

		public void setRf_window(String rf_window) {
			this.rf_window = rf_window;
		}

		public void setRb_window(String rb_window) {
			this.rb_window = rb_window;
		}

		public void setLf_door(String lf_door) {
			this.lf_door = lf_door;
		}

		public void setLb_door(String lb_door) {
			this.lb_door = lb_door;
		}

		public void setRf_door(String rf_door) {
			this.rf_door = rf_door;
		}

		public void setRb_door(String rb_door) {
			this.rb_door = rb_door;
		}

		public void setCar_lock(String car_lock) {
			this.car_lock = car_lock;
		}

		public void setTrunk(String trunk) {
			this.trunk = trunk;
		}

		public String getLf_window() {
			return lf_window;
		}

		public String getLb_window() {
			return lb_window;
		}

		public String getRf_window() {
			return rf_window;
		}

		public String getRb_window() {
			return rb_window;
		}

		public String getLf_door() {
			return lf_door;
		}

		public String getLb_door() {
			return lb_door;
		}

		public String getRf_door() {
			return rf_door;
		}

		public String getRb_door() {
			return rb_door;
		}

		public String getCar_lock() {
			return car_lock;
		}

		public String getTrunk() {
			return trunk;
		}
	}
}
