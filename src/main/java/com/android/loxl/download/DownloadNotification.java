package com.android.loxl.download;

/**
 * 正常情况下进度更新可能会几千次，所以下载器选择了主动拉取当前进度的方式，减少无谓消耗。
 * 进度回调仅在特定情况下刷新 如：启动、暂停、重启、下完等。
 */
public abstract class DownloadNotification {

    /**
     * 进度更新
     */
    public abstract  void notifyUpdate(DownloadItem item);

    /**
     * 所有任务下完了
     */
    public abstract  void    notifyAllFinish();

}
