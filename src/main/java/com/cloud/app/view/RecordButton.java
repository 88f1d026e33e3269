package com.cloud.app.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.cloud.app.control.CloudApplication;

import java.io.File;

import leaf.mo.utils.ERR;

/**
 * 按住录音，松开发送（AAC，文件无扩展名，在 basePath/chat 下）。时长 1–60 秒。
 */
public class RecordButton extends Button {

	private static final int MIN_SECONDS = 1, MAX_SECONDS = 60;

	private OnRecordListener listener;
	private MediaRecorder recorder;
	private File file;
	private long startTime;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable maxStop = new Runnable() {
		@Override
		public void run() {
			finishRecord(false);
		}
	};

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRecordListener(OnRecordListener l) {
		listener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_UP:
			finishRecord(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			finishRecord(true);
			break;
		}
		return true;
	}

	private void startRecord() {
		if (recorder != null)
			return;
		try {
			File dir = new File(((CloudApplication) getContext().getApplicationContext()).cFilePath.basePath, "chat");
			if (!dir.exists())
				dir.mkdirs();
			file = new File(dir, "voice_" + System.currentTimeMillis());
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
			setPressed(true);
			handler.postDelayed(maxStop, MAX_SECONDS * 1000L);
			if (listener != null)
				listener.onRecordStart();
		} catch (Exception e) {
			ERR.printStackTrace(e);
			release();
			if (file != null)
				file.delete();
			if (listener != null)
				listener.onRecordErr();
		}
	}

	/** 结束录音；cancel 为 true 时丢弃 */
	private void finishRecord(boolean cancel) {
		if (recorder == null)
			return;
		handler.removeCallbacks(maxStop);
		setPressed(false);
		int seconds = (int) ((System.currentTimeMillis() - startTime + 500) / 1000);
		boolean ok = true;
		try {
			recorder.stop();
		} catch (Exception e) {
			ERR.printStackTrace(e);
			ok = false;
		}
		release();
		if (listener == null)
			return;
		if (cancel || !ok) {
			file.delete();
			listener.onRecordErr();
		} else if (seconds < MIN_SECONDS || seconds > MAX_SECONDS) {
			file.delete();
			listener.onRecordLengthErr(seconds > MAX_SECONDS);
		} else {
			listener.onRecordEnd(file.getAbsolutePath(), seconds);
		}
	}

	private void release() {
		if (recorder != null) {
			try {
				recorder.release();
			} catch (Exception e) {
				ERR.printStackTrace(e);
			}
			recorder = null;
		}
	}

	public interface OnRecordListener {
		void onRecordStart();

		/** voicePath 无扩展名，voiceLength 秒 */
		void onRecordEnd(String voicePath, int voiceLength);

		void onRecordErr();

		/** isMax: 过长 true，过短 false */
		void onRecordLengthErr(boolean isMax);
	}
}
