/*
 * Shows one day's attendance record: a sign tab with scheduled and actual in and out times plus
 * late, early and absence amounts, and a process tab listing the workflow bills for that day. If
 * the intent carries a non-empty NoData extra, only a full-screen no-data layout is shown and
 * nothing is requested. Otherwise the record comes from the "ScheduleModel" extra. getConfig then
 * fetches listId and unitCode, and getData loads the bills for the current employee and the
 * record's FAttendDay. Four labels open DynamicFormActivity with a form api and a title each.
 */
package com.belnevio.hroa.activity_home.schedule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.ScheduleDetailAdapter;
import com.belnevio.hroa.bean.ScheduleBillModel;
import com.belnevio.hroa.bean.ScheduleModel;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides showProgressDialog to create and show pd, the dialog that the request callbacks and
 * the no-data branch dismiss.
 */
public class ScheduleDetailActivity extends ProgressDialogActivity implements View.OnClickListener{

    ImageView imgBack;
    Button btnLeft,btnRight;
    /**
     * Set from the intent in initData before getConfig runs; getData reads its FAttendDay.
     */
    ScheduleModel model;
    ViewFlipper viewFlipper;
    View signView,processView;

    TextView tvDay;
    TextView tvActualInTime,tvActualOffTime,tvInTime,tvOffTime,tvLate,tvEaly,tvAbsent;
    TextView tvQingJia,tvBuQian,tvChuChai,tvJiaBan;

    ListView mListView;
    List<ScheduleBillModel> data = new ArrayList<>();
    ScheduleDetailAdapter adapter;

    /**
     * Null or empty means a record was passed in; any other value selects the no-data screen.
     */
    String NoData;
    /**
     * lyNoData is the empty state inside the process tab, shown when the bill list is empty;
     * ly_NoData covers the whole screen in place of the flipper.
     */
    LinearLayout lyNoData;
    LinearLayout ly_NoData;

    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_detail);

        // initView must run first: it adds the sign and process layouts to the flipper, so the
        // findViewById calls in the following init methods can reach their views.
        initView();
        initSignView();
        initProcessView();
        initData();
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // Builds a new dialog each time this is called and keeps it in pd for later dismissal.
        pd = Utils.initProgressDialog(ScheduleDetailActivity.this);
        pd.show();
    }

    private void initView(){
        imgBack = (ImageView) findViewById(R.id.img_schedule_detail_back);
        btnLeft = (Button) findViewById(R.id.btn_schedule_detail_sign);
        btnRight = (Button) findViewById(R.id.btn_schedule_detail_process);
        viewFlipper = (ViewFlipper) findViewById(R.id.schedule_detail_flipper);
        ly_NoData = (LinearLayout) findViewById(R.id.ly_Schedule_noData);

        signView = LayoutInflater.from(ScheduleDetailActivity.this).inflate(R.layout.schedule_detail_sign, null);
        processView = LayoutInflater.from(ScheduleDetailActivity.this).inflate(R.layout.schedule_detail_process, null);
        viewFlipper.addView(signView);
        viewFlipper.addView(processView);
        viewFlipper.setDisplayedChild(0);
    }

    private void initSignView(){
        tvDay = (TextView) findViewById(R.id.tv_schedule_detail_day);
        tvActualInTime = (TextView) findViewById(R.id.tv_schedule_detail_actual_in_time);
        tvActualOffTime = (TextView) findViewById(R.id.tv_schedule_detail_actual_off_time);
        tvInTime = (TextView) findViewById(R.id.tv_schedule_detail_in_time);
        tvOffTime = (TextView) findViewById(R.id.tv_schedule_detail_off_time);
        tvLate = (TextView) findViewById(R.id.tv_schedule_detail_late);
        tvEaly = (TextView) findViewById(R.id.tv_schedule_detail_ealy);
        tvAbsent = (TextView) findViewById(R.id.tv_schedule_detail_absent);

        tvQingJia = (TextView) findViewById(R.id.tv_schedule_detail_qingjia);
        tvBuQian = (TextView) findViewById(R.id.tv_schedule_detail_buqian);
        tvChuChai = (TextView) findViewById(R.id.tv_schedule_detail_chuchai);
        tvJiaBan = (TextView) findViewById(R.id.tv_schedule_detail_jiaban);

    }

    private void initProcessView(){
        mListView = (ListView) findViewById(R.id.listview_schedule_detail);
        lyNoData = (LinearLayout) findViewById(R.id.ly_schedule_detail_process);
        adapter = new ScheduleDetailAdapter(ScheduleDetailActivity.this,data);
        mListView.setAdapter(adapter);
    }

    private void initData(){
        // ScheduleActivity's item click passes only ScheduleModel, so NoData is null from there
        // and the record branch runs.
        NoData = getIntent().getExtras().getString("NoData");

        if (TextUtils.isEmpty(NoData)){
            ly_NoData.setVisibility(View.GONE);
            viewFlipper.setVisibility(View.VISIBLE);
            model = (ScheduleModel) getIntent().getSerializableExtra("ScheduleModel");
            String strDay = model.getFAttendDay();
            // FAttendDay is read as year-month-day joined by "-"; parts 1 and 2 give the month and
            // day for the label.
            String[] mDay = strDay.split("-");
            tvDay.setText(mDay[1] + "月" + mDay[2] + "日");
            tvActualInTime.setText(model.getFActualInText());
            tvActualOffTime.setText(model.getFActualOffText());
            tvInTime.setText(model.getFShiftInText());
            tvOffTime.setText(model.getFShiftOffText());
            // The numeric amounts are shown with a unit suffix after a space.
            tvLate.setText(model.getFLateMinute() + " 分钟");
            tvEaly.setText(model.getFEarlyMinute() + " 分钟");
            tvAbsent.setText(model.getFAbsentHour() + " 小时");

            // Only the record branch loads bills; the other branch dismisses the dialog directly.
            getConfig();
        }else{
            ly_NoData.setVisibility(View.VISIBLE);
            viewFlipper.setVisibility(View.GONE);
            pd.dismiss();
        }

        imgBack.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        tvQingJia.setOnClickListener(this);
        tvBuQian.setOnClickListener(this);
        tvChuChai.setOnClickListener(this);
        tvJiaBan.setOnClickListener(this);

        // The sign tab starts selected, matching flipper child 0 set in initView.
        btnLeft.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        if(v == imgBack){
            finish();
        }else if(v == btnLeft){
            // The two buttons act as tabs: exactly one is selected, and it matches the flipper
            // child (0 for sign, 1 for process).
            btnLeft.setSelected(true);
            btnRight.setSelected(false);
            viewFlipper.setDisplayedChild(0);
        }else if(v == btnRight){
            btnLeft.setSelected(false);
            btnRight.setSelected(true);
            viewFlipper.setDisplayedChild(1);
        }else if(v == tvQingJia){
            // Each shortcut opens DynamicFormActivity as a schedule form: a form api name in
            // "detailUrl" and a title in "unitName".
            Intent intent = new Intent(ScheduleDetailActivity.this,DynamicFormActivity.class);
            intent.putExtra("from","schedule").putExtra("rightTop",true);
            intent.putExtra("detailUrl","HR.Holiday.MobileForm.mdp");
            intent.putExtra("unitName","请假");
            startActivity(intent);
        }else if(v == tvBuQian){
            Intent intent = new Intent(ScheduleDetailActivity.this,DynamicFormActivity.class);
            intent.putExtra("from","schedule").putExtra("rightTop",true);
            intent.putExtra("detailUrl","HR.EmpEditAttend.MobileForm.mdp");
            intent.putExtra("unitName","补签");
            startActivity(intent);
        }else if(v == tvChuChai){
            Intent intent = new Intent(ScheduleDetailActivity.this,DynamicFormActivity.class);
            intent.putExtra("from","schedule").putExtra("rightTop",true);
            intent.putExtra("detailUrl","HR.TripFrom.MobileForm.mdp");
            intent.putExtra("unitName","出差");
            startActivity(intent);
        }else if(v == tvJiaBan){
            Intent intent = new Intent(ScheduleDetailActivity.this,DynamicFormActivity.class);
            intent.putExtra("from","schedule").putExtra("rightTop",true);
            intent.putExtra("detailUrl","HR.OverTime.MobileForm.mdp");
            intent.putExtra("unitName","加班");
            startActivity(intent);
        }
    }

    private void getConfig() {
        // Uses a different list api from the attendance list screen. The listId and unitCode it
        // returns stay local and are passed straight to getData.
        String api = "HR.WorkFlowBill.MobileList.mdp";
        String uri = URLHelper.requestConfigData(api);
        Helper.getJsonRequest(ScheduleDetailActivity.this, uri, false, true, new RequestListener() {

            @Override
            public void onComplete(JSONObject response) {
                try {
                    String listId = response.getJSONObject("data").getString("listId");
                    String unitCode = response.getJSONObject("data").getString("unitCode");
                    getData(unitCode,listId);
                } catch (JSONException e) {
                    pd.dismiss();
                    // A malformed config response ends the wait and is reported through Helper.
                    Helper.reportCaughtException(ScheduleDetailActivity.this,e);
                }
            }

            @Override
            public void onFail(String error) {
                pd.dismiss();                    }
        });
    }

    private void getData(String unitCode,String listId) {
        final Gson gson = new Gson();
        System.out.println("请求日程详情的单据流程的数据");
        Helper.getJsonRequest(ScheduleDetailActivity.this,
                URLHelper.requestVacationData(unitCode, listId, App.getEmployeeID(), model.getFAttendDay()), false, true, new RequestListener() {

                    @Override
                    public void onComplete(JSONObject response) {

                        try {
                            JSONArray arry = response.getJSONObject("data").getJSONArray("records");
                            for (int i = 0; i < arry.length(); i++) {
                                ScheduleBillModel model = gson.fromJson(arry.getJSONObject(i).toString(),ScheduleBillModel.class);
                                // Parsed bills are added to the list the adapter was built over.
                                data.add(model);
                            }
                            // Zero records hide the list and show the empty-state layout; any
                            // record shows the list instead.
                            if (data.size() > 0){
                                mListView.setVisibility(View.VISIBLE);
                                lyNoData.setVisibility(View.GONE);
                            }else{
                                mListView.setVisibility(View.GONE);
                                lyNoData.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            // Dismissed only after the list and visibility are updated.
                            pd.dismiss();
                        } catch (JSONException e) {
                            pd.dismiss();
                            Helper.reportCaughtException(ScheduleDetailActivity.this,e);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        pd.dismiss();
                    }
                });
    }
}
