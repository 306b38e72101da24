/*
 * Fetches one user's profile for a given uid while showing a progress dialog, then hands the
 * result to the activity that started the task. onPreExecute shows the dialog. fetchUserInfo
 * encrypts a command holding the uid, posts it to the guest URL and, on success, builds a
 * UserProfile through parseUserInfo, which also writes score and ticket counts into the
 * application. handleResult then dismisses the dialog and either refreshes the calling activity or
 * toasts the error. The profile travels from the background step to the UI step through the
 * userProfile field.
 */
package com.milanix.itime.asyn.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.ModifyInfoActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.itime.model.profile.TagInfo;
import com.milanix.itime.model.profile.UserProfile;
import com.milanix.itime.model.profile.VisitorInfo;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * asynchronous requests for user information
 *
 */
public class UserInfoTask extends AsyncTask<String, Integer, BaseResponse> {



	private Context context;
    /**
     * Created in onPreExecute and also handed to ServerClient.getResult; handleResult dismisses it
     * only for states 0 and 1.
     */
    private ProgressDialog progressDialog;
	private BaseApplication app;
	/**
	 * Parsed with Integer.parseInt in parseUserInfo, so a non-numeric uid turns an otherwise
	 * successful reply into state 0 through the catch in fetchUserInfo.
	 */
	private String uid = "";
	/**
	 * Written on the background thread by fetchUserInfo and read on the UI thread by handleResult;
	 * it stays null when the reply has no Body.
	 */
	private UserProfile userProfile;

	public UserInfoTask(Context ct, String uid) {
		this.context = ct;
		this.uid = uid;
		app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return fetchUserInfo(params);
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        progressDialog= new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
        // show() comes before setContentView, so the view from ToastUtil replaces the content the
        // dialog builds when it is shown.
        progressDialog.setContentView(ToastUtil.getView(context, "正在获取信息..."));
		
	}

	/**
	 * Get personal information from the server
	 */
	protected BaseResponse fetchUserInfo(String... info) {
		BaseResponse req = new BaseResponse();

		try {
			String mContent = "";
			// The command is the fixed code and the uid joined by a comma; for uid 42 it reads
			// "12014,42". The execute arguments are not used.
			String cmd = "12014," + uid;
			DebugLog.write("request=", cmd);

			// With a non-empty token the command is encrypted with the application's current key;
			// otherwise the constant key in the else branch is used.
			if (!TextUtils.isEmpty(app.getToken())) {
				mContent = CryptoUtil.encrypt(cmd, app.getNewKey());
			} else {
				mContent = CryptoUtil.encrypt(cmd, "YOUR_DES_KEY");
			}

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("Data", mContent));

			String result = ServerClient.getResult(nvps,
					app.getGuestUrl(), context, progressDialog);

			// A raw reply of "2" becomes state 2 without parsing, and handleResult takes no action
			// for that state.
			if (result.equals("2")) {
				req.setState(2);
			} else {
				JSONObject res = new JSONObject(result);
				if (res.isNull("State")) {
					req.setState(0);
					req.setMsg(context.getResources().getString(R.string.req_msg_erro));
				} else {
					// State is set to 1 before the body is parsed; if parseUserInfo throws, the
					// catch overwrites it with state 0 and the generic message.
					if ("1".equals(res.getString("State"))) {
						req.setState(1);
						// A successful reply without Body leaves userProfile null, and
						// handleResult still passes that null to the activity.
						if (!res.isNull("Body")) {
							JSONObject body = new JSONObject(
									res.getString("Body"));
							userProfile = parseUserInfo(body);
						}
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
	 * Builds the user profile from the response body; also stores the score
	 * and tickets in the application.
	 */
	private UserProfile parseUserInfo(JSONObject jobj) throws JSONException {

		// Scalar fields use opt getters with defaults, so missing keys yield values such as name
		// "***", sex 2 or level 1 instead of failing; only the three arrays read below are
		// required.
		UserProfile profile = new UserProfile();

		profile.setUid(Integer.parseInt(uid));
		profile.setJid(jobj.optString("Jid", ""));
		profile.setHeaderUrl(jobj.optString("HeadPic", ""));
		profile.setUserName(jobj.optString("NickName", "***"));
		profile.setSex(jobj.optInt("Sex", 2));
		profile.setAge(jobj.optInt("Old", 0));
		profile.setBirthday(jobj.optString("Birthday", "***"));
		profile.setShowId(jobj.optInt("AccountNum", 0));
		profile.setIsAttented(jobj.optInt("FollowStatus", 0));
		profile.setIntimate(jobj.optInt("Intimate", 0));
		profile.setIntimateUrl(jobj.optString("IntimateUrl", ""));
		profile.setHaunt(jobj.optString("ActivityPlace", ""));
		profile.setReciverAddress(jobj.optString("DefaultAddress", ""));
		profile.setAffective(jobj.optInt("Affective", 0));
		profile.setAffectiveValue(jobj.optString("AffectiveValue", ""));
		profile.setWorkId(jobj.optInt("Job", 0));
		profile.setWorkValue(jobj.optString("JobValue", ""));
		profile.setWinning(jobj.optString("Winning", ""));
		profile.setLevel(jobj.optInt("Lv", 1));
		profile.setFollowNum(jobj.optInt("FollowNum", 0));
		profile.setTotalBlowTimes(jobj.optInt("TotalBlowTimes", 0));
		profile.setTotalBlowMinutes(jobj.optInt("TotalBlowMinutes", 0));
		profile.setPkSet(jobj.optInt("PKAllow", 0));
		profile.setPkScore(jobj.optInt("PKScore", 0));
		// Writes to the shared application object from the background thread, before the arrays
		// are read, so this value is kept even if a later array lookup throws.
		app.setScore(jobj.optInt("MyPKScore", 0));
		WishDetail iwant = new WishDetail();
		iwant.setIwantId(jobj.optInt("WantId", 0));
		iwant.setWantName(jobj.optString("WantName", ""));
		iwant.setGoodsUrl(jobj.optString("WantPic", ""));
		iwant.setSupportPrice(jobj.optInt("TotalMinutes", 0));
		// PriceMinutes defaults to 1, not 0, unlike the other numeric fields of the wish.
		iwant.setTotalPrice(jobj.optInt("PriceMinutes", 1));
		iwant.setUserName(jobj.optString("NickName", "***"));
		iwant.setUid(Integer.parseInt(uid));
		iwant.setJid(jobj.optString("Jid", ""));
		iwant.setHeaderUrl(jobj.optString("HeadPic", ""));
		app.setBigTicket(jobj.optInt("BlowTime", 0));
		app.setSmallTicket(jobj.optInt("SysGiveTime", 0));
		iwant.setSysBlowState(jobj.optInt("SysBlowState", 0));
		profile.setiWant(iwant);
		List<PicInfo> list_photos = new ArrayList<PicInfo>();
		// getJSONArray throws when UserPhotos, ViewUsers or Tags is missing or not an array, which
		// aborts the whole parse; each array is looked up again on every pass and access.
		for (int i = 0; i < jobj.getJSONArray("UserPhotos").length(); i++) {
			PicInfo pic = new PicInfo();
			pic.setPicId(jobj.getJSONArray("UserPhotos").getJSONObject(i)
					.optInt("PhotoID", 0));
			pic.setPicPath(jobj.getJSONArray("UserPhotos").getJSONObject(i)
					.optString("Photo", ""));
			list_photos.add(pic);
		}
		profile.setList_photos(list_photos);
		profile.setVisitorNum(jobj.optInt("ViewNum", 0));
		List<VisitorInfo> list_visitors = new ArrayList<VisitorInfo>();
		for (int i = 0; i < jobj.getJSONArray("ViewUsers").length(); i++) {
			VisitorInfo visitor = new VisitorInfo();
			visitor.setUid(jobj.getJSONArray("ViewUsers")
					.getJSONObject(i).optInt("Userid", 0));
			visitor.setUFace(jobj.getJSONArray("ViewUsers")
					.getJSONObject(i).optString("UserFace", ""));
			list_visitors.add(visitor);
		}
		profile.setList_visitors(list_visitors);
		List<TagInfo> tag_lists = new ArrayList<TagInfo>();
		for (int i = 0; i < jobj.getJSONArray("Tags").length(); i++) {
			TagInfo tagInfo = new TagInfo();
			tagInfo.setTagId(jobj.getJSONArray("Tags").getJSONObject(i)
					.optInt("TagId", 0));
			tagInfo.setTagName(jobj.getJSONArray("Tags").getJSONObject(i)
					.optString("TagName", ""));
			tagInfo.setTagType(jobj.getJSONArray("Tags").getJSONObject(i)
					.optInt("TagType", 0));
			tag_lists.add(tagInfo);
		}
		profile.setTagList(tag_lists);
		return profile;
	}


	/**
	 * Runs on the UI thread and is the only place the fetched profile reaches an activity.
	 */
	protected void handleResult(BaseResponse req) {
		super.onPostExecute(req);

		// Only states 1 and 0 dismiss the dialog here. The profile is delivered only when the
		// context is a PersonalHomeActivity or ModifyInfoActivity that is not finishing; otherwise
		// it is dropped.
		if (req.getState() == 1) {
			ToastUtil.dismissDialog(progressDialog);
			if (context instanceof PersonalHomeActivity&&!((Activity) context).isFinishing()) {//Personal profile
				((PersonalHomeActivity) context).refreshData(userProfile);
			} else if (context instanceof ModifyInfoActivity&&!((Activity) context).isFinishing()) {//Edit the information page
				((ModifyInfoActivity)context).refresh(userProfile);
			}
		} else if (req.getState() == 0) {
			ToastUtil.dismissDialog(progressDialog);
			// The message is either the server's Msg or the generic error string set in
			// fetchUserInfo.
			ToastUtil.toastGolbalMsg(context, req.getMsg());
		}

	}


	@Override
	protected void onPostExecute(BaseResponse req) {
		handleResult(req);
	}


}
