/*
 * On a long press of any entry other than the -1 entry, asks for confirmation in a ControlDialog.
 * Its OK action is a PhotoDeleteConfirmListener that deletes that photo.
 */
package com.milanix.itime.activity.my;

import android.view.View;
import android.widget.AdapterView;

import com.milanix.itime.R;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.itime.view.ControlDialog;

class PhotoLongClickListener implements AdapterView.OnItemLongClickListener {
    final ModifyInfoActivity activity;

    PhotoLongClickListener(ModifyInfoActivity modifyInfoActivity) {
        activity = modifyInfoActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        final PicInfo info = (PicInfo) activity.photoAdapter.getItem(position);
        // Entries with id -2 still get the prompt; only -1 is skipped.
        if (info.getPicId() != -1) {
            // 提示删除该图片
            final ControlDialog dialog = new ControlDialog(activity.context,
                    R.style.DialogControl, 0.8, -1.0);
            dialog.setTitle("提示");
            dialog.setMsg("确定删除该张照片吗？");
            dialog.setOkListner(new PhotoDeleteConfirmListener(this, info,
                    dialog));
            dialog.show();
        }
        // Returning true in every case consumes the long press, so no ordinary item click follows
        // it.
        return true;
    }
}
