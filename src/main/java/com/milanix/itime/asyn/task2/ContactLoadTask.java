/*
 * Reads the device contacts off the UI thread through ContactUtil and hands them to the host once
 * done. The host receives them only when it is an AddressBookActivity that is not finishing.
 * loadContacts sets state 1 before reading, and that list is what showContactResult passes on.
 */
package com.milanix.itime.asyn.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.activity.msg.AddressBookActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.UserInfo;
import com.milanix.lib.util.ContactUtil;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactLoadTask extends AsyncTask<String, Void, BaseResponse> {

	private Context context;
	private BaseApplication application;
	private List<UserInfo> contacts = new ArrayList<UserInfo>();

	@Override
	protected BaseResponse doInBackground(String... params) {
		return loadContacts(params);
	}

	protected BaseResponse loadContacts(String... params) {
		BaseResponse response = new BaseResponse();
		response.setState(1);
		contacts = ContactUtil.getContactInfo(context);
		return response;
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		showContactResult(result);
	}

	protected void showContactResult(BaseResponse response) {
		super.onPostExecute(response);
		// failupdate is called before the state is checked, so the host gets it for every result.
		if (context instanceof AddressBookActivity && !((AddressBookActivity) context).isFinishing()) {
			((AddressBookActivity) context).failupdate();
		}

		if (response.getState() == 1) {
			// setLeterData receives the list before update(contacts, 0). FriendSearchTask calls
			// the same update with mode 1.
			if (context instanceof AddressBookActivity && !((AddressBookActivity) context).isFinishing()) {
				((AddressBookActivity) context).setLeterData(contacts);
				((AddressBookActivity) context).update(contacts, 0);
			}
		} else if (response.getState() == 0) {
			// Only state 0 shows a toast, using the response message.
			ToastUtil.toastGolbalMsg(context, response.getMsg());
		}
	}

	public ContactLoadTask(Context context) {
		this.context = context;
		// The cast throws ClassCastException unless the application object is a BaseApplication.
		application = (BaseApplication) context.getApplicationContext();
	}
}
