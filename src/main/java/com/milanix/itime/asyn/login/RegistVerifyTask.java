/*
 * Sends either a password-recovery check or a first-step registration check, chosen by the request
 * code, and acts on the result on the UI thread. For code 1017, success saves the new password
 * AES-encrypted in user preferences and starts a mode 0 login with this task's dialog. For other
 * codes, success advances Regist1Activity. Failures of either kind are shown as a toast, and the
 * dialog made in onPreExecute is dismissed last.
 */
package com.milanix.itime.asyn.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.login.Regist1Activity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.request.UserRegistRequest;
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
 * 注册第一步验证及找回密码验证
 * 
 */

public class RegistVerifyTask extends AsyncTask<UserRegistRequest, Integer, BaseResponse> {
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Kept from the background step because handleResult branches on its request code and reads
     * its phone and password.
     */
    private UserRegistRequest request;
    private BaseApplication app;

    public RegistVerifyTask(Context context) {
        this.context = context;
        app = (BaseApplication) context.getApplicationContext();
    }

    @Override
    protected BaseResponse doInBackground(UserRegistRequest... params) {
        return requestVerify(params);
    }

    protected BaseResponse requestVerify(UserRegistRequest... params) {
        BaseResponse response = new BaseResponse();
        try {
            request = params[0];
            DebugLog.write("request=", request.toString());
            // Only codes 1017 and 1006 produce a payload, and both encrypt the request's string
            // form the same way. Any other code sends an empty Data value.
            String reqJson = "";
            if (request.getReqCode() == 1017) {// 找回密码
                reqJson = request.toString();
                reqJson = CryptoUtil.encrypt(reqJson, "REQUEST_KEY_PLACEHOLDER");
            } else if (request.getReqCode() == 1006) {// 注册
                reqJson = request.toString();
                reqJson = CryptoUtil.encrypt(reqJson, "REQUEST_KEY_PLACEHOLDER");
            }
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("Data", reqJson));
            String jsonString = ServerClient.getResult(nameValuePairs, app.getBaseUrl(), context, progressDialog);
            if (jsonString.equals("2")) {// 2代表服务器其他原因问题
                response.setState(2);
            } else {
                JSONObject jsonObject = new JSONObject(jsonString);
                // A reply without State, or with State other than "1", becomes state 0. A missing
                // Msg throws and ends in the catch with the generic text.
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
            // Recovery success sets the application user name to the phone number and saves only
            // the new password. It then starts a mode 0 login with this task's dialog, which is
            // dismissed at the end of this method.
            if (request.getReqCode() == 1017) {// 找回密码
                app.setUserName(request.getPhoneNo());
                AesUtil aesUtil = AesUtil.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                map.put("userPsw", aesUtil.encrypt("YOUR_AES_KEY_16B", request.getPsw()));
                PreferenceUtil.saveSharePreferensUser(map, context);
                ServerClient.login(context, 0, progressDialog);

            } else if (context instanceof Regist1Activity) {
                if (!((Regist1Activity) context).isFinishing()) {
                    ((Regist1Activity) context).next();
                }
            }
        } else {
            ToastUtil.toastGolbalMsg(context, response.getMsg());
        }
        ToastUtil.dismissDialog(progressDialog);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is indeterminate, can be cancelled with the back key and is not closed by an
        // outside touch.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setContentView(ToastUtil.getView(context, "正在验证，请稍候..."));
    }

}
