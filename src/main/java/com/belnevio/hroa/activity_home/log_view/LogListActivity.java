/*
 * Shows a paged list of log entries with pull-to-refresh in both directions, a search box and a
 * title-bar button. TYPE records which of three requests last filled the list: requestConfig then
 * requestData for the normal list, choosePerson after a person pick, or searchData for a search.
 * Each of these requests ends in showData on success or onRequestFailed on failure, and both close
 * pd and the pull indicator. currentPage and isPullUp are shared by all three: pulling down resets
 * to page 1 and replaces the rows, pulling up moves to the next page and appends, and a failure
 * moves the page back. A "newLog" broadcast reloads the normal list from page 1.
 */
package com.belnevio.hroa.activity_home.log_view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnevio.hroa.CustomView.swipemenu.SwipeMenuListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.LogListAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.GeneralIconModel;
import com.belnevio.hroa.bean.LogListModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Constants;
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
 * 日志列表
 */
public class LogListActivity extends ProgressDialogActivity implements  PullToRefreshBase.OnRefreshListener2{
    private EditText edSearch;
    private ImageView imgNoData;
    private SwipeMenuListView mListView;

    LogListAdapter adapter;
    /**
     * Set by each request method before it sends, so the pull handlers can repeat whichever
     * request last filled the list.
     */
    private int TYPE;//1请求普通的列表数据 2请求团队日志选人的数据 3搜索的接口
    private String url;
    private PullToRefreshScrollView scrollView;
    /**
     * The three values TYPE can hold; they are compared against TYPE in showData and in both pull
     * handlers.
     */
    private final int NORMAl=1,CHOOSE_PERSON=2,SEARCH=3;
    /**
     * One-based page index sent with every request; the pull handlers change it and
     * onRequestFailed may step it back.
     */
    private int currentPage=1;
    /**
     * When true, showData appends the new rows to list instead of replacing them.
     */
    private boolean isPullUp=false;
    ProgressDialog pd;
    private TextView tvTitle;
    /**
     * Holds the text most recently typed in the search box; searchData sends it.
     */
    private String searchText="";
    ImageView imgTopRight;
    private GeneralIconModel model;
    private APPMainBean bean;
    private String schemaId;
    /**
     * Only the ID of the last picked entry is kept, because onActivityResult overwrites this field
     * for each returned entry.
     */
    String FEmployee="";//选人后返回的ID
    /**
     * The adapter is given this same list instance, so it is cleared and refilled in place and
     * never replaced.
     */
    private List<LogListModel> list=new ArrayList<>();
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_list);
         initBroadcastReceive();
         initTitleBar();
         initView();
         // initData must run before requestConfig because it sets url and schemaId, which the
         // first request reads.
         initData();
         requestConfig();
    }
    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // A new dialog is built and stored in pd whenever the base class asks for one; every other
        // show and dismiss call acts on whatever instance pd holds at that moment.
        pd=Utils.initProgressDialog(this);
        pd.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate, so the receiver lives exactly as long as
        // the activity.
        unregisterReceiver(broadcastReceiver);
    }
    private void initBroadcastReceive()
    {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("newLog");
        registerReceiver(broadcastReceiver, myIntentFilter);
    }
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionString = intent.getAction();
            if (actionString.equals("newLog")) {
                // Any "newLog" broadcast goes back to page 1 of the normal list, whatever the
                // current mode, because requestConfig sets TYPE back to NORMAl.
                pd.show();
                isPullUp = false;
                currentPage = 1;
                requestConfig();
            }
        }
    };
    private void initTitleBar()
    {
        ImageView imgBack=(ImageView)findViewById(R.id.img_back);
        tvTitle=(TextView)findViewById(R.id.tv_title);
        imgTopRight=(ImageView)findViewById(R.id.img_message);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "Data" model is checked before the "mainData" bean. The function name
                // "LogViewController" opens the popup for writing a new log; any other name opens
                // a single-choice person picker.
                if (model != null) {
                    if (model.getFunctionName().equals("LogViewController")) {
                        showPopupWindow();
                    } else {
                        intent2ChoosePerson(true);
                    }
                } else if (bean != null) {
                    if (bean.getFFunctionName().equals("LogViewController")) {
                        showPopupWindow();
                    } else {
                        intent2ChoosePerson(true);
                    }
                }
            }
        });
    }
    private void initView()
    {
        scrollView=(PullToRefreshScrollView)findViewById(R.id.scrollview_log_list);
        edSearch=(EditText)findViewById(R.id.ed_log_list);
        imgNoData=(ImageView)findViewById(R.id.img_noData);
        mListView=(SwipeMenuListView) findViewById(R.id.listview_log_list);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
        edSearch.setHint(Helper.getLanguageValue(getString(R.string.search)));
    }
    private void initData()
    {
        // Either extra can configure the screen. If both are present, the values from "mainData"
        // replace the url and title from "Data", and they replace schemaId only when the bean has
        // arguments.
        if((GeneralIconModel) getIntent().getSerializableExtra("Data")!=null)
        {
            model= (GeneralIconModel) getIntent().getSerializableExtra("Data");
            url=model.getUrl();
            tvTitle.setText(model.getText());
            GeneralIconModel.args  arguments=model.getArgs();
            if(arguments!=null)
            {
                schemaId=arguments.getSchemaId();
            }
            imgTopRight.setVisibility(View.VISIBLE);
            // The icon chosen here matches the action the title-bar click handler takes for the
            // same function name.
            if (model.getFunctionName().equals("LogViewController")) {
                imgTopRight.setImageResource(R.mipmap.add_icon);
            } else {
                imgTopRight.setImageResource(R.mipmap.user_icon);
            }
        }
        if((APPMainBean) getIntent().getSerializableExtra("mainData")!=null)
        {
            bean= (APPMainBean) getIntent().getSerializableExtra("mainData");
            url=bean.getUrl();
            tvTitle.setText(bean.getFName());
            APPMainBean.FArguments arguments=bean.getFArguments();
            if(arguments!=null)
            {
                schemaId=arguments.getSchemaId();
            }
            imgTopRight.setVisibility(View.VISIBLE);
            if(bean.getFFunctionName().equals("LogViewController"))
            {
                imgTopRight.setImageResource(R.mipmap.add_icon);
            }else
            {
                imgTopRight.setImageResource(R.mipmap.user_icon);
            }
        }
        adapter=new LogListAdapter(this,list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LogListActivity.this, LogDetailActivity.class);
                // The "From" extra passes "person" for the LogViewController screen and "team"
                // otherwise, using the same test as the title-bar button.
                intent.putExtra("LogListModel", list.get(position));
                if (model != null) {
                    if (model.getFunctionName().equals("LogViewController")) {
                        intent.putExtra("From", "person");
                    } else {
                        intent.putExtra("From", "team");
                    }
                } else if (bean != null) {
                    if (bean.getFFunctionName().equals("LogViewController")) {
                        intent.putExtra("From", "person");
                    } else {
                        intent.putExtra("From", "team");
                    }
                }
                startActivity(intent);
            }
        });
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key starts a search, and it does so from page 1 with an emptied
                // list. Returning false leaves the editor action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText=edSearch.getText().toString();
                    list.clear();
                    currentPage = 1;
                    pd.show();
                    searchData();
                }
                return false;
            }
        });
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only stores the text. Clearing the box returns to the normal list from
                // page 1.
                searchText=s.toString();
                if (TextUtils.isEmpty(searchText))
                {
                    list.clear();
                    currentPage = 1;
                    requestConfig();
                }
            }
        });
    }
    private void requestConfig() {
      TYPE = NORMAl;
        Helper.getJsonRequest(this, URLHelper.requestDynamicGeneral(url), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // The configuration response supplies data.listId and data.unitCode for the
                    // second request. If either key is missing, a JSONException is thrown and the
                    // request is handled as a failed one.
                    String listId = result.getJSONObject("data").getString("listId");
                    String unitCode = result.getJSONObject("data").getString("unitCode");
                    requestData(unitCode, listId);
                } catch (JSONException e) {
                    onRequestFailed();
                    Helper.reportCaughtException(LogListActivity.this,e);
                }
            }

            @Override
            public void onFail(String code) {
                onRequestFailed();
            }
        });
    }
    /**
     * 请求列表数据；
     * @param unitCode
     * @param listId
     */
    private void requestData(String unitCode, String listId) {
        System.out.println("请求日志列表的数据");
        // The page number and schemaId go into the list request; both are read when the request is
        // built, so a pull handler must update currentPage before calling here.
        Helper.getJsonRequest(this, URLHelper.getDynamicGeneralListData(unitCode, listId, schemaId, currentPage, ""), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                showData(result);
            }

            @Override
            public void onFail(String code) {
                onRequestFailed();
            }
        });
    }
    /**
     * 选人
     */
   private void choosePerson()
   {
       TYPE=CHOOSE_PERSON;
       System.out.println("请求团队日志选人的数据");
       // Uses the same fixed list ID as searchData. FEmployee, which onActivityResult sets, is
       // passed as the last argument.
       String listId="81633826-38a6-4562-9602-11e7949b0e33";//选人
       Helper.getJsonRequest(this, URLHelper.getTeamLogPersonData("HR.MobileReport", listId, currentPage, FEmployee), false, true, new RequestListener() {
           @Override
           public void onComplete(JSONObject result) {
               showData(result);
           }

           @Override
           public void onFail(String code) {
               onRequestFailed();
           }
       });
   }
    /**
     * 搜索
     */
    private void searchData()
    {
        TYPE=SEARCH;
        // The only field name sent with the search text is "FQueryField".
        List<String> nameList = new ArrayList<>();
        nameList.add("FQueryField");
        Helper.getJsonRequest(this, URLHelper.searchDynamicMobileList("HR.MobileReport", "81633826-38a6-4562-9602-11e7949b0e33", schemaId, currentPage, nameList, searchText), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                showData(result);
            }

            @Override
            public void onFail(String code) {
                onRequestFailed();
            }
        });
            }
    /**
     * 展示数据
     */
            private void showData(JSONObject result)
            {
                Gson gson=new Gson();
                // A pull-down, a new search or a mode change arrives with isPullUp false, so the
                // old rows are dropped. A pull-up keeps them and appends the new page.
                if(!isPullUp)
                {
                    list.clear();
                }
             try
             {
                 // Rows are read from data.records, and each record's JSON is mapped onto a
                 // LogListModel by Gson. A missing key sends control to onRequestFailed.
                 JSONArray records=result.getJSONObject("data").getJSONArray("records");
                 for(int i=0;i<records.length();i++)
                 {
                     LogListModel model=gson.fromJson(records.getJSONObject(i).toString(),LogListModel.class);
                     list.add(model);
                 }
                 Utils.setListViewHeight(mListView);
                 // Only the normal list shows the empty-state image. In person and search modes
                 // the previous visibility is kept when no rows came back.
                 if(TYPE==NORMAl || list.size() > 0) {
                     if (list.size() > 0) {
                         imgNoData.setVisibility(View.GONE);
                         mListView.setVisibility(View.VISIBLE);
                     } else {
                         imgNoData.setVisibility(View.VISIBLE);
                         mListView.setVisibility(View.GONE);
                     }
                 }
                 adapter.notifyDataSetChanged();
                 // Ends the pull indicator on a successful parse; the failure paths end it in
                 // onRequestFailed.
                 scrollView.onRefreshComplete();
                 // pd is closed only after the rows and views are updated, so the dialog covers
                 // the whole refresh.
                 pd.dismiss();

             }catch (JSONException e)
             {
                 onRequestFailed();
                 Helper.reportCaughtException(this,e);
             }
            }
    private void onRequestFailed()
    {
        pd.dismiss();
        scrollView.onRefreshComplete();
        // For example, a pull-up from page 2 asks for page 3; if that request fails the page goes
        // back to 2, so the next pull-up asks for page 3 again. A failed pull-down stays at page
        // 1.
        if (isPullUp && currentPage > 1) {
            currentPage--;
        }
    }
    private View popView;
    /**
     *显示写日志popupwindow
     */
    private void showPopupWindow()
    {
        // The popup content is inflated once and reused, but a new PopupWindow is built on each
        // call, so the click handlers are rebound to the current window.
        if(popView==null)
        {
            popView=getLayoutInflater().inflate(R.layout.pop_window_log_list,null);
        }
        popupWindow=new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
        TextView tv_day=(TextView)popView.findViewById(R.id.tv_window_day);
        TextView tv_week=(TextView)popView.findViewById(R.id.tv_window_week);
        TextView tv_month=(TextView)popView.findViewById(R.id.tv_window_month);
        tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The codes "1", "2" and "3" from the day, week and month entries are the same
                // codes LogNewActivity derives from 日报, 周报 and 月报 in edit mode.
                intentLogNew("1");
            }
        });
        tv_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                intentLogNew("2");
            }
        });
        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                intentLogNew("3");
            }
        });
        // A background drawable is set along with outside touch, which PopupWindow needs on older
        // Android versions for a tap outside to dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup drops below the title-bar icon, moved left by what Utils.getWindowsWidth
        // returns for 0.1 and down by 8 pixels.
        popupWindow.showAsDropDown(imgTopRight, -Utils.getWindowsWidth(this, 0.1) , 8);

    }
    private void intentLogNew(String FReportType)
    {
        Intent intent=new Intent(this,LogNewActivity.class);
        intent.putExtra("FReportType", FReportType);
        startActivity(intent);
    }
    private void intent2ChoosePerson(boolean isSingleChoose)
    {
        // The picker gets this class's name as packName and returns its choice through
        // onActivityResult under Constants.LIST_SELECT.
        Intent intent = new Intent(this, CardShareActivity.class);
        String unitCode = "Ecp.Employee";
        //人脉关系
        intent.putExtra("unitCode", unitCode);//数据模型名称
        String KEY = "Colleague";
        intent.putExtra("KEY", KEY);
        intent.putExtra("isSingleChoose", isSingleChoose);
        intent.putExtra("packName", getClass().getName());
        startActivityForResult(intent, Constants.LIST_SELECT);
    }
    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        pd.show();
        isPullUp=false;
        currentPage=1;
        // Repeats the request for the current mode from page 1; if TYPE held none of the three
        // values, nothing would be sent and pd would stay open.
        if(TYPE==NORMAl)
        {
            requestConfig();
        }else if(TYPE==CHOOSE_PERSON)
        {
            choosePerson();
        }else if(TYPE==SEARCH)
        {
            searchData();
        }


    }

    /**
     * 上拉加载更多
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pd.show();
        isPullUp=true;
        // The page is advanced before the request is built; if the request fails, onRequestFailed
        // moves it back.
        currentPage++;
        if(TYPE==NORMAl)
        {
            requestConfig();
        }else if(TYPE==CHOOSE_PERSON)
        {
            choosePerson();
        }else if(TYPE==SEARCH)
        {
            searchData();
        }

    }
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports a choice through resultCode, which is compared with
        // Constants.LIST_SELECT. requestCode is not checked.
        if (resultCode == Constants.LIST_SELECT && data != null) {
            List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
            // With several entries, only the last ID is kept. An empty list leaves the previous
            // FEmployee in place.
            for (DataHolderModel model : compareList) {
                FEmployee=model.getFId();
            }
         // A pick switches the screen to person mode at page 1; later pulls then repeat
         // choosePerson until a search or a normal reload changes TYPE.
         currentPage=1;
            list.clear();
            pd.show();
            choosePerson();//选人
        }
    }
}
