/*
 * Builds the emoji panel in code: an EmojiconGridView taking all spare height above a full-width
 * delete button. Grid taps and button taps reach the host activity only if it implements the
 * matching listener interface; otherwise they are ignored. The static input and backspace helpers
 * let a host apply those callbacks to an EditText, either inserting the emoji at the caret or over
 * the selection, or sending a delete key.
 */
package com.milanix.lib.emojicon;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.milanix.lib.emojicon.emoji.Emojicon;

/**
 * 表情面板（宿主 FragmentActivity 布局里的 fragment 标签）：表情表格和删除键，点击回调宿主 Activity
 */
public class EmojiconsFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	/**
	 * This is only an alias: onClick checks the parent interface, so an activity implementing
	 * either name receives backspace clicks.
	 */
	public interface OnEmojiconBackspaceListener extends OnEmojiconBackspaceClickedListener {
	}

	/** 在光标处插入表情（有选中时替换选中） */
	public static void input(EditText editText, Emojicon emojicon) {
		// EditText reports -1 when there is no selection, and that is treated as 0. The min and
		// max below handle a selection made backwards.
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		// For example, a selection from 5 back to 2 has characters 2 to 5 replaced by the emoji.
		editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
	}

	/** 与按键盘删除键相同 */
	public static void backspace(EditText editText) {
		// Only a down event is sent; EditText deletes one character, or the selection, on key
		// down.
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout panel = new LinearLayout(getActivity());
		panel.setOrientation(LinearLayout.VERTICAL);
		EmojiconGridView grid = new EmojiconGridView(getActivity(), null);
		grid.setOnItemClickListener(this);
		// A height of 0 with weight 1 gives the grid all the height left over after the button.
		panel.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1F));
		Button backspace = new Button(getActivity());
		backspace.setText("删除");
		backspace.setOnClickListener(this);
		panel.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return panel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item passed on is the Emojicon the grid's adapter holds at that position.
		if (getActivity() instanceof EmojiconListeners.OnEmojiconClickedListener) {
			((EmojiconListeners.OnEmojiconClickedListener) getActivity())
					.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
		}
	}

	@Override
	public void onClick(View v) {
		if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
			((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
		}
	}
}
