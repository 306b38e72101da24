/*
 * Downloads the expression album list (command 6003) from the chat URL and saves it to the local
 * face database. doInBackground posts plain cmd and Pid=0 fields and turns each entry of
 * Body.Expressions into an Album kept in the expressions field. It reports state 1, 0 or 2 in the
 * same way as the other login tasks. onPostExecute inserts the collected list only on state 1.
 * LoginTask starts this task when the face database has no categories.
 */
package com.milanix.itime.asyn.login;

import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.chat.Album;
import com.milanix.lib.database2.FaceDao;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Command:6003
 * RequestBody:
 * {"Pid":0}
 */
public class ExpressionLoadTask extends AsyncTask<String, Void, BaseResponse> {

    private BaseApplication app;
    private Context context;
    /**
     * Filled on the background thread and read in onPostExecute. AsyncTask makes doInBackground's
     * writes visible to onPostExecute, so no extra locking is used.
     */
    private List<Album> expressions = new ArrayList<>();

    public ExpressionLoadTask(Context context) {
        this.context = context;
        app = (BaseApplication) context.getApplicationContext();
    }

    @Override
    protected BaseResponse doInBackground(String... params) {
        BaseResponse dto = new BaseResponse();
        try {
            DebugLog.write("request=", "6003");
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            // Unlike the 1014 and login requests, these fields go out as plain form values with no
            // encrypted Data field.
            data.add(new BasicNameValuePair("cmd", "6003"));
            data.add(new BasicNameValuePair("Pid", String.valueOf(0)));
            String msg = ServerClient.getResult(data, app.getChatUrl(),
                    context, null);
            if (msg.equals("2")) {
                dto.setState(2);
            } else {
                JSONObject result = new JSONObject(msg);
                if (!result.isNull("State")) {
                    if ("1".equals(result.getString("State"))) {
                        // State 1 is set even when Body or Expressions is missing, which leaves an
                        // empty list to insert.
                        if (!result.isNull("Body")) {
                            JSONObject data1 = result.getJSONObject("Body");
                            if (!data1.isNull("Expressions")) {
                                JSONArray list = data1.getJSONArray("Expressions");
                                for (int i = 0; i < list.length(); i++) {
                                    // Each element is parsed again from its string form, so
                                    // entries given as objects or as JSON strings both work.
                                    // Missing fields fall back to 0 or "".
                                    JSONObject json = new JSONObject(
                                            list.getString(i));
                                    Album expression = new Album();
                                    expression.setId(json.optInt("Id", 0));
                                    expression.setPid(json.optInt("Pid", 0));
                                    expression.setName(json.optString("Name", ""));
                                    expression.setCoverPath(json.optString("CoverPath", ""));
                                    expression.setImgPath(json.optString("ImgPath", ""));
                                    expression.setSort(json.optInt("Sort", 0));
                                    expressions.add(expression);
                                }
                            }
                        }
                        dto.setState(1);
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
        if (result.getState() == 1) {
            // This runs on the main thread, so the database insert happens there.
            FaceDao dao = new FaceDao(context);
            dao.insertChats(expressions);
        }
    }
}
