/*
 * Shows the details of one weekly report, which arrives in the intent as a serialized
 * MyWeekReportModel. The page formats the report's dates and update time, fills its text fields,
 * and loads two lists from the server into ListViews: the summary questions and the comments.
 * onCreate binds the views, fills them, wires the clicks and requests the questions once; onResume
 * clears and re-requests the comments every time the page comes to the front. Two flags and a
 * Handler close the loading dialog only after both requests have finished. A "fromTeam" extra
 * switches between the owner's layout, with the more menu and reply row, and the team viewer's
 * layout, with the rating and comment row.
 */
package com.belnevio.hroa.activity_home.my_week_report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.MorePopWindow;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.team_week_report.TeamWeekReportStarActivity;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.MyWeekReportCommentAdapter;
import com.belnevio.hroa.adapter.MyWeekReportDetailQuestionAdapter;
import com.belnevio.hroa.bean.MyNewWeekReportQuestionModel;
import com.belnevio.hroa.bean.MyWeekReportCommentModel;
import com.belnevio.hroa.bean.MyWeekReportModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的周报详情的页面
 *
 */
public class MyWeekReportDetailActivity extends ProgressDialogActivity implements View.OnClickListener {

    /**
     * 返回按钮
     */
    ImageView imgBack;

    /**
     * 更多按钮
     */
    ImageView imgMore;

    /**
     * 标题
     */
    TextView tvTitle;

    /**
     * 日期
     */
    TextView tvDate;

    /**
     * 更新时间
     */
    TextView tvUpDateTime;

    /**
     * 协助老板
     */
    TextView tvBoss;

    /**
     * 目标
     */
    TextView tvTarget;

    /**
     * 团队任务
     */
    TextView tvTask;

    /**
     * 团队任务描述文字1
     */
    TextView tvTxt1;

    /**
     * 团队任务描述文字2
     */
    TextView tvTxt2;

    /**
     * 团队任务描述文字3
     */
    TextView tvTxt3;


    /**
     * 团队任务栏
     */
    LinearLayout lyTask;

    /**
     * 总结
     */
    LinearLayout lyQuestion;

    /**
     * 消息的容器
     */
    LinearLayout lyComment;

    /**
     * 我的周报总结的ListView
     */
    ListView questionListView;

    /**
     * 我的周报回复的ListView
     */
    ListView commentListView;


    /**
     * 我的周报总结列表对象
     */
    MyWeekReportDetailQuestionAdapter questionAdapter;

    /**
     * Adapter for the comment list; it holds the same commentList object, so the list is updated
     * by changing commentList and calling notifyDataSetChanged.
     */
    MyWeekReportCommentAdapter commentAdapter;

    /**
     * 回复
     */
    TextView tvReply;

    /**
     * 回复按钮的下划线
     */
    View viewReply;

    /**
     * 回复按钮布局
     */
    RelativeLayout ryReply;

    /**
     * 评星按钮布局
     */
    RelativeLayout ryTeam;


    /**
     * 满意度 tv
     */
    TextView tvSource;

    /**
     * 评论的tv
     */
    TextView tvComment;

    /**
     * 评论的下划线
     */
    View viewComment;

    /**
     * 满意度的下划线
     */
    View viewSource;

    /**
     * 数据模型
     */
    MyWeekReportModel model;

    /**
     * Filled once by getQuestionData and shared with questionAdapter; the edit action also passes
     * it to MyWeekReportNewActivity as it stands at the time of the click.
     */
    List<MyNewWeekReportQuestionModel> questionList = new ArrayList<MyNewWeekReportQuestionModel>();

    /**
     * Shared with commentAdapter; onResume clears it before each reload because getCommentData
     * only appends records.
     */
    List<MyWeekReportCommentModel> commentList = new ArrayList<MyWeekReportCommentModel>();

    /**
     * 判断是否是从团队周报过来的
     */
    private String FromTeam = "";

    /**
     * 判断是否有满意度
     */

    private boolean hasStar = true;


    /**
     * 点击更多出现更多对话框
     */
    MorePopWindow morePopWindow;

    /**
     * 是否加载问题
     */

    boolean isLoadQuestion = true;

    /**
     * 是否加载评论
     */
    boolean isLoadComment = true;

    /**
     * 加载对话框
     */
    ProgressDialog pd;


    /**
     * 使用handler机智处理界面的进度条显示隐藏
     */
    Handler handler = new Handler() {
        // Each list request sends what == 1 after clearing its own flag, and the dialog closes
        // only when both flags are false. For example, if questions arrive first, isLoadComment is
        // still true and the dialog stays; when comments then arrive, both flags are false and pd
        // is dismissed.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!isLoadComment && !isLoadQuestion) {
                    pd.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must bind the views before initData writes into them, and
        // initData reads the model that getQuestionData needs for its report id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_week_report_detail);
        initView();
        initData();
        initListener();
        getQuestionData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration in the app-wide activity list made in initView.
        App.getInstance().activityList.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //数据刷新
        commentList.clear();
        // onResume also runs right after onCreate, so this call is the first comment load as well
        // as the refresh.
        getCommentData();
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // pd is created here and later closed either by the handler once both loads finish or by a
        // failure callback.
        pd = Utils.initProgressDialog(MyWeekReportDetailActivity.this);
        pd.show();
    }

    /**
     * 初始化View
     */
    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_my_week_report_detail_back);
        imgMore = (ImageView) findViewById(R.id.img_my_week_report_detail_more);
        tvTitle = (TextView) findViewById(R.id.tv_my_week_report_detail_title);
        tvDate = (TextView) findViewById(R.id.tv_my_week_report_detail_date);
        tvUpDateTime = (TextView) findViewById(R.id.tv_my_week_report_detail_updateTime);
        tvBoss = (TextView) findViewById(R.id.tv_my_week_report_detail_boss);
        tvTarget = (TextView) findViewById(R.id.ed_my_week_report_detail_content);
        tvTask = (TextView) findViewById(R.id.tv_my_week_report_detail_task);
        tvTxt1 = (TextView) findViewById(R.id.tv_my_week_report_detail_txt1);
        tvTxt2 = (TextView) findViewById(R.id.tv_my_week_report_detail_task_txt2);
        tvTxt3 = (TextView) findViewById(R.id.tv_my_week_report_detail_task_txt3);
        lyTask = (LinearLayout) findViewById(R.id.ly_my_week_report_detail_task);
        lyQuestion = (LinearLayout) findViewById(R.id.ly_my_week_report_detail_question);
        lyComment = (LinearLayout) findViewById(R.id.ly_my_week_report_detail_comment);
        questionListView = (ListView) findViewById(R.id.listview_my_week_report_detail_question);
        commentListView = (ListView) findViewById(R.id.listview_my_week_report_detail_comment);
        tvReply = (TextView) findViewById(R.id.tv_my_week_report_detail_reply);
        viewReply = findViewById(R.id.view_my_week_report);
        ryReply = (RelativeLayout) findViewById(R.id.ry_my_week_report);
        ryTeam = (RelativeLayout) findViewById(R.id.ry_team_week_report);
        tvSource = (TextView) findViewById(R.id.tv_my_week_report_detail_source);
        tvComment = (TextView) findViewById(R.id.tv_my_week_report_detail_comment);
        viewSource = findViewById(R.id.view2_my_week_report);
        viewComment = findViewById(R.id.view3_my_week_report);
        // The popup is created once per activity; its edit and delete callbacks are attached in
        // initListener.
        morePopWindow = new MorePopWindow(MyWeekReportDetailActivity.this);
        // Registers this page in the app-wide list; onDestroy removes it.
        App.getInstance().activityList.add(this);
    }

    /**
     * 初始化data
     */
    private void initData() {
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.plan_details)));
        tvTxt1.setText(Helper.getLanguageValue(getString(R.string.week_report_txt1)));
        tvTxt2.setText(Helper.getLanguageValue(getString(R.string.week_report_txt4)));
        tvTxt3.setText(Helper.getLanguageValue(getString(R.string.comment)));

        tvReply.setText(Helper.getLanguageValue(getString(R.string.reply)));
        tvSource.setText(Helper.getLanguageValue(getString(R.string.source)));
        tvComment.setText(Helper.getLanguageValue(getString(R.string.comment)));


        // Shows a count of "0" by default; the real count replaces it below when the model has a
        // non-zero value.
        tvTask.setText(Helper.getLanguageValue(getString(R.string.week_report_txt5)) + "0" + Helper.getLanguageValue(getString(R.string.week_report_txt6)));

        // Every later step dereferences model, so the starting intent must carry it under
        // "MyWeekReportModel".
        model = (MyWeekReportModel) getIntent().getSerializableExtra("MyWeekReportModel");

        // Keeps the text after the first '-'. For a value shaped like yyyy-MM-dd this drops the
        // year and leaves MM-dd; both dates are then joined with "/".
        String monDay = model.getFMonDate().substring(model.getFMonDate().indexOf("-") + 1, model.getFMonDate().length());
        String sunDay = model.getFFirDate().substring(model.getFFirDate().indexOf("-") + 1, model.getFFirDate().length());
        tvDate.setText(monDay + "/" + sunDay);

        // Expects "date time" separated by a space, with '-' in the date and ':' in the time. For
        // yyyy-MM-dd HH:mm:ss, date becomes [yyyy, MM, dd] and time is cut at the last colon to
        // HH:mm. The month, the day and the time are then joined with localized labels between
        // them.
        String[] str = model.getFUpdateTime().split(" ");
        String[] date = str[0].split("-");
        String time = str[1].substring(0, str[1].lastIndexOf(":"));
        tvUpDateTime.setText(date[1] + Helper.getLanguageValue(getString(R.string.year)) + date[2] + Helper.getLanguageValue(getString(R.string.day)) + time + Helper.getLanguageValue(getString(R.string.week_report_txt7)));

        tvBoss.setText(model.getFManager());
        tvTarget.setText(model.getFContent());

        // The default text is replaced only when the count is present and not "0".
        if (!TextUtils.isEmpty(model.getFTeamWorkCount()) && !model.getFTeamWorkCount().equals("0")) {
            tvTask.setText(Helper.getLanguageValue(getString(R.string.week_report_txt5)) + model.getFTeamWorkCount() + Helper.getLanguageValue(getString(R.string.week_report_txt6)));
        }


        // Each adapter is built on the field list itself, so later adds and clears in the request
        // callbacks are what the lists display.
        questionAdapter = new MyWeekReportDetailQuestionAdapter(this, questionList);
        questionListView.setAdapter(questionAdapter);
        questionListView.setFocusable(false);
        commentAdapter = new MyWeekReportCommentAdapter(this, commentList);
        commentListView.setAdapter(commentAdapter);
        commentListView.setFocusable(false);


        //从团队周报过来对应的按钮隐藏

        FromTeam = getIntent().getExtras().getString("fromTeam");
        // A missing or empty "fromTeam" value means the owner is viewing: the more menu and reply
        // row are shown and the rating row is hidden.
        if (TextUtils.isEmpty(FromTeam)) {
            imgMore.setVisibility(View.VISIBLE);
            ryTeam.setVisibility(View.GONE);
            ryReply.setVisibility(View.VISIBLE);


        } else {
            imgMore.setVisibility(View.INVISIBLE);
            ryTeam.setVisibility(View.VISIBLE);
            ryReply.setVisibility(View.GONE);
            // An empty satisfaction value means the report is unrated: the rating underline is
            // hidden and hasStar is false, so a tap on tvSource opens the rating screen.
            if (TextUtils.isEmpty(model.getFSatisfaction())) {
                viewSource.setVisibility(View.INVISIBLE);
                hasStar = false;
            } else {
                viewSource.setVisibility(View.VISIBLE);
                hasStar = true;
            }
        }


    }

    /**
     * 初始化事件
     */
    private void initListener() {
        imgBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        lyTask.setOnClickListener(this);
        tvReply.setOnClickListener(this);
        tvSource.setOnClickListener(this);
        tvComment.setOnClickListener(this);

        // Edit opens MyWeekReportNewActivity with the displayed date text, the model and the
        // current question list; delete goes through the confirmation in deleteData.
        morePopWindow.setMoreClickListener(new MorePopWindow.OnMoreClickListener() {
            @Override
            public void onEditClick() {
                Intent intent = new Intent(MyWeekReportDetailActivity.this, MyWeekReportNewActivity.class);
                intent.putExtra("date", tvDate.getText().toString());
                intent.putExtra("WeekReportModel", model);
                intent.putExtra("QuestionList", (Serializable) questionList);
                startActivity(intent);
            }

            @Override
            public void onDeleteClick() {
                deleteData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view identity against the fields bound in initView.
        if (v == imgBack) {
            finish();
        } else if (v == imgMore) {
            morePopWindow.showLocation(imgMore);
        } else if (v == lyTask) {
            Intent intent = new Intent(MyWeekReportDetailActivity.this, MyWeekReportTaskActivity.class);
            // Passes the model's team works value under the key "FWeekReportId" to the task list
            // screen.
            intent.putExtra("FWeekReportId", model.getFTeamWorks());
            startActivity(intent);

        } else if (v == tvReply) {
            // Reply opens the comment screen only when at least one comment has loaded; with an
            // empty list the tap does nothing.
            if (commentList.size() > 0) {
                Intent intent = new Intent(MyWeekReportDetailActivity.this, MyWeekReportCommentActivity.class);
                intent.putExtra("FWeekReportId", model.getFId());
                startActivity(intent);
            }

        } else if (v == tvSource) {

            // The rating screen opens only while the report is unrated, with request code 3;
            // onActivityResult sets hasStar once a rating comes back, after which further taps do
            // nothing.
            if (hasStar == false) {
                Intent intent = new Intent(MyWeekReportDetailActivity.this, TeamWeekReportStarActivity.class);
                intent.putExtra("FWeekReportId", model.getFId());
                startActivityForResult(intent, 3);
            }


        } else if (v == tvComment) {
            // Unlike reply, the comment row always opens the comment screen, whether or not
            // comments have loaded.
            Intent intent = new Intent(MyWeekReportDetailActivity.this, MyWeekReportCommentActivity.class);
            intent.putExtra("FWeekReportId", model.getFId());
            startActivity(intent);

        }
    }


    /**
     * 请求展示总结的数据
     */
    private void getQuestionData() {
        final Gson gson =new Gson();
        System.out.println("请求周报详情的问题的数据");
        // Fixed list id passed together with the "HR.WeekReportQuestionDetail" name and this
        // report's id to build the request URL.
        String	listId = "6460d2ea-beb6-440b-a70a-2052b11d0c17";
        Helper.getJsonRequest(MyWeekReportDetailActivity.this, URLHelper.getReportDetailQuestionData("HR.WeekReportQuestionDetail",listId , model.getFId()), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // The response must hold data.records as an array; each record is converted by
                    // Gson into a question model. A missing key throws JSONException, which closes
                    // the dialog and reports the error.
                    JSONArray jsonArray = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                      MyNewWeekReportQuestionModel model = gson.fromJson(jsonObject.toString(),MyNewWeekReportQuestionModel.class);
                        questionList.add(model);
                    }
                    // The summary section is hidden when the server returns no records.
                    if (questionList.size() > 0) {
                        lyQuestion.setVisibility(View.VISIBLE);
                    } else {
                        lyQuestion.setVisibility(View.GONE);
                    }
                    Utils.setListViewHeight(questionListView);
                    questionAdapter.notifyDataSetChanged();
                    Message message = Message.obtain();
                    message.what = 1;
                    // The flag is cleared before the message is sent so that the handler sees this
                    // load as finished.
                    isLoadQuestion = false;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(MyWeekReportDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                // On failure the dialog is closed directly; isLoadQuestion stays true.
                pd.dismiss();
            }
        });
    }


    /**
     * 请求回复的数据
     */
    private void getCommentData() {
        final Gson gson =new Gson();
        System.out.println("请求周报详情的评论的数据");
        // Same request shape as getQuestionData, but with the "HR.WeekReportComment" name and a
        // different fixed list id.
        String	listId = "158cf1d0-69d3-44b3-b82c-d6fc04247e52";
        Helper.getJsonRequest(MyWeekReportDetailActivity.this,  URLHelper.getReportDetailQuestionData("HR.WeekReportComment",listId, model.getFId()), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONArray jsonArray = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                     MyWeekReportCommentModel model = gson.fromJson(jsonObject.toString(),MyWeekReportCommentModel.class);
                        commentList.add(model);

                    }
                    // With comments, the container is shown and the reply underline hidden. With
                    // none, the container is only INVISIBLE, so it keeps its space, and the
                    // underline is shown.
                    if (commentList.size() > 0) {
                        lyComment.setVisibility(View.VISIBLE);
                        viewReply.setVisibility(View.GONE);
                    } else {
                        lyComment.setVisibility(View.INVISIBLE);
                        viewReply.setVisibility(View.VISIBLE);
                    }
                    Utils.setListViewHeight(commentListView);
                    commentAdapter.notifyDataSetChanged();
                    Message message = Message.obtain();
                    message.what = 1;
                    // Cleared before sending so that the handler can close the dialog once
                    // questions are also done.
                    isLoadComment = false;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(MyWeekReportDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                // Closes the dialog directly; isLoadComment is left unchanged.
                pd.dismiss();
            }
        });
    }


    /**
     * 删除此周报
     */
    private void deleteData() {
        // Shows a delete/cancel confirmation; only its onComplete callback, on confirmation, sends
        // the delete request.
        Helper.showIsOkDialog(this, Helper.getLanguageValue(getString(R.string.delete)), Helper.getLanguageValue(getString(R.string.cancel)), "", Helper.getLanguageValue(getString(R.string.sure_delete)), new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                System.out.print("请求删除此周报");
                // Deletes the report by its id. On success it broadcasts the action "MyWeekReport"
                // so that listening screens can refresh, shows a toast and closes this page. On
                // failure nothing happens and the page stays open.
                Helper.getJsonRequest(MyWeekReportDetailActivity.this, URLHelper.deleteDataWithFids("HR.WeekReportDescription", model.getFId()), true, true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        Intent intent = new Intent();
                        intent.setAction("MyWeekReport");
                        sendBroadcast(intent);
                        Helper.showToast(MyWeekReportDetailActivity.this, Helper.getLanguageValue(getString(R.string.delete_success)));
                        finish();
                    }

                    @Override
                    public void onFail(String code) {
                    }
                });
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code 3 rather than the request code, then reads the "stars" extra. A
        // non-empty value shows the rating underline and sets hasStar, which stops tvSource from
        // reopening the rating screen.
        if (resultCode == 3) {
            String result = data.getExtras().getString("stars");
            if (!TextUtils.isEmpty(result)) {
                viewSource.setVisibility(View.VISIBLE);
                hasStar = true;
            }
        }
    }

}
