/*
 * Common base for the app's screens. Each instance adds itself to a static list in onCreate and
 * removes itself in onDestroy, so finishAllActivity can close every live screen at once. The first
 * screen created initialises the shared image loader. After each setContentView on newer
 * platforms, the status and navigation bars are made translucent and tinted. Each screen keeps at
 * most one loading dialog, hidden by the shared request-result listener. It can also prompt to
 * turn location on, passing the prompt's button to SystemTools.openGPS.
 */
package com.weltatra.carinfo.share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.InstrumentedActivity;

import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.android.loxl.view.SystemBarTintManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.dialog.CustomDialogFragment;
import com.weltatra.carinfo.dialog.LoadingDialog;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends InstrumentedActivity {


    public static final String SDCARD_DIR = "CarInfo";
    /**
     * Static and shared by all instances. Because onCreate adds and onDestroy removes, it holds
     * the screens created and not yet destroyed.
     */
    private static List<Activity> mActivitys = new ArrayList<Activity>();
    /**
     * Non-null only between showLocaingDialog and hideLoadingDialog. Both methods test it to keep
     * dialogs from stacking.
     */
    protected Dialog mLoadingDialog;

    /**
     * The prompt's labels are crosswise: cancel carries the "open" text and positive the "cancel"
     * text, so onCancelClick is the button that calls SystemTools.openGPS.
     */
    private CustomDialogFragment.OnDialogButtonClickListener mOnDialogClickListener = new
            CustomDialogFragment.OnDialogButtonClickListener() {
                @Override
                public void onOkClick(Object obj) {

                }

                @Override
                public void onCancelClick(Object ob) {
                    SystemTools.openGPS(BaseActivity.this);
                }
            };

    /**
     * Common handler for CarInfoRequest results. It always hides the loading dialog first. When a
     * result is present, it toasts the server's message whatever the post state, and it looks at
     * the status code only for eSuccess.
     */
    protected CarInfoRequest.OnRequestResultListener mOnRequestListener = new CarInfoRequest
            .OnRequestResultListener() {
        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState postState, final ServerMessage
                result) {
            hideLoadingDialog();
            if (result != null) {
                ToastUtil.sshow(getApplicationContext(), result.getMessage());
                if (postState == CarInfoRequest.EnumPostState.eSuccess) {
                    switch (result.getStatusCode()) {
                        case ServerMessage.REQUEST_SUCCESS:

                            break;
                    }
                }
            }
        }
    };

    /**
     * Does nothing when no dialog is showing. Clearing the field lets the next showLocaingDialog
     * build a fresh dialog.
     */
    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * While a dialog is already showing, a second call is ignored and its message is not applied.
     */
    public void showLocaingDialog(String loadingMsg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.createLoadingDialog(this, loadingMsg);
            mLoadingDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is added. Subclasses call
        // setContentView after super.onCreate, so that order holds.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivitys.add(this);
        // The image loader is a process-wide singleton. The first screen initialises it with
        // default settings, and later screens skip the init.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    /**
     * 设置整体活动界面的跳转动画
     */
    public void animateJump() {
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Above 18 means API 19 and later, where the translucent status flag exists. The tint
        // manager then paints the top panel colour behind the see-through bars.
        if (Build.VERSION.SDK_INT > 18) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color
                    .top_panel_color));
        }
    }


    /**
     * Does nothing when SystemTools reports location on. Otherwise it shows the prompt, tagged
     * with its message text, and routes its buttons to mOnDialogClickListener.
     */
    protected void checkAndAlertGps() {
        if (!SystemTools.isOPenGps(this)) {
            CustomDialogFragment cdf = new CustomDialogFragment.Builder()
                    .cancelImageVisible(false)
                    .okImageVisible(false)
                    .cancel("打开")
                    .positive("取消")
                    .cancelable(false)
                    .title("定位未打开")
                    .message("打开定位")
                    .build();
            cdf.setCancelable(true);
            cdf.show(getFragmentManager(), "打开定位");
            cdf.setOnDialogButtonClickListener(mOnDialogClickListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivitys.remove(this);
    }

    /**
     * finish() only schedules destruction, so the loop is not disturbed by onDestroy's remove. The
     * list is cleared here, and each later remove finds nothing to drop.
     */
    public static void finishAllActivity() {
        for (Activity activity : mActivitys) {
            activity.finish();
        }
        mActivitys.clear();
    }

}
