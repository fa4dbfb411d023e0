/*
 * Hosts three list fragments (pending, approved, all) in a ViewPager beneath a title bar with a
 * back arrow, a batch link and a search box, plus three tab buttons and a sliding cursor image.
 * onCreate runs initView, initData, InitImageView, updateButtonTextColor and initListener in that
 * order. Each later step uses the views found first, and the cursor offset must be computed before
 * any page change. Tab clicks move the pager, and page changes animate the cursor, recolour the
 * buttons and show the batch link only on the first tab. Searches are not filtered here; the text
 * is broadcast under FLUSH_DATA so the fragments reload.
 */
package com.belnevio.hroa.activity_user.FlowsV3;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.CustomEditText;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_user.flows.FlowsBatchActivity;
import com.belnevio.hroa.adapter.TaskTabAdapter;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FlowsActivityV3 extends FragmentActivity {
	
	/**
	 * Buttons are indexed 0 to 2 in the same order as the fragments added to fragmentList, so an
	 * index names the same page in both.
	 */
	Button[] tabBtn = new Button[3];
	ViewPager mViewPager;
	TaskTabAdapter adapter;
	ImageView imgLine;
	/**
	 * Left margin in pixels that centres the cursor bitmap inside one third of the screen. It is
	 * computed once in InitImageView and reused by every cursor animation.
	 */
	private int offset = 0;
	/**
	 * Selected page index; the cursor animation starts from it and updateButtonTextColor
	 * highlights it.
	 */
	private int currIndex = 0;
	private int bmpW;
	
	//搜索
	CustomEditText mCustomEditText;
	/**
	 * Broadcast action that both fragments shown register for; the extra "seach_text" carries the
	 * query.
	 */
	private static final String FLUSH_DATA = "flush_data";
	
	//顶部
	ImageView imgBack;
	TextView tvTitle;
	TextView tvBatch;
	/**
	 * Last submitted query; only the outgoing broadcast reads it.
	 */
	private String seach_text = "";
	
	List<Fragment> fragmentList = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flows);
		initView();
		initData();
		InitImageView();
		updateButtonTextColor();
		initListener();
	}
	
	@Override 
    protected void onResume() { 
        super.onResume(); 
        Utils.initBaiduTongJiOnResume(this);
    }

    @Override 
    protected void onPause() { 
        super.onPause(); 
        Utils.initBaiduTongJiOnPause(this);
    } 

	private void initView(){
		this.imgBack = (ImageView) this.findViewById(R.id.img_flows_back);
		this.tvTitle = (TextView) this.findViewById(R.id.tv_flows_title);
		this.tvBatch = (TextView) this.findViewById(R.id.tv_flows_batch);
		this.mCustomEditText = (CustomEditText) this.findViewById(R.id.ced_flows);
		this.tabBtn[0] = (Button) this.findViewById(R.id.btn_flows_pedding);
		this.tabBtn[1] = (Button) this.findViewById(R.id.btn_flows_approved);
		this.tabBtn[2] = (Button) this.findViewById(R.id.btn_flows_all);
		this.imgLine = (ImageView) this.findViewById(R.id.img_flows_cursor);
		this.mViewPager = (ViewPager) this.findViewById(R.id.viewpager_flows);
	}
	
	private void initData(){
		this.fragmentList.add(new FlowsPeddingFragmentV3());
        this.fragmentList.add(new FlowsApprovedFragmentV3());
        this.fragmentList.add(new FlowsAllFragmentV3());
        this.adapter = new TaskTabAdapter(getSupportFragmentManager(), this.fragmentList);
        this.mViewPager.setAdapter(this.adapter);
        this.mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // A limit of 3 keeps all three fragments alive, so each stays registered for the search
        // broadcast even when it is off screen.
        this.mViewPager.setOffscreenPageLimit(3);
        //监听按钮单击事件
        tabBtn[0].setOnClickListener(new MyOnClickListener(0));
        tabBtn[1].setOnClickListener(new MyOnClickListener(1));
        tabBtn[2].setOnClickListener(new MyOnClickListener(2));
        //顶部标题
        this.tvTitle.setText(Helper.getLanguageValue(getString(R.string.work_flow)));
        this.tvBatch.setText(Helper.getLanguageValue(getString(R.string.batch_job)));
        //底部按钮
        this.tabBtn[0].setText(Helper.getLanguageValue(getString(R.string.to_deal)));
        this.tabBtn[1].setText(Helper.getLanguageValue(getString(R.string.dealt)));
        this.tabBtn[2].setText(Helper.getLanguageValue(getString(R.string.launched)));
	}
	
	private void initListener(){
		this.imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlowsActivityV3.this.finish();
			}
		});
		
		this.tvBatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FlowsActivityV3.this,
						FlowsBatchActivity.class);
				FlowsActivityV3.this.startActivity(intent);
			}
		});
		
		//搜索
		this.mCustomEditText.setSearchListener(new CustomEditText.onSearchAction() {

			@Override
			public void onSearchActionListener(String content) {
				FlowsActivityV3.this.seach_text = content;
				// Receiving fragments reset to page 1 and reload with this text.
				Intent intent = new Intent(FLUSH_DATA);
				intent.putExtra("seach_text", FlowsActivityV3.this.seach_text);
				FlowsActivityV3.this.sendBroadcast(intent);
			}

			@Override
			public void onClearTextListener() {
				// Clearing the box sends an empty query, which the fragments treat as no filter
				// and reload from page 1.
				Intent intent = new Intent(FLUSH_DATA);
				intent.putExtra("seach_text", "");
				FlowsActivityV3.this.sendBroadcast(intent);
			}
		});
	}
	
    /**
     * 初始化图片的位移像素
     */
    private void InitImageView() {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // The cursor view is one third of the screen wide, the width of one tab.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.imgLine.setLayoutParams(params);
        bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.lineindex)
                .getWidth();
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Example: a 1080 px screen and a 60 px bitmap give (360 - 60) / 2 = 150, so the bitmap
        // starts 150 px into the first third.
        offset = (screenW / 3 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        this.imgLine.setImageMatrix(matrix);
    }

    /*
     * 头标点击监听 */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        /**
         * Each button gets its own listener bound to a fixed page index.
         */
        public MyOnClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
            // Colours follow currIndex, which onPageSelected keeps up to date.
            updateButtonTextColor();
        }
    }

    /**
     * 更新按钮颜色
     */
    private void updateButtonTextColor() {
        for (int i = 0; i < tabBtn.length; i++) {
            if (currIndex == i) {
                // The selected tab gets a blue text colour; the others are set to black.
                tabBtn[i].setTextColor(Color.rgb(39, 79, 227));
            } else {
                tabBtn[i].setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * 头标滑动监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            // one is the step between the same spot in neighbouring tabs. With the example above,
            // 150 * 2 + 60 = 360 px, a third of the screen, and two = 720 px reaches the third
            // tab.
            int one = offset * 2 + bmpW;
            int two = one * 2;
            // Each case animates from the previous tab's x position (0, one or two) to the new
            // one. The batch link is visible only on the pending tab.
            switch (position) {
                case 0:
                	//显示
                	tvBatch.setVisibility(View.VISIBLE);
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    break;
                case 1:
                	//隐藏
                	tvBatch.setVisibility(View.INVISIBLE);
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    break;
                case 2:
                	//隐藏
                	tvBatch.setVisibility(View.INVISIBLE);
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    break;
            }
            // Updated before recolouring so that the new tab is the one highlighted.
            currIndex = position;
            // Fill-after holds the cursor at its end position, because a TranslateAnimation by
            // itself does not move the view.
            animation.setFillAfter(true);
            animation.setDuration(300);
            imgLine.startAnimation(animation);
            updateButtonTextColor();
        }
    }
}
