/*
 * Shows a complaint's attachments in a RecyclerView: add-image and record buttons, image
 * thumbnails, and voice clips with a playback progress bar. Pressing the record button first runs
 * a short probe recording that is stopped after 100 ms; if the probe produced a file, microphone
 * access counts as working and a real recording starts, unless the finger was already lifted.
 * During a real recording a worker thread counts seconds, and a main-thread Handler updates the
 * dialog and stops the recording at 60 seconds. The same Handler moves playback progress forward
 * from a one-second CountDownTimer. The flags talkingFlag, liftedDuringProbe and isPermission, the
 * counters time and index, and the list are shared by touch callbacks, recorder callbacks, worker
 * threads and the Handler. After each add or delete the list is rebuilt with image and voice items
 * first, then the two buttons while fewer than five of those items exist.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.UploadBean;
import com.taltetec.gov.cityinspect.jn.main.complaint.view.ComplaintActivity;
import com.taltetec.gov.cityinspect.jn.main.complaint.view.PhotosDisplayActivity;
import com.taltetec.gov.cityinspect.jn.utils.AudioRecordUtils;
import com.taltetec.gov.cityinspect.jn.utils.FileManageUtils;
import com.taltetec.gov.cityinspect.jn.utils.UILUtils;
import com.taltetec.gov.cityinspect.jn.widget.GetImageFragment;
import com.taltetec.gov.cityinspect.jn.widget.MyDialog;
import com.taltetec.gov.cityinspect.jn.widget.RecordDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Item types are 0 add-image button, 1 record button, 2 image, 3 voice clip, taken from each
 * UploadBean.
 */
public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.MyHolder> {
    
    /**
     * The caller's list object itself; setList clears and refills it in place, so the caller sees
     * every rebuild.
     */
    private List<UploadBean> datas;
    
    private Context mContext;
    
    /**
     * Adapter position of the voice item now playing, or -1 when none; set in OnPlayStart and
     * reset by PLAY_STOP.
     */
    private int index = -1;
    private MyCountDownTimer mMyCountDownTimer;
    /**
     * Message codes handled by handler; the playback codes come from player callbacks and the
     * timer, and the recording codes come from the worker threads.
     */
    private final int PLAY_START = 0;
    private final int PLAY_ING = 1;
    private final int PLAY_STOP = 2;
    private final int PLAY_COMPLETE = 3;
    private final int RECORD_PERMISSION = 4;
    private final int RECORD_TIME = 5;
    /**
     * Outcome of the latest probe recording; false after a missing probe file or a refused
     * permission.
     */
    private boolean isPermission = true;
    /**
     * Set when the finger lifts while no real recording is running, so audioRecordPermission does
     * not start one after the probe ends.
     */
    private boolean liftedDuringProbe = false;
    /**
     * True from the real recording's OnRecordStart until completion, failure, the 60 second limit
     * or cancelAndStop; the counting thread loops while it holds.
     */
    private boolean talkingFlag = false;
    /**
     * Whole seconds of the current real recording, incremented on the counting thread and read on
     * the main thread.
     */
    private int time = 0;
    /**
     * Sleep length in ms, used both as the probe's length and as the counting thread's tick.
     */
    private final int THREAD_TIME = 100;
    /**
     * Ticks of 100 ms since the last whole second; ten ticks add one to time.
     */
    private int tickCount = 0;
    private RecordDialog mRecordDialog;
    /**
     * Recording limit in seconds, the same cap getValueStr shows as 01:00.
     */
    private static final int MAX_TIME = 60;
    
    public ComplaintAdapter(Context context, List<UploadBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }
    
    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getType();
    }
    
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only voice clips use the record layout; every other type shares the image layout, so the
        // holder fields a layout lacks are checked for null further down.
        if (viewType == 3) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_complain_record, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_complain_image, parent, false);
        }
        MyHolder viewHolder = new MyHolder(view);
        // Fills the holder's @ViewInject fields from the inflated view.
        ViewInjectUtils.inject(viewHolder, view);
        return viewHolder;
    }
    
    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final UploadBean bean = datas.get(position);
        switch (bean.getType()) {
            case 0:// 添加图片按钮
                holder.mImageView.setImageResource(R.drawable.selector_add_complaint_view);
                break;
            case 1:// 录音按钮
                holder.mImageView.setImageResource(R.drawable.selector_add_record);
                break;
            case 2:// 图片
                UILUtils.displayIco(mContext, bean.getPath(), holder.mImageView, R.mipmap.icon_item_default_unchecked);
                break;
            case 3:// 语音
                // progress counts seconds played; for example 3 of a 12 second clip gives 3 * 100
                // / 12 = 25 percent. The time > 0 check avoids dividing by zero.
                holder.recordTv.setText(getValueStr(bean.getTime()));
                if (bean.isPlay()) {
                    if (bean.getTime() > 0) {
                        holder.recordPb.setProgress(bean.getProgress() * 100 / bean.getTime());
                    }
                } else {
                    // A clip that is not playing is reset to an empty bar, because holders are
                    // reused.
                    holder.recordPb.setProgress(0);
                }
                break;
            default:
                break;
        }
        // Set only when the layout has iv_image, which is the image layout used by types 0, 1 and
        // 2.
        if (holder.mImageView != null) {
            switch (bean.getType()) {
                case 0:
                case 2:
                    holder.mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any playing clip is stopped and its path cleared before the picker
                            // or the viewer opens.
                            AudioRecordUtils.getInstance().stopPlay();
                            AudioRecordUtils.getInstance().setPlayPath(null);
                            ComplaintActivity activity = (ComplaintActivity)mContext;
                            switch (bean.getType()) {
                                case 0:// 添加图片
                                    GetImageFragment.show(activity, false);
                                    break;
                                case 2:// 显示图片
                                    // The viewer receives only image paths, in list order;
                                    // index_key carries the tapped item's adapter position.
                                    List<String> tempList = new ArrayList<>();
                                    for (UploadBean info : datas) {
                                        if (info.getType() == 2) {
                                            tempList.add(info.getPath());
                                        }
                                    }
                                    if (tempList.size() > 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("from", "ComplaintActivity");
                                        bundle.putStringArrayList("photo_key", (ArrayList<String>)tempList);
                                        bundle.putInt("index_key", position);
                                        activity.startActivityForResult(PhotosDisplayActivity.class, bundle, ComplaintActivity.IMAGEREQUEST);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    break;
                case 1:// 录制语音
                    // Returning true consumes every event, so this view keeps getting MOVE and UP
                    // after DOWN.
                    holder.mImageView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN://touch down时调用  
                                    AudioRecordUtils.getInstance().stopPlay();
                                    AudioRecordUtils.getInstance().setPlayPath(null);
                                    //通知父View及父父View不要干涉本ImageView的touch事件.  
                                    view.getParent().requestDisallowInterceptTouchEvent(true);
                                    // downY is set only when the record permission check passes, so MOVE
                                    // compares against the last granted touch-down. A flag left by an
                                    // earlier lift with no probe running is cleared for this press.
                                    if (((ComplaintActivity)mContext).checkPermission(ComplaintActivity.REQUEST_CODE_PERMISSION_RECORD)) {
                                        downY = event.getRawY();
                                        liftedDuringProbe = false;
                                        secretlyAudioRecord();
                                    }
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP://touch up时调用  
                                    // A running real recording is stopped and kept; otherwise the
                                    // probe is still running or access was refused, so the lift is
                                    // recorded for audioRecordPermission to see.
                                    if (talkingFlag) {
                                        AudioRecordUtils.getInstance().stopRecord(true);
                                    } else {
                                        liftedDuringProbe = true;
                                    }
                                    view.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                                case MotionEvent.ACTION_MOVE:// 触屏移动时调用  
                                    if (talkingFlag && mRecordDialog != null) {
                                        float moveY = event.getRawY();
                                        // Raw screen Y grows downward, so dragging up by 100 px or
                                        // more arms cancel. For example, down at 900 and now at
                                        // 780 gives 120, so prepareCancel(true). On release,
                                        // OnRecordComplete checks isCancel.
                                        if (downY - moveY >= 100) {
                                            mRecordDialog.prepareCancel(true);
                                        } else {
                                            mRecordDialog.prepareCancel(false);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        if (holder.recordFl != null) {
            holder.recordFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player callbacks only post messages, so list updates happen on the
                    // handler's thread; OnPlayStart stores this position in index before
                    // PLAY_START reads it.
                    AudioRecordUtils.getInstance().preparePlay(bean.getPath(), new AudioRecordUtils.OnVoicePlayListener() {
                        @Override
                        public void OnPlayStart() {
                            index = position;
                            handler.sendEmptyMessage(PLAY_START);
                        }
                        
                        @Override
                        public void OnPlayStop() {
                            handler.sendEmptyMessage(PLAY_STOP);
                        }
                        
                        @Override
                        public void OnPlayComplete() {
                            handler.sendEmptyMessage(PLAY_COMPLETE);
                        }
                        
                        @Override
                        public void OnNoExist() {
                            toast(R.string.file_find_failed);
                        }
                        
                        @Override
                        public void OnPlayFailed() {
                            toast(R.string.record_play_failed);
                        }
                    });
                }
            });
            // A long press asks for confirmation before removing this voice clip.
            holder.recordFl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    MyDialog mMyDialog = new MyDialog(mContext, R.string.delete_record_tips);
                    mMyDialog.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AudioRecordUtils.getInstance().stopPlay();
                            AudioRecordUtils.getInstance().setPlayPath(null);
                            // 100 ms after playback stops, the item at the bound position is
                            // removed. The list is then rebuilt from image and voice items, and
                            // the two buttons are added back if fewer than five remain.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    datas.remove(position);
                                    List<UploadBean> tempList = new ArrayList<>();
                                    for (UploadBean bean : datas) {
                                        if (bean.getType() == 2 || bean.getType() == 3) {
                                            tempList.add(bean);
                                        }
                                    }
                                    if (tempList.size() < 5) {
                                        tempList.add(new UploadBean(0));
                                        tempList.add(new UploadBean(1));
                                    }
                                    setList(tempList);
                                }
                            }, 100);
                        }
                    });
                    mMyDialog.show();
                    return false;
                }
            });
        }
    }
    
    /**
     * Formats seconds as mm:ss up to one minute; for example 7 gives 00:07, 42 gives 00:42, and 60
     * or more gives 01:00.
     */
    private String getValueStr(int value) {
        if (value < 10) {
            return "00:0" + value;
        } else if (value >= 60) {
            return "01:00";
        } else {
            return "00:" + String.valueOf(value);
        }
    }
    
    /**
     * Starts the probe recording with false as the last argument. Its OnRecordStart thread waits
     * 100 ms and posts RECORD_PERMISSION, whose handler stops the probe. The completion and
     * failure callbacks both pass the path to audioRecordPermission.
     */
    private void secretlyAudioRecord() {
        AudioRecordUtils.getInstance().startRecord(new AudioRecordUtils.OnVoiceRecordListener() {
            @Override
            public void OnRecordStart() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(THREAD_TIME);
                            handler.sendEmptyMessage(RECORD_PERMISSION);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            
            @Override
            public void OnRecordComplete(String newPath) {
                audioRecordPermission(newPath);
            }
            
            @Override
            public void OnRecordFailed(String newPath) {
                audioRecordPermission(newPath);
            }
            
            @Override
            public void OnNoPermission() {
                toast(R.string.not_record_audio_permission);
                // Access was refused, so a lift flag from this press is cleared and the next press
                // starts clean.
                isPermission = false;
                liftedDuringProbe = false;
            }
        }, false);
    }
    
    /**
     * Decides from the probe recording whether microphone access really works: a file on disk
     * means audio was captured. The probe file is always deleted. Real recording starts only if
     * access works and the finger has not already been lifted (liftedDuringProbe).
     */
    private void audioRecordPermission(String newPath) {
        if (!FileManageUtils.getFileIsExist(newPath)) {
            toast(R.string.not_record_audio_permission);
            isPermission = false;
            liftedDuringProbe = false;
        } else {
            isPermission = true;
            FileManageUtils.deleteFile(newPath);
        }
        if (isPermission && !liftedDuringProbe) {
            startAudioRecord();
        }
        // Cleared after every probe, so a lift only counts for the press it happened in.
        liftedDuringProbe = false;
    }
    
    private void startAudioRecord() {
        // Reset before the recorder reports start, so a lift before OnRecordStart is still counted
        // as a probe-time lift.
        talkingFlag = false;
        time = 0;
        AudioRecordUtils.getInstance().startRecord(new AudioRecordUtils.OnVoiceRecordListener() {
            @Override
            public void OnRecordStart() {
                talkingFlag = true;
                tickCount = 0;
                mRecordDialog = new RecordDialog(mContext);
                mRecordDialog.show();
                // Counting thread: ten sleeps of 100 ms add one second to time and post
                // RECORD_TIME; it ends once talkingFlag turns false.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (talkingFlag) {
                            try {
                                Thread.sleep(THREAD_TIME);
                                tickCount++;
                                if (tickCount >= 10) {
                                    tickCount = 0;
                                    time++;
                                    handler.sendEmptyMessage(RECORD_TIME);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
            
            @Override
            public void OnRecordComplete(String newPath) {
                talkingFlag = false;
                if (mRecordDialog != null) {
                    mRecordDialog.dismiss();
                    // A cancelled recording is deleted and returns before any item is added. time
                    // is reset so the next recording starts from zero.
                    if (mRecordDialog.isCancel()) {
                        time = 0;
                        mRecordDialog = null;
                        AudioRecordUtils.getInstance().deleteOldFile(newPath);
                        return;
                    }
                    mRecordDialog = null;
                }
                // Clips under one second are discarded; for example a release after 0.8 s leaves
                // time at 0, which brings the toast and deletes the file.
                if (time < 1) {
                    toast(R.string.record_voice_time_short);
                    AudioRecordUtils.getInstance().deleteOldFile(newPath);
                } else {
                    // The new clip is appended after the current image and voice items; for
                    // example, 4 existing items plus this one make 5, so no buttons are added.
                    List<UploadBean> tempList = new ArrayList<>();
                    for (UploadBean bean : datas) {
                        if (bean.getType() == 2 || bean.getType() == 3) {
                            tempList.add(bean);
                        }
                    }
                    tempList.add(new UploadBean(3, newPath, time));
                    if (tempList.size() < 5) {
                        tempList.add(new UploadBean(0));
                        tempList.add(new UploadBean(1));
                    }
                    setList(tempList);
                    time = 0;
                }
            }
            
            @Override
            public void OnRecordFailed(String newPath) {
                talkingFlag = false;
                if (mRecordDialog != null) {
                    mRecordDialog.dismiss();
                    mRecordDialog = null;
                }
                toast(R.string.record_voice_failed);
            }
            
            @Override
            public void OnNoPermission() {
                
            }
        }, true);
    }
    
    /**
     * Every list change from playback and recording passes through this Handler, which is bound to
     * the looper of the thread that constructs the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PLAY_START:
                    // index is range-checked because the list may have been rebuilt smaller since
                    // playback began.
                    if (index != -1 && index < datas.size()) {
                        datas.get(index).setPlay(true);
                        datas.get(index).setProgress(0);
                        notifyDataSetChanged();
                        // Counts down the clip's length in ms with a 1 s interval; each tick posts
                        // PLAY_ING, which adds one to progress, so progress tracks seconds played.
                        mMyCountDownTimer = new MyCountDownTimer(datas.get(index).getTime() * 1000, 1000);
                        mMyCountDownTimer.start();
                    }
                    break;
                case PLAY_ING:
                    if (index != -1 && index < datas.size()) {
                        datas.get(index).setProgress(datas.get(index).getProgress() + 1);
                        notifyDataSetChanged();
                    }
                    break;
                case PLAY_STOP:
                    if (index != -1 && index < datas.size()) {
                        datas.get(index).setPlay(false);
                        notifyDataSetChanged();
                        if (mMyCountDownTimer != null) {
                            mMyCountDownTimer.cancel();
                        }
                    }
                    index = -1;
                    break;
                case PLAY_COMPLETE:
                    if (index != -1 && index < datas.size()) {
                        // On completion the bar is filled; 500 ms later PLAY_STOP clears the play
                        // state, cancels the timer and resets index.
                        datas.get(index).setProgress(datas.get(index).getTime());
                        notifyDataSetChanged();
                        handler.sendEmptyMessageDelayed(PLAY_STOP, 500);
                    }
                    break;
                case RECORD_PERMISSION:
                    // Ends the 100 ms probe recording, which brings the probe's completion or
                    // failure callback.
                    AudioRecordUtils.getInstance().stopRecord(false);
                    break;
                case RECORD_TIME:
                    if (mRecordDialog != null) {
                        mRecordDialog.setRecordTime(time);
                    }
                    // At 60 seconds the counting thread is ended and the recording stopped with
                    // true, the same call the finger lift makes.
                    if (time >= MAX_TIME) {
                        talkingFlag = false;
                        AudioRecordUtils.getInstance().stopRecord(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Raw Y of the last press that passed the permission check, the reference for the
     * drag-to-cancel distance.
     */
    private float downY = 0;
    
    @Override
    public int getItemCount() {
        return datas.size();
    }
    
    /**
     * The fields are filled by ViewInjectUtils; which ones are present depends on the layout
     * chosen in onCreateViewHolder.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        
        @ViewInject(R.id.iv_image)
        private ImageView mImageView;
        
        @ViewInject(R.id.fl_record)
        private FrameLayout recordFl;
        
        @ViewInject(R.id.pb_record)
        private ProgressBar recordPb;
        
        @ViewInject(R.id.tv_record)
        private TextView recordTv;
        
        MyHolder(View view) {
            super(view);
        }
        
    }
    
    /**
     * Replaces the contents in place rather than swapping the list reference, then redraws every
     * row.
     */
    public void setList(List<UploadBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * Only the ticks matter here; the end of playback is reported by PLAY_COMPLETE from the player
     * callbacks.
     */
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
            handler.sendEmptyMessage(PLAY_ING);
        }
        
        @Override
        public void onFinish() {
            
        }
    }
    
    private void toast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Stops the playback timer, playback and any recording; clearing talkingFlag also ends the
     * counting thread's loop.
     */
    public void cancelAndStop() {
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
        }
        AudioRecordUtils.getInstance().stopPlay();
        AudioRecordUtils.getInstance().exitRecord();
        talkingFlag = false;
    }
}
