/*
 * Edits the card's phone number. initView fills the field from the dataPhone extra, and the
 * confirm button hands the field's text back under phone with result code PHONE before finishing.
 * The back icon just finishes.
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
 * 修改名片手机号
 */
public class ModifyPhoneActivity extends Activity {

    /**
     * Result code 1002; the caller must test resultCode against this value, since RESULT_OK is
     * never set.
     */
    public static final int PHONE = 1002;

    EditText edPhone;
    TextView tvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);

        // The confirm listener dereferences edPhone only on click, after initView below has
        // assigned it.
        initTitleBar();
        initView();
    }


    private void initTitleBar(){
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);

        tv_title.setText(Helper.getLanguageValue(getString(R.string.edit_phone_card)));
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText(Helper.getLanguageValue(getString(R.string.sure)));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No format or empty check is applied to the number; whatever is typed, including
                // nothing, is returned.
                String phone = edPhone.getText().toString();

                Intent intent = new Intent();
                intent.putExtra("phone", phone);

                setResult(PHONE, intent);
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initView() {
        tvPhone = (TextView) findViewById(R.id.tv_modify_phone);
        edPhone = (EditText) findViewById(R.id.ed_modify_phone);

        // Null when the launching intent carries no dataPhone extra.
        String phone = getIntent().getStringExtra("dataPhone");

        edPhone.setText(phone);

        tvPhone.setText(Helper.getLanguageValue(getString(R.string.phone)) + ":");
    }
}
