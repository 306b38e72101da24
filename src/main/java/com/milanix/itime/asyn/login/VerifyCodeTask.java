/*
 * Requests a verification code and hands the result to Regist1Activity. onPreExecute creates and
 * shows its own progress dialog, which doInBackground passes to ServerClient. doInBackground
 * encrypts the CodeRequest with a key chosen by whether a token exists, and keeps the reply's
 * Content and BizCode in fields. onPostExecute dismisses the dialog and calls startTime on the
 * activity with a success or failure flag.
 */
package com.milanix.itime.asyn.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.login.Regist1Activity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.request.CodeRequest;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VerifyCodeTask extends AsyncTask<CodeRequest, Void, BaseResponse> {
    private BaseApplication app;
    private Context context;
    private ProgressDialog progressDialog;
    private CodeRequest request;
    /**
     * Set from Body.Content. The local variable of the same name in doInBackground holds the
     * encrypted request instead.
     */
    private String content;

    private String bizCode;

    public VerifyCodeTask(Context context) {
        this.context = context;
        app = (BaseApplication) context.getApplicationContext();
    }

    @Override
    protected BaseResponse doInBackground(CodeRequest... params) {
        BaseResponse dto = new BaseResponse();
        try {
            request = params[0];
            DebugLog.write("request=", request.toString());
            String content = "";
            // Before login the fixed request key is used; once a token is present, the session
            // NewKey is used.
            if (TextUtils.isEmpty(app.getToken())) {
                content = CryptoUtil.encrypt(request.toString(),
                        "YOUR_REQUEST_KEY");
            } else {
                content = CryptoUtil.encrypt(request.toString(),
                        app.getNewKey());
            }
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("Data", content));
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
                            JSONObject data1 = new JSONObject(result.getString("Body"));
                            // this. is needed because a local variable named content shadows the
                            // field here.
                            this.content = data1.optString("Content", "");
                            bizCode = data1.optString("BizCode", "");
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
        // Only states 1 and 0 are handled. For state 2 this method leaves the dialog and the
        // activity untouched.
        if (result.getState() == 1) {
            // The callback is made only when the context is a Regist1Activity that is not
            // finishing, so other callers just get the dialog closed.
            if (context instanceof Regist1Activity && !((Activity) context).isFinishing()) {
                ((Regist1Activity) context).startTime(true, content, bizCode);
            }
            ToastUtil.dismissDialog(progressDialog);
        } else if (result.getState() == 0) {
            ToastUtil.dismissDialog(progressDialog);
            ToastUtil.toastGolbalMsg(context, result.getMsg());
            // On failure, startTime still receives content and bizCode, which stay null unless a
            // successful Body set them.
            if (context instanceof Regist1Activity && !((Activity) context).isFinishing()) {
                ((Regist1Activity) context).startTime(false, content, bizCode);
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A new dialog is built for every run, before doInBackground starts, so ServerClient
        // always receives a non-null one. The back button can cancel it, but touching outside
        // cannot.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setContentView(ToastUtil
                .getView(context, "正在交互，请稍候..."));
    }
}
