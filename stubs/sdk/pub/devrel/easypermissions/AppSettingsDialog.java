/*
 * Stand-in for EasyPermissions' AppSettingsDialog (pub.devrel:easypermissions). The served 3.0.0
 * needs androidx, which clashes with the Support Library, so this project carries the members it
 * calls.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Tells the user that a permission was denied for good and offers to open this app's page in the
 * system settings. The settings page is started for result with DEFAULT_SETTINGS_REQ_CODE, so the
 * activity or fragment that built the dialog hears back in onActivityResult.
 */
public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity mActivity;
    private final Fragment mFragment;
    private final int mTitle;
    private final String mRationale;
    private final int mPositiveButton;
    private final int mNegativeButton;

    private AppSettingsDialog(Builder builder) {
        mActivity = builder.mActivity;
        mFragment = builder.mFragment;
        mTitle = builder.mTitle;
        mRationale = builder.mRationale;
        mPositiveButton = builder.mPositiveButton;
        mNegativeButton = builder.mNegativeButton;
    }

    public void show() {
        Context context = mFragment != null ? mFragment.getActivity() : mActivity;
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettings();
                    }
                })
                .setNegativeButton(mNegativeButton, null);
        // Without a title or rationale set, this stub shows the dialog with neither, whereas
        // EasyPermissions falls back to its own default title and rationale text.
        if (mTitle != 0) {
            dialog.setTitle(mTitle);
        }
        if (!TextUtils.isEmpty(mRationale)) {
            dialog.setMessage(mRationale);
        }
        dialog.show();
    }

    private void openSettings() {
        Context context = mFragment != null ? mFragment.getActivity() : mActivity;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
        } else {
            mActivity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
        }
    }

    public static class Builder {

        private final Activity mActivity;
        private final Fragment mFragment;
        private int mTitle;
        private String mRationale;
        private int mPositiveButton = android.R.string.ok;
        private int mNegativeButton = android.R.string.cancel;

        public Builder(Activity activity) {
            mActivity = activity;
            mFragment = null;
        }

        public Builder(Fragment fragment) {
            mActivity = null;
            mFragment = fragment;
        }

        public Builder setTitle(int title) {
            mTitle = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            mRationale = rationale;
            return this;
        }

        public Builder setRationale(int rationale) {
            Context context = mFragment != null ? mFragment.getActivity() : mActivity;
            mRationale = context.getString(rationale);
            return this;
        }

        public Builder setPositiveButton(int text) {
            mPositiveButton = text;
            return this;
        }

        public Builder setNegativeButton(int text) {
            mNegativeButton = text;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
