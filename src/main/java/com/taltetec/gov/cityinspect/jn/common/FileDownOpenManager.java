/*
 * Opens local files with whichever app handles their MIME type, and can download a URL to a local
 * path and then open the result. getInstance builds a new object on every call, holding the given
 * context. When that context is a CustomActivity, downAndOpenFile shows its progress dialog, and
 * both the success and failure callbacks dismiss it. The most recent download handle is kept so
 * that clear() can cancel it when the caller is done.
 */
package com.taltetec.gov.cityinspect.jn.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.net.HttpRequest;
import com.taltetec.eframe.net.http.HttpHandler;
import com.taltetec.eframe.net.http.ResponseInfo;
import com.taltetec.eframe.net.http.listener.RequestListener;
import com.taltetec.eframe.utils.LOG;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.utils.MimeTypeUtil;

import java.io.File;

public class FileDownOpenManager {

    public static final String TAG = FileDownOpenManager.class.getName();
    private Context mContext;

    /**
     * Only the latest download is kept. Starting a second one overwrites this field, and after
     * that clear() cannot reach the first.
     */
    private HttpHandler<File> fileRequest;

    private FileDownOpenManager(Context context) {
        mContext = context;
    }

    /**
     * Not a singleton: each call returns a fresh manager. A null context fails here at once rather
     * than later inside a callback.
     */
    public static FileDownOpenManager getInstance(Context ctx) {
        if (ctx == null) {
            throw new NullPointerException("context can't be NULL");
        }

        return new FileDownOpenManager(ctx);
    }

    public void openFile(String localPath) {
        openFile(new File(localPath));
    }

    public void openFile(File file) {
        String fileName = file.getName();
        // Takes the extension including the dot, e.g. "report.pdf" gives ".pdf". A name without a
        // dot has no extension and opens as any type.
        String extName = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
        String mimeType = MimeTypeUtil.getMimeType(extName);
        Uri uri = Uri.fromFile(file);
        try {
            Intent intent = new Intent();
            // NEW_TASK is needed because mContext may not be an Activity, and starting an activity
            // from any other context requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            // When no installed app can view this type, startActivity throws, and the catch below
            // turns that into a toast.
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.open_file_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void downAndOpenFile(String url, String localPath) {
        final CustomActivity activity;
        // Only a CustomActivity context gets a progress dialog. For any other context the download
        // runs without visible progress.
        if (mContext instanceof CustomActivity) {
            activity = (CustomActivity) mContext;
            activity.showProgressDialog();
        } else {
            activity = null;
        }

        fileRequest = new HttpRequest().download(url, localPath, new RequestListener<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo, Object e) {
                if (activity != null) {
                    activity.dismissProgressDialog();
                }

                // A null response and a null result file are both reported as a failed download
                // rather than opened.
                if (responseInfo == null) {
                    LOG.e(TAG, "responseInfo.result is null");
                    showToast(mContext.getString(R.string.file_down_failed));
                } else {
                    File file = responseInfo.result;
                    if (file == null) {
                        LOG.e(TAG, "responseInfo : file not exists");
                        showToast(mContext.getString(R.string.file_down_failed));
                    } else {
                        openFile(file);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                if (activity != null) {
                    activity.dismissProgressDialog();
                }

                LOG.e(TAG, e.getMessage());
                if (!TextUtils.isEmpty(msg)) {
                    LOG.e(TAG, msg);
                }
                showToast(mContext.getString(R.string.file_down_failed));
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing if no download was ever started, and skips the cancel if the handle is already
     * cancelled.
     */
    public void clear() {
        if (fileRequest != null) {
            if (!fileRequest.isCancelled()) {
                fileRequest.cancel();
            }
        }
    }
}
