/*
 * Loads images into ImageViews with Glide, from either a string source or a resource id. The
 * public overloads accept a Context, a support Fragment or a FragmentActivity and default to the
 * launcher icon. They funnel into the two five-argument private methods, which choose a
 * RequestManager by the caller's runtime type and use one resource as both placeholder and error
 * image.
 */
package com.taltetec.gov.cityinspect.jn.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltetec.gov.cityinspect.jn.R;

/**
 * 图片加载
 * 
 */
public class UILUtils {
    /**
     * Both the placeholder and the error image default to the launcher icon.
     */
    public static void displayIco(Context context, String imgName,ImageView img) {
        displayIco(context, imgName, img, R.mipmap.ic_launcher);
    }
    public static void displayIco(Fragment fragment, String imgName,ImageView img) {
        displayIco(fragment, imgName, img, R.mipmap.ic_launcher);
    }
    public static void displayIco(FragmentActivity activity, String imgName,ImageView img) {
        displayIco(activity, imgName, img, R.mipmap.ic_launcher);
    }
    public static void displayIco(Context context, String imgName,ImageView img, int defRes) {
        displayIco(context, imgName, img, defRes, defRes);
    }
    public static void displayIco(Fragment fragment, String imgName, ImageView img, int defRes) {
        displayIco(fragment, imgName, img, defRes, defRes);
    }
    public static void displayIco(FragmentActivity activity, String imgName,ImageView img, int defRes) {
       displayIco(activity, imgName, img, defRes, defRes);
    }

    public static void displayIco(Context context, int rawId,ImageView img){
        displayIco(context,rawId,R.mipmap.ic_launcher,img);
    }
    public static void displayIco(Fragment fragment, int rawId,ImageView img){
        displayIco(fragment,rawId,R.mipmap.ic_launcher,img);
    }
    public static void displayIco(FragmentActivity activity, int rawId,ImageView img){
        displayIco(activity,rawId,R.mipmap.ic_launcher,img);
    }

    private static void displayIco(Object context, String imgName, int defRes, ImageView img) {
        displayIco(context,imgName,img,defRes,defRes);
    }
    private static void displayIco(Object context, int rawId, int defRes, ImageView img) {
        displayIco(context,rawId,img,defRes,defRes);
    }
    private static void displayIco(Object context, String imgName,ImageView img, int defaultId,int errRes) {
        // A null context only prints a marker line to stdout and returns, leaving the ImageView
        // unchanged.
        if (context == null){
            System.out.println("*******************");
            return;
        }
        RequestManager rM;
        // Tested before Activity, because a FragmentActivity is also an Activity.
        if(context instanceof FragmentActivity){
            rM = Glide.with((FragmentActivity)context);
        }else if(context instanceof Fragment){
            rM = Glide.with((Fragment)context);
        }else if(context instanceof  Activity){
            rM = Glide.with((Activity)context);
        }else {
            // Anything else is cast to Context, which throws ClassCastException for other types,
            // although the public overloads only pass a Context, Fragment or FragmentActivity.
            rM = Glide.with((Context) context);
        }

        // Caches both the source and the transformed image on disk, shows defaultId while loading
        // and errRes on failure, and scales the image to fit inside the view.
        rM.load(imgName)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultId)
                .error(errRes)
                .fitCenter()
                .into(img);
    }
    private static void displayIco(Object context, int rawId,ImageView img, int defaultId,int errRes) {
        if (context == null){
            System.out.println("*******************");
            return;
        }
        RequestManager rM;
        if(context instanceof Activity){
            rM = Glide.with((Activity)context);
        }else if(context instanceof Fragment){
            rM = Glide.with((Fragment)context);
        }else if(context instanceof FragmentActivity){
            rM = Glide.with((FragmentActivity)context);
        }else {
            rM = Glide.with((Context) context);
        }

        // Same request chain as the string variant, but with an integer resource id as the source.
        rM.load(rawId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultId)
                .error(errRes)
                .fitCenter()
                .into(img);
    }
}
