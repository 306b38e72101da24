/*
 * Publishes a post to the server in the background while a non-cancelable progress dialog covers
 * the screen. onPreExecute creates and shows the dialog on the main thread. doInBackground
 * encrypts the request's string form with the application's key, posts it as the single "Data"
 * field to the trends URL, and maps the reply to a BaseResponse state: 1 is success, 0 is failure
 * with a message, and 2 means the raw reply was exactly "2". onPostExecute then shows a toast and,
 * on success, hands the returned post id to the publishing activity before dismissing the dialog.
 */
package com.milanix.itime.asyn.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DynamicFabuActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.request.post.PostContentRequest;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DynamicPublishTask extends
        AsyncTask<PostContentRequest, Void, BaseResponse> {
    private Context context;
    private BaseApplication app;
    private PostContentRequest request;
    private ProgressDialog progressDialog;
    private String imgPath, soundPath;
    /**
     * Set from the reply body's PostsId on the background thread and read later in onPostExecute.
     * It stays 0 when the reply has no Body or no PostsId.
     */
    private int postId;

    public DynamicPublishTask(Context context) {
        super();
        this.context = context;
        app = (BaseApplication) context.getApplicationContext();
    }

    @Override
    protected BaseResponse doInBackground(PostContentRequest... params) {
        BaseResponse response = new BaseResponse();
        try {
            request = params[0];
            DebugLog.write("request=", request.toString());
            // The request's toString text is what gets encrypted, so that string is the payload
            // format; the server receives only the cipher text in the Data field.
            String data = CryptoUtil.encrypt(request.toString(), app.getNewKey());
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("Data", data));
            // The progress dialog created in onPreExecute is also handed to ServerClient.
            String strResult = ServerClient.getResult(params1,
                    app.getTrendsUrl(), context, progressDialog);

            // A bare "2" reply is checked before JSON parsing because it is not a JSON object and
            // would make the JSONObject constructor throw.
            if (strResult.equals("2")) {
                response.setState(2);
                return response;
            }
            JSONObject jObject = new JSONObject(strResult);
            if (!jObject.isNull("State")) {
                // Any State other than "1" is a failure that shows the server's Msg. If Msg is
                // missing, getString throws, and the catch below applies the generic error text
                // instead.
                if ("1".equals(jObject.getString("State"))) {
                    response.setState(1);

                    if (!jObject.isNull("Body")) {
                        // Body is read as a string and parsed again. This accepts it whether it
                        // arrives as an embedded object or as JSON text.
                        JSONObject bodyObject = new JSONObject(
                                jObject.getString("Body"));
                        postId = bodyObject.optInt("PostsId", 0);
                    }
                } else {
                    response.setState(0);
                    response.setMsg(jObject.getString("Msg"));
                }
            } else {
                response.setState(0);
                response.setMsg(this.context.getResources().getString(
                        R.string.req_msg_erro));
            }
        } catch (Exception e) {
            // Network, encryption and JSON errors all end here as state 0 with the generic
            // request-error text.
            e.printStackTrace();
            response.setState(0);
            response.setMsg(this.context.getResources().getString(
                    R.string.req_msg_erro));
        }
        return response;

    }

    @Override
    protected void onPostExecute(BaseResponse result) {
        super.onPostExecute(result);
        if (result.getState() == 1) {
            // The success toast and the hand-off of postId only happen when the task was started
            // from DynamicFabuActivity; the dialog is dismissed in either case.
            if (this.context != null && this.context instanceof DynamicFabuActivity) {
                ToastUtil.toastGolbalMsg(this.context, this.context
                        .getResources().getString(R.string.asyn_fabudynamic_suss));
                ((DynamicFabuActivity) this.context).successUp(postId);

            }
            ToastUtil.dismissDialog(this.progressDialog);

        } else if (result.getState() == 0) {
            ToastUtil.toastGolbalMsg(this.context, result.getMsg());
            ToastUtil.dismissDialog(this.progressDialog);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        progressDialog.show();
        // setContentView comes after show because showing the dialog installs its default layout.
        // Setting the view first would let that layout replace the custom view from ToastUtil.
        progressDialog
                .setContentView(ToastUtil.getView(context, "正在上传，请稍候..."));
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

}
