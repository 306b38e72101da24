/*
 * Collects the current password and a new one typed twice, and on confirm sends the current and
 * new values as a PasswordChange to ChangePasswordTask. The confirm button checks connectivity
 * first, then runs validateInputs, and starts the task only when both pass; the left header area
 * just finishes the activity. The activity hands itself to the application's addClearActivity on
 * creation and reports page start and end to the analytics agent on resume and pause.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.asyn.net.ChangePasswordTask;
import com.milanix.itime.model.profile.PasswordChange;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class ModifyPwdActivity extends Activity implements View.OnClickListener {
    private TextView titleText;
    private LinearLayout leftLayout;
    private Button rightButton;
    private EditText currentPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private BaseApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypwd);
        app = (BaseApplication) getApplication();
        app.addClearActivity(this);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.appheader_lefttxt);
        titleText.setText("修改密码");
        leftLayout = (LinearLayout) findViewById(R.id.appheader_left);
        leftLayout.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.appheader_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("确定");
        rightButton.setOnClickListener(this);
        // currentPwdEdit is bound to modify_pwd_phone; the new and confirm fields are bound to
        // modify_pwd_psw and modify_pwd_repsw, matching the three checks in validateInputs.
        currentPwdEdit = (EditText) findViewById(R.id.modify_pwd_phone);
        newPwdEdit = (EditText) findViewById(R.id.modify_pwd_psw);
        confirmPwdEdit = (EditText) findViewById(R.id.modify_pwd_repsw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appheader_left:
                finish();
                break;
            case R.id.appheader_right:
                // With no network only a toast is shown and validation is skipped, so field errors
                // appear only once a connection is present.
                if (!NetworkUtil2.isHasNetWork(ModifyPwdActivity.this)) {
                    ToastUtil.toastGolbalMsg(ModifyPwdActivity.this, getResources().getString(R.string.app_nonetwork));
                } else {
                    // Only the current and new passwords go into PasswordChange; the confirmation
                    // text is used only for the match check.
                    if (validateInputs()) {
                        PasswordChange passwordChange = new PasswordChange(
                                currentPwdEdit.getText().toString(),
                                newPwdEdit.getText().toString());
                        new ChangePasswordTask(ModifyPwdActivity.this).execute(passwordChange);
                    }
                }
                break;
        }
    }

    /**
     * Checks the fields in the order current, new, confirm, then new against confirm, and stops at
     * the first failure by putting focus and an error message on that field. For example, if
     * current is filled but new is empty, only the new field is flagged, whatever the confirm
     * field holds. Returns true only when all three are non-empty and new equals confirm exactly,
     * compared with String.equals, so case and spaces count.
     */
    private boolean validateInputs() {
        boolean isValidated = false;
        if (currentPwdEdit.getText() == null
                || TextUtils.isEmpty(currentPwdEdit.getText().toString())) {
            currentPwdEdit.requestFocus();
            currentPwdEdit.setError("请输入当前密码");
        } else if (newPwdEdit.getText() == null
                || TextUtils.isEmpty(newPwdEdit.getText().toString())) {
            newPwdEdit.requestFocus();
            newPwdEdit.setError("请输入新密码");
        } else if (confirmPwdEdit.getText() == null
                || TextUtils.isEmpty(confirmPwdEdit.getText().toString())) {
            confirmPwdEdit.requestFocus();
            confirmPwdEdit.setError("请输入确认密码");
        } else if (!newPwdEdit.getText().toString()
                .equals(confirmPwdEdit.getText().toString())) {
            confirmPwdEdit.requestFocus();
            confirmPwdEdit.setError("新密码两次输入不一致");
        } else {
            isValidated = true;
        }
        return isValidated;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, and the page name must match the one passed to onPageStart there.
        MobclickAgent.onPageEnd("ModifyPwdActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ModifyPwdActivity");
        MobclickAgent.onResume(this);
        FileUtil.writeRecord(ModifyPwdActivity.this, "");
    }
}
