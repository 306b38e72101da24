/*
 * Wraps one emoji string. Being Serializable, it can be put in a Bundle or Intent, and toString
 * returns the string itself.
 */
package com.milanix.lib.emojicon.emoji;

import java.io.Serializable;

/**
 * 一个表情：其 Unicode 字符串
 */
public class Emojicon implements Serializable {
	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}

	/** 表格中显示的文字 */
	@Override
	public String toString() {
		return emoji;
	}
}
