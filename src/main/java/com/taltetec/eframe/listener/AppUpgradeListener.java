/*
 * Base callback for an upgrade request: subclasses must handle success and failure, while the
 * start, cancel and progress hooks do nothing by default.
 */
package com.taltetec.eframe.listener;

public abstract class AppUpgradeListener {

    public void onStart() {}

    public abstract void onSuccess(Object clientResponse);

    public abstract void onFailure(Exception error, String content);

    public void onCanceled() {}

    public void onLoading(long total, long current, boolean isUploading) {}
}
