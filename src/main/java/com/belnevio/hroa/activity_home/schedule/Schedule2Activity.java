/*
 * Shows one employee's attendance for a month: it loads the month's records, colours the calendar
 * days, counts the days of each shift colour, fills a panel with the chosen day's clock times and
 * late, early or absent figures, and lists the workflow bills for the chosen day. onCreate runs
 * initView, then initData (which reads the intent and wires every listener), then getMonthData.
 * Month changes from the arrows or from the calendar itself first update mYear and mMonth through
 * setTitleDate and only then reload, because the request reads those fields. A day tap runs
 * setData, then getBillData. The records loaded into monthData are read back by getDayData and
 * setData, and the shift times that setData stores are used by intentDynamicForm to prefill the
 * form it opens.
 */
package com.belnevio.hroa.activity_home.schedule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.MyDateView.CalendarViewModel;
import com.belnevio.hroa.CustomView.MyDateView.DateView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.ScheduleBillModel;
import com.belnevio.hroa.bean.ScheduleModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.GetColorFormat;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schedule2Activity extends ProgressDialogActivity implements View.OnClickListener{
    ImageView imgBack,imgArrowLeft,imgArrowRight,imgPerson;
    TextView tvDate,tvName,tvLate,tvEarly,tvAbsent,tvLate1,tvEarly1,tvAbsent1,
            tvActualWorkTime,tvActualOffWorkTime,tvMustWorkTime,tvMustOffWorkTime,
            tvActualWorkTime1,tvMustWorkTime1, tvQingJia, tvBuQian,tvChuChai,tvJiaBan;
    LinearLayout lyTypeDay,lyBill;
    DateView mDateView;
    GetColorFormat getColorFormat;
    private int mYear ;
    private int mMonth ;
    /**
     * selectDate is the date the DateView reports as selected and is sent with bill requests and
     * form launches; shownDate is the day whose figures the panel shows, so that getMonthData can
     * show the same day again after a reload.
     */
    private String FEmployeeID,selectDate = "",shownDate = "",shiftINTime="",shiftOffTime="";
    /**
     * Holds only the records of the month last requested; getMonthData clears it before each
     * request and again before parsing.
     */
    private List<ScheduleModel> monthData = new ArrayList<>();
    private List<ScheduleBillModel> billData = new ArrayList<>();
    List<CalendarViewModel> dateList = new ArrayList<>();
    /**
     * Maps each distinct shift text (used as a colour id) to the shift id of the last record with
     * that text; addTypeDay shows that shift id as the label.
     */
    HashMap<String, String> typeColor = new HashMap<>();
    /**
     * Maps each colour id to the number of records in the month that carry it.
     */
    HashMap<String,Integer> ColorTimes = new HashMap<>();
    /**
     * Keeps the colour ids in first-seen order, so the legend in lyTypeDay follows the order of
     * the records.
     */
    List<String> colorIds = new ArrayList<>();
    APPMainBean mAPPMainBean;
    ProgressDialog pd;
    /**
     * Order matters: index 0 is leave, 1 retroactive sign-in, 2 travel and 3 overtime, and
     * set4BtnVisibility hides a button by this index.
     */
    TextView[] tvs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule2);
        initView();
        initData();
        getMonthData();
    }
    /**
     * pd is created here, and the callbacks of both requests later show or dismiss that dialog.
     */
    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void initView(){
        // tvs must exist before initData, which reads the config and sets labels through it.
        tvs = new TextView[4];
        getColorFormat = new GetColorFormat();
        imgBack = (ImageView) findViewById(R.id.img_schedule_back);
        imgArrowLeft = (ImageView) findViewById(R.id.img_schedule_last_month);
        imgArrowRight = (ImageView) findViewById(R.id.img_schedule_next_month);
        imgPerson = (ImageView) findViewById(R.id.img_schedule2_person);
        tvName = (TextView) findViewById(R.id.tv_schedule2_name);
        tvDate = (TextView) findViewById(R.id.tv_schedule_date);
        mDateView = (DateView) findViewById(R.id.date_view_schedule);
        lyTypeDay = (LinearLayout) findViewById(R.id.ly_schedule_type_day);
        lyBill = (LinearLayout) findViewById(R.id.ly_schedule_bill);
        tvLate = (TextView) findViewById(R.id.tv_schedule_late);
        tvEarly = (TextView) findViewById(R.id.tv_schedule_early);
        tvAbsent = (TextView) findViewById(R.id.tv_schedule_absent);
        tvLate1 = (TextView) findViewById(R.id.tv_schedule2_late);
        tvEarly1 = (TextView) findViewById(R.id.tv_schedule2_early);
        tvAbsent1 = (TextView) findViewById(R.id.tv_schedule2_absent);
        tvActualWorkTime = (TextView) findViewById(R.id.tv_schedule_actual_work_time);
        tvActualOffWorkTime = (TextView) findViewById(R.id.tv_schedule_actual_offwork_time);
        tvMustWorkTime = (TextView) findViewById(R.id.tv_schedule_must_work_time);
        tvMustOffWorkTime = (TextView) findViewById(R.id.tv_schedule_must_offwork_time);
        tvActualWorkTime1 = (TextView) findViewById(R.id.tv_schedule2_actual_work_time);
        tvMustWorkTime1 = (TextView) findViewById(R.id.tv_schedule2_supposed_work_time);
        tvQingJia = (TextView) findViewById(R.id.tv_schedule_qingjia);
        tvBuQian = (TextView) findViewById(R.id.tv_schedule_buqian);
        tvChuChai = (TextView) findViewById(R.id.tv_schedule_chuchai);
        tvJiaBan = (TextView) findViewById(R.id.tv_schedule_jiaban);
        tvs[0] = tvQingJia;
        tvs[1] = tvBuQian;
        tvs[2] = tvChuChai;
        tvs[3] = tvJiaBan;
    }
    private void initData(){
        // The launching intent must carry a serializable mainData; if it is absent,
        // getSerializableExtra returns null and the next call throws a NullPointerException.
        mAPPMainBean = (APPMainBean) getIntent().getSerializableExtra("mainData");
        String DefaultValue = mAPPMainBean.getFDefaultValue();
        set4BtnVisibility(DefaultValue);
        // Bundle.getBoolean returns false when the key is missing, so the colleague picker stays
        // hidden unless the caller sets isTeam.
        boolean isTeam = getIntent().getExtras().getBoolean("isTeam");
        if (isTeam){
            imgPerson.setVisibility(View.VISIBLE);
        }else{
            imgPerson.setVisibility(View.GONE);
        }
        tvLate1.setText(Helper.getLanguageValue(getString(R.string.late)));
        tvEarly1.setText(Helper.getLanguageValue(getString(R.string.early)));
        tvAbsent1.setText(Helper.getLanguageValue(getString(R.string.absent)));
        tvActualWorkTime1.setText(Helper.getLanguageValue(getString(R.string.actual_worktime)));
        tvMustWorkTime1.setText(Helper.getLanguageValue(getString(R.string.supposed_worktime)));

        tvs[0].setText(Helper.getLanguageValue(getString(R.string.leave)));
        tvs[1].setText(Helper.getLanguageValue(getString(R.string.retroactivity)));
        tvs[2].setText(Helper.getLanguageValue(getString(R.string.travel)));
        tvs[3].setText(Helper.getLanguageValue(getString(R.string.overtime)));
        FEmployeeID = App.getEmployeeID();
        tvName.setText(SPUtils.get(this,"userName",""));
        String date = TimeUtil.getCurrentDateString("yyyy年 MM月");
        tvDate.setText(date);
        // The date is split on "-", giving the year and a one-based month; for example, month text
        // "09" parses to 9, which is the form getMonthData sends.
        String date2 = TimeUtil.getCurrentDateString("yyyy-MM-dd");
        String[] dates=date2.split("-");
        mYear = Integer.parseInt(dates[0]);
        mMonth = Integer.parseInt(dates[1]);
        // The selected date is taken from the calendar here, while setData below uses the date
        // string built from today; the two can differ in format, because only selectDate is sent
        // to the server.
        selectDate = mDateView.getSelectDate();
        // monthData is still empty at this point, so this takes the no-data branch and sets both
        // shift times to "00:00"; getMonthData shows this day again once it loads.
        setData(date2);
        mDateView.setOnItemClickListener(new DateView.OnItemClickListener() {
            @Override
            public void onItemClick(String date, int position) {
                selectDate = mDateView.getSelectDate();
                setData(date);
                getBillData();
            }
        });
        mDateView.setOnDateChangeListener(new DateView.OnDateChangeListener() {
            @Override
            public void onDateChange(int year, int month) {
                // The title and mYear/mMonth must change before getMonthData, because the request
                // is built from those fields; the month passed in is converted by setTitleDate.
                pd.show();
                setTitleDate(year,month);
                getMonthData();
            }
        });
        mDateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops a scrolling parent from taking the swipe, so the calendar receives its
                // month-change gestures; returning false lets the DateView still handle the event
                // itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        imgBack.setOnClickListener(this);
        imgArrowLeft.setOnClickListener(this);
        imgArrowRight.setOnClickListener(this);
        imgPerson.setOnClickListener(this);
        tvQingJia.setOnClickListener(this);
        tvBuQian.setOnClickListener(this);
        tvChuChai.setOnClickListener(this);
        tvJiaBan.setOnClickListener(this);
    }
   
    // Hides the action button whose index is configured under Controls.Trip.index
    private void set4BtnVisibility(String value){
        // If any of the keys Controls, Trip or index is missing, getJSONObject or getString throws
        // a JSONException, which is swallowed here, so all four buttons stay visible.
        try {
            JSONObject jsonObject = new JSONObject(value);
            JSONObject controls = jsonObject.getJSONObject("Controls");
            JSONObject trip = controls.getJSONObject("Trip");
            String strIndex = trip.getString("index");
            int index = Integer.parseInt(strIndex);
            // The parsed number indexes tvs directly, so only values 0 to 3 pick one of the four
            // buttons.
            tvs[index].setVisibility(View.GONE);
        }catch(JSONException e){
           
        }
    }
    @Override
    public void onClick(View v){
        if (v == imgBack){
            finish();
        }else if (v == imgArrowLeft){
            // The arrow buttons change the calendar first, then read its new year and month back,
            // so the title and the request follow whatever month the DateView settled on.
            pd.show();
            mDateView.lastMonth();
            setTitleDate(mDateView.getSelYear(),mDateView.getSelMonth());
            getMonthData();
        }else if (v == imgArrowRight){
            pd.show();
            mDateView.nextMonth();
            setTitleDate(mDateView.getSelYear(),mDateView.getSelMonth());
            getMonthData();
        }else if (v == imgPerson){
            Intent intent = new Intent(this,CardShareActivity.class);
            intent.putExtra("unitCode","HR.ScheduleEmployee");
            String KEY = "Colleague";
            intent.putExtra("KEY",KEY);
            intent.putExtra("isSingleChoose",true);
            intent.putExtra("packName",getClass().getName());
            // The picker's reply comes back to onActivityResult, which expects the "Colleague" KEY
            // sent here to recognise it.
            startActivityForResult(intent, Constants.LIST_SELECT);
        }else if (v == tvQingJia){
            // Each button opens the same form screen with a different mobile-form url and a
            // localised title; the shift times of the shown day are passed along by
            // intentDynamicForm.
            String url = "HR.Holiday.MobileForm.mdp";
            String name = Helper.getLanguageValue(getString(R.string.leave1));
            intentDynamicForm(url,name);
        }else if (v == tvBuQian){
            String url = "HR.EmpEditAttend.MobileForm.mdp";
            String name = Helper.getLanguageValue(getString(R.string.retroactivity1));
            intentDynamicForm(url,name);
        }else if (v == tvChuChai){
            String url = "HR.TripFrom.MobileForm.mdp";
            String name = Helper.getLanguageValue(getString(R.string.travel1));
            intentDynamicForm(url,name);
        }else if (v == tvJiaBan){
            String url = "HR.OverTime.MobileForm.mdp";
            String name = Helper.getLanguageValue(getString(R.string.overtime1));
            intentDynamicForm(url,name);
        }
    }
    // month is zero-based here; mMonth is stored one-based
    private void setTitleDate(int year,int month){
        mYear = year;
        mMonth = month;
        // For example, month 8 becomes mMonth 9 and the label "09"; month 10 becomes 11 and needs
        // no padding.
        mMonth++;
        String monStr = mMonth+"";
        if (monStr.length()<2){
            monStr = "0" + monStr;
        }
        tvDate.setText(mYear + Helper.getLanguageValue(getString(R.string.year))+" " + monStr +Helper.getLanguageValue(getString(R.string.month)));
    }

    private void intentDynamicForm(String detailUrl,String titleName){
        // If the shown day had no shift-in time, the value ends in "00:00"; for example, a shift
        // starting "09:00" gives selectDate, a space and "09:00".
        String dateInTime = selectDate+" "+shiftINTime;
        String dateOffTime = selectDate+" "+shiftOffTime;
        Intent intent = new Intent(this,DynamicFormActivity.class);
        intent.putExtra("from","schedule");
        intent.putExtra("detailUrl",detailUrl);
        intent.putExtra("unitName",titleName);
        // An empty unitId is sent together with from="schedule" to the form screen.
        intent.putExtra("unitId","");
        intent.putExtra("rightTop",true);
        intent.putExtra("shiftInTime",dateInTime);
        intent.putExtra("shiftOffTime",dateOffTime);
        intent.putExtra("mainData",mAPPMainBean);
        startActivity(intent);
    }

    private void getMonthData(){
        monthData.clear();
        final Gson gson = new Gson();
        System.out.println("请求某个月的数据");
        String listId = "7fd2b377-8f83-4cbb-9ea7-c06f8cfd62a8";
        // The requested month is captured so that a reply arriving after the user has moved to
        // another month can be recognised.
        final int reqYear = mYear;
        final int reqMonth = mMonth;
        Helper.getJsonRequest(this, URLHelper.requestMonthSignInData("HR.EmpCalcAttend",listId,mYear,mMonth,FEmployeeID), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // Replies for a month other than the current one are dropped, so a slow reply
                // cannot paint an old month over a newer one; the dialog stays up until the reply
                // for the current month arrives.
                if (reqYear != mYear || reqMonth != mMonth) {
                    return;
                }
                try {
                    // The list is cleared again here because an earlier reply for the same month
                    // could have filled it after the first clear.
                    monthData.clear();
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        ScheduleModel model = gson.fromJson(records.getJSONObject(i).toString(), ScheduleModel.class);
                        monthData.add(model);
                    }
                    // The calendar colours, the legend counts and the legend views are rebuilt
                    // from the same list, and addTypeDay reads the maps that setTypeDay fills, so
                    // the two must run in this order.
                    setDateViewAttribute(monthData);
                    setTypeDay(monthData);
                    addTypeDay();
                    // The panel is redrawn only when the new month holds a record for the day last
                    // shown; otherwise it keeps its earlier figures.
                    if (getDayData(shownDate) != null) {
                        setData(shownDate);
                    }
                    pd.dismiss();
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(Schedule2Activity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    /**
     * Builds one calendar cell model per record; the cell's date is the record's FAttendDay, and
     * the DateView matches cells against it.
     */
    private void setDateViewAttribute(List<ScheduleModel> list){
        dateList.clear();
        for (int i=0;i<list.size();i++){
            CalendarViewModel model = new CalendarViewModel();
            model.setDate(list.get(i).getFAttendDay());
            // Shift type text "1" gives a white working day, "3" the rest colour without the rest
            // flag, and "2" the rest colour with the rest flag; any other value leaves the
            // CalendarViewModel defaults.
            if (list.get(i).getFShiftTypeText().equals("1")){
                model.setIsRest(false);
                model.setBackground(getResources().getColor(R.color.white));
            }else if (list.get(i).getFShiftTypeText().equals("3")){
                model.setIsRest(false);
                model.setBackground(getResources().getColor(R.color.calendar_view_xiu_bg));
            }else if (list.get(i).getFShiftTypeText().equals("2")){
                model.setIsRest(true);
                model.setBackground(getResources().getColor(R.color.calendar_view_xiu_bg));
            }
            model.setType(list.get(i).getFShiftId());
            model.setTypeColor(list.get(i).getFShiftIdText());
            model.setFId(list.get(i).getFId());
            // Each flag is raised when its field holds any non-empty text, whatever that text is.
            if (!TextUtils.isEmpty(list.get(i).getFIsAbsent())){
                model.setIsAbsenteeism(true);
            }
            if (!TextUtils.isEmpty(list.get(i).getFIsEaly())){
                model.setIsEarly(true);
            }
            if (!TextUtils.isEmpty(list.get(i).getFIsLate())){
                model.setIsLate(true);
            }
            dateList.add(model);
        }
        // The list itself is handed over, and setDateViewAttribute clears and refills it on the
        // next load.
        mDateView.setItemList(dateList);
    }

    // Collects the distinct shift colors and counts the days for each one
    private void setTypeDay(List<ScheduleModel> list){
        typeColor.clear();
        ColorTimes.clear();
        colorIds.clear();
        String typeColorId = "";
        for (int i=0;i<list.size();i++){
            if (!TextUtils.isEmpty(list.get(i).getFShiftIdText())){
               if (!typeColorId.contains(list.get(i).getFShiftIdText())){
                   typeColorId = typeColorId +list.get(i).getFShiftIdText()+",";
               }
            }
        }
        // String.split drops trailing empty strings, so "A,B," gives ["A","B"]. If no record has
        // shift text, typeColorId stays "" and no id is registered.
        String colorIDs[] = typeColorId.isEmpty() ? new String[0] : typeColorId.split(",");
        for (int i = 0;i<colorIDs.length;i++){
            colorIds.add(colorIDs[i]);
            typeColor.put(colorIDs[i],"");
            ColorTimes.put(colorIDs[i],0);
        }
        // For example, three records with shift texts X, X, Y give colorIds [X, Y] and counts X=2
        // and Y=1, and typeColor maps X to the shift id of the second X record, since later
        // records overwrite earlier ones.
        for (int i = 0;i<list.size();i++){
            if (!TextUtils.isEmpty(list.get(i).getFShiftIdText())){
                for (int y = 0;y<colorIds.size();y++){
                    if (list.get(i).getFShiftIdText().equals(colorIds.get(y))){
                        typeColor.put(colorIds.get(y),list.get(i).getFShiftId());
                        int count = ColorTimes.get(colorIds.get(y));
                        count++;
                        ColorTimes.put(colorIds.get(y),count);
                    }
                }
            }
        }
    }
    private void getBillData(){
        // Old bills are dropped before the request, so the list only ever shows the reply for the
        // latest selectDate once addBillView runs.
        billData.clear();
        final Gson gson = new Gson();
        System.out.println("请求日程里的单据的数据");
        String listId = "af6c3038-efd0-464c-8d84-41a4ba3ea8c3";
        // The bill query is built from the current FEmployeeID and selectDate, so after a
        // colleague is picked the same date is asked for that colleague.
        Helper.getJsonRequest(this, URLHelper.requestVacationData("HR.WorkFlowBill",listId,FEmployeeID,selectDate), true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        ScheduleBillModel model = gson.fromJson(records.getJSONObject(i).toString(), ScheduleBillModel.class);
                        billData.add(model);
                    }
                    // The bill list is rebuilt after a successful parse. A failed request
                    // clears the rows from the previous load.
                    addBillView();
                } catch (JSONException e) {
                    Helper.reportCaughtException(Schedule2Activity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                addBillView();
            }
        });
    }

    /**
     * Rebuilds the bill list from scratch on every call by removing all rows and inflating one
     * item view per bill.
     */
    private void addBillView(){
        lyBill.removeAllViews();
        for (int i = 0;i<billData.size();i++){
            View view = LayoutInflater.from(this).inflate(R.layout.item_schedule_bill, null);
            TextView tvType = (TextView) view.findViewById(R.id.tv_item_schedule_bill_type);
            TextView tvRemark = (TextView) view.findViewById(R.id.tv_item_schedule_bill_remark);
            TextView tvStartTime = (TextView) view.findViewById(R.id.tv_item_schedule_bill_start_time);
            TextView tvEndTime = (TextView) view.findViewById(R.id.tv_item_schedule_bill_end_time);
            TextView tvBuqianTime = (TextView) view.findViewById(R.id.tv_item_schedule_bill_buqian_time);
            TextView tvState = (TextView) view.findViewById(R.id.tv_item_schedule_bill_state);
            LinearLayout lyStartTime = (LinearLayout) view.findViewById(R.id.ly_item_schedule_bill_start_time);
            LinearLayout lyEndTime = (LinearLayout) view.findViewById(R.id.ly_item_schedule_bill_end_time);
            LinearLayout lyBuqianTime = (LinearLayout) view.findViewById(R.id.ly_item_schedule_bill_buqian_time);
            ImageView imgState = (ImageView) view.findViewById(R.id.img_item_schedule_state);
            // Bills of type "EditCard" show a single time row filled with the start time; every
            // other type shows separate start and end rows.
            if (billData.get(i).getFBillType().equals("EditCard")){
                lyBuqianTime.setVisibility(View.VISIBLE);
                lyStartTime.setVisibility(View.GONE);
                lyEndTime.setVisibility(View.GONE);
            }else{
                lyBuqianTime.setVisibility(View.GONE);
                lyStartTime.setVisibility(View.VISIBLE);
                lyEndTime.setVisibility(View.VISIBLE);
            }
            tvType.setText(billData.get(i).getFName());
            tvRemark.setText(billData.get(i).getFRemark());
            String startTime = "";
            String endTime = "";
            // Empty times stay blank instead of being parsed, and non-empty times are reformatted
            // to "yyyy-MM-dd HH:mm".
            if (!TextUtils.isEmpty(billData.get(i).getFStartDateTime())){
                startTime = TimeUtil.stringToDateToString(billData.get(i).getFStartDateTime(),"yyyy-MM-dd HH:mm");
            }
            if (!TextUtils.isEmpty(billData.get(i).getFEndDateTime())){
                endTime = TimeUtil.stringToDateToString(billData.get(i).getFEndDateTime(),"yyyy-MM-dd HH:mm");
            }

            tvStartTime.setText(startTime);
            tvBuqianTime.setText(startTime);
            tvEndTime.setText(endTime);
            tvState.setText(billData.get(i).getFStatus());
            // Five fixed status texts each select a matching icon; any other status keeps the
            // image set in the item layout.
            if (billData.get(i).getFStatus().equals("审批中")){
                imgState.setImageResource(R.mipmap.bill_auditing);
            }else if (billData.get(i).getFStatus().equals("返回修改中")){
                imgState.setImageResource(R.mipmap.bill_back);
            }else if (billData.get(i).getFStatus().equals("审批通过")){
                imgState.setImageResource(R.mipmap.bill_audited);
            }else if (billData.get(i).getFStatus().equals("新建")){
                imgState.setImageResource(R.mipmap.bill_new);
            }else if (billData.get(i).getFStatus().equals("作废")){
                imgState.setImageResource(R.mipmap.bill_discard);
            }
            lyBill.addView(view);
        }
    }
    /**
     * Linear search by exact string equality, returning the first record whose FAttendDay matches,
     * or null when none does, for example when monthData is still empty.
     */
    private ScheduleModel getDayData(String date){
        for (int i = 0;i<monthData.size();i++){
            if (monthData.get(i).getFAttendDay().equals(date)){
                return monthData.get(i);
            }
        }
        return null;
    }
    private void addTypeDay(){
        // The legend is rebuilt on each month load as pairs of a coloured label and a day count.
        lyTypeDay.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(10, 0, 30, 0);
        for (int i =0;i<colorIds.size();i++){
            TextView tvType = new TextView(this);
            String name = typeColor.get(colorIds.get(i));
            // Labels are cut to three characters; for example, "Night" becomes "Nig".
            if (name.length()>3){
                name = name.substring(0,3);
            }
            tvType.setText(name);
            tvType.setTextColor(getResources().getColor(R.color.white));
            tvType.setTextSize(12);
            tvType.setPadding(5,0,5,0);
            tvType.setLayoutParams(params);
            setTvBackground(tvType,colorIds.get(i));
            lyTypeDay.addView(tvType);

            TextView tvDay = new TextView(this);
            // Every id in colorIds was given a count in setTypeDay, so this lookup always finds a
            // value.
            int day = ColorTimes.get(colorIds.get(i));
            tvDay.setText(day+Helper.getLanguageValue(getString(R.string.day2)));
            tvDay.setTextSize(12);
            tvDay.setLayoutParams(params2);
            lyTypeDay.addView(tvDay);
        }
    }
    private void setTvBackground(TextView tv,String color){
        // Only four formatted colour codes have a drawable; any other code leaves the TextView
        // without a background.
        String typeColor = getColorFormat.GetColor(color);
            if (typeColor.equals("5ec2e2")){
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_navy_bg));
            }else if (typeColor.equals("d5bc62")){
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_bg));
            }else if (typeColor.equals("b097d9")){
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.violet_bg));
            }else if (typeColor.equals("92d8da")){
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_light_bg));
            }
    }
    private void setData(String date){
        // shownDate is stored even when the day has no record, so a later month load can fill the
        // panel in.
        shownDate = date;
        ScheduleModel model = getDayData(date);
        // Without a record, all three warnings are hidden, every time label shows the localised
        // no-data text, and both shift times fall back to "00:00" for any form opened next.
        if (model ==null){
            shiftINTime = "00:00";
            shiftOffTime = "00:00";
            tvAbsent.setVisibility(View.GONE);
            tvLate.setVisibility(View.GONE);
            tvEarly.setVisibility(View.GONE);
            tvActualWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
            tvActualOffWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
            tvMustWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
            tvMustOffWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
            return;
        }
        // Late and early warnings appear only for non-empty values other than the exact text "0";
        // for example, "15" shows the late label, then 15, then the minutes unit.
        if (!TextUtils.isEmpty(model.getFLateMinute())&&!model.getFLateMinute().equals("0")){
            tvLate.setVisibility(View.VISIBLE);
            tvLate.setText(Helper.getLanguageValue(getString(R.string.late))+model.getFLateMinute()+Helper.getLanguageValue(getString(R.string.minutes)));
        }else{
            tvLate.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getFEarlyMinute())&&!model.getFEarlyMinute().equals("0")){
            tvEarly.setVisibility(View.VISIBLE);
            tvEarly.setText(Helper.getLanguageValue(getString(R.string.early))+model.getFEarlyMinute()+Helper.getLanguageValue(getString(R.string.minutes)));
        }else{
            tvEarly.setVisibility(View.GONE);
        }
        // Absence is given in hours, and only the exact text "0.00" counts as none.
        if (!TextUtils.isEmpty(model.getFAbsentHour())&&!model.getFAbsentHour().equals("0.00")){
            tvAbsent.setVisibility(View.VISIBLE);
            tvAbsent.setText(Helper.getLanguageValue(getString(R.string.absent))+model.getFAbsentHour()+Helper.getLanguageValue(getString(R.string.hours)));
        }else{
            tvAbsent.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(model.getFActualInText())){
            tvActualWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
        }else{
            tvActualWorkTime.setText(model.getFActualInText());
        }
        if (TextUtils.isEmpty(model.getFActualOffText())){
            tvActualOffWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
        }else {
            tvActualOffWorkTime.setText(model.getFActualOffText());
        }
        // The shift times are stored as well as shown, because intentDynamicForm uses them to
        // prefill the form's start and end.
        if (TextUtils.isEmpty(model.getFShiftInText())){
            shiftINTime = "00:00";
            tvMustWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
        }else {
            shiftINTime = model.getFShiftInText();
            tvMustWorkTime.setText(model.getFShiftInText());
        }
        if (TextUtils.isEmpty(model.getFShiftOffText())){
            shiftOffTime = "00:00";
            tvMustOffWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
        }else {
            shiftOffTime = model.getFShiftOffText();
            tvMustOffWorkTime.setText(model.getFShiftOffText());
        }
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result code is compared with the request code constant, and only a reply
        // carrying the "Colleague" key is handled.
        if (resultCode == Constants.LIST_SELECT) {
            String key = data.getStringExtra("KEY");
            if (key != null && key.equals("Colleague")) {
                List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
                if (compareList.size()>0){
                    // Each picked colleague overwrites the employee id and the name, so the last
                    // one in the list wins; with single choice there is one.
                    for (DataHolderModel dh : compareList) {
                        FEmployeeID = dh.getFId();
                        tvName.setText(dh.getTitleName());
                    }
                    // The month reloads only when someone was picked, while the bills for
                    // selectDate are requested again for the current employee either way.
                    getMonthData();
                }
                getBillData();
            }
        }
    }
}
