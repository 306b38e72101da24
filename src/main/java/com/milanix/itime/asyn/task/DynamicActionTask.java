/*
 * Posts a PostTypeRequest to the trends endpoint on a background thread, then routes the outcome
 * to the activity the task was created with. doInBackground encrypts the request's string form
 * with the application's key, sends it as a single "Data" form parameter, and reduces the reply to
 * a BaseResponse state. It also stores the request in the action field, which onPostExecute later
 * reads on the UI thread to pick a follow-up by type. For type 1, the owner given by targetUid and
 * targetJid may also receive a chat prompt over the application's XMPP connection.
 */
package com.milanix.itime.asyn.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DynamicActivity;
import com.milanix.itime.activity.discover.DynamicDetailActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.activity.my.MyDynamicListActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.request.post.PostTypeRequest;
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
 * Sends a typed action on a dynamic. Types 1 and 2 update the host and may notify the owner, type
 * 3 shows the asyn_jubao_suss text, and types 4 and 5 toast in DynamicDetailActivity (5, a deleted
 * reply, also in IWantDetailActivity).
 */
public class DynamicActionTask extends
		AsyncTask<PostTypeRequest, Integer, BaseResponse> {

	/**
	 * Used for resources and toasts, and tested against known activity classes to choose which one
	 * to call back.
	 */
	private Context context;

	private BaseApplication app;

	/**
	 * Set in doInBackground from the first argument, then read in onPostExecute and notifyOwner,
	 * where its type code selects the follow-up.
	 */
	private PostTypeRequest action;

	/**
	 * User ID of the dynamic's owner. It is compared as a decimal string with app.getUserID(), so
	 * acting on your own dynamic sends no prompt.
	 */
	private int targetUid;

	/**
	 * Chat address that notifyOwner sends to.
	 */
	private String targetJid;

	public DynamicActionTask(Context context,int targetUid,String targetJid) {
		this.context = context;
		this.targetUid = targetUid;
		this.targetJid = targetJid;
		// The cast throws ClassCastException unless the application object is a BaseApplication.
		app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(PostTypeRequest... args) {
		BaseResponse out = new BaseResponse();
		try {
			// Only the first argument is used. Calling with no arguments throws
			// ArrayIndexOutOfBoundsException, which is caught below and becomes state 0.
			action = args[0];
			DebugLog.write("request=", action.toString());
			// The encrypted toString of the request is the whole payload, so whatever
			// PostTypeRequest.toString produces is what the server parses.
			String Data = CryptoUtil.encrypt(action.toString(), app.getNewKey());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Data", Data));
			String result = ServerClient.getResult(params, app.getTrendsUrl(), context, null);
			// A body of exactly "2" is returned as state 2 without JSON parsing, and neither
			// branch of onPostExecute matches it.
			if (result.equals("2")) {
				out.setState(2);
				return out;
			}
			JSONObject json = new JSONObject(result);
			// State "1" means success. Any other present value yields state 0 with the server's
			// Msg, and a missing or null State yields the generic error text.
			if (!json.isNull("State")) {
				if ("1".equals(json.getString("State"))) {
					out.setState(1);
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
		// Each callback first checks isFinishing, so a closing activity is not updated.
		if (result.getState() == 1) {
			// Types 1 and 2 pass the type to the host's own success method, then call notifyOwner
			// whether or not any host matched.
			if (action.getType() == 1 || action.getType() == 2) {
				if (context instanceof DynamicActivity
						&& !((Activity) context).isFinishing()) {
					((DynamicActivity) context).zanSuccess(action.getType());
				}else if (context instanceof DynamicDetailActivity && !((Activity) context).isFinishing()){
					((DynamicDetailActivity) context).successZan(action.getType());
				}else if (context instanceof MyDynamicListActivity && !((Activity) context).isFinishing()){
					((MyDynamicListActivity) context).zanSuccess(action.getType());
				}else if (context instanceof PersonalHomeActivity && !((Activity) context).isFinishing()){
					((PersonalHomeActivity) context).zanSuccess(action.getType());
				}
				// notifyOwner itself limits messaging to type 1, so type 2 reaches here but sends
				// nothing.
				notifyOwner();
			} else if (action.getType() == 3) {
				ToastUtil.toastGolbalMsg(context,
						context.getResources().getString(R.string.asyn_jubao_suss));
			}else if(action.getType() == 4){
				// Type 4 toasts and closes the detail screen through finishActivity(true); from
				// any other host it does nothing.
				if (context instanceof DynamicDetailActivity && !((Activity) context).isFinishing()) {
					ToastUtil.toastGolbalMsg(context, "删除成功");
					((DynamicDetailActivity) context).finishActivity(true);
				}
			}else if(action.getType() == 5){
				if (context instanceof DynamicDetailActivity && !((Activity) context).isFinishing()) {
					ToastUtil.toastGolbalMsg(context, "删除成功");
					((DynamicDetailActivity) context).deleteSuccess();
				} else if (context instanceof IWantDetailActivity && !((Activity) context).isFinishing()) {
					ToastUtil.toastGolbalMsg(context, "删除成功");
					((IWantDetailActivity) context).deleteSuccess();
				}
			}

		} else if (result.getState() == 0) {
			// The text comes either from the server's Msg or from req_msg_erro.
			ToastUtil.toastGolbalMsg(context, result.getMsg());
		}
	}

	private void notifyOwner() {
		// Example: targetUid 42 becomes "42". If that equals the current user's ID, or the type is
		// not 1, no message is sent.
		if (!app.getUserID().equals(targetUid + "")&&action.getType() == 1) {
			// The body carries only infoType 0. The message is a prompt of type 4 with tip 2, sent
			// from the current user and stamped with the current time.
			MessageBody m = new MessageBody();
			m.setInfoType(0);
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setSendTime(DateUtils.getNowAllFormat());
			chatMessage.setRevId(targetUid + "");
			chatMessage.setSendId(app.getUserID());
			chatMessage.setPromptType(4);
			chatMessage.setPlat(0);// 判断发送消息还是接收消息 0：我发的 1：我收到的
			chatMessage.setTip(2);
			chatMessage.setBody(m);
			// Goes through the application's shared XMPP client to targetJid, with null passed as
			// the second argument.
			app.getXmpp().sendMsg(targetJid, null, chatMessage);
		}
	}
}
