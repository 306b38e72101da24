/*
 * Loads one page of hall entries, each a user profile with an optional post, wish and PK result,
 * and delivers it to either IWantActivity or NearActivity. The caller passes an ApiRequest to
 * execute, and only request type 12001 is sent, encrypted with the guest or session key. The Body
 * of a successful reply also updates two ticket counts on the application object. On the main
 * thread, handleResult stops the refresh indicator, then either pushes the list and sets the
 * paging flags or, on failure, shows the message and steps the page back, repeating the same steps
 * for each activity type.
 */
package com.milanix.itime.asyn.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.IWantActivity;
import com.milanix.itime.activity.main.NearActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.message.trade.ApiRequest;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.itime.model.shop.UserProfile;
import com.milanix.itime.model.shop.WishDetail;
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

public class IWantListTask extends AsyncTask<ApiRequest, Void, BaseResponse> {
	// 上下文与请求、响应实体
	private Context context;
	private BaseApplication app;
	/**
	 * Initialized empty, so a success without a Body delivers an empty list rather than null.
	 */
	private List<UserProfile> hallList = new ArrayList<UserProfile>();
	/**
	 * Taken from the first argument given to execute; calling execute with no argument makes
	 * params[0] throw inside the try, and the task reports state 0.
	 */
	private ApiRequest request;

	public IWantListTask(Context context) {
		this.context = context;
		app = (BaseApplication) this.context.getApplicationContext();

	}

	@Override
	protected BaseResponse doInBackground(ApiRequest... params) {
		return requestHallList(params);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		handleResult(result);
	}

	protected BaseResponse requestHallList(ApiRequest... params) {
		BaseResponse response = new BaseResponse();
		try {
			request = params[0];
			// The same toString output that is logged is what gets encrypted and sent.
			DebugLog.write("request=", request.toString());
			List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
			String result = "";
			// For any other request type nothing is sent and result stays the empty string, which
			// new JSONObject rejects, so the task ends in the catch block with state 0.
			if (request.getReqType() == 12001) {// 大厅或愿望列表
				String encryptStr;
				if (TextUtils.isEmpty(app.getToken())) {
					encryptStr = CryptoUtil.encrypt(request.toString(),
							"GUEST_KEY_PLACEHOLDER");
				} else {
					encryptStr = CryptoUtil.encrypt(request.toString(),
							app.getNewKey());
				}
				reqParams.add(new BasicNameValuePair("Data", encryptStr));
				result = ServerClient.getResult(reqParams, app.getGuestUrl(),
						this.context, null);
			}
			if (result.equals("2")) {
				response.setState(2);
			} else {
				JSONObject json = new JSONObject(result);
				// 请求的响应码
				if (!json.isNull("State")) {
					if ("1".equals(json.getString("State"))) {
						response.setState(1);
						// 请求成功，获取主体JSON
						if (!json.isNull("Body")) {
							JSONObject body = new JSONObject(json
									.getString("Body"));

							// BlowTime and SysGiveTime are written to the application object as
							// big and small ticket counts before the list is parsed. They stay
							// updated even if a later entry fails and the response becomes state
							// 0.
							app.setBigTicket(body.optInt("BlowTime", 0));
							app.setSmallTicket(body.optInt("SysGiveTime", 0));
							// A missing HallList makes getJSONArray throw and turns the response
							// into state 0.
							JSONArray array = body.getJSONArray("HallList");
							hallList = new ArrayList<UserProfile>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								hallList.add(parseUser(obj));
							}
						}

					} else {
						response.setState(0);
						response.setMsg(json.getString("Msg"));
					}
				} else {
					response.setState(0);
					response.setMsg(this.context.getResources().getString(
							R.string.req_msg_erro));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
			response.setMsg(this.context.getResources().getString(
					R.string.req_msg_erro));

		}

		return response;
	}

	protected void handleResult(BaseResponse response) {
		super.onPostExecute(response);

		// The refresh indicator is stopped for whichever activity started the task, before the
		// state is looked at.
		if (context instanceof IWantActivity
				&& !((IWantActivity) context).isFinishing()) {
			((IWantActivity) context).overIwantRefresh();
		} else if (context instanceof NearActivity
				&& !((NearActivity) context).isFinishing()) {
			((NearActivity) context).overIwantRefresh();
		}

		if (response.getState() == 1) {
			if (context instanceof IWantActivity
					&& !((IWantActivity) context).isFinishing()) {
				((IWantActivity) context).updateIWant(hallList);
				// Traced through both checks: 0 to 9 entries step the page back and set the end
				// flag, exactly 10 clears it, and more than 10 leaves the flag as it was. Here the
				// page is stepped back on any short page, not only on an empty one as in the floor
				// and recommend tasks.
				if (hallList.size() == 0 || hallList.size() < 10) {
					((IWantActivity) context).reduceIwantPage();
					((IWantActivity) context).setIWantEnd(true);
				}
				if (hallList.size() < 10) {
					((IWantActivity) context).setIWantEnd(true);
				} else if (hallList.size() == 10) {
					((IWantActivity) context).setIWantEnd(false);
				}
			} else if (context instanceof NearActivity) {
				((NearActivity) context).updateIWant(hallList);
				if (hallList.size() == 0 || hallList.size() < 10) {
					((NearActivity) context).reduceIwantPage();
					((NearActivity) context).setIWantEnd(true);
				}
				if (hallList.size() < 10) {
					((NearActivity) context).setIWantEnd(true);
				} else if (hallList.size() == 10) {
					((NearActivity) context).setIWantEnd(false);
				}

			}

		} else if (response.getState() == 0) {
			// On failure the message is toasted, then the page counter is stepped back and the end
			// flag cleared for the matching activity.
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			if (context instanceof IWantActivity
					&& !((IWantActivity) context).isFinishing()) {
				((IWantActivity) context).reduceIwantPage();
				((IWantActivity) context).setIWantEnd(false);
			} else if (context instanceof NearActivity) {
				((NearActivity) context).reduceIwantPage();
				((NearActivity) context).setIWantEnd(false);
			}
		}
	}

	/**
	 * Scalar defaults differ from the other parsers, for example 1 for Sex and Lv and "***" for
	 * NickName. TopicInfo, WantInfo and PKInfo are each optional: when one is null or absent an
	 * empty DynamicPost, WishDetail or PkGameResult is set instead, so each nested setter always
	 * receives an object.
	 */
	private UserProfile parseUser(JSONObject obj) throws JSONException {
		UserProfile user = new UserProfile();
		user.setUid(obj.optInt("Uid", 0));
		user.setNickName(obj.optString("NickName", "***"));
		user.setHeadPic(obj.optString("HeadPic", ""));
		user.setSex(obj.optInt("Sex", 1));
		user.setLevel(obj.optInt("Lv", 1));
		user.setScore(obj.optInt("PKScore", 0));
		user.setPkSet(obj.optInt("PKAllow", 0));
		user.setVisibleIndex(obj.optInt("Visible", 1));

		// 用户动态
		if (!obj.isNull("TopicInfo")) {
			// The nested value is read back as a string and parsed again; if it is not a JSON
			// object, new JSONObject throws and the whole request fails.
			JSONObject dynamicObj = new JSONObject(obj.getString("TopicInfo"));
			DynamicPost posts = new DynamicPost();
			posts.setId(dynamicObj.optInt("PostsId", 0));
			posts.setContent(dynamicObj.optString("Info", ""));
			posts.setPicPaths(dynamicObj.optString("Pics", ""));
			posts.setTime(dynamicObj.optString("PubTime", ""));
			posts.setSoundUrl(dynamicObj.optString("SoundUrl", ""));
			posts.setSoundLength(dynamicObj.optInt("SoundLength", 0));
			posts.setCommentNum(dynamicObj.optInt("ReviewNum", 0));
			posts.setZanNum(dynamicObj.optInt("AgreeNum", 0));
			posts.setIsZan(dynamicObj.optInt("AgreeStatus", 0));
			user.setDynamic(posts);
		} else {
			user.setDynamic(new DynamicPost());
		}

		// 愿望详情
		if (!obj.isNull("WantInfo")) {
			JSONObject wantObj = new JSONObject(obj.getString("WantInfo"));
			WishDetail iWantInfo = new WishDetail();
			iWantInfo.setIwantId(wantObj.optInt("WantId", 0));
			iWantInfo.setWantName(wantObj.optString("WantName", "***"));
			iWantInfo.setGoodsUrl(wantObj.optString("WantPic", ""));
			iWantInfo.setSupportNum(wantObj.optInt("DonatePersonNum", 0));
			iWantInfo.setTotalPrice(wantObj.optInt("PriceMinutes", 0));
			iWantInfo.setSupportPrice(wantObj.optInt("TotalMinutes", 0));
			iWantInfo.setSysBlowState(wantObj.optInt("SysBlowState", 0));
			user.setiWant(iWantInfo);
		} else {
			user.setiWant(new WishDetail());
		}

		// PK游戏
		if (!obj.isNull("PKInfo")) {
			JSONObject pkGameObj = new JSONObject(obj.getString("PKInfo"));
			PkGameResult pkGame = new PkGameResult();
			pkGame.setPKId(pkGameObj.optInt("PKID", 0));
			pkGame.setOtherUid(pkGameObj.optInt("OtherUid", 0));
			pkGame.setOtherHeader(pkGameObj.optString("OtherHeadPic", ""));
			pkGame.setOtherName(pkGameObj.optString("OtherNickName", ""));
			pkGame.setOtherSex(pkGameObj.optInt("OtherSex", 1));
			pkGame.setOtherLevel(pkGameObj.optInt("OtherLv", 1));
			pkGame.setWinnerUid(pkGameObj.optInt("WinUser", 0));
			user.setPkGame(pkGame);
		} else {
			user.setPkGame(new PkGameResult());
		}

		return user;

	}
}
