/*
 * Submits a PostReplyRequest to the trends endpoint in the background while a progress dialog is
 * shown, then lets the host activity add the new reply. onPreExecute creates the dialog.
 * doInBackground encrypts the request, posts it as the "Data" parameter and, on success, reads the
 * new post ID from the response Body. onPostExecute hands the request and that ID to the host's
 * refreshReChat. When the reply targets another user, a chat prompt is sent to that user's JID
 * over the application's XMPP connection.
 */
package com.milanix.itime.asyn.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DynamicActivity;
import com.milanix.itime.activity.discover.DynamicDetailActivity;
import com.milanix.itime.activity.my.MyDynamicListActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.request.post.PostReplyRequest;
import com.milanix.itime.model.chat.ChatMessage;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DateUtils;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Each instance handles one reply. The request and postId fields carry values from the background
 * step to onPostExecute on the UI thread.
 */
public class ReplyTask extends AsyncTask<PostReplyRequest, Integer, BaseResponse> {

	private Context context;

	/**
	 * Created in onPreExecute and also handed to ServerClient.getResult. onPostExecute dismisses
	 * it for states 1 and 0.
	 */
	private ProgressDialog progressDialog;

	private PostReplyRequest request;

	/**
	 * The new reply's post ID, taken from Pid in the response Body. It stays 0 when Pid is absent
	 * or the request fails.
	 */
	private int postId = 0;

	private BaseApplication app;

	public ReplyTask(Context context) {
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		// The back button can cancel the dialog, but touching outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// Called after show, this swaps the default dialog layout for the custom wait view built
		// by ToastUtil.getView.
		progressDialog.setContentView(ToastUtil.getView(context,
				"正在处理，请稍候..."));
	}

	@Override
	protected BaseResponse doInBackground(PostReplyRequest... args) {
		BaseResponse out = new BaseResponse();
		try {
			request = args[0];
			DebugLog.write("request=", request.toString());
			String Data = CryptoUtil.encrypt(request.toString(),
					app.getNewKey());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Data", Data));
			String result = ServerClient.getResult(params, app.getTrendsUrl(),
					context, progressDialog);
			// A literal "2" body skips parsing and returns state 2, which neither branch of
			// onPostExecute matches.
			if (result.equals("2")) {
				out.setState(2);
				return out;
			}
			JSONObject json = new JSONObject(result);
			if (!json.isNull("State")) {
				if ("1".equals(json.getString("State"))) {
					out.setState(1);
					// Body arrives as a JSON string and is parsed a second time. If Body is
					// missing, a JSONException is thrown and the catch turns the result into state
					// 0 even though State was "1".
					JSONObject object = new JSONObject(json.getString("Body"));
					// optInt leaves postId at 0 if Pid is missing or not numeric.
					postId = object.optInt("Pid", 0);
				} else {
					out.setState(0);
					out.setMsg(json.getString("Msg"));
				}
			} else {
				out.setState(0);
				out.setMsg(context.getResources().getString(R.string.req_msg_erro));
			}
		} catch (Exception e) {
			e.printStackTrace();
			out.setState(0);
			out.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return out;
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		super.onPostExecute(result);
		if (result.getState() == 1) {
			ToastUtil.dismissDialog(progressDialog);
			// The cast to Activity is evaluated before the instanceof test, so the host must be an
			// Activity or a ClassCastException is thrown.
			if (!((Activity) context).isFinishing()
					&& context instanceof DynamicActivity) {
				((DynamicActivity) context)
						.refreshReChat(request, postId);
			}else if (!((Activity) context).isFinishing()
					&& context instanceof DynamicDetailActivity) {
				((DynamicDetailActivity) context)
						.refreshReChat(request, postId);
			}else if (!((Activity) context).isFinishing()
					&& context instanceof MyDynamicListActivity) {
				((MyDynamicListActivity) context)
				.refreshReChat(request, postId);
			}else if (!((Activity) context).isFinishing()
					&& context instanceof PersonalHomeActivity) {
				((PersonalHomeActivity) context)
						.refreshReChat(request, postId);
			}

			// The prompt goes to getOtherUid on every successful reply, whichever host matched. It
			// is skipped when that ID, as a decimal string, equals the current user's ID.
			if (!app.getUserID().equals(request.getOtherUid() + "")) {
				MessageBody m = new MessageBody();
				m.setInfoType(0);
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setSendTime(DateUtils.getNowAllFormat());
				chatMessage.setRevId(request.getOtherUid() + "");
				chatMessage.setSendId(app.getUserID());
				chatMessage.setPromptType(4);
				chatMessage.setPlat(0);// 判断发送消息还是接收消息 0：我发的 1：我收到的
				chatMessage.setTip(2);
				chatMessage.setBody(m);
				app.getXmpp().sendMsg(request.getOtherJid(), null, chatMessage);
			}

		} else if (result.getState() == 0) {
			// The error toast is shown before the dialog is dismissed.
			ToastUtil.toastGolbalMsg(context, result.getMsg());
			ToastUtil.dismissDialog(progressDialog);
		}
	}
}
