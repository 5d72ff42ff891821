package com.taltetec.gov.cityinspect.jn.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * 录音与播放工具类（单例）。Records AMR clips with MediaRecorder into FileManageUtils' voice folder
 * and plays them with MediaPlayer. Both are driven from the main thread, and every callback comes on
 * the main thread.
 */
public class AudioRecordUtils {
	private static AudioRecordUtils instance = null;

	/**
	 * 最短录音时长，毫秒
	 */
	private static final int MIN_TIME = 1000;
	/**
	 * 最长录音时长，毫秒
	 */
	private static final int MAX_TIME = 60 * 1000;

	/**
	 * Bound to the main looper, so the MAX_TIME stop runs on the main thread like the other calls.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private MediaRecorder mRecorder;
	private String recordPath;
	private long recordStartTime;
	private OnVoiceRecordListener recordListener;

	private MediaPlayer mPlayer;
	private String playPath;
	private OnVoicePlayListener playListener;

	public static AudioRecordUtils getInstance() {
		if (instance == null) {
			synchronized (AudioRecordUtils.class) {
				if (instance == null) {
					instance = new AudioRecordUtils();
				}
			}
		}
		return instance;
	}

	private AudioRecordUtils() {}

	/**
	 * A real recording that reaches MAX_TIME is stopped and kept, as if stopRecord(true) were called.
	 */
	private Runnable maxTimeRunnable = new Runnable() {
		@Override
		public void run() {
			stopRecord(true);
		}
	};

	/**
	 * 开始录音
	 * 
	 * @param isRecord true for a real recording, limited to MAX_TIME; false for a short trial
	 *                 recording (the permission probe), which has no limit
	 */
	public void startRecord(OnVoiceRecordListener listener, boolean isRecord) {
		// A recording still running is dropped first.
		exitRecord();
		// Named by the start time in milliseconds, as <millis>.amr in the voice folder.
		String path = FileManageUtils.getVoiceCacheDir() + System.currentTimeMillis() + ".amr";
		MediaRecorder recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, output format, encoder, output file, then
			// prepare.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			// Every failure path releases the recorder and deletes the file, and fields are left
			// unset.
			recorder.release();
			deleteOldFile(path);
			listener.OnRecordFailed(path);
			return;
		} catch (RuntimeException e) {
			// setAudioSource throws when the microphone may not be used.
			e.printStackTrace();
			recorder.release();
			deleteOldFile(path);
			listener.OnNoPermission();
			return;
		}
		try {
			recorder.start();
		} catch (RuntimeException e) {
			// start fails when the microphone is refused or held by another app.
			e.printStackTrace();
			recorder.release();
			deleteOldFile(path);
			listener.OnNoPermission();
			return;
		}
		// State is stored only once start succeeds, so after any failure stop and exit find
		// mRecorder null and return.
		mRecorder = recorder;
		recordPath = path;
		recordListener = listener;
		// elapsedRealtime ignores wall-clock changes, so the measured duration stays correct.
		recordStartTime = SystemClock.elapsedRealtime();
		if (isRecord) {
			handler.postDelayed(maxTimeRunnable, MAX_TIME);
		}
		listener.OnRecordStart();
	}

	/**
	 * 停止录音。The listener gets OnRecordComplete with the file, or OnRecordFailed (file deleted)
	 * when the recorder captured nothing.
	 * 
	 * @param checkTime true drops (deletes) a recording shorter than MIN_TIME before reporting it
	 */
	public void stopRecord(boolean checkTime) {
		if (mRecorder == null) {
			return;
		}
		handler.removeCallbacks(maxTimeRunnable);
		MediaRecorder recorder = mRecorder;
		String path = recordPath;
		OnVoiceRecordListener listener = recordListener;
		long duration = SystemClock.elapsedRealtime() - recordStartTime;
		// Fields are cleared before any callback, so a listener can start a new recording from
		// within it.
		mRecorder = null;
		recordPath = null;
		recordListener = null;

		boolean stopped = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop throws when no audio data was received.
			e.printStackTrace();
			stopped = false;
		}
		// Release runs whether or not stop succeeded.
		recorder.release();

		if (!stopped) {
			deleteOldFile(path);
			if (listener != null) {
				listener.OnRecordFailed(path);
			}
			return;
		}
		// Example: released after 800 ms with checkTime, the file is deleted but OnRecordComplete
		// still gets its path.
		if (checkTime && duration < MIN_TIME) {
			deleteOldFile(path);
		}
		if (listener != null) {
			listener.OnRecordComplete(path);
		}
	}

	/**
	 * 取消录音：停止并删除文件，不回调
	 */
	public void exitRecord() {
		if (mRecorder == null) {
			return;
		}
		handler.removeCallbacks(maxTimeRunnable);
		// stop may throw when nothing was captured; the file is deleted anyway, so the error is
		// only logged.
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		mRecorder.release();
		mRecorder = null;
		deleteOldFile(recordPath);
		recordPath = null;
		recordListener = null;
	}

	public void deleteOldFile(String path) {
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 播放录音。Tapping the clip that is playing stops it; tapping another clip stops the playing
	 * one and starts the new one. OnPlayStart comes once the player is prepared.
	 */
	public void preparePlay(String path, OnVoicePlayListener listener) {
		if (!FileManageUtils.getFileIsExist(path)) {
			listener.OnNoExist();
			return;
		}
		// After a clip completes, playPath is cleared, so tapping it again plays it from the
		// start.
		if (mPlayer != null && path.equals(playPath)) {
			stopPlay();
			playPath = null;
			return;
		}
		// The old player is released, with OnPlayStop sent to its own listener, before the new
		// listener is stored.
		stopPlay();

		playPath = path;
		playListener = listener;
		final MediaPlayer player = new MediaPlayer();
		// Set before prepareAsync so every callback can check it and ignore a player that has
		// since been replaced.
		mPlayer = player;
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mPlayer != player) {
					return;
				}
				mp.start();
				if (playListener != null) {
					playListener.OnPlayStart();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mPlayer != player) {
					return;
				}
				// releasePlayer clears the listener before it is called, so the listener may start
				// playback again.
				OnVoicePlayListener l = releasePlayer();
				playPath = null;
				if (l != null) {
					l.OnPlayComplete();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (mPlayer == player) {
					OnVoicePlayListener l = releasePlayer();
					playPath = null;
					if (l != null) {
						l.OnPlayFailed();
					}
				}
				// Returning true consumes the error, so MediaPlayer does not also call
				// onCompletion.
				return true;
			}
		});
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			releasePlayer();
			playPath = null;
			listener.OnPlayFailed();
		}
	}

	/**
	 * 停止播放，回调OnPlayStop。The play path stays set; callers clear it with setPlayPath(null).
	 */
	public void stopPlay() {
		if (mPlayer == null) {
			return;
		}
		try {
			// A state error from isPlaying or stop is caught so the player is still released.
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		OnVoicePlayListener l = releasePlayer();
		if (l != null) {
			l.OnPlayStop();
		}
	}

	public void setPlayPath(String playPath) {
		this.playPath = playPath;
	}

	/**
	 * @return the listener of the released player
	 */
	private OnVoicePlayListener releasePlayer() {
		OnVoicePlayListener l = playListener;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		playListener = null;
		return l;
	}

	public interface OnVoicePlayListener {
		void OnPlayStart();

		void OnPlayStop();

		void OnPlayComplete();

		/**
		 * 文件不存在
		 */
		void OnNoExist();

		void OnPlayFailed();
	}

	public interface OnVoiceRecordListener {
		void OnRecordStart();

		/**
		 * @param newPath 录音文件路径
		 */
		void OnRecordComplete(String newPath);

		void OnRecordFailed(String newPath);

		/**
		 * 没有录音权限
		 */
		void OnNoPermission();
	}
}
