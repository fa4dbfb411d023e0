/*
 * Shows a searchable, paged list of sharing records with pull-to-refresh in both directions. Every
 * load runs in two steps: getISharedConfig asks the server for the list's listId, then
 * getISharedData fetches one page of records for that listId, the current search text and
 * currentPage. Whoever starts a load sets isUpDown and currentPage, and the callbacks read them.
 * These starters are pull down, pull up, search, clear and the "IShared_flush_data" broadcast.
 * True replaces the rows from page 1, and false appends the next page. Tapping a row opens the
 * detail screen, and the add button opens the release screen.
 */
package com.belnevio.hroa.activity_home.ishared;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.CustomView.CustomEditText;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.ISharedAdapter;
import com.belnevio.hroa.bean.ISharedModel;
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
 * 爱分享列表界面
 * */
public class ISharedListActivity extends ProgressDialogActivity implements PullToRefreshBase.OnRefreshListener2 {

    PullToRefreshListView listView;
    ImageView imgNOData;
    ISharedAdapter adapter;
    ProgressDialog pd;
    CustomEditText mCustomEditText;
    /**
     * Backing store handed to the adapter in initView; the load callbacks mutate this same
     * instance and then notify the adapter, so it must not be reassigned.
     */
    List<ISharedModel> list = new ArrayList<>();
    /**
     * Search text sent with every data request; it persists across refreshes and page loads until
     * the clear action resets it to empty.
     */
    String searchTxt = "";

    /**
     * Number of the last requested page, starting at 1; pull-up increments it before the request,
     * and finishFailedLoad undoes that if the request fails.
     */
    private int currentPage = 1;
    /**
     * True when the next result should replace the rows (refresh, search, clear, broadcast), false
     * when it should be appended (pull-up).
     */
    private boolean isUpDown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_list);
        // The receiver is a field initialized at construction, so it already exists here;
        // registering in onCreate pairs with the unregister in onDestroy.
        initBroadcastReceive();
        initTitleBar();
        initView();
        // Initial load; it must come after initView because its callbacks use listView, imgNOData
        // and adapter.
        getISharedConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // Creates the dialog that the load callbacks dismiss and the search listeners show again.
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void initTitleBar() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView imgAdd = (ImageView) findViewById(R.id.img_message);
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.sharings)));

        imgAdd.setVisibility(View.VISIBLE);
        imgAdd.setImageResource(R.mipmap.add_icon);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ISharedListActivity.this, ISharedReleaseActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initBroadcastReceive() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("IShared_flush_data");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent by the release screen after a successful publish; reloads page 1 and replaces
            // the current rows.
            if (intent.getAction().equals("IShared_flush_data")) {
                isUpDown = true;
                currentPage = 1;
                getISharedConfig();
            }
        }
    };

    private void initView() {
        mCustomEditText = (CustomEditText) findViewById(R.id.ced_ISharedList);
        imgNOData = (ImageView) findViewById(R.id.img_ishared_no_data);
        listView = (PullToRefreshListView) findViewById(R.id.listview_shared_list);

        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh on this listener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new ISharedAdapter(this, list);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ISharedListActivity.this, ISharedDetailActivity.class);
                // Subtracts one so that the first data row, which comes after the pull-to-refresh
                // header row, maps to list.get(0).
                intent.putExtra("ISharedModel", list.get(position - 1));
                ISharedListActivity.this.startActivity(intent);
            }
        });

        mCustomEditText.setSearchListener(new CustomEditText.onSearchAction() {
            @Override
            public void onSearchActionListener(final String content) {
                // A search restarts at page 1 and replaces the rows; getISharedData reads
                // searchTxt when it builds its URL.
                isUpDown = true;
                currentPage = 1;
                searchTxt = content;
                pd.show();
                getISharedConfig();
            }

            @Override
            public void onClearTextListener() {
                isUpDown = true;
                currentPage = 1;
                searchTxt = "";
                pd.show();
                getISharedConfig();
            }
        });
    }

    private void getISharedConfig() {
        // The config request runs before every page load, including pull-ups, so each page is
        // fetched with a freshly read listId.
        Helper.getJsonRequest(this, URLHelper.requestGeneral("HR.ShareDescription"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // Only listId is passed on; a missing data object or key throws JSONException
                    // and ends the load as failed.
                    String listId = result.getJSONObject("data").getString("listId");
                    result.getJSONObject("data").getString("unitCode");
                    getISharedData(listId);
                } catch (JSONException e) {
                    pd.dismiss();
                    finishFailedLoad();
                    Helper.reportCaughtException(ISharedListActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
                finishFailedLoad();
            }
        });
    }

    private void getISharedData(String listId) {
        final Gson gson = new Gson();
        System.out.println("请求爱分享的数据");
        Helper.getJsonRequest(this, URLHelper.searchListData("HR.ShareDescription", listId, searchTxt, currentPage), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // On a refresh the old rows are dropped only once a response arrives, so they stay
                // visible while waiting.
                if (isUpDown)
                    list.clear();
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        ISharedModel model = gson.fromJson(records.getJSONObject(i).toString(), ISharedModel.class);
                        list.add(model);
                    }
                    // An empty refresh hides the list and shows the no-data image; a pull-up that
                    // returns nothing keeps the earlier rows, so the list stays visible.
                    if (list.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        imgNOData.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        imgNOData.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    pd.dismiss();
                } catch (JSONException e) {
                    // Rows may already have been cleared or partly added before the parse failed,
                    // so the adapter is notified to match list.
                    adapter.notifyDataSetChanged();
                    pd.dismiss();
                    finishFailedLoad();
                    Helper.reportCaughtException(ISharedListActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
                finishFailedLoad();
            }
        });
    }

    /**
     * Undoes the increment of a failed pull-up: from page 2, pull-up sets currentPage to 3, the
     * request fails, and this restores 2 so the next pull-up asks for page 3 again. It also stops
     * the refresh indicator in every failure path.
     */
    private void finishFailedLoad() {
        if (!isUpDown)
            currentPage--;
        listView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isUpDown = true;
        currentPage = 1;
        getISharedConfig();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isUpDown = false;
        currentPage++;
        getISharedConfig();
    }
}
