/*
 * Lists pending workflow items with a check mark per row and lets the user agree to, or send back,
 * every checked item in one action. Loading takes two requests: the configuration call supplies
 * unitCode and listId, then the page at pageIndex is fetched and either replaces or extends list
 * depending on isPullUp. Selection state lives in adapter.isChoose, a list kept parallel to list
 * by index, so every add, clear and remove must touch both. Submitting collects the checked FIds
 * into workItemIdList and sends them one request at a time; each success removes the row and
 * starts the next request.
 */
package com.belnevio.hroa.activity_user.flows;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.FlowsAdapter;
import com.belnevio.hroa.bean.FlowsModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowsBatchActivity extends ProgressDialogActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    //控件相关
    PullToRefreshListView mListView;
    LinearLayout lyChoose;
    LinearLayout lyBack;
    LinearLayout lyAgree;
    TextView tvAllChoose;
    TextView tvReject;
    TextView tvAgree;
    ImageView imgChoose;
    ImageView imgBack;
    FlowsAdapter adapter;

    //是否是上啦刷新
    private boolean isPullUp = false;
    //pageIndex
    private int pageIndex = 1;
    //查询条件
    private String schemaId = "01375BA0-7423-4A85-98EB-5DD4FBF6B100";
    /**
     * Never changed in this class, so the list request always goes out with an empty search term.
     */
    private String searchTxt = "";
    //列表实体model
    List<FlowsModel> list = new ArrayList<>();
    //是否全选
    private boolean isChooseAll = false;
    //同意还是驳回
    private String result = "";
    //需要同意的workItemId
    private List<String> workItemIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flows_batch);
        initView();
        initData();
        // The first load starts directly with pageIndex 1 and isPullUp false, so the first
        // response fills the empty list and its check states.
        getFlowsConfig();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_flows_batch_back);
        lyChoose = (LinearLayout) findViewById(R.id.ly_flows_batch_chooseAll);
        lyBack = (LinearLayout) findViewById(R.id.ly_flows_batch_back);
        lyAgree = (LinearLayout) findViewById(R.id.ly_flows_batch_agree);
        imgChoose = (ImageView) findViewById(R.id.img_flows_batch_choose);
        tvAllChoose = (TextView) findViewById(R.id.tv_flows_batch_choose_all);
        tvReject = (TextView) findViewById(R.id.tv_flows_batch_reject);
        tvAgree = (TextView) findViewById(R.id.tv_flows_batch_agree);
        mListView = (PullToRefreshListView) findViewById(R.id.listview_flows_batch);
    }

    private void initData() {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        adapter = new FlowsAdapter(this, list, true);
        mListView.getRefreshableView().setAdapter(adapter);
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the check state of the tapped row. The position is shifted by one
                // against isChoose, so position 1 toggles index 0; this relies on isChoose holding
                // an entry for every row.
                boolean isChoose = adapter.isChoose.get(position - 1);
                if (isChoose) {
                    adapter.isChoose.set(position - 1, false);
                } else {
                    adapter.isChoose.set(position - 1, true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        imgBack.setOnClickListener(this);
        lyChoose.setOnClickListener(this);
        lyBack.setOnClickListener(this);
        lyAgree.setOnClickListener(this);
        tvAllChoose.setText(Helper.getLanguageValue(getString(R.string.choose_all)));
        tvReject.setText(Helper.getLanguageValue(getString(R.string.reject)));
        tvAgree.setText(Helper.getLanguageValue(getString(R.string.agree)));
    }

    @Override
    public void onClick(View v) {
        // Back and Agree both store the decision in result, which doAction sends for every queued
        // item; nothing is sent when no row is checked.
        if (v == imgBack) {
            finish();
        } else if (v == lyChoose) {
            chooseAll();
        } else if (v == lyBack) {
            result = "Back";
            getListWorkItemId();
            if (workItemIdList.size() > 0) {
                // Only the first ID is sent here; doAction chains the rest from its success
                // callback, so the requests run one after another.
                doAction(workItemIdList.get(0));
            }
        } else if (v == lyAgree) {
            result = "Agree";
            getListWorkItemId();
            if (workItemIdList.size() > 0) {
                doAction(workItemIdList.get(0));
            }
        }
    }

    /**
     * 全选
     */
    private void chooseAll() {
        // isChooseAll flips between its two states and the toggle image follows it. Every row
        // loaded so far is set to match, while rows added later by a pull-up start unchecked.
        if (isChooseAll) {
            isChooseAll = false;
            imgChoose.setImageResource(R.mipmap.toggle_off_sec);
            for (int i = 0; i < list.size(); i++) {
                adapter.isChoose.set(i, false);
            }
        } else {
            isChooseAll = true;
            imgChoose.setImageResource(R.mipmap.toggle_on_sec);
            for (int i = 0; i < list.size(); i++) {
                adapter.isChoose.set(i, true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取选中同意的workItemId
     */
    private void getListWorkItemId() {
        // Cleared first so IDs from an earlier submission are not sent again; the IDs keep the
        // order of the list.
        workItemIdList.clear();
        for (int i = 0; i < list.size(); i++) {
            if (adapter.isChoose.get(i)) {
                workItemIdList.add(list.get(i).getFId());
            }
        }
    }

    /**
     * Deletes the row with the given FId from both list and isChoose at the same index, keeping
     * the two aligned for later taps and submissions.
     */
    private void remove(String Fid) {
        for (int i=0;i<list.size();i++){
            if(list.get(i).getFId().equals(Fid)){
               adapter.isChoose.remove(i);
                list.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Serves both the first load and the pull gestures; listId and unitCode are passed straight to
     * getFlowsPeddingData instead of being stored in fields.
     */
    private void getFlowsConfig(){
        Helper.getJsonRequest(this, URLHelper.requestGeneral("Wf.WorkItemDescription"), false, true,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            String listId=result.getJSONObject("data").getString("listId");
                            String unitCode=result.getJSONObject("data").getString("unitCode");
                            getFlowsPeddingData(unitCode,listId);
                        }catch (JSONException e){
                            // If the configuration lacks listId or unitCode, the list request is
                            // not made.
                            Helper.reportCaughtException(FlowsBatchActivity.this,e);
                        }
                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
    }

    private void getFlowsPeddingData(String unitCode,String listId){
        final Gson gson=new Gson();
        System.out.println("请求待审批的数据");
        Helper.getJsonRequest(this,URLHelper.getSeachAppAllListDetail(unitCode,listId,schemaId,pageIndex,searchTxt),
                true, true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // A page-1 load resets rows, check states and the select-all toggle
                        // together, so no selection from the old list carries over.
                        if(!isPullUp){
                            list.clear();
                            adapter.isChoose.clear();
                            isChooseAll = false;
                            imgChoose.setImageResource(R.mipmap.toggle_off_sec);
                        }
                        try {
                            JSONArray records=result.getJSONObject("data").getJSONArray("records");
                            for(int i=0;i<records.length();i++){
                                FlowsModel model=gson.fromJson(records.getJSONObject(i).toString(),FlowsModel.class);
                                list.add(model);
                            }
                            //设置状态
                            if(isPullUp){
                                // After a pull-up, only the newly appended rows get false entries;
                                // for example, with 20 check states and 30 rows, indices 20 to 29
                                // are added. On a reload, isChoose was cleared above, so one entry
                                // is added per row.
                                for(int i=adapter.isChoose.size();i<list.size();i++){
                                    adapter.isChoose.add(false);
                                }
                            }else{
                                for(int i=0;i<list.size();i++){
                                    adapter.isChoose.add(false);
                                }
                            }
                            //设置有没有选择框
                            adapter.setIsShow(true);
                            adapter.notifyDataSetChanged();
                            mListView.onRefreshComplete();
                        } catch (JSONException e) {
                            Helper.reportCaughtException(FlowsBatchActivity.this,e);
                            if(isPullUp){
                                // Undoes the increment from onPullUpToRefresh so the next pull-up
                                // retries the same page.
                                pageIndex--;
                            }
                            adapter.notifyDataSetChanged();
                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        if(isPullUp){
                            pageIndex--;
                        }
                        mListView.onRefreshComplete();
                    }
                });
    }

    /**
     * 通过or驳回
     *
     * @param workItemId
     */
    private void doAction(final String workItemId) {
        // The body carries the decision stored in result, the item ID and an empty comment;
        // URLHelper.subMitFlowsOpinion builds the request from it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("workItemId", workItemId);
            jsonObject.put("comment", "");
        } catch (JSONException e) {

        }
        Helper.getJsonRequest(this, URLHelper.subMitFlowsOpinion(jsonObject), true, true,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // On success the item leaves the list, and its ID leaves the head of the
                        // queue, which is always the ID just sent. The next queued ID is then
                        // submitted, so three checked items give three chained requests.
                        remove(workItemId);
                        workItemIdList.remove(0);
                        if(workItemIdList.size()>0){
                            doAction(workItemIdList.get(0));
                        }
                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads from page 1; the response then clears rows, check states and the select-all
        // toggle.
        isPullUp = false;
        pageIndex = 1;
        getFlowsConfig();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isPullUp = true;
        // Raised before the request; the failure paths in getFlowsPeddingData lower it again.
        pageIndex++;
        getFlowsConfig();
    }
}
