package com.taltetec.eframe.net.http.listener;

/**
 * One handler serves both directions; the isUpload flag tells upload progress apart from download
 * progress.
 */
public interface RequestListenerHandler {
    /**
     * 下载或者上传过程中更新进度信息
     *
     * @param tolal
     *            总大小
     * @param count
     *            已经处理的大小
     * @param isUpload
     *            true：上传 or false：下载
     * @return true:继续继续上传或者下载 or false：停止
     */
    public boolean updateProgress(long tolal, long count, boolean isUpload);
}
