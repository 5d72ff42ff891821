/*
 * Static helpers for the calling app, built on PackageManager and ActivityManager. They install an
 * APK file, build or fire the app's launcher intent, and read its version, icon, package name and
 * label. They also check which activity is on top and whether a package has a running process.
 * Each method takes a Context and queries the system services directly, nothing is cached between
 * calls, and the class cannot be instantiated.
 */
package com.taltetec.eframe.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * App SystemUtil
 *
 */
public class AppUtils {
    private static final String TAG = AppUtils.class.getName();

    private AppUtils() {

    }

    /**
     * Install app
     *
     * @param filePath
     * @return
     */
    public static boolean installApp(final String filePath, Context context) {
        return installApp(new File(filePath), context);
    }

    /**
     * Install app
     *
     * @param file
     * @return
     */
    public static boolean installApp(final File file, Context context) {
        // A view intent with the APK MIME type hands the file to the system installer, and
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity. The result is true
        // whenever startActivity returns without throwing, not when installation succeeds.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri data = Uri.fromFile(file);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(data, type);
        context.startActivity(intent);
        return true;
    }

    /**
     * @param context
     * @return
     */
    public static Intent getAppLaunchIntent(Context context) {
        // Returns null when the package has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
    }

    /**
     * get app open intent and start it
     *
     * @param con
     * @return
     */
    public static Intent getOpenLaunchIntent(Context con) {
        // Created up front so that a blank Intent is returned, with nothing started, when no
        // launcher activity is found or the package lookup fails.
        Intent localIntent = new Intent();
        try {
            PackageManager localPackageManager = con.getPackageManager();
            PackageInfo localPackageInfo = localPackageManager.getPackageInfo(
                    con.getPackageName(), 0);

            // Resolves this package's entry point the way a home screen does: MAIN action,
            // LAUNCHER category, limited to our own package.
            Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
            intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
            intentToResolve.setPackage(localPackageInfo.packageName);

            List<ResolveInfo> apps = localPackageManager.queryIntentActivities(intentToResolve, 0);
            // If several launcher activities match, only the first one is used.
            ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                localIntent.setAction(Intent.ACTION_MAIN);
                localIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName(packageName, className);
                // Together with NEW_TASK, RESET_TASK_IF_NEEDED lets the launch reuse the app's
                // existing task, as a launcher tap does, instead of always stacking a new copy.
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                localIntent.setComponent(cn);
                con.startActivity(localIntent);
            }
        } catch (NameNotFoundException e) {
            LOG.e(TAG, e);
        }
        return localIntent;
    }

    /**
     * get App versionName
     *
     * @param context
     * @return
     * @throws NameNotFoundException
     */
    public static String getVersionName(Context context)
            throws NameNotFoundException {
        return context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionName;
    }

    /**
     * The icon resource id from ApplicationInfo, which is 0 when the manifest sets no icon.
     */
    public static int getAppIconResId(Context context)
            throws NameNotFoundException {
        return context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).applicationInfo.icon;
    }

    /**
     * get App versionCode
     *
     * @param context
     * @return
     * @throws NameNotFoundException
     */
    public static int getVersionCode(Context context)
            throws NameNotFoundException {
        return context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionCode;
    }

    /**
     * get App packageName
     *
     * @param context
     * @return
     */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * get App name
     *
     * @param context
     * @return
     * @throws NameNotFoundException
     */
    public static CharSequence getAppName(Context context)
            throws NameNotFoundException {
        // loadLabel resolves the manifest label and falls back to the package name when no label
        // is set.
        return context
                .getPackageManager()
                .getPackageInfo(context.getPackageName(), 0)
                .applicationInfo
                .loadLabel(context.getPackageManager());
    }

    /**
     * @param context
     * @param activityName
     * @return
     */
    public static boolean isTopActivy(Context context, String activityName) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested; its top activity's ComponentName prints as
        // ComponentInfo{package/class}.
        List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        String topActivity = null;
        LOG.d(TAG, " ------ activityName name :" + activityName);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty())
            return false;
        if (runningTaskInfos != null) {
            topActivity = runningTaskInfos.get(0).topActivity.toString().trim();
            LOG.d(TAG, " ------ isTopActivy topActivity :" + topActivity);
        }

        // Strips the braces and keeps the text after the last dot, so
        // ComponentInfo{com.example/com.example.ui.MainActivity} becomes MainActivity.
        // activityName must therefore be a simple class name, and it is compared ignoring case.
        if (topActivity.contains("{") || topActivity.contains("}")) {
            topActivity = topActivity.replace("{", "").replace("}", "");
        }

        topActivity = topActivity.substring(topActivity.lastIndexOf(".") + 1, topActivity.length());
        LOG.d(TAG, " ------ sample topActivity name :" + topActivity);

        return topActivity == null ? false : topActivity.equalsIgnoreCase(activityName);
    }

    /**
     * 判断某个应用是否运行 (前台或者后台 ) *用
     *
     * @return
     */
    public static boolean appIsRunning(Context ctx, String appPackageName) {

        // Returns true at the first process whose name matches; a null process list from the
        // system counts as not running.
        ActivityManager am = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> runningAppProcesses = am
                .getRunningAppProcesses();

        if (runningAppProcesses != null) {
            for (RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                // The app's own processes are named after the package, or the package and ":name".
                if (runningAppProcess.processName.equals(appPackageName)
                        || runningAppProcess.processName.startsWith(appPackageName + ":")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 判断某个应用是否运行 (后台 )
     *
     * @return
     */
    public static boolean appIsBackgroundRunning(Context ctx, String appPackageName) {

        // Background means the first matching process has an importance other than FOREGROUND or
        // VISIBLE, so a process that only hosts a service gives true. A package with no matching
        // process gives false, the same as a foreground one.
        ActivityManager am = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> runningAppProcesses = am
                .getRunningAppProcesses();

        if (runningAppProcesses != null) {
            for (RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                if (runningAppProcess.processName.equals(appPackageName)
                        || runningAppProcess.processName.startsWith(appPackageName + ":")) {
                    // only the first matching process decides
                    return (runningAppProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                            && (runningAppProcess.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                }
            }
            return false;
        }
        return false;
    }

}
