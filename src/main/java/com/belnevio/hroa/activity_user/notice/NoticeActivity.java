/*
 * Shows a searchable, paged list of notices in a pull-to-refresh list. Loading takes two requests:
 * getNoticeConfig fetches a listId for "HR.NoticeDescription", then getNoticeData fetches one page
 * of records using the shared searchTxt and pageIndex fields. Depending on isUpDown, that page
 * either replaces the rows or is appended to them. Searching, clearing the search, a "noticeFlush"
 * broadcast and both pull gestures set these fields before they request. Tapping a row opens the
 * detail screen, and the title bar's right image opens the release screen.
 */
package com.belnevio.hroa.activity_user.notice;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.CustomView.CustomEditText;
import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.NoticeAdapter;
import com.belnevio.hroa.bean.NoticeModel;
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
 * 公告界面
 */
public class NoticeActivity extends ProgressDialogActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    ImageView imgNoData;            //无数据显示的图片
    PullToRefreshListView listView;
    NoticeAdapter adapter;
    List<NoticeModel> data = new ArrayList<NoticeModel>();
    /**
     * Set from the config response. The pull handlers reuse it and do not fetch the config again.
     */
    String listId;
    CustomEditText mCustomEditText;
    /**
     * True means the next response replaces the list, as for a first page. False means it is
     * appended, as for the next page.
     */
    private boolean isUpDown = true;
    /**
     * Page number sent with the list request, starting at 1. A pull-up raises it, and a failed
     * pull-up lowers it again.
     */
    private int pageIndex = 1;
    private String searchTxt = "";
    ProgressDialog pd;
    CustomTitleBar mTitleBar;
    /**
     * A "noticeFlush" broadcast reloads from page 1 in replace mode. It runs the whole
     * config-then-data chain again.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("noticeFlush")) {
                pageIndex = 1;
                isUpDown = true;
                getNoticeConfig();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // The receiver registered here is unregistered in onDestroy, so the two calls stay paired
        // across the activity's lifetime.
        initBroadcastReceiver();
        initView();
        initData();
        getNoticeConfig();
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("noticeFlush");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void initView() {
        mTitleBar = (CustomTitleBar) findViewById(R.id.tb_notice);
        mCustomEditText = (CustomEditText) findViewById(R.id.ced_notice);
        listView = (PullToRefreshListView) findViewById(R.id.listview_notice);
        imgNoData = (ImageView) findViewById(R.id.img_notice_no_data);
        mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.announcement)));
    }

    private void initData() {
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new NoticeAdapter(this, data);
        listView.getRefreshableView().setAdapter(adapter);
        // 标题栏右键被点击的监听事件
        mTitleBar.setRightImgClickListener(this);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                // The index is offset by one, so the row at position 1 opens data.get(0).
                intent.putExtra("NoticeModel", data.get(position - 1));
                startActivity(intent);
            }
        });
        // 搜索框监听事件
        mCustomEditText.setSearchListener(new CustomEditText.onSearchAction() {
            @Override
            public void onSearchActionListener(String content) {
                // A new search starts again at page 1 in replace mode, so results from the old
                // query are dropped rather than appended to.
                searchTxt = content;
                pageIndex = 1;
                isUpDown = true;
                pd.show();
                getNoticeConfig();
            }

            @Override
            public void onClearTextListener() {
                searchTxt = "";
                pageIndex = 1;
                isUpDown = true;
                pd.show();
                getNoticeConfig();
            }

        });
    }

    /**
     * 获取公告的配置描述
     */
    private void getNoticeConfig() {
        Helper.getJsonRequest(NoticeActivity.this, URLHelper.requestGeneral("HR.NoticeDescription"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // On success, the listId is stored and the data request for that list starts
                    // straight away. A response without data.listId goes to the catch block, which
                    // only dismisses the dialog.
                    listId = result.getJSONObject("data").getString("listId");
                    getNoticeData(listId);
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(NoticeActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    /**
     * 根据listId获取数据
     *
     * @param listId
     */
    private void getNoticeData(String listId) {
        final Gson gson = new Gson();
        System.out.println("请求公告的数据");
        Helper.getJsonRequest(NoticeActivity.this, URLHelper.searchListData("HR.NoticeDescription", listId, searchTxt, pageIndex), true, false, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // The list is cleared before parsing. If a refresh response fails to parse, the
                // list is left empty.
                if (isUpDown) {
                    data.clear();
                }
                try {
                    JSONArray jsonArray = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each record is converted to a NoticeModel by Gson from that record's
                        // JSON text.
                        NoticeModel model = gson.fromJson(jsonArray.getJSONObject(i).toString(), NoticeModel.class);
                        data.add(model);
                    }
                    // Switches between the list and the no-data image, so an empty result, for
                    // example from a search with no match, shows the image instead.
                    if (data.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        imgNoData.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        imgNoData.setVisibility(View.VISIBLE);
                    }
                    // The adapter holds the same data list, so notifying it is enough to show the
                    // new rows.
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    pd.dismiss();
                } catch (JSONException e) {
                    pd.dismiss();
                    listView.onRefreshComplete();
                    Helper.reportCaughtException(NoticeActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                // This undoes the increment from onPullUpToRefresh. For example, if page 3 fails,
                // pageIndex goes back to 2, and the next pull-up asks for page 3 again. A refresh
                // that fails keeps pageIndex at 1.
                if (!isUpDown) {
                    pageIndex -= 1;
                }
                pd.dismiss();
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's right image is handled. Any other clicked view does nothing.
        if (v == mTitleBar.getRightImageView()) {
            Intent intent = new Intent(NoticeActivity.this, NoticeReleaseActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isUpDown = true;
        pageIndex = 1;
        pd.show();
        // Unlike a search, a pull-down skips the config request and reloads page 1 for the stored
        // listId.
        getNoticeData(listId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isUpDown = false;
        // Moves to the next page. Because isUpDown is false, the response is appended to the rows
        // already shown.
        pageIndex += 1;
        pd.show();
        getNoticeData(listId);
    }
}
