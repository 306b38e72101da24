/*
 * Loads data for a publishing screen from the dream URL: an optional wish record and a list of
 * categories, each holding its goods. sendRequest parses the reply body into the wantInfo and
 * subList fields on the background thread. handleResult then passes both to a FabuWantActivity on
 * the UI thread. onPreExecute only calls the superclass.
 */
package com.milanix.itime.asyn.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.FabuWantActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.shop.Goods;
import com.milanix.itime.model.shop.GoodsCategory;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*
* 类描述：
* 发布心愿请求
* 
*
*/
public class WantLoadTask extends
		AsyncTask<String, Void, BaseResponse> {

	private BaseApplication app;
	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Filled in SubList order. A failure partway through keeps the categories already added, but
	 * the state then becomes 0 and they are never handed on.
	 */
	private List<GoodsCategory> subList = new ArrayList<GoodsCategory>();
	/**
	 * Stays null unless the body has a positive WantId, and update then receives null.
	 */
	private WishDetail wantInfo = null;

	public WantLoadTask(Context context) {
		super();
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected BaseResponse sendRequest(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			DebugLog.write("request=", params[0]);
			String content = CryptoUtil.encrypt(params[0], app.getNewKey());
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
						// A success reply without Body still counts as state 1, with an empty list
						// and no wish record.
						if(!resp.isNull("Body")){
							JSONObject body = new JSONObject(resp.getString("Body"));
							// WantId 0 or -1 leaves wantInfo null, and a non-numeric WantId throws
							// into the catch as state 0. PriceMinutes goes to the total price and
							// TotalMinutes to the support price.
							if(!body.isNull("WantId") && body.getInt("WantId")>0){
								wantInfo =  new WishDetail();
								wantInfo.setIwantId(body.optInt("WantId", 0));
								wantInfo.setWantName(body.optString("WantName", ""));
								wantInfo.setTotalPrice(body.optInt("PriceMinutes", 0));
								wantInfo.setSupportPrice(body.optInt("TotalMinutes", 0));
								wantInfo.setState(body.optInt("WantState",0));
							}
							// SubList is required whenever Body is present. If it is missing,
							// getJSONArray throws and the catch overwrites the state 1 already set
							// with state 0.
							JSONArray sub = body.getJSONArray("SubList");//返回的是个数组
							for(int i=0;i<sub.length();i++){
								subList.add(parseSub(sub.getJSONObject(i)));
							}
						}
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

	@Override
	protected void onPostExecute(BaseResponse result) {
		super.onPostExecute(result);
		handleResult(result);
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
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
			// A success with any context other than a live FabuWantActivity shows the asyn_faile
			// string instead of updating a screen.
			if(context!=null && context instanceof FabuWantActivity && !((Activity) context).isFinishing()){
				((FabuWantActivity)context).update(subList,wantInfo);
			}else{
				ToastUtil.toastGolbalMsg(context, context.getResources().getString(
						R.string.asyn_faile));
			}
			
			ToastUtil.dismissDialog(progressDialog);
		
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(progressDialog);
		} 
	}
	
	/**
	 * 
	 * 方法描述： 解析标签数据
	 * 父类参数：@param jsonObject
	 * 父类参数：@return
	 * 父类参数：@throws JSONException
	 * 返回类型：GoodsCategory
	 */
	private GoodsCategory parseSub(JSONObject jsonObject) throws JSONException{
		GoodsCategory sub = new GoodsCategory();
		sub.setSubName(jsonObject.optString("SubName", "标签"));
		List<Goods> goods = new ArrayList<Goods>();
		// Every category must have a SearchMost array, or the JSONException reaches sendRequest
		// and the whole reply becomes state 0. A missing SubName becomes "标签", and missing goods
		// fields default to 0 or "".
		JSONArray json = jsonObject.getJSONArray("SearchMost");
		for(int i=0;i<json.length();i++){
			JSONObject g = json.getJSONObject(i);
				Goods good = new Goods();
				good.setPic(g.optString("Pic", ""));
				good.setOriginalPrice(g.optInt("Price", 0));
				good.setLevelPrice(g.optInt("LvPrice", 0));
				good.setTitle(g.optString("Title", ""));
				good.setGoodsId(g.optInt("ProductsID", 0));
				good.setFinishNum(g.optInt("FinishNum", 0));
				goods.add(good);
		}
		sub.setGoods(goods);
		return sub;
	}
	
	

}
