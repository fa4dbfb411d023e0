/*
 * Lets the user pick a sign-in place near a fixed coordinate passed in the intent, showing that
 * point on a locked map above a list of nearby places found by keyword search. Startup reads the
 * coordinate and a keyword queue, then requests a config record whose listId and unitCode drive a
 * second request for the allowed distance, and only then runs the first nearby search. Each search
 * response is filtered by distance and uid and appended to the shared list, and a short result
 * triggers the search for the next keyword. The confirmed choice goes on to
 * SignFillRemarkActivity, and the search box opens SignAddressSearchActivity with the same
 * coordinate.
 */
package com.belnevio.hroa.activity_home.sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.SignAddressAdapter;
import com.belnevio.hroa.bean.SignAddressModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.SignComparator;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  选择你的位置
 */
public class SignAddressActivity extends ProgressDialogActivity implements OnGetPoiSearchResultListener  {
    CustomTitleBar mTitleBar;
    MapView mMapView;
    BaiduMap baiduMap;
    PullToRefreshScrollView scrollView;
    ListView mListView;
    TextView tvSearch;
    LinearLayout lySearch;
    SignAddressAdapter adapter;

    /**
     * Created in initTitlBar, which runs before initData, so it exists before any search starts;
     * its results arrive in onGetPoiResult of this activity.
     */
    PoiSearch mPoiSearch = null;
    /**
     * Result page requested for the keyword at the head of keyWords; only a pull-up increases it,
     * and nothing resets it when the head keyword changes.
     */
    private int currentPage = 0;
    /**
     * Index of the chosen row in list, -1 until the user taps a row; the title-bar confirm button
     * refuses to continue while it is negative.
     */
    private int lastIndex = -1;
    private List<SignAddressModel> list=new ArrayList<SignAddressModel>();
    /**
     * Queue of search keywords: the head is the one searched now, and onGetPoiResult or
     * seachUntilData removes it to move to the next.
     */
    private List<String> keyWords=new ArrayList<>();
    /**
     * Uids already added to list, so the same place returned for a later keyword or page is not
     * listed twice.
     */
    private Set<String> addedUids=new HashSet<>();
    private String fActureLatitude,fActureLongitude;
    private String  mapKeyword;
    /**
     * Search radius, also the largest DistanceUtil distance accepted for a result; it stays 0
     * until getDistanceData sets it to at least 500.
     */
    private int range;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_address);
        initTitlBar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initTitlBar before the map and search objects are
        // released.
        App.getInstance().activityList.remove(this);
        baiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mPoiSearch.destroy();
    }

    /**
     * Parsed from the intent strings in initData; latLng is the origin that every result distance
     * is measured from.
     */
    double Latitude,Longitude;
    LatLng latLng;

    /**
     * 绑定Activity
     */
    private void initTitlBar() {
        // Registered in the app's activity list here and removed again in onDestroy.
        App.getInstance().activityList.add(this);
        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mTitleBar = (CustomTitleBar) findViewById(R.id.tb_signAddress);
        mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.sign_txt2)));
        mTitleBar.setRightText(Helper.getLanguageValue(getString(R.string.sure)) );
        mTitleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No row chosen yet, so the user is asked to pick one instead of continuing.
                if(lastIndex<0){
                    Helper.showToast(SignAddressActivity.this, getString(R.string.sign_txt3));
                }else {
                    Intent intent=new Intent(SignAddressActivity.this,SignFillRemarkActivity.class);
                    // The chosen model travels under the key "modle", the same key
                    // SignAddressSearchActivity uses for its pick.
                    intent.putExtra("modle",list.get(lastIndex));
                    startActivity(intent);
                }
            }
        });
    }

    private void initView(){
        mMapView = (MapView) findViewById(R.id.sign_address_mapview);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview_sign_address);
        mListView = (ListView) findViewById(R.id.sign_address_listview);
        tvSearch = (TextView) findViewById(R.id.tv_sign_address_search);
        lySearch = (LinearLayout) findViewById(R.id.ly_sign_address_search);

        tvSearch.setHint(Helper.getLanguageValue(getString(R.string.search)));

        //设置上拉刷新模式
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks the current head keyword for its next page; with no keywords left there is
                // nothing to fetch, so only the refresh indicator is stopped.
                currentPage++;
                if(keyWords.size()>0){
                    searchData(keyWords.get(0));
                }else{
                    scrollView.onRefreshComplete();
                }
            }
        });

        // 适配器绑定
        adapter = new SignAddressAdapter(this, list);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);//不获取焦点
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both the adapter's highlight and lastIndex take the tapped position; sortResults
                // later keeps them in step when the list is reordered.
                adapter.chexkIndx=position;
                lastIndex=position;
                adapter.notifyDataSetChanged();
            }
        });

        //点击搜索
        lySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SignAddressActivity.this,SignAddressSearchActivity.class);
                // The search screen reads these as doubles and pairs them with the radius stored
                // under MapRange.
                intent.putExtra("Latitude", Latitude);
                intent.putExtra("Longitude", Longitude);
                startActivity(intent);
            }
        });

    }

    private void initData(){
        fActureLatitude = getIntent().getStringExtra("FActureLatitude");
        fActureLongitude = getIntent().getStringExtra("FActureLongitude");

        // Stored keywords are joined by '$'; if none are stored, splitting the empty default
        // yields one empty string, which becomes the first keyword.
        mapKeyword= SPUtils.get(this, "MapKeyWord", "");
        String[] strs=mapKeyword.split("\\$");
        for (int i=0;i<strs.length;i++){
            keyWords.add(strs[i]);
        }

        // The three defaults always follow any stored keywords, so the queue never starts empty.
        keyWords.add("交通设施");//默认
        keyWords.add("房地产");//默认
        keyWords.add("公司企业");//默认

        // Both extras must hold parsable numbers; a missing or malformed value makes parseDouble
        // throw and onCreate fail.
        Latitude = Double.parseDouble(fActureLatitude);
        Longitude = Double.parseDouble(fActureLongitude);

        latLng=new LatLng(Latitude, Longitude);
        setMap();

        // The nearby search starts only at the end of this request chain, once range is known.
        getDistanceConfig();//获取考勤距离的配置
    }


    private void setMap() {
        baiduMap = mMapView.getMap();

        // 设置普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The map is display-only: touch and every gesture are disabled and the camera stays on
        // the given point.
        mMapView.setEnabled(false);
        MapStatusUpdate ms = MapStatusUpdateFactory.zoomTo(25);
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMapStatus(ms);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mMapView.showZoomControls(false);

        // Feeds the intent coordinate to the location layer, so the map shows that position
        // without a live location fix.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(500) // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100)
                .latitude(Double.parseDouble(fActureLatitude))
                .longitude(Double.parseDouble(fActureLongitude)).build();
        baiduMap.setMyLocationData(locData);

        UiSettings us = baiduMap.getUiSettings();
        us.setAllGesturesEnabled(false);// 禁用
        us.setCompassEnabled(false);
        us.setOverlookingGesturesEnabled(false);
        us.setRotateGesturesEnabled(false);
        us.setScrollGesturesEnabled(false);
        us.setZoomGesturesEnabled(false);

        // 定义Maker坐标点
        LatLng point = new LatLng(Double.parseDouble(fActureLatitude),  Double.parseDouble(fActureLongitude));
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.location_choose);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        // 在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
        // Centres the camera on the marker at the same zoom as set above.
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(25).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);

    }

    private void searchData(String keyWord) {
        // 周边检索参数类
        LatLng latLng = new LatLng(Latitude, Longitude);
        // Results come back asynchronously through onGetPoiResult; the page size of 20 matches the
        // count onGetPoiResult uses to decide whether to try the next keyword.
        mPoiSearch.searchNearby((new PoiNearbySearchOption())
                .location(latLng).keyword(keyWord).radius(range)
                .pageNum(currentPage).pageCapacity(20));// 周边位置检索
    }

    /*******************************************
     * 获取打卡距离配置信息
     ********************************************/
    private void getDistanceConfig() {
        // First step of the chain: the response gives listId and unitCode, which identify the
        // record holding the allowed distance; on failure nothing further happens, so no search
        // starts.
        Helper.getJsonRequest(this, URLHelper.requestConfigData("HR.PointLcationMaintain.MobileList.mdp"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONObject jo=result.getJSONObject("data");
                    String listId = jo.getString("listId");
                    String unitCode = jo.getString("unitCode");
                    getDistanceData(unitCode, listId);
                } catch (JSONException e) {
                    Helper.reportCaughtException(SignAddressActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
            }
        });
    }

    /*******************************************
     * 获取打卡距离
     ********************************************/
    private void getDistanceData(String unitCode, String listId) {
        System.out.println("请求地图搜索的范围");
        Helper.getJsonRequest(this, URLHelper.requestValue(unitCode, listId), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONObject jo=result.getJSONObject("data");
                    JSONArray records = jo.getJSONArray("records");
                    String distanceValue = "";
                    // Only the first record is used; with no records the value stays empty and
                    // ends as the 500 minimum below.
                    if (records.length() > 0) {
                        JSONObject obj = (JSONObject) records.get(0);
                        distanceValue = obj.getString("FAllowanceDistance");
                    }
                    String distance = "";
                    // Removes thousands separators, e.g. "1,200" becomes "1200", so parseInt
                    // accepts it.
                    if (distanceValue.contains(",")) {
                        distance = distanceValue.replaceAll(",", "");//先去掉逗号
                    } else {
                        distance = distanceValue;
                    }
                    if (TextUtils.isEmpty(distance)) distance = "0";
                    // Enforces a 500 minimum: "300" gives 500, "1200" gives 1200, and an empty
                    // value, turned into "0", gives 500.
                    if(Integer.parseInt(distance) < 500){
                        range = 500;
                    } else {
                        range = Integer.parseInt(distance);
                    }

                    // Saved for SignAddressSearchActivity, which reads MapRange as its radius.
                    SPUtils.putValue(SignAddressActivity.this,"MapRange",range+"");
                    //地图周边检索
                    if(keyWords.size()>0){
                        searchData(keyWords.get(0));
                    }

                } catch (JSONException e) {
                    Helper.reportCaughtException(SignAddressActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
            }
        });
    }

    /**
     * 排序
     */
    private void sortResults() {
        SignComparator sign=new SignComparator();
        // Remembers the chosen object itself, since sorting can move it to another index.
        SignAddressModel chosen = lastIndex >= 0 ? list.get(lastIndex) : null;
        Collections.sort(list,sign);
        for (int i=0;chosen!=null && i<list.size();i++){
            // Found by reference, then lastIndex and the adapter highlight move to its new
            // position.
            if(list.get(i)==chosen){
                lastIndex=i;
                adapter.chexkIndx=i;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        System.out.println("请求得到了周边的数据");
        List<PoiInfo> poiList = poiResult.getAllPoi();
        if (poiList != null){
            for (int i=0;i<poiList.size();i++) {
                if(poiList.get(i).location!=null){
                    double distance = DistanceUtil.getDistance(latLng, poiList.get(i).location);
                    // Keeps places within range; for a non-null uid, Set.add returns false on a
                    // repeat, so duplicates from other keywords or pages are skipped, while places
                    // without a uid are always added.
                    if(distance<=range && (poiList.get(i).uid==null || addedUids.add(poiList.get(i).uid))){
                        SignAddressModel model = new SignAddressModel();
                        model.setAddress(poiList.get(i).address);
                        model.setName(poiList.get(i).name);
                        model.setUid(poiList.get(i).uid);
                        model.setDistance(distance);
                        model.setLatitude(poiList.get(i).location.latitude);
                        model.setLongitude(poiList.get(i).location.longitude);
                        list.add(model);
                    }
                }

            }
            //假如一次没有检索到数据，去下次检索
            if(list.size()==0){
                seachUntilData();
            }else if(list.size()<20){
                keyWords.remove(0);//去掉第一个关键字
                if (keyWords.size()>0){
                    searchData(keyWords.get(0));
                }
            }

            //设置排序
            sortResults();

            Utils.setListViewHeight(mListView);
            adapter.notifyDataSetChanged();
            scrollView.onRefreshComplete();//刷新结束
        }else{
            // A response without a place list is handled like one that yielded nothing.
            seachUntilData();
        }

    }

    private void seachUntilData() {
        // Drops the keyword that just produced nothing and searches the next one, if any.
        keyWords.remove(0);//去掉第一个关键字
        if (keyWords.size()>0){
            searchData(keyWords.get(0));
        }else {
            SignAddressModel model = new SignAddressModel();
            model.setName("我的位置");
            model.setLatitude(Latitude);
            model.setLongitude(Longitude);
            list.add(model);
            scrollView.onRefreshComplete();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }
}
