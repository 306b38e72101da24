/*
 * Sends an ExchangeMessage to the dream URL. On success it updates the calling screen and sends
 * the other user a chat message over XMPP. sendRequest keeps the message in supportItem and reads
 * Pid from the reply body, and handleResult uses both later, so it depends on sendRequest having
 * run first. The message's price drives the flow: above zero it selects the "成功帮忙吹牛" toast and
 * chat method 1, otherwise "成功回复" and method 2.
 */
package com.milanix.itime.asyn.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.BlowActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.message.trade.ExchangeMessage;
import com.milanix.itime.model.chat.ChatMessage;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DateUtils;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
*
* 类描述：
* 帮忙吹牛操作
* 
*
*/
public class SupportTask extends AsyncTask<ExchangeMessage, Void, BaseResponse> {

	private BaseApplication app;
	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Assigned from params[0] on the background thread and read on the UI thread afterwards; it is
	 * null until sendRequest runs.
	 */
	private ExchangeMessage supportItem;
	/**
	 * Stays 0 unless a successful reply carries a numeric Pid.
	 */
	private int pid = 0;
	
	public SupportTask(Context context) {
		super();
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressDialog.setContentView(ToastUtil.getView(context,"正在提交数据..."));
	}

	protected BaseResponse sendRequest(ExchangeMessage... params) {
		BaseResponse response = new BaseResponse();
		try {
			supportItem = params[0];
			DebugLog.write("request=", supportItem.toString());
			// The payload is the message's toString output, so the encrypted content follows that
			// method's format.
			String content = CryptoUtil.encrypt(supportItem.toString(), app.getNewKey());
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Data", content));
			String result = ServerClient.getResult(nameValuePairs,
					app.getDreamUrl(), context,progressDialog);
			if (result.equals("2")) {
				response.setState(2);
			} else {
				JSONObject resp = new JSONObject(result);
				if (!resp.isNull("State")) {
					if ("1".equals(resp.getString("State"))) {
						response.setState(1);
						// Body is parsed from its string form; optInt gives 0 when Pid is missing
						// or not a number.
						pid = new JSONObject(resp.getString("Body")).optInt("Pid", 0);
					} else {
						response.setState(0);
						response.setMsg(resp.getString("Msg"));
					}
				} else {
					response.setState(0);
					response.setMsg(context.getResources().getString(
							R.string.req_msg_erro));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
			response.setMsg(context.getResources().getString(
					R.string.req_msg_erro));
		}
		return response;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(BaseResponse result) {
		super.onPostExecute(result);
		handleResult(result);
	}
	
	@Override
	protected BaseResponse doInBackground(ExchangeMessage... params) {
		return sendRequest(params);
	}
	
	/**
	 * 
	 * 方法描述：	根据返回值显示对应操作
	 * 父类参数：@param response
	 * 返回类型：void
	 */
	protected void handleResult(BaseResponse response) {
		if (response.getState() == 1) {
			if(context!=null && !((Activity) context).isFinishing()){
				// A BlowActivity gets its callback only when the price is above zero. An
				// IWantDetailActivity gets it at any price, with 0 as the third argument. A
				// BlowActivity with price 0 falls through to the IWantDetailActivity check, fails
				// it, and gets no callback.
				if(supportItem.getPrice()>0 && context instanceof BlowActivity){
					((BlowActivity)context).successSupport(supportItem,pid);
				}else if(context instanceof IWantDetailActivity){
					((IWantDetailActivity)context).successSupport(supportItem,pid,0);
				}
			}
			if(supportItem.getPrice()>0){
				ToastUtil.toastGolbalMsg(context, "成功帮忙吹牛");
			}else{
				ToastUtil.toastGolbalMsg(context, "成功回复");
			}
			ToastUtil.dismissDialog(progressDialog);
			// The chat is skipped when the other user's id, as text, equals the current user's id;
			// for example, otherUid 42 and getUserID "42" send nothing.
			if(!app.getUserID().equals(supportItem.getOtherUid()+"")){
				sendChatMessage();
			}
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(progressDialog);
		} 
	}
	
	/**
	 * 
	 * 方法描述： 发送私信
	 * 父类参数：
	 * 返回类型：void
	 */
	private void sendChatMessage(){
		MessageBody body = new MessageBody();
		body.setInfoType(15);
		// Price 30 gives method 1 and note "30"; price 0 gives method 2, with the wanted goods
		// name as the note.
		if(supportItem.getPrice()>0){
			body.setMethod(1);
			body.setNote(supportItem.getPrice()+"");
		}else{
			body.setMethod(2);
			body.setNote(supportItem.getWantGoodsName());
		}
		body.setPath(supportItem.getWantGoodsUrl());
		body.setText(supportItem.getNote());
		body.setExpandId(supportItem.getWantId());
		// The receiver is otherUid as text and the sender is the current user. The send time is
		// taken when the chat is built, not when the server replied.
		ChatMessage chat = new ChatMessage();
		chat.setPromptType(2);
		chat.setPlat(0);
		chat.setSendTime(DateUtils.getNowAllFormat());
		chat.setRevId(supportItem.getOtherUid()+"");
		chat.setSendId(app.getUserID());
		chat.setBody(body);
		app.getXmpp().sendMsg(supportItem.getOtherJid(),null, chat);
	}


}
