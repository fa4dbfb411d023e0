/*
 * Screen where a user who forgot the password enters an account (real name or email) and a phone
 * number to request a verification code. initView binds the views and sets localized title, hints
 * and button text; a click copies both inputs into fields, validates them and sends the request,
 * and a successful reply opens SettingPassword carrying the same account and phone.
 */
package com.belnevio.hroa.activity_main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码信息
 * */
public class ForgetPassword extends Activity implements View.OnClickListener{
    Button sendIdentifyingCode;
    EditText account,phone;
    CustomTitleBar mTitleBar;    //标题栏

    /**
     * Last submitted inputs; the request URL and the extras for SettingPassword read these fields,
     * which onClick fills just before calling sendIdentifyingCode.
     */
    String account_str,phone_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
    }
    private void initView(){
        mTitleBar = (CustomTitleBar) findViewById(R.id.tb_forgetPassword);

        account = (EditText) findViewById(R.id.ed_forgetpassword_account);
        phone=(EditText)findViewById(R.id.ed_forgetpassword_phone);
        sendIdentifyingCode=(Button)findViewById(R.id.btn_forgetPassword_sendIdentifyingCode);
        sendIdentifyingCode.setOnClickListener(this);

        // 标题栏文字
        mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.forget_password)));

        // The account hint is the localized real-name and email labels joined by "/".
        account.setHint(Helper.getLanguageValue(getString(R.string.real_name))+"/"+Helper.getLanguageValue(getString(R.string.email)));
        phone.setHint(Helper.getLanguageValue(getString(R.string.phone_num)));
        sendIdentifyingCode.setText(Helper.getLanguageValue(getString(R.string.get_code)));
    }

    public void onClick(View v) {
        if(v==sendIdentifyingCode){
            account_str=account.getText().toString();
            phone_str=phone.getText().toString();
            sendIdentifyingCode(account_str,phone_str);
        }
    }

    /**
     * 获取验证码
     * @param name   用户名
     * @param phoneNumber 手机号
     */
    private void sendIdentifyingCode(String name, String phoneNumber) {

        // The account is checked before the phone. A request is sent only when both are non-empty.
        if (TextUtils.isEmpty(name)) {
            Helper.showToast(this, "用户名不能为空");
        }else if (TextUtils.isEmpty(phoneNumber)) {
            Helper.showToast(this, Helper.getLanguageValue(getString(R.string.enter_phone_num)));
        }else{
            // Built from the fields rather than the parameters; both hold the same values because
            // onClick assigns them right before this call.
            String sendIdentifyingCodeUrl= URLHelper.getSendIdentifyingCodeUrl(account_str,phone_str);
            Helper.getJsonRequest(ForgetPassword.this, sendIdentifyingCodeUrl, true, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    try {
                        // getString also returns "true" when the server sends a JSON boolean, so a
                        // string or a boolean true both count as success; any other value shows
                        // the check-phone message.
                        if(result.getString("success").equals("true")){  //立即跳转到设置密码界面
                            Intent intent=new Intent(ForgetPassword.this,SettingPassword.class);
                            intent.putExtra("account",account_str);
                            intent.putExtra("phone",phone_str);
                            // This screen is not finished, so going back from SettingPassword
                            // returns here with the inputs still filled.
                            startActivity(intent);
                        }else{
                            Helper.showToast(ForgetPassword.this, Helper.getLanguageValue(getString(R.string.check_phone_num)));
                        }
                    } catch (JSONException e) {
                        // Thrown when the reply has no "success" key; it is reported and no screen
                        // change happens.
                        Helper.reportCaughtException(ForgetPassword.this, e);
                    }
                }

                @Override
                public void onFail(String code) {
                }
            });
        }

    }
}
