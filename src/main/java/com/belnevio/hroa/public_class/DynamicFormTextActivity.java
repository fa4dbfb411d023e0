/*
 * Shows one piece of text passed in the "content" extra, either read-only and scrollable or in an
 * edit box with a confirm button, and returns the edited text to the caller.
 */
package com.belnevio.hroa.public_class;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.Helper;

public class DynamicFormTextActivity extends Activity implements
		View.OnClickListener {
	ImageView imgBack;
	TextView tvTitle;
	TextView tvSure;
	TextView tvContent;
	EditText edContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_form_text);
		initView();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_dynamic_form_text_back);
		tvTitle = (TextView) findViewById(R.id.tv_dynamic_form_text_title);
		tvSure = (TextView) findViewById(R.id.tv_dynamic_form_text_sure);
		tvContent = (TextView) findViewById(R.id.tv_dynamic_form_text_content);
		edContent = (EditText) findViewById(R.id.ed_dynaimc_form_text_content);
		// Both extras come from getExtras(); a missing "isJustDisplay" reads as false, which gives
		// the edit mode.
		String content = getIntent().getExtras().getString("content");
		boolean isJustDisplay = getIntent().getExtras().getBoolean(
				"isJustDisplay");
		imgBack.setOnClickListener(DynamicFormTextActivity.this);
		tvSure.setOnClickListener(DynamicFormTextActivity.this);
		if (isJustDisplay) {
			tvContent.setVisibility(View.VISIBLE);
			edContent.setVisibility(View.GONE);
			tvSure.setVisibility(View.GONE);
			tvContent.setText(content);
			// Lets long read-only text scroll inside the TextView.
			tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		} else {
			tvContent.setVisibility(View.GONE);
			edContent.setVisibility(View.VISIBLE);
			tvSure.setVisibility(View.VISIBLE);
			edContent.setText(content);
			tvSure.setText(Helper.getLanguageValue(getString(R.string.ok)));
		}
		tvTitle.setText(Helper.getLanguageValue(getString(R.string.text)));
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			// Back finishes without setting a result, so the caller gets the canceled result and
			// no data.
			finish();
		} else if (v == tvSure) {
			hideInput();
			Intent intent = new Intent();
			intent.putExtra("content", edContent.getText().toString());
			// Result code 5 carries the edited text under "content"; only edit mode shows the
			// confirm button, so read-only mode never returns text.
			setResult(5, intent);
			this.finish();
		}
	}

	private void hideInput() {
		// Hides the keyboard for the view that holds focus before the screen closes.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
