/*
 * Wraps one car from either list; getCarList sets exactly one of the two fields and leaves the
 * other null.
 */
package com.weltatra.carinfo.main.model;

public class CarListEntity {
	public CarBaseInfoServerMessage.BindCarListEntity bindCar = null;
	public CarBaseInfoServerMessage.EmpowerCarListEntity empowerCar = null;
}
