package com.weltatra.carinfo.main.controlcenter.personal;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.weltatra.carinfo.R;

/**
 * Bottom popup for choosing the avatar source: take a photo, pick one from the gallery, or cancel.
 * All three buttons report to the listener given by the caller, which dismisses the popup.
 */
public class SelectPicPopupWindow extends PopupWindow
{

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick)
	{
		super(context);
		View view = View.inflate(context, R.layout.view_select_pic_popup, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background is needed for touches outside the popup to dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}
}
