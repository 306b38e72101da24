/*
 * Uploads share data on a background thread and, once the server accepts it, deletes the locally
 * stored share file. uploadShare posts the first execute argument as the Data field to the
 * application's additive URL. It maps the reply to a BaseResponse with state 0, 1 or 2.
 * onPostExecute passes that response to handleResult on the UI thread, where the file deletion
 * happens.
 */
package com.milanix.itime.asyn.net;

import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.ServerClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * asynchronous request that uploads share data
 * 
 */
public class ShareUploadTask extends AsyncTask<String, Integer, BaseResponse> {
    private Context context;
    private BaseApplication app;

    public ShareUploadTask(Context context) {
        this.context = context;
        this.app = (BaseApplication) context.getApplicationContext();
    }

    @Override
    protected BaseResponse doInBackground(String... params) {
        return uploadShare(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Upload the share data in the first parameter to the server
     */
    protected BaseResponse uploadShare(String... info) {
        BaseResponse req = new BaseResponse();

        try {
            // A call with no arguments fails here with an index error, and a null argument fails
            // at toString below; the catch turns either into state 0 with the generic error
            // message.
            String content = info[0];
            DebugLog.write("request=", content);
            // upload
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("Data", content.toString()));

            String result = ServerClient.getResult(nvps,
                    app.getAdditiveUrl(), context, null);
            // A reply of exactly "2" is kept as state 2 without parsing. Other replies must be
            // JSON with a State field, where only "1" is success and any other value becomes state
            // 0 with the server's Msg.
            if (result.equals("2")) {
                req.setState(2);
            } else {
                JSONObject res = new JSONObject(result);
                if (res.isNull("State")) {
                    req.setState(0);
                    req.setMsg(context.getResources().getString(
                            R.string.req_msg_erro));
                } else {
                    if ("1".equals(res.getString("State"))) {
                        req.setState(1);
                    } else {
                        req.setState(0);
                        req.setMsg(res.getString("Msg"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            req.setState(0);
            req.setMsg(context.getResources().getString(R.string.req_msg_erro));
        }
        return req;
    }

    /**
     * Runs on the UI thread after the upload, so the file deletion happens there rather than in
     * the background.
     */
    protected void handleResult(BaseResponse req) {
        super.onPostExecute(req);
        // share.txt under the share path is deleted only on state 1, so a state 0 or state 2
        // result leaves the file on disk.
        if (req.getState() == 1) {
            FileUtil.delFile(StoragePaths.getSharePath() + "share.txt");
        } else if (req.getState() == 0) {

        }
    }

    @Override
    protected void onPostExecute(BaseResponse req) {
        handleResult(req);
    }

}
