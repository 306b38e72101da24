/*
 * Feedback form with a text box, watched as the user types, and a grid of SimpleUser entries
 * fetched by DeveloperListTask and shown by DeveloperAdapter together with selectId. refreshList
 * pushes fetched entries into the adapter along with the current selectId. The submit and close
 * buttons and grid taps are handled by separate listener classes, and checkContent serves as the
 * empty-text check before submitting. The shared image loader's caches are cleared when the screen
 * is destroyed.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.adapter3.DeveloperAdapter;
import com.milanix.itime.asyn.fetch.DeveloperListTask;
import com.milanix.itime.model.profile.SimpleUser;
import com.milanix.itime.view.MyGridView;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**	
 * 描述：意见反馈
 * 
 */
public class FeedBackActivity extends Activity {
	private LinearLayout headerLeft;//左侧返回上级按钮
	private TextView headerTitle;

	private Button submitButton;//提交按钮
		
	private MyGridView gridView;
	/**
	 * 反馈输入框
	 */
	EditText contentEdit;

	TextView monitorText;
	
	Context context;
	
	/**
	 * app
	 */
	private BaseApplication app;
	/**
	 * 类别数据
	 */
	List<SimpleUser> typeList;
	/**
	 * 选中id
	 */
	int selectId;
	private ImageLoader imageLoader;
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the selection survives recreation; the grid entries are fetched again in initData.
		outState.putInt("selectId", selectId);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		context=this;
		app=(BaseApplication)getApplication();
		app.addClearActivity(this);
		imageLoader=ImageLoader.getInstance();
		initViews();
		// initViews resets selectId to 0 and builds the adapter with it, so a restored id from
		// initData reaches the adapter only through refreshList.
		initData(savedInstanceState);
	}
	
	/**
	 * 初始化数据
	 * @param savedInstanceState  
	 */
	private void initData(Bundle savedInstanceState){
		if(savedInstanceState!=null){
			selectId=savedInstanceState.getInt("selectId");
		}
		headerTitle.setText("意见反馈");  
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText("提交");
		headerLeft.setVisibility(View.VISIBLE);
		headerLeft.setOnClickListener(new FeedBackCloseListener(this));//监听取消
		submitButton.setOnClickListener(new FeedBackSubmitListener(this));//监听提交
		// Without a network only a toast is shown and the grid stays empty; nothing here retries.
		if(!NetworkUtil2.isHasNetWork(context)){
			ToastUtil.toastGolbalMsg(context,context.getResources().getString(R.string.app_nonetwork));
		}else{
			DeveloperListTask task=new DeveloperListTask(context);
			task.execute(new String[]{""});
		}	
	}

	/**
	 * 初始化界面
	 *
	 */
	private void initViews(){
		headerLeft=(LinearLayout)findViewById(R.id.appheader_left);
		headerTitle=(TextView)findViewById(R.id.appheader_lefttxt);
		submitButton=(Button)findViewById(R.id.appheader_right);
		monitorText=(TextView) findViewById(R.id.feedback_monitor);
		gridView=(MyGridView)findViewById(R.id.feedback_grid);
		contentEdit=(EditText) findViewById(R.id.feedback_content);
		contentEdit.addTextChangedListener(new FeedBackTextWatcher(this));
		typeList=new ArrayList<SimpleUser>();
		selectId=0;
		feedbackAdapter=new DeveloperAdapter(imageLoader, context, typeList, selectId);
		gridView.setAdapter(feedbackAdapter);
		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new FeedBackItemClickListener(this));
	}
	
	DeveloperAdapter feedbackAdapter;

	
	/**检实输入的内容
	 * @return 内容为空时返回false
	 */
	final boolean checkContent() {
		boolean flag=true;
		// An empty box fails the check, while text made only of spaces passes.
		if(contentEdit.getText().toString()==null||"".equals(contentEdit.getText().toString())){
			ToastUtil.toastGolbalMsg(this, "反馈内容不能为空");	
			flag=false;
		}
		return flag;
	}


	/**刷新列表
	 * @param list
	 */
	public void refreshList(List<SimpleUser> list){
		// typeList now refers to the list just passed in, and the adapter gets that list with the
		// current selection.
		typeList=list;
		feedbackAdapter.update(list, selectId);
	}
		
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedBackActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(this, "");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedBackActivity");
		MobclickAgent.onPause(this);		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ImageLoader.getInstance returns a shared singleton, so both caches are emptied for every
		// screen that uses it, not just this one.
		this.imageLoader.clearMemoryCache();
		this.imageLoader.clearDiskCache();
	}
	
}
