/*
 * Handles each chat message arriving over XMPP: the JSON body is parsed into a ChatMessage and,
 * unless filtered out, routed by its fields. Dynamic reminders and banner updates adjust
 * preferences and broadcast; type 2 messages trigger an app update or a config or city list
 * reload. All other messages are stored as incoming chat rows, announced by broadcast, counted and
 * possibly shown as notifications. State is shared through the static
 * XmppConnectionManager.application, SharedPreferences counters and the owner's manager, which
 * shows notifications.
 */
package com.milanix.itime.activity.msg;

import android.content.Intent;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.asyn.login.CityListTask;
import com.milanix.itime.asyn.login.ConfigTask;
import com.milanix.itime.asyn.task2.UserInfoTask;
import com.milanix.itime.cache.AppConstants;
import com.milanix.itime.model.chat.ChatMessage;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.itime.parse.MessageParser;
import com.milanix.lib.database2.ChatDao;
import com.milanix.lib.database2.ChatUserDao;
import com.milanix.lib.util.DateUtils;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

class XmppMessageListener implements MessageListener {
    final XmppConnectionManager.IncomingChatListener owner;

    XmppMessageListener(XmppConnectionManager.IncomingChatListener chatListener) {
        super();
        owner = chatListener;
    }

    @Override
    public void processMessage(Chat chat, Message message) {
        // The static application reference can be null when this runs, so it is refilled from
        // BaseApplication before any use below.
        if (XmppConnectionManager.application == null) {
            DebugLog.e("application==null");
            XmppConnectionManager.application = BaseApplication.application;
        }
        DebugLog.e(message.getBody());
        String from = message.getFrom().split("/")[0];
        String bodyText = message.getBody();
        try {
            JSONObject json = new JSONObject(bodyText);
            // A body that is not valid JSON ends in the JSONException catch at the bottom, and the
            // message is dropped.
            ChatMessage chatMessage = MessageParser.parse(json, XmppConnectionManager.application);

            MessageBody msgBody = chatMessage.getBody();
            // Three cases are dropped: a message sent by this user to someone else, one with plat
            // 1, and info type 13 method 4 while wantState is 1; wantState is reset to 0 further
            // down by info type 15 method 5.
            if ((chatMessage.getSendId().equals(XmppConnectionManager.application.getUserID()) && !chatMessage.getRevId().equals(
                    XmppConnectionManager.application.getUserID()))

                    || chatMessage.getPlat() == 1
                    ||
                    (msgBody.getInfoType() == 13 && (msgBody.getMethod() == 4)
                            && XmppConnectionManager.application.getWantState() == 1
                    )

                    ) {
                // 收到自己发送的消息不处理
                return;
            }

            // Tip 2 bumps a dynamic counter and may notify, but is never stored as a chat row.
            if (chatMessage.getTip() == 2) {//提醒动态
                String dynamicCount = null;
                // The user counter one_notify_dynamic starts at "1" when unset and is otherwise
                // incremented, e.g. "4" becomes "5".
                if (TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser("one_notify_dynamic",
                        XmppConnectionManager.application))) {
                    dynamicCount = "1";
                } else {
                    dynamicCount = String.valueOf(Integer.parseInt(PreferenceUtil.getSharePreferensUser(
                            "one_notify_dynamic", XmppConnectionManager.application)) + 1);
                }
                Map<String, String> dynamicmsg = new HashMap<String, String>();
                dynamicmsg.put("one_notify_dynamic", dynamicCount);
                PreferenceUtil.saveSharePreferensUser(dynamicmsg, XmppConnectionManager.application);

                Intent intent = new Intent("dynamic_opt_boredcase");

                intent.putExtra("type", 2);
                XmppConnectionManager.application.sendBroadcast(intent);

                // The notification text is prefixed with the count in brackets, e.g. "[ 5 ]".
                String dynamice = "[ " + dynamicCount + " ]";

                String dynamicSwitch = "";
                // An unset per-user app_dynamic switch counts as "1", and a notification is shown
                // only when that switch is "1" and the app runs in the background.
                if ("".equals(PreferenceUtil.getSharePreferensApp(XmppConnectionManager.application.getUserID()
                        + "app_dynamic", XmppConnectionManager.application))) {
                    dynamicSwitch = "1";
                } else {
                    dynamicSwitch = PreferenceUtil.getSharePreferensApp(XmppConnectionManager.application.getUserID()
                            + "app_dynamic", XmppConnectionManager.application);
                }
                if (NetworkUtil2.isRunBackground(XmppConnectionManager.application) && "1".equals(dynamicSwitch)) {
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application
                    // context rather than from an activity.
                    Intent backIntent = new Intent(XmppConnectionManager.application, MainActivity.class);
                    backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.owner.manager.notifier.displayNotification(XmppConnectionManager.application.getResources()
                            .getString(R.string.app_name), dynamice + "收到一条动态消息", backIntent, 4);
                }
            } else if (msgBody.getInfoType() == 16) {//提醒banner

                // Banner text "[]" removes the stored banner images; any other text is stored as
                // is under BANNER_IMGS, and listeners are told either way.
                if ("[]".equals(msgBody.getText())) {
                    PreferenceUtil.delSharePreferensAppbyName(AppConstants.BANNER_IMGS, XmppConnectionManager.application);
                } else {
                    Map<String, String> bannerimg = new HashMap<String, String>();
                    bannerimg.put(AppConstants.BANNER_IMGS, msgBody.getText());
                    PreferenceUtil.saveSharePreferensApp(bannerimg, XmppConnectionManager.application);
                }
                Intent intent = new Intent("bunner_boredcase");
                XmppConnectionManager.application.sendBroadcast(intent);
            } else if (chatMessage.getMsgType() == 2 && chatMessage.getPromptType() != 2) {
                // Info type 11 carries an update and is acted on only when its version differs
                // from the installed one; its URL, forced flag and note are saved in the update
                // preferences first.
                if (msgBody.getInfoType() == 11
                        && !msgBody.getVersion().equals(NetworkUtil2.getVersion(XmppConnectionManager.application))) {// 升级消息

                    Map<String, String> updatemsg = new HashMap<String, String>();
                    updatemsg.put("uu_update_appurl", msgBody.getForceUrl());
                    updatemsg.put("uu_update_ismust", msgBody.getForced());
                    updatemsg.put("uu_update_msg", msgBody.getNote());
                    PreferenceUtil.saveSharePreferensUpdate(updatemsg, XmppConnectionManager.application);
                    // Forced "0" only broadcasts all_boredcase, "1" starts Umeng's forced update,
                    // and any other value just leaves the saved preferences.
                    if (msgBody.getForced().equals("0")) {// 普通升级
                        Intent intent = new Intent("all_boredcase");
                        XmppConnectionManager.application.sendBroadcast(intent);
                    } else if (msgBody.getForced().equals("1")) {// 强制升级
                        UmengUpdateAgent.forceUpdate(XmppConnectionManager.application);
                    }
                } else if (msgBody.getInfoType() == 12) {
                    // Info type 12 reloads server data: method 1 the config, method 2 the city
                    // list; other methods are ignored.
                    switch (msgBody.getMethod()) {
                        case 1:
                            new ConfigTask(XmppConnectionManager.application).execute("");
                            break;
                        case 2:
                            new CityListTask(XmppConnectionManager.application).execute("");
                            break;
                    }
                }
            } else {

                // A prompt type 1, info type 14 message does nothing extra while the app is in the
                // foreground; in the background it is counted and notified, and either way it is
                // then stored like any chat message.
                if (chatMessage.getPromptType() == 1
                        && msgBody.getInfoType() == 14
                        && !NetworkUtil2.isRunBackground(XmppConnectionManager.application)) {

                } else if (chatMessage.getPromptType() == 1
                        && msgBody.getInfoType() == 14
                        && NetworkUtil2.isRunBackground(XmppConnectionManager.application)) {

                    Intent backIntent = new Intent(XmppConnectionManager.application, MainActivity.class);
                    backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // countPrefix is built only when a count already exists: with "2" stored it
                    // becomes "[ 3 ]" and "3" is saved; with none the text has no prefix and "1"
                    // is saved.
                    String countPrefix = "";
                    if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensOne("one_notify_msg",
                            XmppConnectionManager.application))) {
                        int onenofy = Integer.parseInt(PreferenceUtil.getSharePreferensOne(
                                "one_notify_msg", XmppConnectionManager.application));
                        onenofy = onenofy + 1;
                        countPrefix = "[ " + onenofy + " ]";
                    }

                    String msgCount = "";
                    if (TextUtils.isEmpty(PreferenceUtil.getSharePreferensOne("one_notify_msg",
                            XmppConnectionManager.application))) {
                        msgCount = "1";
                    } else {
                        msgCount = String.valueOf(Integer.parseInt(PreferenceUtil.getSharePreferensOne(
                                "one_notify_msg", XmppConnectionManager.application)) + 1);
                    }
                    Map<String, String> onsmsg = new HashMap<String, String>();
                    onsmsg.put("one_notify_msg", msgCount);
                    PreferenceUtil.saveSharePreferensOne(onsmsg, XmppConnectionManager.application);
                    this.owner.manager.notifier.displayNotification(XmppConnectionManager.application.getResources()
                            .getString(R.string.app_name), countPrefix + msgBody.getText(), backIntent, 6);
                }
                // Voice info types 3 and 4 have their audio downloaded now, and the returned local
                // path becomes voicePath, which ChatItemClickListener later plays.
                if (msgBody.getInfoType() == 3 || msgBody.getInfoType() == 4) {
                    // A failed download keeps the message; its voice is then missing.
                    try {
                        msgBody.setVoicePath(FileUtil.down(msgBody.getVoiceUrl()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Voice state 0 marks the clip unplayed; ChatItemClickListener sets 1 when it
                    // is played.
                    msgBody.setVoiceState(0);
                }
                chatMessage.setBody(msgBody);
                // The row is stored as type 1, incoming, owned by the current user with the sender
                // as the other party; both ids are parsed as integers.
                ChatSession session = new ChatSession();
                session.setOwnerId(Integer.valueOf(XmppConnectionManager.application.getUserID()));
                session.setOtherUid(Integer.valueOf(chatMessage.getSendId()));
                session.setChatBody(msgBody.toString());
                session.setType(1);
                session.setLocalPath(msgBody.getVoicePath());
                session.setSendTime(chatMessage.getSendTime());
                session.setPkId(msgBody.getId());
                session.setPkState(msgBody.getMethod());
                // Messages from the getEsqUid account get a fixed receive time string; all others
                // get the current time.
                if (chatMessage.getSendId().equals(XmppConnectionManager.application.getEsqUid() + "")) {
                    session.setReceiveTime("3005-12-12 12:12:12");
                } else {
                    session.setReceiveTime(DateUtils.getNowAllFormat());
                }

                ChatDao chatDao = new ChatDao(XmppConnectionManager.application);
                // The row id returned by insertChat is sent along in the broadcast below as
                // chatId.
                long chatid = chatDao.insertChat(session);

                // Info type 17 also passes its pk id and method to updatePkState, using a separate
                // ChatDao.
                if (msgBody.getInfoType() == 17) {
                    ChatDao chatDao_pk = new ChatDao(XmppConnectionManager.application);
                    chatDao_pk.updatePkState(msgBody.getId(), msgBody.getMethod());
                }

                // Sender details are fetched when the sender is unknown, or when the milliseconds
                // since its last update, divided by 5184000 with integer division, exceed 7, i.e.
                // at least 41,472,000 ms.
                if (!new ChatUserDao(XmppConnectionManager.application).isExistChatUser(Integer.parseInt(chatMessage.getSendId()))
                        || (new Date().getTime() - new ChatUserDao(XmppConnectionManager.application).GetUserUpdateTime(chatMessage.getSendId())
                        ) / 5184000L > 7L) {
                    //联系人信息更新
                    new UserInfoTask(XmppConnectionManager.application).execute(chatMessage.getSendId());
                }
                Intent intent = new Intent("msg_save_chat_boredcase");
                // setPackage limits this broadcast to the app's own package; pkId and pkState are
                // added only for info type 17.
                intent.setPackage(XmppConnectionManager.application.getPackageName());

                intent.putExtra("userId", chatMessage.getSendId());
                intent.putExtra("body", msgBody.toString());
                intent.putExtra("chatId", chatid);
                intent.putExtra("sendTime", chatMessage.getSendTime());
                if (msgBody.getInfoType() == 17) {
                    intent.putExtra("pkId", msgBody.getId());
                    intent.putExtra("pkState", msgBody.getMethod());
                }
                XmppConnectionManager.application.sendBroadcast(intent);

                Map<String, String> boredmsg = new HashMap<String, String>();
                // The uu_bord_msg flag is set to "1" before all_boredcase is broadcast.
                boredmsg.put("uu_bord_msg", "1");
                PreferenceUtil.saveSharePreferensUser(boredmsg, XmppConnectionManager.application);
                DebugLog.e("resive body = " + msgBody.toString());
                Intent boredIntent = new Intent("all_boredcase");
                XmppConnectionManager.application.sendBroadcast(boredIntent);

                // Info type 15 method 5 resets wantState to 0, which lifts the filter at the top
                // that drops info type 13 method 4 messages.
                if (msgBody.getInfoType() == 15
                        && msgBody.getMethod() == 5) {
                    XmppConnectionManager.application.setWantState(0);
                }
                // 接收到确认消息不发送通知
                if (msgBody.getInfoType() == 15
                        && (msgBody.getMethod() == 1 || msgBody.getMethod() == 2)) {

                    // For these messages only the one_notify_msg counter is raised, from unset to
                    // "1" or otherwise by one.
                    String msgCount = "";
                    if (TextUtils.isEmpty(PreferenceUtil.getSharePreferensOne("one_notify_msg",
                            XmppConnectionManager.application))) {
                        msgCount = "1";
                    } else {
                        msgCount = String.valueOf(Integer.parseInt(PreferenceUtil.getSharePreferensOne(
                                "one_notify_msg", XmppConnectionManager.application)) + 1);
                    }
                    Map<String, String> onenotfy = new HashMap<String, String>();
                    onenotfy.put("one_notify_msg", msgCount);
                    PreferenceUtil.saveSharePreferensOne(onenotfy, XmppConnectionManager.application);

                } else if (!NetworkUtil2.isActivityRunning(XmppConnectionManager.application,
                        ChatActivity.class.getName())
                        && msgBody.getInfoType() == 15
                        && (msgBody.getMethod() == 1 || msgBody.getMethod() == 2)) {
                    this.owner.manager.showNotification(msgBody.getText());
                } else {
                    // An unset per-user app_msg switch counts as on; notifications are skipped
                    // when it is "0" or while ChatActivity is running.
                    String msgSwitch = "";
                    if ("".equals(PreferenceUtil.getSharePreferensApp(XmppConnectionManager.application.getUserID()
                            + "app_msg", XmppConnectionManager.application))) {
                        msgSwitch = "1";
                    } else {
                        msgSwitch = PreferenceUtil.getSharePreferensApp(XmppConnectionManager.application.getUserID()
                                + "app_msg", XmppConnectionManager.application);
                    }
                    if (!NetworkUtil2.isActivityRunning(XmppConnectionManager.application, ChatActivity.class.getName())
                            && !"0".equals(msgSwitch)) {
                        // Only info types 1, 2, 3, 5, 6, 7 and 13 notify; media types show a
                        // bracketed label instead of their text, while types 1 and 13 show the
                        // message text.
                        if (msgBody.getInfoType() == 1 || msgBody.getInfoType() == 2
                                || msgBody.getInfoType() == 3 || msgBody.getInfoType() == 5
                                || msgBody.getInfoType() == 6 || msgBody.getInfoType() == 7
                                || msgBody.getInfoType() == 13) {
                            switch (msgBody.getInfoType()) {
                                case 2:
                                    this.owner.manager.showNotification("[图片]");
                                    break;
                                case 3:
                                    this.owner.manager.showNotification("[语音]");
                                    break;
                                case 5:
                                    this.owner.manager.showNotification("[表情]");
                                    break;
                                case 6:
                                    this.owner.manager.showNotification("[位置]");
                                    break;
                                case 7:
                                    this.owner.manager.showNotification("[活动]");
                                    break;
                                default:
                                    this.owner.manager.showNotification(msgBody.getText());
                                    break;
                            }
                        }
                    }

                }

            }

        } catch (JSONException e) {
            // A JSONException from parsing ends handling of this message after it is logged.
            e.printStackTrace();
        }
    }
}
