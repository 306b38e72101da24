/*
 * Fetches a tag list without a progress dialog and hands it to the calling screen. requestTags,
 * run by doInBackground, builds each tag from the reply into the tags field and marks those whose
 * id appears in selects. onPostExecute passes that list either to ModifyTagActivity or to
 * ModifyInfoActivity. For ModifyInfoActivity, the type from setType picks the status or industry
 * view. setType must be called before execute, because the default 0 shows nothing there.
 */
package com.milanix.itime.asyn.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.ModifyInfoActivity;
import com.milanix.itime.activity.my.ModifyTagActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.TagInfo;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：获取标签列表 "2027,type" (0 个性标签, 2 状态, 3 行业); Body.Tags[]{TagId,TagName,TagType}.
 */
public class LoadTagListTask extends AsyncTask<String, Integer, BaseResponse>{
	private Context context;
	private BaseApplication app;
	/**
	 * May be null, in which case no tag is marked; it is passed back unchanged to
	 * ModifyTagActivity.
	 */
	private List<TagInfo> selects;// 已选中的标签
	/**
	 * Filled on the background thread and read in onPostExecute; AsyncTask runs each instance
	 * once, so one request fills it.
	 */
	private List<TagInfo> tags = new ArrayList<TagInfo>();
	private int type;

	public LoadTagListTask(Context context, List<TagInfo> selects) {
		this.context = context;
		this.selects = selects;
		this.app = (BaseApplication) this.context.getApplicationContext();
	}

	public void setType(int type) {
		this.type = type;
	}

	protected BaseResponse requestTags(String... params){
		BaseResponse baseResponse = new BaseResponse();
		try{
			// params[0] is the whole request line and is encrypted as is.
			DebugLog.write("request=", params[0]);
			String encryptMsg = CryptoUtil.encrypt(params[0], app.getNewKey());
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("Data", encryptMsg));
			String response = ServerClient.getResult(nvps, app.getAccUrl(), context, null);
			if (response.equals("2")) {
				baseResponse.setState(2);
			} else {
				JSONObject json = new JSONObject(response);
				if (!json.isNull("State")) {
					if ("1".equals(json.getString("State"))) {
						baseResponse.setState(1);
						// Body arrives as a JSON string inside the reply, so it is parsed a second
						// time. A missing Body or Tags throws, and the catch resets the state to
						// 0.
						JSONArray list = new JSONObject(json.getString("Body")).getJSONArray("Tags");
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							TagInfo tag = new TagInfo();
							// Missing fields default to id 0, an empty name and type 0.
							tag.setTagId(item.optInt("TagId", 0));
							tag.setTagName(item.optString("TagName", ""));
							tag.setTagType(item.optInt("TagType", 0));
							// Matching is by id only. For example, selects holding ids 4 and 9
							// mark a received tag 9 with state 1 and leave tag 5 at 0.
							for (int j = 0; selects != null && j < selects.size(); j++) {
								if (selects.get(j).getTagId() == tag.getTagId()) {
									tag.setState(1);
								}
							}
							tags.add(tag);
						}
					} else {
						baseResponse.setState(0);
						baseResponse.setMsg(json.getString("Msg"));
					}
				} else {
					baseResponse.setState(0);
					baseResponse.setMsg(context.getResources().getString(R.string.req_msg_erro));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			baseResponse.setState(0);
			baseResponse.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return baseResponse;
	}

	@Override
	protected void onPostExecute(BaseResponse response) {
		super.onPostExecute(response);
		if (response.getState() == 1) {
			// Results are dropped while the screen is finishing, so no view is updated after it
			// goes away.
			if (((Activity) context).isFinishing()) {
				return;
			}
			if (context instanceof ModifyTagActivity) {
				((ModifyTagActivity) context).updateGrid(tags, selects);
			} else if (context instanceof ModifyInfoActivity) {
				if (type == 2) {
					((ModifyInfoActivity) context).showSituation(tags);
				} else if (type == 3) {
					((ModifyInfoActivity) context).showWork(tags);
				}
			}
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
		}
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestTags(params);
	}
}
