/*
 * Adds display defaults to the ring data: a zero distance text, a zero score, no car, and the
 * network assumed up.
 */
package com.weltatra.carinfo.main.model;

import com.weltatra.carinfo.model.RoundProgressData;

public class MainRoundProgressData extends RoundProgressData {
	public String mDistance = "0 KM";
	public String mScore = "0"; 
	public boolean mHasCar = false;
	public boolean mIsNetWorkAvailable = true;
}
