/*
 * Holds the avatar upload body, where auth, imgType and imgData go into the JSON. The transient
 * Bitmap img turns into imgData only when analyzeData runs, so that call must come before the
 * object is serialised.
 */
package com.weltatra.carinfo.main.controlcenter.personal.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class UploadImageInfo {
	
	private String auth;
	private String imgType;
	private String imgData;
	
	// transient: sent only as imgData, so the JSON body leaves the bitmap itself out
	public transient Bitmap img;
	
	public void analyzeData(Activity mActivity) {
		
		// Encodes only while imgData is still null, so a value set through setImgData or an
		// earlier call is kept. When img is null nothing changes.
		if (img != null && imgData == null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			img.compress(Bitmap.CompressFormat.PNG, 100, baos);
			imgData = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		}
	}
	
	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public String getImgType() {
		return imgType;
	}
	public void setImgType(String imgType) {
		this.imgType = imgType;
	}
	public String getImgData() {
		return imgData;
	}
	public void setImgData(String imgData) {
		this.imgData = imgData;
	}

}
