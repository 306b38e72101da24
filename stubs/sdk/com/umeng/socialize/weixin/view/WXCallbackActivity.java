// Stand-in for the Umeng social SDK: the activity WeChat calls back into; nothing calls back here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
