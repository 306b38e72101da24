/*
 * Sends the second registration step as an encrypted request off the UI thread. On success it
 * tells Regist1Activity to advance; failures are shown as a toast. onPreExecute creates the dialog
 * that the server call and handleResult both use, and AsyncTask runs it before the other steps.
 */
package com.milanix.itime.asyn.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.login.Regist1Activity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.request.RegistRequest;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 注册第二步
 * 
 */

public class RegistNextTask extends AsyncTask<RegistRequest, Integer, BaseResponse> {
    private ProgressDialog progressDialog;
    private Context context;
    private RegistRequest request;
    private BaseApplication app;

    /**
     * Only the context is taken. The dialog is created in onPreExecute, so handleResult always has
     * a non-null dialog to dismiss.
     */
    public RegistNextTask(Context context) {
        this.context = context;
        app = (BaseApplication) context.getApplicationContext();
    }

    @Override
    protected BaseResponse doInBackground(RegistRequest... params) {
        return requestNext(params);
    }

    /**
     * Returns state 1 only when the JSON State is "1". A missing State, a non-JSON reply or any
     * exception gives state 0 with the generic error text, and a raw "2" reply gives state 2 with
     * no message.
     */
    protected BaseResponse requestNext(RegistRequest... params) {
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
        // States 0 and 2 both take the toast branch. On success the activity advances only if it
        // is not finishing, and other contexts get no feedback.
        if (response.getState() == 1) {
            if (context instanceof Regist1Activity) {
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
        // The dialog can be cancelled with the back key but not by touching outside it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setContentView(ToastUtil.getView(context, "正在验证，请稍候..."));
    }
}
