/*
 * Shows one employee's monthly attendance calendar, the details of a chosen day and that day's
 * workflow bills, and launches forms to file leave, retroactive sign-in, travel or overtime.
 * onCreate wires the views and reads the starting month and employee. getMonthData then fetches
 * that month's records into monthData, which drives the calendar cells, the per-shift day counts
 * and the day details drawn by setData. Tapping a day records selectDate, redraws its details and
 * calls getBillData to rebuild the bill list. The month arrows, calendar month changes and picking
 * a colleague all lead back to getMonthData, with mYear, mMonth and FEmployeeID as the shared
 * request state.
 */
package com.belnevio.hroa.activity_home.schedule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.belnevio.hroa.public_class.DynamicFormActivityV3;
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

/**
 * Acts as its own click listener; onClick tells the views apart by comparing references against
 * the fields set in initView.
 */
public class Schedule2ActivityV3 extends ProgressDialogActivity implements View.OnClickListener {

    ImageView imgBack;
    ImageView imgArrowLeft;
    ImageView imgArrowRight;
    ImageView imgPerson;
    TextView tvName;
    TextView tvDate;
    LinearLayout lyTypeDay;
    LinearLayout lyBill;
    TextView tvLate;
    TextView tvEarly;
    TextView tvAbsent;
    TextView tvLate1;
    TextView tvEarly1;
    TextView tvAbsent1;
    TextView tvActualWorkTime;
    TextView tvActualOffWorkTime;
    TextView tvMustWorkTime;
    TextView tvMustOffWorkTime;
    TextView tvActualWorkTime1;
    TextView tvMustWorkTime1;
    TextView tvQingJia;
    TextView tvBuQian;
    TextView tvChuChai;
    TextView tvJiaBan;
    /**
     * Holds the leave, retroactive sign-in, travel and overtime buttons at indexes 0 to 3, in that
     * order; set4BtnVisibility hides one of them by index, so the order matters.
     */
    TextView[] tvs;

    DateView mDateView;
    GetColorFormat getColorFormat;
    APPMainBean mAPPMainBean;
    /**
     * Day currently selected in DateView, as read from getSelectDate; it is the day sent with the
     * bill request and put in front of the shift times handed to forms.
     */
    private String selectDate = "";
    /**
     * Last date given to setData, kept so a month reload can redraw the same day once its record
     * arrives.
     */
    private String shownDate = "";
    /**
     * Shift start and end times of the shown day, filled by setData, with "00:00" when the day has
     * no record or no shift time.
     */
    private String shiftINTime = "";
    private String shiftOffTime = "";

    ProgressDialog pd;

    /**
     * Employee whose month and bills are requested; replaced when a colleague is picked.
     */
    private String FEmployeeID;
    /**
     * Year and 1-based month of the month request; getMonthData captures them to drop replies for
     * a month that is no longer current.
     */
    private int mYear, mMonth;
    private List<ScheduleModel> monthData = new ArrayList<>();
    private List<ScheduleBillModel> billData = new ArrayList<>();
    List<CalendarViewModel> dateList = new ArrayList<>();
    /**
     * Rebuilt together by setTypeDay: colorIds keeps each shift id text in first-seen order,
     * typeColor maps it to the FShiftId of its last record, and ColorTimes counts its records.
     */
    HashMap<String, String> typeColor = new HashMap<>();
    HashMap<String, Integer> ColorTimes = new HashMap<>();
    List<String> colorIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initData fills and reads the views and the tvs array;
        // initData in turn sets mYear, mMonth and FEmployeeID, which getMonthData sends.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule2);
        initView();
        initData();
        getMonthData();
    }

    @Override
    protected void showProgressDialog() {
        // Builds a fresh dialog on each call and keeps it in pd, the dialog that month navigation
        // later shows and the month request dismisses.
        super.showProgressDialog();
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void initView() {
        // Sized for the four form buttons assigned at the end of this method.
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

    private void initData() {
        // Expects a serialized APPMainBean under "mainData"; its FDefaultValue decides which form
        // button is hidden, and the bean is forwarded to every form launched from here.
        mAPPMainBean = (APPMainBean) getIntent().getSerializableExtra("mainData");
        String DefaultValue = mAPPMainBean.getFDefaultValue();
        set4BtnVisibility(DefaultValue);

        boolean isTeam = getIntent().getExtras().getBoolean("isTeam");
        // The colleague picker icon is shown only in team mode.
        if (isTeam) {
            imgPerson.setVisibility(View.VISIBLE);
        } else {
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
        tvName.setText(SPUtils.get(this, "userName", ""));
        String date = TimeUtil.getCurrentDateString("yyyy年 MM月");//显示标题的时间
        tvDate.setText(date);
        String date2 = TimeUtil.getCurrentDateString("yyyy-MM-dd");

        // Splits the yyyy-MM-dd string to get the first request month; for example, a month part
        // "03" parses to 3, the 1-based form that getMonthData sends.
        String dates[] = date2.split("-");
        mYear = Integer.parseInt(dates[0]);
        mMonth = Integer.parseInt(dates[1]);
        selectDate = mDateView.getSelectDate();
        // monthData is still empty here because getMonthData runs after initData, so setData
        // takes its no-data branch at startup; getMonthData shows this day again once it loads.
        setData(date2);//初级化的时候显示当前日子

        mDateView.setOnItemClickListener(new DateView.OnItemClickListener() {

            @Override
            public void onItemClick(String date, int position) {
                // selectDate is read again from DateView, while the date argument goes to setData;
                // the bill list is fetched again for the newly tapped day.
                selectDate = mDateView.getSelectDate();
                setData(date);
                getBillData();
            }
        });

        mDateView.setOnDateChangeListener(new DateView.OnDateChangeListener() {
            @Override
            public void onDateChange(int year, int month) {
                // The month is handed to setTitleDate, which adds one before storing it; the
                // dialog stays up until the month request finishes or fails.
                pd.show();
                setTitleDate(year, month);
                getMonthData();
            }
        });

        mDateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting this gesture so DateView receives the whole
                // movement; returning false leaves DateView's own touch handling in place.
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

    /**
     * 设置请假、补签、出差、加班的显示还是隐藏
     */
    private void set4BtnVisibility(String value){
        JSONObject json;
        String index;
        try {
            // Reads Controls.Trip.index from the JSON and hides the button at that position in
            // tvs, so 0 hides leave and 3 hides overtime; a missing key or malformed JSON is
            // swallowed and no button is hidden here.
            json=new JSONObject(value);
            json=json.getJSONObject("Controls");
            json=json.getJSONObject("Trip");
            index=json.getString("index");
            int intIndex=Integer.parseInt(index);
            tvs[intIndex].setVisibility(View.GONE);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == imgArrowLeft) {
            // The arrows move DateView first and then read its year and month back, so the title
            // and the request follow whatever month DateView settled on.
            pd.show();
            mDateView.lastMonth();
            setTitleDate(mDateView.getSelYear(), mDateView.getSelMonth());
            getMonthData();
        } else if (v == imgArrowRight) {
            pd.show();
            mDateView.nextMonth();
            setTitleDate(mDateView.getSelYear(), mDateView.getSelMonth());
            getMonthData();
        } else if (v == imgPerson) {
            // Opens a single-choice colleague picker; the reply comes back through
            // onActivityResult, which matches on the same "Colleague" key.
            Intent intent = new Intent(this, CardShareActivity.class);
            intent.putExtra("unitCode", "HR.ScheduleEmployee");
            String KEY = "Colleague";
            intent.putExtra("KEY", KEY);
            intent.putExtra("isSingleChoose", true);
            intent.putExtra("packName", getClass().getName());
            startActivityForResult(intent, Constants.LIST_SELECT);
        } else if (v == tvQingJia) {
            // Each form button passes its form path and localized title to intentDynamicForm,
            // which adds the selected day's shift times.
            String url = "HR.Holiday.MobileForm.mdp";
            String name = Helper.getLanguageValue(getString(R.string.leave1));
            intentDynamicForm(url, name);
        } else if (v == tvBuQian) {
            String url = "HR.EmpEditAttend.MobileForm.mdp";
            String name = Helper.getLanguageValue(getString(R.string.retroactivity1));
            intentDynamicForm(url, name);
        } else if (v == tvChuChai) {
            String url = "HR.TripFrom.MobileForm.mdp";
            String name = Helper.getLanguageValue(getString(R.string.travel1));
            intentDynamicForm(url, name);
        } else if (v == tvJiaBan) {
            String url = "HR.OverTime.MobileForm.mdp";
            String name = Helper.getLanguageValue(getString(R.string.overtime1));
            intentDynamicForm(url, name);
        }

    }

    private void setTitleDate(int year, int month) {
        mYear = year;
        mMonth = month;
        // Converts to the 1-based month kept in mMonth and zero-pads it for the title; for
        // example, month 8 becomes 9 and is shown as "09".
        mMonth++;
        String monStr = mMonth + "";
        if (monStr.length() < 2) {
            monStr = "0" + monStr;
        }
        tvDate.setText(mYear + Helper.getLanguageValue(getString(R.string.year)) + " " + monStr + Helper.getLanguageValue(getString(R.string.month)));
    }

    private void intentDynamicForm(String detailUrl, String titleName) {
        // Joins the selected day with the shift times set by the last setData call; with no shift
        // data, both values become the day followed by " 00:00".
        String dateInTime = selectDate + " " + shiftINTime;
        String dateOffTime = selectDate + " " + shiftOffTime;
        Intent intent = new Intent(this, DynamicFormActivityV3.class);
        intent.putExtra("from", "schedule");
        intent.putExtra("detailUrl", detailUrl);
        intent.putExtra("unitName", titleName);
        intent.putExtra("unitId", "");
        intent.putExtra("rightTop", true);
        intent.putExtra("shiftInTime", dateInTime);
        intent.putExtra("shiftOffTime", dateOffTime);
        intent.putExtra("mainData", mAPPMainBean);
        startActivity(intent);
    }

    /**
     * 请求某个月的考勤
     */
    private void getMonthData() {
        // Cleared up front so getDayData finds none of the previous month's days while the request
        // is in flight.
        monthData.clear();
        final Gson gson = new Gson();
        System.out.println("请求某个月的数据");
        String listId = "7fd2b377-8f83-4cbb-9ea7-c06f8cfd62a8";
        String urlStr = URLHelper.requestMonthSignInData("HR.EmpCalcAttend", listId, mYear, mMonth, FEmployeeID);
        // Captured so a reply for a month the user has already left returns early instead of
        // overwriting the calendar.
        final int reqYear = mYear;
        final int reqMonth = mMonth;
        Helper.getJsonRequest(this, urlStr, false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                if (reqYear != mYear || reqMonth != mMonth) {
                    return;
                }
                try {
                    // Cleared again so that two replies for the same month do not both append
                    // their records.
                    monthData.clear();
                    JSONObject data = result.getJSONObject("data");
                    JSONArray records = data.getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        ScheduleModel scheduleModel = gson.fromJson(records.getJSONObject(i).toString(), ScheduleModel.class);
                        monthData.add(scheduleModel);
                    }
                    // Order matters: the calendar cells and the shift summary are built from the
                    // new list, addTypeDay reads the maps that setTypeDay just filled, and the
                    // shown day is redrawn only if the new month contains it.
                    setDateViewAttribute(monthData);
                    setTypeDay(monthData);
                    addTypeDay();
                    if (getDayData(shownDate) != null) {
                        setData(shownDate);
                    }
                    pd.dismiss();
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(Schedule2ActivityV3.this,e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    private void setDateViewAttribute(List<ScheduleModel> list) {
        dateList.clear();
        for (int i = 0; i < list.size(); i++) {
            CalendarViewModel c = new CalendarViewModel();
            c.setDate(list.get(i).getFAttendDay());
            // Shift type text "1" gives a white working cell, "3" a working cell with the
            // calendar_view_xiu_bg background, and "2" a rest cell with that background; any other
            // value sets neither flag nor background here.
            if (list.get(i).getFShiftTypeText().equals("1")) {
                c.setIsRest(false);
                c.setBackground(getResources().getColor(R.color.white));
            } else if (list.get(i).getFShiftTypeText().equals("3")) {
                c.setIsRest(false);
                c.setBackground(getResources().getColor(R.color.calendar_view_xiu_bg));
            } else if (list.get(i).getFShiftTypeText().equals("2")) {
                c.setIsRest(true);
                c.setBackground(getResources().getColor(R.color.calendar_view_xiu_bg));
            }
            c.setType(list.get(i).getFShiftId());
            c.setTypeColor(list.get(i).getFShiftIdText());
            c.setFId(list.get(i).getFId());
            // Any non-empty value sets the flag, whatever its content; the minutes and hours
            // themselves are shown only by setData.
            if (!TextUtils.isEmpty(list.get(i).getFIsAbsent())) {
                c.setIsAbsenteeism(true);
            }
            if (!TextUtils.isEmpty(list.get(i).getFIsEaly())) {
                c.setIsEarly(true);
            }
            if (!TextUtils.isEmpty(list.get(i).getFIsLate())) {
                c.setIsLate(true);
            }
            dateList.add(c);
        }
        // Hands the whole rebuilt list to the calendar; dateList is reused across months, which is
        // why it is cleared first.
        mDateView.setItemList(dateList);
    }

    /**
     * 初始化分类总结信息
     */
    private void setTypeDay(List<ScheduleModel> list) {
        typeColor.clear();
        ColorTimes.clear();
        colorIds.clear();
        String typeColorId = "";
        // Builds a comma-joined string of shift id texts, appending one only when the string does
        // not already contain it; for example, records A, B, A give "A,B,".
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getFShiftIdText())) {
                if (!typeColorId.contains(list.get(i).getFShiftIdText())) {
                    typeColorId += list.get(i).getFShiftIdText() + ",";
                }
            }
        }
        // An empty string would split into one empty element, so no records means no entries;
        // split drops the trailing comma's empty piece, so "A,B," gives A and B.
        String colorIDs[] = typeColorId.isEmpty() ? new String[0] : typeColorId.split(",");
        for (int i = 0; i < colorIDs.length; i++) {
            colorIds.add(colorIDs[i]);
            typeColor.put(colorIDs[i], "");
            ColorTimes.put(colorIDs[i], 0);
        }
        // Second pass: for the example above, ColorTimes ends as A=2 and B=1, and typeColor holds
        // the FShiftId of the last A record and the last B record.
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getFShiftIdText())) {
                for (int y = 0; y < colorIds.size(); y++) {
                    if (list.get(i).getFShiftIdText().equals(colorIds.get(y))) {
                        typeColor.put(colorIds.get(y), list.get(i).getFShiftId());
                        int count = ColorTimes.get(colorIds.get(y)) + 1;
                        ColorTimes.put(colorIds.get(y), count);
                    }
                }
            }
        }
    }

    /**
     * 获取下部分的单据数据
     */
    private void getBillData() {
        // Cleared before the request, so when the request fails, onFail's addBillView shows an
        // empty list instead of the previous day's bills.
        billData.clear();
        final Gson gson = new Gson();
        System.out.println("请求日程里的单据的数据");
        String listId = "af6c3038-efd0-464c-8d84-41a4ba3ea8c3";
        // Sends selectDate, the day DateView reports as selected, together with the current
        // FEmployeeID.
        String urlStr = URLHelper.requestVacationData("HR.WorkFlowBill",listId, FEmployeeID, selectDate);
        Helper.getJsonRequest(this, urlStr, true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONObject data = result.getJSONObject("data");
                    JSONArray records = data.getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        ScheduleBillModel scheduleModel = gson.fromJson(records.getJSONObject(i).toString(), ScheduleBillModel.class);
                        billData.add(scheduleModel);
                    }
                    addBillView();

                } catch (JSONException e) {
                    Helper.reportCaughtException(Schedule2ActivityV3.this,e);
                }
            }

            @Override
            public void onFail(String code) {
                addBillView();
            }
        });
    }

    private void addBillView() {
        // Rebuilds the whole list from billData each time; inflating with a null parent means the
        // item root's layout attributes are not applied against lyBill.
        lyBill.removeAllViews();
        for (int i = 0; i < billData.size(); i++) {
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
            // other type shows the start and end rows.
            if (billData.get(i).getFBillType().equals("EditCard")) {
                lyBuqianTime.setVisibility(View.VISIBLE);
                lyStartTime.setVisibility(View.GONE);
                lyEndTime.setVisibility(View.GONE);
            } else {
                lyBuqianTime.setVisibility(View.GONE);
                lyStartTime.setVisibility(View.VISIBLE);
                lyEndTime.setVisibility(View.VISIBLE);
            }
            tvType.setText(billData.get(i).getFName());
            tvRemark.setText(billData.get(i).getFRemark());
            String startTime = "", endTime = "";
            // Empty times stay as empty text; other times are reformatted to yyyy-MM-dd HH:mm by
            // TimeUtil.
            if (!TextUtils.isEmpty(billData.get(i).getFStartDateTime())) {
                startTime = TimeUtil.stringToDateToString(billData.get(i).getFStartDateTime(), "yyyy-MM-dd HH:mm");
            }
            if (!TextUtils.isEmpty(billData.get(i).getFEndDateTime())) {
                endTime = TimeUtil.stringToDateToString(billData.get(i).getFEndDateTime(), "yyyy-MM-dd HH:mm");
            }
            tvStartTime.setText(startTime);
            tvBuqianTime.setText(startTime);
            tvEndTime.setText(endTime);
            tvState.setText(billData.get(i).getFStatus());
            // Five known status texts each select a status icon; any other status keeps the icon
            // from the item layout.
            if (billData.get(i).getFStatus().equals("审批中")) {
                imgState.setImageResource(R.mipmap.bill_auditing);
            } else if (billData.get(i).getFStatus().equals("返回修改中")) {
                imgState.setImageResource(R.mipmap.bill_back);
            } else if (billData.get(i).getFStatus().equals("审批通过")) {
                imgState.setImageResource(R.mipmap.bill_audited);
            } else if (billData.get(i).getFStatus().equals("新建")) {
                imgState.setImageResource(R.mipmap.bill_new);
            } else if (billData.get(i).getFStatus().equals("作废")) {
                imgState.setImageResource(R.mipmap.bill_discard);
            }
            lyBill.addView(view);
        }
    }

    private ScheduleModel getDayData(String date) {
        // Linear search that returns the first record whose FAttendDay string equals the date
        // exactly, so the date must use the same text form as the records; returns null when the
        // month is not loaded or has no such day.
        for (int i = 0; i < monthData.size(); i++) {
            if (monthData.get(i).getFAttendDay().equals(date)) {
                return monthData.get(i);
            }
        }
        return null;
    }

    /**
     * 添加日历下面的白班、夜班等显示的TextView
     */
    private void addTypeDay() {
        // Removes the previous month's entries first; each shift id then adds two views, a
        // coloured label and its day count.
        lyTypeDay.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(10, 0, 30, 0);
        for (int i = 0; i < colorIds.size(); i++) {
            TextView tvType = new TextView(this);
            // The label text is the FShiftId stored in typeColor, cut to its first three
            // characters; for example, a five-character value shows only its first three.
            String name = typeColor.get(colorIds.get(i));
            if (name.length() > 3) {
                name = name.substring(0, 3);
            }
            tvType.setText(name);
            tvType.setTextColor(getResources().getColor(R.color.white));
            tvType.setTextSize(12);
            tvType.setPadding(5, 0, 5, 0);
            tvType.setLayoutParams(params);
            // The background is chosen from the shift id text, not from the label text.
            setTvBackground(tvType, colorIds.get(i));
            lyTypeDay.addView(tvType);

            TextView tvDay = new TextView(this);
            int day = ColorTimes.get(colorIds.get(i));
            tvDay.setText(day + Helper.getLanguageValue(getString(R.string.day2)));
            tvDay.setTextSize(12);
            tvDay.setLayoutParams(params2);
            lyTypeDay.addView(tvDay);
        }
    }

    /**
     * 设置出勤类型的样式
     */
    private void setTvBackground(TextView tv, String color) {
        // GetColor turns the shift id text into a colour string; only four colour strings have a
        // matching drawable, and any other leaves the label with no background set here.
        String typeColor = getColorFormat.GetColor(color);
        if (typeColor.equals("5ec2e2")) {
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_navy_bg));
        } else if (typeColor.equals("d5bc62")) {
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_bg));
        } else if (typeColor.equals("b097d9")) {
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.violet_bg));
        } else if (typeColor.equals("92d8da")) {
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_light_bg));
        }
    }

    private void setData(String date) {

        // Recorded before the lookup so that a later month load can redraw this day even when it
        // has no record yet.
        shownDate = date;
        ScheduleModel data = getDayData(date);
        // No record: hide the three alerts, show the no-data text in all four time fields, and
        // reset the shift times used by the forms.
        if (data == null) {
            shiftINTime = "00:00";
            shiftOffTime = "00:00";
            tvAbsent.setVisibility(View.GONE);
            tvLate.setVisibility(View.GONE);
            tvEarly.setVisibility(View.GONE);
            tvActualWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
            tvActualOffWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
            tvMustWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
            tvMustOffWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
        } else {
            // Late and early are hidden when empty or exactly "0"; otherwise the label, the value
            // and the minutes label are joined, so "5" shows as the late label, then 5, then the
            // minutes label.
            if (TextUtils.isEmpty(data.getFLateMinute()) || data.getFLateMinute().equals("0")) {
                tvLate.setVisibility(View.GONE);
            } else {
                tvLate.setVisibility(View.VISIBLE);
                tvLate.setText(Helper.getLanguageValue(getString(R.string.late)) + data.getFLateMinute()
                        + Helper.getLanguageValue(getString(R.string.minutes)));
            }
            if (TextUtils.isEmpty(data.getFEarlyMinute()) || data.getFEarlyMinute().equals("0")) {
                tvEarly.setVisibility(View.GONE);
            } else {
                tvEarly.setVisibility(View.VISIBLE);
                tvEarly.setText(Helper.getLanguageValue(getString(R.string.early)) + data.getFEarlyMinute()
                        + Helper.getLanguageValue(getString(R.string.minutes)));
            }
            // Absent hours are compared as text, so only an empty value or exactly "0.00" hides
            // them; a value such as "1.50" is shown with the hours label.
            if (TextUtils.isEmpty(data.getFAbsentHour()) || data.getFAbsentHour().equals("0.00")) {
                tvAbsent.setVisibility(View.GONE);
            } else {
                tvAbsent.setVisibility(View.VISIBLE);
                tvAbsent.setText(Helper.getLanguageValue(getString(R.string.absent)) + data.getFAbsentHour()
                        + Helper.getLanguageValue(getString(R.string.hours)));
            }

            if (TextUtils.isEmpty(data.getFActualInText())) {
                tvActualWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
            } else {
                tvActualWorkTime.setText(data.getFActualInText());
            }
            if (TextUtils.isEmpty(data.getFActualOffText())) {
                tvActualOffWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
            } else {
                tvActualOffWorkTime.setText(data.getFActualOffText());
            }
            // The shift times fill the display and also set shiftINTime and shiftOffTime for
            // intentDynamicForm, falling back to "00:00" when empty.
            if (TextUtils.isEmpty(data.getFShiftInText())) {
                shiftINTime = "00:00";
                tvMustWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
            } else {
                shiftINTime = data.getFShiftInText();
                tvMustWorkTime.setText(data.getFShiftInText());
            }
            if (TextUtils.isEmpty(data.getFShiftOffText())) {
                shiftOffTime = "00:00";
                tvMustOffWorkTime.setText(Helper.getLanguageValue(getString(R.string.no_data)));
            } else {
                shiftOffTime = data.getFShiftOffText();
                tvMustOffWorkTime.setText(data.getFShiftOffText());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the colleague picker's reply: the result code is compared with
        // Constants.LIST_SELECT, and the KEY extra must be "Colleague".
        if (resultCode == Constants.LIST_SELECT) {
            String key = data.getStringExtra("KEY");
            if (key != null && key.equals("Colleague")) {
                List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
                if (compareList.size() > 0) {
                    // Each entry overwrites the employee, so the last one wins, though the picker
                    // was opened in single-choice mode; the month is reloaded only when something
                    // was picked, while the bill list is fetched again either way.
                    for (DataHolderModel dh : compareList) {
                        FEmployeeID = dh.getFId();
                        tvName.setText(dh.getTitleName());
                    }
                    getMonthData();
                }
                getBillData();
            }
        }
    }
}
