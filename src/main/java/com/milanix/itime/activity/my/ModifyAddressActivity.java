/*
 * Provides a form to add or edit a delivery address: area, consignee name, phone and a
 * default-address flag. onCreate binds the views, then loadAddress takes the mode and the existing
 * ConsigneeAddress from saved state or from the intent, and fills the form when editing. Save
 * checks the network and the required fields, then passes a comma-joined request with URL-encoded
 * fields to SubmitAddressTask. overOpt copies the form into a given ConsigneeAddress and returns
 * it to the caller with RESULT_OK.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.asyn.net.SubmitAddressTask;
import com.milanix.itime.model.profile.ConsigneeAddress;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

/** 
 * 添加或修改收货地址Activity
 */
public class ModifyAddressActivity extends Activity implements View.OnClickListener
{
    private EditText addressEdit; // 所在地区
    private EditText nameEdit; // 姓名
    private EditText phoneEdit; // 手机号码
    private Button saveButton; // 保存按钮
    private CheckBox defaultCheck;    
    private TextView titleText; // 标题
    private LinearLayout backLayout; // 返回
    
    private BaseApplication app;
    private Context context;
    
    /**
     * Defaults to 1 when the intent lacks "type"; any value other than 1 takes the edit branch in
     * loadAddress.
     */
    private int addressType; // 地址类型 添加或编辑（1=添加 2=编辑）
    /**
     * Not read from the intent: a fresh start begins at 0, and the value is restored from saved
     * state under "select".
     */
    int defaultFlag; // 是否设为默认地址
    private ConsigneeAddress addressInfo;

    @Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// All three values are kept, so a recreated form keeps its mode, its default flag and the
		// address being edited.
		outState.putInt("type", addressType);
		outState.putInt("select", defaultFlag); 
		outState.putSerializable("model", addressInfo); 
		super.onSaveInstanceState(outState);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_address);
        
        context = this;
        app = (BaseApplication) getApplication();        
        app.addClearActivity(this);
        
        initViews();
        
        loadAddress(savedInstanceState);
    }

    /**
     * 加载页面数据
     * <pre>
     * type:1-添加  2-编辑已有的收货地址
     * </pre>
     * @param savedInstanceState
     */
	private void loadAddress(Bundle savedInstanceState)
	{
		// Saved state takes priority over the intent, and defaultFlag is restored only from saved
		// state.
		if (savedInstanceState != null)
		{
			defaultFlag = savedInstanceState.getInt("select");
			addressType = savedInstanceState.getInt("type");
			addressInfo = (ConsigneeAddress) savedInstanceState.getSerializable("model");
		} 
		else if (getIntent() != null)
		{
			addressType = getIntent().getIntExtra("type", 1);
			addressInfo = (ConsigneeAddress) getIntent().getSerializableExtra("model");
		}
		
		if(addressType==1)
		{ // 添加
			defaultCheck.setChecked(true);
			saveButton.setText("保存");
		}
		else
		{ // 编辑
			// Edit mode needs a non-null addressInfo whose address, consignee and phone are
			// non-null. Each field gets its text, with the cursor placed at the end.
			addressEdit.setText(addressInfo.getAddress());
			nameEdit.setText(addressInfo.getConsignee());
			phoneEdit.setText(addressInfo.getPhone());
			addressEdit.setSelection(addressInfo.getAddress().length());
			nameEdit.setSelection(addressInfo.getConsignee().length());
			phoneEdit.setSelection(addressInfo.getPhone().length());
			
			// A value of 0 leaves the box unchecked; any other value checks it.
			if(addressInfo.getIsDefautl()==0)
			{
				defaultCheck.setChecked(false);
			}
			else
			{
				defaultCheck.setChecked(true);
			}
			saveButton.setText("修改");
		}
	}

    private void initViews()
    {
        titleText = (TextView) findViewById(R.id.appheader_lefttxt);
        backLayout = (LinearLayout) findViewById(R.id.appheader_left);
        addressEdit = (EditText) findViewById(R.id.modifyaddress_address);
        nameEdit = (EditText) findViewById(R.id.modifyaddress_name);
        phoneEdit = (EditText) findViewById(R.id.modifyaddress_phone);
        saveButton = (Button) findViewById(R.id.modifyaddress__btn);
        defaultCheck = (CheckBox) findViewById(R.id.modifyaddress_check);
        
        titleText.setText("编辑");
        
        backLayout.setOnClickListener(this);
        defaultCheck.setOnCheckedChangeListener(new AddressCheckedListener(this));
        saveButton.setOnClickListener(this);
    }

    /**
     * 保存地址后回调
     * @param address
     */
    public void overOpt(ConsigneeAddress address)
    {
    	// Copies the current field text plus defaultFlag and addressType into the passed object,
    	// then returns it under "model" with RESULT_OK and closes.
    	address.setAddress(addressEdit.getText().toString());
    	address.setConsignee(nameEdit.getText().toString());
    	address.setPhone(phoneEdit.getText().toString());
    	address.setIsDefautl(defaultFlag);
    	address.setType(addressType);
        
        Intent intent = new Intent(context, MyAddressActivity.class);
        intent.putExtra("model", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.appheader_left:
            {   // 返回
                finish();
                break;
            }
            case R.id.modifyaddress__btn:
            {	// 保存  
            	// When offline, the handler returns before any field is validated.
            	if (!NetworkUtil2.isHasNetWork(context))
		        {   // 判断网络状况
		            ToastUtil.toastGolbalMsg(context,getResources().getString(R.string.app_nonetwork));
		            return;
		        }
		        // 收货地址、收货人和电话为必填项
		        if(addressEdit.getText()==null||TextUtils.isEmpty(addressEdit.getText().toString()))
		        {
		        	ToastUtil.toastGolbalMsg(context,"收货地址不能为空哦~");
		        }
		        else if(nameEdit.getText()!=null&&!TextUtils.isEmpty(nameEdit.getText().toString()))
		        {
		        	if(phoneEdit.getText()==null||TextUtils.isEmpty(phoneEdit.getText().toString()))
		        	{
		        		ToastUtil.toastGolbalMsg(context,"收货人手机号不能为空哦~");
		        	}
		        	else
		        	{		        		
		        		// Stays 0 when adding; only edit mode sends the existing address ID.
		        		int id = 0;
		        		if (this.addressType == 2)
		        		{  // 编辑时带上地址ID
		        			id = addressInfo.getId();
		        		}           		
		                // Fields are joined by commas, and the free-text fields are URL-encoded,
		                // so a comma typed by the user becomes %2C and cannot split the request.
		                // For example, adding name "a b", address "A,B", phone "123" with
		                // defaultFlag 1 gives 2025,1,0,a+b,A%2CB,123,,1, with an empty field
		                // between the phone and the flag.
		                String content = "2025," // 方式ID
		                        + addressType + ","  // 1 代表添加 2是编辑
		                        + id + "," // ID
		                        + URLEncoder.encode(nameEdit.getText().toString()) + "," // 收货人
		                        + URLEncoder.encode(addressEdit.getText().toString()) + "," // 收货地址
		                        + URLEncoder.encode(phoneEdit.getText().toString()) + ",," // 收货电话
		                        + defaultFlag; // 默认
		                new SubmitAddressTask(context).execute(content); 
		        	}		        	
		        }
		        else
		        {
		        	ToastUtil.toastGolbalMsg(context,"收货人姓名不能为空哦~");
		        }     	
                break;
            }
        }
    }
       
	/*
	 * onPause
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("ModifyAddressActivity");
		MobclickAgent.onPause(this);
	}
	
	/*
	 * onResume
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("ModifyAddressActivity");
		MobclickAgent.onResume(this);

		FileUtil.writeRecord(context,"");
	}
}
