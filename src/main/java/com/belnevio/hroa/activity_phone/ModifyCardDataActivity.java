/*
 * Lets the user edit a card's name, position and company. onCreate sets the layout, wires the
 * title bar, then fills the fields from the launching intent's dataName, dataPosition and
 * dataCompany extras. The confirm button sends the edited text back under name, position and
 * company with result code DATA. The back icon closes without setting a result.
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
 * 修改名片文本：姓名、职位、公司
 */
public class ModifyCardDataActivity extends Activity {

    /**
     * Result code passed to setResult on confirm, so the caller tells this screen's reply apart by
     * comparing resultCode against 1000 rather than RESULT_OK.
     */
    public static final int DATA = 1000;

    EditText edName;
    EditText edPosition;
    EditText edCompany;

    TextView tvName;
    TextView tvPosition;
    TextView tvCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_card_data);

        // initTitleBar runs first, but the confirm listener only reads the edit fields when
        // clicked, by which point initView has assigned them.
        initTitleBar();
        initView();
    }


    private void initTitleBar(){
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);

        tv_title.setText(Helper.getLanguageValue(getString(R.string.edit_base_card)));
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText(Helper.getLanguageValue(getString(R.string.sure)));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving without setResult means the caller gets the default RESULT_CANCELED and
                // no data.
                finish();
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read as is, with no trimming or empty check, so a cleared field is
                // returned as an empty string.
                String name = edName.getText().toString();
                String position = edPosition.getText().toString();
                String company = edCompany.getText().toString();

                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("position", position);
                intent.putExtra("company", company);

                setResult(DATA, intent);
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initView() {
        tvName = (TextView) findViewById(R.id.tv_modify_card_data_name);
        tvPosition = (TextView) findViewById(R.id.tv_modify_card_data_position);
        tvCompany = (TextView) findViewById(R.id.tv_modify_card_data_company);

        edName = (EditText) findViewById(R.id.ed_modify_name);
        edPosition = (EditText) findViewById(R.id.ed_modify_position);
        edCompany = (EditText) findViewById(R.id.ed_modify_company);

        // Each extra is null when the caller did not supply it.
        String name = getIntent().getStringExtra("dataName");
        String position = getIntent().getStringExtra("dataPosition");
        String company = getIntent().getStringExtra("dataCompany");

        edName.setText(name);
        edPosition.setText(position);
        edCompany.setText(company);

        tvName.setText(Helper.getLanguageValue(getString(R.string.name)) + ":");
        tvPosition.setText(Helper.getLanguageValue(getString(R.string.position)) + ":");
        tvCompany.setText(Helper.getLanguageValue(getString(R.string.company)) + ":");
    }
}
