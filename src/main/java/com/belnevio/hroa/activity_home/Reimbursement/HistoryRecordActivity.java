/*
 * Shows a searchable, paged list of reimbursement history records, and opens a record in
 * ReimbursementBillActivity when it is tapped. Every load makes two requests. requestConfig
 * fetches the list configuration (listId, unitCode and the FStatus text/value items) and then
 * calls getSearchData, which fetches one page using searchTxt and currentIndex. The search box,
 * the pull-to-refresh handlers and the "reimbursementBill" broadcast set searchTxt, currentIndex
 * and isPullDown before each load. The request callbacks read them to decide whether to replace or
 * append rows, and whether to roll back the page number when a load fails.
 */
package com.belnevio.hroa.activity_home.Reimbursement;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.CustomView.SearchView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.ReimbursementHistoryRecordAdapter;
import com.belnevio.hroa.bean.DynamicMoblieListStatusModel;
import com.belnevio.hroa.bean.ReimbursementHistoryRecordBean;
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
 * 报销历史记录列表
 */
public class HistoryRecordActivity extends ProgressDialogActivity implements PullToRefreshBase.OnRefreshListener2 {


    SearchView edSearch;
    PullToRefreshListView mListView;
    ReimbursementHistoryRecordAdapter mAdapter;
    List<ReimbursementHistoryRecordBean> mList = new ArrayList<>();

    /**
     * Paging and search state shared by the search listener, refresh handlers, broadcast receiver
     * and request callbacks; searchTxt "" means no filter, and pages start at 1.
     */
    String searchTxt = "";
    int currentIndex = 1;
    boolean isPullDown = true;
    /**
     * Set only in showProgressDialog; every later pd.show() or pd.dismiss() in this class needs
     * that to have run first, or pd is still null.
     */
    ProgressDialog pd;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action registered in initBroadcastReceive reaches this receiver; it clears
            // any search and reloads page 1 as a replace, without showing pd.
            if (intent.getAction().equals("reimbursementBill")) {
                searchTxt="";
                currentIndex=1;
                isPullDown=true;
                requestConfig();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);

        // The receiver is registered first, and initView runs before requestConfig because the
        // request callbacks use mListView and mAdapter, which initView assigns.
        initBroadcastReceive();
        initTitleBar();
        initView();
        requestConfig();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initBroadcastReceive so the receiver is not left
        // registered after the activity ends.
        unregisterReceiver(mBroadcastReceiver);
    }
    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // Builds a new pd each time this runs; the handlers below always use the latest instance.
        pd = Utils.initProgressDialog(this);
        pd.show();
    }


    private void initBroadcastReceive() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reimbursementBill");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void initTitleBar() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvNew = (TextView) findViewById(R.id.tv_save);

        tvNew.setVisibility(View.VISIBLE);
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.reimbursement_record)));
        tvNew.setText(Helper.getLanguageValue(getString(R.string.reimbursement_new)));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HistoryRecordActivity.this, ReimbursementBillActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        edSearch = (SearchView) findViewById(R.id.searchEd_historyRecord);
        mListView = (PullToRefreshListView) findViewById(R.id.ref_listview_history_record);

        // BOTH enables pull-down (reload page 1) and pull-up (next page), both handled by this
        // activity's OnRefreshListener2 methods.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);

        mAdapter = new ReimbursementHistoryRecordAdapter(this, mList);
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryRecordActivity.this, ReimbursementBillActivity.class);
                // Click positions run one ahead of mList indices, so position 3 opens
                // mList.get(2); that bean travels as the historyRecordBean extra.
                intent.putExtra("historyRecordBean", mList.get(position - 1));
                // getStatus turns the record's status text into its configured value: "New" or
                // "Back" gives hsaRightTop true, any other value gives false, and a null status
                // adds no hsaRightTop extra at all.
                if (mList.get(position - 1).getFStatus() != null) {
                    String status = getStatus(mList.get(position - 1).getFStatus());
                    if (status.equals("New") || status.equals("Back")) {
                        intent.putExtra("hsaRightTop", true);
                    } else {
                        intent.putExtra("hsaRightTop", false);
                    }
                }
                startActivity(intent);
            }
        });
        edSearch.setSearchViewListtener(new SearchView.OnSearchViewListtener() {
            @Override
            public void onCancelListener() {
                // Cancelling reloads only when a search term was active, so cancelling an empty
                // search sends no request.
                if(!TextUtils.isEmpty(searchTxt)){
                    pd.show();
                    isPullDown = true;
                    currentIndex = 1;
                    searchTxt = "";
                    requestConfig();
                }
            }

            @Override
            public void onSearch(String s) {
                // A new search always restarts at page 1 and replaces the rows.
                pd.show();
                isPullDown = true;
                currentIndex = 1;
                searchTxt = s;
                requestConfig();
            }
        });
    }

    private List<DynamicMoblieListStatusModel> statusList = new ArrayList<>();

    /**
     * 通过状态名称获得状态的值
     *
     * @param status 状态名称
     * @return 状态值
     */
    public String getStatus(String status) {
        // Linear scan that returns the value of the first item whose text equals status; with no
        // match, or before any config has filled statusList, the result is "", which matches
        // neither "New" nor "Back".
        for (int i = 0; i < statusList.size(); i++) {
            if (statusList.get(i).getText().equals(status)) {
                return statusList.get(i).getValue();
            }
        }
        return "";
    }
    /**
     * 请求报销记录列表的搜索界面配置信息
     */
    private void requestConfig() {
        final Gson gson = new Gson();
        System.out.println("请求报销记录列表的配置信息");
        Helper.getJsonRequest(this, URLHelper.requestGeneral("HR.Reimbursement")
                , false, true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        try {
                            // listId and unitCode identify the list and are passed on to
                            // getSearchData.
                            String listId = jsonObject.getJSONObject("data").getString("listId");
                            String unitCode = jsonObject.getJSONObject("data").getString("unitCode");
                            JSONArray fields = jsonObject.getJSONObject("data").getJSONObject("titleJson").getJSONArray("fields");
                            for (int i = 0; i < fields.length(); i++) {
                                String field = fields.getJSONObject(i).toString();
                                // Fields are matched on their serialized JSON text: only a field
                                // that contains "items" and is named FStatus has its items parsed
                                // into statusList, one DynamicMoblieListStatusModel per item.
                                if (field.contains("items") && field.contains("\"name\":\"FStatus\"")) {
                                    JSONArray items = fields.getJSONObject(i).getJSONArray("items");
                                    if (items.length() > 0) {
                                        for (int j = 0; j < items.length(); j++) {
                                            DynamicMoblieListStatusModel statusModel = gson.fromJson(items
                                                    .getJSONObject(j).toString(), DynamicMoblieListStatusModel.class);
                                            statusList.add(statusModel);
                                        }
                                    }
                                }
                            }
                            // The page request starts only after the config has parsed, so a
                            // failed config never reaches getSearchData.
                            getSearchData(unitCode, listId);
                        } catch (JSONException e) {
                            pd.dismiss();
                            mListView.onRefreshComplete();
                            // On a pull-up, currentIndex was already incremented; undoing it makes
                            // the next pull-up ask for the same page again. For example, 2 becomes
                            // 3 on pull-up, the request fails, and it goes back to 2.
                            if (!isPullDown) currentIndex--;
                            Helper.reportCaughtException(HistoryRecordActivity.this,e);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        pd.dismiss();
                        mListView.onRefreshComplete();
                        if (!isPullDown) currentIndex--;
                    }
                });
    }

    /**
     * 请求报销记录列表的数据
     *
     * @param unitCode 搜索列表的参数
     * @param listId   搜索列表的唯一标识码
     */
    private void getSearchData(String unitCode, String listId) {
        System.out.println("请求报销记录列表的数据");
        final Gson gson = new Gson();
        Helper.getJsonRequest(this, URLHelper.searchListData(unitCode, listId,
                searchTxt, currentIndex), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                // A pull-down or search replaces the rows, so the list is cleared before the new
                // page is appended; a pull-up keeps earlier pages and adds to them.
                if (isPullDown) mList.clear();

                try {
                    JSONArray records = jsonObject.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        ReimbursementHistoryRecordBean historyRecordBean = gson.fromJson(records.getJSONObject(i)
                                .toString(), ReimbursementHistoryRecordBean.class);
                        mList.add(historyRecordBean);
                    }
                    // The refresh indicator is ended and the adapter notified only after every
                    // record is added, so the list redraws once per page.
                    mListView.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    pd.dismiss();
                } catch (JSONException e) {
                    pd.dismiss();
                    mListView.onRefreshComplete();
                    // Same rollback as in requestConfig: a failed pull-up page leaves currentIndex
                    // where it was before the pull.
                    if (!isPullDown) currentIndex--;
                    Helper.reportCaughtException(HistoryRecordActivity.this,e);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                pd.dismiss();
                mListView.onRefreshComplete();
                if (!isPullDown) currentIndex--;
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts from page 1 and replaces the list.
        pd.show();
        currentIndex = 1;
        isPullDown = true;
        requestConfig();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pd.show();
        // Pull-up moves to the next page and appends it; the failure handlers decrement
        // currentIndex again if that page does not load.
        currentIndex++;
        isPullDown = false;
        requestConfig();
    }
}
