package com.taltetec.eframe.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taltetec.eframe.utils.LOG;
import com.taltetec.eframe.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * 视图注入: sets each field marked {@link ViewInject} to the view found by its id. The fields of
 * the handler's runtime class and of its superclasses are bound, private ones included, so a base
 * class may inject a subclass's fields; the search stops at the platform's own classes.
 */
public class ViewInjectUtils {

    private ViewInjectUtils() {
    }

    /**
     * Binds the activity's fields through activity.findViewById; call it after setContentView.
     */
    public static void inject(Activity activity) {
        // The decor view contains the layout given to setContentView, so its ids are found.
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * Binds the fragment's fields through its view; call it once the view exists (from
     * onViewCreated on).
     */
    public static void inject(Fragment fragment) {
        // getView() is null before onCreateView returns. Any annotated field then makes
        // findViewById throw NullPointerException.
        inject(fragment, fragment.getView());
    }

    /**
     * Binds the handler's fields (a view holder, a fragment...) through the given view.
     */
    public static void inject(Object handler, View view) {
        Class<?> clazz = handler.getClass();
        // The walk ends at the first class whose name starts with java. or android. Fields
        // declared in those classes and above are never scanned.
        while (clazz != null && !clazz.getName().startsWith("java.") && !clazz.getName().startsWith("android.")) {
            for (Field field : clazz.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                try {
                    // Needed for the private fields that the view holders in this code use.
                    field.setAccessible(true);
                    // An id missing from this view sets the field to null. A field whose type does
                    // not fit the view makes set throw IllegalArgumentException, and that is not
                    // caught here.
                    field.set(handler, view.findViewById(viewInject.value()));
                } catch (IllegalAccessException e) {
                    LOG.e(ViewInjectUtils.class.getName(), e);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
