/*
 * Logs the user in and, on success, rebuilds the session. User fields go into BaseApplication,
 * stale per-user data is cleared, and follow-up tasks are started for chat sync, robot user info,
 * expression albums, log upload, contact upload and location. onPreExecute shows the caller's
 * progress dialog, and doInBackground sends the encrypted LoginRequest and applies the reply.
 * onPostExecute then either sends the user to Regist1Activity to complete a profile, or opens
 * MainActivity and finishes the calling activity. The request, userName and uploadContacts fields
 * carry state from the background phase to onPostExecute.
 */
package com.milanix.itime.asyn.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.login.Regist1Activity;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.asyn.task2.ChatSyncTask;
import com.milanix.itime.asyn.task2.UserInfoTask;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.request.LocationRequest;
import com.milanix.itime.request.LoginRequest;
import com.milanix.lib.database2.ChatDao;
import com.milanix.lib.database2.ChatUserDao;
import com.milanix.lib.database2.FaceDao;
import com.milanix.lib.util.AesUtil;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<LoginRequest, Void, BaseResponse> {
    private BaseApplication app;
    private Context context;
    private ProgressDialog progressDialog;
    private LoginRequest request;
    private ChatDao chatDb;
    /**
     * Copied from the reply's UploadPhoneFriends. A value of 1 makes onPostExecute start the
     * contact upload.
     */
    private int uploadContacts = 0;
    /**
     * The server-side user name, null until a successful Body is read. A null or empty value sends
     * the user to registration in onPostExecute.
     */
    private String userName;

    public LoginTask(Context context, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
        app = (BaseApplication) context.getApplicationContext();
        chatDb = new ChatDao(context);
    }

    @Override
    protected BaseResponse doInBackground(LoginRequest... params) {
        // Held true for the whole request and reset in onPostExecute, which runs for every result
        // because errors are caught below.
        app.setLogin(true);
        BaseResponse dto = new BaseResponse();
        try {
            request = params[0];
            DebugLog.write("request=", request.toString());
            // Login always uses the fixed request key, because the session key only arrives in
            // this reply.
            String content = CryptoUtil.encrypt(request.toString(), "YOUR_REQUEST_KEY");
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("Data", content));
            // The old token is cleared before the call. A failed login therefore leaves the app
            // without a token, and later tasks fall back to the fixed key.
            app.setToken("");
            String msg = ServerClient.getResult(data, app.getBaseUrl(),
                    context, progressDialog);
            if (msg.equals("2")) {
                dto.setState(2);
            } else {
                JSONObject result = new JSONObject(msg);
                if (!result.isNull("State")) {
                    if ("1".equals(result.getString("State"))) {
                        dto.setState(1);
                        if (!result.isNull("Body")) {
                            JSONObject data1 = new JSONObject(result
                                    .getString("Body"));
                            // The user name saved by an earlier login is stored encrypted with the
                            // fixed AES key and is decrypted here for the comparison below.
                            String username = AesUtil.getInstance().decrypt(
                                    "YOUR_AES_KEY_16B",
                                    PreferenceUtil.getSharePreferensUser(
                                            "user_username", context));
                            userName = data1.optString("UserName", "");
                            // An empty UserName means the account still needs profile data. The
                            // task returns at once with state 1, skipping the session fields and
                            // the expression check, and onPostExecute opens registration.
                            if (TextUtils.isEmpty(userName)) {
                                dto.setState(1);
                                return dto;
                            }
                            // A different account on this device drops all saved user preferences
                            // and resyncs recent chats.
                            if (!data1.optString("UserName", "")
                                    .equals(username)) {
                                PreferenceUtil.delSharePreferensUser(context);// 删除上一次登录信息

                                syncLinkRecent(data1);
                            } else {// 账号匹配
                                // 判断是否切换设备
                                if (1 == data1.optInt("ChangeDev", 0)) {
                                    syncLinkRecent(data1);
                                } else {
//                                非切换设备
                                    if ("".equals(PreferenceUtil
                                            .getSharePreferensApp(
                                                    data1.optString("UserId", "0")
                                                            + "app_loadlinkrecent",
                                                    context))) {
                                        Map<String, String> params1 = new HashMap<String, String>();
                                        params1.put(
                                                data1.optString("UserId", "0")
                                                        + "app_loadlinkrecent",
                                                "1");
                                        PreferenceUtil.saveSharePreferensApp(
                                                params1, context);// 1、初始化
                                    } else if (!"1".equals(PreferenceUtil
                                            .getSharePreferensApp(
                                                    data1.optString("UserId", "0")
                                                            + "app_loadlinkrecent",
                                                    context))) {
                                        Map<String, String> params1 = new HashMap<String, String>();
                                        params1.put(
                                                data1.optString("UserId", "0")
                                                        + "app_loadlinkrecent",
                                                "2");
                                        PreferenceUtil.saveSharePreferensApp(
                                                params1, context);
                                    }
                                }
                            }

                            // NewKey becomes the encryption key for later requests once Token is
                            // non-empty, because ConfigTask and VerifyCodeTask choose their key by
                            // checking the token.
                            app.setNewKey(data1.optString("NewKey", ""));
                            app.setJID(data1.optString("Jid", "0"));
                            app.setUserID(data1.optString("UserId", "0"));
                            app.setNickName(data1.optString("NickName", ""));
                            app.setOkey(data1.optString("Okey", ""));
                            app.setToken(data1.optString("Token", ""));
                            app.setHeadImage(data1.optString("HeadPic", ""));
                            app.setUserName(data1.optString("UserName", ""));
                            app.setAge(data1.optInt("Old", 0));
                            app.setWantState(data1.optInt("WantState", 0));
                            app.setSex(data1.optInt("Sex", 0));
                            app.setEsqJid(data1.optString("RobotJid", "admin"));
                            app.setEsqUid(data1.optInt("RobotUid", 0));
                            app.setUserLevel(data1.optInt("Lv", 0));
                            app.setShowID(data1.optString("AccountNum", ""));

                            app.setQQOpenId(data1.optString("QQOpenId", ""));
                            app.setWxOpenID(data1.optString("WxOpenID", ""));
                            app.settSinaOpenID(data1.optString("SinaOpenID", ""));
                            app.setSmallTicket(data1.optInt("SysGiveTime", 0));
                            app.setBigTicket(data1.optInt("BlowTime", 0));
                            app.setScore(data1.optInt("PKScore", 0));
                            uploadContacts = data1.optInt("UploadPhoneFriends", 0);
                            app.getXmpp();
                            ChatUserDao chatUserDao = new ChatUserDao(context);
                            // The robot account's profile is fetched only when it is not already
                            // cached in the chat user table.
                            if (!chatUserDao.isExistChatUser(app.getEsqUid())) {
                                new UserInfoTask(context)
                                        .execute(app.getEsqUid() + "");
                            }

                        }
                        // Runs for any state 1 reply that gets past the empty-name return,
                        // including one with no Body. Albums are loaded only when the face
                        // database has no categories.
                        FaceDao faceDao = new FaceDao(context);
                        int faceCount = faceDao.GetCategoryCount();
                        if (faceCount == 0) {
                            ExpressionLoadTask task = new ExpressionLoadTask(
                                    context);
                            task.execute("");
                        }
                    } else {
                        dto.setState(0);
                        dto.setMsg(result.getString("Msg"));
                    }
                } else {
                    dto.setState(0);
                    dto.setMsg(context.getResources().getString(
                            R.string.req_msg_erro));
                }
            }
        } catch (final Exception e) {
            // Any exception, such as malformed JSON or a missing Msg, becomes state 0 with the
            // generic error string.
            e.printStackTrace();
            dto.setState(0);
            dto.setMsg(context.getResources().getString(
                    R.string.req_msg_erro));
        }
        return dto;
    }

    @Override
    protected void onPostExecute(BaseResponse result) {
        super.onPostExecute(result);
        app.setLogin(false);
        // The dialog is dismissed whatever the outcome.
        ToastUtil.dismissDialog(progressDialog);
        if (result.getState() == 1) {
            // userName is also null when Body was absent, so such a reply leads to registration as
            // well.
            if (TextUtils.isEmpty(userName)) {// 需要补充信息
                Intent intent = new Intent(context, Regist1Activity.class);
                intent.putExtra("loginType", request.getLoginType());
                intent.putExtra("loginId", request.getLoginId());
                intent.putExtra("type", 3);
                context.startActivity(intent);
            } else {
                app.setIsLoginOk("1");
                try {
                    // The behaviour log is zipped and uploaded only when its reported size exceeds
                    // 1024. Any failure is printed and ignored so that login continues.
                    if (FileUtil.getFileSizes(StoragePaths.recordPath) > 1024L) {
                        FileUtil.zipFile(StoragePaths.recordPath, "record.txt", StoragePaths.recordzipPath);
                        DebugLog.e("行为日志压缩：前=="
                                + FileUtil.getFileSizes(StoragePaths.recordPath));
                        DebugLog.e("行为日志压缩：后=="
                                + FileUtil.getFileSizes(StoragePaths.recordzipPath));
                        new UploadRecordTask(context).execute("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (uploadContacts == 1) {
                    new UploadLogTask(context, 1).execute(""); // 开启上传通讯录线程任务
                }
                // A location report is sent only when a province is known. The local
                // LocationRequest hides the request field only inside this block.
                if (!TextUtils.isEmpty(app.getProvince())) {
                    LocationRequest request = new LocationRequest();
                    request.setProvince(app.getProvince());
                    request.setCity(app.getCity());
                    request.setArea(app.getArea());
                    RequestTask reqTask = new RequestTask(context);
                    reqTask.execute(request);
                }
                Map<String, String> params1 = new HashMap<String, String>();
                // Outside that block, request refers to the LoginRequest again, so its login type
                // is what gets saved.
                params1.put("user_loginType", String.valueOf(request.getLoginType()));
                PreferenceUtil.saveSharePreferensUser(params1, context);
                // CLEAR_TOP plus finish() removes the login screen. The cast requires the task to
                // be created with an Activity context.
                context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                ((Activity) context).finish();
            }
        } else {
            // States 0 and 2 both land here. For state 2 the toast shows whatever message
            // BaseResponse holds, since none was set.
            ToastUtil.toastGolbalMsg(context, result.getMsg());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is optional: a null one is never shown, and one that is already showing is
        // left as it is.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setContentView(ToastUtil.getView(context, "正在登录，请稍候..."));
            }
        }
    }

    // Resets the recent-link flag for the user and syncs chats since the last stored time
    private void syncLinkRecent(JSONObject data1) {
        // The last chat time is read before the flag is reset to "0", and ChatSyncTask fetches
        // from that point for this user.
        String last = chatDb.getLastTime(data1.optString("UserId", "-1"));
        Map<String, String> params1 = new HashMap<String, String>();
        params1.put(data1.optString("UserId", "0") + "app_loadlinkrecent",
                "0");
        PreferenceUtil.saveSharePreferensApp(params1,
                context);
        ChatSyncTask task = new ChatSyncTask(context,
                data1.optString("UserId", "0"), last);
        task.execute("");
    }
}
