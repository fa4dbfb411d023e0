/*
 * Shows a team week-report screen with two pages in a ViewFlipper: a paged, pull-to-refresh list
 * of team reports for one selected week, and a list of team members that can be removed by
 * swiping. onCreate builds both pages and then starts both loads; each successful load clears its
 * own flag and posts a message, and the handler dismisses the shared progress dialog only once
 * both flags are cleared. The header editor icon follows isEditor: on the list page it opens the
 * question screen, and on the team page it opens CardShareActivity to pick colleagues. Picked
 * colleagues who are not already in teamListIds are submitted, and the team list is then reloaded.
 * A calendar popup picks a week, resets paging and reloads the reports.
 */
package com.belnevio.hroa.activity_home.team_week_report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.CustomView.CalendarView2;
import com.belnevio.hroa.CustomView.swipemenu.SwipeMenu;
import com.belnevio.hroa.CustomView.swipemenu.SwipeMenuCreator;
import com.belnevio.hroa.CustomView.swipemenu.SwipeMenuItem;
import com.belnevio.hroa.CustomView.swipemenu.SwipeMenuListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.TeamWeekReportListAdapter;
import com.belnevio.hroa.adapter.TeamWeekReportObjectAdapter;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.MyWeekReportModel;
import com.belnevio.hroa.bean.MyWeekReportObjectModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamWeekReportActivity extends ProgressDialogActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{
    ImageView imgBack, imgEditor;
    Button btnList, btnTeam;
    ViewFlipper viewFlipper;
    View reportView, teamView;
    TextView tvDate;
    LinearLayout lyDate;
    PullToRefreshListView reportListView;
    SwipeMenuListView teamListView;
    TeamWeekReportListAdapter reportAdapter;
    TeamWeekReportObjectAdapter teamAdapter;
    /**
     * Both lists are handed to their adapters by reference and changed in place before
     * notifyDataSetChanged, so they must not be replaced with new list instances.
     */
    List<MyWeekReportModel> reportList = new ArrayList<>();
    List<MyWeekReportObjectModel> teamList = new ArrayList<>();

    /**
     * Starts at 1; a pull-down resets it to 1 and a pull-up increments it before the request, and
     * onFail undoes a failed increment.
     */
    private int pageIndex =1;//页数
    /**
     * True means the next report response replaces reportList (first load or pull-down); false
     * means the response is appended (pull-up).
     */
    private boolean isUpDown = true;//上拉或者下拉的标识
    /**
     * Filled in initView; initData reads entries 0 and 1, so at least two entries are required.
     */
    private List<String> weekDate = new ArrayList<>();
    /**
     * Date of the selected week sent with every report request; the calendar callback compares
     * against it to skip reloading the same week.
     */
    private String dateTime = "";

    /**
     * True while page 0 is shown; onClick uses it to choose what imgEditor does.
     */
    private boolean isEditor = true;  //离开周报  viewFlipper当前页面的状态

    /**
     * Stays null until the date bar is first tapped; the popup's touch listener dismisses it and
     * sets it back to null.
     */
    PopupWindow popupWindow;

    //开启进度框
    ProgressDialog pd;

    /**
     * Each flag is cleared by its first successful load and never set back to true, so after both
     * initial loads any later success message dismisses pd at once.
     */
    boolean isLoadReportList=true;
    boolean isLoadTeam=true;
    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        pd = Utils.initProgressDialog(TeamWeekReportActivity.this);
        pd.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because it adds both inflated pages to the flipper, which lets
        // the activity's findViewById in initReportView and initTeamView find their views.
        // initData must run before getReportListData because it sets dateTime.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_week_report);
        initView();
        initReportView();
        initTeamView();
        initData();
        getReportListData();
        getTeamData();

    }

    private void initView() {
        weekDate.addAll(TimeUtil.getWeekDatesData());
        imgBack = (ImageView) findViewById(R.id.img_team_week_report_back);
        imgEditor = (ImageView) findViewById(R.id.img_team_week_report_editor);
        btnList = (Button) findViewById(R.id.btn_team_week_report_list);
        btnTeam = (Button) findViewById(R.id.btn_team_week_report_object);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_team_week_report);
        // Page index 0 is the report list and index 1 is the team list; onClick switches between
        // them by these indexes.
        reportView = LayoutInflater.from(this).inflate(
                R.layout.team_week_report_list, null);
        teamView = LayoutInflater.from(this).inflate(
                R.layout.my_week_report_object, null);

        viewFlipper.addView(reportView);
        viewFlipper.addView(teamView);

        // Starts on the list page, which matches the default isEditor = true.
        viewFlipper.setDisplayedChild(0);
        btnList.setSelected(true);

    }

    private void initReportView() {
        tvDate = (TextView) findViewById(R.id.tv_team_week_report_list_date);
        lyDate = (LinearLayout) findViewById(R.id.ly_team_week_report_list_calendar);
        reportListView = (PullToRefreshListView) findViewById(R.id.listview_team_week_report_list);
        reportAdapter = new TeamWeekReportListAdapter(TeamWeekReportActivity.this, reportList);
        // The adapter is set on the inner ListView that the pull-to-refresh wrapper exposes, not
        // on the wrapper itself.
        reportListView.getRefreshableView().setAdapter(reportAdapter);

    }

    private void initTeamView() {
        teamListView = (SwipeMenuListView) findViewById(R.id.listview_my_week_report_object);
        teamAdapter = new TeamWeekReportObjectAdapter(TeamWeekReportActivity.this, teamList);
        teamListView.setAdapter(teamAdapter);
        // Each row gets one menu item, so the item index in the click callback is always 0 and is
        // not checked.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        TeamWeekReportActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ec535e")));
                // set item width
                deleteItem.setWidth(Utils.dp2px(TeamWeekReportActivity.this, 60));
                deleteItem.setTitle(Helper.getLanguageValue(getString(R.string.delete)));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        teamListView.setMenuCreator(creator);

        //设置listView的滑动事件

        teamListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                //删除时发送请求

                deleteTeamMember(position);

                return false;
            }
        });

    }

    private void initData() {
        // Keeps the text after the first '-'. If there is no '-', indexOf returns -1, the
        // substring starts at 0, and the whole string is kept.
        String firDay = weekDate.get(0).substring(weekDate.get(0).indexOf("-")+1,weekDate.get(0).length());
        String sunDay = weekDate.get(1).substring(weekDate.get(1).indexOf("-")+1,weekDate.get(1).length());
        dateTime = weekDate.get(0)+"";
        tvDate.setText(firDay + "/" + sunDay);

        // BOTH enables pull-down (handled by onPullDownToRefresh) and pull-up (handled by
        // onPullUpToRefresh).
        reportListView.setMode(PullToRefreshBase.Mode.BOTH);
        reportListView.setOnRefreshListener(this);
        imgBack.setOnClickListener(this);
        btnList.setOnClickListener(this);
        btnTeam.setOnClickListener(this);
        imgEditor.setOnClickListener(this);
        lyDate.setOnClickListener(this);

        //加载中英文
        btnList.setText(Helper.getLanguageValue(getString(R.string.plan_list)));
        btnTeam.setText(Helper.getLanguageValue(getString(R.string.my_team)));
    }

    @Override
    public void onClick(View v) {
        // The views are compared by identity against the stored fields, so only these five views
        // are handled.
        if (v == imgBack) {
            finish();
        } else if (v == btnList) {
            btnList.setSelected(true);
            btnTeam.setSelected(false);
            viewFlipper.setDisplayedChild(0);
            imgEditor.setImageResource(R.mipmap.editor_icon);
            isEditor = true;
        } else if (v == btnTeam) {
            btnList.setSelected(false);
            btnTeam.setSelected(true);
            viewFlipper.setDisplayedChild(1);
            imgEditor.setImageResource(R.mipmap.add_icon);
            isEditor = false;
        } else if (v == imgEditor) {
            /**
             * 编辑周报
             * 1、判断当前是哪个页面
             * 2、list：进入编辑问卷
             * 3、team：进入添加同事的通用页面
             * 4、添加同事：通过请求添加相关联系的对象
             */

            Intent intent = new Intent();
            if (isEditor) {
                intent.setClass(TeamWeekReportActivity.this, TeamWeekReportQuestionActivity.class);
                startActivity(intent);
            } else {
                // 添加，跳转到添加通用页面
                intent.setClass(getApplicationContext(), CardShareActivity.class);
                String unitCode = "HR.AppEmployee";

                intent.putExtra("unitCode", unitCode);
                String KEY = "Colleague";//标记从此界面进入人员增选页面
                intent.putExtra("KEY", KEY);
                intent.putExtra("isSingleChoose",false);
                intent.putExtra("packName", getApplicationContext().getClass().getName());

                // The selection returns through onActivityResult, which checks the result code
                // rather than the request code against Constants.LIST_SELECT.
                startActivityForResult(intent, Constants.LIST_SELECT);

            }
        } else if (v == lyDate) {
            // getPopupWindow either dismisses the existing popup or builds a new one; in both
            // cases the popup is then shown below the date bar.
            getPopupWindow();
            popupWindow.showAsDropDown(lyDate);
        }
    }

    /**
     * 删除团队成员时发送请求
     */
    private void deleteTeamMember(final int position) {
        System.out.println("请求删除团队的成员");
        JSONArray jsonArray = new JSONArray();
        // Removal is sent as a save of the relation record with FEnable set to "0", not as a
        // separate delete call.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FId",teamList.get(position).getFId());
            jsonObject.put("FEnable","0");
            jsonArray.put(jsonObject);
            Helper.getJsonRequest(TeamWeekReportActivity.this,
                    URLHelper.saveReport("HR.WeekReportEmployeeRelation", jsonArray.toString()),
                    true,true, new RequestListener() {
                        @Override
                        public void onComplete(JSONObject result) {
                            Helper.showToast(TeamWeekReportActivity.this,
                                    Helper.getLanguageValue(getString(R.string.delete_success)));
                            // Removes by the position captured when the swipe happened.
                            // teamListIds is then rebuilt so the removed employee can be picked
                            // again later.
                            teamList.remove(position);
                            teamListIds = "";
                            for (MyWeekReportObjectModel m : teamList) {
                                // With remaining employees A and B, teamListIds becomes "A,B,"
                                // including the trailing comma.
                                teamListIds = teamListIds + m.getFEmployeeId() + ",";
                            }
                            teamAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String code) {

                        }
                    });
        } catch (JSONException e) {
            Helper.reportCaughtException(TeamWeekReportActivity.this,e);
        }

    }

    /**
     * 请求周报列表的数据
     */
    private void getReportListData() {
        Gson gson = new Gson();
        System.out.println("请求团队周报列表的数据");
        // Fixed list id passed unchanged to URLHelper for this report list.
        String listId = "846c5715-716e-44ab-b5f4-239e6f149190";
        Helper.getJsonRequest(TeamWeekReportActivity.this,
                URLHelper.getTeamReportListData("HR.WeekReportDescription", listId, pageIndex, dateTime),
                false,
                true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        //如果是下拉，则清空数据，不是重新加载数据
                        if (isUpDown) {
                            // Clearing happens only when the response arrives, so the old rows
                            // stay visible while a refresh is in progress.
                            reportList.clear();
                        }
                        try {
                            JSONArray records = result.getJSONObject("data").getJSONArray("records");
                            for (int i = 0; i < records.length(); i++) {
                                MyWeekReportModel model = gson.fromJson(records.getJSONObject(i).toString(),
                                        MyWeekReportModel.class);
                                reportList.add(model);
                            }
                            if (isUpDown) {
                                // The no-data toast appears only on replace loads; an empty
                                // appended page adds nothing and stays silent.
                                if(reportList.size() <= 0){
                                    Helper.showToast(TeamWeekReportActivity.this,
                                            Helper.getLanguageValue(getString(R.string.no_data)));
                                }
                            }
                            reportAdapter.notifyDataSetChanged();
                            // Ends the pull-to-refresh header or footer animation, both on success
                            // here and in the failure branches.
                            reportListView.onRefreshComplete();

                            // what = 1 tells the handler to check whether both initial loads have
                            // finished.
                            Message message = Message.obtain();
                            message.what = 1;
                            isLoadReportList = false;
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            pd.dismiss();
                            reportListView.onRefreshComplete();
                            Helper.reportCaughtException(TeamWeekReportActivity.this,e);
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                        // Undoes the pull-up increment so the next pull-up requests the same page
                        // again. For example, if page 3 fails, pageIndex returns to 2 and the next
                        // pull-up asks for page 3.
                        if (!isUpDown && pageIndex > 1) {
                            pageIndex--;
                        }
                        reportListView.onRefreshComplete();
                    }
                });
    }

    /**
     * 请求团队周报对象的数据
     */
    private void getTeamData() {
        Gson gson = new Gson();
        System.out.println("请求团队周报的我的团队的数据");
        String listId = "7ab94c5a-eef2-48d9-9fd5-c33542e522e3";
        Helper.getJsonRequest(TeamWeekReportActivity.this,
                URLHelper.getTeamReportObjextData("HR.WeekReportEmployeeRelation", listId),
                false,
                true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // The team list is always replaced, never appended, and teamListIds is
                        // rebuilt from scratch alongside it.
                        teamList.clear();
                            teamListIds = "";
                        try {
                            JSONArray records = result.getJSONObject("data").getJSONArray("records");
                            for (int i = 0; i < records.length(); i++) {
                                MyWeekReportObjectModel model = gson.fromJson(records.getJSONObject(i).toString(),
                                        MyWeekReportObjectModel.class);
                                teamList.add(model);
                                //提交保存的id
                                teamListIds = teamListIds + model.getFEmployeeId()+ ",";
                            }

                            teamAdapter.notifyDataSetChanged();

                            Message message = Message.obtain();
                            message.what = 1;
                            isLoadTeam = false;
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            pd.dismiss();
                            Helper.reportCaughtException(TeamWeekReportActivity.this,e);
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                    }
                });
    }

    /**
     * @Description: 请求团队周报的我的团队的添加成员的数据
     */
    private void SubmitEmployee(){
        System.out.println("请求团队周报的我的团队的添加成员的数据");
        JSONArray jsonArry = new JSONArray();
        try {
            // FIds is filled in onActivityResult. Each id becomes a relation record whose manager
            // is the current employee.
            for(int i =0;i<FIds.size();i++){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("FManagerId", App.getEmployeeID());
                jsonObject.put("FManager", App.getEmployeeID());
                jsonObject.put("FEmployee", FIds.get(i));
                jsonObject.put("FEmployeeId", FIds.get(i));
                jsonArry.put(jsonObject);
            }
            //如果有数据时，发送请求
            if(FIds.size() > 0){
                Helper.getJsonRequest(TeamWeekReportActivity.this, URLHelper.saveReport("HR.WeekReportEmployeeRelation", jsonArry.toString()),
                        true,
                        true, new RequestListener() {
                            @Override
                            public void onComplete(JSONObject result) {
                                // Reloading after the save refreshes both the visible team and
                                // teamListIds.
                                getTeamData();
                            }

                            @Override
                            public void onFail(String code) {

                            }
                        });
            }

        } catch (JSONException e) {
            Helper.reportCaughtException(TeamWeekReportActivity.this,e);
        }

    }
    
    /**
     * The handler is created as an activity field, so it is bound to the main looper and
     * handleMessage runs on the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           
            // Both loads must have succeeded before the dialog is dismissed; a failed load
            // dismisses pd itself in onFail.
            if (msg.what == 1 && !isLoadTeam && !isLoadReportList){
                pd.dismiss();
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reuses the existing pd, so showProgressDialog must have set it before any pull gesture
        // happens.
        pd.show();
        isUpDown = true;
        pageIndex = 1;
        //刷新数据
        getReportListData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pd.show();
        isUpDown = false;
        // Incremented before the request; onFail rolls the increment back.
        ++pageIndex;//页数加上去
        //刷新数据
        getReportListData();

    }

    /**
     * @Description: 初始化PopWindow
     */
    private void initPopWindow() {
        View popWindow_view = LayoutInflater.from(this).inflate(R.layout.popwindow_week_report_calendar,null);
        // The popup is created focusable, so it takes focus while it is shown.
        popupWindow = new PopupWindow(popWindow_view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
        ImageView imgLeft = (ImageView) popWindow_view.findViewById(R.id.img_popwindow_week_report_calendar_left);
        ImageView imgright = (ImageView) popWindow_view.findViewById(R.id.img_popwindow_week_report_calendar_right);
        final TextView tvTitle = (TextView) popWindow_view.findViewById(R.id.tv_popwindow_week_report_calendar_date);
        final CalendarView2 calendarView2 = (CalendarView2)popWindow_view.findViewById(R.id.calendarView_popwindow_week_report_calendar);

        // Any touch that reaches the popup's root view dismisses the popup and sets it to null, so
        // the next tap on the date bar builds a new one.
        popWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow !=null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        tvTitle.setText(calendarView2.getCalendarYear() + Helper.getLanguageValue(getString(R.string.year))
                + calendarView2.getCalendarMonth() + Helper.getLanguageValue(getString(R.string.month)));
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击时上一个月
                calendarView2.lastMonth();
            }
        });
        imgright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击时下一个月
                calendarView2.nextMonth();
            }
        });
        
        calendarView2.setOnCalendarDateChangedListener(new CalendarView2.OnCalendarDateChangedListener() {

            @Override
            public void onCalendarDateChanged(int year, int month) {
                tvTitle.setText(year + Helper.getLanguageValue(getString(R.string.year))
                        + month + Helper.getLanguageValue(getString(R.string.month)));
            }

        });

        calendarView2.setOnCalendarClickListener(new CalendarView2.OnCalendarClickListener() {

            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                //关闭弹窗并显示所选周的起止日期
                popupWindow.dismiss();
                // Uses entries 0 and 6 as the first and last days of the clicked row, which
                // assumes the row holds seven dates.
                List<String> weekDays = calendarView2.getRowDate(row);
                String firDay = weekDays.get(0).substring(weekDays.get(0).indexOf("-")+1,weekDays.get(0).length());
                String sunDay = weekDays.get(6).substring(weekDays.get(6).indexOf("-")+1,weekDays.get(6).length());
                tvDate.setText(firDay + "/" + sunDay);

                // Column 1 of the clicked row is used as the week key sent to the server and
                // compared with dateTime.
                String time = calendarView2.getDate(row,1);
                //如果选择的不是原来的时间，则重新加载数据
                if(!time.equals(dateTime)){
                    dateTime = time;
                    // isUpDown is left unchanged, so after an earlier pull-up the response is
                    // appended to this cleared list and no no-data toast appears.
                    reportList.clear();
                    pageIndex =1;

                    getReportListData();
                }

            }
        });
        
        
    }

    /**
     * @Description: 已有弹窗时先关闭，否则创建弹窗
     */
    private void getPopupWindow() {
        // A second tap while a popup exists dismisses it, but onClick then calls showAsDropDown on
        // the same popup again.
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopWindow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result, including cancels, so earlier picks are never resubmitted.
        FIds.clear();
        if (resultCode == Constants.LIST_SELECT) {
            // data is dereferenced without a null check once the result code matches.
            String key = data.getStringExtra("KEY");
            if (key != null) {//证明是管理的成员
                List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
                for (DataHolderModel dh : compareList) {
                    // The match is a substring test against the comma-joined teamListIds, not an
                    // exact comparison per id.
                    if(!teamListIds.contains(dh.getFId())){
                        FIds.add(dh.getFId());
                    }
                }
            }
            //要请求
            SubmitEmployee();

        }

    }

    /**
     * Employee ids picked in CardShareActivity that are not yet on the team, filled by
     * onActivityResult and read by SubmitEmployee.
     */
    List<String> FIds = new ArrayList<>();
    /**
     * Rebuilt by getTeamData and deleteTeamMember; it stays empty until the team list has loaded
     * successfully.
     */
    private String teamListIds ="";
}
