/*
 * Shows a paged, pull-to-refresh list of service records, filtered by the schema id carried in the
 * "mainData" intent bean. Each load makes two requests in a fixed order. requestConfig fetches the
 * list configuration, keeps the FStatus option pairs in statusList, and hands listId and unitCode
 * to requestData. requestData then fetches one page of records into mList. Pull-down and pull-up
 * both rerun this chain, with isPullDown deciding whether the page replaces or extends mList and
 * currentPage choosing the page. Tapping a row opens ServiceDetailActivity with the record and the
 * status value looked up from its displayed status text.
 */
package com.belnevio.hroa.activity_service;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.ServiceListAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.DynamicMoblieListStatusModel;
import com.belnevio.hroa.bean.ServiceListBean;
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
 * @ClassName: ServiceListActivity
 * @Description: 我的服务列表页面
 */
public class ServiceListActivity extends ProgressDialogActivity implements PullToRefreshBase.OnRefreshListener2 {

    TextView tvTitle;
    APPMainBean mBean; //传递而来的服务标题参数
    PullToRefreshListView plv;
    ServiceListAdapter mAdapter;
    ProgressDialog pd;
    List<ServiceListBean> mList = new ArrayList<ServiceListBean>();
    List<DynamicMoblieListStatusModel> statusList = new ArrayList<DynamicMoblieListStatusModel>(); //用来获得状态值，获取中文便于之后设置阶段选择参数
    boolean isPullDown = true;//来判断下拉刷新的时候是不是要清空之前的数据
    /**
     * One-based page number sent with the data request; pull-down resets it to 1 and each pull-up
     * adds one, so two pull-ups after opening request page 3.
     */
    int currentPage = 1;
    /**
     * Stays empty unless the intent bean carries arguments, in which case initData copies their
     * schema id before the first request builds its URL.
     */
    String schemaId = ""; //获取传递而来的标题参数的id，用来作为筛选条件


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        // initTitleBar runs before initData because initData overwrites the title on tvTitle,
        // which is only assigned there; requestConfig comes last so schemaId is already set when
        // the data URL is built.
        initTitleBar();
        initView();
        initData();
        requestConfig();
    }

    @Override
    protected void showProgressDialog() {
        // The created dialog is kept in pd so that the request callbacks can dismiss it when a
        // load ends or fails.
        super.showProgressDialog();
        pd = Utils.initProgressDialog(ServiceListActivity.this);
        pd.show();
    }

    /**
    * @Title: initTitleBar
    * @Description: 初始化标题栏及事件
    */
    private void initTitleBar(){
        ImageView imgBack = (ImageView)findViewById(R.id.img_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.service_list)));
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
    * @Title: initView
    * @Description: 初始化组件
    */
    private void initView(){
        plv = (PullToRefreshListView)findViewById(R.id.plv_serviceList);
        // BOTH enables pull-down and pull-up gestures, which arrive at the two OnRefreshListener2
        // methods at the end of the class.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.setOnRefreshListener(this);
        //设置适配器
        mAdapter = new ServiceListAdapter(this, mList);
        // The adapter was given mList itself, so the callbacks change that list in place and call
        // notifyDataSetChanged instead of replacing it.
        plv.getRefreshableView().setAdapter(mAdapter);
        //设置item的点击监听
        plv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到详情页面,position要减1，去掉列表的头部
                Intent intent = new Intent(ServiceListActivity.this, ServiceDetailActivity.class);
                intent.putExtra("serviceListBean",mList.get(position-1));
                // The status value passed on is the empty string when the config held no FStatus
                // option with this record's status text (see getStatus).
                intent.putExtra("state",getStatus(mList.get(position-1).getFStatus()));
                startActivity(intent);
            }
        });
    }

    /**
    * @Title: initData
    * @Description: 初始化ui后面的数据
    */
    private void initData(){
        //获取到传递而来的标题参数
        mBean = (APPMainBean) getIntent().getSerializableExtra("mainData");
        if(mBean != null){
            //判断arguments参数是否为空
            APPMainBean.FArguments fArguments = mBean.getFArguments();
            if(fArguments != null){
                schemaId = fArguments.getSchemaId();
            }
            tvTitle.setText(Helper.getLanguageValue(mBean.getFName()));
        }

    }

    /**
    * @Title: getStatus
    * @Description: 获得状态值
    */
    public String getStatus(String text){
        // Linear search of statusList for the first option whose text equals the given text,
        // returning its value; with an option of text "X" and value "2", "X" yields "2", while
        // unmatched text, or an empty statusList, yields the empty string.
        String result = "";
        for(int i=0;i<statusList.size();i++){
            if(statusList.get(i).getText().equals(text)){
                result = statusList.get(i).getValue();
                break;
            }
        }
        return result;
    }

    /**
    * @Title: requestConfig
    * @Description: 请求配置信息
    */
    private void requestConfig(){
        final Gson gson = new Gson();
        System.out.println("请求我的服务列表的配置信息");
        Helper.getJsonRequest(this, URLHelper.requestGeneral("HF.EmployeeService"), false, true, new RequestListener() {

            @Override
            public void onFail(String result) {
                pd.dismiss();
                plv.onRefreshComplete();
            }

            @Override
            public void onComplete(JSONObject result) {
                try {

                    // listId and unitCode identify the list for requestData; if either key is
                    // missing a JSONException is thrown, the dialog is dismissed and the data
                    // request is not made.
                    String listId = result.getJSONObject("data").getString("listId");
                    String unitCode = result.getJSONObject("data").getString("unitCode");

                    JSONArray jsonArray = result.getJSONObject("data").getJSONObject("titleJson").getJSONArray("fields");
                    for(int i=0; i<jsonArray.length();i++){
                        // The serialized field is checked for "items" so that getJSONArray is only
                        // reached for an FStatus field that carries an options array.
                        String values = jsonArray.getJSONObject(i).toString();
                        //只取FStatus字段的状态选项
                        if(jsonArray.getJSONObject(i).getString("name").equals("FStatus") &&
                                values.contains("items")){
                            JSONArray itemArray = jsonArray.getJSONObject(i).getJSONArray("items");
                            if(itemArray.length()>0){
                                for(int y=0;y<itemArray.length();y++){
                                    String item = itemArray.getJSONObject(y).toString();
                                    DynamicMoblieListStatusModel model = gson.fromJson(item, DynamicMoblieListStatusModel.class);
                                    statusList.add(model);
                                }
                            }
                        }
                    }
                    //拿到ListId，unitCode进行列表页数据的获取
                    requestData(unitCode,listId);
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(ServiceListActivity.this, e);
                }
            }
        });
    }

    /**
    * @Title: requestData
    * @Description: 请求列表的数据
    */
    private void requestData(String unitCode,String listId){
        final Gson gson = new Gson();
        System.out.println("请求我的服务列表的数据");

        // Page and filter are read from the fields at the moment the URL is built, so the values
        // set by the pull handlers before requestConfig are the ones sent.
        Helper.getJsonRequest(this, URLHelper.searchHFBankListData(unitCode, listId, currentPage,schemaId), false, true, new RequestListener() {

            @Override
            public void onFail(String result) {
                pd.dismiss();
                plv.onRefreshComplete();
            }

            @Override
            public void onComplete(JSONObject result) {
                // The first load and every pull-down replace the list, since isPullDown starts
                // true; a pull-up keeps it and appends the next page's records after the existing
                // ones.
                if(isPullDown){
                    mList.clear();
                }
                try {
                    JSONArray jsonArray = result.getJSONObject("data").getJSONArray("records");
                    for(int i=0;i<jsonArray.length();i++){
                        ServiceListBean bean = gson.fromJson(jsonArray.getJSONObject(i).toString(), ServiceListBean.class);
                        mList.add(bean);
                    }

                    // Dialog, refresh indicator and adapter are settled after the loop, so a page
                    // with zero records still ends the refresh and redraws the list.
                    pd.dismiss();
                    plv.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    // A parse error still ends the refresh and redraws, so records added before
                    // the failing one stay visible.
                    pd.dismiss();
                    plv.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    Helper.reportCaughtException(ServiceListActivity.this, e);
                }

            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Starts again from the first page in replace mode; the config is fetched again before the
        // data request.
        isPullDown = true;
        currentPage = 1;
        //再次进行请求
        requestConfig();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Switches to append mode and moves to the next page, e.g. from page 1 to 2; as with
        // pull-down, the chain starts from the config request.
        isPullDown = false;
        currentPage += 1;
        //再次进行请求
        requestConfig();
    }

}
