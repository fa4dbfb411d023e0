/*
 * Entry menu for the dinner feature. Two text buttons open either DinnerSupplierActivity or
 * DinnerOrdersActivity. The title bar's right-hand button opens a rule dialog whose text comes
 * from the stored "OrderRule" preference. Every label goes through Helper.getLanguageValue, so the
 * displayed text follows the app's language table rather than the raw resource string.
 */
package com.belnevio.hroa.activity_home.order_dinner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.dialog.DialogDinnerRule;
import com.belnevio.hroa.R;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.SPUtils;

public class DinnerActivity extends ProgressDialogActivity implements View.OnClickListener {

    TextView tvOrderDinner, tvDinnerOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dinner);

        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar(){
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvRight = (TextView) findViewById(R.id.tv_save);

        tvTitle.setText(Helper.getLanguageValue(getString(R.string.dinner)));
        // The shared title bar layout hides this view by default on other screens. Here it becomes
        // the rule button.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(Helper.getLanguageValue(getString(R.string.dinner_rule)));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before its image and text are set. The rule text falls back
                // to "" when no "OrderRule" value has been stored.
                final DialogDinnerRule dialogDinnerRule = new DialogDinnerRule(DinnerActivity.this,R.style.MyDialog);
                dialogDinnerRule.show();
                dialogDinnerRule.setDialogTypeImg(R.mipmap.dinner_rule);
                dialogDinnerRule.setRuleTxt(SPUtils.get(DinnerActivity.this, "OrderRule", ""));
            }
        });
    }

    private void initView() {
        tvOrderDinner = (TextView) findViewById(R.id.tv_dinner_order);
        tvDinnerOrder = (TextView) findViewById(R.id.tv_dinner_own_order);
    }

    private void initData(){
        tvOrderDinner.setOnClickListener(this);
        tvDinnerOrder.setOnClickListener(this);

        tvOrderDinner.setText(Helper.getLanguageValue(getString(R.string.order_dinner)));
        tvDinnerOrder.setText(Helper.getLanguageValue(getString(R.string.dinner_order)));
    }

    @Override
    public void onClick(View view) {
        // One Intent serves both buttons and only its target class changes. A click from any other
        // view starts nothing.
        Intent intent = new Intent();
        if (view == tvOrderDinner){
            intent.setClass(DinnerActivity.this, DinnerSupplierActivity.class);
            startActivity(intent);
        }else if (view == tvDinnerOrder){
            intent.setClass(DinnerActivity.this, DinnerOrdersActivity.class);
            startActivity(intent);
        }
    }
}
