/*
 * A plain TextView subclass that adds no behaviour, so emoji text renders through the normal text
 * drawing.
 */
package com.milanix.lib.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示含表情的文字（表情是 Unicode 字符，系统字体即可显示）
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
