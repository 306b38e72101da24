/*
 * Fetches the app configuration (command 1014) from the base URL and stores it in the application
 * object and in app-level shared preferences. doInBackground encrypts the command, posts it
 * through ServerClient and maps the reply to a BaseResponse. The state is 1 on success, 0 with a
 * message on failure, or 2 when the raw reply is exactly "2". On state 1, onPostExecute announces
 * the refresh with a broadcast.
 */
package com.milanix.itime.asyn.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.cache.AppConstants;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ServerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Command:1014
 * 查询配置
 */
public class ConfigTask extends AsyncTask<String, Void, BaseResponse> {

    private Context context;
    private BaseApplication app;

    public ConfigTask(Context context) {
        this.context = context;
        app = (BaseApplication) context.getApplicationContext();
    }

    @Override
    protected BaseResponse doInBackground(String... params) {
        BaseResponse dto = new BaseResponse();
        try {
            DebugLog.write("request=", "1014");
            String content = "";
            // With no token yet, the command is encrypted with the fixed request key. Once a login
            // has stored a token, the NewKey from that login reply is used instead.
            if (TextUtils.isEmpty(app.getToken())) {
                content = CryptoUtil.encrypt("1014", "YOUR_REQUEST_KEY");
            } else {
                content = CryptoUtil.encrypt("1014", app.getNewKey());
            }
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("Data", content));
            String msg = ServerClient.getResult(data, app.getBaseUrl(),
                    context, null);
            // A bare "2" is checked before JSON parsing because it is not a JSON object and would
            // otherwise end in the catch as state 0.
            if (msg.equals("2")) {
                dto.setState(2);
            } else {
                JSONObject result = new JSONObject(msg);
                if (!result.isNull("State")) {
                    if ("1".equals(result.getString("State"))) {
                        dto.setState(1);
                        if (!result.isNull("Body")) {
                            // Body is read with getString and parsed again, so it is accepted both
                            // as a nested object and as a string holding JSON.
                            JSONObject data1 = new JSONObject(result
                                    .getString("Body"));
                            app.setServerPhone(data1.optString("ServicePhone",
                                    ""));
                            app.setRechargValue(data1.optString("ExchangeMethod",
                                    ""));
                            // Only an explicit empty array removes the stored banner list. A
                            // missing Banner reads as "" here, takes the else branch and stores
                            // "[]" through the second default.
                            if ("[]".equals(data1.optString("Banner", ""))) {
                                PreferenceUtil.delSharePreferensAppbyName(AppConstants.BANNER_IMGS,app);
                            } else {
                                Map<String, String> params1 = new HashMap<String, String>();
                                params1.put(AppConstants.BANNER_IMGS, data1.optString("Banner", "[]"));
                                PreferenceUtil.saveSharePreferensApp(params1, app);
                            }

                            // Topic and the transfer flag are written on every successful Body,
                            // and a missing TransferAble is saved as "0".
                            Map<String, String> params1 = new HashMap<String, String>();
                            params1.put("app_topic", data1.optString("Topic", ""));
                            params1.put("app_transforEnable", data1.optString("TransferAble", "0"));
                            PreferenceUtil.saveSharePreferensApp(params1, app);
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

        // Only state 1 sends the broadcast, and it goes out through the application context.
        if (result.getState() == 1) {
            Intent intent=new Intent("bunner_boredcase");
            app.sendBroadcast(intent);
        } else if (result.getState() != 0) {

        }
    }
}
