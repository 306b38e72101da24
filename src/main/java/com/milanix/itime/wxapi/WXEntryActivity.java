/*
 * Empty activity whose behaviour comes wholly from the Umeng WXCallbackActivity it extends.
 */
package com.milanix.itime.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
