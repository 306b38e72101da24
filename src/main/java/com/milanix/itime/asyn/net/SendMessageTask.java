/*
 * Sends one chat message to a fixed receiver on a background thread and reduces the server's reply
 * to a BaseResponse. The constructor stores the receiver id and caches the application object.
 * doInBackground hands the first execute argument to sendMessage, which posts it together with the
 * receiver id to the application's chat URL. onPostExecute routes the result through handleResult,
 * which a subclass can override to act on the state and message on the UI thread.
 */
package com.milanix.itime.asyn.net;

import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * asynchronous request that sends a chat message to a receiver
 * 
 */
public class SendMessageTask extends AsyncTask<String, Integer, BaseResponse> {
    private Context context;
    private BaseApplication app;
    private String receiverId;

    public SendMessageTask(Context context, String receiverId) {
        this.context = context;
        this.receiverId = receiverId;
        this.app = (BaseApplication) context.getApplicationContext();
    }

    @Override
    protected BaseResponse doInBackground(String... params) {
        return sendMessage(params);
    }

    /**
     * Send the message in the first parameter to the chat server
     */
    protected BaseResponse sendMessage(String... info) {
        BaseResponse req = new BaseResponse();

        try {
            // Execute must be given at least one argument; with none, info[0] throws, and the
            // catch below turns that into state 0 with the generic error message.
            DebugLog.write("request=", info[0].toString());

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("cmd", "6001"));
            nvps.add(new BasicNameValuePair("RevId", receiverId));
            nvps.add(new BasicNameValuePair("Data", info[0].toString()));

            String result = ServerClient.getResult(nvps, app.getChatUrl(),
                    context, null);

            // A raw reply of exactly "2" skips JSON parsing and is passed on as state 2; any other
            // text must parse as a JSON object or the catch reports state 0.
            if (result.equals("2")) {
                req.setState(2);
            } else {
                JSONObject res = new JSONObject(result);
                // A reply without State, or with a null one, is treated as an error with the local
                // message rather than the server's.
                if (res.isNull("State")) {
                    req.setState(0);
                    req.setMsg(context.getResources().getString(
                            R.string.req_msg_erro));
                } else {
                    // Only a State of "1" counts as success; any other value yields state 0
                    // carrying the server's Msg, and a missing Msg throws into the catch.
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
     * Adds nothing to the default behaviour, so a plain SendMessageTask ignores its result.
     */
    protected void handleResult(BaseResponse req) {
        super.onPostExecute(req);
    }

    @Override
    protected void onPostExecute(BaseResponse req) {
        handleResult(req);
    }

}
