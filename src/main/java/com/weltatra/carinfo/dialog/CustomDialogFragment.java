/*
 * Shows a confirm dialog from the fragment_custom_alert layout, set up through the nested Builder
 * before it is shown. Builder writes straight into the fields of a single new fragment.
 * onCreateView reads those fields once to fill the title, message, icon, button labels and
 * optional images. onClick hands the Builder's entity back to an OnDialogButtonClickListener.
 * Fields changed after the view is built are not reapplied.
 */
package com.weltatra.carinfo.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.carinfo.R;

public class CustomDialogFragment extends DialogFragment implements View.OnClickListener {
    protected ImageView mIvOkImage;
    /**
     * A resource id of 0 here or in mCancelImageId keeps the layout's own image; the image view
     * itself is shown only when its show flag is true.
     */
    protected int mOkImgResId;
    protected ImageView mIvCancelImage;
    protected int mCancelImageId;
    /**
     * No Builder method sets this; while it is false, onCreateView removes the window title
     * feature before inflating the layout.
     */
    protected boolean mIsNeedTitle = false;
    protected boolean mIsShowOkImage = false;
    protected boolean mIsShowCancelImage = false;
    /**
     * Defaults to true; when false, the cancel button becomes INVISIBLE, so it still takes its
     * space in the layout instead of collapsing.
     */
    protected boolean mIsShowCancelBtn=true;

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener onDialogButtonClickListener) {
        mOnButtonClick = onDialogButtonClickListener;
    }

    public interface OnDialogButtonClickListener {
        void onOkClick(Object obj);

        void onCancelClick(Object obj);
    }

    /**
     * May stay null; both click paths check it, so the buttons still dismiss the dialog without a
     * listener.
     */
    private OnDialogButtonClickListener mOnButtonClick;

    protected String mTitle;
    protected String mMsg;
    protected String mPositiveName;
    protected String mNegativeName;
    protected TextView mTvTitle;
    protected TextView mTvMsg;
    protected Button mBtnOk;
    protected Button mBtnCancel;
    /**
     * Value given to Builder.entity and passed unchanged to whichever callback fires; may be null.
     */
    private Object mObj;

    protected int mMsgIconId;
    protected ImageView mIvMsgIcon;

    public final static String KEY_TITlE = "title";
    public final static String KEY_MESSAGE = "message";
    public final static String KEY_POS_NAME = "posName";
    public final static String KEY_NEG_NAME = "negName";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!mIsNeedTitle) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.fragment_custom_alert, container);


        mIvOkImage = (ImageView) view.findViewById(R.id.iv_ok_btn_pic);
        mIvOkImage.setVisibility(mIsShowOkImage ? View.VISIBLE : View.GONE);
        if (mOkImgResId != 0) {
            mIvOkImage.setImageResource(mOkImgResId);
        }

        mIvMsgIcon = (ImageView) view.findViewById(R.id.iv_msg_icon);
        // Unlike the button images, a message icon id of 0 hides the icon view entirely rather
        // than keeping a default.
        if (mMsgIconId != 0) {
            mIvMsgIcon.setVisibility(View.VISIBLE);
            mIvMsgIcon.setImageDrawable(getResources().getDrawable(mMsgIconId));
        } else {
            mIvMsgIcon.setVisibility(View.GONE);
        }

        mIvCancelImage = (ImageView) view.findViewById(R.id.iv_cancel_btn_pic);
        mIvCancelImage.setVisibility(mIsShowCancelImage ? View.VISIBLE : View.GONE);
        if (mCancelImageId != 0) {
            mIvCancelImage.setImageResource(mCancelImageId);
        }
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        // A null title, message or button name leaves the text defined in the layout.
        if (mTitle != null) {
            mTvTitle.setText(mTitle);
        }

        mTvMsg = (TextView) view.findViewById(R.id.tv_msg);
        if (mMsg != null) {
            mTvMsg.setText(mMsg);
        }


        mBtnOk = (Button) view.findViewById(R.id.btn_ok);
        if (mPositiveName != null) {
            mBtnOk.setText(mPositiveName);
        }
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        if (mNegativeName != null) {
            mBtnCancel.setText(mNegativeName);
        }
        mBtnCancel.setVisibility(mIsShowCancelBtn?View.VISIBLE:View.INVISIBLE);
        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // OK calls onOkClick before dismiss(), whereas cancel calls dismiss() before
                // onCancelClick; both pass the same mObj.
                if (mOnButtonClick != null) {
                    mOnButtonClick.onOkClick(mObj);
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                if (mOnButtonClick != null) {
                    mOnButtonClick.onCancelClick(mObj);
                }

                break;
        }
    }

    /**
     * Each setter changes the one fragment made in the constructor and returns this, so build()
     * hands back that same instance every time it is called.
     */
    public static class Builder {
        protected CustomDialogFragment mDialog;

        public Builder() {
            mDialog = new CustomDialogFragment();
        }

        public Builder title(String title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder message(String msg) {
            mDialog.mMsg = msg;
            return this;
        }

        public Builder msgIcon(int msgIcon) {
            mDialog.mMsgIconId = msgIcon;
            return this;
        }

        public Builder positive(String name) {
            mDialog.mPositiveName = name;
            return this;
        }

        public Builder cancel(String name) {
            mDialog.mNegativeName = name;
            return this;
        }

        public Builder entity(Object obj) {
            mDialog.mObj = obj;
            return this;
        }

        public Builder cancelVisible(boolean isVisible) {
            mDialog.mIsShowCancelBtn = isVisible;
            return this;
        }

        public Builder cancelable(boolean isCancelable) {
            // Applied at once through DialogFragment.setCancelable instead of being stored for
            // onCreateView like the other settings.
            mDialog.setCancelable(isCancelable);
            return this;
        }

        public Builder okImageVisible(boolean isOkImageVisible) {
            mDialog.mIsShowOkImage = isOkImageVisible;

            return this;
        }

        public Builder cancelImageVisible(boolean isCancelImageVisible) {
            mDialog.mIsShowCancelImage = isCancelImageVisible;
            return this;
        }

        /**
         * Either id may be 0 to keep the layout default for that image; whether each image shows
         * is set separately by okImageVisible and cancelImageVisible.
         */
        public Builder image(int okImageResId, int cancelImageResId) {
            mDialog.mOkImgResId = okImageResId;
            mDialog.mCancelImageId = cancelImageResId;
            return this;
        }

        public CustomDialogFragment build() {
            return mDialog;
        }
    }
}
