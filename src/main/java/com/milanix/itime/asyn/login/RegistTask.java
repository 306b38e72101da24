/*
 * Submits a registration request off the UI thread. On success it stores the new credentials
 * AES-encrypted in user preferences and starts a login. requestRegist sends the encrypted payload
 * and reduces the reply to a BaseResponse state. handleResult reads the request saved by
 * requestRegist, so the background step must run first. The dialog is created in onPreExecute and
 * dismissed at the end of handleResult.
 */
package com.milanix.itime.asyn.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.request.RegisterRequest;
import com.milanix.lib.util.AesUtil;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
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

/**
 * 用户注册
 */

public class RegistTask extends AsyncTask<RegisterRequest, Integer, BaseResponse> {
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Set in the background step and read on the UI thread in handleResult for the phone and
     * password.
     */
    private RegisterRequest request;
    private BaseApplication app;

    public RegistTask(Context context) {
        this.context = context;
        app = (BaseApplication) context.getApplicationContext();
    }

    @Override
    protected BaseResponse doInBackground(RegisterRequest... params) {
        return requestRegist(params);
    }

    /**
     * State is 1 when the reply's State is "1" and 2 for a raw "2" reply. Otherwise it is 0 with
     * the server message, or with the generic text when State is missing or anything throws.
     */
    protected BaseResponse requestRegist(RegisterRequest... params) {
        BaseResponse response = new BaseResponse();
        try {
            request = params[0];
            DebugLog.write("request=", request.toString());
            String reqJson = request.toString();
            String infoStr = CryptoUtil.encrypt(reqJson, "REQUEST_KEY_PLACEHOLDER");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("Data", infoStr));
            String jsonString = ServerClient.getResult(nameValuePairs, app.getBaseUrl(), context, progressDialog);
            if (jsonString.equals("2")) {// 2代表服务器其他原因问题
                response.setState(2);
            } else {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (!jsonObject.isNull("State")) {
                    String msgCode = jsonObject.getString("State");
                    if ("1".equals(msgCode)) {// 成功
                        response.setState(1);

                    } else {// 失败
                        response.setState(0);
                        response.setMsg(jsonObject.getString("Msg"));
                    }
                } else {
                    response.setState(0);
                    response.setMsg(context.getResources().getString(R.string.req_msg_erro));
                }
            }

        } catch (Exception e) {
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

    protected void handleResult(BaseResponse response) {
        super.onPostExecute(response);
        if (response.getState() == 1) {
            // 登录
            AesUtil aesUtil = AesUtil.getInstance();
            Map<String, String> map = new HashMap<String, String>();
            // Phone and password are saved encrypted under user_username and userPsw, the username
            // key LoginTask2 later decrypts and compares. app_saveName is set to "true" and the
            // "one_regist_1" entry is removed.
            map.put("user_username", aesUtil.encrypt("YOUR_AES_KEY_16B", request.getPhone()));
            map.put("userPsw", aesUtil.encrypt("YOUR_AES_KEY_16B", request.getPassword()));
            map.put("app_saveName", "true");
            PreferenceUtil.saveSharePreferensUser(map, context);
            PreferenceUtil.delSharePreferensOnebyName("one_regist_1", context);
            // Login starts with mode 1 and a null dialog, and the success toast is shown right
            // after the call.
            ServerClient.login(context, 1, null);
            ToastUtil.toastGolbalMsg(context, "注册成功");
        } else {
            ToastUtil.toastGolbalMsg(context, response.getMsg());
        }
        ToastUtil.dismissDialog(progressDialog);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Each run creates its own dialog, which the back key can cancel but an outside touch
        // cannot.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setContentView(ToastUtil.getView(context, "正在验证，请稍候..."));
    }

}
