package com.milanix.itime.activity.login;

/**
 * 闪屏时间到: 标记初始化完成并尝试跳转
 */
class SplashNextRunnable implements Runnable {
	private final SplashActivity activity;

	SplashNextRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.initDone = true;
			activity.intentNext();
		}
	}
}
