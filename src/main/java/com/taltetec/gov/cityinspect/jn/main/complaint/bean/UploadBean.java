package com.taltetec.gov.cityinspect.jn.main.complaint.bean;

import java.io.Serializable;

/**
 * 问题上报的附件条目
 * <p>
 * type: 0 添加图片按钮, 1 录音按钮, 2 图片, 3 语音
 */
public class UploadBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * type, path and time are fixed at construction. Only play and progress change later.
     */
    private int type;
    /**
     * Local file path of the picture or voice clip; null for the two buttons.
     */
    private String path;
    /**
     * Length of a voice clip in seconds.
     */
    private int time;
    /**
     * Whether the voice clip is playing now, and how many seconds of it have played.
     */
    private boolean play;
    private int progress;

    /**
     * 添加按钮
     */
    public UploadBean(int type) {
        // For the two buttons: path stays null and time stays 0.
        this.type = type;
    }

    /**
     * 图片
     */
    public UploadBean(int type, String path) {
        this.type = type;
        // For a picture, time stays 0.
        this.path = path;
    }

    /**
     * 语音
     */
    public UploadBean(int type, String path, int time) {
        this.type = type;
        this.path = path;
        // time is in seconds.
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getTime() {
        return time;
    }

    public boolean isPlay() {
        return play;
    }

    /**
     * Playback state is kept on the item, so the row can be redrawn from it.
     */
    public void setPlay(boolean play) {
        this.play = play;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
