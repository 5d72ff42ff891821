/*
 * Stand-in for EasyPermissions (pub.devrel:easypermissions). The served 3.0.0 needs androidx,
 * which clashes with the Support Library, so this project carries the members it calls: checks
 * through ContextCompat, requests through the platform (ActivityCompat / Fragment), and the result
 * dispatch to PermissionCallbacks and @AfterPermissionGranted methods.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Run-time permission helper. A request whose permissions should be explained first shows the
 * rationale in a dialog; the platform's answer is handed back through onRequestPermissionsResult.
 */
public class EasyPermissions {

    /**
     * Receives the split result of a request: the granted and the denied permissions.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    /**
     * True when every permission is granted; before Android 6.0 they were granted at install.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity activity, String rationale,
                                          final int requestCode, final String... perms) {
        // This stub always shows the rationale or asks the platform. EasyPermissions first checks
        // whether every permission is already held; if so, it reports them granted without asking.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale = showRationale
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (showRationale) {
            showRationaleDialog(activity, activity, rationale, requestCode, perms);
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    public static void requestPermissions(final Fragment fragment, String rationale,
                                          final int requestCode, final String... perms) {
        // As in the activity variant, nothing here skips the request when every permission is
        // already held, unlike EasyPermissions.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale = showRationale || fragment.shouldShowRequestPermissionRationale(perm);
        }
        if (showRationale) {
            showRationaleDialog(fragment.getActivity(), fragment, rationale, requestCode, perms);
        } else {
            fragment.requestPermissions(perms, requestCode);
        }
    }

    /**
     * OK asks the platform; cancel reports the permissions as denied to the requester.
     */
    private static void showRationaleDialog(Context context, final Object requester, String rationale,
                                            final int requestCode, final String... perms) {
        new AlertDialog.Builder(context)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (requester instanceof Fragment) {
                            ((Fragment) requester).requestPermissions(perms, requestCode);
                        } else {
                            ActivityCompat.requestPermissions((Activity) requester, perms, requestCode);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (requester instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) requester).onPermissionsDenied(requestCode,
                                    Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }

    /**
     * Splits the platform's answer into granted and denied permissions and reports both to each
     * receiver that implements PermissionCallbacks; when nothing was denied, the receiver's
     * methods annotated with this request code run as well.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    /**
     * True when a permission was denied with "don't ask again", i.e. the platform no longer
     * offers to explain it.
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean somePermissionPermanentlyDenied(Fragment fragment, List<String> perms) {
        for (String perm : perms) {
            if (!fragment.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invokes, on the receiver's class and its superclasses, every method without parameters whose
     * AfterPermissionGranted value equals the request code; private methods included, and a
     * returned value is ignored.
     */
    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        Class<?> clazz = receiver.getClass();
        while (clazz != null && clazz != Object.class) {
            for (Method method : clazz.getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                if (ann == null || ann.value() != requestCode) {
                    continue;
                }
                // A method with parameters fails in invoke here, whereas EasyPermissions refuses
                // it with its own RuntimeException. A failing method propagates here, but
                // EasyPermissions only logs it.
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
