package com.taltetec.gov.cityinspect.jn.base;

import android.content.Intent;
import android.os.Bundle;

import com.taltetec.eframe.app.BaseFragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragment基类
 * <p>
 * Fragment side of CustomActivity: the same page helpers, token-retry hook and permission check.
 * Fragments built on it are hosted by a CustomActivity, which shows the dialogs and receives the
 * permission result.
 */
@SuppressWarnings("all")
public abstract class CustomFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * 打开页面并传参
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        // getActivity() is null while the fragment is detached, so call these helpers only while
        // it is attached.
        Intent intent = new Intent(getActivity(), clazz);
        // A null bundle starts the page with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // This resolves to the Fragment's own startActivity(Intent), not this overload.
        startActivity(intent);
    }

    /**
     * 跳转到指定界面，并可获取返回结果（结果回到本Fragment的onActivityResult）
     */
    public void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Going through the Fragment method sends the result to this fragment's onActivityResult,
        // not only to the host's.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Token 失效后重新登录, 重新操作
     * <p>
     * The host CustomActivity's autoLogin replays the request through its own
     * operateRequest(boolean), so a host that wants the replay forwards it here.
     */
    protected void operateRequest(boolean isAgainFlag) {

    }

    /**
     * 检查是否有权限（key 同 CustomActivity.REQUEST_CODE_PERMISSION_*）
     */
    public boolean checkPermission(int permissionsKey) {
        // The check and the request go through the host CustomActivity, so the rationale, the
        // result and the settings dialog after a permanent denial are handled there.
        return ((CustomActivity) getActivity()).checkPermission(permissionsKey);
    }

    /**
     * checkPermission asks through the host activity, whose callbacks get the result; these two
     * stay empty for subclasses that make their own requests.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Left empty, like onPermissionsGranted, so a denial for a fragment's own request is ignored
     * unless a subclass overrides it.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
