/*
 * Screen built on the view_getwant_dialog layout with a single button. On creation it registers
 * with the application's clear list through addClearActivity. It reports page start and end plus
 * resume and pause to Umeng analytics. Its button's RedPacketClickListener moves on to
 * FabuWantActivity and closes this screen.
 */
package com.milanix.itime.activity.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

public class RedPacketActiviy extends Activity{

	Context context;
	// 【app】
	private BaseApplication application;
	
	//【控件】
	private Button button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//加载布局
		setContentView(R.layout.view_getwant_dialog);
		
		// context对象
		context = this;

		// app
		application = (BaseApplication) context.getApplicationContext();

		// 添加到清理列表
		application.addClearActivity(this);
		
		button = (Button) findViewById(R.id.btn_get);
		// The listener reads this activity's context field on click, which is why context is
		// assigned above before the listener is set.
		button.setOnClickListener(new RedPacketClickListener(this));
		
	}
	
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.e("onResume");
        // onPageStart comes before MobclickAgent.onResume, mirroring onPause, where onPageEnd
        // comes first. Each page session is then opened and closed inside the activity session.
        MobclickAgent.onPageStart("RedPacketActiviy"); // 统计页面
        MobclickAgent.onResume(this);

		FileUtil.writeRecord(context, "");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RedPacketActiviy"); // 保证 onPageEnd 在onPause 之前调用,因为  onPause 中会保存信息
        MobclickAgent.onPause(this);

    } 
    
}
