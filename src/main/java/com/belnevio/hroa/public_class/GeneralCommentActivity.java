/*
 * Lets the user write a comment on a record and post it as an "HR.BillComment" request, closing
 * the screen on success. Typing "@" opens CardShareActivity in single-choice colleague mode, and
 * when that screen returns, the picked colleague's title is appended to the text in brackets. The
 * record is identified by the FUnitId and FEntityID extras, with an optional FRelationEmployee
 * sent along.
 */
package com.belnevio.hroa.public_class;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralCommentActivity extends Activity implements View.OnClickListener {
	ImageView imgBack;
	TextView tvSubmit;
	EditText edContent;
	ProgressDialog pd;
	private String FUnitId = "";
	private String FEntityID = "";
	private String FRelationEmployee ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ishared_comment);
		initView();
		initData();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_ishared_comment_back);
		tvSubmit = (TextView) findViewById(R.id.tv_ishared_comment_submit);
		edContent = (EditText) findViewById(R.id.ed_ishared_comment_content);
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		} else if (v == tvSubmit) {
			subMit();
		}
	}

	private void initData() {
		// The three ids come from the launching intent's extras and are sent unchanged with the
		// comment.
		FUnitId = getIntent().getExtras().getString("FUnitId");
		FEntityID = getIntent().getExtras().getString("FEntityID");
		FRelationEmployee = getIntent().getExtras().getString("FRelationEmployee");
		imgBack.setOnClickListener(GeneralCommentActivity.this);
		tvSubmit.setOnClickListener(GeneralCommentActivity.this);
		tvSubmit.setText(Helper.getLanguageValue(getString(R.string.submit)));
		/* 检测到用户在输入@之后就跳转到搜索同事页面 */
		edContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires only when the newly inserted text ends in "@".
				if (count > before && s.subSequence(start, start + count).toString().endsWith("@")) {
					// 跳转到搜索同事页面
					intent2Colleague();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	/**
	 * Launches the picker for the "HR.AppEmployee" unit. KEY "Colleague" turns on row images there
	 * and is echoed back, and onActivityResult needs it before it edits the text.
	 */
	private void intent2Colleague() {
		Intent intent = new Intent(
				GeneralCommentActivity.this.getApplicationContext(),
				CardShareActivity.class);
		String unitCode = "HR.AppEmployee";
		intent.putExtra("unitCode", unitCode);
		String KEY= "Colleague";
		intent.putExtra("KEY", KEY);
		intent.putExtra("isSingleChoose", true);
		// packName is the application object's class name, which CardShareActivity loads with
		// Class.forName to address its result intent.
		intent.putExtra("packName", getApplicationContext().getClass().getName());
		startActivityForResult(intent, Constants.LIST_SELECT);
	}

	private void subMit() {
		String content = edContent.getText().toString();
		// Empty text only shows a prompt; no request is sent.
		if(TextUtils.isEmpty(content)){
			Helper.showToast(this, "请输入内容");
		}else {
			JSONObject object = new JSONObject();
			try {
					object.put("FEmployee", App.getEmployeeID());
					object.put("FComment", edContent.getText().toString());
					object.put("FUnitId", FUnitId);
					object.put("FEntityID", FEntityID);
					if(!TextUtils.isEmpty(FRelationEmployee)){
						object.put("FRelationEmployee", FRelationEmployee);
					}
					Helper.getJsonRequest(this,URLHelper.CommonComment("HR.BillComment",
							object), true, true,new RequestListener() {

						// A failed request leaves the screen open with the text intact.
						@Override
						public void onFail(String code) {
						
						}

						@Override
						public void onComplete(JSONObject result) {
								Helper.showToast(GeneralCommentActivity.this,Helper.getLanguageValue(getString(R.string.comment_success)));
								Intent intent = new Intent();
								// Constants.GENERAL_COMMENT_RESULT_CODE tells the caller that a
								// comment was posted.
								setResult(Constants.GENERAL_COMMENT_RESULT_CODE, intent);
								Utils.hideInput(GeneralCommentActivity.this);
								finish();
							
						}
					});
			} catch (JSONException e) {
				Helper.reportCaughtException(this,e);
			}
			
		}
	
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, so any screen returning Constants.LIST_SELECT is handled
		// here. Each selected model is appended as "[title]" after the current text, e.g. "Hi @"
		// with a pick titled Ann becomes "Hi @[Ann]".
		switch (resultCode) {
		case Constants.LIST_SELECT: //CardShareActivity
			String key = data.getStringExtra("KEY");
			if(key != null){
				String content = edContent.getText().toString();
				List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
				for(DataHolderModel dh:compareList){
					content += "[" +dh.getTitleName()+"]";
				}
				edContent.setText(content);
			}
			break;
		default:
			break;
		}

	}

}
