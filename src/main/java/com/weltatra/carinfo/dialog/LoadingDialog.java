/*
 * Builds and returns a modal, title-less dialog from dialog_loading with the caller's message in
 * tv_loading_msg; it is not shown here, so the caller must call show() and later dismiss() it.
 */
package com.weltatra.carinfo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.weltatra.carinfo.R;

/**
 * 加载中对话框：转圈加提示文字，模态，不能被返回键或点外部取消，只能由调用者关闭。
 */
public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must run before setContentView, because Android refuses window
        // features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        ((TextView) dialog.findViewById(R.id.tv_loading_msg)).setText(msg);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
