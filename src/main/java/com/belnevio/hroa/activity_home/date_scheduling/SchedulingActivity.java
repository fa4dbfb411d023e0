/*
 * Shows one employee's shift schedule for a month on a calendar and lets the user edit it day by
 * day. initData picks the year, month and employee from intent extras or from the current date and
 * logged-in user, then getSchedulingData fetches that month's records and setDateViewAttribute
 * turns them into calendar cells. Tapping schedule loads the shift types, adds local off and
 * delete entries and locks month sliding; each grid tap paints the selected day and records a
 * pending row in deleteDateList. Save deletes the server records of the edited dates by their
 * FIds, posts the pending rows, then reloads. Cancel redraws the month from the cached records.
 */
package com.belnevio.hroa.activity_home.date_scheduling;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.MaskView;
import com.belnevio.hroa.CustomView.MyDateView.CalendarViewModel;
import com.belnevio.hroa.CustomView.MyDateView.DateView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.SchedulingGridAdapter;
import com.belnevio.hroa.bean.SchedulingModel;
import com.belnevio.hroa.bean.SchedulingScheduleModel;
import com.belnevio.hroa.bean.SchedulingTypeModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//日期排班
public class SchedulingActivity extends ProgressDialogActivity implements View.OnClickListener{
    ImageView imgBack;//返回
    ImageView imgLastMonth;//前一月
    ImageView imgNextMonth;//后一月
    TextView tvDate;//年月
    TextView tvName;//姓名

    DateView mDateView;//日期控件
    LinearLayout lyFoot;//底部
    LinearLayout lyGridview;//上方区域

    GridView gridView;//班次类型gridiview
    TextView tvCancel,tvSchedule,tvSave;

    /**
     * Pending rows of the current edit session, one per date. Save uses their dates to find the
     * old records to delete and posts them as the new rows. Cleared only by getTypeData.
     */
    List<SchedulingScheduleModel> deleteDateList=new ArrayList<>();

    /**
     * Comma-joined dates tapped in this session, used with contains to spot repeats; reset by
     * getTypeData.
     */
    String pickedDates="";

    /**
     * Parsed records of the displayed month, emptied at the start of every getSchedulingData.
     */
    List<SchedulingModel> list=new ArrayList<>();//日历模式数据集

    /**
     * mMonth is 1-based (1 to 12), while DateView takes and reports a 0-based month: initData
     * passes mMonth-1 and setTitleDate adds 1.
     */
    private int mMonth;
    private int mYear;
    /**
     * May arrive with or without single quotes; getSchedulingData adds them only when missing.
     */
    String FEmployee="";    //员工的fid

    List<CalendarViewModel> dateList=new ArrayList<>();//设置日期排班模式的数据集

    List<SchedulingTypeModel> schedulingTypeList=new ArrayList<>();//班次类型数据
    SchedulingGridAdapter gridAdapter;

    /**
     * Raw records of the last successful month load, kept so cancel can redraw them; null until
     * the first load completes.
     */
    JSONArray records;//首次加载接口返回数据

    ImageView imgWay;
    private String isFirst;
    MaskView maskView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduleing);
        // Read before initView, which checks it to decide on the one-time tip; defaults to "true"
        // on first run.
        isFirst= SPUtils.get(this,"firstScheduling","true");
        initView();
        initData();
        setOnListener();
    }

    /**
     * Assigned only in showProgressDialog; the request callbacks and the save branch call it, so
     * it must exist before they run.
     */
    ProgressDialog pd;
    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void initView() {
        maskView=new MaskView(this);
        imgBack= (ImageView) findViewById(R.id.img_scheduling_back);
        imgWay= (ImageView) findViewById(R.id.img_scheduling_way);
        imgLastMonth= (ImageView) findViewById(R.id.img_scheduling_last_month);
        imgNextMonth= (ImageView) findViewById(R.id.img_scheduling_next_month);

        tvDate= (TextView) findViewById(R.id.tv_scheduling_date);
        tvName= (TextView) findViewById(R.id.tv_schedule_name);

        mDateView= (DateView) findViewById(R.id.date_view_scheduling);
        lyFoot= (LinearLayout) findViewById(R.id.ly_scheduling_foot);
        lyGridview= (LinearLayout) findViewById(R.id.ly_scheduling_gridview);
        gridView= (GridView) findViewById(R.id.gridview_popwindow_scheduling);

        tvCancel= (TextView) findViewById(R.id.tv_scheduling_cancel);
        tvSchedule= (TextView) findViewById(R.id.tv_scheduling_schedule);
        tvSave= (TextView) findViewById(R.id.tv_scheduling_save);

        if(isFirst.equals("true")){
            showMaskView();
        }
    }
    //遮罩
    private void showMaskView() {
        // The flag is written before the tip is shown, so the tip appears only once even if the
        // screen closes early.
        SPUtils.putValue(this,"firstScheduling","false");
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.tip_schedule_detail);
        // The click handler is empty; the tip points at the button that opens
        // AllSchedulingActivity.
        maskView.showTipForView(imgWay, mBitmap, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initData() {
        Bundle bundle=getIntent().getExtras();
        // Extras are expected to carry YearMonth as "yyyy-MM", the employee name and Fid. A month
        // of "03" parses to 3 and DateView receives 2.
        if(bundle!=null){//全员排班过来的，接受传参
            String YearMonth= getIntent().getExtras().getString("YearMonth");//年月
            String[] date = YearMonth.split("-");
            mYear=Integer.parseInt(date[0]);
            mMonth=Integer.parseInt(date[1]);

            String employee=getIntent().getExtras().getString("employee");//员工姓名
            tvName.setText(employee);

            // Uses the raw strings, so the title keeps whatever padding the extra had.
            tvDate.setText(date[0]+"年 "+date[1]+"月");

            FEmployee = getIntent().getExtras().getString("Fid");
            mDateView.setYearMonth(mYear,mMonth-1);

        }else{//个人入口
            String userName = SPUtils.get(this, "userName", "");
            tvName.setText(userName);
            //日期
            String date = TimeUtil.getCurrentDateString("yyyy年 MM月");
            tvDate.setText(date);
            //月份
            String[] split = TimeUtil.getCurrentDateString("yyyy-MM").split("-");
            mYear=Integer.parseInt(split[0]);
            mMonth=Integer.parseInt(split[1]);
            //fid
            FEmployee = App.getEmployeeID();
        }
        // Starts the month load before the grid adapter exists; the adapter is needed only after
        // shift types load.
        getSchedulingData();

        // getTypeData refills schedulingTypeList in place and then calls notifyDataSetChanged on
        // this adapter.
        gridAdapter=new SchedulingGridAdapter(this,schedulingTypeList);
        gridView.setAdapter(gridAdapter);

        imgBack.setOnClickListener(this);
        imgWay.setOnClickListener(this);
        imgLastMonth.setOnClickListener(this);
        imgNextMonth.setOnClickListener(this);

        tvCancel.setOnClickListener(this);
        tvSchedule.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        tvSchedule.setText(Helper.getLanguageValue(getString(R.string.scheduling)));
        tvSave.setText(Helper.getLanguageValue(getString(R.string.save)));
        tvCancel.setText(Helper.getLanguageValue(getString(R.string.cancel)));

    }

    private void setOnListener() {
        // Swiping to a new month reports a 0-based month, converted by setTitleDate before the
        // reload.
        mDateView.setOnDateChangeListener(new DateView.OnDateChangeListener() {
            @Override
            public void onDateChange(int year, int month) {
                setTitleDate(year, month);
                getSchedulingData();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "-1" means no day is selected; otherwise a year-month-day string split on '-'
                // elsewhere.
                String selecteDate = mDateView.getSelectDate();
                if(selecteDate.equals("-1")){//未选中日期
                    return;
                }

                // Its FShiftId starts as the tapped type's FId; the branches below may replace it.
                SchedulingScheduleModel scheduleModel=new SchedulingScheduleModel();//待保存的日期排班

                CalendarViewModel calendarViewModel = mDateView.getCalendarViewModel(selecteDate);

                scheduleModel.setFDate(selecteDate);//保存行的日期
                scheduleModel.setFShiftId(schedulingTypeList.get(position).getFId());
                if(!selecteDate.equals("-1")){//已选中日期
                    // The last two grid entries are the off and delete entries appended by
                    // addTwoType, so this order must match that method.
                    if(position==schedulingTypeList.size()-2){//绿色，休/OFF
                        scheduleModel.setFShiftType("2");//保存行的颜色

                        CalendarViewModel model=new CalendarViewModel();
                        model.setDate(selecteDate);
                        model.setIsRest(true);
                        //绿色背景
                        model.setBackground(getResources().getColor(R.color.calendar_view_xiu_bg));

                        // An off day that already has a shift keeps its name and colour, and the
                        // stored typeColor replaces green_bg as the shift id to save. With no
                        // existing cell the id stays green_bg.
                        if(calendarViewModel!=null){
                            model.setType(calendarViewModel.getType());
                            model.setTypeColor(calendarViewModel.getTypeColor());
                            model.setDayColor(calendarViewModel.getDayColor());
                            if(calendarViewModel.getTypeColor()!=null){
                                scheduleModel.setFShiftId(calendarViewModel.getTypeColor());
                            }
                        }

                        mDateView.setScheduling(selecteDate,model);//赋值 绿色
                    }else if(position==schedulingTypeList.size()-1){//红色，删除
                        CalendarViewModel model=new CalendarViewModel();
                        model.setDate(selecteDate);
                        mDateView.setScheduling(selecteDate,model);

                    }else{//班次
                        // A day already marked rest stays rest: green background and FShiftType
                        // "2". Otherwise it is a plain shift of type "1".
                        scheduleModel.setFShiftType("1");//保存行的颜色
                        CalendarViewModel model=new CalendarViewModel();
                        model.setDate(selecteDate);
                        if(calendarViewModel==null){
                            model.setIsRest(false);
                        }else{
                            model.setIsRest(calendarViewModel.isRest());
                            if( calendarViewModel.isRest()){
                                //绿色背景
                                model.setBackground(getResources().getColor(R.color.calendar_view_xiu_bg));

                                scheduleModel.setFShiftType("2");
                            }
                        }

                        // In edit mode type holds the shift name and typeColor the shift id;
                        // loaded data fills them differently.
                        model.setType(schedulingTypeList.get(position).getFName());
                        model.setTypeColor(schedulingTypeList.get(position).getFId());

                        mDateView.setScheduling(selecteDate,model);
                    }
                }

                // pickedDates is a substring check over every date picked in this session. A date seen
                // before updates its existing pending row instead of adding a second one, so each
                // date yields one save row.
                if(pickedDates.contains(scheduleModel.getFDate())){//排除同一天多次修改
                    for(int i=0;i<deleteDateList.size();i++){
                        if(deleteDateList.get(i).getFDate().equals(scheduleModel.getFDate())){
                            deleteDateList.get(i).setFDate(scheduleModel.getFDate());
                            deleteDateList.get(i).setFShiftId(scheduleModel.getFShiftId());
                            deleteDateList.get(i).setFId(scheduleModel.getFId());
                            deleteDateList.get(i).setFShiftType(scheduleModel.getFShiftType());
                        }
                    }
                }else{
                    deleteDateList.add(scheduleModel);
                }


                // Appended on every tap, including repeats of the same date.
                pickedDates+=selecteDate+",";

            }
        });
    }
    //设置标题头月份
    private void setTitleDate(int year, int month) {
        // Takes DateView's 0-based month: 0 becomes mMonth 1 and the title month "01".
        mYear=year;
        mMonth=month;
        mMonth += 1;
        String monStr=""+mMonth;
        if(monStr.length()<2){
            monStr="0"+monStr;
        }
        tvDate.setText(mYear+"年 "+monStr+"月");

    }

    @Override
    public void onClick(View v) {
        if(v==imgBack){
            finish();
        }else if(v==imgWay){
            // Sends the 1-based month and DateView's day count for the month shown.
            Intent intent=new Intent(this, AllSchedulingActivity.class);
            intent.putExtra("year",mYear);
            intent.putExtra("month",mMonth);
            intent.putExtra("monthDay",mDateView.getmMonthDays());
            startActivity(intent);
        }else if(v==imgLastMonth){
            // The title and request use the year and month DateView reports after the change.
            mDateView.lastMonth();
            setTitleDate(mDateView.getSelYear(), mDateView.getSelMonth());
            getSchedulingData();
        }else if(v==imgNextMonth){
            mDateView.nextMonth();
            setTitleDate(mDateView.getSelYear(), mDateView.getSelMonth());
            getSchedulingData();
        }else if(v==tvCancel){//取消

            // Redraws the month only when edits are pending; the pending list itself is cleared by
            // the next getTypeData.
            if(deleteDateList.size()>0){
                setDataViewBack();
            }
            mDateView.setIsCanSlide(true);//可滑动
            tvSchedule.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);
            lyGridview.setVisibility(View.GONE);

        }else if(v==tvSchedule){//日期排班

            // Edit mode is entered inside the type-loading callback, so nothing changes if that
            // request fails.
            getTypeData();
        }else if(v==tvSave){//保存
            mDateView.setIsCanSlide(true);//可滑动
            tvSchedule.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);
            lyGridview.setVisibility(View.GONE);

            // Deletion runs first; on success it chains to saveData, which in turn reloads the
            // month.
            pd.show();
            deleteData(setDeleteListFId());

        }

    }
    //根据年月获取指定员工的排班情况
    private void getSchedulingData(){
        // Cleared before the request, so a failed load leaves the list empty while the calendar
        // keeps its last cells.
        list.clear();

        final Gson gson=new Gson();
        System.out.println("请求日历排班的数据");
        String listId="14eef98e-7ac2-490c-a4c0-a4697ea0d9d8";
        String EmployeeId;
        //判断employee 是否已经有单引号
        if(FEmployee.contains("'")){
            EmployeeId=FEmployee;
        }else{
            EmployeeId = "'"+FEmployee+"'";
        }

        Helper.getJsonRequest(this, URLHelper.getSchedulingData("HR.M.Schedule",listId,mYear,mMonth,EmployeeId), false, true,
                new RequestListener(){
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // Replaces the cached records that cancel restores from.
                    records = result.getJSONObject("data")
                            .getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        SchedulingModel model=gson.fromJson(records.getJSONObject(i).toString(),SchedulingModel.class);
                        list.add(model);
                    }
                    setDateViewAttribute(list);
                    pd.dismiss();

                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(SchedulingActivity.this, e);
                }
            }
            @Override
            public void onFail(String code) {
                pd.dismiss();

            }
        });
    }
    //设置日期的属性
    private void setDateViewAttribute(List<SchedulingModel> list) {
        // Shift type text "1" gives a white working day, "3" green but not rest, and "2" green
        // rest. Any other value leaves the background unset.
        dateList.clear();
        for(int i=0;i<list.size();i++) {
            CalendarViewModel model =new CalendarViewModel();
            model.setDate(list.get(i).getFDate());
            //背景
            if(list.get(i).getFShiftTypeText().equals("1")){//班次，白色
                model.setIsRest(false);
                model.setBackground(getResources().getColor(R.color.white));
            }else if(list.get(i).getFShiftTypeText().equals("3")){
                model.setIsRest(false);
                model.setBackground(getResources().getColor(R.color.calendar_view_xiu_bg));
            }else if(list.get(i).getFShiftTypeText().equals("2")){
                model.setIsRest(true);
                model.setBackground(getResources().getColor(R.color.calendar_view_xiu_bg));
            }
            //班次 类型
            model.setType(list.get(i).getFShiftId());
            //班次颜色
            model.setTypeColor(list.get(i).getFShiftIdText());
            // The record FId is kept so save can delete this day's old record.
            model.setFId(list.get(i).getFId());
            dateList.add(model);
        }
        mDateView.setItemList(dateList);

    }
    //恢复成未修改的状态
    private void setDataViewBack() {
        // Parses the cached records again rather than reusing list.
        List<SchedulingModel> list = new ArrayList<>();
        Gson gson=new Gson();
        try{
            // If no month has loaded yet, records is null and the resulting exception is reported
            // by the catch below.
            if( !TextUtils.isEmpty(records.toString())){
                for(int i=0;i<records.length();i++){
                    SchedulingModel model = gson.fromJson(records.getJSONObject(i).toString(), SchedulingModel.class);
                    list.add(model);
                }
                setDateViewAttribute(list);
            }

        }catch (Exception e){
            Helper.reportCaughtException(SchedulingActivity.this, e);
        }
    }
    //获取班次的日期类型的数据
    private void getTypeData() {
        // Starts a fresh edit session by emptying the shift types, pending rows and tapped dates.
        schedulingTypeList.clear();
        deleteDateList.clear();
        pickedDates="";

        final  Gson gson=new Gson();
        System.out.println("请求日历排班的班次类型的数据");

        String listId="ff074298-b56d-4219-a7af-d4378787b445";
        Helper.getJsonRequest(this, URLHelper.getDataWithListId("HR.Shift", listId), true, true,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            JSONArray records = result.getJSONObject("data")
                                    .getJSONArray("records");
                            for (int i = 0; i < records.length(); i++) {
                                String s = records.getJSONObject(i).toString();
                                SchedulingTypeModel model=gson.fromJson(s,SchedulingTypeModel.class);
                                schedulingTypeList.add(model);
                            }

                            //下面添加两个类型:“休”和“删除”
                            addTwoType();
                            // Month sliding stays locked until cancel or save.
                            mDateView.setIsCanSlide(false);//不可滑动
                            //判断跳转月份
                            String date = mDateView.getSelectDate();
                            // If the selected day lies outside the displayed month, selection
                            // moves to its first day. With mMonth 3 and a selection in month "02",
                            // str[1] differs from "03", so the day 01 of month 03 is selected.
                            String month=""+mMonth;
                            if(month.length()<2){
                                month="0"+month;
                            }
                            if(!date.equals("-1")){
                                String[] str = date.split("-");

                                if(!str[0].equals(""+mYear)||!str[1].equals(month)){
                                    String nDate=mYear+"-"+month+"-01";
                                    mDateView.setSelectDate(nDate);
                                    mDateView.upDateAdapter();
                                }
                            }

                            tvSchedule.setVisibility(View.GONE);
                            tvCancel.setVisibility(View.VISIBLE);
                            tvSave.setVisibility(View.VISIBLE);
                            lyGridview.setVisibility(View.VISIBLE);

                            gridAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            Helper.reportCaughtException(SchedulingActivity.this, e);
                        }
                    }

                    // On failure the screen stays in view mode with the shift grid hidden.
                    @Override
                    public void onFail(String code) {

                    }
                });
    }

    //保存正在编辑的排班情况，保存前先删除上一次的排班情况
    private void deleteData(String Fids) {//使用fids删除对应的数据
        System.out.println("请求删除修改前日期的数据");
        Helper.getJsonRequest(this, URLHelper.deleteDataWithFids("HR.M.Schedule", Fids), false, true,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        saveData();
                    }

                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                    }
                });
    }
    //更新排班数据
    private void saveData() {
        // Builds one JSON row per pending date: red_bg rows are skipped, and green_bg becomes an
        // empty FShiftId with the row's FShiftType.
        JSONArray jsonArray=new JSONArray();
        try {

            for(int i=0;i<deleteDateList.size();i++){
                if(!deleteDateList.get(i).getFShiftId().equals("red_bg")){//班次不能是删除的情况

                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("FEmployee",FEmployee);

                    if(!deleteDateList.get(i).getFShiftId().equals("green_bg")){//休/off
                        jsonObject.put("FShiftId",deleteDateList.get(i).getFShiftId());
                    }else{
                        jsonObject.put("FShiftId","");
                    }
                    jsonObject.put("FDate",deleteDateList.get(i).getFDate());
                    jsonObject.put("FShiftType",deleteDateList.get(i).getFShiftType());

                    jsonArray.put(jsonObject);
                }
            }


        } catch (JSONException e) {
            // After this catch the request below still runs with the rows built so far.
            pd.dismiss();
            Helper.reportCaughtException(SchedulingActivity.this, e);
        }

        //保存
        System.out.println("请求保存修改后的日期数据");
        Helper.getJsonRequest(this, URLHelper.saveReport("HR.M.Schedule",jsonArray.toString()), false, true,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // The reload that follows dismisses the dialog when it completes.
                        Helper.showToast(SchedulingActivity.this, Helper.getLanguageValue(getString(R.string.scheduling_scuess)));
                        getSchedulingData();
                    }

                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                    }
                });

    }

    //添加两个颜色类型“休”和“删除”
    private void addTwoType() {
        // Off is added before delete, matching the size()-2 and size()-1 checks in the grid click
        // handler.
        SchedulingTypeModel model1=new SchedulingTypeModel();
        model1.setFName( Helper.getLanguageValue(getString(R.string.off)));
        model1.setFId("green_bg");//ID为字符型标记
        schedulingTypeList.add(model1);

        SchedulingTypeModel model2=new SchedulingTypeModel();
        model2.setFName( Helper.getLanguageValue(getString(R.string.delete)));
        model2.setFId("red_bg");//ID为字符型标记
        schedulingTypeList.add(model2);
    }

    //拼接已修改日期原有排班的FId，以逗号分隔
    private String setDeleteListFId() {

        // For each pending date, the FId of the current calendar cell is collected; dates without
        // a cell add nothing. Two found FIds a and b give "a,b," and the trailing comma is cut to
        // "a,b"; none gives "".
        String listIds="";
        String FIds="";
        for(int i=0;i<deleteDateList.size();i++){
            CalendarViewModel model = mDateView.getCalendarViewModel(deleteDateList.get(i).getFDate());
            if(model!=null){
                listIds+=model.getFId()+",";
            }
        }
        if(listIds.length()>0){
            FIds=listIds.substring(0,listIds.lastIndexOf(","));
        }
        return FIds;
    }


}
