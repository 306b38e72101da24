/*
 * Records AMR-NB audio and plays voice files. Playback state is static, so it is shared by every
 * instance: onPlay first stops whatever was playing, and stopPlay, also reached from the
 * completion listener, releases the player and stops the icon blinking. Recording state belongs to
 * each instance. recordLock and playLock let other code check whether a recording or a playback is
 * running. The speaker or earpiece choice is saved under app_speaker in the App preferences and
 * applied again before each playback.
 */
package com.milanix.lib.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.milanix.itime.view.SoundPopup;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音：录音（AMR 文件）与播放。全应用同时只放一段语音，正在录或放的图标闪动。
 */
public class VoicePlayer {
	/**
	 * These are static so that one playback is tracked across all instances.
	 */
	private static boolean recordLock;
	private static boolean playLock;
	private static MediaPlayer player;
	private static View playView;

	private MediaRecorder mRecorder;
	private String mFileName;
	private boolean canUse;
	private View popAnchor;
	private SoundPopup popup;

	public static boolean isRecordLock() {
		return recordLock;
	}

	public static boolean isPlayLock() {
		return playLock;
	}

	/** 保存并应用外放（true）或听筒（false） */
	public static void setSpeet(Context context, boolean speaker) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("app_speaker", String.valueOf(speaker));
		PreferenceUtil.saveSharePreferensApp(map, context);
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Communication mode with the speakerphone off sends sound to the earpiece. Normal mode
		// with it on plays aloud.
		audio.setMode(speaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
		audio.setSpeakerphoneOn(speaker);
	}

	/** path 非空：开始录音到 path；空串：结束录音 */
	public void onRecord(String path, ImageView view) {
		if (TextUtils.isEmpty(path)) {
			if (mRecorder != null) {
				try {
					// stop throws when called too soon after start. The recorder is still released
					// below.
					mRecorder.stop();
				} catch (RuntimeException e) {
					// 太短，没有录到数据
					canUse = false;
				}
				mRecorder.release();
				mRecorder = null;
			}
			recordLock = false;
			blink(view, false);
			return;
		}
		mFileName = path;
		mRecorder = new MediaRecorder();
		try {
			// Setup must go in this order: source, format, encoder, output file, then prepare and
			// start. MediaRecorder rejects other orders.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(path);
			mRecorder.prepare();
			mRecorder.start();
			canUse = true;
			recordLock = true;
			blink(view, true);
		} catch (Exception e) {
			// On failure the recorder is released, canUse is false and recordLock is left
			// unchanged, so no blink starts.
			e.printStackTrace();
			canUse = false;
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** 播放 path（先停掉正在放的），按保存的外放/听筒设置；设了 setPopShow 时在其上方显示切换框 */
	public void onPlay(String path, ImageView view, int type, Context context) {
		stopPlay();
		// A missing setting reads as "", which counts as speaker. Only a saved "false" selects the
		// earpiece.
		boolean speaker = !"false".equals(PreferenceUtil.getSharePreferensApp("app_speaker", context));
		setSpeet(context, speaker);
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer done) {
					stopPlay();
				}
			});
			// prepare is synchronous. If it or start fails, mp is released and nothing is marked
			// as playing; any earlier playback has already been stopped.
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
			mp.release();
			return;
		}
		player = mp;
		playLock = true;
		playView = view;
		blink(view, true);
		// The popup appears only after setPopShow gave an anchor, and it shows the speaker mode
		// now in use.
		if (popAnchor != null) {
			popup = new SoundPopup(context);
			popup.show(popAnchor, speaker);
		}
	}

	/**
	 * Can be called with nothing playing; it then only clears the lock, the blink and any popup of
	 * this instance.
	 */
	public void stopPlay() {
		if (player != null) {
			player.release();
			player = null;
		}
		playLock = false;
		blink(playView, false);
		playView = null;
		if (popup != null) {
			popup.diss();
			popup = null;
		}
	}

	/** 停止播放（view、type 不用：停的总是正在放的那段） */
	public void stopPlaying(View view, int type) {
		stopPlay();
	}

	public String getmFileName() {
		return mFileName;
	}

	/** 录音中才不为 null */
	public MediaRecorder getmRecorder() {
		return mRecorder;
	}

	/** 最近一次录音是否录成 */
	public boolean isCanUse() {
		return canUse;
	}

	/** 播放时在 anchor 上方显示外放/听筒切换框 */
	public void setPopShow(View anchor) {
		popAnchor = anchor;
	}

	private static void blink(View view, boolean on) {
		if (view == null) {
			return;
		}
		if (!on) {
			view.clearAnimation();
			return;
		}
		// Fades the view from full alpha to 0.3 and back, 400 ms each way, until clearAnimation is
		// called.
		AlphaAnimation animation = new AlphaAnimation(1F, 0.3F);
		animation.setDuration(400);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Animation.INFINITE);
		view.startAnimation(animation);
	}
}
