/*
 * Deletes one address row: on click it hands the address id and row position to the
 * MyAddressActivity that owns the adapter's context.
 */
package com.milanix.itime.adapter3;

import android.view.View;

import com.milanix.itime.activity.my.MyAddressActivity;
import com.milanix.itime.model.profile.ConsigneeAddress;

class DeleteAddressClickListener implements View.OnClickListener {

	final ReceiverAddressAdapter adapter;
	private final ConsigneeAddress address;
	private final int position;

	DeleteAddressClickListener(ReceiverAddressAdapter adapter, ConsigneeAddress address, int position) {
		this.adapter = adapter;
		this.address = address;
		this.position=position;
	}

	/**
	 * The cast works only when the adapter was built with a MyAddressActivity as its context.
	 */
	@Override
	public void onClick(View v) {
		
		((MyAddressActivity)adapter.context).delAddress(address.getId(),position);

	}
	
}
