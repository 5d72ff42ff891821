/*
 * Resolves each resource name to an id with Resources.getIdentifier in the context's own package,
 * then loads the string, drawable or layout for that id. getIdentifier returns 0 for an unknown
 * name. getId passes that 0 back, while the loaders then throw Resources.NotFoundException.
 */
package com.taltetec.eframe.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

/**
 * 按资源名称（不带后缀名）读取当前包的资源
 */
public class ResUtils {
    /**
     * Resource type names passed to getIdentifier as defType.
     */
    public static final String DEF_TYPE_DRAWABLE = "drawable";
    public static final String DEF_TYPE_STRING = "string";
    public static final String DEF_TYPE_LAYOUT = "layout";
    public static final String DEF_TYPE_ID = "id";

    /**
     * Private constructor; the class holds only static methods.
     */
    private ResUtils() {

    }

    /** 取id对应的值 */
    public static int getId(Context ctx, String resId) {
        return getResId(ctx, resId, DEF_TYPE_ID, ctx.getPackageName());
    }

    /** 取字符串 */
    public static String getString(Context ctx, String resId) {
        return ctx.getResources().getString(getResId(ctx, resId, DEF_TYPE_STRING, ctx.getPackageName()));
    }

    /**
     * 取绘图
     * 
     * @param resId
     */
    public static Drawable getDrable(Context ctx, String resId) {
        return ctx.getResources().getDrawable(getResId(ctx, resId, DEF_TYPE_DRAWABLE, ctx.getPackageName()));
    }

    /**
     * 取layout
     * 
     * @param resId
     */
    public static XmlResourceParser getLayout(Context ctx, String resId) {
        return ctx.getResources().getLayout(getResId(ctx, resId, DEF_TYPE_LAYOUT, ctx.getPackageName()));
    }

    private static int getResId(Context ctx, String resId, String defType, String defPackage) {
        // resId is a bare name such as "app_name"; a "type/name" or "package:type/name" form takes
        // precedence over defType and defPackage.
        return ctx.getResources().getIdentifier(resId, defType, defPackage);
    }

}
