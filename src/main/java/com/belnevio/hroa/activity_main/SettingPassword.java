/*
 * Lets a user set a new password with a verification code. The account and phone come from the
 * launching intent's extras, and a 60-second countdown on the resend button starts when the screen
 * opens and again on each resend, keeping the button disabled until it ends. Commit checks the
 * fields locally, then sends the new password, code and phone; on success it blanks the stored
 * password and opens the login screen.
 */
package com.belnevio.hroa.activity_main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPassword extends Activity implements View.OnClickListener{
	EditText identifyingCode;//验证码
	EditText newPassword;//新密码
	EditText confirmPassword;//密码确认
	Button timer;//定时器
	Button commit;//确认修改
	ImageView imgBack;
	
	TextView tvCode;
	TextView tvNewPassword;
	TextView tvConfirmPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_password);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the button after the activity is gone.
		if(mc != null){
			mc.cancel();
		}
		super.onDestroy();
	}
	
	public void initView(){
		imgBack = (ImageView) findViewById(R.id.img_setting_password_back);
		identifyingCode = (EditText) findViewById(R.id.ed_settingpassword_identifyingCode);
		newPassword = (EditText) findViewById(R.id.ed_settingpassword_newpassword);
		confirmPassword = (EditText) findViewById(R.id.ed_settingpassword_confirmpassword);
		timer = (Button) findViewById(R.id.btn_settingPassword_timer);
		commit = (Button) findViewById(R.id.btn_settingPassword_confirmrevise);
		
		tvCode = (TextView) findViewById(R.id.tv_setting_password_code); 
		tvNewPassword = (TextView) findViewById(R.id.tv_setting_password_new_password); 
		tvConfirmPassword = (TextView) findViewById(R.id.tv_setting_password_confirm_password); 
		
		imgBack.setOnClickListener(this);
		timer.setOnClickListener(this);
		commit.setOnClickListener(this);
		// The countdown starts on open, because ForgetPassword has just sent a code before
		// opening this screen.
		initTimer();
		
		tvCode.setText(Helper.getLanguageValue(getString(R.string.code)));
		tvNewPassword.setText(Helper.getLanguageValue(getString(R.string.new_password)));
		tvConfirmPassword.setText(Helper.getLanguageValue(getString(R.string.confirm_password)));
		commit.setText(Helper.getLanguageValue(getString(R.string.modify)));
	
	}
	
@Override
public void onClick(View v) {
	// The timer button is disabled while counting, so this branch runs only after a countdown has
	// finished; a new countdown starts before the request goes out.
	if(v == timer){
		initTimer();
		sendIdentifyingCode();
	}else if(v == commit){
		// Checks run in order and only the first failure is shown: empty code, empty new password,
		// then a mismatch with the confirmation, so two empty passwords never reach the mismatch
		// check.
		if(TextUtils.isEmpty(identifyingCode.getText().toString())){
			Helper.showToast(SettingPassword.this, Helper.getLanguageValue(getString(R.string.enter_code)));
		}else if(TextUtils.isEmpty(newPassword.getText().toString())){
			Helper.showToast(SettingPassword.this, Helper.getLanguageValue(getString(R.string.no_password)));
		}else if (!confirmPassword.getText().toString().equals(newPassword.getText().toString())) {
			Helper.showToast(SettingPassword.this, Helper.getLanguageValue(getString(R.string.password_txt)));
		}else{
			settingPassword();
		}
	}else if(v == imgBack){
		finish();
	}
}

//计时器
private MyCount mc;	
public void initTimer(){
	// Counts down 60,000 ms in 1,000 ms steps; each call replaces mc with a fresh timer.
	mc = new MyCount(60 * 1000, 1000);
	mc.start();
	timer.setEnabled(false);
}

class MyCount extends CountDownTimer{

	public MyCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		timer.setText("重新发送");
		timer.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division gives whole seconds, e.g. 59,850 ms left shows as 59.
		String str = millisUntilFinished / 1000 + "";
		timer.setText(str);
	}
	
}

//发送请求
private void sendIdentifyingCode(){
	// getExtras() is read without a check, so this screen needs to be opened with account and
	// phone extras.
	String account = getIntent().getExtras().getString("account");
	String phone = getIntent().getExtras().getString("phone");
	
	Helper.getJsonRequest(SettingPassword.this, URLHelper.getSendIdentifyingCodeUrl(account, phone), 
							true, true, new RequestListener() {
		
		@Override
		public void onFail(String strJson) {
			
		}
		
		@Override
		public void onComplete(JSONObject obj) {
			try {
				// The result is not shown to the user; a missing success key is only reported.
				String success = obj.getString("success");
				// 发送结果不提示用户
				if(success.equals("true")){
				}
			} catch (JSONException e) {
				Helper.reportCaughtException(SettingPassword.this, e);
			}
		}
	});
}

//修改密码
private void settingPassword(){
	String newPassword_str = newPassword.getText().toString();
	// This request sends the phone from the intent, not the account.
	String phone = getIntent().getExtras().getString("phone");
	String identifingCode_str = identifyingCode.getText().toString();
	Helper.getJsonRequest(SettingPassword.this,
			URLHelper.getSettingPasswordUrl(newPassword_str, identifingCode_str, phone), true, true,
			new RequestListener() {
				
				@Override
				public void onFail(String strJson) {
					
				}
				
				@Override
				public void onComplete(JSONObject obj) {
					try {
						String success = obj.getString("success");
						if(success.equals("true")){
							Helper.showToast(SettingPassword.this, Helper.getLanguageValue(getString(R.string.modify_success)));
							Intent intent = new Intent(SettingPassword.this, LoginActivity.class);
							// The saved password is blanked so the old stored value is not kept
							// after the change.
							SPUtils.putValue(SettingPassword.this, "password", "");
							startActivity(intent);
						}else{
							Helper.showToast(SettingPassword.this, "设置失败，请重新设置。");
						}
					} catch (JSONException e) {
						Helper.reportCaughtException(SettingPassword.this, e);
					}
				}
			});
}
}
