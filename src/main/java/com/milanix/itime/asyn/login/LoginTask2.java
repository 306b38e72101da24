/*
 * Runs a login request off the UI thread and applies its result to the shared BaseApplication,
 * local preferences and the calling screen. onPreExecute shows the supplied dialog. requestLogin
 * encrypts the request and posts it. On success it copies the returned profile into the
 * application object and starts follow-up tasks for recent-contact sync, robot user info and
 * expressions. handleResult then clears the in-progress login flag, starts log and contact
 * uploads, and navigates by mode, where 0, 1 and 5 each lead to different screens or messages. The
 * response state is 1 for success, 0 for failure and 2 when the server call returned "2".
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
import com.milanix.itime.activity.login.LoginActivity;
import com.milanix.itime.activity.login.Regist1Activity;
import com.milanix.itime.activity.login.Regist3Activity;
import com.milanix.itime.activity.login.SplashActivity;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.activity.main.RedPacketActiviy;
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

/***
 * 用户登录
 **/
public class LoginTask2 extends AsyncTask<LoginRequest, Integer, BaseResponse> {
    private ProgressDialog progressDialog;
    private Context context;
    private LoginRequest request;
    private BaseApplication app;
    /**
     * This value drives both the stored-user comparison in requestLogin and the navigation in
     * handleResult. 5 is also handled there; any other value gets no navigation on success and a
     * plain message toast on failure.
     */
    private int mode;// 1登录，0自动登录
    /**
     * Starts at 1 and is overwritten only when a response body arrives. So a success without Body
     * still triggers the contact upload, while a body lacking the key yields 0.
     */
    private int uploadPhoneFriends = 1;

    /**
     * The context is cast to Activity when mode is 0, so callers in that mode must pass an
     * Activity; progressDialog may be null.
     */
    public LoginTask2(Context context, int mode, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.mode = mode;
        app = (BaseApplication) context.getApplicationContext();
    }

    /**
     * Runs on the worker thread and takes the request as the first vararg. Executing with no
     * argument makes params[0] throw, which the catch in requestLogin turns into state 0.
     */
    @Override
    protected BaseResponse doInBackground(LoginRequest... params) {
        return requestLogin(params);
    }

    protected BaseResponse requestLogin(LoginRequest... params) {

        // Marks a login as running; handleResult resets it once the result is handled.
        app.setLogin(true);
        BaseResponse response = new BaseResponse();
        try {
            request = params[0];
            DebugLog.write("request=", request.toString());
            String reqJson = request.toString();
            String infoStr = CryptoUtil.encrypt(reqJson, "REQUEST_KEY_PLACEHOLDER");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("Data", infoStr));
            // The old token is cleared before the call, so a failed login leaves the application
            // with an empty token. Only a successful body sets a new one.
            app.setToken("");
            String jsonString = ServerClient.getResult(nameValuePairs, app.getBaseUrl(), context, progressDialog);
            if (jsonString.equals("2")) {// 2代表服务器其他原因问题
                response.setState(2);
            } else {
                // A reply that is not valid JSON throws here and ends as state 0 with the generic
                // error text.
                JSONObject jsonObject = new JSONObject(jsonString);
                if (!jsonObject.isNull("State")) {
                    String msgCode = jsonObject.getString("State");
                    if ("1".equals(msgCode)) {// 成功
                        response.setState(1);
                        if (!jsonObject.isNull("Body")) {
                            // Body holds a JSON string nested inside the response, so it is parsed
                            // a second time.
                            JSONObject byDao = new JSONObject(jsonObject.getString("Body"));
                            if (mode == 1) {// 登录
                                AesUtil aesUtil = AesUtil.getInstance();
                                String user = aesUtil.decrypt("YOUR_AES_KEY_16B",
                                        PreferenceUtil.getSharePreferensUser("user_username", context));
                                // The stored username is read from user preferences and
                                // AES-decrypted before the comparison. If the login name differs,
                                // user preferences are wiped and recent contacts are resynced for
                                // the new account.
                                if (!request.getLoginName().equals(user)) {// 用户不一致
                                    PreferenceUtil.delSharePreferensUser(context);
                                    syncRecentLinks(byDao);
                                } else {
                                    // The flag key is the user id followed by
                                    // "app_loadlinkrecent", so each account keeps its own sync
                                    // state. syncRecentLinks sets it to "0" when it starts a sync.
                                    if (1 == byDao.optInt("ChangeDev", 0)) {// 后台返回标志要同步（用户换了手机）
                                        syncRecentLinks(byDao);
                                    } else {// 用户没换手机
                                        String syncLinkFlag =
                                                PreferenceUtil.getSharePreferensApp(
                                                        byDao.optString("UserId", "0")
                                                                + "app_loadlinkrecent",
                                                        context);
                                        // Example: for user id 42 the key is
                                        // "42app_loadlinkrecent". An empty value becomes "1", "1"
                                        // is kept, and any other value, such as the "0" written by
                                        // syncRecentLinks, becomes "2". No sync task is started on
                                        // this path.
                                        if ("".equals(syncLinkFlag)) {// 没有同步
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put(byDao.optString("UserId", "0")
                                                    + "app_loadlinkrecent", "1");
                                            PreferenceUtil.saveSharePreferensApp(map, context);
                                        } else if ("1".equals(syncLinkFlag)) {// 同步中
                                            // 禁止再次重新同步
                                        } else {// 标志2同步结束
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put(byDao.optString("UserId", "0")
                                                    + "app_loadlinkrecent", "2");
                                            PreferenceUtil.saveSharePreferensApp(map, context);
                                        }
                                    }
                                }
                            }
                            // 设置缓存......
                            app.setJID(byDao.optString("Jid", "0"));
                            // Each field falls back to its default when the body lacks the key. A
                            // body without UserId leaves the user id as "0", and the robot jid
                            // falls back to "admin".
                            app.setUserID(byDao.optString("UserId", "0"));
                            app.setUserName(byDao.optString("UserName", ""));
                            app.setToken(byDao.optString("Token", ""));
                            app.setNickName(byDao.optString("NickName", ""));
                            app.setNewKey(byDao.optString("NewKey", ""));
                            app.setOkey(byDao.optString("Okey", ""));
                            app.setHeadImage(byDao.optString("HeadPic", ""));
                            app.setAge(byDao.optInt("Old", 0));
                            app.setSex(byDao.optInt("Sex", 0));
                            app.setEsqJid(byDao.optString("RobotJid", "admin"));
                            app.setEsqUid(byDao.optInt("RobotUid", 0));
                            app.setShowID(byDao.optString("AccountNum", ""));
                            app.setUserLevel(byDao.optInt("Lv", 0));
                            app.setQQOpenId(byDao.optString("QQOpenId", ""));
                            app.setWxOpenID(byDao.optString("WxOpenID", ""));
                            app.settSinaOpenID(byDao.optString("SinaOpenID", ""));
                            app.setWantState(byDao.optInt("WantState", 0));
                            app.setSmallTicket(byDao.optInt("SysGiveTime", 0));
                            app.setBigTicket(byDao.optInt("BlowTime", 0));
                            app.setScore(byDao.optInt("PKScore", 0));
                            uploadPhoneFriends = byDao.optInt("UploadPhoneFriends", 0);
                            // The return value is discarded; the call comes after the identity
                            // fields and keys above have been stored.
                            app.getXmpp();
                            // 获取机器人信息
                            ChatUserDao dao = new ChatUserDao(context);
                            // Robot user info is fetched only when no local chat user exists for
                            // the RobotUid value, which defaults to 0.
                            if (!dao.isExistChatUser(app.getEsqUid())) {
                                UserInfoTask task = new UserInfoTask(context);
                                task.execute(app.getEsqUid() + "");
                            }
                        }
                        // 表情信息
                        FaceDao faceDao = new FaceDao(context);
                        // Runs for every State "1" reply, even one without Body. Expressions are
                        // loaded only when the local face table has no categories.
                        if (faceDao.GetCategoryCount() == 0) {
                            ExpressionLoadTask flt = new ExpressionLoadTask(context);
                            flt.execute("");
                        }

                    } else {// 失败
                        response.setState(0);
                        // getString throws if Msg is absent. The catch then replaces the message
                        // with the generic error text.
                        response.setMsg(jsonObject.getString("Msg"));
                    }
                } else {
                    response.setState(0);
                    response.setMsg(context.getResources().getString(R.string.req_msg_erro));
                }
            }

        } catch (Exception e) {
            // A failure in encryption, the network call, JSON parsing or the local database work
            // is reported as state 0 with the generic error string. Follow-up tasks already
            // started keep running.
            e.printStackTrace();
            response.setState(0);
            response.setMsg(context.getResources().getString(R.string.req_msg_erro));
        }
        return response;
    }

    @Override
    protected void onPostExecute(BaseResponse result) {
        handleResult(result);
    }

    /**
     * Runs on the UI thread with requestLogin's result. The login flag is cleared first whatever
     * the outcome, and the dialog is dismissed last on both paths.
     */
    protected void handleResult(BaseResponse response) {
        super.onPostExecute(response);
        app.setLogin(false);
        if (response.getState() == 1) {// 登录成功
            app.setIsLoginOk("1");// 登录标示
            try {
                long recordLen = FileUtil.getFileSizes(StoragePaths.recordPath);
                // Example: a 1500-byte record log is zipped and UploadRecordTask started, while
                // one of exactly 1024 bytes is left alone. Size or zip failures are caught, so the
                // navigation below still runs.
                if (recordLen > 1024) {// 大于1k就打包
                    FileUtil.zipFile(StoragePaths.recordPath, "record.txt", StoragePaths.recordzipPath);
                    DebugLog.e("行为日志压缩：前==" + FileUtil.getFileSizes(StoragePaths.recordPath));
                    DebugLog.e("行为日志压缩：后==" + FileUtil.getFileSizes(StoragePaths.recordzipPath));
                    // 行为日志上传
                    UploadRecordTask urt = new UploadRecordTask(context);
                    urt.execute("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 异步上传手机通讯录
            if (uploadPhoneFriends == 1) {
                // The contact upload runs when the body asked for it, or when no body came back
                // and the field kept its initial 1.
                UploadLogTask task = new UploadLogTask(context, 1);
                task.execute("");
            }
            // Each target activity is called only while it is not finishing, since it may have
            // closed while the request ran.
            if (mode == 1) {// 从登录过来的
                if (context instanceof LoginActivity) {
                    if (!((LoginActivity) context).isFinishing()) {
                        ((LoginActivity) context).gotoMain();
                    }
                } else if (context instanceof Regist3Activity) {
                    if (!((Regist3Activity) context).isFinishing()) {
                        ((Regist3Activity) context).loginOk();
                    }
                }
            } else if (mode == 0) {
                // For mode 0, a first registration screen goes to the red packet screen and clears
                // stored registration data. Any other context opens MainActivity with CLEAR_TOP,
                // and the context is finished in both cases.
                if (context instanceof Regist1Activity) {
                    this.context.startActivity(new Intent(context, RedPacketActiviy.class));
                    app.clearRegist();
                } else {
                    Intent intent = new Intent(this.context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.context.startActivity(intent);
                }
                ((Activity) context).finish();
            } else if (mode == 5) {
                ToastUtil.toastGolbalMsg(context, "用户离线，已成功恢复~");
            }
            // Location is uploaded only when the application already has a province; city and area
            // are sent as they are.
            if (!TextUtils.isEmpty(app.getProvince())) {
                LocationRequest locationRequest = new LocationRequest();
                locationRequest.setProvince(app.getProvince());
                locationRequest.setCity(app.getCity());
                locationRequest.setArea(app.getArea());
                new RequestTask(context).execute(locationRequest);//上传定位信息
            }
            // Every successful login, whatever the mode, records login type "0" in user
            // preferences.
            Map<String, String> map1 = new HashMap<>();
            map1.put("user_loginType", "0");
            PreferenceUtil.saveSharePreferensUser(map1, context);
        } else {// 自动登录失败 手动再次登录
            // A failed auto-login from the splash screen still opens MainActivity, and other mode
            // 0 contexts see nothing. Mode 5 shows a fixed retry message, and every other mode
            // shows the server or generic error text.
            if (mode == 0) {
                if (context instanceof SplashActivity) {
                    if (!((SplashActivity) context).isFinishing()) {
                        this.context.startActivity(new Intent(this.context, MainActivity.class));
                        ((Activity) context).finish();
                    }
                }
            } else if (mode == 5) {
                ToastUtil.toastGolbalMsg(context, "操作出错了，请重新操作");
            } else {
                ToastUtil.toastGolbalMsg(context, response.getMsg());
            }
        }
        ToastUtil.dismissDialog(progressDialog);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog comes from the caller, so it may be null or already visible.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                // The custom view is set after show() so it replaces the layout the dialog
                // installs when first shown.
                progressDialog.setContentView(ToastUtil.getView(context, "正在登录，请稍候..."));
            }
        }
    }

    /**
     * Starts recent-contact sync from the newest local message time for this user, marking the
     * per-user flag "0" before launching ChatSyncTask. The timestamp lookup defaults the user id
     * to "-1", while the flag key and sync task default it to "0".
     */
    private void syncRecentLinks(JSONObject byDao) {
        // 同步最近联系人
        ChatDao chatDao = new ChatDao(context);
        String timeStamp = chatDao.getLastTime(byDao.optString("UserId", "-1"));// 本地当前用户最大时间戳
        Map<String, String> map = new HashMap<String, String>();
        map.put(byDao.optString("UserId", "0") + "app_loadlinkrecent", "0");
        PreferenceUtil.saveSharePreferensApp(map, context);
        ChatSyncTask chatSyncTask = new ChatSyncTask(context, byDao.optString("UserId", "0"), timeStamp);
        chatSyncTask.execute("");
    }

}
