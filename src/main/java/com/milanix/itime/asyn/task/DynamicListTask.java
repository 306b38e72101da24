/*
 * Loads one page of dynamic posts and feeds it back to whichever of four activities started the
 * task. requestDynamics takes the first PostActionRequest and records its page index. It encrypts
 * the request's toString into the "Data" field, posts it to the guest URL, and parses "PostList"
 * through parseDynamic into the dynamics field. showResult first ends the refresh on the matching
 * activity, then applies a 10-per-page rule: fewer posts marks the end, and an empty page or a
 * failure steps the page back. parseDynamic is static and touches no task state.
 */
package com.milanix.itime.asyn.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DynamicActivity;
import com.milanix.itime.activity.my.AddFriendMainActivity;
import com.milanix.itime.activity.my.MyDynamicListActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.request.post.PostActionRequest;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.model.shop.ReplyComment;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicListTask extends AsyncTask<PostActionRequest, Void, BaseResponse> {
	/**
	 * Appended to in the background step and read in showResult. It is never cleared, and since an
	 * AsyncTask instance executes only once, it holds exactly one page.
	 */
	private List<DynamicPost> dynamics = new ArrayList<DynamicPost>();
	private Context context;
	private BaseApplication app;
	private String userName;
	/**
	 * Copied from the request so showResult can hand page - 1 to the activity when a page must be
	 * stepped back.
	 */
	private int page;
	private String headerUrl;

	/**
	 * userName and headerUrl are used only for requests whose type is -1.
	 */
	public DynamicListTask(Context context, String userName, String headerUrl) {
		super();
		this.context = context;
		this.userName = userName;
		this.headerUrl = headerUrl;
		this.app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(PostActionRequest... params) {
		return requestDynamics(params);
	}

	protected BaseResponse requestDynamics(PostActionRequest... params) {
		BaseResponse br = new BaseResponse();
		try {
			// Only the first request is read. An empty argument array throws here, which the catch
			// turns into state 0.
			PostActionRequest par = params[0];
			page = par.getPageindex();
			DebugLog.write("request=", par.toString());
			String encString = "";
			// Without a token the request is encrypted with the default key
			if (TextUtils.isEmpty(app.getToken()))
				encString = CryptoUtil.encrypt(par.toString(), "DEFAULT_KEY_PLACEHOLDER");
			else
				encString = CryptoUtil.encrypt(par.toString(), app.getNewKey());

			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("Data", encString));
			String response = ServerClient.getResult(pairs, app.getGuestUrl(), context, null);
			if (response.equals("2")) {
				br.setState(2);
			} else {
				JSONObject reData = new JSONObject(response);
				if (!reData.isNull("State")) {
					if ("1".equals(reData.getString("State"))) {
						br.setState(1);
						if (!reData.isNull("Body")) {
							JSONObject body = new JSONObject(reData.getString("Body"));
							JSONArray array = body.getJSONArray("PostList");
							for (int i = 0, j = array.length(); i < j; i++) {
								JSONObject obj = array.getJSONObject(i);
								// For type -1, each parsed post's author id, name and header url
								// are overwritten with the request's uid and the values given to
								// the constructor. Every other type keeps the author fields from
								// the reply.
								if (par.getType() == -1) {
									DynamicPost dy = parseDynamic(obj);
									dy.setUserId(par.getUid());
									dy.setUserName(userName);
									dy.setHeaderUrl(headerUrl);
									dynamics.add(dy);
								} else {
									dynamics.add(parseDynamic(obj))   ; 
								}
							}
						}
					} else {
						br.setState(0);
						br.setMsg(reData.getString("Msg"));
					}
				} else {
					br.setState(0);
					br.setMsg(context.getResources().getString(R.string.req_msg_erro));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			br.setState(0);
			br.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return br;
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		showResult(result);
	}

	protected void showResult(BaseResponse result) {
		super.onPostExecute(result);
		// At most one refresh-ending call is made, chosen by the context's class and skipped while
		// the activity is finishing. This happens for every state, including 2.
		if (context instanceof DynamicActivity && !((Activity) context).isFinishing())
			((DynamicActivity) context).overRefresh();
		else if (context instanceof MyDynamicListActivity
				&& !((Activity) context).isFinishing())
			((MyDynamicListActivity) context).overRefresh();
		else if (context instanceof AddFriendMainActivity
				&& !((Activity) context).isFinishing())
			((AddFriendMainActivity) context).overIwantRefresh();
		else if (context instanceof PersonalHomeActivity
				&& !((Activity) context).isFinishing())
			((PersonalHomeActivity) context).overRefresh();
		if (result.getState() == 1) {
			if (context instanceof DynamicActivity && !((Activity) context).isFinishing()) {
				// Example with page 3: 0 posts sets the page to 2 and end true; 4 posts sets end
				// true; 10 posts sets end false. update receives the list in all three cases.
				if (dynamics.size() == 0) {
					((DynamicActivity) context).setPage(page - 1);
					((DynamicActivity) context).setEnd(true);
				} else if (dynamics.size() < 10) {
					((DynamicActivity) context).setEnd(true);
				} else {
					((DynamicActivity) context).setEnd(false);
				}
				((DynamicActivity) context).update(dynamics);
			} else if (context instanceof MyDynamicListActivity
					&& !((Activity) context).isFinishing()) {
				// Same outcome as the DynamicActivity branch, written the other way round. Under
				// 10 posts marks the end, and only an empty page also steps the page back.
				if (dynamics.size() < 10) {
					((MyDynamicListActivity) context).setEnd(true);
					if (dynamics.size() == 0)
						((MyDynamicListActivity) context).setPage(page - 1);
				} else {
					((MyDynamicListActivity) context).setEnd(false);
				}
				((MyDynamicListActivity) context).update(dynamics);
			} else if (context instanceof AddFriendMainActivity
					&& !((Activity) context).isFinishing()) {
				// AddFriendMainActivity steps back through its own reduceIwantPage instead of
				// receiving page - 1.
				if (dynamics.size() < 10) {
					((AddFriendMainActivity) context).setIWantEnd(true);
					if (dynamics.size() == 0)
						((AddFriendMainActivity) context).reduceIwantPage();
				} else {
					((AddFriendMainActivity) context).setIWantEnd(false);
				}
				((AddFriendMainActivity) context).updateDyna(dynamics);
			} else if (context instanceof PersonalHomeActivity
					&& !((Activity) context).isFinishing()) {
				// PersonalHomeActivity follows the same rule and receives the list through
				// refreshDynamicData.
				if (dynamics.size() < 10) {
					((PersonalHomeActivity) context).setEnd(true);
					if (dynamics.size() == 0)
						((PersonalHomeActivity) context).setPage(page - 1);
				} else {
					((PersonalHomeActivity) context).setEnd(false);
				}
				((PersonalHomeActivity) context).refreshDynamicData(dynamics);
			}
		} else if (result.getState() == 0) {
			// The toast is shown for any context. A live activity of the four kinds then steps the
			// page back and clears the end flag, so a failed page 3 leaves it at page 2.
			ToastUtil.toastGolbalMsg(context, result.getMsg());
			if (context instanceof DynamicActivity && !((Activity) context).isFinishing()) {
				((DynamicActivity) context).setPage(page - 1);
				((DynamicActivity) context).setEnd(false);
			} else if (context instanceof MyDynamicListActivity
					&& !((Activity) context).isFinishing()) {
				((MyDynamicListActivity) context).setPage(page - 1);
				((MyDynamicListActivity) context).setEnd(false);
			} else if (context instanceof AddFriendMainActivity
					&& !((Activity) context).isFinishing()) {
				((AddFriendMainActivity) context).reduceIwantPage();
				((AddFriendMainActivity) context).setIWantEnd(false);
			} else if (context instanceof PersonalHomeActivity
					&& !((Activity) context).isFinishing()) {
				((PersonalHomeActivity) context).setPage(page - 1);
				((PersonalHomeActivity) context).setEnd(false);
			}
		}
	}

	/**
	 * Scalar fields use opt defaults: 0, empty string, or "***" for a missing nickname. "Comments"
	 * is required through getJSONArray, so a post without it throws JSONException.
	 */
	public static DynamicPost parseDynamic(JSONObject reData) throws JSONException {
		DynamicPost dy = new DynamicPost();
		dy.setId(reData.optInt("PostsId", 0));
		dy.setTime(reData.optString("PubTime", ""));
		dy.setContent(reData.optString("Info", ""));
		dy.setAddress(reData.optString("Area", ""));
		dy.setPicPaths(reData.optString("Pics", ""));
		dy.setSoundUrl(reData.optString("SoundUrl", ""));
		dy.setCommentNum(reData.optInt("ReviewNum", 0));
		dy.setZanNum(reData.optInt("AgreeNum", 0));
		dy.setIsZan(reData.optInt("AgreeStatus", 0));
		dy.setUserName(reData.optString("NickName", "***"));
		dy.setUserId(reData.optInt("UserId", 0));
		dy.setUserJid(reData.optString("UserJid", ""));
		dy.setHeaderUrl(reData.optString("UserFace", ""));
		dy.setSoundUrl(reData.optString("SoundUrl", ""));
		dy.setSoundLength(reData.optInt("SoundLength", 0));
		dy.setLookNum(reData.optInt("VisitNum", 0));
		dy.setIsMore(reData.optInt("IsMore", 0));
		List<ReplyComment> replycomment = new ArrayList<ReplyComment>();
		// The Comments array is fetched again on each access. Each comment's fields, including
		// RePid, default to 0 or an empty string.
		for (int j = 0; j < reData.getJSONArray("Comments").length(); j++) {
			ReplyComment comment = new ReplyComment();
			comment.setReid(reData.getJSONArray("Comments").getJSONObject(j).optInt("ReID", 0));
			comment.setRePid(reData.getJSONArray("Comments").getJSONObject(j).optInt("RePid", 0));
			comment.setReUid(reData.getJSONArray("Comments").getJSONObject(j).optInt("ReUid", 0));
			comment.setReJid(reData.getJSONArray("Comments").getJSONObject(j)
					.optString("ReJid", ""));
			comment.setReName(reData.getJSONArray("Comments").getJSONObject(j)
					.optString("ReName", ""));
			comment.setToName(reData.getJSONArray("Comments").getJSONObject(j)
					.optString("ToName", ""));
			comment.setReTime(reData.getJSONArray("Comments").getJSONObject(j)
					.optString("ReTime", ""));
			comment.setReBody(reData.getJSONArray("Comments").getJSONObject(j)
					.optString("Rebody", ""));
			replycomment.add(comment);
		}
		dy.setList_interact(replycomment);
		return dy;
	}
}
