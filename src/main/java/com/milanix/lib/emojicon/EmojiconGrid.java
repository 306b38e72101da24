/*
 * Gives the shared emoji click callback a name under EmojiconGrid; it adds no methods.
 */
package com.milanix.lib.emojicon;

/**
 * 表情点击回调的另一名字，见 EmojiconListeners
 */
public interface EmojiconGrid {
	interface OnEmojiconClickedListener extends EmojiconListeners.OnEmojiconClickedListener {
	}
}
