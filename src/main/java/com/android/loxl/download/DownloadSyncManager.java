/*
 * Filters out repeated calls of the same action type that arrive within 400 ms of the last
 * accepted one. A type is checked only after resetInvokeTime has registered it. Until then,
 * isDulplicatedInvoke always returns false for that type.
 */
package com.android.loxl.download;

import java.util.HashMap;
import java.util.Map;

public class DownloadSyncManager{

	public static final int REPEAT_CLICK_DELAY = 400; // 400 ms;
	
	public enum InvokeType {
		eInvokeStart, 
		eInvokeStartInner, 
		eInvokeStartList, 
		eInvokeResume,
		eInvokeResumeInner, 
		eInvokeResumeList, 
		eInvokeResumeAll, 
		eInvokePaused, 
		eInvokePausedInner, 
		eInvokePausedList, 
		eInvokePausedAll, 
		eInvokeDelete,
		eInvokeDeleteInner,
		eInvokeDeleted,
		eInvokeUpdate,
		eInvokeUpdateInner, 
		eInvokeUpdateList,
		eInvokeAll,
	};
	/**
	 * The initial capacity is the ordinal of eInvokeAll, which equals the number of constants
	 * declared before it, 17.
	 */
	private final Map<InvokeType, DownloadSyncObject> mSyncObjectMap = new HashMap<>(InvokeType.eInvokeAll.ordinal());
	
	/**
	 * mInvokeTime is the time in milliseconds of the last accepted call, and zero means no call
	 * since the last reset.
	 */
	public class DownloadSyncObject {
		public Object mSyncObj;
		public long  mInvokeTime;
		public DownloadSyncObject(){
			mSyncObj     = new Object();
			mInvokeTime  = 0;
		}
	}
	

	public boolean isDulplicatedInvoke(InvokeType invokeType) {
		DownloadSyncObject syncObj = mSyncObjectMap.get(invokeType);
		if (syncObj != null) {
			// The first call after a reset only records the time and is accepted.
			if (syncObj.mInvokeTime == 0) {
				syncObj.mInvokeTime = System.currentTimeMillis();
			} else {
				long elapsedTime = System.currentTimeMillis() - syncObj.mInvokeTime;
				// If the last accepted call was at 1000 ms, a call at 1300 is rejected without
				// updating the time, and a call at 1450 is accepted and stored.
				if (elapsedTime < REPEAT_CLICK_DELAY)
					return true;
				syncObj.mInvokeTime = System.currentTimeMillis();
			}
		}
		return false;
	}
	
	public void resetInvokeTime(InvokeType invokeType){
		DownloadSyncObject syncObj = mSyncObjectMap.get(invokeType);
		if (syncObj != null) {
			syncObj.mInvokeTime = 0;
		} else{
			// The first reset for a type creates its entry with time zero, which turns the check
			// on for that type.
			syncObj = new DownloadSyncObject();
			mSyncObjectMap.put(invokeType, syncObj);
		}
	}

}
