/*
 * Uploads one image file and reports the outcome to DynamicFabuActivity together with the position
 * the task was created for. doInBackground chooses between the original file and a thumbnail path
 * depending on uploadType, and encrypts a comma-joined descriptor with a fixed key. It posts that
 * as "Data", alongside the file as "Image", to the upload URL. A reply with a non-empty FileID
 * yields state 1 and the server's id and URL, and the uploaded path is passed to FileUtil.delFile.
 * onPostExecute forwards the state, position, id and URL to checkOver.
 */
package com.milanix.itime.asyn.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.activity.discover.DynamicFabuActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ImagePathUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class UploadFileTask extends AsyncTask<String, Void, BaseResponse> {
    private Context context;
    private BaseApplication app;
    /**
     * fileId and fileUrl keep their defaults of 0 and null when the upload fails, and are still
     * passed to checkOver.
     */
    private int fileId;
    private String fileUrl;
    /**
     * The caller's slot index, returned unchanged to checkOver so each result can be matched to
     * the slot that started it.
     */
    private int position;
    private String filePath;
    private int uploadType = 0;
    private int ownerId;

    public UploadFileTask(Context context, int position, int ownerId,
                          int uploadType) {
        super();
        this.context = context;
        this.position = position;
        this.ownerId = ownerId;
        this.uploadType = uploadType;
        app = (BaseApplication) context.getApplicationContext();
    }

    @Override
    protected BaseResponse doInBackground(String... params) {
        BaseResponse response = new BaseResponse();
        try {

            File dataFile = null;
            Map<String, Object> file = new HashMap<String, Object>();
            int identity;
            // uploadType > 0 sends the original file as identity 2. Otherwise a thumbnail from
            // ImagePathUtil is sent as identity 1.
            if (uploadType > 0)// 不压缩,identity=2
            {
                filePath = params[0];
                identity = 2;
            } else// 压缩,identity=1
            {
                filePath = new ImagePathUtil().getThumbUploadPath(context,
                        params[0]);
                identity = 1;
            }
            dataFile = new File(filePath);

            // Example: ownerId 5, user id 42 and uploadType 0 give the fields 5, the fixed text,
            // 42, 1 and 0, in that order.
            String content = ownerId
                    + ",YOUR_UPLOAD_TOKEN,"
                    + app.getUserID() + "," + identity + "," + uploadType;
            String data = CryptoUtil.encrypt(content, "YOUR_SECRET_KEY");
            file.put("Data", data);
            file.put("Image", dataFile);

            String strResult = ServerClient.postString(app.getUploadUrl(),
                    file, context, null, null);
            DebugLog.e(strResult);
            // An empty reply matches neither branch and leaves the state as BaseResponse was
            // constructed.
            if (!TextUtils.isEmpty(strResult)) {
                if (strResult.equals("2")) {
                    response.setState(2);
                    return response;
                }
                JSONObject jobObject = new JSONObject(strResult);
                // getString throws when FileID is absent, which ends in the catch as state 0 with
                // no message. Only a FileID that is present but empty leads to reading Error.
                if (!TextUtils.isEmpty(jobObject.getString("FileID"))) {
                    response.setState(1);
                    FileUtil.delFile(filePath);
                    fileId = jobObject.optInt("FileID", 0);
                    fileUrl = jobObject.optString("FileUrl", "");
                } else {
                    response.setState(0);
                    response.setMsg(jobObject.getString("Error"));
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            response.setState(0);
        } catch (Exception e) {
            e.printStackTrace();
            response.setState(0);
        }
        return response;
    }

    @Override
    protected void onPostExecute(BaseResponse response) {
        // Every state, including 2, is forwarded here, and checkOver receives no message text.
        if (context instanceof DynamicFabuActivity) {
            if (!((Activity) context).isFinishing()) {
                ((DynamicFabuActivity) context).checkOver(response.getState(),
                        this.position, fileId, fileUrl);
            }
        }
    }
}
