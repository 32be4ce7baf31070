/*
 * Runs the control-center screen: a header with the saved phone, the signature line and the
 * avatar, above a fixed menu of seven entries that open other screens or reset the app. onCreate
 * requests user info; a successful reply is cached in CarInfoManager and shown, then the avatar
 * info is taken from that cache or requested, and the avatar is loaded. Both requests share one
 * listener that tells replies apart by type. AboutActivity reads the same caches, and both logout
 * and clear-cache wipe them before returning to the logon screen.
 */
package com.weltatra.carinfo.main.controlcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.logon.LogonActivity;
import com.weltatra.carinfo.main.controlcenter.carauthorize.CarAuthorizeActivity;
import com.weltatra.carinfo.main.controlcenter.carmanage.CarManageActivity;
import com.weltatra.carinfo.main.controlcenter.model.GetUserInfoRequest;
import com.weltatra.carinfo.main.controlcenter.model.GetUserInfoRequestInfo;
import com.weltatra.carinfo.main.controlcenter.model.UserInfo;
import com.weltatra.carinfo.main.controlcenter.personal.PersonalSettingActivity;
import com.weltatra.carinfo.main.controlcenter.personal.model.GetImageInfo;
import com.weltatra.carinfo.main.controlcenter.personal.model.GetImageInfoRequest;
import com.weltatra.carinfo.main.controlcenter.personal.model.ImageInfoServerMessage;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ControlCenterActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mIvPortrait;
    private ListView mLvControlCenter;
    /**
     * Each activity gets a new instance, but the list it checks is static, so a URI faded in here
     * also skips the fade in AboutActivity.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private TextView mTvPhone;
    private TextView mTvPersonalSign;
    /**
     * The default portrait stands in while loading, for an empty URL and on failure;
     * RoundedBitmapDisplayer(16, 10) rounds 16 px corners inside a 10 px margin.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.ic_default_portrait) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.ic_default_portrait) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.ic_default_portrait) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .displayer(new RoundedBitmapDisplayer(16, 10))
            .build(); // 构建完成
    /**
     * Null until a user-info reply succeeds; onResume reapplies its signature line.
     */
    private UserInfo mUserInfo;
    /**
     * Shared by the user-info and photo requests. Every reply first hides the loading dialog, even
     * the photo reply, which shows none. A non-null reply always toasts its message, success
     * included; only eSuccess with REQUEST_SUCCESS is dispatched, by type. Example: a UserInfo
     * reply goes to onRequestUserInfoBack, which may send the photo request, whose
     * ImageInfoServerMessage reply ends in onRequestPhotoInfoBack.
     */
    protected CarInfoRequest.OnRequestResultListener mOnRequestListener = new CarInfoRequest.OnRequestResultListener() {
        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState postState,
                                    ServerMessage result) {
            hideLoadingDialog();
            if (result == null) {
                // A null reply toasts only when the network is off; with the network on it ends
                // silently.
                if (!SystemTools.isNetworkEnabled(getApplicationContext())) {
                    ToastUtil.sshow(getApplicationContext(),
                            "网络不可用，请检查");
                    return;
                }
            } else {
                ToastUtil.sshow(ControlCenterActivity.this,
                        result.getMessage());
                if (postState == CarInfoRequest.EnumPostState.eSuccess) {
                    if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {

                        if (result instanceof UserInfo) {
                            onRequestUserInfoBack((UserInfo) result);
                        } else if (result instanceof ImageInfoServerMessage) {
                            onRequestPhotoInfoBack((ImageInfoServerMessage) result);
                        }
                    }
                }
            }
        }
    };
    /**
     * The array order is the menu order. Clicks are matched on each entry's icon id, not its
     * position, so reordering keeps each action, but icons must stay distinct or the first
     * matching branch wins.
     */
    private final ControlcenterItemData[] CONTROL_CENTER_DATAS = {
            new ControlcenterItemData(R.mipmap.ic_personal_setting, R.string.personal_settings),
            new ControlcenterItemData(R.mipmap.ic_authorize_car, R.string.authorize_car),
            new ControlcenterItemData(R.mipmap.ic_manage_car, R.string.manage_car),
            new ControlcenterItemData(R.mipmap.ic_manage_message, R.string.msg_setting),
            new ControlcenterItemData(R.mipmap.ic_clear_cache, R.string.clear_cache),
            new ControlcenterItemData(R.mipmap.ic_feedback_suggestion, R.string.feedback_suggestion),
            new ControlcenterItemData(R.mipmap.ic_about_app, R.string.about_app),
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android rejects them once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_control_center);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvPersonalSign = (TextView) findViewById(R.id.tv_nickname);
        mIvPortrait = (ImageView) findViewById(R.id.iv_portrait);
        mLvControlCenter = (ListView) findViewById(R.id.lv_control_center);

        mLvControlCenter.setAdapter(new ControlCenterAdapter());
        String phone = ShareSaveData.getsInstance().getString(
                "mb", "");
        mTvPhone.setText("账号：" + phone);
        // Stays blank until user info arrives.
        mTvPersonalSign.setText("");

        mLvControlCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the array entry at this position.
                ControlcenterItemData itemData = (ControlcenterItemData) parent.getAdapter().getItem(position);
                if (itemData.mResId == R.mipmap.ic_manage_car) {
                    startActivity(new Intent(ControlCenterActivity.this, CarManageActivity.class));
                    animateJump();
                } else if (itemData.mResId == R.mipmap.ic_clear_cache) {
                    // Unlike logout, this calls clear() on the saved store and on CarInfoManager
                    // instead of removing only the password and auth, then closes every activity
                    // and returns to logon.
                    ShareSaveData.getsInstance().clear();
                    CarInfoManager.getInstance().clear();
                    BaseActivity.finishAllActivity();
                    Intent intent = new Intent(ControlCenterActivity.this, LogonActivity.class);
                    // CLEAR_TOP closes any activities above an existing LogonActivity in the task
                    // instead of stacking a new copy on them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // This screen is finished explicitly as well.
                    finish();
                } else if (itemData.mResId == R.mipmap.ic_authorize_car) {
                    startActivity(new Intent(ControlCenterActivity.this, CarAuthorizeActivity.class));
                    animateJump();
                } else if (itemData.mResId == R.mipmap.ic_personal_setting) {
                    startActivity(new Intent(ControlCenterActivity.this, PersonalSettingActivity.class));
                    animateJump();
                } else if (itemData.mResId == R.mipmap.ic_feedback_suggestion) {
                    startActivity(new Intent(ControlCenterActivity.this, FeedbackActivity.class));
                    animateJump();
                }
                else if (itemData.mResId == R.mipmap.ic_about_app) {
                    startActivity(new Intent(ControlCenterActivity.this, AboutActivity.class));
                    animateJump();
                }
                else if (itemData.mResId == R.mipmap.ic_manage_message) {
                    startActivity(new Intent(ControlCenterActivity.this, MessgaeSettingActivity.class));
                    animateJump();
                }
            }
        });


        findViewById(R.id.iv_back).setOnClickListener(this);
        // Sent last, after every view is bound, since the reply path writes to mTvPersonalSign and
        // mIvPortrait.
        requestUserInfo();
    }

    /**
     * Reapplies the header from state that may have changed while another screen was on top. On a
     * repeat visit the cached photo reply shows the avatar at once, without waiting for a request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mUserInfo != null && mTvPersonalSign != null) {
            mTvPersonalSign.setText(mUserInfo.getSignatureLine());
        }

        ImageInfoServerMessage srvMsg = CarInfoManager.getInstance().getmPhotoInfoSrvMsg();
        if (srvMsg != null) {
            onRequestPhotoInfoBack(srvMsg);
        }
    }

    /**
     * Sends the auth saved under "auth", or an empty string if none is saved, for example after
     * logout removed it; the shared listener hides the dialog when a reply comes.
     */
    private void requestUserInfo() {
        GetUserInfoRequest request = new GetUserInfoRequest(this);
        GetUserInfoRequestInfo info = new GetUserInfoRequestInfo();
        info.setAuth(ShareSaveData.getsInstance().getString("auth",
                ""));
        request.setEntityInfo(info);
        request.setOnRequestResult(mOnRequestListener);
        request.doPost();
        showLocaingDialog("正在请求个人信息");
    }

    /**
     * Caches the user in CarInfoManager for other screens, then fetches the avatar info only if
     * none is cached; with a cached reply, the avatar loads without a second request.
     */
    private void onRequestUserInfoBack(UserInfo userInfo) {
        if (userInfo != null) {
            CarInfoManager.getInstance().setmUserInfo(userInfo);
            mUserInfo = userInfo;
            mTvPersonalSign.setText(userInfo.getSignatureLine());
        }

        ImageInfoServerMessage srvMsg = CarInfoManager.getInstance().getmPhotoInfoSrvMsg();
        if (srvMsg == null) {
            requestPhoto();
        } else {
            onRequestPhotoInfoBack(srvMsg);
        }
    }

    /**
     * Shows no loading dialog of its own; its reply goes through the same listener and type
     * dispatch.
     */
    private void requestPhoto() {
        GetImageInfo info = new GetImageInfo();
        info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
        GetImageInfoRequest request = new GetImageInfoRequest(this);
        request.setEntityInfo(info);
        request.setOnRequestResult(mOnRequestListener);
        request.doPost();
    }

    /**
     * Re-caching a message that was just taken from the cache changes nothing. An empty avatar URL
     * makes the image loader show the default portrait set in options.
     */
    private void onRequestPhotoInfoBack(ImageInfoServerMessage srvMsg) {
        CarInfoManager.getInstance().setmPhotoInfoSrvMsg(srvMsg);

        ImageLoader.getInstance().displayImage(srvMsg.getAvatarUrl(), mIvPortrait, options, animateFirstListener);
    }

    @Override
    public void onClick(View v) {
        // Handles the back arrow and the exit button, the two views registered with this listener
        // in onCreate.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_exit:
                // Logout removes only the password and auth, so the saved phone under "mb"
                // remains. The cached replies go with the account.
                ShareSaveData.getsInstance().remove("psd");
                ShareSaveData.getsInstance().remove("auth");
                CarInfoManager.getInstance().clear();
                finishAllActivity();
                Intent intent = new Intent(this, LogonActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Serves the fixed array; item ids are simply positions.
     */
    private class ControlCenterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return CONTROL_CENTER_DATAS.length;
        }

        @Override
        public Object getItem(int position) {
            return CONTROL_CENTER_DATAS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when none is offered for reuse; it is inflated without a
            // parent and with the application context.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.activity_my_control_center_item, null);
            }

            // recycled rows must be rebound to the current position
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            ivIcon.setImageResource(CONTROL_CENTER_DATAS[position].mResId);
            tvTitle.setText(CONTROL_CENTER_DATAS[position].mTitleId);

            return convertView;
        }
    }

    /**
     * mResId is both the row icon and the key the click handler matches on; mTitleId is a string
     * resource.
     */
    private class ControlcenterItemData {
        public int mResId;
        public int mTitleId;

        public ControlcenterItemData(int resId, int titleId) {
            this.mResId = resId;
            this.mTitleId = titleId;
        }
    }

    /**
     * Static nested, and AboutActivity creates its own instance; every instance shares the one
     * record of URIs already shown.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and never cleared, so it grows by one per new URI for the life of the process,
         * and contains scans it linearly. The list is wrapped for synchronized access.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap gets no animation. A loaded image fades in over 500 ms the first time
            // its URI is shown.
            if (loadedImage != null && !displayedImages.contains(imageUri)) {
                // The cast holds for both callers shown, which pass ImageViews.
                ImageView imageView = (ImageView) view;
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedImages.add(imageUri);
            }
        }
    }

}
