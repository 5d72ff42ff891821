/*
 * Base for AppCompatActivity screens with a fixed setup order. onCreate validates and sets the
 * layout, then calls initViews, initViewsListener and initData, and onDestroy delegates cleanup to
 * destroyTasks. processData, updateForViews, loadToastLayout and loadAnim are optional hooks that
 * default to empty or null and are never invoked by this class.
 */
package com.taltetec.eframe.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * android support library activity base class
 *
 * 
 */
public abstract class BaseAbstractAppCompatActivity extends AppCompatActivity {

    abstract protected void initData();

    abstract protected void initViews();

    abstract protected void initViewsListener();

    abstract protected int loadLayout();

    abstract protected void destroyTasks();

    abstract protected Toast showToast(String msg);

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
        // A layout id of 0 throws before setContentView. The id is fetched again below, so both
        // calls must agree.
        if (loadLayout() == 0) {
            throw new IllegalArgumentException(
                    "loadlayout method must be used adb not return 0");
        }
        setContentView(loadLayout());
        // The content view is already inflated here, so initViews can find its children, and
        // initData comes last.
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
     * <p/>
     * ex: this class name is : com.ttt.bb.MyTest1 this method return : MyTest1
     * </P>
     *
     * @return
     */
    protected String getLocalClassNameBySelf() {

        // Example: user.ProfileActivity is split at its dot, and ProfileActivity is returned.
        String mClassName = getLocalClassName();
        if (mClassName.contains(".")) {
            mClassName = mClassName.replace(".", "@@");
            String[] classNameArray = mClassName.split("@@");
            mClassName = classNameArray[classNameArray.length - 1];
        }
        return mClassName;
    }
}
