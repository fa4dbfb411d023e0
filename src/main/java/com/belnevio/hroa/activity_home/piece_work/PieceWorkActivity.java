/*
 * Lets the user pick a date range and a department for a piece-work wage lookup, then opens the
 * list screen with those filters. onCreate binds the views, fills both dates with today and sets
 * the title from intent extras, then asks the server for the user's default department, which
 * fills tvDepartment and dptid. The date rows open a day picker that writes back into their own
 * TextView, and the department row opens a single-choice chooser whose result replaces dptid.
 * Search reads the two date texts and dptid at tap time, so the latest pick always wins.
 */
package com.belnevio.hroa.activity_home.piece_work;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.pickerview.TimePopupWindow;
import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.GeneralIconModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PieceWorkActivity extends ProgressDialogActivity implements View.OnClickListener {



    ImageView imgBack;

    TextView tvTitle;

    TextView tvDepartment;

    TextView tvStartTime;

    TextView tvEndTime;

    LinearLayout lyStartTime;

    LinearLayout lyEndTime;

    LinearLayout lyDepartment;

    LinearLayout lySearch;

    private GeneralIconModel model;
    private APPMainBean bean;
    /**
     * Department id sent to the list screen. It is null until the default-department response or
     * the chooser sets it, and search passes whatever it holds at that moment.
     */
    String dptid;
    /**
     * Created in showProgressDialog. The request callbacks dismiss it on success, on a parse error
     * and on failure alike.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piece_work);
        initView();
        initData();
        getDepartmentData();
    }
    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        pd = Utils.initProgressDialog(this);
        pd.show();
    }
    private void initView(){
        imgBack=(ImageView) findViewById(R.id.img_back);
        tvTitle=(TextView)findViewById(R.id.tv_title);
        tvDepartment = (TextView)findViewById(R.id.tv_piece_work_department);
        tvStartTime = (TextView)findViewById(R.id.tv_task_detail_start_time);
        tvEndTime = (TextView)findViewById(R.id.tv_task_detail_end_time);
        lyStartTime = (LinearLayout)findViewById(R.id.ly_piece_work_start_time);
        lyEndTime = (LinearLayout)findViewById(R.id.ly_piece_work_end_time);
        lyDepartment = (LinearLayout)findViewById(R.id.ly_piece_work_department);
        lySearch = (LinearLayout)findViewById(R.id.ly_piece_work_search);

    }

    private void initData(){


        // Both ends default to today, so a search made without touching the pickers covers a
        // single day. The yyyy-MM-dd format must match what DialogDate parses back.
        tvStartTime.setText(TimeUtil.getCurrentDateString("yyyy-MM-dd"));
        tvEndTime.setText(TimeUtil.getCurrentDateString("yyyy-MM-dd"));

        model = (GeneralIconModel) getIntent().getSerializableExtra("Data");
        if (model != null) {
            tvTitle.setText(Helper.getGeneralIconText(model.getText()));
        }

        // When both extras are present, the mainData name is set last and so replaces the
        // icon-text title.
        bean=(APPMainBean) getIntent().getSerializableExtra("mainData");
        if (bean!=null){
            tvTitle.setText(bean.getFName());
        }

        imgBack.setOnClickListener(this);
        lyStartTime.setOnClickListener(this);
        lyEndTime.setOnClickListener(this);
        lyDepartment.setOnClickListener(this);
        lySearch.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v==imgBack){
            finish();
        }else if(v==lyStartTime){//开始时间
            DialogDate(tvStartTime);
        }else if(v==lyEndTime){//结束时间
            DialogDate(tvEndTime);
        }else if(v==lyDepartment){//部门
            startDepartment();
        }else if (v==lySearch){//点击搜索
            // Dates travel as the displayed yyyy-MM-dd strings rather than Date objects, so the
            // list screen receives exactly what the user sees.
            Intent intent = new Intent(this,PieceWorkListActivity.class);
            intent.putExtra("startDate",tvStartTime.getText().toString());
            intent.putExtra("endDate",tvEndTime.getText().toString());
            intent.putExtra("dptId",dptid);
            startActivity(intent);
        }
    }

    /**
     * 获取计件工资的默认部门，可以选择别的部门进行查询
     */
    private void getDepartmentData(){
            System.out.println("请求计件工资的默认部门");
            Helper.getJsonRequest(this, URLHelper.requestConfigData("HR.GX.PiecePrice.getEmpDepartmentCode"), false, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {

                    try {
                        // Expects a "data" object holding dptname and dptid. A missing key throws
                        // JSONException, which is reported, and the dialog is still dismissed.
                        JSONObject object = result.getJSONObject("data");

                        tvDepartment.setText(object.getString("dptname"));
                        dptid = object.getString("dptid");

                        pd.dismiss();

                    } catch (JSONException e) {

                        pd.dismiss();
                        Helper.reportCaughtException(PieceWorkActivity.this, e);
                    }

                }

                @Override
                public void onFail(String code) {
                    pd.dismiss();

                }
            });

    }

    private void DialogDate(final TextView textView) {
        // Stays null when the field is empty, so the picker opens with no preselected date.
        // Otherwise the picker starts at the date currently shown.
        Date sDate = null;//日期赋值
        TimePopupWindow pwTime = new TimePopupWindow(this,
                TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
                                           @Override
                                           public void onTimeSelect(Date date) {
                                               // Writes back in the same yyyy-MM-dd format that
                                               // initData uses and that stringToDate parses below,
                                               // so the text can be read again on the next open.
                                               textView.setText(TimeUtil.getTime(date, "yyyy-MM-dd"));
                                           }
                                       }
        );

        if (!TextUtils.isEmpty(textView.getText().toString())) {
            sDate = TimeUtil.stringToDate(textView.getText().toString(), "yyyy-MM-dd");
        }


        pwTime.showAtLocation(textView, Gravity.BOTTOM, 0, 0, sDate);
    }

    private void startDepartment(){
        Intent intent = new Intent(this, CardShareActivity.class);
        // The chooser is configured only through extras: the organization key, the department unit
        // code, single selection, and this class name so it knows its caller.
        String unitCode = "Ecp.Department";
        String KEY = "Orgnization";
        intent.putExtra("KEY", KEY);
        intent.putExtra("isSingleChoose", true);
        intent.putExtra("unitCode", unitCode);
        intent.putExtra("packName", this.getClass().getName());
        startActivityForResult(intent, Constants.LIST_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser's reply is matched on resultCode equal to LIST_SELECT, not on requestCode.
        // Because selection is single-choice, only the first entry of compareList is read, and it
        // gives both the display name and the id.
        if (resultCode == Constants.LIST_SELECT && data != null) {
            List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");

            tvDepartment.setText(compareList.get(0).getTitleName().toString().trim());
            dptid = compareList.get(0).getFId();
        }
    }
}
