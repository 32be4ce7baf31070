/*
 * Shows the About screen from cached data alone: the phone saved under "mb", plus the signature
 * line and avatar URL that ControlCenterActivity stored in CarInfoManager. No request is sent, so
 * when those caches are empty the nickname stays blank and the portrait keeps its layout image.
 * The back arrow just finishes the screen.
 */
package com.weltatra.carinfo.main.controlcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.controlcenter.model.UserInfo;
import com.weltatra.carinfo.main.controlcenter.personal.model.ImageInfoServerMessage;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.share.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AboutActivity extends BaseActivity {

    private ImageView mIvPortrait;
    private TextView mTvPhone;
    private TextView mTvPersonalSign;
    private UserInfo mUserInfo;
    /**
     * Same options as ControlCenterActivity: the default portrait covers loading, empty URLs and
     * failures, and RoundedBitmapDisplayer(16, 10) draws 16 px corners inside a 10 px margin.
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
     * Reuses ControlCenterActivity's listener, whose URI list is static, so an avatar already
     * faded in there appears here without fading again.
     */
    private ImageLoadingListener animateFirstListener = new ControlCenterActivity.AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        mIvPortrait = (ImageView) findViewById(R.id.iv_portrait);
        String phone = ShareSaveData.getsInstance().getString(
                "mb", "");
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvPersonalSign = (TextView) findViewById(R.id.tv_nickname);

        mTvPhone.setText("账号：" + phone);
        // Cleared first so that, with no cached user info, the field shows nothing rather than its
        // layout text.
        mTvPersonalSign.setText("");
        mUserInfo = CarInfoManager.getInstance().getmUserInfo();
        if (mUserInfo != null && mTvPersonalSign != null) {
            mTvPersonalSign.setText(mUserInfo.getSignatureLine());
        }

        ImageInfoServerMessage imageSrvMsg = CarInfoManager.getInstance().getmPhotoInfoSrvMsg();
        // Loads only for a cached reply with a non-empty URL; otherwise the portrait is left as
        // laid out.
        if (imageSrvMsg != null && !TextUtils.isEmpty(imageSrvMsg.getAvatarUrl())) {
            ImageLoader.getInstance().displayImage(imageSrvMsg.getAvatarUrl(), mIvPortrait, options, animateFirstListener);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
