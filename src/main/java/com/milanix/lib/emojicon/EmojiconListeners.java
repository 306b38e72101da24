/*
 * Declares the single callback, onEmojiconClicked, that the click interfaces in EmojiconGrid,
 * EmojiconGridFragment and EmojiconGridView all extend.
 */
package com.milanix.lib.emojicon;

import com.milanix.lib.emojicon.emoji.Emojicon;

/**
 * 表情面板回调。宿主 Activity 实现其一（或 EmojiconGrid、EmojiconGridFragment、EmojiconGridView
 * 中同名的子接口）即可收到点击。
 */
public interface EmojiconListeners {
	interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
