/*
 * Shows one notice passed in through the launching Intent and lets the user like it, comment on
 * it, reply to other people's comments and, when they sponsored it, delete it. onCreate fills the
 * header from the passed NoticeModel and then starts server loads: attachment images into a grid,
 * and the comment list. The likes list loads only when its tab is chosen. Each load is a config
 * request that yields an id, then a data request whose records Gson turns into models that are
 * appended to a shared list behind an adapter. The isTabZan flag tracks which of the two tabs is
 * showing and is set both by tab clicks and by the load callbacks.
 */
package com.belnevio.hroa.activity_user.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.CustomView.MyScrollListView;
import com.belnevio.hroa.CustomView.dialog.DialogReply;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.GeneralCommentAdapter;
import com.belnevio.hroa.adapter.NoticeDetailAdapter;
import com.belnevio.hroa.adapter.TaskDetailImgAdapter;
import com.belnevio.hroa.bean.GeneralCommentModel;
import com.belnevio.hroa.bean.NoticeDetailAttachmentModel;
import com.belnevio.hroa.bean.NoticeDetailModel;
import com.belnevio.hroa.bean.NoticeModel;
import com.belnevio.hroa.public_class.GeneralCommentActivity;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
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
 * 公告详情
 */

public class NoticeDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Read from the Intent in initData; every request below uses its FId, so it must be set before
     * any load starts.
     */
    NoticeModel noticeModel;
    CustomTitleBar mTitleBar;
    LinearLayout lyZan, lyDiscuss, lyZanTab, lyDiscussTab;
    TextView tvName, tvTime, tvContent;
    TextView tvZanTab, tvDiscussTab;
    TextView tvComment;
    TextView tvZan;
    /**
     * The _discuss pair marks the comment tab and the _child pair the likes tab, judging by which
     * list each tab click shows; each switch sets the two pairs opposite to each other.
     */
    View bottom_img_line_discuss, bottomm_img_line_child;
    View bottom_img_discuss_tag, bottom_img_child_tag;

    ImageLoader imageLoader;
    GridView mGridView;
    ImageView imgZan;
    GeneralCommentAdapter commentAdapter;
    //获取图片
    TaskDetailImgAdapter adapter;
    MyScrollListView commentListview;
    DialogReply dialogReply;
    /*我现在的状态是否是点赞，true点赞，false取消点赞*/
    private boolean isZan;
    /**
     * Local like count, seeded from the notice's praise count and moved by one on each successful
     * like or unlike without re-reading the server.
     */
    private int ZanCount;
    /*加载下的图片集合*/
    List<NoticeDetailAttachmentModel> attachmentList = new ArrayList<>();
    /**
     * True while the likes tab is showing and false for the comments tab, which is the starting
     * state; onClick uses it to skip the reload when the tapped tab is already active.
     */
    private boolean isTabZan = false;
    /*用于加载评论的数据*/
    List<GeneralCommentModel> commentList = new ArrayList<>();
    //UnitId
    String commentUnitId = "";
    MyScrollListView mListView;
    /**
     * Rows for the likes list mListView; getZanData only appends, so callers clear this before
     * calling getZanConfig.
     */
    List<NoticeDetailModel> data = new ArrayList<>();
    NoticeDetailAdapter tabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        // Order matters: initData uses the title bar and text views created by initTitleBar and
        // initView, and the comment load at the end fills the adapter set up in initListView, so
        // the comment tab is the one loaded first.
        initTitleBar();
        initView();
        initData();
        initListView();
        getDiscussConfig();
    }

    private void initTitleBar() {
        mTitleBar = (CustomTitleBar) findViewById(R.id.tb_noticeDetail);
        mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.notice_detail)));
        mTitleBar.setRightText(Helper.getLanguageValue(getString(R.string.delete)));
        mTitleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteItem is called only from the dialog's onComplete callback; onFail does
                // nothing, so cancelling leaves the notice untouched.
                Helper.showIsOkDialog(NoticeDetailActivity.this, Helper.getLanguageValue(getString(R.string.sure_delete)), Helper.getLanguageValue(getString(R.string.cancel)), "", "确认删除", new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        deleteItem();
                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
            }
        });
    }

    private void initView() {
        imageLoader = new ImageLoader(this, true, 1);
        dialogReply = new DialogReply(this, R.style.Dialog_Fullscreen);
        imgZan = (ImageView) findViewById(R.id.img_notice_detail_zan);
        tvName = (TextView) findViewById(R.id.tv_notice_detail_name);
        tvTime = (TextView) findViewById(R.id.tv_notice_detail_create_time);
        tvContent = (TextView) findViewById(R.id.tv_notice_detail_content);
        tvZanTab = (TextView) findViewById(R.id.tv_notice_detail_tab_zan);
        tvDiscussTab = (TextView) findViewById(R.id.tv_notice_detail_tab_discuss);
        tvZan = (TextView) findViewById(R.id.child_help_detail);
        tvComment = (TextView) findViewById(R.id.discuss_help_detail);
        bottom_img_line_discuss = findViewById(R.id.bottom_img_discuss_line);
        bottomm_img_line_child = findViewById(R.id.bottom_img_child_line);
        bottom_img_discuss_tag = findViewById(R.id.bottom_img_discuss_tag);
        bottom_img_child_tag = findViewById(R.id.bottom_img_child_tag);
        lyZan = (LinearLayout) findViewById(R.id.ly_notice_detail_zan);
        lyDiscuss = (LinearLayout) findViewById(R.id.ly_notice_detail_content);
        lyZanTab = (LinearLayout) findViewById(R.id.ly_notice_detail_notice1);
        lyDiscussTab = (LinearLayout) findViewById(R.id.ly_notice_detail_notice2);
        // All four tappable areas route to this activity's onClick, which tells them apart by
        // object identity.
        lyZan.setOnClickListener(this);
        lyDiscuss.setOnClickListener(this);
        lyZanTab.setOnClickListener(this);
        lyDiscussTab.setOnClickListener(this);
        tvZan.setText(Helper.getLanguageValue(getString(R.string.likes)));
        tvComment.setText(Helper.getLanguageValue(getString(R.string.comment)));
    }

    private void initData() {
        // The launching Intent must carry a NoticeModel under this key, because every getter below
        // dereferences it.
        noticeModel = (NoticeModel) getIntent().getSerializableExtra("NoticeModel");
        // The delete action is made visible only when the notice's sponsor id is non-empty and
        // equals the signed-in employee's id.
        if (!TextUtils.isEmpty(noticeModel.getFSponsorId()) && noticeModel.getFSponsorId().equals(App.getEmployeeID())) {
            mTitleBar.setRightTextVisible(View.VISIBLE);
        }
        // Cuts the sponsor time at its last colon, so a value ending in hours:minutes:seconds is
        // shown without the seconds; the text must contain a colon.
        String time = (noticeModel.getFSponsorTime()).substring(0, noticeModel.getFSponsorTime().lastIndexOf(":"));
        tvTime.setText(time);
        tvContent.setText(noticeModel.getFNoticeContent());
        if (TextUtils.isEmpty(noticeModel.getFName())) {
            tvName.setText("无主题");
        } else {
            tvName.setText(noticeModel.getFName());
        }
        // The praise count arrives as text and must parse as an integer; the tab label is the
        // localised likes word followed directly by that count.
        ZanCount = Integer.parseInt(noticeModel.getFPraiseCount());
        tvZanTab.setText(Helper.getLanguageValue(getString(R.string.likes)) + noticeModel.getFPraiseCount());
        tvDiscussTab.setText(noticeModel.getFCommentCount());
        //判断自己的ID是否在点赞者当中，如果在执行点赞颜色图片，不在不执行
        if (noticeModel.getFPriaseEmployees().contains(App.getEmployeeID())) {
            isZan = true;
            imgZan.setImageResource(R.mipmap.notice_zan_choose);
        } else {
            isZan = false;
            imgZan.setImageResource(R.mipmap.notice_zan);
        }
    }

    private void initListView() {
        mGridView = (GridView) findViewById(R.id.gridview_notice_detail);//获取集合
        commentListview = (MyScrollListView) findViewById(R.id.listview_noticeDetail_comment);
        mListView = (MyScrollListView) findViewById(R.id.listview_notice_detail);
        commentListview.setFocusable(false);
        commentAdapter = new GeneralCommentAdapter(this, commentList);
        commentListview.setAdapter(commentAdapter);
        tabAdapter = new NoticeDetailAdapter(this, data);
        mListView.setAdapter(tabAdapter);
        commentListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only comments written by someone else open the reply dialog; the comment's
                // employee id is turned into a string with + "" before it is compared.
                if (!App.getEmployeeID().equals(commentList.get(position).getFEmployeeId() + "")) {
                    // The listener is replaced on every tap, so the reply goes to the employee of
                    // the row that was tapped, captured through the final position.
                    dialogReply.setOnReplyListener(new DialogReply.OnReply() {
                        @Override
                        public void setOnClickReply() {
                            Intent intent = new Intent(NoticeDetailActivity.this, GeneralCommentActivity.class);
                            intent.putExtra("FUnitId", commentUnitId);
                            intent.putExtra("FEntityID", noticeModel.getFId());
                            intent.putExtra("FRelationEmployee", commentList.get(position).getFEmployeeId());
                            // Request code 5 is shared with the plain comment action in onClick;
                            // onActivityResult checks only the result code.
                            startActivityForResult(intent, 5);
                        }
                    });
                    dialogReply.show();
                }
            }
        });
        // Attachment loading starts here once per onCreate, after mGridView has been found,
        // because getImgData shows or hides it.
        getImgConfig();
    }

    @Override
    public void onClick(View v) {
        // The like area toggles the like; the discuss area opens a new comment with no related
        // employee.
        if (v == lyZan) {
            clickZan();
        } else if (v == lyDiscuss) {
            Intent intent = new Intent(this, GeneralCommentActivity.class);
            intent.putExtra("FUnitId", commentUnitId);
            intent.putExtra("FEntityID", noticeModel.getFId());
            startActivityForResult(intent, 5);
        } else if (v == lyZanTab) {
            // The tab views are switched and reloaded only when coming from the other tab; a
            // second tap on the active tab just leaves the flag true.
            if (!isTabZan) {
                bottom_img_discuss_tag.setVisibility(View.GONE);
                bottom_img_line_discuss.setBackgroundColor(getResources()
                        .getColor(R.color.background));
                bottom_img_child_tag.setVisibility(View.VISIBLE);
                bottomm_img_line_child.setBackgroundColor(getResources()
                        .getColor(R.color.white));
                // Cleared before the reload because getZanData appends to data.
                data.clear();
                getZanConfig();
                mListView.setVisibility(View.VISIBLE);
                commentListview.setVisibility(View.GONE);
            }
            isTabZan = true;
        } else if (v == lyDiscussTab) {
            if (isTabZan) {
                bottom_img_discuss_tag.setVisibility(View.VISIBLE);
                bottom_img_line_discuss.setBackgroundColor(getResources()
                        .getColor(R.color.white));
                bottom_img_child_tag.setVisibility(View.GONE);
                bottomm_img_line_child.setBackgroundColor(getResources()
                        .getColor(R.color.background));
                // getCommentData clears commentList again when its response arrives.
                commentList.clear();
                getDiscussConfig();
                mListView.setVisibility(View.GONE);
                commentListview.setVisibility(View.VISIBLE);
            }
            isTabZan = false;
        }
    }

    //返回公告图片列表的配置
    private void getImgConfig() {
        // Loading is two-step: this config call yields a listId, and getImgData then fetches the
        // records for that list and this notice.
        Helper.getJsonRequest(NoticeDetailActivity.this, URLHelper.requestGeneral("HR.NoticeAttachment"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // A missing data object or listId falls into the catch and is reported, and
                    // the images are then never requested.
                    String listId = result.getJSONObject("data").getString("listId");
                    getImgData(listId);
                } catch (JSONException e) {
                    Helper.reportCaughtException(NoticeDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    private void getImgData(String lisId) {
        final Gson gson = new Gson();
        System.out.println("请求得到图片的所有Id");
        Helper.getJsonRequest(NoticeDetailActivity.this, URLHelper.getAllNoticeListImg(lisId, noticeModel.getFId()), true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    // Each record is turned back into text and parsed by Gson into one attachment
                    // model, which is appended to attachmentList.
                    for (int i = 0; i < records.length(); i++) {
                        NoticeDetailAttachmentModel model = gson.fromJson(records.get(i).toString(), NoticeDetailAttachmentModel.class);
                        attachmentList.add(model);
                    }
                    // The grid is shown only when at least one attachment arrived and is hidden
                    // for an empty result; a new adapter is created over the shared list.
                    if (attachmentList.size() > 0) {
                        mGridView.setVisibility(View.VISIBLE);
                        adapter = new TaskDetailImgAdapter(NoticeDetailActivity.this, attachmentList);
                        mGridView.setAdapter(adapter);
                    } else {
                        mGridView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Helper.reportCaughtException(NoticeDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    //删除
    private void deleteItem() {
        System.out.println("请求公告的删除");
        // On success the user sees a toast and the screen closes; onFail does nothing, so a failed
        // delete leaves the screen as it is.
        Helper.getJsonRequest(this, URLHelper.deleteDataWithFids("HR.NoticeDescription", noticeModel.getFId()), true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                Helper.showToast(NoticeDetailActivity.this, Helper.getLanguageValue(getString(R.string.delete_success)));
                NoticeDetailActivity.this.finish();
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    //点赞
    private void clickZan() {
        // The current time is formatted as year, month, day and time of day and is sent with the
        // notice id; the same request is sent for both like and unlike, and the local isZan flag
        // decides afterwards which way the counter and icon move.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        final String time = formatter.format(curDate);
        Helper.getJsonRequest(this, URLHelper.getMessageListZan(noticeModel.getFId(), time), true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // On unlike, the likes list is reloaded so only the server's remaining likes
                // are shown.
                if (isZan) {
                    // isTabZan decides whether the visible likes list is reloaded; while the
                    // comment tab is showing, only the counter, label and icon change.
                    if (isTabZan) {
                        data.clear();
                        tabAdapter.notifyDataSetChanged();
                        getZanConfig();
                    }
                    // For an unlike the flag flips and the count drops by one; for example, 5
                    // becomes 4, the label reads the likes word plus 4, and the plain icon
                    // returns.
                    isZan = false;
                    ZanCount--;
                    tvZanTab.setText(Helper.getLanguageValue(getString(R.string.likes)) + ZanCount);
                    imgZan.setImageResource(R.mipmap.notice_zan);
                } else {
                    if (isTabZan) {
                        data.clear();
                        getZanConfig();
                    }
                    // For a like it works the other way round: 4 becomes 5 and the chosen icon is
                    // shown.
                    isZan = true;
                    ZanCount++;
                    tvZanTab.setText(Helper.getLanguageValue(getString(R.string.likes)) + ZanCount);
                    imgZan.setImageResource(R.mipmap.notice_zan_choose);
                }
                // The noticeFlush broadcast goes out after either direction.
                Intent intent1 = new Intent();
                intent1.setAction("noticeFlush");
                sendBroadcast(intent1);
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    //拿到返回的点赞列表数据配置文件
    private void getZanConfig() {
        // Like getImgConfig, this is a two-step load: the config supplies the listId of the praise
        // list that getZanData fetches.
        Helper.getJsonRequest(this, URLHelper.requestGeneral("HR.NoticePraiseDescription"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    String listId = result.getJSONObject("data").getString("listId");
                    getZanData(listId);
                } catch (JSONException e) {
                    Helper.reportCaughtException(NoticeDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    private void getZanData(String listId) {
        final Gson gson = new Gson();
        System.out.println("请求公告详情的点赞的数据");
        Helper.getJsonRequest(this, URLHelper.getAllNoticeListZan(listId, noticeModel.getFId(), 1), true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // The arrival of likes data marks the likes tab active, the counterpart of
                // getCommentData, which marks it inactive.
                isTabZan = true;
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    // Rows are appended, so the list is not doubled only because callers clear
                    // data first.
                    for (int i = 0; i < records.length(); i++) {
                        NoticeDetailModel model = gson.fromJson(records.getJSONObject(i).toString(), NoticeDetailModel.class);
                        data.add(model);
                    }
                    tabAdapter.notifyDataSetChanged();
                    Utils.setListViewHeight(mListView);
                } catch (JSONException e) {
                    Helper.reportCaughtException(NoticeDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    //获取评论的配置
    private void getDiscussConfig() {
        // The config response supplies a unitId, which is stored for the comment screens; the
        // comments are then fetched by notice id.
        Helper.getJsonRequest(this, URLHelper.requestGeneral("HR.NoticeDescription"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // commentUnitId stays empty until this succeeds, so opening the comment screen
                    // before then passes an empty FUnitId.
                    commentUnitId = result.getJSONObject("data").getString("unitId");
                    getCommentData(noticeModel.getFId());
                } catch (JSONException e) {
                    Helper.reportCaughtException(NoticeDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    //得到评论的数据
    public void getCommentData(String entityId) {
        // Unlike the other loaders this one is public; each response replaces commentList
        // wholesale.
        final Gson gson = new Gson();
        System.out.println("请求得到评论的数据");
        Helper.getJsonRequest(this, URLHelper.getGeneralCommentData("HR.BillCommentApp", 1, entityId), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // The list is cleared inside the callback, so a reload after a reply replaces the
                // rows rather than adding to them.
                isTabZan = false;
                commentList.clear();
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        GeneralCommentModel model = gson.fromJson(records.getJSONObject(i).toString(), GeneralCommentModel.class);
                        commentList.add(model);
                    }
                    commentAdapter.notifyDataSetChanged();
                    // The comment tab label is rebuilt from the number of rows received: the fixed
                    // comment word followed by the count, so three records give the word plus 3,
                    // and none gives the word plus 0.
                    if (commentList.size() > 0) {
                        tvDiscussTab.setText("评论" + commentList.size());
                    } else {
                        tvDiscussTab.setText("评论" + 0);
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries the general-comment result code switches to the comment tab,
        // reloads the comments and broadcasts; other results are ignored.
        if (resultCode == Constants.GENERAL_COMMENT_RESULT_CODE) {
            isTabZan = false;
            bottom_img_discuss_tag.setVisibility(View.VISIBLE);
            bottom_img_line_discuss.setBackgroundColor(getResources()
                    .getColor(R.color.white));
            bottom_img_child_tag.setVisibility(View.GONE);
            bottomm_img_line_child.setBackgroundColor(getResources()
                    .getColor(R.color.background));
            mListView.setVisibility(View.GONE);
            commentListview.setVisibility(View.VISIBLE);
            getDiscussConfig();
            //发送广播刷新列表公告界面
            Intent intent1 = new Intent();
            intent1.setAction("noticeFlush");
            sendBroadcast(intent1);
        }
    }

}
