/*
 * Fetches the city list from the server with request code 1015 and replaces the local city table
 * with it. doInBackground encrypts the request, posts it, parses the JSON reply into City objects
 * through parseCity, and writes them through CityDao. Any failure becomes a BaseResponse with
 * state 0 and a message. onPostExecute forwards to onCitiesResult, which subclasses can override
 * to act on the result.
 */
package com.milanix.itime.asyn.login;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.shop.City;
import com.milanix.lib.database2.CityDao;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认城市获取
 * 
 */
public class CityListTask extends AsyncTask<String, Void, BaseResponse> {

	private Context context;
	private List<City> cityList;
	private BaseApplication app;

	public CityListTask(Context context) {
		this.context = context;
		this.app=(BaseApplication)context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			String request="1015";
			DebugLog.write("request=",request);

			String requestData="";
			// When a login token exists, the session key from app.getNewKey() is used; otherwise a
			// fixed key is used.
			if (!TextUtils.isEmpty(app.getToken()))
				requestData = CryptoUtil.encrypt(request, app.getNewKey());
			else
				requestData = CryptoUtil.encrypt(request, "YOUR_ENCRYPTION_KEY");

			List<NameValuePair> p = new ArrayList<NameValuePair>();

			p.add(new BasicNameValuePair("Data", requestData));
			String result = ServerClient.getResult(p, app.getBaseUrl(),
					context, null);

			// A raw reply of "2" is passed on as state 2 without any JSON parsing.
			if (result.equals("2")) {
				response.setState(2);
			} else {
				JSONObject resultObj = new JSONObject(result);
				if (!resultObj.isNull("State")) {
					if ("1".equals(resultObj.getString("State"))) {
						response.setState(1);

						// State 1 without a Body still reports success but leaves the stored
						// cities untouched.
						if (!resultObj.isNull("Body")) {
							// Body holds a JSON string, so it has to be parsed a second time.
							JSONObject bodyObj = new JSONObject(resultObj.getString("Body"));
							JSONArray cityArray = bodyObj.getJSONArray("Citys");
							cityList = new ArrayList<City>();
							JSONObject tempObj = null;
							for (int i = 0; i < cityArray.length(); i++) {
								tempObj = cityArray.getJSONObject(i);
								cityList.add(parseCity(tempObj));
							}
							
							CityDao dao=new CityDao(context);
							// Deleting before inserting makes the table match the reply exactly
							// instead of merging with older rows.
							dao.del();
							dao.insertList(cityList);

						}
					} else {
						response.setState(0);
						response.setMsg(resultObj.getString("Msg"));
					}
				} else {
					response.setState(0);
					response.setMsg(context.getResources().getString(R.string.req_msg_erro));
				}
			}
		} catch (Exception e) {
			// Network, decryption and JSON errors all end here with the generic error message.
			e.printStackTrace();
			response.setState(0);
			response.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
         
		return response;

	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		onCitiesResult(result);
	}

	/**
	 * Hook for subclasses; the base version only calls AsyncTask's onPostExecute.
	 */
	protected void onCitiesResult(BaseResponse result) {
		super.onPostExecute(result);
	}


	/**
	 * Missing fields fall back to 0 for numbers and "#" for text, so an incomplete entry still
	 * yields a City.
	 */
	private City parseCity(JSONObject jsonObj) throws JSONException {
		City city = new City();
		city.setCityID(jsonObj.optInt("Id", 0));
		city.setProID(jsonObj.optInt("proID", 0));
		city.setCityName(jsonObj.optString("cityName", "#"));
		city.setFirstZM(jsonObj.optString("FirstZM", "#"));
		city.setSort(jsonObj.optInt("Sort", 0));
		return city;
	}
	
}
