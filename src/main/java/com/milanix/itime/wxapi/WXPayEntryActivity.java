/*
 * Shows the outcome of a WeChat payment in a dialog-styled activity. onCreate builds the views,
 * creates the WeChat API and hands it the launching intent, and onNewIntent does the same for any
 * later intent. The SDK then calls back into onResp, which turns the response's errCode into a
 * message in messageView. A single button, wired to FinishClickListener, closes the activity.
 */
package com.milanix.itime.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.lib.util.DebugLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Created in onCreate; onNewIntent uses it and relies on it already existing.
     */
    private IWXAPI wxApi;
	
	private TextView titleView;
	private TextView messageView;
	private LinearLayout buttonLayout;
	private Button longButton;
	private BaseApplication app;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.control_dialog);

		app = (BaseApplication)getApplication();
		app.addClearActivity(this);
		// Stretches the window to full width while the height follows the content; this runs after
		// the layout is set.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 

		// Views are bound before handleIntent because the callbacks it may trigger write to
		// messageView.
		initViews();
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }
    
    private void initViews() {
    	titleView = (TextView) findViewById(R.id.dialog_title);
    	messageView = (TextView) findViewById(R.id.dialog_msg);
    	longButton = (Button) findViewById(R.id.dialog_button_long);
    	buttonLayout = (LinearLayout) findViewById(R.id.dialog_button_lay);
    	
    	titleView.setText("微支付提示：");
    	messageView.setVisibility(View.VISIBLE);
    	titleView.setVisibility(View.VISIBLE);
    	// Only the single long button is shown; the multi-button row stays hidden.
    	buttonLayout.setVisibility(View.GONE);
    	longButton.setVisibility(View.VISIBLE);
    	
    	longButton.setOnClickListener(new FinishClickListener(this));

	}

	@Override 
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one, then dispatches it to
        // the same handler.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	
	}

	@Override
	public void onResp(BaseResp resp) {
		
		DebugLog.error("resp.errCode=" + resp.errCode);
		
		// Zero gets its own text, -1 to -5 each get a separate message, and any other code falls
		// to the default text.
		if (resp.errCode == 0) {
			messageView.setText("支付成功!");
		} else {
			switch (resp.errCode) {
			case -1:
				messageView.setText("一般错误!");
				break;
			case -2:
				messageView.setText("操作已取消!");
				break;
			case -3:
				messageView.setText("发送失败!");
				break;
			case -4:
				messageView.setText("认证被否决!");
				break;
			case -5:
				messageView.setText("不支持错误!");
				break;
			default:
				messageView.setText("未知错误!");
				break;
			}
		}
		
		resp.getType();
		
	}
	
}
