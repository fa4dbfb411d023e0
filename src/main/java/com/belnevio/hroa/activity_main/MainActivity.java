/*
 * Builds the main screen: a swipeable pager of up to four fragments with a matching bottom button
 * bar. On start it also sends setup requests whose results are saved to preferences through
 * SPUtils. The bar's layout comes from a page list. A cached copy in the "mainJson" preference is
 * parsed first, otherwise the network response is, and parseMainJson, getButtomItemData,
 * showButtomItemData and initViewPager then run in that order. A parse error or failed request
 * falls back to initDefaultViewPager with a fixed four-page order. Each button's tag holds its
 * page index, and setChangeTab recolours the bar by fragment identity on both taps and swipes.
 */
package com.belnevio.hroa.activity_main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.CustomViewPager;
import com.belnevio.hroa.DeviceUtils.BluetoothUtils;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.MyViewPagerAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.MyFile;
import com.belnevio.hroa.utils.MyLanguage;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    // 底部栏适配器
    MyViewPagerAdapter vpAdapter;
    /**
     * Stays unset until one of the two pager builders runs, so nothing may touch it before the
     * page data has been handled.
     */
    CustomViewPager mViewPager;

    /**
     * Created by the pager builders. setChangeTab compares the fragment at a page index with these
     * four references by identity, so they must be the same objects placed in fragmentArrayList.
     */
    HomeFragment homeFragment;
    TaskFragment taskFragment;
    UserFragment userFragment;
    PhoneFragment phoneFragment;

    /**
     * Each layout's tag is set to the pager index of its page, either from server order or 0 to 3
     * by default, and onClick reads it back as an int.
     */
    LinearLayout ly_home, ly_task, ly_phone, ly_user;
    ImageView img_home, img_task, img_phone, img_user;
    TextView tv_home, tv_task, tv_phone, tv_user;
    /**
     * Page order of the pager: index i is the page the adapter shows at i and the value stored in
     * the matching button's tag. It stays empty until a pager is built, which setChangeTab checks
     * before indexing.
     */
    ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();
    MyLanguage language;
    /**
     * Filtered page entries in server order. getButtomItemData appends to it and nothing here
     * clears it; showButtomItemData maps each index to a button.
     */
    List<APPMainBean> buttomItemList = new ArrayList<APPMainBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be looked up before any pager code runs, because both pager builders set
        // visibility, tags and text on them.
        initView();
        // The "phone_number" preference holds a generated device identifier. initData creates it
        // only when nothing is stored, so later launches keep the same value.
        String phone_num = SPUtils.get(this, "phone_number", "");
        if (TextUtils.isEmpty(phone_num)) {
            initData();
        }
        // The pager is built inside this call, from the cached parse or the request callbacks, not
        // here directly. The three requests after it only write preferences or show a dialog.
        getAPPMainData();
        getVersionData();
        getDictionaryData();
        getProcessChooseParticipant();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        // Teardown releases Bluetooth through BluetoothUtils and deletes the picture attachment
        // path kept by MyFile.
        BluetoothUtils.closeBluetooth();
        MyFile.deleteFile(MyFile.PICTURE_ATTACHMENT);
    }

    private void initView() {
        // Used by showButtomItemData to pick each server page's label text.
        language = new MyLanguage();
        // BOTTOM LAYOUT-底部按钮布局
        ly_home = (LinearLayout) findViewById(R.id.ly_foot_home);
        ly_task = (LinearLayout) findViewById(R.id.ly_foot_task);
        ly_phone = (LinearLayout) findViewById(R.id.ly_foot_phone);
        ly_user = (LinearLayout) findViewById(R.id.ly_foot_user);

        // 底部按钮的小图像
        img_home = (ImageView) findViewById(R.id.img_foot_home);
        img_task = (ImageView) findViewById(R.id.img_foot_task);
        img_phone = (ImageView) findViewById(R.id.img_foot_phone);
        img_user = (ImageView) findViewById(R.id.img_foot_user);

        // 底部按钮的文字
        tv_home = (TextView) findViewById(R.id.tv_foot_home);
        tv_task = (TextView) findViewById(R.id.tv_foot_task);
        tv_phone = (TextView) findViewById(R.id.tv_foot_phone);
        tv_user = (TextView) findViewById(R.id.tv_foot_user);

        // All four buttons share this activity's onClick, which tells them apart by reference.
        ly_home.setOnClickListener(this);
        ly_task.setOnClickListener(this);
        ly_phone.setOnClickListener(this);
        ly_user.setOnClickListener(this);
    }

    private void initData() {
        TelephonyManager tm = (TelephonyManager) getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null return into the text "null", so hashCode below is
        // never called on null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = ""
                + android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // The UUID's high 64 bits are the ANDROID_ID string's hash widened to long. The low 64
        // bits OR the device id hash, shifted into the upper 32 bits, with the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString(); // 获取手机唯一序号
        SPUtils.putValue(this, "phone_number", uniqueId);
        Log.e("保存唯一序号", uniqueId);
    }

    private void initViewPager() {
        // Used when server page data was parsed. The fragments must exist before
        // showButtomItemData runs, because it adds these exact references to fragmentArrayList.
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        homeFragment = new HomeFragment();
        taskFragment = new TaskFragment();
        phoneFragment = new PhoneFragment();
        userFragment = new UserFragment();
        showButtomItemData();
        // The adapter receives the list built just above, so page order matches buttomItemList
        // order.
        vpAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragmentArrayList);
        mViewPager.setAdapter(vpAdapter);
        // A limit of 3 keeps every other page of a four-page pager alive, so switching tabs does
        // not recreate fragment views.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new TabChangeListener());
        mViewPager.setCurrentItem(0);
        // Highlights the first button directly instead of relying on the page listener to report
        // page 0.
        setChangeTab(0);
    }

    private void initDefaultViewPager() {
        // Fallback for unparseable page data or a failed request. If fragmentArrayList already
        // holds pages, they are reused as they are.
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        if (fragmentArrayList.size() <= 0) {
            homeFragment = new HomeFragment();
            taskFragment = new TaskFragment();
            phoneFragment = new PhoneFragment();
            userFragment = new UserFragment();
            // Fixed order home, task, contacts, user, matching the tags 0 to 3 set below.
            fragmentArrayList.add(homeFragment);
            fragmentArrayList.add(taskFragment);
            fragmentArrayList.add(phoneFragment);
            fragmentArrayList.add(userFragment);
        }
        // All four buttons are shown here, whatever the server settings say.
        ly_home.setVisibility(View.VISIBLE);
        ly_task.setVisibility(View.VISIBLE);
        ly_phone.setVisibility(View.VISIBLE);
        ly_user.setVisibility(View.VISIBLE);

        ly_home.setTag(0);
        ly_task.setTag(1);
        ly_phone.setTag(2);
        ly_user.setTag(3);

        // Labels come from string resources passed through Helper.getLanguageValue instead of
        // server page names.
        tv_home.setText(Helper.getLanguageValue(getString(R.string.home)));
        tv_task.setText(Helper.getLanguageValue(getString(R.string.task)));
        tv_phone.setText(Helper.getLanguageValue(getString(R.string.contact_book)));
        tv_user.setText(Helper.getLanguageValue(getString(R.string.user)));
        vpAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragmentArrayList);
        mViewPager.setAdapter(vpAdapter);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new TabChangeListener());
        mViewPager.setCurrentItem(0);
        setChangeTab(0);
    }

    @Override
    public void onClick(View v) {
        // Each branch reads the tapped button's tag as a page index. For example, with server
        // order Task, HomePage, Me, tapping the home button reads tag 1 and moves to page 1.
        if (v == ly_home) {
            int x = (int) ly_home.getTag();
            setChangeTab(x);
            // Moving the pager can also fire onPageSelected, which calls setChangeTab again with
            // the same index; the repeat only reapplies the same colours.
            mViewPager.setCurrentItem(x);
        } else if (v == ly_task) {
            int x = (int) ly_task.getTag();
            setChangeTab(x);
            mViewPager.setCurrentItem(x);
        } else if (v == ly_phone) {

            int x = (int) ly_phone.getTag();
            setChangeTab(x);
            mViewPager.setCurrentItem(x);
        } else if (v == ly_user) {
            int x = (int) ly_user.getTag();
            setChangeTab(x);
            mViewPager.setCurrentItem(x);
        }
    }

    /**
     * Highlights the button for the page at index. That button gets the btn_login text colour and
     * a selected icon, while the others get black text and unselected icons, all loaded by
     * Helper.setIMG from name strings. Matching is by fragment identity rather than index, so a
     * reordered server list still highlights the right button. Does nothing while
     * fragmentArrayList is empty.
     */
    private void setChangeTab(int index) {
        if (fragmentArrayList.size() > 0) {
            Fragment fragment = fragmentArrayList.get(index);
            if (fragment == homeFragment) {
                tv_home.setTextColor(getResources().getColor(R.color.btn_login));
                tv_task.setTextColor(getResources().getColor(R.color.black));
                tv_phone.setTextColor(getResources().getColor(R.color.black));
                tv_user.setTextColor(getResources().getColor(R.color.black));
                Helper.setIMG(this, img_home, "homepageselected");
                Helper.setIMG(this, img_task, "homepage_tasknoselect");
                Helper.setIMG(this, img_phone, "homepage_contactsnoselect");
                Helper.setIMG(this, img_user, "homepage_minenoselect");
            } else if (fragment == taskFragment) {
                tv_home.setTextColor(getResources().getColor(R.color.black));
                tv_task.setTextColor(getResources().getColor(R.color.btn_login));
                tv_phone.setTextColor(getResources().getColor(R.color.black));
                tv_user.setTextColor(getResources().getColor(R.color.black));
                Helper.setIMG(this, img_home, "homepagenoselect");
                Helper.setIMG(this, img_task, "homepage_taskselected");
                Helper.setIMG(this, img_phone, "homepage_contactsnoselect");
                Helper.setIMG(this, img_user, "homepage_minenoselect");
            } else if (fragment == phoneFragment) {
                tv_home.setTextColor(getResources().getColor(R.color.black));
                tv_task.setTextColor(getResources().getColor(R.color.black));
                tv_phone.setTextColor(getResources().getColor(R.color.btn_login));
                tv_user.setTextColor(getResources().getColor(R.color.black));
                Helper.setIMG(this, img_home, "homepagenoselect");
                Helper.setIMG(this, img_task, "homepage_tasknoselect");
                Helper.setIMG(this, img_phone, "homepage_contactsselected");
                Helper.setIMG(this, img_user, "homepage_minenoselect");
            } else if (fragment == userFragment) {
                tv_home.setTextColor(getResources().getColor(R.color.black));
                tv_task.setTextColor(getResources().getColor(R.color.black));
                tv_phone.setTextColor(getResources().getColor(R.color.black));
                tv_user.setTextColor(getResources().getColor(R.color.btn_login));
                Helper.setIMG(this, img_home, "homepagenoselect");
                Helper.setIMG(this, img_task, "homepage_tasknoselect");
                Helper.setIMG(this, img_phone, "homepage_contactsnoselect");
                Helper.setIMG(this, img_user, "homepage_mineselected");
            }
        }
    }

    /**
     * viewpage切换到另一個界面時，對應的按鈕也要切換
     */
    public class TabChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Runs for swipes as well as programmatic page moves, keeping the bottom bar in step with
         * the visible page.
         */
        @Override
        public void onPageSelected(int position) {
            setChangeTab(position);
        }

    }

    /**
     * 解析json数据，添加到集合里面
     *
     * @param jsonObject
     */
    private void parseMainJson(JSONObject jsonObject) {
        // Each element of data.pages becomes one APPMainBean through Gson. The whole list replaces
        // the one held by App before the bar is derived from it.
        Gson gson = new Gson();
        APPMainBean appMainBean = null;
        List<APPMainBean> list = new ArrayList<>();
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray pages = data.getJSONArray("pages");
            for (int i = 0; i < pages.length(); i++) {
                JSONObject objecti = pages.getJSONObject(i);
                appMainBean = gson.fromJson(objecti.toString(),
                        APPMainBean.class);
                list.add(appMainBean);
            }
            App.getInstance().setMainBeanList(list);
            getButtomItemData();
        } catch (JSONException e) {
            // A missing data or pages field ends up here, and the fixed four-page pager is built
            // instead.
            Helper.reportCaughtException(this, e);
            initDefaultViewPager();
        }

    }

    /**
     * 请求APP中需要加载的子列表，也就是需要显示在APP一级界面上需要显示的内容
     */
    private void getAPPMainData() {
        // Cached page response from an earlier launch. When present it is applied at once, and the
        // network response below is only stored for the next launch.
        String json = SPUtils.get(this, "mainJson", "");
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
                parseMainJson(jsonObject);//先加载本地的缓存，再请求网络数据
                // lastMainJson records the response that was actually applied to the bar.
                SPUtils.putValue(this, "lastMainJson", json);
            } catch (JSONException e) {
            }
        }
        System.out.println("请求得到APP的主界面的数据");
        String listId = "B740F04D-F9CE-4614-B5D9-88E9E29C7466";
        Helper.getJsonRequest(this, URLHelper.getAPPMainData(
                "HR.MobileHomepageItems.appHomePage", listId), true, false, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                if (TextUtils.isEmpty(json)) {//如果json没值，说明没有本地缓存，则用网络数据走一次逻辑
                    parseMainJson(jsonObject);
                    SPUtils.putValue(MainActivity.this, "lastMainJson", jsonObject.toString());
                }
                // 缓存最新数据，供下次启动使用
                SPUtils.putValue(MainActivity.this, "mainJson", jsonObject.toString());
            }

            @Override
            public void onFail(String errorMsg) {
                // A null adapter means no pager was built from cache, so the fixed default is
                // shown. When a cached bar already exists, the failure changes nothing.
                if (vpAdapter == null) {
                    initDefaultViewPager();
                }
            }
        });
    }

    private void getButtomItemData() {
        // Keeps only top-level entries (empty FParentId) whose FIsDefaultShow is the string "true"
        // and whose FIdentifyKey is one of the four supported keys, in server order.
        for (APPMainBean mBean : App.getInstance().getMainBeanList()) {
            //都是列表界面，所以根据identitykey来区分
            if (TextUtils.isEmpty(mBean.getFParentId()) && mBean.getFIsDefaultShow().equals("true")) {
                String key = mBean.getFIdentifyKey();
                if (key.equals("HomePage") || key.equals("Task") || key.equals("AddressBook") || key.equals("Me")) {
                    buttomItemList.add(mBean);
                }
            }
        }
        // Runs only after the list is complete, because showButtomItemData reads it.
        initViewPager();
    }

    private void showButtomItemData() {
        // Index i becomes both the button's tag and the fragment's page position, since each
        // matching entry appends exactly one fragment. For example, entries Task, HomePage, Me
        // give fragments task, home, user and tags task 0, home 1, user 2. The contacts button
        // gets no tag and no visibility change here.
        for (int i = 0; i < buttomItemList.size(); i++) {
            if (buttomItemList.get(i).getFIdentifyKey().equals("HomePage")) {
                ly_home.setVisibility(View.VISIBLE);
                ly_home.setTag(i);
                // The label comes from MyLanguage for that entry, not from the string resources
                // the default bar uses.
                tv_home.setText(language.getLanguageName(buttomItemList.get(i)));
                fragmentArrayList.add(homeFragment);
            } else if (buttomItemList.get(i).getFIdentifyKey().equals("Task")) {
                ly_task.setVisibility(View.VISIBLE);
                ly_task.setTag(i);
                tv_task.setText(language.getLanguageName(buttomItemList.get(i)));
                fragmentArrayList.add(taskFragment);
            } else if (buttomItemList.get(i).getFIdentifyKey()
                    .equals("AddressBook")) {
                ly_phone.setVisibility(View.VISIBLE);
                ly_phone.setTag(i);
                tv_phone.setText(language.getLanguageName(buttomItemList.get(i)));
                fragmentArrayList.add(phoneFragment);
            } else if (buttomItemList.get(i).getFIdentifyKey()
                    .equals("Me")) {
                ly_user.setVisibility(View.VISIBLE);
                ly_user.setTag(i);
                tv_user.setText(language.getLanguageName(buttomItemList.get(i)));
                fragmentArrayList.add(userFragment);
            }
        }
    }

    /**
     * 工作流中，获取是否要手动选择参与者
     */
    private void getProcessChooseParticipant() {

        // The result is stored as the boolean preference ChooseParticipant. optBoolean gives false
        // when the field is missing or is not a boolean.
        Helper.getJsonRequest(this, URLHelper.requestWithToken("Ecp.Parameter.GetWorkFlowChooseParticipant"), false, false, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                boolean ChooseParticipant = jsonObject.optJSONObject("data").optBoolean("ChooseParticipant");
                SPUtils.putValue(MainActivity.this, "ChooseParticipant", ChooseParticipant);
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed request stores true, so a failure leaves the flag set rather than
                // cleared.
                SPUtils.putValue(MainActivity.this, "ChooseParticipant", true);
            }
        });
    }

    /**
     * 查看服务器APP版本是否一致，是否需要更新
     */
    private void getVersionData() {
        System.out.println("请求服务器上APP的版本");
        Helper.getJsonRequest(this, URLHelper.UpDateVersion("HR.Version.GetHRVersion"), false, false, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                    // Only the first record is used; an empty records array means no update
                    // prompt.
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray record = data.getJSONArray("records");
                    if (record.length() > 0) {
                        JSONObject object = record.getJSONObject(0);

                        String FPath = object.getString("FPath");
                        String FVersionCode = object.getString("FVersionCode");
                        // The installed versionName is compared with the server's FVersionCode
                        // string, both read as dotted versions.
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        // The download address is a fixed base joined with the record's FPath.
                        final Uri uri = Uri.parse("http://www.appserver.example:9910/AppFiles/" + FPath);
                        if (isNewerVersion(packageInfo.versionName, FVersionCode)) {
                            showDialogVersion(uri, FVersionCode);
                        }
                    }
                } catch (JSONException e) {
                    Helper.reportCaughtException(MainActivity.this, e);
                } catch (PackageManager.NameNotFoundException e) {
                    Helper.reportCaughtException(MainActivity.this, e);
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers, counting a missing part as 0. Returns true
     * only when the server is higher at the first differing part. For example, current 1.2.9
     * against server 1.10 ties on 1, then 2 < 10 gives true; 1.2 against 1.2.0 ties everywhere and
     * gives false.
     */
    private static boolean isNewerVersion(String current, String server) {
        String[] c = current.trim().split("\\."), s = server.trim().split("\\.");
        for (int i = 0; i < Math.max(c.length, s.length); i++) {
            long a = versionPart(c, i), b = versionPart(s, i);
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    private static long versionPart(String[] parts, int i) {
        // Keeps only a part's leading digits, dropping everything from the first non-digit on. So
        // "3-beta" gives 3, and "rc1" gives an empty string and thus 0. A part past the end of the
        // array also counts as 0.
        String d = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    /**
     * 提示更新版本dialog
     *
     * @param uri
     * @param versionCode
     */
    private void showDialogVersion(final Uri uri, String versionCode) {
        // The listener's onComplete opens the download address with ACTION_VIEW, leaving the
        // download to whatever app handles the uri; onFail does nothing.
        Helper.showIsOkDialog(this, "立即更新", "暂不更新", "", "更新V" + versionCode + "版本", new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                Log.e("请求更新APP地址:", uri + "");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * 请求字典中的数据
     */
    private void getDictionaryData() {
        System.out.println("请求字典的数据");
        String listId = "2cbefd4f-c621-4303-9bd2-1c0cb0694088";
        Helper.getJsonRequest(this, URLHelper.requestValue(
                "HR.Dictionary", listId), false, false, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                    // Each record's FKey decides which preference its FValue goes to: cardKey to
                    // MKXKey, cardSecure to MKXSign, CardLocationKey to MapKeyWord, OrderRule to
                    // OrderRule. Other keys are ignored, and a repeated key overwrites the earlier
                    // value.
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("records");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                        if (jsonObject1.getString("FKey").equals("cardKey")) {
                            String MKX_key = jsonObject1.getString("FValue");
                            SPUtils.putValue(MainActivity.this,
                                    "MKXKey", MKX_key);
                        } else if (jsonObject1.getString("FKey").equals(
                                "cardSecure")) {
                            String MKX_sign = jsonObject1.getString("FValue");
                            SPUtils.putValue(MainActivity.this,
                                    "MKXSign", MKX_sign);
                        } else if (jsonObject1.getString("FKey").equals("CardLocationKey")) {
                            SPUtils.putValue(MainActivity.this, "MapKeyWord",
                                    jsonObject1.getString("FValue"));
                        } else if (jsonObject1.getString("FKey")
                                .equals("OrderRule")) {
                            String OrderRule = jsonObject1.getString("FValue");
                            SPUtils.putValue(MainActivity.this,
                                    "OrderRule", OrderRule);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed record stops the loop, but values written before it stay saved.
                    Helper.reportCaughtException(MainActivity.this, e);
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; FragmentActivity's own handling routes results back to fragments that
        // started activities.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
