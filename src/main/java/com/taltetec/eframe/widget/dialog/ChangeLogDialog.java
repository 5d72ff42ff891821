package com.taltetec.eframe.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltetec.eframe.bean.BaseAppUdataBean;
import com.taltetec.eframe.utils.AppUtils;

/**
 * 版本更新日志对话框: shows the installed and the new version, the update time and the log lines
 * of the update, with a left (negative) and a right (positive) button; both buttons close it. Its
 * views are built in code. show() reads the installed version, so it throws
 * NameNotFoundException when the package cannot be found.
 */
public class ChangeLogDialog {

    private Context mContext;

    private BaseAppUdataBean mAppBean;

    private AlertDialog mDialog;

    public ChangeLogDialog(Context context, BaseAppUdataBean appBean) {
        mContext = context;
        mAppBean = appBean;
        // The dialog exists from construction on, so the button and listener setters can run
        // before show().
        mDialog = new AlertDialog.Builder(context).create();
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        // An AlertDialog button dismisses the dialog after its listener runs. A null listener
        // still closes it.
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
    }

    /**
     * 显示更新日志
     *
     * @throws NameNotFoundException if the installed version cannot be read
     */
    public void show() throws NameNotFoundException {
        // This is read before any view is built, so a NameNotFoundException leaves the dialog
        // unshown and unchanged.
        String currentVersion = AppUtils.getVersionName(mContext);

        int padding = dp2px(16);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        content.addView(newLine("当前版本：" + currentVersion));
        content.addView(newLine("最新版本：" + mAppBean.getUpdateVersionName()));
        // A null or empty update time adds no line.
        if (!TextUtils.isEmpty(mAppBean.getUpdateTime())) {
            content.addView(newLine("更新时间：" + mAppBean.getUpdateTime()));
        }
        String[] logs = mAppBean.getUpdateLog();
        // The heading and log lines appear only when there is at least one log line.
        if (logs != null && logs.length > 0) {
            TextView title = newLine("更新内容：");
            // The 8dp top gap sets the heading apart from the version lines above it.
            title.setPadding(0, dp2px(8), 0, 0);
            content.addView(title);
            for (String log : logs) {
                content.addView(newLine(log));
            }
        }

        // A long log scrolls inside the dialog. A ScrollView takes one child, so all lines go into
        // the LinearLayout.
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(content);

        mDialog.setTitle("发现新版本");
        mDialog.setView(scrollView);
        mDialog.show();
    }

    private TextView newLine(String text) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        // The size is in sp, so it follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Adds 2dp between the lines of a wrapped entry; the multiplier 1.0 keeps the normal line
        // height.
        textView.setLineSpacing(dp2px(2), 1.0f);
        return textView;
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel. For example, 2dp at density 2.75 is 5.5, plus 0.5 is 6.0,
        // which is cast to 6.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
