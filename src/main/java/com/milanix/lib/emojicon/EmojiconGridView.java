/*
 * Fills a seven-column grid with emoji characters, one adapter item per code point, each shown as
 * text through Emojicon.toString.
 */
package com.milanix.lib.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.milanix.lib.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情表格：内置 U+1F600..U+1F64F 的 80 个表情
 */
public class EmojiconGridView extends GridView {

	public interface OnEmojiconClickedListener extends EmojiconListeners.OnEmojiconClickedListener {
	}

	public EmojiconGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		List<Emojicon> emojicons = new ArrayList<Emojicon>();
		for (int c = 0x1F600; c <= 0x1F64F; c++) {
			// Character.toChars turns each supplementary code point into a surrogate pair, so
			// every string has length 2.
			emojicons.add(new Emojicon(new String(Character.toChars(c))));
		}
		// The 80 items in 7 columns fill 12 rows, with 3 in the last row.
		setNumColumns(7);
		setAdapter(new ArrayAdapter<Emojicon>(context, android.R.layout.simple_list_item_1, emojicons));
	}
}
