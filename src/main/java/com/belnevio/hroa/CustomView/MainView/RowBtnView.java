/*
 * Lists user-menu rows built from APPMainBean entries and gives the logout row special handling.
 * setData installs the adapter, sizes the list and routes taps either to UIHelper2 or, for the row
 * whose identify key is QuitLogin, to a confirm dialog. Confirming starts the push-unregister
 * requests from the stored session values. It then blanks the stored session and login
 * preferences, clears the cached main bean list, opens LoginActivity and finishes the hosting
 * MainActivity.
 */
package com.belnevio.hroa.CustomView.MainView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_main.LoginActivity;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.adapter.UserRowBtnViewAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.UIHelper2;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RowBtnView extends LinearLayout {

    Context context;

    ListView mListView;
    UserRowBtnViewAdapter adapter;

    List<APPMainBean> beanList = new ArrayList<APPMainBean>();

    /**
     * Filled by deleteChannelIdwithSaaS from stored preferences and read by
     * deleteChannelIdwithPrivate, which runs later inside a request callback.
     */
    private String privateToken = "";
    private String privateUserId = "";
    private String privateServerUrl = "";

    public RowBtnView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RowBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView(){

        View view = LayoutInflater.from(context).inflate(R.layout.user_row_btn_view_layout,this,true);
        mListView = (ListView) view.findViewById(R.id.lv_user_row_btn_view);
        mListView.setFocusable(false);

    }

    public void setData(List<APPMainBean> data){
        this.beanList = data;

        adapter = new UserRowBtnViewAdapter(context,beanList);
        mListView.setAdapter(adapter);
        Utils.setListViewHeight(mListView);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getFIdentifyKey must not return null for any row, since equals is called on it.
                // Only the QuitLogin row bypasses UIHelper2.
                if(beanList.get(position).getFIdentifyKey().equals("QuitLogin")){
                    //退出登录
                    logout();
                }else{
                    UIHelper2.startExtraActivity(context,beanList.get(position));
                }
            }
        });

    }

    private void logout() {
        Helper.showIsOkDialog(context,
                Helper.getLanguageValue(context.getString(R.string.yes)),
                Helper.getLanguageValue(context.getString(R.string.no)),
                Helper.getLanguageValue(context.getString(R.string.prompt)),
                Helper.getLanguageValue(context.getString(R.string.user_txt1)), new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // Must run before the preference blanking below, because it reads token, id,
                // employee_token, user_id and FServerURL from storage.
                deleteChannelIdwithSaaS();

                // 退出登录
                SPUtils.putValue(context, "employee_token", "");
                SPUtils.putValue(context, "FServerURL", "");
                SPUtils.putValue(context, "FSaasUrl", "");
                SPUtils.putValue(context, "EmployeeFName", "");
                SPUtils.putValue(context, "token", "");
                SPUtils.putValue(context, "id", "");

                // 设置密码为空
                SPUtils.putValue(context, "password", "");
				/*
				 * 清除数据和显示的界面
				 */
                SPUtils.putValue(context, "remember", "");// 记住密码
                SPUtils.putValue(context, "mainJson", "");
                App.getInstance().clearMainBeanList();
                SPUtils.putValue(context, "gestureLock", null);
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                ((MainActivity)context).finish();
            }

            @Override
            public void onFail(String code) {

            }
        });
    }

    private void deleteChannelIdwithSaaS(){
        String tokenOne = SPUtils.get(context, "token", "");
        String fId = SPUtils.get(context, "id","");
        privateToken = SPUtils.get(context, "employee_token", "");
        privateUserId = SPUtils.get(context,"user_id","");
        privateServerUrl = SPUtils.get(context, "FServerURL", "");
        String channelId = "0";
        //尝试删除此次的channel_id
        String urlOne = URLHelper.getBaiduArgs(tokenOne,fId,channelId, "2");

        // The private-deployment request is chained in onComplete, so it is sent only after this
        // first request succeeds.
        Helper.getJsonRequest(context, urlOne, false, false, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                deleteChannelIdwithPrivate();
            }

            @Override
            public void onFail(String code) {

            }
        });

    }

    //私有部署注销推送
    private void deleteChannelIdwithPrivate(){
        // These values are read when logout starts, before the stored preferences are blanked.
        String channelId = "0";
        String requestUrl = URLHelper.getBaiduChannelIdCommit(privateServerUrl,privateToken,privateUserId,channelId, "2");
        Helper.getJsonRequest(context, requestUrl, false, false, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {

            }

            @Override
            public void onFail(String code) {

            }
        });
    }

}
