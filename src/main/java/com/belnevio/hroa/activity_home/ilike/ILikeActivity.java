/*
 * Shows a paged list of ILikeModel records from the server in a pull-to-refresh list, with a back
 * button and an add button that opens ILikeReleaseActivity. A pull-down or an "ilike_list_update"
 * broadcast resets to page 1 and replaces the list, while a pull-up asks for the next page and
 * appends it. The triggers and getData's callbacks share isUpDown and pageIndex: the flag decides
 * whether data is cleared before new records go in, and a failed load-more steps the page number
 * back. The adapter wraps the same data list, so changes show once notifyDataSetChanged runs.
 */
package com.belnevio.hroa.activity_home.ilike;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.ILikeAdapter;
import com.belnevio.hroa.bean.ILikeModel;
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

public class ILikeActivity extends ProgressDialogActivity
        implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    ImageView imgBack, imgAdd, imgNoData;
    PullToRefreshListView mListiView;
    ProgressDialog pd;
    ILikeAdapter adapter;
    TextView tvTitle;
    /**
     * True for a reload from page 1, where results replace data, and false for a load-more, where
     * results are appended. Each trigger sets it before calling getData, and the callbacks read
     * it.
     */
    private boolean isUpDown = true;
    /**
     * The 1-based page number sent with the next request. onPullUpToRefresh raises it before the
     * request, and the callbacks lower it again if that request fails.
     */
    private int pageIndex = 1;
    /**
     * The same list instance is handed to the adapter in initData, so it must be changed in place
     * and never reassigned.
     */
    List<ILikeModel> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ilike);
        // The receiver is registered here and unregistered in onDestroy, so the two calls stay
        // paired over the activity's life.
        initBroadcastReceive();
        initView();
        initData();
        initListeneer();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    private void initBroadcastReceive() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ilike_list_update");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Does the same reset as onPullDownToRefresh, except that it does not call pd.show
            // first.
            if (action.equals("ilike_list_update")) {
                isUpDown = true;
                pageIndex = 1;
                getData();
            }
        }
    };

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_ilike_back);
        imgAdd = (ImageView) findViewById(R.id.img_ilike_add);
        tvTitle = (TextView) findViewById(R.id.tv_ilike_title);
        mListiView = (PullToRefreshListView) findViewById(R.id.listview_ilike);
        imgNoData = (ImageView) findViewById(R.id.img_ilike_no_data);
    }

    /**
     * Builds a new dialog on each call and keeps it in pd, which the refresh handlers show and
     * getData's callbacks dismiss.
     */
    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void initData() {
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.i_like)));
        // BOTH turns on pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh because this activity is the OnRefreshListener2.
        mListiView.setMode(PullToRefreshBase.Mode.BOTH);
        mListiView.setOnRefreshListener(this);
        adapter = new ILikeAdapter(this, data);
        mListiView.getRefreshableView().setAdapter(adapter);
    }

    private void initListeneer() {
        imgBack.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == imgAdd) {
            Intent intent = new Intent(this, ILikeReleaseActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 这个地方请求后台接口
     */
    private void getData() {
        final Gson gson = new Gson();
        System.out.println("请求iLike的数据");
        String listId = "9e70ff5c-321d-48e0-8f95-f9cf9a4e33e1";
        // The page to fetch is whatever pageIndex holds when the request is built, so callers must
        // set it first.
        Helper.getJsonRequest(this, URLHelper.getISharedData("HR.ILIKEDescription", listId, pageIndex), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonobject) {
                // Runs before parsing. A reload drops the old items; a load-more keeps them, so
                // page 1 with 10 items plus 5 new records gives 15.
                if (isUpDown) {
                    data.clear();
                }
                try {
                    JSONArray records = jsonobject.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        ILikeModel model = gson.fromJson(records.getJSONObject(i).toString(), ILikeModel.class);
                        data.add(model);
                    }
                    //没有数据或者有数据 切换显示无数据图片
                    if (data.size() > 0) {
                        mListiView.setVisibility(View.VISIBLE);
                        imgNoData.setVisibility(View.GONE);
                    } else {
                        mListiView.setVisibility(View.GONE);
                        imgNoData.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // Ends the pull gesture's refreshing state so the user can pull again.
                    mListiView.onRefreshComplete();
                    pd.dismiss();
                } catch (JSONException e) {
                    // Only a load-more changed the page. If pageIndex went from 2 to 3 and parsing
                    // fails, it returns to 2, and the next pull-up asks for page 3 again.
                    if (!isUpDown) {
                        pageIndex = pageIndex - 1;
                    }
                    pd.dismiss();
                    mListiView.onRefreshComplete();
                    Helper.reportCaughtException(ILikeActivity.this, e);
                }
            }

            @Override
            public void onFail(String error) {
                // The same rollback as the parse-error path, so a failed request does not skip a
                // page.
                if (!isUpDown) {
                    pageIndex = pageIndex - 1;
                }
                pd.dismiss();
                mListiView.onRefreshComplete();
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reuses the dialog already held in pd rather than building a new one.
        pd.show();
        isUpDown = true;
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pd.show();
        // Raising the page before getData makes the request ask for the next page, and false makes
        // onComplete append instead of clearing.
        isUpDown = false;
        pageIndex = pageIndex + 1;
        getData();
    }
}
