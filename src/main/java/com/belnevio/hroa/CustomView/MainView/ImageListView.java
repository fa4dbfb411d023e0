/*
 * Home-screen card that shows up to five shared records and lets the user open one, see more, or
 * create a new one. Construction inflates the layout, fills the header texts and derives unitCode
 * from the optional bean. getISharedConfig then asks the server for a listId and unitCode, and
 * getISharedData fetches the records, keeps the first five in list and rebuilds the adapter
 * through setData. A broadcast with action IShared_flush_data clears the list and restarts that
 * two-step fetch. The receiver is registered in initView and removed on detach, and
 * receiverRegistered records which of those happened last.
 */
package com.belnevio.hroa.CustomView.MainView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.MyScrollListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.ishared.ISharedDetailActivity;
import com.belnevio.hroa.activity_home.ishared.ISharedListActivity;
import com.belnevio.hroa.activity_home.ishared.ISharedReleaseActivity;
import com.belnevio.hroa.adapter.ISharedAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.ISharedModel;
import com.belnevio.hroa.utils.Config;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.MyLanguage;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListView extends LinearLayout implements View.OnClickListener{

    TextView tvName, tvDescription, tvMore, tvCreate;
    MyScrollListView mListView;
    Context context;

    ISharedAdapter adapter;
    List<ISharedModel> list = new ArrayList<ISharedModel>();

    MyLanguage language;
    String unitCode = "";

    /**
     * Only the three-argument constructor sets this. The other two leave it null, which makes
     * initData fall back to the fixed sharing unit and texts.
     */
    APPMainBean bean;

    /**
     * True between a registration and the next unregister, so that onAttachedToWindow and
     * onDetachedFromWindow register and unregister in pairs.
     */
    private boolean receiverRegistered = false;

    public ImageListView(Context context) {
        super(context);
        this.context = context;
        initView();
        // Runs after initView so that initData has already set unitCode, which the config request
        // needs.
        getISharedConfig();
    }

    public ImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        getISharedConfig();
    }

    public ImageListView(Context context, APPMainBean bean){
        super(context);
        this.context = context;
        // The bean must be set before initView, because initData reads it to choose the header
        // texts and unitCode.
        this.bean = bean;
        initView();
        getISharedConfig();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView already registered during construction, so the first attach skips this. Only a
        // reattach after onDetachedFromWindow registers again.
        if(!receiverRegistered){
            initBroadcastReceive();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(receiverRegistered){
            // Stops broadcasts reaching this view while it is off screen. Resetting the flag lets
            // a later attach register again.
            context.unregisterReceiver(broadcastReceiver);
            receiverRegistered = false;
        }
    }

    private void initView(){
        initBroadcastReceive();
        language = new MyLanguage();

        View view = LayoutInflater.from(context).inflate(R.layout.home_img_listview_layout,this,true);

        tvName = (TextView) view.findViewById(R.id.tv_home_img_listview_layout_name);
        tvDescription = (TextView) view.findViewById(R.id.tv_home_img_listview_layout_description);
        tvMore = (TextView) view.findViewById(R.id.tv_home_img_listview_layout_more);
        tvCreate = (TextView) view.findViewById(R.id.tv_home_img_listview_layout_create);

        mListView = (MyScrollListView) view.findViewById(R.id.listview_home_img_listview_layout);
        mListView.setFocusable(false);

        initData();
    }


    private void initBroadcastReceive(){
        //new一个IntentFilter的对象
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("IShared_flush_data");
        //注册接受类
        context.registerReceiver(broadcastReceiver, myIntentFilter);
        receiverRegistered = true;
    }

    /**
     * Clears the cached rows and redraws the now-empty adapter before refetching. The adapter
     * stays null until the first successful fetch has run setData.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("IShared_flush_data")){
                list.clear();
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                getISharedConfig();
            }
        }
    };

    private void initData(){
        //把数据显示出来
        if(bean!=null){
            tvName.setText(language.getLanguageName(bean));
            tvMore.setText(Helper.getLanguageValue(context.getString(R.string.home_more)));
            tvDescription.setText(language.getLanguageDescription(bean));
            // The create label is the localized create prefix followed directly by the bean's
            // localized name, with no separator added.
            tvCreate.setText(Helper.getLanguageValue(context.getString(R.string.create_a_new))+
                    language.getLanguageName(bean));
            String url = bean.getUrl();
            // Example: a URL of HR.Foo.MobileList.mdp gives unitCode HR.Foo. A URL without that
            // suffix leaves unitCode unchanged.
            if(url.contains(".MobileList.mdp")){
                unitCode = url.replace(".MobileList.mdp","");
            }
        }else{
            unitCode = "HR.ShareDescription";
            tvName.setText(Helper.getLanguageValue(context.getString(R.string.home_my_sharing)));
            tvMore.setText(Helper.getLanguageValue(context.getString(R.string.home_more)));
            tvDescription.setText(Helper.getLanguageValue(context.getString(R.string.home_txt5)));
            tvCreate.setText(Helper.getLanguageValue(context.getString(R.string.create_sharings)));
        }
        tvMore.setOnClickListener(this);
        tvCreate.setOnClickListener(this);
    }


    public void refresh(){
        getISharedConfig();
    }
    //设置数据
    public void setData(){
        // Called after each successful fetch. It builds a fresh adapter over list and sets the
        // item listener again, and since setOnItemClickListener replaces the old listener,
        // repeated fetches do not stack listeners.
        adapter = new ISharedAdapter(context,list);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        //listview 条目监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ISharedDetailActivity.class);
                // Passes the tapped record as an extra, which requires ISharedModel to be
                // Serializable or Parcelable.
                intent.putExtra("ISharedModel",list.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Compares by identity, because only tvMore and tvCreate register this listener.
        if(v==tvMore){
           //点击更多
            Intent intent = new Intent();
            intent.setClass(context,ISharedListActivity.class);
            context.startActivity(intent);
        }else if(v==tvCreate){
           //点击创建
            Intent intent = new Intent();
            intent.setClass(context,ISharedReleaseActivity.class);
            context.startActivity(intent);
        }
    }


    private void getISharedConfig(){
        // First step of the fetch: it asks for the list configuration of unitCode. The response's
        // data object must hold listId and unitCode. A missing key raises JSONException, which is
        // reported and ends the chain before any records are requested.
        String url = URLHelper.requestGeneral(unitCode);
        Helper.getJsonRequest(context, url, false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result)  {
                try{
                    String listId = result.getJSONObject("data").getString("listId");
                    // This local shadows the field: the unit code returned by the server only goes
                    // to the data request and does not overwrite the field.
                    String unitCode = result.getJSONObject("data").getString("unitCode");
                    getISharedData(unitCode,listId);
                }catch(JSONException e){
                    Helper.reportCaughtException(context, e);
                }

            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    //取爱分享数据源
    private void getISharedData(String unitCode, String listId){
        final Gson gson = new Gson();
        System.out.println("请求爱分享的数据");
        Helper.getJsonRequest(context, URLHelper.getISharedData(unitCode, listId, 1), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // Clearing before parsing means the card shows only records from this response. If
                // parsing throws, setData is skipped.
                list.clear();
                try{
                    JSONArray array = result.getJSONObject("data").getJSONArray("records");
                    int count = 0;
                    // Caps the rows at five: 12 records give count 5, 3 records give 3, and an
                    // empty array gives 0, so setData shows an empty list.
                    if(array.length()>5){
                        count = 5;
                    }else{
                        count = array.length();
                    }

                    for(int i=0;i<count;i++){
                        // Each record is turned back into a JSON string so that Gson can map its
                        // fields onto ISharedModel.
                        ISharedModel model = gson.fromJson(array.getJSONObject(i).toString(), ISharedModel.class);
                        list.add(model);
                    }

                    setData();
                }catch(JSONException e){
                    Helper.reportCaughtException(context, e);
                }
            }

            @Override
            public void onFail(String code) {

            }
        });
    }


}
