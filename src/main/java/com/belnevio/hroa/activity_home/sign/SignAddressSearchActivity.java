/*
 * Searches nearby places for a keyword the user types, around the coordinate passed from
 * SignAddressActivity and within the radius that activity stored as MapRange, or 500 if nothing is
 * stored. A keyboard search action starts at page 0 with a cleared list, a pull-up fetches the
 * next page for the same keyword, and every response appends the places within range to the shared
 * list. Tapping a result sends it straight to SignFillRemarkActivity under the same "modle" key
 * the other screen uses.
 */
package com.belnevio.hroa.activity_home.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.SignAddressAdapter;
import com.belnevio.hroa.bean.SignAddressModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *打卡地址搜索
 */
public class SignAddressSearchActivity extends ProgressDialogActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, OnGetPoiSearchResultListener {

    SignAddressAdapter adapter;
    EditText edSearch;
    ImageView imgClear;
    TextView tvCancel;
    TextView tvNOData;
    LinearLayout lyNoData;
    PullToRefreshListView mListView;
    /**
     * Results for the current keyword, accumulated over pages; cleared by a new search or by the
     * clear button.
     */
    private List<SignAddressModel> list=new ArrayList<SignAddressModel>();
    double Latitude,Longitude;
    LatLng latLng;
    private int currentPage = 0;
    /**
     * Keyword of the last search; empty means a pull-up has nothing to fetch.
     */
    String mapKeyword = "";
    /**
     * Default radius, replaced by the stored MapRange when one exists.
     */
    int range=500;
    private int lastIndex = 0;

    // 搜索模块
    PoiSearch mPoiSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_address_search);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.instance.activityList.remove(this);
        mPoiSearch.destroy();
    }

    private void initView(){
        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        // Responses arrive in onGetPoiResult of this activity.
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        edSearch = (EditText) findViewById(R.id.ed_sign_address_search_search);
        imgClear = (ImageView) findViewById(R.id.img_sign_address_search_clear);
        tvCancel = (TextView) findViewById(R.id.tv_sign_address_search_cancel);
        tvNOData = (TextView) findViewById(R.id.tv_no_data);
        lyNoData = (LinearLayout) findViewById(R.id.ly_no_data);
        mListView = (PullToRefreshListView) findViewById(R.id.sign_address_search_listview);
    }

    private void initData() {
        tvCancel.setText(Helper.getLanguageValue(  getString(R.string.cancel)) );
        edSearch.setHint(Helper.getLanguageValue(  getString(R.string.search)) );

        App.instance.activityList.add(this);
        // Put as doubles by SignAddressActivity when its search box is tapped.
        Latitude = getIntent().getExtras().getDouble("Latitude");
        Longitude =getIntent().getExtras().getDouble("Longitude");
        latLng=new LatLng(Latitude, Longitude);

        String dis = SPUtils.get(this, "MapRange", "");
        // Written by SignAddressActivity after it loads the distance setting; until then the 500
        // default applies.
        if(!TextUtils.isEmpty(dis)){
            range=Integer.parseInt(dis);
        }

        //添加加载数据
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);

        adapter = new SignAddressAdapter(this,list);
        mListView.getRefreshableView().setAdapter(adapter);
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the refreshable view are one higher than list indexes, so
                // position 1 is list index 0.
                adapter.chexkIndx=position-1;
                lastIndex=position-1;
                adapter.notifyDataSetChanged();

                Intent intent=new Intent(SignAddressSearchActivity.this,SignFillRemarkActivity.class);
                intent.putExtra("modle",list.get(lastIndex));
                startActivity(intent);

            }
        });
        //判断EditText的值
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search=edSearch.getText().toString();
                if(!TextUtils.isEmpty(search)){
                    imgClear.setVisibility(View.VISIBLE);
                }else{
                    imgClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 软键盘搜索按钮
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action starts a search; other editor actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new keyword restarts at page 0 with an empty list, so results of the
                    // previous keyword are not mixed in.
                    currentPage = 0;
                    mapKeyword = edSearch.getText().toString();
                    list.clear();
                    searchData();
                    return true;
                }
                return false;
            }
        });

        imgClear.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void searchData() {
        //地图周边检索
        // 周边检索参数类
        LatLng latLng = new LatLng(Latitude, Longitude);
        mPoiSearch.searchNearby((new PoiNearbySearchOption())
                .location(latLng).keyword(mapKeyword).radius(range)
                .pageNum(currentPage).pageCapacity(20));// 周边位置检索
    }

    @Override
    public void onClick(View v) {
        if(v==imgClear){
            // Clears the results, page and keyword, so a pull-up fetches nothing until a new
            // search.
            edSearch.setText("");
            currentPage = 0;
            mapKeyword = "";
            list.clear();
            adapter.notifyDataSetChanged();
        }else if(v == tvCancel){
            finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Without a keyword there is nothing to page through, so only the refresh indicator is
        // stopped.
        if (TextUtils.isEmpty(mapKeyword)) {
            mListView.onRefreshComplete();
            return;
        }
        currentPage++;
        searchData();
    }

    /**
     * Closes the soft keyboard through the window of the currently focused view.
     */
    private void hideInput() {
        InputMethodManager imat = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imat.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }



    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Closes the keyboard so the arriving results are not covered.
        hideInput();
        System.out.println("请求得到了周边的数据");
        List<PoiInfo> poiList = poiResult.getAllPoi();
        if (poiList != null){
            for (int i=0;i<poiList.size();i++) {
                if(poiList.get(i).location!=null){
                    double distance = DistanceUtil.getDistance(latLng, poiList.get(i).location);
                    // Only places within range are kept; unlike the main screen there is no uid
                    // check and no distance stored on the model.
                    if(distance<=range){
                        SignAddressModel model = new SignAddressModel();
                        model.setAddress(poiList.get(i).address);
                        model.setName(poiList.get(i).name);
                        model.setUid(poiList.get(i).uid);
                        model.setLatitude(poiList.get(i).location.latitude);
                        model.setLongitude(poiList.get(i).location.longitude);
                        list.add(model);
                    }
                }

            }
        }

        // Shows the list when anything has been collected over all pages, otherwise the no-data
        // message.
        if(list.size()>0){
            mListView.setVisibility(View.VISIBLE);
            lyNoData.setVisibility(View.GONE);
        }else {
            mListView.setVisibility(View.GONE);
            lyNoData.setVisibility(View.VISIBLE);
            tvNOData.setText(Helper.getLanguageValue(getString(R.string.sign_txt5)));
        }

        adapter.notifyDataSetChanged();
        mListView.onRefreshComplete();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

}
