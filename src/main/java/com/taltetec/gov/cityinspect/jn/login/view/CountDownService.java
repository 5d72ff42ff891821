package com.taltetec.gov.cityinspect.jn.login.view;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

/**
 * Broadcasts a countdown index every 500 ms, from 119 down to 0.
 */
public class CountDownService extends IntentService {

    /**
     * Guards against a second run inside one service instance. onDestroy clears it so the loop
     * stops.
     */
    private volatile boolean mRunning = false;
    /**
     * The counter is never reset; a later run restarts from 120 only when a new service instance
     * is created.
     */
    private int index = 120;

    public CountDownService() {
        super(CountDownService.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mRunning = false;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A start that arrives during a run waits in the queue until the run ends; it finds the
        // count spent and is dropped, so it does not restart the count.
        if (!mRunning && index > 0) {
            mRunning = true;
        } else {
            return;
        }

        while (mRunning) {
            index--;
            sendMessage(index);
            if (index > 0) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                mRunning = false;
            }
        }
    }

    private void sendMessage(int index) {
        Intent intent = new Intent(BaseLoginRegActivity.ACTION_COUNTDOWN);
        intent.putExtra(BaseLoginRegActivity.KEY_INDEX, index);
        sendBroadcast(intent);
    }
}
