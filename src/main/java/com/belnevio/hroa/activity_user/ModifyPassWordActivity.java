/*
 * Lets the user change their password. Three fields (old password, new password and confirmation)
 * are checked in order, and the first check that fails shows a toast and stops. When all checks
 * pass, the stored account, the old password and the confirmed new password are sent to the
 * server. On success the saved session and login values are set to empty strings and LoginActivity
 * is started.
 */
package com.belnevio.hroa.activity_user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.LoginActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;

import org.json.JSONObject;

public class ModifyPassWordActivity extends Activity {

    CustomTitleBar mTitleBar;
    EditText edOld, edNew, edSureNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pass_word);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        mTitleBar = (CustomTitleBar) findViewById(R.id.tb_modifyPassword);
        mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.modify_pass_word)));
        mTitleBar.setRightText(Helper.getLanguageValue(getString(R.string.submit)));
        mTitleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyPassWord();
            }
        });
    }

    private void initView() {
        edOld = (EditText) findViewById(R.id.ed_modify_pass_word_old);
        edNew = (EditText) findViewById(R.id.ed_modify_pass_word_new);
        edSureNew = (EditText) findViewById(R.id.ed_modify_pass_word_sure_new);

    }

    /**
     * 修改密码
     */
    private void modifyPassWord() {
        String oldPW = edOld.getText().toString();
        String newPW = edNew.getText().toString();
        String sureNewPW = edSureNew.getText().toString();
        // The checks run in this order: old password empty, new password empty, confirmation
        // empty, mismatch. An empty confirmation shows the same message as an empty new password.
        // The comparison is exact, so "abc" and "abc " count as different.
        if (TextUtils.isEmpty(oldPW)) {
            Helper.showToast(this, "请输入旧密码");
        } else if (TextUtils.isEmpty(newPW)) {
            Helper.showToast(this, "请输入新密码");
        } else if (TextUtils.isEmpty(sureNewPW)) {
            Helper.showToast(this, "请输入新密码");
        } else if (!newPW.equals(sureNewPW)) {
            Helper.showToast(this, "输入的新密码不一致");
        } else {
            String account = SPUtils.get(this, "userAccount", "");
            // sureNewPW is sent; the check above has already made sure it equals newPW. The
            // account comes from shared preferences and defaults to "".
            Helper.getJsonRequest(this, URLHelper.ModifyPassWord("Ecp.OnlineUser.ModifyPassWord", account, oldPW, sureNewPW), true, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject jsonObject) {
                    // Writes empty strings over the stored token, the server URLs, the employee
                    // name, the id, the saved password and the remember flag.
                    SPUtils.putValue(ModifyPassWordActivity.this, "employee_token", "");
                    SPUtils.putValue(ModifyPassWordActivity.this, "FServerURL", "");
                    SPUtils.putValue(ModifyPassWordActivity.this, "FSaasUrl", "");
                    SPUtils.putValue(ModifyPassWordActivity.this, "EmployeeFName", "");
                    SPUtils.putValue(ModifyPassWordActivity.this, "token", "");
                    SPUtils.putValue(ModifyPassWordActivity.this, "id", "");
                    SPUtils.putValue(ModifyPassWordActivity.this, "password", "");
                    SPUtils.putValue(ModifyPassWordActivity.this, "remember", "");

                    Helper.showToast(ModifyPassWordActivity.this, "密码修改成功");
                    Intent intent = new Intent(ModifyPassWordActivity.this, LoginActivity.class);
                    // Opens the login screen with a plain intent. No flags are set, and this
                    // activity is not finished here.
                    startActivity(intent);

                }

                @Override
                public void onFail(String errorMsg) {
                }
            });
        }
    }
}
