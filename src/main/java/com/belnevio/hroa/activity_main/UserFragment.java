/*
 * Shows the user-centre screen: the stored user name and avatar, a set of menu entries, and a
 * settings button. Menu rows come either from the app-wide main bean list, drawn by MainView under
 * the "Me" key, or from the layout's default rows when that list is empty; setCover picks the bean
 * that the settings button later passes on. One onClick method serves every clickable view and
 * opens the matching screen, while logout asks for confirmation, blanks the stored login keys and
 * opens the login screen. A broadcast receiver for the "ImgHead" action, registered in
 * onCreateView and unregistered in onDestroy, reloads the avatar when that broadcast arrives.
 */
package com.belnevio.hroa.activity_main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.SystemMessageActivity;
import com.belnevio.hroa.activity_user.FeedBack;
import com.belnevio.hroa.activity_user.GrowthRecordActivityV3;
import com.belnevio.hroa.activity_user.ModifyPassWordActivity;
import com.belnevio.hroa.activity_user.flows.FlowsActivity;
import com.belnevio.hroa.activity_user.notice.NoticeActivity;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.DynamicMobileListActivity;
import com.belnevio.hroa.public_class.LazyFragment;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.Config;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.MainView;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends LazyFragment implements View.OnClickListener {

    CustomTitleBar mTitleBar;
    LinearLayout lyUserItems;
    RelativeLayout ryCover;
    LinearLayout lyDefaultItems;
    ImageView imgSetting;
    ImageView imgHead;
    TextView tvName;
    TextView tvNotice;
    TextView tvProcess;
    TextView tvRecruit;
    TextView tvMessage;
    TextView tvGrowthRecord;
    TextView tvOpinion;
    TextView tvModifyPW;
    TextView tvLogout;

    LinearLayout ly_notice;
    LinearLayout ly_process;
    LinearLayout ly_recruit;
    LinearLayout ly_message;
    LinearLayout ly_growth_record;
    LinearLayout ly_opinion;
    LinearLayout ly_modifyPW;
    LinearLayout ly_logout;

    /**
     * Avatar picture id read from preferences; it is also handed to the enlarge-image call when
     * the avatar is tapped.
     */
    private String picId;

    ImageLoader imageLoader;
    /**
     * Set by setCover only when a matching personal-details bean exists; it stays null otherwise,
     * and the settings click then sends no mainData extra.
     */
    APPMainBean personBean;
    CharacterParser characterParser;

    /**
     * On each ImgHead broadcast, reads the avatar id from preferences again and loads it with the
     * URL built by getUserHeadPic.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("ImgHead")){
                picId = SPUtils.get(getActivity(),"imgHead","");
                imageLoader.DisplayImage(URLHelper.getUserHeadPic(picId),imgHead);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);

        // initView must precede addUserView, which uses lyUserItems, lyDefaultItems and ryCover
        // found there; the receiver registered next is released in onDestroy.
        initTitleBar(view);
        initView(view);
        initBroadcastReceive();
        addUserView();
        return view;
    }

    @Override
    protected void lazyLoad() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Hands the activity and a fixed label to Utils; onPause below makes the identical call.
        Utils.initBaiduTongJiFragmentOnResume(getActivity(), "\u6211");
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.initBaiduTongJiFragmentOnResume(getActivity(), "\u6211");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made from onCreateView through initBroadcastReceive.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    private void initBroadcastReceive(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ImgHead");
        // register the broadcast receiver
        getActivity().registerReceiver(broadcastReceiver, myIntentFilter);
    }

    private void initTitleBar(View view) {
        mTitleBar = (CustomTitleBar) view.findViewById(R.id.tb_usr);
        mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.user_center)));
    }

    private void initView(View view) {
        imageLoader = new ImageLoader(getActivity(), true, 1);
        characterParser = new CharacterParser();
        lyUserItems = (LinearLayout) view.findViewById(R.id.ly_user_items);
        ryCover = (RelativeLayout) view.findViewById(R.id.ry_user_cover);
        lyDefaultItems = (LinearLayout) view.findViewById(R.id.ly_user_default_items);
        imgSetting = (ImageView) view.findViewById(R.id.img_user_setting);
        imgHead = (ImageView) view.findViewById(R.id.img_user_head);
        tvName = (TextView) view.findViewById(R.id.tv_user_name);
        tvNotice = (TextView) view.findViewById(R.id.tv_user_notice);
        tvProcess = (TextView) view.findViewById(R.id.tv_user_process);
        tvRecruit = (TextView) view.findViewById(R.id.tv_user_recruit);
        tvMessage = (TextView) view.findViewById(R.id.tv_user_message);
        tvGrowthRecord = (TextView) view.findViewById(R.id.tv_user_growth_record);
        tvOpinion = (TextView) view.findViewById(R.id.tv_user_opinion);
        tvModifyPW = (TextView) view.findViewById(R.id.tv_user_modify_pw);
        tvLogout = (TextView) view.findViewById(R.id.tv_user_logout);

        ly_notice = (LinearLayout) view.findViewById(R.id.ly_my_notice);
        ly_process = (LinearLayout) view.findViewById(R.id.ly_my_process);
        ly_recruit = (LinearLayout) view.findViewById(R.id.ly_my_recruit);
        ly_message = (LinearLayout) view.findViewById(R.id.ly_my_message);
        ly_growth_record = (LinearLayout) view.findViewById(R.id.ly_my_growth_record);
        ly_opinion = (LinearLayout) view.findViewById(R.id.ly_my_opinion);
        ly_modifyPW = (LinearLayout) view.findViewById(R.id.ly_my_modify_pw);
        ly_logout = (LinearLayout) view.findViewById(R.id.ly_logout);


        // Both values fall back to an empty string when the keys are missing, and an empty picId
        // leads to the letter-avatar branch below.
        String name = SPUtils.get(getActivity(), "userName", "");
        picId = SPUtils.get(getActivity(), "imgHead", "");
        tvName.setText(name);

        // Three avatar cases: no stored id uses a bundled image chosen by the name's first letter;
        // an id containing "Ecp.Picture.view.img" is loaded through getUserHeadPic; any other id
        // goes through getCardInfoPic.
        if (TextUtils.isEmpty(picId)) {
            int section = getFirstLetterCode(name);// char of the name's first letter
            imgHead.setImageResource(Utils.getResId(section));// default avatar for that letter
        } else if (picId.contains("Ecp.Picture.view.img")) {
            imageLoader.DisplayImage(URLHelper.getUserHeadPic(picId), imgHead);
        } else {
            imageLoader.DisplayImage(URLHelper.getCardInfoPic(picId), imgHead);
        }

        imgSetting.setOnClickListener(this);
        imgHead.setOnClickListener(this);

        ly_notice.setOnClickListener(this);
        ly_process.setOnClickListener(this);
        ly_recruit.setOnClickListener(this);
        ly_message.setOnClickListener(this);
        ly_growth_record.setOnClickListener(this);
        ly_opinion.setOnClickListener(this);
        ly_modifyPW.setOnClickListener(this);
        ly_logout.setOnClickListener(this);

        tvNotice.setText(Helper.getLanguageValue(getString(R.string.user_notice)));
        tvProcess.setText(Helper.getLanguageValue(getString(R.string.user_process)));
        tvRecruit.setText(Helper.getLanguageValue(getString(R.string.user_recruit)));
        tvMessage.setText(Helper.getLanguageValue(getString(R.string.user_message)));
        tvGrowthRecord.setText(Helper.getLanguageValue(getString(R.string.user_growth_record)));
        tvOpinion.setText(Helper.getLanguageValue(getString(R.string.user_opinion)));
        tvModifyPW.setText(Helper.getLanguageValue(getString(R.string.user_modify_pw)));
        tvLogout.setText(Helper.getLanguageValue(getString(R.string.user_logout)));
    }

    private void addUserView() {

        // A non-empty list means menu data is loaded: setCover decides the cover, the default rows
        // are hidden and MainView adds the "Me" entries into lyUserItems. An empty list instead
        // shows the default rows, the items container and the cover.
        if (App.getInstance().getMainBeanList().size() > 0) {
            setCover();
            lyDefaultItems.setVisibility(View.GONE);
            MainView mainView = new MainView(getActivity(), App.getInstance().getMainBeanList());
            mainView.addView("Me", lyUserItems);
        } else {
            lyUserItems.setVisibility(View.VISIBLE);
            lyDefaultItems.setVisibility(View.VISIBLE);
            ryCover.setVisibility(View.VISIBLE);
        }
    }

    private void setCover() {
        List<APPMainBean> beanList = App.getInstance().getMainBeanList();
        // Two passes: first find the id of the default-shown "Me" bean, then a default-shown
        // "PersonalDetailsMaintain" bean whose parent id equals it. Example: a "Me" bean with FId
        // 12 and a personal-details bean with FParentId 12 shows the cover and keeps that bean;
        // with no "Me" bean topFid stays empty and the second pass is skipped.
        String topFid = "";
        for (int i = 0; i < beanList.size(); i++) {
            if (beanList.get(i).getFIsDefaultShow().equals("true")) {
                if (beanList.get(i).getFIdentifyKey().equals("Me")) {
                    topFid = beanList.get(i).getFId();
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(topFid)) {
            for (int i = 0; i < beanList.size(); i++) {
                if (beanList.get(i).getFIdentifyKey().equals("PersonalDetailsMaintain")
                        && beanList.get(i).getFIsDefaultShow().equals("true") &&
                        beanList.get(i).getFParentId().equals(topFid)) {
                    // The cover is only ever made visible here; if no bean matches, its visibility
                    // stays as the layout set it.
                    ryCover.setVisibility(View.VISIBLE);
                    personBean = beanList.get(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches; each branch sets its own target class and extras
        // before starting it.
        Intent intent = new Intent();
        if (v == imgSetting) {
            intent.setClass(getActivity(), DynamicFormActivity.class);
            intent.putExtra("from", "user");
            intent.putExtra("from_person_url", "HR.MobileUser.MobileForm.mdp");

            // The settings screen receives the current user id, a localized title and, when
            // setCover found one, the personal-details bean.
            intent.putExtra("FId", App.getUserID());
            intent.putExtra("unitName", Helper.getLanguageValue(getString(R.string.setting)));
            intent.putExtra("isFromMine", "true");
            intent.putExtra("rightTop", true);
            if (personBean != null) {
                intent.putExtra("mainData", personBean);
            }
            startActivity(intent);
        } else if (v == imgHead) {
            // Tapping the avatar opens an enlarged view of picId instead of a new activity.
            Utils.EnlargeImg(getActivity(), imgHead, picId);
        } else if (v == ly_notice) {
            intent.setClass(getActivity(), NoticeActivity.class);
            startActivity(intent);
        } else if (v == ly_process) {
            intent.setClass(getActivity(), FlowsActivity.class);
            startActivity(intent);
        } else if (v == ly_recruit) {
            intent.setClass(getActivity(), DynamicMobileListActivity.class);
            intent.putExtra("homeUrl", "HR.PersonalRequirement.MobileList.mdp");
            intent.putExtra("titleName", Helper.getLanguageValue(getString(R.string.user_recruit)));
            startActivity(intent);

        } else if (v == ly_message) {
            intent.setClass(getActivity(), SystemMessageActivity.class);
            startActivity(intent);

        } else if (v == ly_growth_record) {
            intent.setClass(getActivity(), GrowthRecordActivityV3.class);
            startActivity(intent);
        } else if (v == ly_opinion) {
            intent.setClass(getActivity(), FeedBack.class);
            startActivity(intent);
        } else if (v == ly_modifyPW) {
            intent.setClass(getActivity(), ModifyPassWordActivity.class);
            startActivity(intent);

        } else if (v == ly_logout) {
            // The logout steps live in onComplete of the listener given to the confirmation
            // dialog; its onFail is empty.
            Helper.showIsOkDialog(getActivity(),
                    Helper.getLanguageValue(getString(R.string.yes)),
                    Helper.getLanguageValue(getString(R.string.no)),
                    Helper.getLanguageValue(getString(R.string.prompt)),
                    Helper.getLanguageValue(getString(R.string.user_txt1)),
                    new RequestListener() {
                        @Override
                        public void onComplete(JSONObject result) {
                            // Called before the keys below are blanked, because it reads the
                            // stored tokens, ids and server URL at the moment it runs.
                            deleteChannelIdwithSaaS();
                            SPUtils.putValue(getActivity(), "employee_token", "");
                            SPUtils.putValue(getActivity(), "FServerURL", "");
                            SPUtils.putValue(getActivity(), "FSaasUrl", "");
                            SPUtils.putValue(getActivity(), "EmployeeFName", "");
                            SPUtils.putValue(getActivity(), "token", "");
                            SPUtils.putValue(getActivity(), "id", "");
                            SPUtils.putValue(getActivity(), "password", "");
                            SPUtils.putValue(getActivity(), "remember", "");
                            SPUtils.putValue(getActivity(), "mainJson", "");
                            // The in-memory menu list is cleared along with the stored keys.
                            App.getInstance().clearMainBeanList();

                            // clear the saved gesture lock
                            SPUtils.putValue(getActivity(), "gestureLock", null);
                            // Opens the login screen and finishes the hosting activity, which ends
                            // this fragment as well.
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        public void onFail(String error) {

                        }
                    });
        }
    }

    private void deleteChannelIdwithSaaS(){
        // The first request authenticates with the values stored under "token" and "id".
        String tokenOne = SPUtils.get(getActivity(), "token", "");
        String fId = SPUtils.get(getActivity(), "id", "");
        // The second step's values are read now, before logout blanks them.
        final String tokenTwo = SPUtils.get(getActivity(), "employee_token", "");
        final String fIdTwo = SPUtils.get(getActivity(), "user_id", "");
        final String urlTwo = SPUtils.get(getActivity(), "FServerURL", "");
        // Logout finishes the activity before this reply comes, so the second step is handed the
        // activity now rather than asking the detached fragment for it then.
        final Activity activity = getActivity();
        // The same channel id "0" and trailing "2" are sent in both requests of this chain.
        String channelId = "0";

        Helper.getJsonRequest(getActivity(),
                URLHelper.getBaiduArgs(tokenOne, fId, channelId, "2"),
                false,
                false,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // The second request goes out only after the first completes; if the first
                        // fails, its onFail is empty and the second is never sent.
                        deleteChannelIdwithPrivate(activity, urlTwo, tokenTwo, fIdTwo);
                    }

                    @Override
                    public void onFail(String code) {
                    }
                });
    }

    /**
     * Takes the id read under "user_id", which is a different key from the "id" used by the SaaS step.
     */
    private void deleteChannelIdwithPrivate(Activity activity, String urlTwo, String tokenTwo, String fIdTwo){
        // unregister Baidu push
        String channelId = "0";
        // Uses the activity captured by the caller and the server URL, token and id read before
        // logout; the reply is ignored whether it succeeds or fails.
        Helper.getJsonRequest(activity,
                URLHelper.getBaiduChannelIdCommit(urlTwo, tokenTwo, fIdTwo, channelId, "2"),
                false,
                false,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                    }

                    @Override
                    public void onFail(String code) {
                    }
                });
    }

    /**
     * Sends two independent logout requests: one to the stored server URL plus "api/" with the
     * first token, the other to the configured HR base with the stored "token". Each reply must
     * carry success equal to "true" before its keys are blanked.
     */
    private void logOut() {

        Helper.getJsonRequest(getActivity(),
                URLHelper.logOutUser(SPUtils.get(App.instance, "FServerURL", "") + "api/", App.getFirstToken()),
                false, false, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            // A missing "success" field throws JSONException, which is reported
                            // and leaves the stored keys untouched.
                            if (result.getString("success").equals("true")) {
                                SPUtils.putValue(getActivity(), "employee_token", "");
                                SPUtils.putValue(getActivity(), "FServerURL", "");
                                SPUtils.putValue(getActivity(), "EmployeeFName", "");

                            }
                        } catch (JSONException e) {
                            Helper.reportCaughtException(getActivity(), e);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });

        Helper.getJsonRequest(getActivity(), URLHelper.logOutUser(Config.HR_API_BASE,
                SPUtils.get(App.instance, "token", "")),
                false, true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            if (result.getString("success").equals("true")) {
                                SPUtils.putValue(getActivity(), "token", "");
                                SPUtils.putValue(getActivity(), "id", "");
                                SPUtils.putValue(getActivity(), "userAccount", "");
                                SPUtils.putValue(getActivity(), "password", "");
                                SPUtils.putValue(getActivity(), "remember", "");
                                // Only the second request's success opens the login screen; the
                                // first request only clears the employee keys.
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } catch (JSONException e) {
                            Helper.reportCaughtException(getActivity(), e);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
    }

    /**
     * Takes a user name and returns the code of the first pinyin letter in upper case. The pinyin
     * must be non-empty, because substring(0, 1) is taken.
     */
    public int getFirstLetterCode(String userName) {

        // Example: if converterToSpell returns "wang", the upper-cased first letter is "W" and the
        // method returns 87, the char value initView passes to Utils.getResId to pick a default
        // avatar.
        String pinyin = characterParser.converterToSpell(userName);
        String sortString = pinyin.substring(0, 1).toUpperCase();

        return sortString.charAt(0);
    }


}
