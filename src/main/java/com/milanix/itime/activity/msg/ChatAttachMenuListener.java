/*
 * Handles taps in the chat attachment menu. With a network, the tapped label chooses between
 * picking a picture, sharing the current location or taking a photo, and the menu then closes.
 * Without a network only a toast is shown and the menu stays open.
 */
package com.milanix.itime.activity.msg;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.milanix.itime.R;
import com.milanix.itime.model.chat.ChatMessage;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

class ChatAttachMenuListener implements AdapterView.OnItemClickListener {
    final ChatActivity chatActivity;

    ChatAttachMenuListener(ChatActivity activity) {
        super();
        this.chatActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!NetworkUtil2.isHasNetWork(this.chatActivity.app)) {
            ToastUtil.toastGolbalMsg(this.chatActivity.context, this.chatActivity.getResources()
                    .getString(R.string.app_nonetwork));
        } else {
            // The adapter's items are the label strings matched below; a label that matches none
            // of them only closes the menu.
            String item = (String) this.chatActivity.selectAdapter.getItem(position);
            if (item.equals("图片")) {
                // The picture picker gets a fresh imgList, and request code 10 lets the activity's
                // result callback tell this result apart.
                this.chatActivity.imgList = new ArrayList();
                Intent intent = new Intent(this.chatActivity, ImgFileActivity.class);
                intent.putExtra("fromType", 3);
                this.chatActivity.startActivityForResult(intent, 10);

            } else if (item.equals("位置")) {
                // Location sharing needs a known address; without one this returns before the menu
                // is closed.
                if (TextUtils.isEmpty(this.chatActivity.app.getAddress())) {
                    ToastUtil.toastGolbalMsg(this.chatActivity.context, this.chatActivity.getResources()
                            .getString(R.string.activity_chat_noadrress));
                    return;
                }
                // Both the message model and the session use info type 6, the location type that
                // ChatItemClickListener opens on a map.
                ChatMessage allModel = this.chatActivity.getAllModel(6, null, -1);
                ChatSession chat = this.chatActivity.getChat(6, allModel.getBody(), 0, true);
                this.chatActivity.sendMsg(this.chatActivity.chats.size() - 1,
                        this.chatActivity.chatUser.getOtherJid(),
                        chat,
                        allModel);
            } else if (item.equals("拍照")) {
                Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                String cameraDir = Environment.getExternalStorageDirectory().toString() + "/camera";
                File dir = new File(cameraDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The capture path is kept on the activity because the camera writes the photo
                // there and the result comes back under request code 30; the millisecond timestamp
                // keeps file names apart.
                this.chatActivity.cameraPath = (cameraDir + "/" + System.currentTimeMillis() + ".jpg");
                Uri uri = Uri.fromFile(new File(this.chatActivity.cameraPath));
                captureIntent.putExtra("return-data", true);
                captureIntent.putExtra("output", uri);
                this.chatActivity.startActivityForResult(captureIntent, 30);
            }

            // 8 is View.GONE: the menu is hidden and its toggle button gets its normal background
            // back.
            this.chatActivity.selectLayout.setVisibility(8);
            this.chatActivity.showSelectButton
                    .setBackgroundResource(R.drawable.btn_state_chat_select);
        }
    }
}
