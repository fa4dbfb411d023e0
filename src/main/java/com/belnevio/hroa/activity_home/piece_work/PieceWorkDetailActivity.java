/*
 * Shows every field of one piece-work record passed in as the "PieceWorkListModel" extra. onCreate
 * sets the layout, builds the title bar with a back button, binds the TextViews, and finally
 * copies the model's values into them. initView must run before initData, because initData writes
 * into the views it binds.
 */
package com.belnevio.hroa.activity_home.piece_work;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.PieceWorkListModel;
import com.belnevio.hroa.utils.Helper;

public class PieceWorkDetailActivity extends Activity {

    TextView tvName;
    TextView tvNumber;
    TextView tvPrice;
    TextView tvAmount;
    TextView tvDepartment;
    TextView tvJob;
    TextView tvEachCost;
    TextView tvGoosNum;
    TextView tvDate;

    PieceWorkListModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piece_work_detail);
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar(){
        ImageView imgBack=(ImageView) findViewById(R.id.img_back);
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        tvTitle.setText(Helper.getLanguageValue(this.getString(R.string.piece_work_detail)));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView(){
        tvName = (TextView)findViewById(R.id.tv_piece_work_detail_name);
        tvNumber = (TextView)findViewById(R.id.tv_piece_work_detail_number);
        tvPrice = (TextView)findViewById(R.id.tv_piece_work_detail_price);
        tvAmount = (TextView)findViewById(R.id.tv_piece_work_detail_amount);
        tvDepartment = (TextView)findViewById(R.id.tv_piece_work_detail_department);
        tvJob = (TextView)findViewById(R.id.tv_piece_work_detail_job);
        tvEachCost = (TextView)findViewById(R.id.tv_piece_work_detail_each_cost);
        tvGoosNum = (TextView)findViewById(R.id.tv_piece_work_detail_goods_num);
        tvDate = (TextView)findViewById(R.id.tv_piece_work_detail_date);
    }

    private void initData(){
        model = (PieceWorkListModel)getIntent().getSerializableExtra("PieceWorkListModel");
        // The count is split on a literal dot, escaped because split takes a regex, and only the
        // part before the dot is shown as the amount. For example, "12.50" displays as "12", and a
        // value with no dot is shown whole.
        String[] strs = model.getFCount().split("\\.");
        tvName.setText(model.getFEmployeeName());
        tvNumber.setText(model.getFCode());
        // tvPrice receives the total money amount, while the per-job price goes to tvEachCost
        // below.
        tvPrice.setText(model.getFAmountMoney());
        tvAmount.setText(strs[0]);
        tvDepartment.setText(model.getFOrganizationUnitName());
        tvJob.setText(model.getFJob());
        tvEachCost.setText(model.getFJobPrice());
        tvGoosNum.setText(model.getFSheetNo());
        tvDate.setText(model.getFDate());
    }
}
