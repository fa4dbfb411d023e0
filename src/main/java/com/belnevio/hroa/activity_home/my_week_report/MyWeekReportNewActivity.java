/*
 * Lets an employee write or edit a weekly report, pick who receives it, link tasks and answer that
 * recipient's questions, then saves it through two server calls. onCreate reads an optional
 * MyWeekReportModel extra. When it is present, the activity edits that report using values from
 * the intent. Otherwise it requests the recipients, and choosing one (or having just one) sets
 * FmanagerId and loads the questions. Selected tasks live in static state of
 * MyWeekReportTaskActivity, which is read on resume and at save time and cleared on destroy.
 * Submitting saves the report first, then uses the returned id to save the answers, sends a
 * broadcast and finishes every activity registered in App's list.
 */
package com.belnevio.hroa.activity_home.my_week_report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.CalendarView2;
import com.belnevio.hroa.CustomView.dialog.DialogMyWeekReportObject;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.MyWeekReprotNewQuestionAdapter;
import com.belnevio.hroa.bean.MyNewWeekReportQuestionModel;
import com.belnevio.hroa.bean.MyWeekReportModel;
import com.belnevio.hroa.bean.MyWeekReportObjectModel;
import com.belnevio.hroa.bean.TaskModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人新建周报
 */

public class MyWeekReportNewActivity extends ProgressDialogActivity implements View.OnClickListener {

    ScrollView scrollView;
    ImageView imgBack;
    TextView tvTitle, tvSubmit, tvDate, tvBoss, tvTask, tvTxt1, tvTxt2, tvTxt3;
    LinearLayout lyCalendar, lyTask, lyQuestion;
    EditText edContent;
    ListView mListView;

    /**
     * Filled in initView from TimeUtil.getWeekDatesData; a new report shows its first two entries
     * as the default date range.
     */
    private List<String> weekDate = new ArrayList<>();

    /**
     * Created lazily by getPopupWindow and set back to null only when a touch on its root view
     * dismisses it, so the next calendar click builds a fresh window.
     */
    private PopupWindow popupWindow;

    DialogMyWeekReportObject dialogObject;
    /**
     * Recipient id, sent as FManager on save and used to filter the question request; it comes
     * from the edited model, the single recipient, or the dialog choice.
     */
    private String FmanagerId = "";

    /**
     * The adapter holds this same list object. Editing replaces it with the list from the intent;
     * otherwise getQuestionData appends to it, and saveQuestion reads the answers back from it.
     */
    List<MyNewWeekReportQuestionModel> questionList = new ArrayList<>();
    MyWeekReprotNewQuestionAdapter questionAdapter;

    /**
     * Non-null only when editing an existing report; it also decides whether FId is sent on save,
     * so the save updates that report.
     */
    MyWeekReportModel model;

    /**
     * Sent as FOptDate. It starts as the current time ("yyyy-MM-dd HH:mm") for a new report or the
     * model's FCreateTime when editing, and is replaced by the calendar's dateFormat when a day is
     * picked.
     */
    private String dateTime = "";
    /**
     * Prefix of the task-id list sent as FTeamWorks; saveReport appends each selected task after
     * it, and editing replaces it with the model's value.
     */
    private String FTeamWorks = "'00000000-0000-0000-0000-000000000000'";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_week_report_new);
        initView();
        initData();

        // Without a model this is a new report, so recipients must be fetched before the form and
        // submit button are shown; an edited report already has a recipient.
        if (model == null)
            getObjectData();
        else {
            tvSubmit.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static list filled by the task screen. Because onResume also runs after returning from
        // that screen, the label always reflects the current selection.
        List<TaskModel> taskList = MyWeekReportTaskActivity.getList();
        if (taskList.size() > 0) {
            tvTask.setTextColor(Color.parseColor("#35383b"));
            // For example, three selected tasks give the week_report_txt5 text, then "3", then the
            // week_report_txt6 text.
            tvTask.setText(Helper.getLanguageValue(getString(R.string.week_report_txt5)) + taskList.size() + Helper.getLanguageValue(getString(R.string.week_report_txt6)));
        } else {
            tvTask.setTextColor(Color.parseColor("#cecece"));
            tvTask.setText(Helper.getLanguageValue(getString(R.string.week_report_txt3)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here because saveQuestion finishes every activity still in this list.
        App.getInstance().activityList.remove(this);
        // Clears the shared task selection so it does not carry over into the next report opened.
        MyWeekReportTaskActivity.list.clear();
        MyWeekReportTaskActivity.map.clear();
    }

    private void initView() {
        // Registered so the final save can close this screen together with the others in the list.
        App.getInstance().activityList.add(this);
        weekDate.addAll(TimeUtil.getWeekDatesData());

        scrollView = (ScrollView) findViewById(R.id.scrollView_my_week_report_new);
        imgBack = (ImageView) findViewById(R.id.img_my_week_report_new_back);
        tvTitle = (TextView) findViewById(R.id.tv_my_week_report_title);
        tvSubmit = (TextView) findViewById(R.id.tv_my_week_report_new_submit);
        tvDate = (TextView) findViewById(R.id.tv_my_week_report_new_date);
        tvBoss = (TextView) findViewById(R.id.tv_my_week_report_new_boss);
        tvTask = (TextView) findViewById(R.id.tv_my_week_report_new_task);
        tvTxt1 = (TextView) findViewById(R.id.tv_my_week_report_new_txt1);
        tvTxt2 = (TextView) findViewById(R.id.tv_my_week_report_new_txt2);
        tvTxt3 = (TextView) findViewById(R.id.tv_my_week_report_new_txt3);
        lyCalendar = (LinearLayout) findViewById(R.id.ly_my_week_report_new_calendar);
        lyTask = (LinearLayout) findViewById(R.id.ly_my_week_report_new_task);
        lyQuestion = (LinearLayout) findViewById(R.id.ly_my_week_report_new_question);
        edContent = (EditText) findViewById(R.id.ed_my_week_report_new_content);
        mListView = (ListView) findViewById(R.id.listview_my_week_report_new);
    }

    private void initData() {
        model = (MyWeekReportModel) getIntent().getSerializableExtra("WeekReportModel");

        if (model != null) {
            questionList.clear();
            // This swaps in a new list object before the adapter is created below, so the adapter
            // binds to the list from the intent.
            questionList = (List<MyNewWeekReportQuestionModel>) getIntent().getSerializableExtra("QuestionList");
            String date = getIntent().getExtras().getString("date");
            tvDate.setText(date);
            edContent.setText(model.getFContent());
            FmanagerId = model.getFManagerId();
            dateTime = model.getFCreateTime();
            //设置任务数据
            if (!TextUtils.isEmpty(model.getFTeamWorkCount())) {
                FTeamWorks = model.getFTeamWorks();
                if (!model.getFTeamWorkCount().equals("0"))
                    tvTask.setText(Helper.getLanguageValue(getString(R.string.week_report_txt5)) + model.getFTeamWorkCount() + Helper.getLanguageValue(getString(R.string.week_report_txt6)));
            }
        } else {
            //这里是新建周报，需要默认时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate = new Date(System.currentTimeMillis());
            dateTime = sdf.format(curDate);//默认接口当前时间
            // Keeps the text after the first '-', so a value shaped like yyyy-MM-dd becomes MM-dd;
            // the two halves are then shown as "start/end".
            String firDay = weekDate.get(0).substring(weekDate.get(0).indexOf("-") + 1, weekDate.get(0).length());
            String sunDay = weekDate.get(1).substring(weekDate.get(1).indexOf("-") + 1, weekDate.get(1).length());
            tvDate.setText(firDay + "/" + sunDay);
        }


        questionAdapter = new MyWeekReprotNewQuestionAdapter(this, questionList);
        mListView.setAdapter(questionAdapter);
        // The question section is shown and the list height set only when there are questions; for
        // a new report the list is still empty here.
        if (questionList.size() > 0) {
            lyQuestion.setVisibility(View.VISIBLE);
            Utils.setListViewHeight(mListView);
        }

        imgBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        lyCalendar.setOnClickListener(this);
        lyTask.setOnClickListener(this);

        tvTitle.setText(Helper.getLanguageValue(getString(R.string.new_week_report)));
        tvSubmit.setText(Helper.getLanguageValue(getString(R.string.submit)));
        tvTxt1.setText(Helper.getLanguageValue(getString(R.string.week_report_txt1)));
        tvTxt2.setText(Helper.getLanguageValue(getString(R.string.week_report_txt2)));
        // These label calls run after the edit branch, so tvTask is reset here to
        // week_report_txt3; onResume, which follows onCreate, sets it again from the task list.
        tvTask.setText(Helper.getLanguageValue(getString(R.string.week_report_txt3)));
        tvTxt3.setText(Helper.getLanguageValue(getString(R.string.week_report_txt4)));
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the clicked view with the stored view references.
        if (v == imgBack)
            finish();
        else if (v == tvSubmit)
            saveReport();
        else if (v == lyCalendar) {
            // getPopupWindow either builds a new window or dismisses the existing one; in both
            // cases popupWindow is non-null afterwards and is shown below the date row.
            getPopupWindow();
            popupWindow.showAsDropDown(lyCalendar);
        } else if (v == lyTask) {
            Intent intent = new Intent(this, MyWeekReportTaskActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 请求汇报对象的数据
     */
    private void getObjectData() {
        Gson gson = new Gson();
        final List<MyWeekReportObjectModel> objectList = new ArrayList<>();
        final List<MyWeekReportObjectModel> allList = new ArrayList<>();
        System.out.println("请求汇报对象的数据");
        String filter = "7ab94c5a-eef2-48d9-9fd5-c33542e522e3";
        String stringURL = URLHelper.getReportObjextData("HR.WeekReportEmployeeRelation", filter);
        Helper.getJsonRequest(this, stringURL, true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // The response must contain data.records; a missing key throws JSONException,
                    // which is reported, and nothing else changes.
                    JSONArray jsonArray = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyWeekReportObjectModel model = gson.fromJson(jsonArray.getJSONObject(i).toString(), MyWeekReportObjectModel.class);
                        allList.add(model);
                    }

                    //获取到的对象数据，只保留已启用且已同意的数据
                    for (int i = 0; i < allList.size(); i++) {
                        // A record is kept only when FEnable is non-empty and FConfirmStatus is
                        // "已同意" or "1".
                        if (!TextUtils.isEmpty(allList.get(i).getFEnable()) && (allList.get(i).getFConfirmStatus().equals("已同意") || allList.get(i).getFConfirmStatus().equals("1")))
                            objectList.add(allList.get(i));
                    }

                    // With several recipients the user picks one in the dialog; that choice, like
                    // a single recipient, sets FmanagerId and loads the questions.
                    if (objectList.size() > 1) {
                        dialogObject = new DialogMyWeekReportObject(MyWeekReportNewActivity.this, objectList, R.style.Dialog_Fullscreen);
                        dialogObject.setListener(new DialogMyWeekReportObject.onResultWeekReportObject() {
                            @Override
                            public void setOnResultWeekReportObject(String name, String FManagerId) {
                                tvBoss.setText(name);
                                FmanagerId = FManagerId;
                                scrollView.setVisibility(View.VISIBLE);
                                tvSubmit.setVisibility(View.VISIBLE);
                                getQuestionData();
                            }
                        });
                        dialogObject.show();

                    } else if (objectList.size() == 1) {
                        tvSubmit.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        tvBoss.setText(objectList.get(0).getFManager());
                        FmanagerId = objectList.get(0).getFManagerId();
                        getQuestionData();

                    } else {
                        // With no recipients left, the form and submit button are hidden, so no
                        // report can be submitted from this screen.
                        Helper.showToast(MyWeekReportNewActivity.this, Helper.getLanguageValue(getString(R.string.week_report_txt12)));
                        scrollView.setVisibility(View.INVISIBLE);
                        tvSubmit.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    Helper.reportCaughtException(MyWeekReportNewActivity.this, e);
                }
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    /**
     * 请求新建周报问题的数据
     */
    private void getQuestionData() {
        Gson gson = new Gson();
        System.out.println("请求新建周报的问题的数据");
        String filter = "47a38526-253f-4a29-afb5-5fec36c6df5b";
        // FmanagerId must already be set, because it filters the questions; both callers assign it
        // just before calling.
        String stringURL = URLHelper.getReportQuestionData("HR.WeekReportQuestionRelation", filter, FmanagerId);
        Helper.getJsonRequest(this, stringURL, true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONArray jsonArray = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyNewWeekReportQuestionModel model = gson.fromJson(jsonArray.getJSONObject(i).toString(), MyNewWeekReportQuestionModel.class);
                        // Records are appended to the list the adapter holds, so
                        // notifyDataSetChanged below is enough to show them.
                        questionList.add(model);
                    }

                    if (questionList.size() > 0) {
                        lyQuestion.setVisibility(View.VISIBLE);
                        Utils.setListViewHeight(mListView);
                        questionAdapter.notifyDataSetChanged();
                    } else
                        lyQuestion.setVisibility(View.INVISIBLE);

                } catch (JSONException e) {
                    Helper.reportCaughtException(MyWeekReportNewActivity.this, e);
                }
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    /**
     * 保存个人周报数据
     */
    private void saveReport() {
        String str = edContent.getText().toString();
        // Empty content stops the save with a toast before any request is made.
        if (TextUtils.isEmpty(str)) {
            Helper.showToast(MyWeekReportNewActivity.this, Helper.getLanguageValue(getString(R.string.week_report_txt13)));
            return;
        }

        List<TaskModel> taskList = MyWeekReportTaskActivity.getList();
        System.out.println("请求个人的新建周报的内容的保存");
        JSONArray jsArr = new JSONArray();
        JSONObject temporaryJO = new JSONObject();
        // This appends to a copy of whatever FTeamWorks already holds. That includes the value
        // loaded from the edited model.
        String teamWorks = FTeamWorks;
        // Each task id is appended quoted after a comma: with prefix P and tasks a and b,
        // teamWorks becomes P,'a','b'.
        for (int i = 0; i < taskList.size(); i++)
            teamWorks = teamWorks + "," + "'" + taskList.get(i).getFId() + "'";
        Log.e("请求teamwork", teamWorks);
        try {
            temporaryJO.put("FContent", edContent.getText().toString());
            temporaryJO.put("FManager", FmanagerId);
            temporaryJO.put("FEmployee", App.getEmployeeID());
            temporaryJO.put("FOptDate", dateTime);
            temporaryJO.put("FTeamWorks", teamWorks);
            // Sending FId makes the save target the edited report; a new report omits it.
            if (model != null)
                temporaryJO.put("FId", model.getFId());
            jsArr.put(temporaryJO);
        } catch (JSONException e) {
            Helper.reportCaughtException(MyWeekReportNewActivity.this, e);
        }

        // The one-object array is passed to URLHelper.saveReport as a JSON string along with the
        // entity name.
        String url = URLHelper.saveReport("HR.WeekReport", jsArr.toString());
        Helper.getJsonRequest(this, url, true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONArray jsonArray = result.getJSONObject("data").getJSONArray("entityIds");
                    // If entityIds comes back empty, "" is passed on and becomes FWeekReport for
                    // every answer.
                    String FId = "";
                    if (jsonArray.length() > 0)
                        FId = jsonArray.getString(0);
                    // Answers are saved only after the report save succeeds, because each answer
                    // needs the report's id.
                    saveQuestion(FId);
                } catch (JSONException e) {
                    Helper.reportCaughtException(MyWeekReportNewActivity.this, e);
                }
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    /**
     * 保存问题的数据
     */
    private void saveQuestion(String FId) {
        System.out.println("请求个人的新建周报的问题的保存");
        JSONArray jsArr = new JSONArray();
        try {
            for (int i = 0; i < questionList.size(); i++) {
                // Answers are read from the questions, which the adapter keeps up to date as the
                // user types, so rows scrolled off the list keep theirs.
                String answer = questionList.get(i).getFQuestionText();
                JSONObject temporaryJO = new JSONObject();
                // Each question row carries its question id, its answer (null becomes ""), its own
                // FId and the report id that links it to the saved report.
                temporaryJO.put("FQuestionId", questionList.get(i).getFQuestionId());
                temporaryJO.put("FQuestionText", answer == null ? "" : answer);
                temporaryJO.put("FId", questionList.get(i).getFId());
                temporaryJO.put("FWeekReport", FId);
                jsArr.put(temporaryJO);

            }
            // Every answer goes to the server in a single request for HR.WeekReportQuestionDetail.
            String url = URLHelper.saveReport("HR.WeekReportQuestionDetail", jsArr.toString());
            Helper.getJsonRequest(this, url, true, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    Helper.showToast(MyWeekReportNewActivity.this, Helper.getLanguageValue(getString(R.string.submit_success)));
                    Intent intent = new Intent();
                    // Receivers registered for the "MyWeekReport" action are notified after both
                    // saves succeed.
                    intent.setAction("MyWeekReport");
                    sendBroadcast(intent);

                    // Closes every registered activity, this one included; each removes itself
                    // later in its own onDestroy.
                    for (Activity activity : App.getInstance().activityList) {
                        activity.finish();
                    }
                }

                @Override
                public void onFail(String errMsg) {

                }
            });
        } catch (JSONException e) {
            Helper.reportCaughtException(MyWeekReportNewActivity.this, e);
        }
    }


    /*************************
     * PopupWindow日历弹框
     **********************/
    private void initPopWindow() {
        final View popWindow_view = LayoutInflater.from(this).inflate(R.layout.popwindow_week_report_calendar, null);
        // The final true makes the popup focusable.
        popupWindow = new PopupWindow(popWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final ImageView imgLeft = (ImageView) popWindow_view.findViewById(R.id.img_popwindow_week_report_calendar_left);
        final ImageView imgRight = (ImageView) popWindow_view.findViewById(R.id.img_popwindow_week_report_calendar_right);
        final TextView tvTitle = (TextView) popWindow_view.findViewById(R.id.tv_popwindow_week_report_calendar_date);
        final CalendarView2 calendarView2 = (CalendarView2) popWindow_view.findViewById(R.id.calendarView_popwindow_week_report_calendar);

        // Any touch that reaches the root view dismisses the window and clears the field;
        // returning false leaves the event unconsumed.
        popWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        // The title shows the calendar's current year and month, each followed by its localized
        // unit.
        tvTitle.setText(calendarView2.getCalendarYear() + Helper.getLanguageValue(getString(R.string.year)) + calendarView2.getCalendarMonth() + Helper.getLanguageValue(getString(R.string.month)));

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView2.lastMonth();
            }
        });
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView2.nextMonth();
            }
        });

        // Keeps the title in step when the arrow buttons change the shown month.
        calendarView2.setOnCalendarDateChangedListener(new CalendarView2.OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month) {
                tvTitle.setText(year + Helper.getLanguageValue(getString(R.string.year)) + month + Helper.getLanguageValue(getString(R.string.month)));
            }
        });

        calendarView2.setOnCalendarClickListener(new CalendarView2.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                // The window is dismissed but not set to null, so the next date-row click
                // dismisses this instance in getPopupWindow and shows it again instead of building
                // a new one.
                popupWindow.dismiss();
                // The tapped row is a week: its entries 0 and 6 are trimmed to MM-dd the same way
                // as the default range and shown as "start/end".
                List<String> weekDays = calendarView2.getRowDate(row);
                String firDay = weekDays.get(0).substring(weekDays.get(0).indexOf("-") + 1, weekDays.get(0).length());
                String sunDay = weekDays.get(6).substring(weekDays.get(6).indexOf("-") + 1, weekDays.get(6).length());
                tvDate.setText(firDay + "/" + sunDay);
                // The tapped day's formatted date replaces dateTime and is sent as FOptDate on
                // save.
                dateTime = dateFormat;
            }
        });
    }


    private void getPopupWindow() {
        // An existing window is only dismissed here, not rebuilt; a new one is built only after
        // the field has been cleared.
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopWindow();
        }
    }
}
