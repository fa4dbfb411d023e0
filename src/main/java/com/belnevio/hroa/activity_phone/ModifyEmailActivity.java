/*
 * Single-field version of the card editor for the email. The field is prefilled from the dataEmail
 * extra, and confirming returns its text under email with result code EMAIL. The back icon
 * finishes with no result.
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
 * 修改名片邮箱
 */
public class ModifyEmailActivity extends Activity {

    /**
     * Result code 1001, distinct from the card-data and phone editors' 1000 and 1002, so one
     * caller can route the three replies by resultCode.
     */
    public static final int EMAIL = 1001;

    EditText edEmail;
    TextView tvEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_email);

        initTitleBar();
        initView();
    }

    private void initTitleBar(){
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);

        tv_title.setText(Helper.getLanguageValue(getString(R.string.edit_email_card)));
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText(Helper.getLanguageValue(getString(R.string.sure)));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller sees RESULT_CANCELED.
                finish();
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returned untrimmed and unchecked; an empty field yields an empty string.
                String email = edEmail.getText().toString();

                Intent intent = new Intent();
                intent.putExtra("email", email);

                setResult(EMAIL, intent);
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initView() {
        tvEmail = (TextView) findViewById(R.id.tv_modify_email);
        edEmail = (EditText) findViewById(R.id.ed_modify_email);

        String email = getIntent().getStringExtra("dataEmail");

        edEmail.setText(email);

        // Label text comes from Helper.getLanguageValue applied to the string resource, with a
        // colon appended.
        tvEmail.setText(Helper.getLanguageValue(getString(R.string.email)) + ":");
    }
}
