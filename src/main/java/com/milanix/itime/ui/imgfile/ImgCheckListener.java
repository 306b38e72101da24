/*
 * Checkbox listener for one ImgAdapter cell. It mirrors the box into the shared
 * ImgFileActivity.imgList, keeping at most 9 distinct paths, then asks the ImgActivity context to
 * refresh its text.
 */
package com.milanix.itime.ui.imgfile;

import android.util.Log;
import android.widget.CompoundButton;

import com.milanix.itime.activity.msg.ImgActivity;
import com.milanix.itime.activity.msg.ImgFileActivity;
import com.milanix.itime.model.chat.ImageItem;
import com.milanix.lib.util.ToastUtil;

/**
 * 
 * 图片列表选项监听器
 * 
 */
class ImgCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ImgAdapter adapter;
	private final int position;

	ImgCheckListener(ImgAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		
		// 已选列表中是否还没有该图片
		boolean result;
		String path = adapter.paths.get(position);
		if (path != null) {
			if (isChecked) {

				result = true;
				// A path already in the list is not added twice.
				for (int i = 0; i < ImgFileActivity.imgList.size(); i++) {
					if (ImgFileActivity.imgList.get(i).getImgPath().equals(path)) {
						result = false;
						break;
					}
				}

				if (result) {
					// At 9 entries the box is reset. That re-entry takes the unchecked branch,
					// finds nothing to remove, and only refreshes the text.
					if (ImgFileActivity.imgList.size() >=9) {
						ToastUtil.toastGolbalMsg(adapter.context, "最多只能选9张");
						buttonView.setChecked(false);
						return;
					}

					ImgFileActivity.imgList.add(new ImageItem(path, 0));
				}

			} else {

				// Only the first matching entry is removed.
				for (int i = 0; i < ImgFileActivity.imgList.size(); i++) {
					if (ImgFileActivity.imgList.get(i).getImgPath().equals(path)) {
						Log.e("imgList.remove(i)", ImgFileActivity.imgList.get(i)
								.getImgPath());
						ImgFileActivity.imgList.remove(i);
						break;
					}
				}
			}
			((ImgActivity)adapter.context).refreshTxt();
		}

	}
}
