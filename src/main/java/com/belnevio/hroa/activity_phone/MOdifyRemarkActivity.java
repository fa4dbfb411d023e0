/*
 * Lets the user edit a card's remark: the text passed in as dataRemark is loaded into an EditText,
 * the confirm button returns the edited text under the key remark with result code REMARK, and the
 * back icon finishes without setting a result.
 */
package com.belnevio.hroa.activity_phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.Helper;

/**
 * 描述：修改备注
 */
public class MOdifyRemarkActivity extends Activity {

    EditText        edRemark;
    /**
     * CardDetailActivity matches this result code in onActivityResult, not the request code, to
     * tell this screen apart from the other edit screens.
     */
    public static final int REMARK = 1003;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_remark);
		initTitleBar();
		initView();
	}
	private void initTitleBar() {
		 ImageView imgBack   =  (ImageView) findViewById(R.id.img_back);
		 TextView  tv_title  =  (TextView) findViewById(R.id.tv_title);
		 TextView  tv_save   =  (TextView) findViewById(R.id.tv_save);
		 
		 tv_title.setText(Helper.getLanguageValue(getString(R.string.edit_remark_card)));
		 tv_save.setVisibility(View.VISIBLE);
		 tv_save.setText(Helper.getLanguageValue(getString(R.string.sure)));
		 
		 imgBack.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v) {
		    	MOdifyRemarkActivity.this.finish();
		    }
		 });
		 tv_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 String remark = edRemark.getText().toString();
				 
				 Intent intent = new Intent();
				 intent.putExtra("remark", remark);
				 // The text is returned even when unchanged; the caller compares it with its
				 // current remark and shows its save button only if they differ.
				 setResult(REMARK, intent);
				 finish();
			}
		});
	}
	
	private void initView(){
		edRemark = (EditText) findViewById(R.id.ed_modify_remark);
		String remark = getIntent().getStringExtra("dataRemark");
		edRemark.setHint(Helper.getLanguageValue(getString(R.string.remark)));
		// A null or empty dataRemark leaves the field empty, so the localized remark hint shows
		// instead.
		edRemark.setText(remark);
	}
}
