/*
 * Shows a swipeable, auto-advancing image carousel with one indicator dot per image, filled from
 * two chained server requests. The first request returns a list id and unit code. The second
 * returns advertisement records, and those with part code "0" go into bannerList. setData then
 * builds one ImageView per entry into imgViewList, so both lists share indexes. A single-thread
 * scheduler bumps currentItem every three seconds and hands the page change to the UI handler,
 * while page scrolling writes currentItem back and moves the highlighted dot.
 */
package com.belnevio.hroa.CustomView.MainView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.AdvertisementActivity;
import com.belnevio.hroa.bean.AdvertisementModel;
import com.belnevio.hroa.utils.Config;
import com.belnevio.hroa.utils.DownLoaderTask2;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.MyFile;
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

public class BannerView extends LinearLayout {

    ViewPager mViewPager;
    LinearLayout lyDots;

    Context context;

    /**
     * Index of the dot currently highlighted, kept so changeDotView can reset it before
     * highlighting the new one.
     */
    int pointIndex = 0;
    /**
     * Dot drawables by state: index 0 is the unhighlighted dot, index 1 the highlighted one.
     */
    Integer[] point = {R.mipmap.dot1, R.mipmap.dot2};
    /**
     * Page index shared by the scroll thread, which advances it, and the UI thread, which
     * overwrites it while the user swipes.
     */
    private int currentItem = 0;

    /**
     * Non-null only while auto-scrolling runs; startAd and stopAd use null as the on/off test.
     */
    private ScheduledExecutorService scheduledExecutorService;

    ImageLoader imageLoader;

    public BannerView(Context context) {
        super(context);
        this.context = context;
        initView();
        initData();
        getBannerConfig();
    }

    /**
     * Unlike the one-argument constructor, this one makes no banner request, so images appear only
     * after refresh() is called.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    /**
     * Restarts the timer that onDetachedFromWindow stopped, but only if images are already loaded;
     * otherwise setData starts it when data arrives.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!imgViewList.isEmpty()) {
            startAd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAd();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.home_banner_layout, this, true);

        mViewPager = (ViewPager) view.findViewById(R.id.vp_banner);
        lyDots = (LinearLayout) view.findViewById(R.id.ly_banner_dots);

        mViewPager.setAdapter(pagerAdapter);
    }

    private void initData() {
        imageLoader = new ImageLoader(context, false, 1);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Every scroll callback, including partial drags, syncs currentItem so the next
                // timer tick advances from the page the user is actually on.
                currentItem = position;
                changeDotView(position, lyDots);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Created on the constructing thread, normally the UI thread, so ScrollTask's messages run
     * setCurrentItem there rather than on the scheduler thread; what == 1 is the only message
     * acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (currentItem == imgViewList.size()) {
                    mViewPager.setCurrentItem(0);
                } else
                    mViewPager.setCurrentItem(currentItem);
            }
        }
    };

    List<ImageView> imgViewList = new ArrayList<>();
    List<AdvertisementModel> bannerList = new ArrayList<>();

    /**
     * Pages come straight from imgViewList; the adapter never creates views itself.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return imgViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Adds the prebuilt ImageView and wires its tap: type code "0" opens AdvertisementActivity
        // with the model as an extra, and any other code opens the model's URL in a browser.
        // position also indexes bannerList, which holds because setData builds imgViewList in
        // bannerList order.
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ((ViewPager) container).addView(imgViewList.get(position), 0);
            imgViewList.get(position).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvertisementModel model = bannerList.get(position);
                    if (model.getFTypeCode().equals("0")) {
                        Intent intent = new Intent(context, AdvertisementActivity.class);
                        intent.putExtra("AdvertisementModel", model);
                        context.startActivity(intent);
                    } else {
                        Utils.browseWeb(context, model.getFUrl());
                    }
                }
            });
            return imgViewList.get(position);
        }

        // Returning POSITION_NONE makes notifyDataSetChanged drop and re-create every page, which
        // refresh relies on after clearing the lists.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A failed removal is reported and swallowed so paging carries on.
            try {
                ((ViewPager) container).removeView((View) object);
            } catch (Exception e) {
                Helper.reportCaughtException(context, e);
            }
        }
    };

    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (mViewPager) {
                //该values值，自增并对图片总数求余
                int size = imgViewList.size();
                // An empty list would make the modulo below divide by zero, so the tick is skipped
                // until images exist.
                if (size == 0) {
                    return;
                }
                // With 3 images, currentItem 2 becomes (2 + 1) % 3 = 0, wrapping back to the first
                // page.
                currentItem = (currentItem + 1) % size;
                Message message = Message.obtain();
                message.what = 1;  //消息标识
                handler.sendMessage(message); //通过handler对象发送消息
            }
        }
    }

    public void startAd() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // First tick after 1 second, then every 3 seconds; the null check keeps a second call
            // from starting a second scheduler.
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
        }
    }

    public void stopAd() {
        if (scheduledExecutorService != null) {
            // Shutdown stops further ticks, and nulling the field lets a later startAd build a
            // fresh executor.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    public void refresh() {
        // Lists are emptied and the adapter notified before the new request, so the pager shows
        // nothing stale while loading.
        bannerList.clear();
        imgViewList.clear();
        pagerAdapter.notifyDataSetChanged();
        getBannerConfig();
    }

    /**
     * Appends one CENTER_CROP ImageView per banner to imgViewList, then rebuilds the dots,
     * refreshes the pager and starts auto-scrolling. It is called from the data callback once
     * bannerList is filled.
     */
    public void setData() {
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setImg(imageView, bannerList.get(i).getFPhoto());
            imgViewList.add(imageView);
        }
        showDotView(bannerList.size());
        pagerAdapter.notifyDataSetChanged();
        startAd();
    }

    /**
     * Looks for a cached PNG named after the photo id under MyFile.SCRREN_IMG and decodes it
     * directly on a hit. Otherwise it shows the image from the URL through ImageLoader and starts
     * DownLoaderTask2 with the same directory and file name that the cache check looks for.
     */
    private void setImg(ImageView imageView, String FPhotoId) {
        // The directory is created first so that the existence check and the download both have a
        // folder to use.
        MyFile.createSDDir(MyFile.SCRREN_IMG);
        if (MyFile.isFileExist(
                MyFile.SCRREN_IMG + FPhotoId + ".png")) {
            Bitmap bitmap = BitmapFactory
                    .decodeFile(MyFile.SCRREN_IMG + FPhotoId + ".png");
            imageView.setImageBitmap(bitmap);
        } else {
            imageLoader.DisplayImage(URLHelper.getAllSignListImgSec(FPhotoId),
                    imageView);
            DownLoaderTask2 downLoaderTask2 = new DownLoaderTask2(
                    URLHelper.getAllSignListImgSec(FPhotoId),
                    MyFile.SCRREN_IMG, FPhotoId + ".png");
            downLoaderTask2.execute();
        }
    }

    /**
     * Rebuilds one 8dp dot per image with the first one highlighted, and resets pointIndex to 0 to
     * match.
     */
    private void showDotView(int count) {
        lyDots.removeAllViews();
        pointIndex = 0;
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(context, 8), Utils.dp2px(context, 8));
            imageView.setLayoutParams(params);
            if (i == 0)
                imageView.setBackgroundResource(point[1]);
            else
                imageView.setBackgroundResource(point[0]);

            lyDots.addView(imageView);
        }
    }

    /**
     * Moves the highlight from pointIndex to position. With fewer than two images nothing changes,
     * and the child-count check skips positions that have no dot.
     */
    private void changeDotView(int position, LinearLayout view) {
        if (imgViewList.size() >= 2) {
            if (view.getChildCount() > position) {
                view.getChildAt(pointIndex).setBackgroundResource(point[0]);
                view.getChildAt(position).setBackgroundResource(point[1]);
            }
            pointIndex = position;
        }
    }

    /**
     * Asks for the publicity configuration, reads data.listId and data.unitCode and passes them to
     * getBannerData. A malformed reply is reported, and a failed request leaves the banner empty.
     */
    private void getBannerConfig() {
        Helper.getJsonRequest(context, URLHelper.requestGeneral("HR.EnterprisePublicity"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    String listId = result.getJSONObject("data").getString("listId");
                    String unitCode = result.getJSONObject("data").getString("unitCode");
                    getBannerData(unitCode, listId);
                } catch (JSONException e) {
                    Helper.reportCaughtException(context, e);
                }
            }

            @Override
            public void onFail(String code) {
            }
        });
    }

    /**
     * Parses each record of data.records into an AdvertisementModel with Gson, keeps only those
     * whose part code is "0" in bannerList, and calls setData. For example, records with part
     * codes "0", "1", "0" yield two banners. A JSON error before setData is reported and leaves
     * the banner unbuilt.
     */
    private void getBannerData(String unitId, String listId) {
        final Gson gson = new Gson();
        final List<AdvertisementModel> list = new ArrayList<>();
        System.out.println("请求广告的数据");
        Helper.getJsonRequest(context, URLHelper.getDataWithListId(unitId, listId), false, false, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject jsonObject = records.getJSONObject(i);
                        AdvertisementModel model = gson.fromJson(jsonObject.toString(), AdvertisementModel.class);
                        list.add(model);
                    }
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getFPartCode().equals("0")) {
                            bannerList.add(list.get(i));
                        }
                    }
                    setData();
                } catch (JSONException e) {
                    Helper.reportCaughtException(context, e);
                }


            }

            @Override
            public void onFail(String code) {

            }
        });
    }
}
