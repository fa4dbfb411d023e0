/*
 * Shows the paged list of already handled workflow items in a pull-to-refresh list and opens a
 * DynamicFormActivity for a tapped row. Every load goes through two requests: getFlowsConfig first
 * fetches listId and unitCode, then getFlowsApprovedData requests the page at pageIndex, filtered
 * by searchTxt. A load can come from the first lazy load, a FLUSH_DATA search broadcast or a pull
 * gesture. The shared fields isPullUp and pageIndex decide whether a response replaces or extends
 * data, and endFailedLoad rolls pageIndex back when an appended page fails. The broadcast receiver
 * is registered on the host activity in onCreateView and unregistered in onDestroy.
 */
package com.belnevio.hroa.activity_user.flows;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.FlowsAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.FlowsModel;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.LazyFragment;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowsApprovedFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2{
    //是否需要初始化
    private boolean isFirst = true;
    /**
     * Set only after the views exist in onCreateView, so lazyLoad cannot reach listView before
     * initView has run.
     */
    private boolean isPrepared;
    //刷新广播
    private static final String FLUSH_DATA = "flush_data";
    /**
     * True while the pending request is a pull-up for the next page; onComplete then appends
     * instead of clearing data, and endFailedLoad undoes the page increment.
     */
    private boolean isPullUp = false;
    //pageIndex
    private int pageIndex = 1;
    //查询条件
    private String searchTxt = "";
    /**
     * listId and unitCode are refilled by getFlowsConfig before each list request and passed into
     * the list URL.
     */
    private String listId;
    private String unitCode;
    /**
     * Fixed schema identifier sent with every list request, alongside listId and unitCode from the
     * configuration call.
     */
    private String schemaId = "6756A5F5-7521-4260-B74B-DF1282454DF0";
    private String detailUrl = "";
    PullToRefreshListView listView;
    FlowsAdapter adapter;
    //顶部传递的参数
    APPMainBean mAPPMainBean;
    //数据
    List<FlowsModel> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flows_approved,container,false);
        initView(view);
        initBroadcastReceive();
        // The flag is raised before calling lazyLoad so the first load can start at once; lazyLoad
        // still returns without loading if the fragment is not visible.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Loading needs three things: the views are created, the fragment is visible (isVisible
        // comes from LazyFragment) and no load has been done yet. Clearing isFirst turns later
        // calls into no-ops, so after that only broadcasts and pulls reload.
        if(!isPrepared || !isVisible || !isFirst) {
            return;
        }
        isFirst = false;
        isPullUp = false;
        pageIndex = 1;
        getFlowsConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBroadcastReceive; both use getActivity(), so the
        // receiver is added to and removed from the same host activity.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Treats a FLUSH_DATA broadcast as a new search: a missing or empty seach_text extra becomes
     * an empty query, and the list restarts from page 1 and replaces the current rows.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(FLUSH_DATA)) {
                searchTxt = intent.getStringExtra("seach_text");
                if (TextUtils.isEmpty(searchTxt)) {
                    searchTxt = "";
                }
                isPullUp = false;
                pageIndex = 1;
                getFlowsConfig();
            }
        }
    };

    private void initBroadcastReceive() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(FLUSH_DATA);
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void initView(View view) {
        // Reads mainData from the hosting activity's intent, not from fragment arguments; it stays
        // null when the intent has no extras and is then not forwarded on item clicks.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            mAPPMainBean = (APPMainBean) bundle.getSerializable("mainData");
        }
        listView = (PullToRefreshListView) view.findViewById(R.id.listiview_flows_approved);
        // BOTH enables pull-down (reload page 1) and pull-up (next page), which are dispatched to
        // the two OnRefreshListener2 callbacks at the end of the class.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new FlowsAdapter(getActivity(), data, false);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DynamicFormActivity.class);
                // Positions are shifted by one against data, so position 1 maps to data index 0.
                // The detail page is the item's FPage with .mdp appended, e.g. an FPage of X gives
                // X.mdp.
                String detailUrl = data.get(position - 1).getFPage() + ".mdp";
                intent.putExtra("from", "flows");
                intent.putExtra("rightTop", false);
                intent.putExtra("detailUrl", detailUrl);
                intent.putExtra("unitName", Helper.getLanguageValue(getString(R.string.dealt)));
                intent.putExtra("entityId", data.get(position - 1).getFEntityId());
                if (mAPPMainBean != null) {
                    intent.putExtra("mainData", mAPPMainBean);
                }
                startActivity(intent);
            }
        });
    }

    private void getFlowsConfig() {
        // First step of every load: the response must supply data.listId, data.unitCode and
        // data.detailUrl. A missing key throws JSONException, which ends the refresh through
        // endFailedLoad without requesting the list.
        Helper.getJsonRequest(getActivity(), URLHelper.requestGeneral("Wf.WorkItemDescription"),
                false, true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            listId = result.getJSONObject("data").getString("listId");
                            unitCode = result.getJSONObject("data").getString("unitCode");
                            detailUrl = result.getJSONObject("data").getString("detailUrl");
                            getFlowsApprovedData();
                        } catch (JSONException e) {
                            Helper.reportCaughtException(getActivity(), e);
                            endFailedLoad();
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        endFailedLoad();
                    }
                });
    }

    private void getFlowsApprovedData() {
        final Gson gson = new Gson();
        System.out.println("请求已审批的数据");
        Helper.getJsonRequest(getActivity(),
                URLHelper.getSeachAppAllListDetail(unitCode, listId, schemaId, pageIndex, searchTxt),
                true, true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // A page-1 load replaces the rows; a pull-up keeps them so the new records
                        // are appended after the existing ones.
                        if (!isPullUp) {
                            data.clear();
                        }
                        try {
                            JSONArray records = result.getJSONObject("data").getJSONArray("records");
                            for (int i = 0; i < records.length(); i++) {
                                FlowsModel model = gson.fromJson(records.getJSONObject(i).toString(), FlowsModel.class);
                                data.add(model);
                            }
                            adapter.notifyDataSetChanged();
                            listView.onRefreshComplete();
                        } catch (JSONException e) {
                            Helper.reportCaughtException(getActivity(), e);
                            // Rows parsed before the failing record stay in data, so the adapter
                            // is refreshed before the failure handling.
                            adapter.notifyDataSetChanged();
                            endFailedLoad();
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        endFailedLoad();
                    }
                });
    }

    /**
     * Rolls back the increment made in onPullUpToRefresh so the next pull-up asks for the same
     * page again; for example, a failed request for page 3 leaves pageIndex at 2. It also stops
     * the refresh indicator on every failure path.
     */
    private void endFailedLoad() {
        if (isPullUp) {
            pageIndex--;
        }
        listView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isPullUp = false;
        pageIndex = 1;
        getFlowsConfig();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isPullUp = true;
        // Raised before the request so getFlowsApprovedData sends the next page number;
        // endFailedLoad lowers it again on failure.
        pageIndex++;
        getFlowsConfig();
    }
}
