/*
 * Shows a list of records whose layout, buttons and fields are set by the server, with search,
 * paging by pull-to-refresh, swipe-to-delete and opening of a detail form. On creation it takes
 * the list URL, schema id and title from the intent, then requestConfig fetches the list
 * configuration (listId, unitCode, unitId, mode, display fields, status labels and toolbar items)
 * and only then calls requestData, because record requests need those values. requestData and
 * searchGetData share the paging state currentPage and isUpDown, which decides whether the shared
 * list is cleared or extended, and both turn each record into a DataHolderModel through getValue
 * and the field layout. A "refreshMobileList" broadcast resets paging and reloads everything from
 * the configuration.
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

/**
 * Implements OnRefreshListener2 so the PullToRefreshScrollView reports pull-down and pull-up
 * separately; OnClickListener serves the back and add icons.
 */
public class DynamicMobileListActivity extends ProgressDialogActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2 {
    ImageView imgBack;
    TextView tvTitle;
    CustomEditText mCustomEditText;
    ImageView imgAdd;//只有添加的时候才显示
    ImageView imgNOContent;
    PullToRefreshScrollView scrollView;
    SwipeMenuListView listView;
    SwipeMenuCreator creator;
    DynamicListAdapter adapter;
    /**
     * Assigned in showProgressDialog; every request callback and both pull handlers show or
     * dismiss this one field.
     */
    ProgressDialog pd;
    //data
    private String url;//通过接口1，获取列表布局
    private String schemaId;
    /**
     * Filled by requestConfig and sent with every data, search and row; it stays null until the
     * configuration response has been parsed.
     */
    private String listId;//接口1
    private String unitCode;//接口1
    private String unitId;
    /**
     * Row layout from the configuration; only SimpleCommon, SimpleAlphabet, ComplexCommon and
     * ComplexAlphabet produce rows, any other value leaves the records unused.
     */
    private String mode;
    /**
     * Key of the record value holding the cover picture; when empty, no row gets a cover.
     */
    private String coverField;

    /**
     * Form URL derived from url in initData; handed to every detail or add screen.
     */
    private String detailUrl;
    private String titleName;
    /**
     * Rows shown by the adapter; the adapter holds this same instance, so it is only cleared and
     * refilled in place, never reassigned.
     */
    private List<DataHolderModel> list = new ArrayList<DataHolderModel>();
    //page
    private boolean isUpDown = true;
    /**
     * Page number sent with each data or search request, starting at 1; pull-up increments it and
     * every other path resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Empty routes refreshes through requestConfig and requestData; non-empty routes them to
     * searchGetData.
     */
    private String searchTxt = "";
    /**
     * Set only on the homeUrl launch path and passed into data requests.
     */
    private String mSalaryPassword = "";
    /**
     * Display fields in server order; getValue reads by index, so index 0 gives the title, 1 the
     * subtitle, 2 the sub content and 3 the time.
     */
    private List<DynamicMobileListModel> field = new ArrayList<DynamicMobileListModel>();
    /**
     * Set when the toolbar offers Open; without it, tapping a non-payroll row opens nothing.
     */
    private boolean isOpen = false;

    private APPMainBean bean;
    /**
     * Only requestConfig sets this, and initTitleBar turns it into the add icon's visibility.
     */
    private boolean isHasAdd = false;//列表上面是否有添加
    private GeneralIconModel model;

    //判断是否可编辑
    private boolean hasRightTopBtn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_mobile_list);

        // Registered first so it pairs with unregisterReceiver in onDestroy.
        initBroadcastReceiver();
        initView();
        // Needs tvTitle from initView, and must run before requestConfig, which builds its URL
        // from url.
        initData();
        initListener();

        // Starts the load chain: configuration first, then requestData from its success callback.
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
        // A new dialog is created on each call and stored in pd, so later dismiss calls act on the
        // latest one.
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void initBroadcastReceiver(){
        // Same action string that mBroadcastReceiver checks before reloading.
        IntentFilter intentFilter=new IntentFilter("refreshMobileList");
        registerReceiver(mBroadcastReceiver,intentFilter);

    }

    private void initView(){
        imgBack= (ImageView) findViewById(R.id.img_dynamic_list_back);
        tvTitle= (TextView) findViewById(R.id.tv_dynamic_list_title);
        mCustomEditText= (CustomEditText) findViewById(R.id.ced_dynamicMobileList);
        imgAdd= (ImageView) findViewById(R.id.img_dynamic_list_add);
        imgNOContent= (ImageView)findViewById(R.id.img_dynamicMobileList_noContent);
        scrollView= (PullToRefreshScrollView) findViewById(R.id.scrollview_dynamic_mobile_list);
        listView= (SwipeMenuListView) findViewById(R.id.listview_dynamic_list);
    }

    private void initData(){

        // Three launch sources are read in turn, and each one present overwrites url, schemaId and
        // title from the earlier one, so homeUrl wins over mainData, which wins over Data.
        model = (GeneralIconModel) getIntent().getSerializableExtra("Data");
        if(model != null && !model.equals("")){
            url = model.getUrl();
            titleName = model.getText();

            GeneralIconModel.args schema = model.getArgs();
            if(schema != null){
                schemaId = schema.getSchemaId();
            }
            // Only this path passes the title through Helper.getGeneralIconText; the other two set
            // it as given.
            tvTitle.setText(Helper.getGeneralIconText(titleName));
        }

        bean = (APPMainBean) getIntent().getSerializableExtra("mainData");
        if (bean != null){
            url = bean.getUrl();
            titleName = bean.getFName();

            APPMainBean.FArguments fArguments = bean.getFArguments();
            if(fArguments != null){
                schemaId = fArguments.getSchemaId();
            }
            tvTitle.setText(titleName);
        }
        // The homeUrl path carries schemaId, title and salary password as plain extras.
        String homeUrl = getIntent().getExtras().getString("homeUrl");
        if(!TextUtils.isEmpty(homeUrl)){
            url = homeUrl;
            schemaId = getIntent().getExtras().getString("schemaId");
            titleName = getIntent().getExtras().getString("titleName");
            mSalaryPassword = getIntent().getExtras().getString("salaryPassword");
            tvTitle.setText(titleName);
        }

        //通过listview的url，拼接dynamicForm的url
        detailUrl = this.url.replace("MobileList.mdp","MobileForm.mdp");
    }

    private void initListener(){

        // BOTH enables pull-down, which reloads page one, and pull-up, which loads the next page.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(DynamicMobileListActivity.this);

        // The adapter gets the same list instance that the requests fill, so notifyDataSetChanged
        // is enough to redraw.
        adapter = new DynamicListAdapter(this,list);
        listView.setAdapter(adapter);

        // Built here but attached to the list view only in requestConfig when the toolbar offers
        // Delete, so rows only swipe open then.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(DynamicMobileListActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ec535e")));
                // 60dp converted to pixels for the current screen density.
                deleteItem.setWidth(Utils.dp2px(DynamicMobileListActivity.this,60F));
                deleteItem.setTitle(Helper.getLanguageValue(getString(R.string.delete)));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        // position indexes list in the order the adapter shows it; the row is removed only after
        // the server call completes.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                //删除
                deleteItem(list.get(position).getFId(),position);
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Payroll detail URLs go to DynamicWageActivity whatever isOpen holds; all other
                // lists need the Open toolbar item.
                if(url.contains("HR.Payroll.Details")){
                    Intent intent = new Intent(DynamicMobileListActivity.this, DynamicWageActivity.class);
                    intent.putExtra("from","dynamicList");
                    intent.putExtra("detailUrl",detailUrl);
                    intent.putExtra("FId",list.get(position).getFId());
                    startActivity(intent);
                }else {
                if(isOpen) {
                        Intent intent = new Intent(DynamicMobileListActivity.this, DynamicFormActivity.class);
                        intent.putExtra("from", "dynamicList");
                        intent.putExtra("unitName", titleName);
                        intent.putExtra("detailUrl", detailUrl);
                intent.putExtra("unitId",unitId);
                        intent.putExtra("FId", list.get(position).getFId());
                        if (bean != null){
                            intent.putExtra("mainData",bean);
                        }
                        // rightTop is sent only when the row has a status: New or Back make the
                        // form editable, any other status read-only, and a row without status
                        // sends no rightTop.
                        if(list.get(position).getFStatus() != null){
                            if (list.get(position).getFStatus().equals("New") || list.get(position).getFStatus().equals("Back")) {
                                //可编辑
                                hasRightTopBtn = true;
                            } else {
                                //不可编辑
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
            public void onSearchActionListener(String content) {
                // A new search starts again at page 1; empty text reloads the plain list with the
                // current configuration, non-empty text goes to searchGetData.
                searchTxt = content;
                currentPage = 1;
                isUpDown = true;
                if (TextUtils.isEmpty(searchTxt)){
                    requestData();
                }else {
                    list.clear();
                    searchGetData();
                }
            }

            @Override
            public void onClearTextListener() {
                // Clearing the text returns to the first page of the unfiltered list.
                searchTxt = "";
                currentPage = 1;
                isUpDown = true;
                requestData();
            }
        });

        imgBack.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
    }

    private void initTitleBar(){
        // Called from requestConfig after the toolbar is parsed, since isHasAdd is only known
        // then.
        imgAdd.setVisibility(isHasAdd ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Compares view identity, so only these two icons are handled.
        if(v == imgBack){
            finish();
        } else if(v == imgAdd){
            // Opens an empty form for a new record: no FId is passed and rightTop is always true.
            Intent intent = new Intent(DynamicMobileListActivity.this,DynamicFormActivity.class);
            intent.putExtra("from","dynamicList");
            intent.putExtra("detailUrl",detailUrl);
            intent.putExtra("unitName",titleName);
            intent.putExtra("unitId",unitId);
            intent.putExtra("rightTop",true);
            if (bean != null){
                intent.putExtra("mainData",bean);
            }
            startActivity(intent);
        }
    }

    /**
     * Nothing is sent when Fid is empty. The local unitCode is derived from url, not taken from
     * the field: "A.B.MobileList.mdp" gives "A.B", and a url without ".MobileList.mdp" sends an
     * empty unit code.
     */
    private void deleteItem(String Fid, final int position){
        if(!TextUtils.isEmpty(Fid)){
            String unitCode = "";
            if(url.contains(".MobileList.mdp")){
                unitCode = url.replace(".MobileList.mdp","");
            }
            Helper.getJsonRequest(DynamicMobileListActivity.this,
                    URLHelper.deleteDataWithFids(unitCode,Fid),
                    true, true, new RequestListener() {
                        @Override
                        public void onComplete(JSONObject result) {
                            // position was captured when the menu item was tapped; that index is
                            // removed locally once the server reports success, then the
                            // empty-state image is toggled.
                            list.remove(position);
                            adapter.notifyDataSetChanged();
                            Helper.showToast(DynamicMobileListActivity.this,Helper.getLanguageValue(getString(R.string.delete_success)));
                            if(list.size() > 0){
                                listView.setVisibility(View.VISIBLE);
                                imgNOContent.setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.GONE);
                                imgNOContent.setVisibility(View.VISIBLE);
                            }
                        }

                        // On failure the row stays in the list.
                        @Override
                        public void onFail(String code) {
                        }
                    });
        }
    }

    //得到general和dynamic的listid和unitcode
    private void requestConfig(){
        // One Gson instance parses every field and status entry below.
        final Gson gson = new Gson();
        Helper.getJsonRequest(this,URLHelper.requestDynamicGeneral(url),
                false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // All these keys are required; a missing one throws JSONException, which
                    // dismisses the dialog and skips requestData, leaving the list empty.
                    listId = result.getJSONObject("data").getString("listId");
                    unitCode = result.getJSONObject("data").getString("unitCode");
                    unitId = result.getJSONObject("data").getString("unitId");
                    mode = result.getJSONObject("data").getString("mode");
                    coverField = result.getJSONObject("data").getJSONObject("titleJson").getString("coverField");

                    JSONArray jsonArray = result.getJSONObject("data").getJSONObject("titleJson").getJSONArray("fields");
                    // Cleared before refilling so a reload keeps one entry per field and
                    // field.get(i) matches jsonArray index i.
                    field.clear();

                    for (int i =0;i < jsonArray.length();i++){
                        DynamicMobileListModel dynamicModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), DynamicMobileListModel.class);
                        field.add(dynamicModel);
                        // The text check for "items" runs before getJSONArray; only the FStatus
                        // field's items become statusList entries, each pairing a shown text with
                        // a value.
                        if (jsonArray.getJSONObject(i).toString().contains("items") && field.get(i).getName().equals("FStatus")){
                            JSONArray items = jsonArray.getJSONObject(i).getJSONArray("items");
                            if (items.length() > 0){
                                for (int y = 0;y<items.length();y++){
                                    DynamicMoblieListStatusModel model = gson.fromJson(items.getJSONObject(y).toString(), DynamicMoblieListStatusModel.class);
                                    statusList.add(model);
                                }
                            }
                        }
                    }

                    // The top toolbar is scanned as text: a substring match on Add, Open or Delete
                    // sets the matching feature, so any item string holding those words counts.
                    String topString = result.getJSONObject("data").getJSONObject("toolBarJson").getJSONObject("top").toString();
                    if(topString.contains("items")){
                        String itemString = result.getJSONObject("data").getJSONObject("toolBarJson").getJSONObject("top").getString("items");
                        if(itemString.contains("Add")){
                            // These flags are only ever set true, never back to false on a later
                            // reload.
                            isHasAdd = true;
                        }
                        if(itemString.contains("Open")){
                            isOpen = true;
                        }
                        if(itemString.contains("Delete")){
                            listView.setMenuCreator(creator);
                        }
                    }

                    initTitleBar();
                    // Records are requested only now, when listId, unitCode and mode are known.
                    requestData();
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(DynamicMobileListActivity.this,e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    /**
     * Returns the record's value for the field at that index of field, or empty when the key is
     * missing, in which case the exception is reported and the dialog dismissed. DateBox values
     * are reformatted with the field's format through TimeUtil; an empty date stays empty.
     * position must stay below field.size().
     */
    private String getValue(JSONObject jsonObject,int position){
        String value = "";
        String time = "";
        try {
            if(field.get(position).getControl().equals("DateBox")){
                String format = field.get(position).getFormat();
                time = jsonObject.getString(field.get(position).getName());
                if (TextUtils.isEmpty(time)){
                    value = "";
                }else{
                    value = TimeUtil.stringToDateToString(time, format);
                }
            }else{
                value = jsonObject.getString(field.get(position).getName());
            }
        } catch (JSONException e) {
            pd.dismiss();
            Helper.reportCaughtException(this,e);
        }
        return value;
    }

    /**
     * Filled from the FStatus field's items in requestConfig; used to translate a record's FStatus
     * text into the value stored on its row.
     */
    private List<DynamicMoblieListStatusModel> statusList = new ArrayList<DynamicMoblieListStatusModel>();

    private void requestData(){
        System.out.println("请求动态列表的数据");
        // Sends unitCode and listId from requestConfig, so it must run after the configuration;
        // currentPage picks the page.
        Helper.getJsonRequest(this, URLHelper.getDynamicGeneralListData ( unitCode,listId,schemaId,currentPage,mSalaryPassword),
                false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                String titleName="";
                String subTitleContent="";
                String subContent = "";
                String subTime = "";
                String FStatus = "";
                // On replace, old rows are dropped before parsing; on pull-up the new page is
                // appended to them.
                if(isUpDown == true){
                    list.clear();
                }

                try {
                    JSONArray jsonArray = result.getJSONObject("data").getJSONArray("records");
                    //一次性循环出loop的普通字段
                    for(int i = 0;i<jsonArray.length();i++){
                        // Reset per record so a record without FStatus does not keep the previous
                        // record's value.
                        FStatus = "";
                        if(jsonArray.getJSONObject(i).toString().contains("FStatus")){
                            FStatus = jsonArray.getJSONObject(i).getString("FStatus");
                        }
                        // Simple modes read indexes 0 and 1 without a size check, so the layout
                        // needs at least two fields.
                        if(mode.equals("SimpleCommon") || mode.equals("SimpleAlphabet")){
                            titleName = getValue(jsonArray.getJSONObject(i),0);
                            subTitleContent = getValue(jsonArray.getJSONObject(i),1);

                            DataHolderModel data = new DataHolderModel();
                            if(!TextUtils.isEmpty(coverField)){
                                String jsonString = jsonArray.getJSONObject(i).toString();
                                // The cover is read only when the record text mentions coverField,
                                // so records without it get no cover.
                                if(jsonString.contains(coverField)){
                                    data.setCoverPic(jsonArray.getJSONObject(i).getString(coverField));
                                }
                            }

                            data.setField(titleName);
                            data.setUnitCodeData(unitCode);
                            data.setTitleName(titleName);
                            data.setSubTitleContent(subTitleContent);
                            data.setFId(jsonArray.getJSONObject(i).getString("FId"));
                            data.setCoverField(coverField);
                            // Each statusList text is compared with the record's FStatus; the last
                            // match wins, and no match leaves the row's status unset.
                            for (int y = 0;y<statusList.size();y++){
                                if (statusList.get(y).getText().equals(FStatus)){
                                    data.setFStatus(statusList.get(y).getValue());
                                }
                            }
                            data.setMode(mode);
                            data.setListId(listId);
                            list.add(data);
                        }else if(mode.equals("ComplexCommon") || mode.equals("ComplexAlphabet")){
                            titleName = getValue(jsonArray.getJSONObject(i),0);
                            subTitleContent = getValue(jsonArray.getJSONObject(i),1);
                            // With three fields only subContent is read; with four or more,
                            // subTime too. field.size() is the same for every record, so with
                            // fewer fields both stay empty on all rows.
                            if(field.size() >= 3){
                                subContent = getValue(jsonArray.getJSONObject(i),2);
                            }
                            if(field.size() >= 4){
                                subContent = getValue(jsonArray.getJSONObject(i),2);
                                subTime = getValue(jsonArray.getJSONObject(i),3);
                            }

                            DataHolderModel data = new DataHolderModel();

                            if(!TextUtils.isEmpty(coverField)){
                                String jsonString = jsonArray.getJSONObject(i).toString();
                                if(jsonString.contains(coverField)){
                                    data.setCoverPic(jsonArray.getJSONObject(i).getString(coverField));
                                }
                            }

                            data.setField(titleName);
                            data.setUnitCodeData(unitCode);
                            data.setTitleName(titleName);
                            data.setSubTitleContent(subTitleContent);
                            data.setSubContent(subContent);
                            data.setSubTime(subTime);
                            for (int y = 0;y<statusList.size();y++){
                                if (statusList.get(y).getText().equals(FStatus)){
                                    data.setFStatus(statusList.get(y).getValue());
                                }
                            }
                            data.setFId(jsonArray.getJSONObject(i).getString("FId"));
                            data.setCoverField(coverField);
                            data.setMode(mode);
                            data.setListId(listId);
                            list.add(data);
                        }
                    }

                    // The empty image and "no data" toast appear only when the whole list is
                    // empty, not when an appended page adds nothing.
                    if(list.size() > 0){
                        listView.setVisibility(View.VISIBLE);
                        imgNOContent.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        imgNOContent.setVisibility(View.VISIBLE);
                        Helper.showToast(DynamicMobileListActivity.this,Helper.getLanguageValue(getString(R.string.no_data)));
                    }

                    // Recomputes the list view's height from its rows so every row shows inside
                    // the scroll view.
                    Utils.setListViewHeight(listView);
                    adapter.notifyDataSetChanged();
                    // Ends the pull animation started by either pull direction.
                    scrollView.onRefreshComplete();
                    pd.dismiss();
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(DynamicMobileListActivity.this,e);
                }
            }

            @Override
            public void onFail(String code) {
                // On failure the spinner and dialog stop and the rows stay as they were.
                scrollView.onRefreshComplete();
                pd.dismiss();
            }
        });
    }

    private void searchGetData(){
        System.out.println("请求动态列表的搜索的数据");
        // Every field name is sent with searchTxt, in field order, so the search covers all shown
        // fields.
        final List<String> nameList = new ArrayList<String>();
        for(DynamicMobileListModel model : field){
            String name = model.getName();
            nameList.add(name);
        }
        Helper.getJsonRequest(this, URLHelper.searchDynamicMobileList(unitCode,listId,schemaId,currentPage,nameList,searchTxt),
                true, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                String titleName="";
                String subTitleContent="";
                String subContent = "";
                String subTime = "";
                String FStatus = "";

                // Rows come from the response the same way as in requestData, with the same
                // replace or append rule.
                if(isUpDown == true){
                    list.clear();
                }

                try {
                    JSONArray jsonArray = result.getJSONObject("data").getJSONArray("records");
                    //一次性循环出loop的普通字段
                    for(int i = 0;i<jsonArray.length();i++){
                        FStatus = "";
                        if(jsonArray.getJSONObject(i).toString().contains("FStatus")){
                            FStatus = jsonArray.getJSONObject(i).getString("FStatus");
                        }
                        // Same simple-mode mapping as requestData: title from field 0, subtitle
                        // from field 1.
                        if(mode.equals("SimpleCommon") || mode.equals("SimpleAlphabet")){
                            titleName = getValue(jsonArray.getJSONObject(i),0);
                            subTitleContent = getValue(jsonArray.getJSONObject(i),1);

                            DataHolderModel data = new DataHolderModel();
                            if(!TextUtils.isEmpty(coverField)){
                                String jsonString = jsonArray.getJSONObject(i).toString();
                                if(jsonString.contains(coverField)){
                                    data.setCoverPic(jsonArray.getJSONObject(i).getString(coverField));
                                }
                            }

                            data.setField(titleName);
                            data.setUnitCodeData(unitCode);
                            data.setTitleName(titleName);
                            data.setSubTitleContent(subTitleContent);
                            data.setFId(jsonArray.getJSONObject(i).getString("FId"));
                            data.setCoverField(coverField);
                            for (int y = 0;y<statusList.size();y++){
                                if (statusList.get(y).getText().equals(FStatus)){
                                    data.setFStatus(statusList.get(y).getValue());
                                }
                            }
                            data.setMode(mode);
                            data.setListId(listId);
                            list.add(data);
                        }else if(mode.equals("ComplexCommon") || mode.equals("ComplexAlphabet")){
                            titleName = getValue(jsonArray.getJSONObject(i),0);
                            subTitleContent = getValue(jsonArray.getJSONObject(i),1);
                            if(field.size() >= 3){
                                subContent = getValue(jsonArray.getJSONObject(i),2);
                            }
                            if(field.size() >= 4){
                                subContent = getValue(jsonArray.getJSONObject(i),2);
                                subTime = getValue(jsonArray.getJSONObject(i),3);
                            }

                            DataHolderModel data = new DataHolderModel();

                            if(!TextUtils.isEmpty(coverField)){
                                String jsonString = jsonArray.getJSONObject(i).toString();
                                if(jsonString.contains(coverField)){
                                    data.setCoverPic(jsonArray.getJSONObject(i).getString(coverField));
                                }
                            }

                            data.setField(titleName);
                            data.setUnitCodeData(unitCode);
                            data.setTitleName(titleName);
                            data.setSubTitleContent(subTitleContent);
                            data.setSubContent(subContent);
                            data.setSubTime(subTime);
                            for (int y = 0;y<statusList.size();y++){
                                if (statusList.get(y).getText().equals(FStatus)){
                                    data.setFStatus(statusList.get(y).getValue());
                                }
                            }
                            data.setFId(jsonArray.getJSONObject(i).getString("FId"));
                            data.setCoverField(coverField);
                            data.setMode(mode);
                            data.setListId(listId);
                            list.add(data);
                        }
                    }

                    // Same empty-state handling as requestData.
                    if(list.size() > 0){
                        listView.setVisibility(View.VISIBLE);
                        imgNOContent.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        imgNOContent.setVisibility(View.VISIBLE);
                        Helper.showToast(DynamicMobileListActivity.this,Helper.getLanguageValue(getString(R.string.no_data)));
                    }

                    // Height, adapter, refresh animation and dialog are updated in the same order
                    // as after a plain load.
                    Utils.setListViewHeight(listView);
                    adapter.notifyDataSetChanged();
                    scrollView.onRefreshComplete();
                    pd.dismiss();
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(DynamicMobileListActivity.this,e);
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
        // Back to page 1 with replacement; the unfiltered list also reloads the configuration,
        // which then requests data, so toolbar and field changes are picked up.
        pd.show();
        isUpDown = true;
        currentPage = 1;
        if(TextUtils.isEmpty(searchTxt)){
            requestConfig();
        }else {
            searchGetData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pd.show();
        // Requests the next page and appends it: after page 1, currentPage becomes 2. Without a
        // search this also goes through requestConfig before requestData.
        isUpDown = false;
        currentPage ++;
        if(TextUtils.isEmpty(searchTxt)){
            requestConfig();
        }else {
            searchGetData();
        }
    }

    /**
     * Resets paging and the field layout, then reloads the configuration and the first page.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refreshMobileList")){
                //刷新处理
                isUpDown = true;
                currentPage = 1;
                // Cleared here too; requestConfig clears and refills it again on success.
                field.clear();
                requestConfig();
            }
        }
    };
}
