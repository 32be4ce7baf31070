/*
 * Tab view base: the constructor stores the context, then calls initView; getView returns mView.
 */
package com.weltatra.carinfo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public abstract class TabBaseView {
	protected View mView;
	protected Context mContext;
	protected Dialog mLoadingDialog;
	
	public TabBaseView(Context context) {
		mContext = context;
		// Runs inside the base constructor, before subclass field initializers, so initView can
		// use mContext but not subclass fields.
		initView();
	}

	protected abstract void initView();
	public abstract void onStart();

	//返回视图
	public View getView() {
		return mView;
	}

}
