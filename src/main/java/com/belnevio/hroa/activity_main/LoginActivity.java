package com.belnevio.hroa.activity_main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.Config;
import com.belnevio.hroa.utils.Des;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	
	Button btnLogin;
	EditText   edName;
	EditText   edPassword;
	EditText   edCompany;
	TextView tvForgetPassword;
	ImageView  imgClear,imgClear2,imgClear3;
	LinearLayout ly_forget_password;
	  
	CustomTitleBar mTitleBar;
	ProgressDialog pd; 
	
	String name;
	String password;
	
	
	/**
	 * Set once by doLogin and reused unchanged by the fourth request, so the same encrypted
	 * credentials reach both the first server and the resolved one.
	 */
	String encryptName;
	String encryptPassword; 

	/**
	 * Holds the raw field text after a login click; getPrivateCloudUrl appends a caret and the
	 * current date to it in place.
	 */
	String company;

	/**
	 * 百度云推送用
	 */
	String channelId;
	/***
	 * 云saas系统路径
	 */
	private String FServerURL="";
	
	/**
	 * The saved account, password and company are read before initView so that initView can copy
	 * them into the edit fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		//如果有用户名
		name = SPUtils.get(this, "userAccount", ""); 
 		//如果有密码
		password = SPUtils.get(this, "password", ""); 
		company = SPUtils.get(this, "cloudName", "");
		pd = Utils.initProgressDialog(this);
		
		initTitleBar();
		initView();
 	}
 	
 	
	
	private void initTitleBar() {
		mTitleBar = (CustomTitleBar) findViewById(R.id.tb_login);
		mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.log_in)));
	}



	/**
	 * Binds the views, sets localized hints, and wires the three clear icons, the login button and
	 * the forget-password row to onClick.
	 */
	private void initView() {
	 	
		btnLogin = (Button) findViewById(R.id.btn_login);
		edName   = (EditText) findViewById(R.id.ed_login_name);
		edPassword = (EditText) findViewById(R.id.ed_login_password);  
		edCompany = (EditText) findViewById(R.id.ed_login_company);  
		   
		imgClear   = (ImageView) findViewById(R.id.img_login_clear);
		imgClear2   = (ImageView) findViewById(R.id.img_login_clear2);
		imgClear3 = (ImageView) findViewById(R.id.img_login_clear3);
		tvForgetPassword = (TextView) findViewById(R.id.tv_login_forget_password);
		

		//设置提示文字
		edName.setHint(Helper.getLanguageValue(getString(R.string.email)) 
									+ "/"+ Helper.getLanguageValue(getString(R.string.phone_num)));
		edPassword.setHint(Helper.getLanguageValue(getString(R.string.password)));
		btnLogin.setText(Helper.getLanguageValue(getString(R.string.log_in)));
 		tvForgetPassword.setText(Helper.getLanguageValue(getString(R.string.forget_password)));
	
		edName.setText(name);
		edPassword.setText(password);
		edCompany.setText(company);
		
		//忘记密码
		ly_forget_password = (LinearLayout) findViewById(R.id.ly_forget_password);
		
		imgClear   .setOnClickListener(this);
		imgClear2  .setOnClickListener(this);
		imgClear3  .setOnClickListener(this);
		
		btnLogin.setOnClickListener(this);
	 
		ly_forget_password.setOnClickListener(this);
		
		// A non-empty value here makes both the first and fourth login steps also register this
		// channel id with the server.
		channelId=SPUtils.get(this, "bauduChannelId", "");
		
		
		// 利用edittext获取焦点状态显示或隐藏清除按钮
		edName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					// The clear icon is shown only when the field gains focus while non-empty;
					// losing focus always hides it.
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// 显示
							if (edName.getText().toString().length() > 0)
								imgClear.setVisibility(View.VISIBLE);
						}else {
							// 隐藏
								imgClear.setVisibility(View.GONE);
						}

					}
				});

		// The text watcher shows the icon whenever text exists, even without focus, so
		// programmatic setText also toggles it.
		edName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {  
				//那么当EditText获取字符后，蓝叉出现，当EditText没有字符时，蓝叉隐藏
			 	if (s.length() > 0) {  
					imgClear.setVisibility(View.VISIBLE); 
				} else {
					imgClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String email=s.toString();
				if(Utils.isEmail(email)) {
					//如果是邮箱赋值公司名
					email=email.substring(email.indexOf("@")+1, email.length());
					edCompany.setText(email);
				} 
			}
		});
		
		
		
	// 利用edittext获取焦点状态显示或隐藏清除按钮
		edPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// 显示
							if (edPassword.getText().toString().length() > 0)
								imgClear2.setVisibility(View.VISIBLE);
						}else {
							// 隐藏
								imgClear2.setVisibility(View.GONE);
						}

					}
				});

		edPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {  
				//那么当EditText获取字符后，蓝叉出现，当EditText没有字符时，蓝叉隐藏
			 	if (s.length() > 0) {  
					imgClear2.setVisibility(View.VISIBLE); 
				} else {
					imgClear2.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	//利用edittext获取焦点状态显示或隐藏清除按钮
		edCompany.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// 显示
							if (edCompany.getText().toString().length() > 0)
								imgClear3.setVisibility(View.VISIBLE);
						}else {
							// 隐藏
								imgClear3.setVisibility(View.GONE);
						}

					}
				});

		edCompany.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {  
				//那么当EditText获取字符后，蓝叉出现，当EditText没有字符时，蓝叉隐藏
			 	if (s.length() > 0) {  
					imgClear3.setVisibility(View.VISIBLE); 
				} else {
					imgClear3.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
	}

	

	/**
	 * Views are matched by reference against the stored fields, so each branch handles exactly one
	 * bound view.
	 */
	@Override
	public void onClick(View v) {
		if (v == imgClear) {
			edName.setText("");
			Utils.showInput(this, edName);

		} else if (v == imgClear2) {
			edPassword.setText("");
			Utils.showInput(this, edPassword);
		
		} else if (v == imgClear3) {
			edCompany.setText("");
			Utils.showInput(this, edCompany);
		
		} else if (v == btnLogin) {
			 
			// The dialog is shown before validation; doLogin dismisses it again when the account
			// or password is empty.
			pd.show();
			Utils.hideInput(this);
			
			name = edName.getText().toString();
			password = edPassword.getText().toString();
			company = edCompany.getText().toString();
				
			// Each branch sets FServerURL and both Config bases before a request, because later
			// steps build their URLs from these statics.
			if(TextUtils.isEmpty(company)){
				FServerURL = "http://www.hr-cloud.example:9910/HrCloud/";
				Config.HR_API_BASE = "http://www.hr-cloud.example:9910/HrCloud/api/";
				Config.HR_IMG_BASE = "http://www.hr-cloud.example:9910/HrCloud/";
				doLogin(name, password);
				
			}
			else
			{
				//如果输入的是地址
				if(company.startsWith("http://")||company.startsWith("https://")){
					//如果不是以 / ,结尾的，加上 /
					if(!company.endsWith("/")){
						// A trailing slash is added so that appending api/ yields a valid path,
						// e.g. a value ending in /app becomes /app/ and the API base ends in
						// /app/api/.
						company+="/";
					}
					FServerURL=company;
					//拼接成 api 接口
					Config.HR_API_BASE=company+"api/";
					Config.HR_IMG_BASE=company;
					doLogin(name, password);
				}else{
					// A plain company name needs a server lookup first; doLogin then runs only
					// from that lookup's success callback.
					getPrivateCloudUrl();
				}	
			} 
			
			
			
		} else if (v == ly_forget_password) {
			Intent intent = new Intent(this, ForgetPassword.class);
			startActivity(intent);
		 
		}
	}
	
	
	
	//根据输入的公司名加密后向服务器查询是否私有云，并设置对应的服务器地址
	private void getPrivateCloudUrl()
	{
		// If encryption throws, the exception is reported and the lookup is still sent with this
		// empty string.
		String encrypt = "";
		// The date is formatted as yyyyMMdd, so the encrypted payload changes from day to day for
		// the same company.
		company=company+"^"+TimeUtil.getCurrentDateString("yyyyMMdd");
		try {
			encrypt = Des.encrypt(company);
			Log.e("请求Des加密后的数据",encrypt);
		} catch (Exception e1) {
			Helper.reportCaughtException(this,e1);
		}
		
		System.out.println("请求私有云的SAAS主库的url");
		Helper.getJsonRequest(this,URLHelper.getPrivateCloudUrl("Saas.HR.Enterprise.GetPrivateSAASAddress",encrypt), false, true, new RequestListener() {
			@Override
			public void onComplete(JSONObject json) {
				try{
					// The flag is compared as the string "true"; any other value falls back to the
					// default server and clears the saved FSaasUrl.
					if(json.getJSONObject("data").getString("FPrivateSAAS").equals("true")){
						FServerURL=json.getJSONObject("data").getString("FSAASServerUrl");
						Config.HR_API_BASE=FServerURL+"api/";
						Config.HR_IMG_BASE=FServerURL;
					 }
					else{
						//如果是非私有云的话。
						FServerURL = "http://www.hr-cloud.example:9910/HrCloud/";
						SPUtils.putValue(LoginActivity.this, "FSaasUrl", "");
						Config.HR_API_BASE = "http://www.hr-cloud.example:9910/HrCloud/api/";
						Config.HR_IMG_BASE = "http://www.hr-cloud.example:9910/HrCloud/";
					}
					// Runs for both the private and the default result, but not when parsing
					// throws, so a malformed reply ends the attempt with the dialog dismissed.
					doLogin(name, password);
				}catch(JSONException e)
				{
					pd.dismiss();
					Helper.reportCaughtException(LoginActivity.this,e);
					SPUtils.putValue(LoginActivity.this, "FSaasUrl", "");
					Config.HR_API_BASE = "http://www.hr-cloud.example:9910/HrCloud/api/";
					Config.HR_IMG_BASE = "http://www.hr-cloud.example:9910/HrCloud/";
				}
			}
			 
			@Override
			public void onFail(String code) {
				// On lookup failure the Config bases are reset to the default server but no login
				// request is sent.
				pd.dismiss();
				SPUtils.putValue(LoginActivity.this, "FSaasUrl", "");
				Config.HR_API_BASE = "http://www.hr-cloud.example:9910/HrCloud/api/";
				Config.HR_IMG_BASE = "http://www.hr-cloud.example:9910/HrCloud/";
			}
		});
	}

	
	/**
	 * Step one of four: checks the inputs, encrypts them with a fixed prefix, and stores the
	 * returned token and id that steps two and the shared-library registration read back.
	 */
	private void doLogin(String name, String password) {
		if (TextUtils.isEmpty(name)) {
			Helper.showToast(this, "账号不能空");
			pd.dismiss();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Helper.showToast(this, "密码不能为空");
			pd.dismiss();
			return;
		}
		
		// An encryption failure is swallowed here, leaving any values from an earlier attempt in
		// the fields.
		try {
			encryptName = "MyHRVerify"+Des.encrypt(name);
			encryptPassword = "MyHRVerify"+Des.encrypt(password);
		} catch (Exception e) {
		}
		 
		System.out.println("请求登陆第一次");
		Helper.getJsonRequest(this,URLHelper.getLoginUrl(encryptName, encryptPassword), false, true, new RequestListener() {
			@Override
			public void onComplete(JSONObject json) { 
				//以下参数在下次接口请求时使用
				try {
					// The token and id are written before doSecondLogin and the channel
					// registration, which reads them back from SPUtils rather than taking them as
					// arguments.
					String user_token = json.getJSONObject("data").getString("token");
					String user_id = json.getJSONObject("data").getString("id");
					// 本地保存
					SPUtils.putValue(LoginActivity.this, "id", user_id);
					SPUtils.putValue(LoginActivity.this, "token", user_token);
					
					doSecondLogin(user_token);//请求登陆第二次
					//当百度云id有值的时候，保存百度的编号到saas中，供后台使用
					if(!TextUtils.isEmpty(channelId)){
						saveChannelIdToSharedLibrary();
					}
 				} catch (JSONException e) {
 					pd.dismiss();
 					Helper.reportCaughtException(LoginActivity.this,e);
				}
			}

			   
			@Override
			public void onFail(String code) {
				pd.dismiss();
			}
		});
		
	}
	
	
	 
	//请求登陆第二次
	private void doSecondLogin(final String token) { 
		System.out.println("请求登陆第二次");
		 // Step two: the first token yields listId and unitCode, which are passed on together with
		 // the current account text.
		 Helper.getJsonRequest(this,URLHelper.getLoginAgainUrl(token) ,  false, true, new RequestListener() {
		@Override
		public void onComplete(JSONObject json) { 
			String listId = "";
			String unitCode = "";//公司编号
			try {
				listId = json.getJSONObject("data").getString("listId"); 
				unitCode = json.getJSONObject("data").getString("unitCode");//公司编号  
				//请求登陆第三次
				doThirdLogin(token, listId, unitCode,edName.getText().toString());
			
 			} catch (JSONException e) {
 				pd.dismiss();
 				Helper.reportCaughtException(LoginActivity.this,e);
			}
		}

		@Override
		public void onFail(String code) {
			pd.dismiss();
		}
		});
		
	}
	
	//当登陆成怪后将百度推送的ID 保存服务器
	private void saveChannelIdToSharedLibrary() {
		// Reads the token and id saved by doLogin's success callback, so it is only called after
		// those puts.
		String tokenOne   = SPUtils.get(this, "token", "");
		String fId =  SPUtils.get(this, "id", "");
		 
		Helper.getJsonRequest(this, URLHelper.getBaiduArgs(tokenOne,fId,channelId,"2"),  false, true, new RequestListener() { 
			@Override
			public void onComplete(JSONObject json) {
				System.out.printf("共有库存储成功");
			}

			@Override
			public void onFail(String code) { 
			}
		});
		
	}
	
	
	//当登陆成怪后将百度推送的ID 保存服务器
	private void saveChannelIdToPrivateLibrary() {
		// Reads the values doLastLogin writes just before calling it; calling it earlier would
		// send stale or empty values.
		String tokenTwo   = SPUtils.get(LoginActivity.this, "employee_token", "");
		String fIdTwo =  SPUtils.get(LoginActivity.this, "user_id", "");
		String urlTwo =  SPUtils.get(LoginActivity.this, "FServerURL", "");
		String channelId=SPUtils.get(this, "bauduChannelId", "");
		
		Helper.getJsonRequest(this, URLHelper.getBaiduChannelIdCommit(urlTwo,tokenTwo,fIdTwo,channelId,"2"),  false, true, new RequestListener() {
			@Override
			public void onComplete(JSONObject json) {
				System.out.printf("私有库存储成功");
			}

			@Override
			public void onFail(String code) {
			}
		});
		
	}
	
	
	
	//请求登陆第三次
	private void doThirdLogin(String token, String listId, String unitCode,String name ) { 
		System.out.println("请求登陆第三次");
		// Step three: returns a list of records, and only the first record's FServerURL is used.
		Helper.getJsonRequest(this,URLHelper.getLoginConnect(token, listId, unitCode,name) ,  false, true, new RequestListener() { 
		@Override
		public void onComplete(JSONObject json) { 
			try {
				// This local shadows the FServerURL field: the fourth request goes to this
				// address, while the field still holds the value chosen on the login click.
				String FServerURL = json.getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("FServerURL");
 				SPUtils.putValue(LoginActivity.this, "FServerURL", FServerURL);

  				// Passes the encrypted credentials saved by step one, not a fresh encryption.
  				doLastLogin(FServerURL, encryptName, encryptPassword);//请求登陆第四次

 			} catch (JSONException e) {
 				pd.dismiss();
 				Helper.showToast(LoginActivity.this, "登录出错,请联系管理员");
				Helper.reportCaughtException(LoginActivity.this,e);
			}
		}

		@Override
		public void onFail(String code) {
			pd.dismiss();
		} 
		});
		
	}
	
	
	
	
	//请求登陆第四次
	private void doLastLogin(String url, String encryptName, String encryptPassword) {
		System.out.println("请求登陆第四次");
		// Step four, sent to the server address from step three, returns the user session that the
		// rest of the app reads from SPUtils.
		Helper.getJsonRequest(this, URLHelper.getLoginCommit(url,encryptName,encryptPassword) ,  false, true, new RequestListener() {
			
		@Override
		public void onComplete(JSONObject json) { 
			String user_token = ""; 
			String user_id = "";
			String user_name = "";
			String imgHead="";
			String employee="";
			String salaryPassword = "";
			try {
				user_token = json.getJSONObject("data").getString("token");
				user_id = json.getJSONObject("data").getString("id");
				employee = json.getJSONObject("data").getJSONObject("user").getString("typeInstanceId");
 				user_name = json.getJSONObject("data").getJSONObject("user").getString("name");
 				// The presence checks search the whole JSON text, so the optional avatar and
 				// salary keys are read only when those key names appear anywhere in the reply;
 				// otherwise the empty defaults are stored.
 				if(json.toString().contains("avatarId")) {
					imgHead=json.getJSONObject("data").getJSONObject("user").getString("avatarId");
				}
 				if(json.toString().contains("salaryPassword")){
 					salaryPassword = json.getJSONObject("data").getJSONObject("user").getString("salaryPassword");
 				}
 				// 本地保存
 				SPUtils.putValue(LoginActivity.this, "employee_token", user_token);
				// The account, password and company are taken from the edit fields, not from the
				// company field, so the saved company name has no date suffix.
				SPUtils.putValue(LoginActivity.this, "employee_id", employee);
				SPUtils.putValue(LoginActivity.this, "user_id", user_id);
				SPUtils.putValue(LoginActivity.this, "userAccount", edName.getText().toString());//邮箱或手机号
				SPUtils.putValue(LoginActivity.this, "password", edPassword.getText().toString());
				SPUtils.putValue(LoginActivity.this, "cloudName", edCompany.getText().toString());//公司名

 				SPUtils.putValue(LoginActivity.this, "userName", user_name);
				SPUtils.putValue(LoginActivity.this, "imgHead", imgHead);
				SPUtils.putValue(LoginActivity.this, "salaryPassword", salaryPassword);//保存工资密码
 				// FSaasUrl and the Config bases use the field FServerURL, which is set by the
 				// login click or the lookup, not by step three's record.
 				SPUtils.putValue(LoginActivity.this, "FSaasUrl", FServerURL);
				Config.HR_API_BASE=FServerURL+"api/";
				Config.HR_IMG_BASE=FServerURL;
  				//当百度云id有值的时候，保存百度的编号到saas中，供后台使用
				if(!TextUtils.isEmpty(channelId)){
					// Runs after all puts above, because it reads employee_token, user_id and
					// FServerURL back from SPUtils.
					saveChannelIdToPrivateLibrary();
				}
				
 				
 				// The dialog is dismissed before finish() so it is not left attached to the
 				// closing activity.
 				pd.dismiss();
 				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
  			} catch (JSONException e) {
 				pd.dismiss();
				Helper.showToast(LoginActivity.this, "登录出错,请联系管理员"); 
				Helper.reportCaughtException(LoginActivity.this,e);
			}
		}

		@Override
		public void onFail(String code) { 
			pd.dismiss();
		} 
		});
	
		
	}
	 
}
