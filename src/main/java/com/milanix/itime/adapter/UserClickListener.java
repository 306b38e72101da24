package com.milanix.itime.adapter;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.model.dynamic.DynamicPost;

/**
 * Opens the post author's personal home page. The "uid" extra is sent as a String, made from
 * getUserId().
 */
class UserClickListener implements View.OnClickListener {

    final DynamicAdapter adapter;

    private final DynamicPost user;

    UserClickListener(DynamicAdapter adapter, DynamicPost user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PersonalHomeActivity.class);
        intent.putExtra("uid", String.valueOf(user.getUserId()));
        adapter.context.startActivity(intent);
    }
}
