/*
 * Pages a list of buttons four at a time across a ViewPager, with an arrow image hinting that more
 * pages follow. setData takes APPMainBean entries and setDataFromGeneralIcon takes
 * GeneralIconModel entries. Both split the input into pages, inflate one grid per page, and attach
 * an adapter plus a click listener bound to that page's slice. They then replace the pager adapter
 * and set the arrow from the page count, while the page-change listener keeps the arrow hidden on
 * the last page.
 */
package com.belnevio.hroa.CustomView.MainView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.HomeNormalBtnItemAdapter;
import com.belnevio.hroa.adapter.HomeNormalBtnItemAdapter2;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.GeneralIconModel;
import com.belnevio.hroa.utils.UIHelper;
import com.belnevio.hroa.utils.UIHelper2;

import java.util.ArrayList;
import java.util.List;

//普通按钮view,每页显示4个按钮
public class NormalBtnView extends LinearLayout {

    Context context;

    LayoutInflater inflater;
    ViewPager mViewPager;
    MyPagerAdapter pagerAdapter;

    ImageView imgArrow;

    /**
     * Holds one inflated grid per page. onPageSelected compares positions against its size, so it
     * must be the list the current pager adapter was built from.
     */
    List<View> viewList = new ArrayList<View>();

    int currentItem = 0;

    List<APPMainBean> beanList = new ArrayList<APPMainBean>();


    public NormalBtnView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NormalBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView(){

        inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.home_normal_btn_layout,this,true);
        imgArrow = (ImageView) v.findViewById(R.id.img_home_normal_btn_layout_right_arrow);
        mViewPager = (ViewPager) v.findViewById(R.id.vp_home_normal_btn_layout);
        //页面滑动监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentItem = position;
            }

            @Override
            public void onPageSelected(int position) {
                // Example: with 3 pages, selecting position 2 hides the arrow, and going back to 0
                // or 1 shows it again.
                if(position==viewList.size()-1){
                    imgArrow.setVisibility(View.GONE);
                }else {
                    imgArrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //设置数据源
    public void setData(final List<APPMainBean> data){
        this.beanList = data;
        int count = 0;
        //创建多少个item
        if (beanList.size() % 4 == 0) {
            count = beanList.size() / 4;
        } else {
            count = beanList.size() / 4 + 1;
        }

        viewList = new ArrayList<View>();
        for(int i=0;i<count;i++){
            // Inflated with a null parent because MyPagerAdapter adds each page to the pager
            // itself in instantiateItem.
            View v = inflater.inflate(R.layout.home_normal_btn_gridview_layout, null);
            // viewList is rebuilt on each call.
            viewList.add(v);
            GridView mGridView = (GridView) v.findViewById(R.id.gv_home_normal_btn_gridview_layout);

            // Page i covers indices 4i up to 4i+4, clipped by getList. With 9 entries, page 2 gets
            // only index 8.
            final List<APPMainBean> list = getList(beanList, 4 * i, (i + 1) * 4);
            HomeNormalBtnItemAdapter itemAdapter = new HomeNormalBtnItemAdapter(context,list);
            mGridView.setAdapter(itemAdapter);

            // The listener captures this page's slice, so position is an index within the page,
            // not within beanList.
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //处理跳转
                    UIHelper2.startExtraActivity(context,list.get(position));
                }
            });
        }

        //填充适配器
        pagerAdapter = new MyPagerAdapter(context,viewList);
        mViewPager.setAdapter(pagerAdapter);

        // The arrow starts visible only when there is a second page to scroll to. onPageSelected
        // updates it after that.
        if(viewList.size()>1){
            imgArrow.setVisibility(VISIBLE);
        }else{
            imgArrow.setVisibility(GONE);
        }

    }

    /**
     * Same paging as setData, but for GeneralIconModel entries, using HomeNormalBtnItemAdapter2
     * and UIHelper instead of UIHelper2. It leaves beanList untouched.
     */
    public void setDataFromGeneralIcon(final List<GeneralIconModel> data){

        int count = 0;
        //创建多少个item
        if (data.size() % 4 == 0) {
            count = data.size() / 4;
        } else {
            count = data.size() / 4 + 1;
        }

        viewList = new ArrayList<View>();
        for(int i=0;i<count;i++){
            View v = inflater.inflate(R.layout.home_normal_btn_gridview_layout, null);
            viewList.add(v);
            GridView mGridView = (GridView) v.findViewById(R.id.gv_home_normal_btn_gridview_layout);

            final List<GeneralIconModel> list2 = getGeneralIconList(data, 4 * i, (i + 1) * 4);
            HomeNormalBtnItemAdapter2 itemAdapter2 = new HomeNormalBtnItemAdapter2(context,list2);
            mGridView.setAdapter(itemAdapter2);

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //处理跳转
                    UIHelper.startExtraActivity(context,list2.get(position));
                }
            });
        }

        //填充适配器
        pagerAdapter = new MyPagerAdapter(context,viewList);
        mViewPager.setAdapter(pagerAdapter);

        if(viewList.size()>1){
            imgArrow.setVisibility(VISIBLE);
        }else{
            imgArrow.setVisibility(GONE);
        }

    }


    /**
     * 根据指定开始结束位置从集合中取出一段数据来显示
     * start 开始
     * end 结束
     * return
     */
    private List<APPMainBean> getList(List<APPMainBean> list, int start, int end) {
        // Clips end to the list size so the last page can be short. Callers pass start = 4i with i
        // below the page count, so start is always below the size and never passes the clipped
        // end.
        if (end > list.size()) {
            end = list.size();
        }
        List<APPMainBean> data = new ArrayList<APPMainBean>();
        for (int i = start; i < end; i++) {
            data.add(list.get(i));
        }
        return data;
    }

    /**
     * 根据传入的list集合中的数据量，将gridview划分为n页，里面每页有4个图标
     * start 开始
     * end 结束
     * return
     */
    private List<GeneralIconModel> getGeneralIconList(List<GeneralIconModel> list2, int start, int end){
        //页按钮 最多四个按钮
        if(end> list2.size()){
            // Same clipping as getList: with 6 icons, page 1 asks for 4 to 8 and receives indices
            // 4 and 5.
            end = list2.size();
        }
        List<GeneralIconModel> data = new ArrayList<GeneralIconModel>();
        for (int i = start; i < end; i++) {
            data.add(list2.get(i));
        }
        return data;
    }


    /**
     * Serves prebuilt page views. instantiateItem adds the view at that position to the pager and
     * returns the view itself as its key, isViewFromObject matches by identity, and destroyItem
     * removes the same view. The views stay in the list rather than being recreated.
     */
    class MyPagerAdapter extends PagerAdapter{

        Context context;
        List<View> list;

        public MyPagerAdapter(Context context, List<View> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view==object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager)container).addView(list.get(position),0);
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView(list.get(position));
        }
    }
}
