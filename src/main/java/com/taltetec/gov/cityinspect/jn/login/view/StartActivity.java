/*
 * Splash screen that opens MainActivity 1500 ms after initData runs and then finishes itself. Its
 * status bar is made translucent.
 */
package com.taltetec.gov.cityinspect.jn.login.view;

import android.os.Handler;

import com.jaeger.library.StatusBarUtil;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.main.MainActivity;

public class StartActivity extends CustomActivity {

    @Override
    protected int loadLayout() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initViewsListener() {

    }

    @Override
    protected void initData() {

        // Finishing right after starting MainActivity removes the splash from the back stack, so
        // pressing back from MainActivity does not return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(MainActivity.class);
                finish();
            }
        }, 1500);
    }

    @Override
    protected void destroyTasks() {

    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, null);
    }
}
