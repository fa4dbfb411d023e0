/*
 * Loads a dynamic form from the URL and id passed in the launching intent and shows its non-empty
 * fields in a list. Up to three fields from the form's last group go into a header instead, masked
 * with asterisks until the eye toggle reveals them. A second, chained pair of requests fetches
 * banner records, keeps those whose part code fits the form URL, and shows them in a ViewPager
 * with dot indicators. A scheduled task advances the pager every three seconds by posting to the
 * Handler, which applies the change. Each successful load clears its own flag and posts message 2,
 * and the progress dialog closes once both flags are cleared or on any failure.
 */
package com.belnevio.hroa.activity_home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.DynamicWageAdapter;
import com.belnevio.hroa.bean.AdvertisementModel;
import com.belnevio.hroa.bean.DynamicFormControlModel;
import com.belnevio.hroa.bean.DynamicFormModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Config;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button and the eye toggle; the banner images get
 * separate listeners from the pager adapter.
 */
public class DynamicWageActivity extends ProgressDialogActivity implements View.OnClickListener {

    ListView mListView;
    ImageView imgBack;
    LinearLayout lyEye;
    LinearLayout lyLeft;
    LinearLayout lyRight;
    TextView tvMode;
    ImageView imgEye;
    ProgressDialog pd;

    /**
     * Holds every field title of the form, in server order; it is replaced wholesale in
     * getWageData, while headerItems only grows, since setUpContent appends to it and never clears
     * it.
     */
    List<DynamicFormControlModel> data = new ArrayList<DynamicFormControlModel>();
    List<DynamicFormControlModel> headerItems = new ArrayList<DynamicFormControlModel>();
    private String url = "";
    private String FId = "";
    private String commentUnitId = "";
    DynamicWageAdapter adapter;
    /**
     * Maps field names to their raw string values; deleteZeroData, setUpContent and the list
     * adapter all look values up in it by each title's name.
     */
    JSONObject dataObject;
    ImageLoader imageLoader;

    //头部三项的实际值，隐私模式下显示星号
    String coverValue, leftValue, rightValue;

    //广告轮播图
    private List<ImageView> imgLists = new ArrayList<ImageView>();
    /**
     * Index i here matches index i of imgLists, which lets the pager click handler find the model
     * behind the clicked image by position.
     */
    private List<AdvertisementModel> wageBannerList = new ArrayList<AdvertisementModel>();
    ViewPager mViewPager;
    /**
     * The pager index for the next auto-scroll step; ScrollTask writes it on the executor thread,
     * and the page listener writes it on the UI thread.
     */
    private int currentItem = 0;
    private ScheduledExecutorService scheduledExecutorService;
    LinearLayout ly_dots;
    LinearLayout lyCover; //封面
    RelativeLayout ryPager;//轮播图

    /**
     * Both load flags start true; each response handler sets its flag to false before posting
     * message 2, so the handler can tell when both loads are done.
     */
    boolean isLoadWage = true;
    boolean isLoadBanner = true;
    /**
     * Starts true because setContent fills every header value with asterisks, so the toggle state
     * matches what is first shown.
     */
    boolean isPrivate = true;

    /**
     * Runs on the thread that built the activity, so pager moves requested by the background
     * ScrollTask happen here. Message 1 moves the pager to currentItem, and message 2 closes the
     * dialog only after both loads: if the form data arrives first, the banner flag is still true
     * and nothing happens; the banner reply then finds both flags false and dismisses pd.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (currentItem == imgLists.size()) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(currentItem);
                }
            } else if (msg.what == 2) {
                if (!isLoadBanner && !isLoadWage) {
                    pd.dismiss();
                }
            }
        }
    };

    /**
     * Reuses the prebuilt ImageViews in imgLists rather than inflating pages, so instantiateItem
     * returns the view itself and isViewFromObject only needs an identity check.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return imgLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ((ViewPager) container).addView(imgLists.get(position), 0);
            // A type code of "0" opens the in-app advertisement screen with the model as an extra;
            // any other code opens the model's URL through Utils.browseWeb.
            imgLists.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvertisementModel model = wageBannerList.get(position);
                    if (model.getFTypeCode().equals("0")) {
                        Intent intent = new Intent(DynamicWageActivity.this, AdvertisementActivity.class);
                        intent.putExtra("AdvertisementModel", model);
                        startActivity(intent);
                    } else {
                        Utils.browseWeb(DynamicWageActivity.this, model.getFUrl());
                    }
                }
            });
            return imgLists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A removal failure is reported through Helper instead of being thrown, so a paging
            // error cannot crash the screen.
            try {
                ((ViewPager) container).removeView(imgLists.get(position));
            } catch (Exception ex) {
                Helper.reportCaughtException(DynamicWageActivity.this, ex);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_wage);
        // Views are bound before the requests start, because both response handlers write into
        // them; the two requests run independently and may complete in either order.
        initView();
        initData();
        getWageData();
        getBannerConfig();
    }

    @Override
    protected void showProgressDialog() {
        // The response and failure paths all call pd.dismiss, so pd has to be created here before
        // any reply arrives.
        super.showProgressDialog();
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and startAd shuts down any earlier executor first so only one
        // scroll task ticks at a time.
        startAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic ScrollTask; the executor exists because onResume always runs before
        // the activity can be destroyed.
        scheduledExecutorService.shutdown();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_dynamicWage_back);
        imgEye = (ImageView) findViewById(R.id.img_eye);
        tvMode = (TextView) findViewById(R.id.tv_dynamicWage_mode);
        lyEye = (LinearLayout) findViewById(R.id.ly_dynamicWage_eye);
        lyLeft = (LinearLayout) findViewById(R.id.ly_dynamicWage_left);
        lyRight = (LinearLayout) findViewById(R.id.ly_dynamicWage_right);
        ryPager = (RelativeLayout) findViewById(R.id.ry_dynamic_wage_banner);
        mViewPager = (ViewPager) findViewById(R.id.dynamic_wage_vp);
        ly_dots = (LinearLayout) findViewById(R.id.ly_dynamic_wage_dots);
        lyCover = (LinearLayout) findViewById(R.id.ly_dynamic_wage_cover);
        mListView = (ListView) findViewById(R.id.listview_dynamic_wage);
        // Keeps the list from taking focus inside the scrolling layout, so the header and banner
        // stay in view when the screen opens.
        mListView.setFocusable(false);

        imgBack.setOnClickListener(this);
        lyEye.setOnClickListener(this);
    }

    private void initData() {
        // Requires the launching intent to carry extras with both detailUrl and FId; getExtras
        // returns null when no extras were given.
        url = getIntent().getExtras().getString("detailUrl");
        FId = getIntent().getExtras().getString("FId");
        imageLoader = new ImageLoader(this, false, 1);
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == lyEye) {
            // These tags are the value TextViews that setContent stores; a tag stays null when the
            // header had fewer than three items, hence the null checks.
            TextView tv1 = (TextView) lyCover.getTag();
            TextView tv2 = (TextView) lyLeft.getTag();
            TextView tv3 = (TextView) lyRight.getTag();
            if (isPrivate) {
                // Reveal mode: each header value shows its stored string, and an empty or null
                // value shows "0.00".
                imgEye.setImageResource(R.mipmap.payment_open);
                tvMode.setText("显示数字");
                isPrivate = false;
                if (tv1 != null) {
                    if (TextUtils.isEmpty(coverValue)) {
                        tv1.setText("0.00");
                    } else {
                        tv1.setText(coverValue);
                    }
                }
                if (tv2 != null) {
                    if (TextUtils.isEmpty(leftValue)) {
                        tv2.setText("0.00");
                    } else {
                        tv2.setText(leftValue);
                    }
                }
                if (tv3 != null) {
                    if (TextUtils.isEmpty(rightValue)) {
                        tv3.setText("0.00");
                    } else {
                        tv3.setText(rightValue);
                    }
                }
            } else {
                // Privacy mode: every present header value goes back to eight asterisks; the
                // stored values stay untouched for the next reveal.
                imgEye.setImageResource(R.mipmap.payment_close);
                tvMode.setText("隐私模式");
                isPrivate = true;
                if (tv1 != null) {
                    tv1.setText("********");
                }
                if (tv2 != null) {
                    tv2.setText("********");
                }
                if (tv3 != null) {
                    tv3.setText("********");
                }
            }
        }
    }

    //请求列表数据
    private void getWageData() {
        // Gson maps the response onto DynamicFormModel to get the typed title list, while
        // formJson.data is also kept as a raw JSONObject so values can be read by name.
        final Gson gson = new Gson();
        System.out.println("请求工资条明细数据");
        Helper.getJsonRequest(this, URLHelper.getDynamicGeneralUrl(url, FId), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONObject object = result.getJSONObject("data");
                    commentUnitId = object.getString("unitId");
                    DynamicFormModel dfModel = gson.fromJson(object.toString(), DynamicFormModel.class);
                    dataObject = object.getJSONObject("formJson").getJSONObject("data");
                    // Both data and dataObject must be set before deleteZeroData and setUpContent
                    // run, since both read them.
                    data = dfModel.getFormJson().getTitle();
                    List<DynamicFormControlModel> resultList = deleteZeroData();
                    adapter = new DynamicWageAdapter(DynamicWageActivity.this, resultList, dataObject);
                    mListView.setAdapter(adapter);
                    // Any JSONException from setUpContent, such as a header field missing from
                    // dataObject, skips the rest of this block and goes to the catch below.
                    setUpContent();
                    Utils.setListViewHeight(mListView);
                    Message message = Message.obtain();
                    message.what = 2;
                    // The flag is cleared before the message is sent so that the handler sees the
                    // updated state.
                    isLoadWage = false;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    // On a parse error the dialog closes at once, even if the banner load is still
                    // running.
                    pd.dismiss();
                    Helper.reportCaughtException(DynamicWageActivity.this, e);
                }
            }

            @Override
            public void onFail(String error) {
                pd.dismiss();
            }
        });
    }

    //删除空数据
    private List<DynamicFormControlModel> deleteZeroData() {
        // Example: titles a, b and c with group2 G1, G1 and G2, and data {a:"12.5", b:"0",
        // c:"300"}. The first pass keeps a and c and drops b; the second pass removes c because it
        // shares the last title's group2, giving [a]. Any exception ends the work and returns what
        // has been collected so far.
        List<DynamicFormControlModel> result = new ArrayList<DynamicFormControlModel>();
        try {
            if (dataObject != null) {
                for (int i = 0; i < data.size(); i++) {
                    String name = data.get(i).getName();
                    // A field is kept only if its name is a key of the data JSON, its value is
                    // non-empty and it is not exactly "0". The check is a string compare, so "0"
                    // is dropped but "0.00" or "0.0" is kept.
                    if (dataObject.has(name)) {
                        String value = dataObject.getString(name);
                        if (!TextUtils.isEmpty(value)) {
                            if (!value.equals("0")) {
                                result.add(data.get(i));
                            }
                        }
                    }
                }
            }
            // Drops every kept entry whose group2 matches the last group2 of the unfiltered data;
            // the header filled by setUpContent draws from that same group2. The index steps
            // back after each removal so the entry shifted into
            // that slot is still checked.
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).getGroup2().equals(data.get(data.size() - 1).getGroup2())) {
                    result.remove(i);
                    i--;
                }
            }
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Adds a value TextView that always starts as asterisks, stores it as the layout's tag for
     * onClick, then adds the title TextView below it.
     */
    private void setContent(LinearLayout ly, String title, String value, int titleSize, int valueSize, int id) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tvValue = new TextView(this);
        tvValue.setTextColor(getResources().getColor(R.color.white));
        tvValue.setTextSize(valueSize);
        tvValue.setText("********");
        tvValue.setLayoutParams(lp);
        tvValue.setGravity(Gravity.CENTER);
        tvValue.getPaint().setFakeBoldText(true);
        ly.addView(tvValue);
        ly.setTag(tvValue);

        TextView tvTitle = new TextView(this);
        tvTitle.setTextColor(getResources().getColor(R.color.background2));
        tvTitle.setTextSize(titleSize);
        tvTitle.setText(title);
        tvTitle.setLayoutParams(lp);
        ly.addView(tvTitle);
    }

    //设置最上面一部分界面
    private void setUpContent() throws JSONException {
        //收集与最后一项属于同一高级分组的项
        for (int i = 0; i < data.size(); i++) {
            // Collects, in list order, every title whose group2 equals the group2 of the last
            // title, which includes the last title itself.
            if (data.get(i).getGroup2().equals(data.get(data.size() - 1).getGroup2())) {
                headerItems.add(data.get(i));
            }
        }
        // The first three collected items go to cover, left and right in that order, with the
        // cover using larger text (16 and 24) than the sides (14 and 18). For example, with five
        // matching items only the first three show, and with one item only the cover is filled.
        // dataObject.getString throws if a name is absent.
        if (headerItems.size() > 0) {
            coverValue = dataObject.getString(headerItems.get(0).getName());
            setContent(lyCover, headerItems.get(0).getTitle(), "", 16, 24, 1);
        }
        if (headerItems.size() > 1) {
            leftValue = dataObject.getString(headerItems.get(1).getName());
            setContent(lyLeft, headerItems.get(1).getTitle(), "", 14, 18, 2);
        }
        if (headerItems.size() > 2) {
            rightValue = dataObject.getString(headerItems.get(2).getName());
            setContent(lyRight, headerItems.get(2).getTitle(), "", 14, 18, 3);
        }
    }

    private void getBannerConfig() {
        // Banner loading takes two chained requests: this one returns listId and unitCode, and
        // only on success does getBannerData start. Both the error path and the failure path close
        // the dialog.
        Helper.getJsonRequest(this, URLHelper.requestGeneral("HR.EnterprisePublicity"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    String listId = result.getJSONObject("data").getString("listId");
                    String unitCode = result.getJSONObject("data").getString("unitCode");
                    getBannerData(unitCode, listId);
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(DynamicWageActivity.this, e);
                }
            }

            @Override
            public void onFail(String error) {
                pd.dismiss();
            }
        });
    }

    private void getBannerData(String unitId, String listId) {
        final Gson gson = new Gson();
        final List<AdvertisementModel> list = new ArrayList<AdvertisementModel>();
        System.out.println("请求广告的数据");
        // The unitId parameter receives the unitCode from the config response.
        Helper.getJsonRequest(this, URLHelper.getDataWithListId(unitId, listId), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // Both model lists are emptied before parsing so a repeated response does not
                // stack entries.
                list.clear();
                wageBannerList.clear();
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        AdvertisementModel model = gson.fromJson(records.getJSONObject(i).toString(), AdvertisementModel.class);
                        list.add(model);
                    }
                    // Form URLs containing "Social.MobileForm.mdp" keep records with part code
                    // "2"; every other URL keeps part code "1".
                    if (url.contains("Social.MobileForm.mdp")) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getFPartCode().equals("2")) {
                                wageBannerList.add(list.get(i));
                            }
                        }
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getFPartCode().equals("1")) {
                                wageBannerList.add(list.get(i));
                            }
                        }
                    }

                    // Builds one cropped, full-width ImageView per kept model in the same order,
                    // and starts loading its photo through the ImageLoader.
                    for (int i = 0; i < wageBannerList.size(); i++) {
                        ImageView imageView = new ImageView(DynamicWageActivity.this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageLoader.DisplayImage(URLHelper.getAllSignListImgSec(wageBannerList.get(i).getFPhoto()), imageView);
                        imgLists.add(imageView);
                    }
                    // With no matching records the whole banner area is hidden, and the pager
                    // still gets an adapter with zero pages.
                    if (wageBannerList.size() > 0) {
                        ryPager.setVisibility(View.VISIBLE);
                    } else {
                        ryPager.setVisibility(View.GONE);
                    }
                    // The adapter is attached only after imgLists is filled, so getCount reports
                    // the final page count.
                    mViewPager.setAdapter(pagerAdapter);
                    showDotView(wageBannerList.size());
                    Message message = Message.obtain();
                    message.what = 2;
                    isLoadBanner = false;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(DynamicWageActivity.this, e);
                }
            }

            @Override
            public void onFail(String error) {
                pd.dismiss();
            }
        });
    }

    private void startAd() {
        // 每次恢复时先停掉旧的定时器，避免重复轮播
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes one second after resume, and further ticks follow every three
        // seconds.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
    }

    private void showDotView(int count) {
        ly_dots.removeAllViews();
        // Dot 0 starts with point[1] as the current page and every other dot uses point[0], which
        // matches the pager opening on page 0.
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(this);
            if (i == 0) {
                imageView.setBackgroundResource(point[1]);
            } else {
                imageView.setBackgroundResource(point[0]);
            }
            ly_dots.addView(imageView);
        }

        // Updating currentItem while the user scrolls means the next automatic step continues from
        // the page the user moved to.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentItem = position;
                changeDotView(position, ly_dots);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void changeDotView(int position, LinearLayout layout) {
        // Dots only change with at least two images. Example: pointIndex 0 and position 2 reset
        // dot 0 to point[0], set dot 2 to point[1], and store 2 as pointIndex.
        if (imgLists.size() >= 2) {
            ((ImageView) layout.getChildAt(pointIndex)).setBackgroundResource(point[0]);
            ((ImageView) layout.getChildAt(position)).setBackgroundResource(point[1]);
            pointIndex = position;
        }
    }

    /**
     * Runs on the executor thread and only computes the next index, leaving the actual view change
     * to the Handler via message 1.
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (mViewPager) {
                if (imgLists.isEmpty()) {
                    return;
                }
                // Wraps around: with three images, currentItem 2 becomes 0, so the pager cycles
                // back to the first banner.
                currentItem = (currentItem + 1) % imgLists.size();
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * pointIndex is the dot currently highlighted; in point, index 0 is the normal dot image and
     * index 1 is the current one.
     */
    int pointIndex = 0;
    Integer[] point = {R.mipmap.dot1, R.mipmap.dot2};

}
