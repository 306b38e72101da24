/*
 * Samples microphone loudness on whatever thread runs it and posts each reading to a Handler. run
 * opens the recorder on first use, then loops while the volatile run flag holds. IsRun(false) and
 * IsRecycle clear that flag from other threads, and the synchronized blocks keep IsRecycle from
 * releasing the recorder in the middle of a read.
 */
package com.milanix.lib.util;

import android.media.MediaRecorder;
import android.os.Handler;

/**
 * 吹牛：在工作线程上每 100 ms 读一次麦克风音量，发 what=1、arg1=10*log10(振幅) 给 handler，
 * 直到 IsRun(false)；振幅 0（无声或读不到麦克风）时 arg1 为 Integer.MIN_VALUE
 */
public class CowAnimRunnable implements Runnable {
	private final Handler handler;
	private volatile boolean run;
	private volatile boolean recycled;
	private volatile boolean stopRequested;
	private MediaRecorder recorder;

	public CowAnimRunnable(Handler handler) {
		this.handler = handler;
	}

	public synchronized void IsRun(boolean run) {
		this.run = run;
		// stopRequested records a stop that arrives before run starts, so run does not begin
		// looping anyway.
		stopRequested = !run;
	}

	/** 停止并释放麦克风，之后不再运行 */
	public synchronized void IsRecycle() {
		recycled = true;
		run = false;
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}

	@Override
	public void run() {
		synchronized (this) {
			if (recorder == null && !recycled) {
				recorder = startRecorder();
			}
			// Once IsRecycle has run, this is false and the loop never starts again.
			run = !recycled && !stopRequested;
		}
		while (run) {
			synchronized (this) {
				// For example, an amplitude of 1000 gives 10 * log10(1000) = 30.
				int amplitude = recorder == null ? 0 : recorder.getMaxAmplitude();
				handler.obtainMessage(1, (int) (10 * Math.log10(amplitude)), 0).sendToTarget();
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the loop the same way a stop does.
				stopRequested = false;
				return;
			}
		}
		// Clearing the request lets the same object be run again after a stop.
		stopRequested = false;
	}

	/** 只为读音量而录音，数据丢弃；麦克风不可用时返回 null */
	private MediaRecorder startRecorder() {
		MediaRecorder r = new MediaRecorder();
		try {
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// The audio itself is discarded into /dev/null; only getMaxAmplitude is read.
			r.setOutputFile("/dev/null");
			r.prepare();
			r.start();
			return r;
		} catch (Exception e) {
			e.printStackTrace();
			r.release();
			return null;
		}
	}
}
