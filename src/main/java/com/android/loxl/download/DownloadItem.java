/*
 * Holds the state of one download: display name, state, total and downloaded byte counts, URL,
 * item id, queue index, error code, file path and an update flag. Most members are plain getters
 * and setters. Setting the file path also sets the display name from the path's last segment.
 */
package com.android.loxl.download;

import android.text.TextUtils;

import java.io.File;

public class DownloadItem {

    /**
     * * 下载状态
     */
    public static enum DownloadState {
        download, // 下载定义状态
        downloadWaiting,//下载等待状态
        downloadPaused, // 下载暂停状态
        downloading, // 下载中的状态
        downloaded, // 下载完成后的状态
        downloadZiping, //正在解压缩
        downloadFail; // 下载失败状态
    }

    protected String mName; // 显示名称
    /**
     * A new item starts in the download state until setmDownloadState changes it.
     */
    protected DownloadState mDownloadState = DownloadState.download; // 下载状态
    protected long mSize; // 总大小
    protected long mCurSize; // 当前下载大小
    protected String mUrl;
    protected int mItemId;
    /**
     * Stays -1 until setDownloadIndex assigns a position.
     */
    protected int mDownloadIndex = -1;
    protected DownloadManager.DownloadErrCode mErrCode;

    protected String mFileUrl;
    /* 是否是更新类 */
    protected boolean isUpdate = false;

    public String getmName() {
        return mName;
    }


    public DownloadManager.DownloadErrCode getmErrCode() {
        return mErrCode;
    }

    public void setmErrCode(DownloadManager.DownloadErrCode mErrCode) {
        this.mErrCode = mErrCode;
    }

    public void setDownloadIndex(int downloadIndex) {
        this.mDownloadIndex = downloadIndex;
    }

    public int getDownloadIndex() {
        return this.mDownloadIndex;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public int getmItemId() {
        return mItemId;
    }

    public void setmItemId(int mItemId) {
        this.mItemId = mItemId;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public DownloadState getmDownloadState() {
        return mDownloadState;
    }

    public void setmDownloadState(DownloadState mDownloadState) {
        this.mDownloadState = mDownloadState;
    }

    public long getmSize() {
        return mSize;
    }

    public void setmSize(long mSize) {
        this.mSize = mSize;
    }

    public long getmCurSize() {
        return mCurSize;
    }

    public void setmCurSize(long mCurSize) {
        this.mCurSize = mCurSize;
    }

    public String getmFileUrl() {
        return mFileUrl;
    }


    /**
     * @param mFileUrl 传进来了就设置下name
     */
    public void setmFileUrl(String mFileUrl) {
        this.mFileUrl = mFileUrl;

        // A null or empty path still sets mFileUrl but leaves mName unchanged.
        if(!TextUtils.isEmpty(mFileUrl)){
            // File.separator is used as a regular expression, which on Android is "/"; for
            // "/sdcard/a/b.zip" the pieces are "", "sdcard", "a", "b.zip", so mName becomes
            // "b.zip", and because trailing empty strings are dropped "/a/b/" yields "b".
            String[] split = mFileUrl.split(File.separator);
            if(split!=null){
                this.mName = split[split.length-1];
            }
        }
    }
}
