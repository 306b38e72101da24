/*
 * Handles taps on the modify-info activity's photo grid. An entry with pic id -1 opens a
 * bottom-anchored picker dialog, which is built and wired on first use and reused afterwards. An
 * entry with id -2 does nothing. Any other entry opens ImgBrowseActivity with the paths of every
 * real photo and the tapped position.
 */
package com.milanix.itime.activity.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.milanix.itime.R;
import com.milanix.itime.model.profile.PicInfo;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final ModifyInfoActivity activity;

    PhotoItemClickListener(ModifyInfoActivity modifyInfoActivity) {
        activity = modifyInfoActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        PicInfo info = (PicInfo) activity.photoAdapter.getItem(position);
        if (info.getPicId() == -1) {
            // The picker type is stored on the activity, which receives the picker's clicks as
            // their listener.
            activity.modifyPicType = 2;
            // The dialog is built once and kept on the activity, so its layout and listeners are
            // set a single time and later taps only show it.
            if (activity.pickDialog == null) {
                activity.pickDialog = new AlertDialog.Builder(activity.context)
                        .create();
                Window win = activity.pickDialog.getWindow();
                win.setGravity(Gravity.BOTTOM);
                win.setWindowAnimations(R.style.mystyle); // 添加动画
                activity.pickDialog.setCanceledOnTouchOutside(true);
                // The dialog is shown before its content is set. Its width is then set on the
                // already shown window.
                activity.pickDialog.show();
                LayoutInflater inflater = LayoutInflater
                        .from(activity.context);
                View layout = inflater.inflate(R.layout.dialog_takephoto, null);
                TextView txt1 = (TextView) layout
                        .findViewById(R.id.takephoto_txt1);
                TextView txt4 = (TextView) layout
                        .findViewById(R.id.takephoto_txt4);
                TextView txt5 = (TextView) layout
                        .findViewById(R.id.takephoto_txt5);
                // Options 1 and 4 are made visible. Options 1, 4 and 5 all route their clicks to
                // the activity.
                txt1.setVisibility(View.VISIBLE);
                txt4.setVisibility(View.VISIBLE);
                txt1.setOnClickListener(activity);
                txt4.setOnClickListener(activity);
                txt5.setOnClickListener(activity);
                activity.pickDialog.setContentView(layout);
                // 设置大小
                Display mDisplay = win.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = win.getAttributes();
                // The width is 95% of the display width, so a 1080 px display gives 1026 px.
                p.width = (int) (mDisplay.getWidth() * 0.95);
                win.setAttributes(p);
            } else {
                activity.pickDialog.show();
            }
        } else if (info.getPicId() == -2) {

        } else {
            // Every path except those of -1 and -2 entries is appended with a trailing comma, for
            // example "a.jpg,b.jpg,".
            StringBuffer picPaths = new StringBuffer();
            for (int index = 0; index < activity.photoList.size(); index++) {
                if (((PicInfo) activity.photoList.get(index)).getPicId() != -1
                        && ((PicInfo) activity.photoList.get(index)).getPicId() != -2) {

                    picPaths.append(
                            new StringBuilder(String.valueOf(
                                    ((PicInfo) activity.photoList.get(index))
                                            .getPicPath())).append(",")
                                    .toString());
                }
            }
            // Dropping the last character removes the trailing comma, so "a.jpg,b.jpg," splits
            // into two paths. A path containing a comma would split into separate entries.
            final String[] pics = picPaths
                    .toString()
                    .substring(0, picPaths.toString().length() - 1)
                    .split(",");
            Intent intent = new Intent(activity, ImgBrowseActivity.class);
            intent.putExtra("pics", pics);
            // The index is the grid position as is, counting any -1 or -2 entries that pics leaves
            // out.
            intent.putExtra("index", position);
            activity.startActivity(intent);
        }
    }
}
