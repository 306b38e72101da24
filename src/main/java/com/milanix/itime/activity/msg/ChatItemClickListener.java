/*
 * Reacts to a tap on a chat row by parsing the row's stored JSON body and acting on its info type.
 * Images open a browser, voice clips play and are marked as heard, locations open a map and links
 * open a web page. Some system types open a profile, publish, detail or wallet screen. Voice
 * playback state is written back to the row, the in-memory chats list and the database.
 */
package com.milanix.itime.activity.msg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.milanix.itime.R;
import com.milanix.itime.activity.main.FabuWantActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.activity.my.MyWalletActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.activity.my.WebViewtActivity;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.itime.parse.MessageBodyParser;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.database2.ChatDao;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.util.VoicePlayer;

import java.io.File;

import org.json.JSONObject;

class ChatItemClickListener implements AdapterView.OnItemClickListener {
    final ChatActivity chatActivity;

    ChatItemClickListener(ChatActivity chatactivity) {
        super();
        chatActivity = chatactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view,
                            int i, long l) {

        try {
            // Click positions are shifted by one against the adapter, so row i maps to item i - 1,
            // and the same index is used when writing back into chats.
            ChatSession item = ((ChatSession) chatActivity.chatAdapter
                    .getItem(i - 1));
            JSONObject obj = new JSONObject(item.getChatBody());
            MessageBody body = MessageBodyParser.parseBody(obj,
                    chatActivity.context);
            switch (body.getInfoType()) {
                case 2:
                    // Type 1 is what XmppMessageListener stores for incoming messages; a type 2
                    // row with a local file opens that file, anything else opens the remote image
                    // with "_small" swapped for "_big" in its URL.
                    if (item.getType() == 2
                            && !TextUtils.isEmpty(item.getLocalPath())) {
                        chatActivity.openImageBrowser("file://"
                                + item.getLocalPath());
                    } else {
                        chatActivity.openImageBrowser(body.getThubmail().replace(
                                "_small", "_big"));
                    }
                    break;
                case 3:
                    // A type 2 voice with upState 0 is not played, and nothing plays while
                    // VoicePlayer reports its record lock.
                    if (item.getType() == 2 && item.getUpState() == 0) {
                        return;
                    }
                    if (VoicePlayer.isRecordLock()) {
                        return;
                    }
                    // The record directory is created if absent; mkdir makes only that one level,
                    // not missing parents.
                    File f = new File(StoragePaths.getRecordPath());
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    // Playback needs the voice file on disk; XmppMessageListener downloads it into
                    // voicePath when the message arrives, and an absent file only shows a toast.
                    File fr = new File(body.getVoicePath());
                    if (!fr.exists()) {
                        ToastUtil.toastGolbalMsg(chatActivity.context,
                                "抱歉，文件不存在");
                        return;
                    }
                    // One VoicePlayer is created lazily and kept on the activity for reuse.
                    if (chatActivity.recorder == null) {
                        chatActivity.recorder = new VoicePlayer();
                    }
                    // The animated icon depends on direction: type 2 rows use the outgoing sound
                    // view, all others the incoming one.
                    if (item.getType() == 2) {
                        chatActivity.avatarView = (ImageView) view
                                .findViewById(R.id.item_chat_tosound);

                    } else {
                        chatActivity.avatarView = (ImageView) view
                                .findViewById(R.id.item_chat_fromsound);

                    }
                    chatActivity.recorder
                            .setPopShow(chatActivity.sendButton);
                    chatActivity.recorder.onPlay(body.getVoicePath(),
                            chatActivity.avatarView, item.getType(),
                            chatActivity.context);
                    DebugLog.e("声音 位置=" + body.getVoicePath());
                    // 点击后隐藏小红点
                    ((ImageView) (view.findViewById(R.id.item_chatfrom_point)))
                            .setVisibility(8);
                    // Voice state 1 marks the clip as heard, where incoming clips start at 0; the
                    // updated body is saved in the row, in chats at the same index and in the
                    // database.
                    body.setVoiceState(1);
                    item.setChatBody(body.toString());
                    chatActivity.chats.set(i - 1, item);
                    ChatDao chatDao = new ChatDao(chatActivity.context);
                    chatDao.updateChatById(item, item.getChatId());
                    break;
                case 6:
                    Intent drawIntent = new Intent(chatActivity,
                            MapDetailActivity.class);

                    // The location is stored as "lng|lat": for "116.40|39.90", coords[0] 116.40
                    // goes to lng and coords[1] 39.90 to lat; a value without a pipe throws and is
                    // caught below.
                    String[] coords = body.getLocation().split("\\|");

                    drawIntent.putExtra("lat", Double.parseDouble(coords[1]));
                    drawIntent.putExtra("lng", Double.parseDouble(coords[0]));
                    drawIntent.putExtra("address", body.getGeolocations());
                    drawIntent.putExtra("type", 2);
                    chatActivity.startActivity(drawIntent);
                    break;
                case 7:
                    Intent intent = new Intent(chatActivity.context,
                            WebViewtActivity.class);
                    intent.putExtra("title", body.getLinkTitle());
                    String url = body.getLinkUrl();
                    // Only the service account's links get the user's id and token.
                    if (chatActivity.app.getEsqUid() == chatActivity.chatUser.getOtherUid()) {
                        // The {$userid} and {$usertoken} placeholders are filled in place; for any
                        // other sender the URL is opened unchanged.
                        url = url.replace("{$userid}",
                                chatActivity.app.getUserID())
                                .replace("{$usertoken}",
                                        chatActivity.app.getToken());
                    }
                    intent.putExtra("url", url);
                    chatActivity.startActivity(intent);
                    break;
                case 13:
                    // Info type 13 acts only on incoming type 1 rows: method 2 opens the user's
                    // own home page, 4 or 6 the publish screen, 5 the home page of the user in
                    // expandId; other methods do nothing.
                    if (item.getType() == 1 && body.getMethod() == 2) {
                        // intent was declared in case 7; the whole switch body is one scope, so
                        // later cases assign it anew.
                        intent = new Intent(chatActivity.context,
                                PersonalHomeActivity.class);
                        intent.putExtra("uid",
                                chatActivity.app.getUserID());
                        chatActivity.startActivity(intent);
                    } else if (item.getType() == 1
                            && (body.getMethod() == 4 || body
                            .getMethod() == 6)) {

                        // A saved user_username is needed to publish; without it a dialog offers
                        // to go and bind one, and its OK button is handled by
                        // GoToSettingsListener.
                        if (!TextUtils.isEmpty(PreferenceUtil
                                .getSharePreferensUser("user_username",
                                        chatActivity.context))) {
                            chatActivity.startActivity(new Intent(
                                    chatActivity.context,
                                    FabuWantActivity.class));
                        } else {
                            ControlDialog dialog = new ControlDialog(
                                    chatActivity.context,
                                    R.style.DialogControl, 0.8d, -1.0);
                            dialog.setTitle("提示");
                            dialog.setMsg("您还没有绑定手机号不能领取盒子，是否现在去绑定？");
                            dialog.setOkText("确定");
                            dialog.setCancelText("取消");
                            dialog.setOkListner(new GoToSettingsListener(this,
                                    dialog));
                            dialog.show();
                        }
                    } else if (item.getType() == 1
                            && body.getMethod() == 5) {
                        intent = new Intent(chatActivity.context,
                                PersonalHomeActivity.class);
                        intent.putExtra("uid", body.getExpandId() + "");
                        chatActivity.startActivity(intent);
                    }
                    break;
                case 15:// 跳转到详情
                    intent = new Intent(chatActivity.context,
                            IWantDetailActivity.class);
                    intent.putExtra("iwantId", body.getExpandId());
                    chatActivity.startActivity(intent);
                    break;
                case 18:
                    Intent walletIntent = new Intent(chatActivity.context,
                            MyWalletActivity.class);
                    chatActivity.context.startActivity(walletIntent);
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as bad JSON, a bad index or an unparsable location, is only
            // printed, so the tap does nothing more.
            e.printStackTrace();
        }
    }
}
