/*
 * Shows a web page from the url and title extras in a WebView, and lets page JavaScript call back
 * into the app through the slkj bridge to share, open screens or start a want. When a goods extra
 * with a positive id is present, the want button is shown and the WebView gets a 55dp bottom
 * margin to leave room for it. The back key first steps back through web history before leaving
 * the screen. Analytics page timing runs between onResume and onPause.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.BlowActivity;
import com.milanix.itime.activity.main.FabuWantActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.asyn.request.PublishWantTask;
import com.milanix.itime.model.shop.Goods;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItemProvider;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

public class WebViewtActivity extends Activity {

	Context context;

	WebView webView;
	ProgressBar progressBar;
	TextView titleView;
	private LinearLayout backLayout;
	String pageTitle;
	private BaseApplication app;
	private Button wantButton;
	/**
	 * Optional extras read in initWebView; they stay null when absent.
	 */
	Goods goods=null;
	WishDetail iWant=null;
	/**
	 * Read from the extras and passed unchanged to BlowActivity; it is 0 when absent.
	 */
	private int isRegist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		app = (BaseApplication) this.getApplication();
		app.addClearActivity(this);
		context = this;
		progressBar = (ProgressBar) findViewById(R.id.event_progress);
		webView = (WebView) findViewById(R.id.today_event_webview);
		titleView = (TextView) findViewById(R.id.appheader_lefttxt);
		backLayout = (LinearLayout) findViewById(R.id.appheader_left);
		wantButton = (Button) findViewById(R.id.btn_want_it);
		wantButton.setOnClickListener(new WantClickListener(this));
		// Must run after the views are looked up, because it configures webView, titleView and
		// backLayout.
		initWebView();
	}
	/**
	 * Marks the result OK, sets the app's want state to 1, opens BlowActivity with the amounts,
	 * and finishes. leftPrice is the goods level price minus the support price; for example, 300 -
	 * 120 = 180.
	 */
	public void FabuOk(int iwantId,int supportPrice,String percent) {
		this.setResult(Activity.RESULT_OK, new Intent());
		int leftPrice=goods.getLevelPrice()-supportPrice;
		app.setWantState(1);
		Intent intent = new Intent(context, BlowActivity.class);
		intent.putExtra("iwantId",iwantId);
		intent.putExtra("isRegist", isRegist);
		intent.putExtra("type", 2);
		intent.putExtra("supportPrice", supportPrice); //助力金
		intent.putExtra("leftPrice", leftPrice); //补齐的金额
		intent.putExtra("percent", percent);  //支持金比例
		startActivity(intent);
		finish();
	}
	/**
	 * Starts a PublishWantTask for the current goods, using 8001 and the goods id joined by a
	 * comma.
	 */
	public void successGiveUp() {
		PublishWantTask task = new PublishWantTask(context);
		task.execute(new String[] { "8001," + goods.getGoodsId() });	
	}
	private void initWebView() {
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		// Each extra is read only when its key is present, so missing keys leave the defaults in
		// place.
		if(getIntent().getExtras().containsKey("goods")){
			goods=(Goods) getIntent().getSerializableExtra("goods");
		}
		if(getIntent().getExtras().containsKey("iWant")){
			iWant=(WishDetail) getIntent().getSerializableExtra("iWant");
		}
		if(getIntent().getExtras().containsKey("isRegist")){
			isRegist = getIntent().getExtras().getInt("isRegist");
		}
		// The want button and the extra bottom margin appear only for a goods id above 0.
		if(goods!=null&&goods.getGoodsId()>0){
			wantButton.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
			linearParams.setMargins(0, 0, 0, DensityUtil.dip2px(context, 55.0f));
			webView.setLayoutParams(linearParams);
		}
		pageTitle = title;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.requestFocus();
		// Registers this activity under the name slkj, the object page scripts use to call the
		// annotated methods.
		webView.addJavascriptInterface(this, "slkj");
		webView.setWebViewClient(new CustomWebViewClient(this));
		webView.setOnKeyListener(new WebViewKeyListener(this));
		webView.setWebChromeClient(new WebViewChromeClient(this));
		titleView.setText(title);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new CloseClickListener(this));
	}
	
	/**
	 * Called from page script. It opens a share dialog with every icon model and gives the item
	 * listener the content, image URL and link.
	 */
	@JavascriptInterface
	public void shareGameResult(String url,String imgUrl,String content){
		DebugLog.error("url=="+url);
		DebugLog.error("imgUrl=="+imgUrl);
		DebugLog.error("content=="+content);
		ShareDialog shareDlg=new ShareDialog(context, R.style.DialogControl, new ShareItemProvider().getAllIconModels());
		shareDlg.setItemLister(new WebViewShareItemClickListener(this, content, imgUrl, url));
		shareDlg.show();
	}
	@JavascriptInterface
	public void releaseWant(){
		DebugLog.error("release==");
		startActivity(new Intent(context, FabuWantActivity.class));
	}
	
	@JavascriptInterface
	public void goPersonalHome(int userId){
		DebugLog.error("userId=="+userId);
		Intent intent = new Intent(context, PersonalHomeActivity.class);
		intent.putExtra("uid", userId + "");
		startActivity(intent);
	}
	
	/**
	 * Unlike uid, the want id is passed as an int extra named iwantId.
	 */
	@JavascriptInterface
	public void goWantDetail(int wantId){
		DebugLog.error("wantId=="+wantId);
		Intent intent=new Intent(context,IWantDetailActivity.class);
		intent.putExtra("iwantId", wantId);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super runs first, but when the WebView has history the back key is consumed to go back
		// one page instead.
		boolean handled = super.onKeyDown(keyCode, event);
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			return true;
		}
		return handled;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WebViewtActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WebViewtActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(this, "");
	}
}
