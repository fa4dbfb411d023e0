/*
 * Runs the app's start screen: it chooses between the guide, the login screen and the main screen,
 * and for a signed-in user it runs the login requests while also fetching a splash image and a
 * resource package. The main screen opens only when three flags are all true: login, splash
 * display and resource update. Each task sets its own flag and posts FINISH to the handler, which
 * checks all three. A launch whose extras carry MYHR_LoginName takes credentials and the server
 * address from those extras, or looks the address up as a private cloud, then chains doLogin,
 * doSecondLogin, doThirdLogin and doLastLogin. Any other launch waits two seconds and reuses the
 * stored credentials and FServerURL. Results are kept in SPUtils preferences and in the static
 * Config base URLs.
 */
package com.belnevio.hroa.activity_main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.Config;
import com.belnevio.hroa.utils.Des;
import com.belnevio.hroa.utils.DownLoaderTask;
import com.belnevio.hroa.utils.DownLoaderTask2;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.MyFile;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class WelcomeActivity extends Activity {
    /**
     * Message code used by every completion signal; handleMessage ignores any other code.
     */
    private int FINISH = 0x1;
    ImageView imgBg;
    ImageLoader imageLoader;

    String encryptAccount = "";
    String encryptPassword = "";
    String serverUrl = "";
    String account, password, firstTime;
    /**
     * One readiness flag per startup task. Each is only ever set to true and never reset, so
     * MainActivity opens on whichever FINISH message finds all three set.
     */
    private boolean isLoginFinish = false;
    private boolean isScreenImgFinish = false;
    private boolean isLoadZipFinish = false;
    RelativeLayout ryProgressBar;
    TextView tvStatus, tvPercent;
    ProgressBar progressBar;
    String channelId;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The update_res broadcast is the only thing that sets isLoadZipFinish once DownLoad
            // has started a resource download; the other resource outcomes set the flag
            // themselves.
            if (intent.getAction().equals("update_res")) {
                isLoadZipFinish = true;
                Message msg = Message.obtain();
                msg.what = FINISH;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Built on the main thread while the activity is constructed, so its messages and delayed
     * runnables run there: the two-second start delay and the splash timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FINISH) {
                // Every FINISH re-checks all three flags, so the order in which the tasks finish
                // does not matter. For example, if login is done but the splash timer is still
                // running, nothing happens until the splash FINISH arrives.
                if (isLoginFinish && isScreenImgFinish && isLoadZipFinish) {
                    //跳转到主界面
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };
    /**
     * The raw MYHR_SaaSUrl value from a third-party launch, saved as cloudName after a successful
     * third-party login; it stays empty on a normal launch.
     */
    String company = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        //广播接收器，更新
        initBroadcastReceiver();
        //初始化图片加载工具
        imageLoader = new ImageLoader(this, false, 1);
        //控件初始化
        imgBg = (ImageView) findViewById(R.id.img_welcome);
        // The progress container is made visible only in DownLoad, which hands the status text,
        // percent text and bar to DownLoaderTask.
        ryProgressBar = (RelativeLayout) findViewById(R.id.ly_welcome_progress_bar);
        tvStatus = (TextView) findViewById(R.id.tv_welcome_status);
        tvPercent = (TextView) findViewById(R.id.tv_welcome_percent);
        progressBar = (ProgressBar) findViewById(R.id.pb_welcome);
        //获取是否是第一次开打app这一标识
        firstTime = SPUtils.get(WelcomeActivity.this, "", "");
        //上次登录的账号密码
        account = SPUtils.get(this, "userAccount", "");
        // Last saved credentials in plain form. doLastLogin writes them back after each successful
        // final login, and normalLogin needs both to be non-empty to skip the login screen.
        password = SPUtils.get(this, "password", "");

        //接收第三方传过来的值
        Bundle bundle = getIntent().getExtras();
        // A launch counts as third-party only when the extras hold a non-empty MYHR_LoginName;
        // extras without it fall back to the normal stored-credential flow.
        if (bundle != null) {
            String name = bundle.getString("MYHR_LoginName");
            if (!TextUtils.isEmpty(name)) {
                getDataFromExternal(bundle);
            } else {
                normalLogin();
            }
        } else {
            normalLogin();
        }

        //得到渠道id
        channelId = SPUtils.get(this, "bauduChannelId", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made in onCreate; the receiver has to be
        // unregistered before the activity goes away.
        unregisterReceiver(broadcastReceiver);
    }

    // 保存第三方获得的值，请求接口
    private void getDataFromExternal(Bundle bundle) {
        // Password and URL may be null when the caller leaves them out. The TextUtils.isEmpty
        // checks below treat null like empty, so a missing value leaves the matching encrypted
        // field at its initial value.
        account = bundle.getString("MYHR_LoginName");
        password = bundle.getString("MYHR_Password");
        String companyUrl = bundle.getString("MYHR_SaaSUrl");
        company = companyUrl;

        Log.e("请求aaaaaa", "name: " + account);
        Log.e("请求aaaaaa", "companyUrl: " + companyUrl);

        try {
            if (!TextUtils.isEmpty(account)) {
                // Both values get the fixed prefix in front of the Des output, the same format
                // normalLogin builds. doLogin and doLastLogin both send this encrypted pair.
                encryptAccount = "MyHRVerify" + Des.encrypt(account);
            }
            if (!TextUtils.isEmpty(password)) {
                encryptPassword = "MyHRVerify" + Des.encrypt(password);
            }

        } catch (Exception e) {
            Helper.reportCaughtException(this, e);
        }

        //请求资源文件
        getScreenImage();
        // The splash image and resource requests start right away, alongside the login chain, so
        // each of the three flags can be reached independently.
        getResConfig();

        // An empty URL selects the default portal. A URL with an http or https scheme is used
        // directly. Anything else is treated as a company name and looked up in
        // getPrivateCloudUrl.
        if (TextUtils.isEmpty(companyUrl)) {
            serverUrl = "http://www.hr-portal.example:9910/hr/";
            Config.HR_API_BASE = "http://www.hr-portal.example:9910/hr/api/";
            Config.HR_IMG_BASE = "http://www.hr-portal.example:9910/hr/";
            //验证登录
            doLogin(encryptAccount, encryptPassword, true);
        } else {
            if (companyUrl.startsWith("http://") || companyUrl.startsWith("https://")) {
                if (!companyUrl.endsWith("/")) {
                    companyUrl = companyUrl + "/";
                }
                serverUrl = companyUrl;
                Config.HR_API_BASE = companyUrl + "api/";
                Config.HR_IMG_BASE = companyUrl;
                //验证登录
                doLogin(encryptAccount, encryptPassword, true);
            } else { //否则需要查找私有云的url
                // Login is deferred on this path: doLogin runs only from the lookup callback,
                // after serverUrl and the Config bases have been set.
                getPrivateCloudUrl(companyUrl);
            }
        }
    }

    // 闪屏动画播放完成之后才能跳转，分两种情况，第一次打开这个界面、打开这个界面的前提是登录过，分是否是第三方应用

    /* 普通的登录 */
    private void normalLogin() {
        // 页面跳转
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no stored first-run marker, the storage folders are created and the guide
                // is shown instead of logging in. The marker is read from the same preference key
                // that doLastLogin fills with hasLogin after a third-party login.
                if (TextUtils.isEmpty(firstTime)) {
                    MyFile.createSDDir(MyFile.HROA);
                    MyFile.createSDPrivateDir(WelcomeActivity.this);
                    //跳转到引导界面
                    Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Both stored credentials are needed. A missing stored server URL also sends
                    // the user to LoginActivity, because doLastLogin needs that address.
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                        //取出存在本地的serverURL
                        serverUrl = SPUtils.get(WelcomeActivity.this, "FServerURL", "");
                        if (TextUtils.isEmpty(serverUrl)) {
                            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Unlike the third-party flow, doLogin is called here with
                            // isThirdParty false, so its callback does not start doSecondLogin.
                            // Instead doLastLogin is called directly below with the saved server
                            // URL, and the two requests run side by side.
                            try {
                                if (!TextUtils.isEmpty(account)) {
                                    encryptAccount = "MyHRVerify" + Des.encrypt(account);
                                }
                                if (!TextUtils.isEmpty(password)) {
                                    encryptPassword = "MyHRVerify" + Des.encrypt(password);
                                }

                            } catch (Exception e) {
                                Helper.reportCaughtException(WelcomeActivity.this, e);
                            }

                            //验证登录
                            doLogin(encryptAccount, encryptPassword, false);

                            //请求资源文件
                            getScreenImage();
                            // The splash and resource requests start only in this branch; the
                            // guide and login-screen branches leave without them.
                            getResConfig();

                            //进行单点登录
                            doLastLogin(serverUrl, encryptAccount, encryptPassword, false);
                        }
                    } else {
                        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

            }
        }, 2000);
    }

    // 注册广播接收器
    private void initBroadcastReceiver() {
        // Registered in onCreate before any request starts, so the receiver is already in place
        // when DownLoad begins a resource download.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_res");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    //请求云url
    private void getPrivateCloudUrl(String companyUrl) {
        String encrypt = "";
        // The lookup key is the company name, a caret, and today's date in yyyyMMdd form,
        // encrypted with Des. If encryption throws, the request goes out with an empty key.
        String dataToEncrypt = companyUrl + "^" + TimeUtil.getCurrentDateString("yyyyMMdd");
        try {
            encrypt = Des.encrypt(dataToEncrypt);
            Log.e("请求Des加密后的数据", encrypt);
        } catch (Exception e) {
            Helper.reportCaughtException(this, e);
        }
        System.out.println("请求私有云的SAAS主库的url");
        Helper.getJsonRequest(WelcomeActivity.this, URLHelper.getPrivateCloudUrl("Saas.HR.Enterprise.GetPrivateSAASAddress", encrypt), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // Only the string true selects the returned private server. Its URL is used as
                    // given with api/ appended, so it needs its own trailing slash.
                    if (result.getJSONObject("data").getString("FPrivateSAAS").equals("true")) {
                        serverUrl = result.getJSONObject("data").getString("FSAASServerUrl");
                        Config.HR_API_BASE = serverUrl + "api/";
                        Config.HR_IMG_BASE = serverUrl;

                    } else {
                        // Every other outcome falls back to the default portal, clears the saved
                        // FSaasUrl and still attempts login: a different flag value here,
                        // malformed data in the catch, or a failed request in onFail.
                        serverUrl = "http://www.hr-portal.example:9910/hr/";
                        SPUtils.putValue(WelcomeActivity.this, "FSaasUrl", "");
                        Config.HR_API_BASE = "http://www.hr-portal.example:9910/hr/api/";
                        Config.HR_IMG_BASE = "http://www.hr-portal.example:9910/hr/";
                    }
                    //验证登录
                    doLogin(encryptAccount, encryptPassword, true);
                } catch (JSONException e) {
                    Helper.reportCaughtException(WelcomeActivity.this, e);
                    serverUrl = "http://www.hr-portal.example:9910/hr/";
                    SPUtils.putValue(WelcomeActivity.this, "FSaasUrl", "");
                    Config.HR_API_BASE = "http://www.hr-portal.example:9910/hr/api/";
                    Config.HR_IMG_BASE = "http://www.hr-portal.example:9910/hr/";
                    doLogin(encryptAccount, encryptPassword, true);
                }
            }

            @Override
            public void onFail(String code) {
                serverUrl = "http://www.hr-portal.example:9910/hr/";
                SPUtils.putValue(WelcomeActivity.this, "FSaasUrl", "");
                Config.HR_API_BASE = "http://www.hr-portal.example:9910/hr/api/";
                Config.HR_IMG_BASE = "http://www.hr-portal.example:9910/hr/";
                doLogin(encryptAccount, encryptPassword, true);
            }
        });
    }

    // 第一次登录，此次登录后返回用户数据，验证密码密码合法性，请求第二次登录
    private void doLogin(String name, String password, final boolean isThirdParty) {
        System.out.println("请求登陆第一次");
        // isThirdParty is passed to getJsonRequest2 as its fourth argument, and in the callback it
        // also decides whether the login chain goes on.
        Helper.getJsonRequest2(this, URLHelper.getLoginUrl(name, password), false, isThirdParty, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    String user_token = result.getJSONObject("data").getString("token");
                    String user_id = result.getJSONObject("data").getString("id");
                    // The id and token are saved first because saveChannelIdToSharedLibrary reads
                    // them back from preferences rather than taking them as arguments.
                    SPUtils.putValue(WelcomeActivity.this, "id", user_id);
                    SPUtils.putValue(WelcomeActivity.this, "token", user_token);
                    // In the normal flow the chain stops here, since normalLogin has already
                    // started doLastLogin itself.
                    if (isThirdParty) {
                        doSecondLogin(user_token);
                    }

                    // 保存百度推送服务的channelId到共享库里
                    if (!TextUtils.isEmpty(channelId)) {
                        saveChannelIdToSharedLibrary();
                    }

                } catch (JSONException e) {
                    // A malformed reply is only reported: the chain does not continue and
                    // LoginActivity is not opened.
                    Helper.reportCaughtException(WelcomeActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    // 第二次登录，返回listID 和unitCode， 请求第三次登录
    private void doSecondLogin(final String token) {
        System.out.println("请求登陆第二次");
        // The second step needs the first step's token. The listId and unitCode from its data feed
        // doThirdLogin, while a malformed reply is only reported and ends the chain.
        Helper.getJsonRequest(this, URLHelper.getLoginAgainUrl(token), false, false, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    String listId = result.getJSONObject("data").getString("listId");
                    String unitCode = result.getJSONObject("data").getString("unitCode");

                    // The plain account name, not the encrypted one, is passed on together with
                    // the token, listId and unitCode.
                    doThirdLogin(token, listId, unitCode, account);
                } catch (JSONException e) {
                    Helper.reportCaughtException(WelcomeActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    // 共享库保存百度推送服务的channelId
    private void saveChannelIdToSharedLibrary() {
        // Reads back the token and id that doLogin saved just before calling this.
        String tokenOne = SPUtils.get(WelcomeActivity.this, "token", "");
        String fId = SPUtils.get(WelcomeActivity.this, "id", "");
        Helper.getJsonRequest(WelcomeActivity.this, URLHelper.getBaiduArgs(tokenOne, fId, channelId, "2"), false,
                false, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        System.out.printf("共有库存储成功");
                    }

                    @Override
                    public void onFail(String code) {
                        System.out.println("共有库存储失败: " + code);
                    }
                });

    }

    // 自己库保存百度推送服务的channelId
    private void saveChannelIdToPrivateLibrary() {
        // All three values come from preferences. employee_token and user_id are written by
        // doLastLogin right before this call; FServerURL is written by doThirdLogin or was kept
        // from an earlier session.
        String tokenTwo = SPUtils.get(WelcomeActivity.this, "employee_token", "");
        String fIdTwo = SPUtils.get(WelcomeActivity.this, "user_id", "");
        String urlTwo = SPUtils.get(WelcomeActivity.this, "FServerURL", "");
        Helper.getJsonRequest(WelcomeActivity.this,
                URLHelper.getBaiduChannelIdCommit(urlTwo, tokenTwo, fIdTwo, channelId, "2"), false, false, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        System.out.printf("私有库存储成功");
                    }

                    @Override
                    public void onFail(String code) {
                        System.out.println("私有库存储失败: " + code);
                    }
                });
    }

    // 第三次登录，返回文件存储的地址，请求最后一次登录
    private void doThirdLogin(final String tokenOne, String listId, String unitCode, String name) {
        System.out.println("请求登陆第三次");
        // Third step. A failed request, an empty record list and bad JSON all end at
        // LoginActivity.
        Helper.getJsonRequest(this, URLHelper.getLoginConnect(tokenOne, listId, unitCode, name), false, false,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            JSONArray records = result.getJSONObject("data").getJSONArray("records");
                            // Only the first record's FServerURL is used. It is saved so later
                            // normal launches can reuse it, and the final login goes to that
                            // server. An empty list means no server is available, and the user is
                            // sent to LoginActivity.
                            if (records.length() > 0) {
                                String FServerURL = records.getJSONObject(0).getString("FServerURL");
                                SPUtils.putValue(WelcomeActivity.this, "FServerURL", FServerURL);
                                doLastLogin(FServerURL, encryptAccount, encryptPassword, true);
                            } else {
                                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        } catch (JSONException e) {
                            Helper.reportCaughtException(WelcomeActivity.this, e);
                            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    // 第四次登录，返回认证令牌，ID, 用户对象
    private void doLastLogin(String url, String name, String pwd, final boolean isThirdParty) {
        System.out.println("请求登陆第四次");
        // In the normal flow url is the saved FServerURL; in the third-party flow it is the
        // address doThirdLogin has just received.
        Helper.getJsonRequest2(this, URLHelper.getLoginCommit(url, name, pwd), false, isThirdParty,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            String salaryPassword = "";
                            String imgHead = "";

                            // token, id and the user's typeInstanceId and name are required. A
                            // missing one throws JSONException, and the catch opens LoginActivity.
                            String token = result.getJSONObject("data").getString("token");
                            String id = result.getJSONObject("data").getString("id");
                            String employee = result.getJSONObject("data").getJSONObject("user")
                                    .getString("typeInstanceId");
                            String userName = result.getJSONObject("data").getJSONObject("user").getString("name");
                            // avatarId and salaryPassword are optional, and the text search looks
                            // through the whole serialized response. When a field is absent, its
                            // empty default is saved, which overwrites any older value.
                            if (result.toString().contains("avatarId"))
                                imgHead = result.getJSONObject("data").getJSONObject("user").getString("avatarId");
                            if (result.toString().contains("salaryPassword"))
                                salaryPassword = result.getJSONObject("data").getJSONObject("user")
                                        .getString("salaryPassword");

                            // These are the keys that saveChannelIdToPrivateLibrary and
                            // normalLogin read back. account and password are the plain field
                            // values, stored so the next launch can repeat the login.
                            SPUtils.putValue(WelcomeActivity.this, "employee_token", token);
                            SPUtils.putValue(WelcomeActivity.this, "employee_id", employee);
                            SPUtils.putValue(WelcomeActivity.this, "user_id", id);
                            SPUtils.putValue(WelcomeActivity.this, "userAccount", account);
                            SPUtils.putValue(WelcomeActivity.this, "password", password);
                            SPUtils.putValue(WelcomeActivity.this, "userName", userName);
                            SPUtils.putValue(WelcomeActivity.this, "imgHead", imgHead);
                            SPUtils.putValue(WelcomeActivity.this, "salaryPassword", salaryPassword);

                            // 保存百度推送服务的channelId到自己的服务器上
                            if (!TextUtils.isEmpty(channelId)) {
                                saveChannelIdToPrivateLibrary();
                            }

                            // Only a third-party login records the first-run marker, the server
                            // URL and the company name, and rebuilds the Config bases from
                            // serverUrl. A normal login leaves them untouched here.
                            if (isThirdParty) {
                                SPUtils.putValue(WelcomeActivity.this, "", "hasLogin");
                                SPUtils.putValue(WelcomeActivity.this, "FSaasUrl", serverUrl);
                                SPUtils.putValue(WelcomeActivity.this, "cloudName", company);
                                Config.HR_API_BASE = serverUrl + "api/";
                                Config.HR_IMG_BASE = serverUrl;
                            }

                            // Successful final login is the only place isLoginFinish is set.
                            isLoginFinish = true;
                            Message msg = Message.obtain();
                            msg.what = FINISH;
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            Helper.reportCaughtException(WelcomeActivity.this, e);
                            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    // 设置界面的背景图片
    // 缓存的方式
    private void setImg(final String FPhotoId) {
        //创建图片保存的文件夹
        MyFile.createSDDir(MyFile.SCRREN_IMG);
        // On a cache hit, a file named after the photo id with a png extension under the splash
        // folder is decoded and shown directly. On a miss, ImageLoader shows the image and
        // DownLoaderTask2 separately saves it to that file for later launches.
        if (MyFile.isFileExist(MyFile.SCRREN_IMG + FPhotoId + ".png")) {
            Bitmap bitmap = BitmapFactory.decodeFile(MyFile.SCRREN_IMG + FPhotoId + ".png");
            imgBg.setImageBitmap(bitmap);
        } else {
            imageLoader.DisplayImage(URLHelper.getCardInfoPicFromSaas(FPhotoId), imgBg);
            // 下载图片，保存到文件夹下
            DownLoaderTask2 downLoaderTask2 = new DownLoaderTask2(URLHelper.getCardInfoPicFromSaas(FPhotoId),
                    MyFile.SCRREN_IMG, FPhotoId + ".png");
            downLoaderTask2.execute();
        }
    }

    // 请求欢迎界面背景图片的ID

    private void getScreenImage() {
        System.out.println("请求欢迎界面背景图的id");
        // The splash flag is set on every outcome (empty list, bad data, failed request), so
        // splash trouble never blocks the main screen. Only a valid record delays it.
        Helper.getJsonRequest(this, URLHelper.getScreenImg("HR.MobileScreen"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    if (records.length() > 0) {
                        String FPhotoId = records.getJSONObject(0).getString("FPhotoId");
                        // FDisplaySeconds arrives as a string. A non-numeric value throws
                        // NumberFormatException, which the catch below handles like bad JSON.
                        int FDisplaySeconds = Integer
                                .parseInt(records.getJSONObject(0).getString("FDisplaySeconds"));
                        // 图片添加到界面上，显示并保存
                        setImg(FPhotoId);
                        // Holds the splash for the time the server gives. For example,
                        // FDisplaySeconds 3 posts after 3 × 1000 = 3000 ms, and a value of 0 posts
                        // at once.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isScreenImgFinish = true;
                                Message msg = Message.obtain();
                                msg.what = FINISH;
                                handler.sendMessage(msg);
                            }
                        }, FDisplaySeconds * 1000);
                    } else {
                        isScreenImgFinish = true;
                        Message msg = Message.obtain();
                        msg.what = FINISH;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException | NumberFormatException e) {
                    Helper.reportCaughtException(WelcomeActivity.this, e);
                    isScreenImgFinish = true;
                    Message msg = Message.obtain();
                    msg.what = FINISH;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String code) {
                isScreenImgFinish = true;
                Message msg = Message.obtain();
                msg.what = FINISH;
                handler.sendMessage(msg);
            }
        });
    }

    // 请求相应资源配置信息，

    private void getResConfig() {
        System.out.println("请求服务器资源文件的配置信息");
        // As with the splash request, every outcome that starts no download sets isLoadZipFinish,
        // so the main screen is not held up.
        Helper.getJsonRequest(this, URLHelper.DownLoadRes(), false, true, new RequestListener() {

            @Override
            public void onComplete(JSONObject result) {

                try {

                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    if (records.length() > 0) {
                        // Only the first record's version and path are used. The path is joined to
                        // the default portal address, not to serverUrl.
                        String FVersion = records.getJSONObject(0).getString("FVersion");
                        String downLoadPath = records.getJSONObject(0).getString("FPath");
                        // 相应服务器中资源文件的路径
                        String path = "http://www.hr-portal.example:9910/hr/" + downLoadPath;

                        System.out.println("请求下载路径:" + path);
                        // 比较资源文件的版本，是否需要下载与更新
                        compareResVersion(path, FVersion);
                    } else {
                        isLoadZipFinish = true;
                        Message msg = Message.obtain();
                        msg.what = FINISH;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Helper.reportCaughtException(WelcomeActivity.this, e);
                    isLoadZipFinish = true;
                    Message msg = Message.obtain();
                    msg.what = FINISH;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String code) {
                isLoadZipFinish = true;
                Message msg = Message.obtain();
                msg.what = FINISH;
                handler.sendMessage(msg);
            }
        });

    }

    // 资源下载
    private void DownLoad(String url, String downVersion) {
        // Shows the progress views that DownLoaderTask is given; the files go under the app's
        // internal files directory.
        ryProgressBar.setVisibility(View.VISIBLE);
        Log.e("请求下载资源", "启动下载资源");

        // The full comma-separated version list is saved as soon as the download is started, and
        // compareResVersion checks that list on later launches.
        SPUtils.putValue(WelcomeActivity.this, "res_version", downVersion);
        String path = "" + getFilesDir();
        DownLoaderTask loaderTask = new DownLoaderTask(WelcomeActivity.this, url, path, tvStatus, tvPercent,
                progressBar);
        loaderTask.execute();
    }

    // 资源版本对比
    private void compareResVersion(String url, String downVersion) {
        // res_version holds every version downloaded so far, separated by commas. When it is
        // empty, the package is downloaded and only the new version is stored.
        String localVersion = SPUtils.get(WelcomeActivity.this, "res_version", "");
        if (TextUtils.isEmpty(localVersion)) {
            DownLoad(url, downVersion);
        } else {
            // Matches whole list items. For example, local 1.1,1.2 with server 1.2 skips the
            // download, while server 1.3 downloads and stores 1.1,1.2,1.3; a server value of 1
            // does not match 1.1.
            if (Arrays.asList(localVersion.split(",")).contains(downVersion)) {
                isLoadZipFinish = true;
                Message msg = Message.obtain();
                msg.what = FINISH;
                handler.sendMessage(msg);
            } else {
                DownLoad(url, localVersion + "," + downVersion);
            }
        }
    }

}
