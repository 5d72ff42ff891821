/*
 * Base for FragmentActivity screens. onCreate checks the layout id, sets it as the content view,
 * and then calls initViews, initViewsListener and initData in that order. onDestroy invokes
 * destroyTasks. The remaining hooks return nothing or null unless overridden, and this class never
 * calls them.
 */
package com.taltetec.eframe.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

/**
 * support library fragment activity base class
 *
 */
public abstract class BaseAbstractFragmentActivity extends FragmentActivity {

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initViewsListener();

    protected abstract int loadLayout();

    protected abstract void destroyTasks();

    protected abstract Toast showToast(String msg);

    protected void processData() {

    }

    protected void updateForViews() {

    }

    protected View loadToastLayout() {

        return null;
    }

    protected int[] loadAnim() {

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 throws here. loadLayout is called again for setContentView, so it must
        // return the same value both times.
        if (loadLayout() == 0) {
            throw new IllegalArgumentException("loadlayout method must be used adb not return 0");
        }

        setContentView(loadLayout());
        // Views can be looked up only after setContentView, which is why initialisation follows
        // it.
        initViews();
        initViewsListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyTasks();
    }

    /**
     * this method's return className is last '.' end
     * <p>
     * ex: this class name is : com.ttt.bb.MyTest1 this method return : MyTest1
     * </P>
     *
     * @return
     */
    protected String getLocalClassNameBySelf() {

        // Example: order.ListActivity becomes order@@ListActivity, and the last piece,
        // ListActivity, is returned.
        String mClassName = getLocalClassName();
        if (mClassName.contains(".")) {
            mClassName = mClassName.replace(".", "@@");
            String[] classNameArray = mClassName.split("@@");
            mClassName = classNameArray[classNameArray.length - 1];
        }
        return mClassName;
    }
}
