/*
 * Collects a comment for a shared item named by the "FShareId" extra and submits it. The launching
 * intent must carry extras, because initView reads them without a null check. On completion the
 * screen shows a toast, broadcasts "isharedComment" so listening lists can reload, and closes.
 */
package com.belnevio.hroa.activity_home.ishared;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ISharedCommentActivity extends ProgressDialogActivity implements View.OnClickListener{
	ImageView imgBack;
	TextView tvTitle,tvSubmit;
	
	EditText edContent;
	
	/**
	 * Read once in initView and sent twice in subMit, under both "FShareId" and "FShare".
	 */
	String FShareId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ishared_comment);
		initView();
	}
	
	
	private void initView(){
		imgBack = (ImageView) findViewById(R.id.img_ishared_comment_back);
		tvTitle = (TextView) findViewById(R.id.tv_ishared_comment_title);
		tvSubmit = (TextView) findViewById(R.id.tv_ishared_comment_submit);
		edContent = (EditText) findViewById(R.id.ed_ishared_comment_content);
		
		imgBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		
		tvTitle.setText(Helper.getLanguageValue(getString(R.string.write_comment)));
		tvSubmit.setText(Helper.getLanguageValue(getString(R.string.submit)));
		
		FShareId = getIntent().getExtras().getString("FShareId");
	}
	
	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		}else if (v==tvSubmit) {
			subMit();
		}
	}

	private void subMit(){
		JSONObject json = new JSONObject();
		try {
			// The same employee id goes under two keys, "FEmployeeId" and "FEmployee"; the typed
			// text goes as "FName".
			json.put("FEmployeeId", App.getEmployeeID());
			json.put("FEmployee", App.getEmployeeID());
			json.put("FShareId", FShareId);
			json.put("FShare", FShareId);
			json.put("FName", edContent.getText().toString());
			// The request is built by URLHelper.CommonComment with the key "HR.ShareComment". On
			// failure nothing happens, so the screen stays open with the text kept.
			Helper.getJsonRequest(this, URLHelper.CommonComment("HR.ShareComment",json), true, false, new RequestListener() {
				
				@Override
				public void onFail(String error) {
					
				}
				
				@Override
				public void onComplete(JSONObject json) {
					Helper.showToast(ISharedCommentActivity.this,Helper.getLanguageValue(getString(R.string.submit_success)));
					//评论成功 通知列表刷新
					Intent ac  = new Intent();
					// The action string must match whatever receiver refreshes the shared list;
					// finish() runs only after the broadcast is sent.
					ac.setAction("isharedComment");
					sendBroadcast(ac);
					finish();
				}
			});
		} catch (JSONException e) {
			Helper.reportCaughtException(this, e);
		}
	}

}
