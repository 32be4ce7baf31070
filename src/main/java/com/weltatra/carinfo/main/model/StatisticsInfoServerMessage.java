/*
 * Parsed by Gson from a statistics reply: one oil-price string plus a list of entries. Each entry
 * holds a date, a mileage, the oil used and the driving time as strings, with an int driver score.
 */
package com.weltatra.carinfo.main.model;

import com.weltatra.carinfo.model.ServerMessage;

import java.util.List;

public class StatisticsInfoServerMessage extends ServerMessage {
	
   private String  oilPrice;
   /**
    * Stays null if the reply has no data key, so callers check it before iterating.
    */
   private List<DataEntity>  data;
   
   
   
	public void setOilPrice(String oilPrice) {
		this.oilPrice = oilPrice;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public String getOilPrice() {
		return oilPrice;
	}

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity{
		private String date;
		private String mileage;
		private String useOil;
		private String drivingTime;
		/**
		 * This is an int, so Gson leaves it at 0 when an entry omits the score.
		 */
		private int   driverScore;
		
		
		public void setDate(String date) {
			this.date = date;
		}
		public void setMileage(String mileage) {
			this.mileage = mileage;
		}
		public void setUseOil(String useOil) {
			this.useOil = useOil;
		}
		public void setDrivingTime(String drivingTime) {
			this.drivingTime = drivingTime;
		}
		public void setDriverScore(int driverScore) {
			this.driverScore = driverScore;
		}
		public String getDate() {
			return date;
		}
		public String getMileage() {
			return mileage;
		}
		public String getUseOil() {
			return useOil;
		}
		public String getDrivingTime() {
			return drivingTime;
		}
		public int getDriverScore() {
			return driverScore;
		}
		
		
	}
}
