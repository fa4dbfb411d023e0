/*
 * Paged list of the user's dinner orders with pull-down to reload and pull-up for the next page.
 * It also reloads page one whenever a "dinner_order_update" broadcast arrives. The refresh
 * handlers, the receiver and the request callback share isPullUp and currentPage. A pull-down or
 * broadcast resets to page one and replaces the rows. A pull-up moves to the next page and appends
 * its rows. A failed pull-up steps the page back so the same page is requested again on the next
 * try.
 */
package com.belnevio.hroa.activity_home.order_dinner;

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
import com.belnevio.hroa.adapter.DinnerOrdersAdapter;
import com.belnevio.hroa.bean.DinnerOrdersModel;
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

public class DinnerOrdersActivity extends ProgressDialogActivity implements PullToRefreshBase.OnRefreshListener2{

    PullToRefreshListView mListView;

    DinnerOrdersAdapter mAdapter;

    ProgressDialog pd;
    /**
     * false makes the next response replace the list; true makes it append to the list.
     */
    private boolean isPullUp = false;
    /**
     * 1-based page number placed into the request URL by getData.
     */
    private int currentPage = 1;

    List<DinnerOrdersModel> list = new ArrayList<DinnerOrdersModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dinner_orders);
        // Registered before the first load and unregistered in onDestroy, so the two calls must
        // stay paired.
        initBroadcastReceive();
        initTitleBar();
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void initBroadcastReceive(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("dinner_order_update");
        registerReceiver(mBroadcastReceiver,myIntentFilter);
    }

    private void initTitleBar(){
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.dinner_order)));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {

        mListView = (PullToRefreshListView) findViewById(R.id.listview_dinner_orders);
        // BOTH enables the pull-down and pull-up gestures that call the two OnRefreshListener2
        // methods.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);

        mAdapter = new DinnerOrdersAdapter(DinnerOrdersActivity.this, list);
        mListView.getRefreshableView().setAdapter(mAdapter);
    }

    private void getData() {
        System.out.println("请求我的订单列表的数据");
        final Gson gson = new Gson();
        String listId = "f04c9b42-da06-4a1d-99ca-63db3e6d6b38";
        // currentPage must already be set by the caller before this URL is built; getData itself
        // never changes it.
        String url = URLHelper.getDinnerOrdersData("HR.Orderfood", listId, currentPage, "1");

        Helper.getJsonRequest(this, url, false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // For example, a pull-up to page 2 keeps page 1's rows and adds page 2's rows
                // after them.
                if (!isPullUp) {
                    list.clear();
                }

                try {
                    JSONObject datas = result.getJSONObject("data");

                    JSONArray records = datas.getJSONArray("records");

                    for (int i = 0; i < records.length(); i++) {
                        JSONObject objRecord = records.getJSONObject(i);
                        DinnerOrdersModel model = gson.fromJson(objRecord.toString(), DinnerOrdersModel.class);
                        list.add(model);
                    }

                    // onRefreshComplete is called on success, on parse failure and on request
                    // failure, so the pull indicator stops in every outcome.
                    mListView.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    pd.dismiss();

                } catch (JSONException e) {
                    mListView.onRefreshComplete();
                    pd.dismiss();
                    Helper.reportCaughtException(DinnerOrdersActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                // For example, a pull-up moves from page 1 to page 2 and fails, so the page
                // returns to 1 and the next pull-up asks for page 2 again. The > 1 check keeps the
                // page from dropping below 1.
                if (isPullUp && currentPage > 1) {
                    currentPage--;
                }
                mListView.onRefreshComplete();
                pd.dismiss();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isPullUp = false;
        currentPage = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isPullUp = true;
        // The page is raised before the request; onFail undoes the raise if the request fails.
        currentPage++;
        getData();
    }

    /**
     * As a field initializer it exists before onCreate, so initBroadcastReceive can register it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("dinner_order_update")) {
                // The broadcast acts like a pull-down: back to page 1 and replace the list.
                isPullUp = false;
                currentPage = 1;
                getData();
            }
        }
    };
}
