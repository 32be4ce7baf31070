/*
 * Parsed by Gson from the car-base-info reply: a bind flag plus two lists, one of cars bound to
 * the user and one of cars shared with them. The entry classes mirror each other field for field,
 * except that only bound cars carry the phone list. getCarList merges both lists into
 * CarListEntity wrappers for a single view, and isInBindCarList searches both lists for one car
 * id. Because the merged list is cached, it reflects the lists as they were the first time it was
 * requested.
 */
package com.weltatra.carinfo.main.model;

import android.text.TextUtils;

import com.weltatra.carinfo.model.ServerMessage;

import java.util.ArrayList;
import java.util.List;

public class CarBaseInfoServerMessage extends ServerMessage {
	private int isBindCar;                                                  //(int)是否绑车，0，未绑车，1，已绑车
	private List<CarBaseInfoServerMessage.BindCarListEntity> bindCarList;   //绑车列表
	private List<CarBaseInfoServerMessage.EmpowerCarListEntity> empowerCarList; //授权车列表
	
	/**
	 * Null until getCarList first runs; Gson leaves it null because the reply has no key with this
	 * name.
	 */
	private List<CarListEntity> mCarList = null;
	
	/**
	 * Looks in the bound list and then in the authorised list, so despite the name it returns true
	 * for a car from either list. A null carSN never matches, because equals(null) is false.
	 */
	public boolean isInBindCarList(final String carSN){
		if(bindCarList != null) {
			for( BindCarListEntity item : bindCarList) {
				// Entries with no carSn are skipped, so a missing id in the reply does not throw.
				if(item.getCarSn()!=null&&item.getCarSn().equals(carSN)) {
					return true;
				}
			}
		}
		if(empowerCarList != null) {
			for( EmpowerCarListEntity item : empowerCarList) {
				if(item.getCarSn()!=null&&item.getCarSn().equals(carSN)) {
					return true;
				}
			}
		}
		// Also reached when both lists are null or empty, for example when the reply lists no
		// cars.
		return false;
	}
	
	/**
	 * Builds the merged list only on the first call and returns the same list object after that.
	 * Later calls to setBindCarList or setEmpowerCarList do not change it, and edits a caller
	 * makes to the returned list persist.
	 */
	public List<CarListEntity> getCarList(){
		if(mCarList == null) {
			mCarList = new ArrayList<CarListEntity>();
			// The null test sits in the loop condition, so a reply without this list simply adds
			// nothing. With two bound cars and one authorised car, indexes 0 and 1 hold the bound
			// cars and index 2 holds the authorised one.
			for(int i = 0 ;bindCarList != null && i < bindCarList.size();i++) {
				CarListEntity item  = new CarListEntity();
				// Only bindCar is set, so a reader tells the two kinds apart by which field is
				// non-null.
				item.bindCar = bindCarList.get(i);
				mCarList.add(item);
			}
			for(int i = 0;empowerCarList != null && i < empowerCarList.size();i++) {
				CarListEntity item  = new CarListEntity();
				// Only empowerCar is set on these wrappers, and they always come after every bound
				// car.
				item.empowerCar = empowerCarList.get(i);
				mCarList.add(item);
			}
		}
		return mCarList;
	}

	public void setIsBindCar(int isBindCar) {
		this.isBindCar = isBindCar;
	}

	public void setBindCarList(List<CarBaseInfoServerMessage.BindCarListEntity> bindCarList) {
		this.bindCarList = bindCarList;
	}

	public void setEmpowerCarList(List<CarBaseInfoServerMessage.EmpowerCarListEntity> empowerCarList) {
		this.empowerCarList = empowerCarList;
	}

	public int getIsBindCar() {
		return isBindCar;
	}

	public List<CarBaseInfoServerMessage.BindCarListEntity> getBindCarList() {
		return bindCarList;
	}

	public List<CarBaseInfoServerMessage.EmpowerCarListEntity> getEmpowerCarList() {
		return empowerCarList;
	}

	/**
	 * One bound car as sent by the server. Mileage arrives as a string, while score and predicted
	 * range arrive as ints that default to 0 when missing.
	 */
	public static class BindCarListEntity {
		//绑车部分...
		private String carSn;           //(String)车辆id
		private String licensePlate;    //(String)车牌
		private String carType;         //(String)车型
		private String carSeries;       //(String)车系
		private String remainOil;       //(String)余油多少
		private String sweptVolume;     //(String)排量
		private String installTime;     //(String)配车时间
		private String lastMaintain;    //(String)上次保养
		private String tciTime;         //(String)商业险到期
		private String vciTime;         //(String)车主险到期
		private String insuranceCo;     //(String)保险公司
		private String warrantyPeriodTime; //(String)下次保养
		private String totalMileage;
		float totalMieageFloat = 0;    
		/**
		 * Only bound cars carry this list of phone strings; the authorised entry class has no such
		 * field.
		 */
		private List<String> empowerPhone;
		private int driveScore; //驾驶评分
        private int predictMileage;  //预计剩余里程
        
        public int getDriveScore() {
			return driveScore;
		}

		public void setDriveScore(int driveScore) {
			this.driveScore = driveScore;
		}

		public int getPredictMileage() {
			return predictMileage;
		}

		public void setPredictMileage(int predictMileage) {
			this.predictMileage = predictMileage;
		}

		public void setCarSn(String carSn) {
			this.carSn = carSn;
		}

		public void setLicensePlate(String licensePlate) {
			this.licensePlate = licensePlate;
		}

		public void setCarType(String carType) {
			this.carType = carType;
		}

		public void setCarSeries(String carSeries) {
			this.carSeries = carSeries;
		}

		public void setRemainOil(String remainOil) {
			this.remainOil = remainOil;
		}

		public void setSweptVolume(String sweptVolume) {
			this.sweptVolume = sweptVolume;
		}

		public void setInstallTime(String installTime) {
			this.installTime = installTime;
		}

		public void setLastMaintain(String lastMaintain) {
			this.lastMaintain = lastMaintain;
		}

		public void setTciTime(String tciTime) {
			this.tciTime = tciTime;
		}

		public void setVciTime(String vciTime) {
			this.vciTime = vciTime;
		}

		public void setInsuranceCo(String insuranceCo) {
			this.insuranceCo = insuranceCo;
		}

		public void setWarrantyPeriodTime(String warrantyPeriodTime) {
			this.warrantyPeriodTime = warrantyPeriodTime;
		}

		public void setTotalMileage(String totalMileage) {
			this.totalMileage = totalMileage;
		}

		public void setEmpowerPhone(List<String> empowerPhone) {
			this.empowerPhone = empowerPhone;
		}

		public String getCarSn() {
			return carSn;
		}

		public String getLicensePlate() {
			return licensePlate;
		}

		public String getCarType() {
			return carType;
		}

		public String getCarSeries() {
			return carSeries;
		}

		/**
		 * Replaces a null or empty value with "0" and writes it back to the field, so after the
		 * first call the field itself holds "0" and never returns null. A value such as "12.5"
		 * comes back unchanged.
		 */
		public String getRemainOil() {
			if(TextUtils.isEmpty(remainOil)) {
				remainOil = "0";
			}
			return remainOil;
		}

		public String getSweptVolume() {
			return sweptVolume;
		}

		public String getInstallTime() {
			return installTime;
		}

		public String getLastMaintain() {
			return lastMaintain;
		}

		public String getTciTime() {
			return tciTime;
		}

		public String getVciTime() {
			return vciTime;
		}

		public String getInsuranceCo() {
			return insuranceCo;
		}

		public String getWarrantyPeriodTime() {
			return warrantyPeriodTime;
		}

		public String getTotalMileage() {
			return totalMileage;
		}

		public List<String> getEmpowerPhone() {
			return empowerPhone;
		}

	}

	/**
	 * One car the user has been authorised to use, with the same fields and defaults as a bound
	 * car except for the phone list.
	 */
	public static class EmpowerCarListEntity {
		//授权车部分...
		private String carSn;           //(String)车辆id
		private String licensePlate;    //(String)车牌
		private String carType;         //(String)车型
		private String carSeries;       //(String)车系
		private String remainOil;       //(String)余油多少
		private String sweptVolume;     //(String)排量
		private String installTime;     //(String)配车时间
		private String lastMaintain;    //(String)上次保养
		private String tciTime;         //(String)商业险到期
		private String vciTime;         //(String)车主险到期
		private String insuranceCo;     //(String)保险公司
		private String warrantyPeriodTime; //(String)下次保养
		private String totalMileage;
		private int driveScore; //驾驶评分
        private int predictMileage;  //预计剩余里程
		
		float totalMieageFloat = 0;    
		
		public int getDriveScore() {
			return driveScore;
		}

		public void setDriveScore(int driveScore) {
			this.driveScore = driveScore;
		}

		public int getPredictMileage() {
			return predictMileage;
		}

		public void setPredictMileage(int predictMileage) {
			this.predictMileage = predictMileage;
		}

        
		public void setCarSn(String carSn) {
			this.carSn = carSn;
		}

		public void setLicensePlate(String licensePlate) {
			this.licensePlate = licensePlate;
		}

		public void setCarType(String carType) {
			this.carType = carType;
		}

		public void setCarSeries(String carSeries) {
			this.carSeries = carSeries;
		}

		public void setRemainOil(String remainOil) {
			this.remainOil = remainOil;
		}

		public void setSweptVolume(String sweptVolume) {
			this.sweptVolume = sweptVolume;
		}

		public void setInstallTime(String installTime) {
			this.installTime = installTime;
		}

		public void setLastMaintain(String lastMaintain) {
			this.lastMaintain = lastMaintain;
		}

		public void setTciTime(String tciTime) {
			this.tciTime = tciTime;
		}

		public void setVciTime(String vciTime) {
			this.vciTime = vciTime;
		}

		public void setInsuranceCo(String insuranceCo) {
			this.insuranceCo = insuranceCo;
		}

		public void setWarrantyPeriodTime(String warrantyPeriodTime) {
			this.warrantyPeriodTime = warrantyPeriodTime;
		}

		public void setTotalMileage(String totalMileage) {
			this.totalMileage = totalMileage;
		}

		public String getCarSn() {
			return carSn;
		}

		public String getLicensePlate() {
			return licensePlate;
		}

		public String getCarType() {
			return carType;
		}

		public String getCarSeries() {
			return carSeries;
		}

		/**
		 * Applies the same rule as the bound-car getter: a null or empty value is stored and
		 * returned as "0".
		 */
		public String getRemainOil() {
			if(TextUtils.isEmpty(remainOil)) {
				remainOil = "0";
			}
			return remainOil;
		}

		public String getSweptVolume() {
			return sweptVolume;
		}

		public String getInstallTime() {
			return installTime;
		}

		public String getLastMaintain() {
			return lastMaintain;
		}

		public String getTciTime() {
			return tciTime;
		}

		public String getVciTime() {
			return vciTime;
		}

		public String getInsuranceCo() {
			return insuranceCo;
		}

		public String getWarrantyPeriodTime() {
			return warrantyPeriodTime;
		}

		public String getTotalMileage() {
			return totalMileage;
		}

	}

}
