/*
 * Lists reimbursement records from the server page by page. When the caller allows it, the user
 * can also tick records and hand the ticked ones back. Every load takes two requests:
 * requestConfig fetches the list and unit identifiers, then getSearchData fetches one page using
 * the shared currentIndex, isPullDown and searchTxt fields. Pull-down, search, search cancel and
 * the "noteDown" broadcast reset to page 1 before loading, while pull-up advances one page and
 * onLoadFailed steps back if that fails. Ticked records are kept in selectList and also as
 * upper-cased, comma-joined id strings that are copied into the adapter.
 */
package com.belnevio.hroa.activity_home.Reimbursement;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.CustomView.SearchView;
import com.belnevio.hroa.CustomView.checkableimageview.CheckableImageView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.ReimbursementListAdapter;
import com.belnevio.hroa.bean.ReimbursementBean;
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

public class ReimbursementListActivity extends ProgressDialogActivity implements PullToRefreshBase.OnRefreshListener2 {

    SearchView edSearch;
    PullToRefreshListView mListView;
    ReimbursementListAdapter mAdapter;
    List<ReimbursementBean> mList = new ArrayList<>();
    Handler handler;
    ProgressDialog pd;
    /**
     * 1-based page number sent with each list request; pull-up raises it before loading, and a
     * failed pull-up load lowers it again.
     */
    int currentIndex = 1;
    /**
     * True when the next response should replace mList, false when it should be appended as a
     * further page.
     */
    boolean isPullDown = true;
    TextView tvSure;
    /**
     * Replaced in initView by the list from the "selectList" extra, which may be null; the confirm
     * button returns this list as the result.
     */
    List<ReimbursementBean> selectList = new ArrayList<ReimbursementBean>();
    String searchTxt = "";
    String FIDs = "";  //保存当前报销列表中已选中的项
    String chooseFIDs = "";  //保存当前选择的报销项中，已关联单据的项
    /**
     * Read from the "isCanChoose" extra; decides whether a row tap toggles selection or opens the
     * record, and whether the confirm button is shown.
     */
    boolean isCanChoose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy; the first request comes
        // after initView because the response handlers use mListView and mAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement_list);
        initBroadcastReceive();
        initTitleBar();
        initView();
        requestConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // pd is only assigned here; the refresh and search handlers later call pd.show() on this
        // same dialog instead of building a new one.
        pd = Utils.initProgressDialog(this);
        pd.show();

    }

    private void initBroadcastReceive() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("noteDown");

        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "noteDown" broadcast drops any search text and reloads from page 1, replacing the
            // current rows.
            if (intent.getAction().equals("noteDown")) {
                searchTxt = "";
                currentIndex = 1;
                isPullDown = true;
                requestConfig();
            }
        }
    };

    private void initTitleBar() {
        ImageView imgBack = (ImageView) this.findViewById(R.id.img_back);
        TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvSure = (TextView) this.findViewById(R.id.tv_save);
        // 加载头部信息
        tvSure.setText(Helper.getLanguageValue(getString(R.string.sure)));
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.reimbursement_list)));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The list is sent as a Serializable extra, so its beans must be serializable too;
                // result code 7 marks this return for the caller.
                intent.putExtra("reimbursementList", (Serializable) selectList);
                setResult(7, intent);
                finish();
            }
        });
    }

    private void initView() {

        handler = new Handler();
        edSearch = (SearchView) this.findViewById(R.id.searchEd_reimbursementList);
        mListView = (PullToRefreshListView) findViewById(R.id.listView_reimbursementList);
        //设置刷新方式
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In choose mode a tap toggles that row's checkbox; a row whose FId is found in
                // chooseFIDs is left unchanged.
                if (isCanChoose) {
                    CheckableImageView checkBox = (CheckableImageView) view.findViewById(R.id.cb_item_reimbursement_list);
                    // Positions are one higher than mList indexes because the pull-to-refresh list
                    // counts its header row, so the row for mList index n is tapped at position n
                    // + 1.
                    if (!chooseFIDs.contains(mList.get(position - 1).getFId())) {
                        if (checkBox.isChecked()) {
                            // Unticking deletes the row's upper-cased FId text from FIDs and drops
                            // each selectList bean that has the same FId.
                            FIDs = FIDs.toUpperCase().replace(mList.get(position - 1).getFId().toUpperCase(), "");
                            checkBox.setChecked(false);
                            for (int i = 0; i < selectList.size(); i++) {
                                if (selectList.get(i).getFId().equals(mList.get(position - 1).getFId())) {
                                    selectList.remove(i);
                                }
                            }
                        } else {
                            // Ticking appends the id plus a comma and adds the bean, so FIDs and
                            // selectList change together.
                            FIDs = FIDs + mList.get(position - 1).getFId() + ",";
                            checkBox.setChecked(true);
                            selectList.add(mList.get(position - 1));
                        }
                        // The adapter draws checkbox state from FIds, so it gets the upper-cased
                        // string after every toggle.
                        mAdapter.FIds = FIDs.toUpperCase();
                        mAdapter.notifyDataSetChanged();

                    }
                } else {
                    // Outside choose mode a tap opens the record in NoteDownActivity, flagged as
                    // coming from this list.
                    Intent intent = new Intent(ReimbursementListActivity.this, NoteDownActivity.class);
                    intent.putExtra("itemData", mList.get(position - 1));
                    intent.putExtra("isFromListActivity", true);
                    startActivity(intent);
                }
            }
        });

        // 取出传递过来的选中的项,以及列表是否可以编辑
        isCanChoose = getIntent().getExtras().getBoolean("isCanChoose");
        // Null when the caller passes no list; initCheckBox checks for that before reading it.
        selectList = (List<ReimbursementBean>) getIntent().getSerializableExtra("selectList");


        // The adapter is built over mList; later loads change mList in place and then call
        // notifyDataSetChanged.
        mAdapter = new ReimbursementListAdapter(this, mList, isCanChoose);
        mListView.getRefreshableView().setAdapter(mAdapter);
        if (isCanChoose) {
            tvSure.setVisibility(View.VISIBLE);
        } else {
            tvSure.setVisibility(View.GONE);
        }
        edSearch.setSearchViewListtener(new SearchView.OnSearchViewListtener() {
            @Override
            public void onSearch(String searchTxt) {

                pd.show();
                currentIndex = 1;
                isPullDown = true;
                // The parameter shadows the field, hence the qualified assignment; a new search
                // always restarts at page 1 with replacement.
                ReimbursementListActivity.this.searchTxt = searchTxt;
                requestConfig();
            }

            @Override
            public void onCancelListener() {
                // Here searchTxt is the field; cancelling requests an unfiltered page 1 only when
                // a search was active, otherwise nothing is requested.
                if (!TextUtils.isEmpty(searchTxt)) {
                    pd.show();
                    currentIndex = 1;
                    isPullDown = true;
                    searchTxt = "";
                    requestConfig();
                }
            }
        });
    }

    /***
     * 获取FIDs和chooseFIDs,为列表的checkbox  做铺垫
     */
    private void initCheckBox() {
        // A bean without an FInWritingID counts as ticked by its FId; a bean with one goes into
        // chooseFIDs under that id. Example: A with FId "a1" and no writing id, plus B with
        // writing id "w9", give FIDs "A1," and chooseFIDs "W9,". This runs after every page load
        // and appends to the existing strings.
        if (selectList != null) {
            for (ReimbursementBean bean : selectList) {
                if (TextUtils.isEmpty(bean.getFInWritingID())) {
                    FIDs = FIDs + bean.getFId() + ",";
                } else {
                    chooseFIDs = chooseFIDs + bean.getFInWritingID() + ",";
                }
            }

            FIDs = FIDs.toUpperCase();
            chooseFIDs = chooseFIDs.toUpperCase();
            mAdapter.FIds = FIDs;
            mAdapter.chooseFIds = chooseFIDs;
        }
    }

    /***
     * 获取报销列表中  查询条件获取后获取列表数据
     */
    private void requestConfig() {
        System.out.println("请求待报销列表的配置信息");
        // Resolves listId and unitCode for "HR.FInWriting"; getSearchData runs only if this
        // succeeds, so every refresh makes both calls. Each failure path dismisses the dialog and
        // calls onLoadFailed.
        Helper.getJsonRequest(this, URLHelper.requestGeneral("HR.FInWriting"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    String listId = result.getJSONObject("data").getString("listId");
                    String unitCode = result.getJSONObject("data").getString("unitCode");
                    getSearchData(unitCode, listId);
                } catch (JSONException e) {
                    pd.dismiss();
                    onLoadFailed();
                    Helper.reportCaughtException(ReimbursementListActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
                onLoadFailed();
            }
        });
    }


    private void getSearchData(String unitCode, String listId) {
        System.out.println("请求待报销列表的列表数据");
        final Gson gson = new Gson();
        String schemaId = "3B2C948D-A981-484E-91BB-57EE209861AD";
        // The page request carries the current searchTxt and currentIndex, plus a fixed schema id.
        Helper.getJsonRequest(this, URLHelper.searchListDataWithSchemaId(unitCode, listId, searchTxt, currentIndex, schemaId), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // On page-1 loads, mList is cleared only once the response arrives, so the old
                // rows stay visible while the load runs.
                if (isPullDown) {
                    mList.clear();
                }

                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        ReimbursementBean bean = gson.fromJson(records.getJSONObject(i).toString(), ReimbursementBean.class);
                        mList.add(bean);
                    }
                    // Runs before notifyDataSetChanged so the adapter's FIds and chooseFIds are
                    // already set when the rows redraw.
                    initCheckBox();
                    // Ends the pull indicator; failed loads end it in onLoadFailed.
                    mListView.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    pd.dismiss();
                } catch (JSONException e) {
                    pd.dismiss();
                    onLoadFailed();
                    Helper.reportCaughtException(ReimbursementListActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
                onLoadFailed();
            }
        });

    }

    private void onLoadFailed() {
        // Example: on page 2, a pull-up sets currentIndex to 3; if that load fails it returns to
        // 2, so the next pull-up asks for page 3 again. Page-1 loads leave the index at 1.
        if (!isPullDown) {
            currentIndex--;
        }
        mListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pd.show();
        // Pull-down restarts at page 1 and marks the response to replace the list.
        currentIndex = 1;
        isPullDown = true;
        requestConfig();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pd.show();
        // Pull-up requests the next page; isPullDown false makes the response append to the list.
        currentIndex++;
        isPullDown = false;
        requestConfig();
    }
}
