/*
 * Shows a server-configured, paged and searchable list of records, with optional add, open and
 * swipe-to-delete actions. onCreate wires the views and listeners and then calls requestConfig,
 * which loads the list's definition: list id, unit code, display mode, column fields, status
 * labels and toolbar actions. requestConfig then calls requestData, which fills the shared list
 * that DynamicListAdapter displays; searchGetData fills the same list when search text is set.
 * Paging and reloads go through currentPage, isUpDown and searchTxt, so pull-to-refresh, the
 * search box and the "refreshMobileList" broadcast all work by resetting these fields and
 * repeating the requests.
 */
package com.belnevio.hroa.public_class;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnevio.hroa.CustomView.CustomEditText;
import com.belnevio.hroa.CustomView.swipemenu.SwipeMenu;
import com.belnevio.hroa.CustomView.swipemenu.SwipeMenuCreator;
import com.belnevio.hroa.CustomView.swipemenu.SwipeMenuItem;
import com.belnevio.hroa.CustomView.swipemenu.SwipeMenuListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.DynamicWageActivity;
import com.belnevio.hroa.adapter.DynamicListAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.DynamicMobileListModel;
import com.belnevio.hroa.bean.DynamicMoblieListStatusModel;
import com.belnevio.hroa.bean.GeneralIconModel;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicMobileListActivityV3 extends ProgressDialogActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    ImageView imgBack, imgAdd, imgNOContent;
    TextView tvTitle;
    PullToRefreshScrollView scrollView;
    SwipeMenuListView listView;
    DynamicListAdapter adapter;
    SwipeMenuCreator creator;
    CustomEditText mCustomEditText;
    /**
     * url identifies the list; detailUrl, unitCode, listId, mode, coverField and unitId are filled
     * by initData or requestConfig, and the data requests need them.
     */
    private String url, titleName, schemaId, listId, unitId, detailUrl, unitCode, mode, coverField;
    /**
     * Backing list shared with the adapter, so each change must be followed by
     * adapter.notifyDataSetChanged(); row positions from the list view index straight into it.
     */
    private List<DataHolderModel> list = new ArrayList<>();
    /**
     * True means the next data response replaces list (first page or reload); false means it is
     * appended (pull-up paging).
     */
    private boolean isUpDown = true;
    private int currentPage = 1;
    /**
     * Empty means normal browsing; non-empty routes refreshes and paging through searchGetData
     * instead of requestConfig.
     */
    private String searchTxt = "";
    /**
     * Sent only with the unfiltered data request; stays empty unless the launching intent carries
     * a homeUrl.
     */
    private String mSalaryPassword ="";
    private GeneralIconModel model;
    /**
     * Column definitions in config order; by position, 0 is the title, 1 the subtitle, 2 the
     * sub-content and 3 the time, as used by requestData and searchGetData.
     */
    private List<DynamicMobileListModel> field = new ArrayList<>();
    ProgressDialog pd;
    /**
     * isOpen and isHasAdd are only ever set to true, in requestConfig, when the config's top
     * toolbar items mention "Open" or "Add".
     */
    private boolean isOpen = false;
    private boolean isHasAdd = false;
    private boolean hasRightTopBtn = true;
    private APPMainBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must run before initData, which sets tvTitle, and
        // initListener must run before requestConfig, which may attach creator to the list view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_mobile_list);
        initBroadcastReceiver();
        initView();
        initData();
        initListener();
        requestConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBroadcastReceiver, so the receiver stops getting
        // broadcasts once the activity is gone.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // Keeps the dialog in pd, which the request callbacks and the pull handlers later dismiss
        // or show again.
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    /*
* 初始化广播接收器
* */
    private void initBroadcastReceiver() {
        // Any "refreshMobileList" broadcast makes mBroadcastReceiver reload the config and the
        // first page.
        IntentFilter intentFilter = new IntentFilter("refreshMobileList");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_dynamic_list_back);
        tvTitle = (TextView) findViewById(R.id.tv_dynamic_list_title);
        mCustomEditText = (CustomEditText) findViewById(R.id.ced_dynamicMobileList);
        imgAdd = (ImageView) findViewById(R.id.img_dynamic_list_add);
        imgNOContent = (ImageView) findViewById(R.id.img_dynamicMobileList_noContent);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview_dynamic_mobile_list);
        listView = (SwipeMenuListView) findViewById(R.id.listview_dynamic_list);
    }

    private void initData() {
        // Three launch paths are checked in turn, and each later one overwrites url, schemaId and
        // titleName: a "Data" icon model, then a "mainData" bean, then a "homeUrl" string extra.
        model = (GeneralIconModel) getIntent().getSerializableExtra("Data");
        if (model != null && !model.equals("")) {
            url = model.getUrl();

            titleName = model.getText();
            GeneralIconModel.args schema = model.getArgs();
            if (schema != null) {
                schemaId = schema.getSchemaId();
            }
            // 用这种方式显示标题名称
            tvTitle.setText(Helper.getGeneralIconText(titleName));
        }
        bean = (APPMainBean) getIntent().getSerializableExtra("mainData");
        if (bean != null) {
            url = bean.getUrl();
            titleName = bean.getFName();
            APPMainBean.FArguments fArguments = bean.getFArguments();
            if (fArguments != null) {
                schemaId = fArguments.getSchemaId();
            }
            tvTitle.setText(titleName);
        }
        // The homeUrl path also takes schemaId, titleName and the salary password from the extras.
        String homeUrl = getIntent().getExtras().getString("homeUrl");
        if (!TextUtils.isEmpty(homeUrl)) {
            url = homeUrl;
            schemaId = getIntent().getExtras().getString("schemaId");
            titleName = getIntent().getExtras().getString("titleName");
            mSalaryPassword =getIntent().getExtras().getString("salaryPassword");
            tvTitle.setText(titleName);
        }
        // The form URL is made from the list URL by swapping the page name, for example
        // "X.MobileList.mdp" becomes "X.MobileForm.mdp". One of the sources above must set url,
        // because it is dereferenced here.
        detailUrl = url.replace("MobileList.mdp", "MobileForm.mdp");
    }

    private void initListener() {
        // BOTH turns on the pull-down (reload) and pull-up (next page) callbacks below.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
        adapter = new DynamicListAdapter(this, list);
        listView.setAdapter(adapter);
        // Built here but attached to the list view only in requestConfig, and only when the
        // toolbar items include "Delete"; otherwise rows have no swipe menu.
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        DynamicMobileListActivityV3.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ec535e")));
                // set item width
                deleteItem.setWidth(Utils.dp2px(DynamicMobileListActivityV3.this, 60));
                // set item title
                deleteItem.setTitle(Helper.getLanguageValue(getString(R.string.delete)));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes list, the same list the adapter shows, so the FId belongs to
                // the swiped row.
                deleteItem(list.get(position).getFId(), position);
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Payroll lists open the wage screen with no further check. Every other list opens
                // a row only when the config enabled "Open".
                if (url.contains("HR.Payroll.Details")) {
                    Intent intent = new Intent(DynamicMobileListActivityV3.this, DynamicWageActivity.class);
                    intent.putExtra("from", "dynamicList");
                    intent.putExtra("detailUrl", detailUrl);
                    intent.putExtra("FId", list.get(position).getFId());
                    startActivity(intent);
                } else {
                    if (isOpen) {
                        Intent intent = new Intent(DynamicMobileListActivityV3.this, DynamicFormActivityV3.class);
                        intent.putExtra("from", "dynamicList");
                        intent.putExtra("unitName", titleName);
                        intent.putExtra("detailUrl", detailUrl);
                        intent.putExtra("unitId", unitId);
                        intent.putExtra("FId", list.get(position).getFId());
                        if (bean != null) {
                            intent.putExtra("mainData", bean);
                        }
                        // The status compared here is the mapped value that requestData stored
                        // from statusList. "New" and "Back" allow the form's top-right button,
                        // other statuses hide it, and a null status sends no "rightTop" extra.
                        if (list.get(position).getFStatus() != null) {
                            if (list.get(position).getFStatus().equals("New")
                                    || list.get(position).getFStatus().equals("Back")) {
                                hasRightTopBtn = true;
                            } else {
                                hasRightTopBtn = false;
                            }
                            intent.putExtra("rightTop", hasRightTopBtn);
                        }
                        startActivity(intent);
                    }
                }
            }
        });
        mCustomEditText.setSearchListener(new CustomEditText.onSearchAction() {
            @Override
            public void onSearchActionListener(String content) {//点击软键盘搜索按钮
                // A search always restarts at page 1. Non-empty text clears list first, so the
                // search results replace the rows whatever isUpDown is.
                searchTxt = content;
                currentPage = 1;
                // Empty text counts as leaving search, so the unfiltered first page is loaded with
                // replacement.
                if (TextUtils.isEmpty(content)) {
                    isUpDown = true;
                    requestData();
                } else {
                    list.clear();
                    searchGetData();
                }
            }

            @Override
            public void onClearTextListener() {//点击清空按钮
                // Clearing the search resets to the unfiltered first page, the same as submitting
                // empty text.
                searchTxt = "";
                isUpDown = true;
                currentPage = 1;
                requestData();
            }
        });
        imgBack.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
    }

    /**
     * 初始化右上角按钮
     */
    private void initTitleBar() {
        // Called from requestConfig once isHasAdd is known, so the add button stays in its layout
        // state until the config arrives.
        imgAdd.setVisibility(isHasAdd ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == imgAdd) {
            // Opens a blank form: no FId is passed, and rightTop is always true for a new record.
            Intent intent = new Intent(this, DynamicFormActivityV3.class);
            intent.putExtra("from", "dynamicList");
            intent.putExtra("detailUrl", detailUrl);
            intent.putExtra("unitName", titleName);
            intent.putExtra("unitId", unitId);
            intent.putExtra("rightTop", true);
            if (bean != null) {
                intent.putExtra("mainData", bean);
            }
            startActivity(intent);
        }
    }

    /**
     * Deletes one record on the server and, on success, removes it from the local list without
     * reloading; an empty Fid does nothing.
     */
    private void deleteItem(String Fid, final int position) {
        if (!TextUtils.isEmpty(Fid)) {
            // A local unit code is derived from url, for example "A.B.MobileList.mdp" becomes
            // "A.B", and it hides the unitCode field from the config. If url lacks that suffix, an
            // empty code is sent.
            String unitCode = "";
            if (url.contains(".MobileList.mdp")) {
                unitCode = url.replace(".MobileList.mdp", "");
            }
            Helper.getJsonRequest(DynamicMobileListActivityV3.this, URLHelper.deleteDataWithFids(unitCode, Fid), true, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    // position was taken when the swipe menu was clicked, so it still matches the
                    // row as long as list has not changed in between.
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                    Helper.showToast(DynamicMobileListActivityV3.this, Helper.getLanguageValue(getString(R.string.delete_success)));
                    // Switches between the list and the no-content image, so deleting the last row
                    // shows the empty state.
                    if (list.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        imgNOContent.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        imgNOContent.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFail(String code) {

                }
            });
        }
    }

    /**
     * Maps raw FStatus text to display values, filled from the "items" of the FStatus field in the
     * config.
     */
    private List<DynamicMoblieListStatusModel> statusList = new ArrayList<>();

    /**
     * 请求动态列表的配置项数据
     */
    private void requestConfig() {
        // On success this stores the list definition and then calls requestData, so the data
        // request only ever runs after unitCode, listId, mode and field are set.
        final Gson gson = new Gson();
        Helper.getJsonRequest(this, URLHelper.requestDynamicGeneral(url), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // Each getString or getJSONObject throws JSONException if its key is missing,
                    // which sends control to the catch below and skips requestData.
                    listId = result.getJSONObject("data").getString("listId");
                    unitCode = result.getJSONObject("data").getString("unitCode");
                    unitId = result.getJSONObject("data").getString("unitId");
                    mode = result.getJSONObject("data").getString("mode");
                    coverField = result.getJSONObject("data").getJSONObject("titleJson").getString("coverField");
                    JSONArray array = result.getJSONObject("data").getJSONObject("titleJson").getJSONArray("fields");
                    // Cleared before parsing so a reload does not duplicate columns, which keeps
                    // index i of field aligned with array entry i.
                    field.clear();
                    for (int i = 0; i < array.length(); i++) {
                        DynamicMobileListModel mobileListModel = gson.fromJson(array.getJSONObject(i).toString(), DynamicMobileListModel.class);
                        field.add(mobileListModel);
                        // This is a substring test on the entry's JSON text, so any key or value
                        // containing "items" passes; only the FStatus field's items are then read.
                        if (array.getJSONObject(i).toString().contains("items")) {
                            // field.get(i) lines up with array entry i because field is cleared
                            // just before this loop.
                            if (field.get(i).getName().equals("FStatus")) {
                                JSONArray itemArray = array.getJSONObject(i).getJSONArray("items");
                                if (itemArray.length() > 0) {
                                    for (int y = 0; y < itemArray.length(); y++) {
                                        DynamicMoblieListStatusModel model = gson.fromJson(itemArray.getJSONObject(y).toString(), DynamicMoblieListStatusModel.class);
                                        statusList.add(model);
                                    }
                                }
                            }
                        }
                    }
                    JSONObject top = result.getJSONObject("data").getJSONObject("toolBarJson").getJSONObject("top");
                    // items is read as a string and tested by substring, so "Add", "Open" and
                    // "Delete" are found anywhere in its text, for example inside a longer action
                    // name.
                    if (top.toString().contains("items")) {
                        String items = top.getString("items");
                        if (items.contains("Add")) {
                            isHasAdd = true;
                        }
                    }
                    if (top.toString().contains("items")) {
                        String items = top.getString("items");
                        if (items.contains("Open")) {
                            isOpen = true;
                        }
                        if (items.contains("Delete")) {
                            // Attaching the creator is what gives rows the swipe delete button;
                            // without "Delete" the list has no swipe menu.
                            listView.setMenuCreator(creator);
                        }
                    }
                    initTitleBar();
                    // The data request needs the freshly parsed config, so it is started only
                    // after all parsing succeeds.
                    requestData();
                } catch (JSONException e) {
                    // A parse failure ends the refresh animation and the dialog, because
                    // requestData, which would normally do so, is not called.
                    scrollView.onRefreshComplete();
                    pd.dismiss();
                    Helper.reportCaughtException(DynamicMobileListActivityV3.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                scrollView.onRefreshComplete();
                pd.dismiss();
            }
        });
    }

    /**
     * Reads the column at field[position] from one record, and position must be below
     * field.size(). DateBox columns are reformatted with their own format through TimeUtil, and an
     * empty date stays empty.
     */
    private String getValue(JSONObject jsonObject, int position) {//处理数据
        String value = "";
        try {
            if (field.get(position).getControl().equals("DateBox")) {
                String format = field.get(position).getFormat();
                String time = jsonObject.getString(field.get(position).getName());
                if (TextUtils.isEmpty(time)) {
                    value = "";
                } else {
                    value = TimeUtil.stringToDateToString(time, format);
                }

            } else {
                // Non-date columns are returned as raw strings.
                value = jsonObject.getString(field.get(position).getName());
            }
        } catch (JSONException e) {
            // A missing key dismisses the dialog and reports the error; the method then returns
            // "", so the record is still built with an empty cell.
            pd.dismiss();
            Helper.reportCaughtException(DynamicMobileListActivityV3.this, e);
        }
        return value;//注意判断数据是否存在
    }

    /**
     * 获取动态列表数据
     */
    private void requestData() {
        System.out.println("请求动态列表的数据");
        // Sends the unfiltered page request. currentPage and isUpDown have already been set by the
        // caller, and the salary password is included here but not in searchGetData.
        Helper.getJsonRequest(this, URLHelper.getDynamicGeneralListData(unitCode, listId, schemaId, currentPage,mSalaryPassword), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                String titleName, FStatus = "", subTitleContent, subContent = "", subTime = "";
                // Replace or append: a reload clears earlier rows, while pull-up paging keeps them
                // and adds the new page after them.
                if (isUpDown) {
                    list.clear();
                }
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        //-------获取数据的状态--------------------
                        FStatus = "";
                        if (records.getJSONObject(i).toString().contains("FStatus")){
                            FStatus = records.getJSONObject(i).getString("FStatus");
                        }
                        //--------判断展示类型-------------------
                        //----------简单展示类型-----------------
                        if (mode.equals("SimpleCommon") || mode.equals("SimpleAlphabet")) {
                            titleName = getValue(records.getJSONObject(i), 0);
                            subTitleContent = getValue(records.getJSONObject(i), 1);
                            DataHolderModel data = new DataHolderModel();
                            // The cover picture is read only when the config named a cover field
                            // and the record's JSON text contains that name as a substring.
                            if(!TextUtils.isEmpty(coverField)){
                                String recordJson = records.getJSONObject(i).toString();
                                if (recordJson.contains(coverField)){
                                    data.setCoverPic(records.getJSONObject(i).getString(coverField));
                                }
                            }
                            data.setField(titleName);
                            data.setUnitCodeData(unitCode);
                            data.setTitleName(titleName);
                            data.setSubTitleContent(subTitleContent);
                            // Looks up the raw status text in statusList and stores the matching
                            // display value. If several entries match, the last one wins; if none
                            // match, no status is set.
                            for (int y=0;y<statusList.size();y++){
                                if (statusList.get(y).getText().equals(FStatus)){
                                    data.setFStatus(statusList.get(y).getValue());
                                }
                            }
                            data.setFId(records.getJSONObject(i).getString("FId"));
                            data.setCoverField(coverField);
                            data.setMode(mode);
                            data.setListId(listId);
                            list.add(data);
                        } else if (mode.equals("ComplexCommon") || mode.equals("ComplexAlphabet")) {
                            titleName = getValue(records.getJSONObject(i), 0);
                            subTitleContent = getValue(records.getJSONObject(i), 1);
                            // field.size() is the same for every record, so either every record
                            // fills sub-content and time or they all keep their starting empty
                            // strings. With 4 or more fields, index 2 is sub-content and 3 is the
                            // time; with exactly 3, only sub-content is filled.
                            if (field.size()>= 3) {
                                subContent = getValue(records.getJSONObject(i), 2);
                            }
                            if ( field.size()>= 4) {
                                subContent = getValue(records.getJSONObject(i), 2);
                                subTime = getValue(records.getJSONObject(i), 3);
                            }
                            DataHolderModel data = new DataHolderModel();
                            if(!TextUtils.isEmpty(coverField)){
                                String recordJson = records.getJSONObject(i).toString();
                                if (recordJson.contains(coverField)){
                                    data.setCoverPic(records.getJSONObject(i).getString(coverField));
                                }
                            }
                            data.setField(titleName);
                            data.setUnitCodeData(unitCode);
                            data.setTitleName(titleName);
                            data.setSubTitleContent(subTitleContent);
                            data.setSubContent(subContent);
                            data.setSubTime(subTime);
                            for (int y=0;y<statusList.size();y++){
                                if (statusList.get(y).getText().equals(FStatus)){
                                    data.setFStatus(statusList.get(y).getValue());
                                }
                            }
                            data.setFId(records.getJSONObject(i).getString("FId"));
                            data.setCoverField(coverField);
                            data.setMode(mode);
                            data.setListId(listId);
                            list.add(data);
                        }
                    }
                    // Empty handling is based on the whole list after appending, so a pull-up that
                    // returns no new records still shows the earlier rows and no toast.
                    if (list.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        imgNOContent.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        imgNOContent.setVisibility(View.VISIBLE);
                        Helper.showToast(DynamicMobileListActivityV3.this, Helper.getLanguageValue(getString(R.string.no_data)));
                    }
                    // The list view is sized for its rows before the adapter is notified, because
                    // it sits inside the pull-to-refresh scroll view.
                    Utils.setListViewHeight(listView);
                    adapter.notifyDataSetChanged();
                    // Ends the pull animation and the dialog started by the pull handlers or by
                    // showProgressDialog.
                    scrollView.onRefreshComplete();
                    pd.dismiss();
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(DynamicMobileListActivityV3.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                scrollView.onRefreshComplete();
                pd.dismiss();
            }
        });
    }

    /**
     * Runs the filtered request, sending every configured field name and searchTxt with the
     * current page. The rows are built the same way as in requestData, so a change to how rows are
     * built must be made in both.
     */
    private void searchGetData() {
        System.out.println("请求动态列表的搜索的数据");
        // Built from field, so it is empty if the config has not loaded yet.
        List<String> nameList = new ArrayList<>();
        for (DynamicMobileListModel model :
                this.field) {
            nameList.add(model.getName());
        }
        Helper.getJsonRequest(this, URLHelper.searchDynamicMobileList(unitCode, listId, schemaId, currentPage, nameList, searchTxt), true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                String titleName, FStatus="", subTitleContent, subContent = "", subTime = "";
                // Pull-up during a search sets isUpDown to false, so the next search page is
                // appended; a new search clears list itself before calling this method.
                if (isUpDown) {
                    list.clear();
                }
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        //-------获取数据的状态--------------------
                        FStatus = "";
                        if (records.getJSONObject(i).toString().contains("FStatus")){
                            FStatus = records.getJSONObject(i).getString("FStatus");
                        }
                        //--------判断展示类型-------------------
                        //----------简单展示类型-----------------
                        if (mode.equals("SimpleCommon") || mode.equals("SimpleAlphabet")) {
                            titleName = getValue(records.getJSONObject(i), 0);
                            subTitleContent = getValue(records.getJSONObject(i), 1);
                            DataHolderModel data = new DataHolderModel();
                            if(!TextUtils.isEmpty(coverField)){
                                String recordJson = records.getJSONObject(i).toString();
                                if (recordJson.contains(coverField)){
                                    data.setCoverPic(records.getJSONObject(i).getString(coverField));
                                }
                            }
                            data.setField(titleName);
                            data.setUnitCodeData(unitCode);
                            data.setTitleName(titleName);
                            data.setSubTitleContent(subTitleContent);
                            data.setFId(records.getJSONObject(i).getString("FId"));
                            data.setCoverField(coverField);
                            for (int y=0;y<statusList.size();y++){
                                if (statusList.get(y).getText().equals(FStatus)){
                                    data.setFStatus(statusList.get(y).getValue());
                                }
                            }
                            data.setMode(mode);
                            data.setListId(listId);
                            list.add(data);

                        } else if (mode.equals("ComplexCommon") || mode.equals("ComplexAlphabet")) {
                            titleName = getValue(records.getJSONObject(i), 0);
                            subTitleContent = getValue(records.getJSONObject(i), 1);
                            if (field.size()>= 3) {
                                subContent = getValue(records.getJSONObject(i), 2);
                            }
                            if ( field.size()>= 4) {
                                subContent = getValue(records.getJSONObject(i), 2);
                                subTime = getValue(records.getJSONObject(i), 3);
                            }
                            DataHolderModel data = new DataHolderModel();
                            if(!TextUtils.isEmpty(coverField)){
                                String recordJson = records.getJSONObject(i).toString();
                                if (recordJson.contains(coverField)){
                                    data.setCoverPic(records.getJSONObject(i).getString(coverField));
                                }
                            }
                            data.setField(titleName);
                            data.setUnitCodeData(unitCode);
                            data.setTitleName(titleName);
                            data.setSubTitleContent(subTitleContent);
                            data.setSubContent(subContent);
                            data.setSubTime(subTime);
                            for (int y=0;y<statusList.size();y++){
                                if (statusList.get(y).getText().equals(FStatus)){
                                    data.setFStatus(statusList.get(y).getValue());
                                }
                            }
                            data.setFId(records.getJSONObject(i).getString("FId"));
                            data.setCoverField(coverField);
                            data.setMode(mode);
                            data.setListId(listId);
                            list.add(data);
                        }
                    }
                    if (list.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        imgNOContent.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        imgNOContent.setVisibility(View.VISIBLE);
                        Helper.showToast(DynamicMobileListActivityV3.this, Helper.getLanguageValue(getString(R.string.no_data)));
                    }
                    Utils.setListViewHeight(listView);
                    adapter.notifyDataSetChanged();
                    scrollView.onRefreshComplete();
                    pd.dismiss();
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(DynamicMobileListActivityV3.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                scrollView.onRefreshComplete();
                pd.dismiss();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reuses the dialog created in showProgressDialog; the request callbacks dismiss it.
        pd.show();
        isUpDown = true;
        currentPage = 1;
        // Without a search, pull-down reloads the config and then page 1. With a search, it reruns
        // the search from page 1.
        if (TextUtils.isEmpty(searchTxt)) {
            requestConfig();
        } else {
            searchGetData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pd.show();
        // Appends the next page. For example, with page 1 on screen, a pull-up requests page 2 and
        // adds its rows after the existing ones. Unfiltered paging goes through requestConfig,
        // which calls requestData once the config is parsed.
        isUpDown = false;
        currentPage++;
        if (TextUtils.isEmpty(searchTxt)) {
            requestConfig();
        } else {
            searchGetData();
        }
    }

    /**
     * Reloads the config and the first page whenever another screen sends "refreshMobileList".
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refreshMobileList")) {
                isUpDown = true;
                currentPage = 1;
                // Empties the column definitions before the reload; requestConfig also clears them
                // on success.
                field.clear();
                requestConfig();
            }
        }
    };
}
