/*
 * Hosts three flow lists in a ViewPager beneath three tab buttons and a cursor line that slides
 * under the selected tab. A tab click calls setCurrentItem, and both that and a swipe reach
 * MyOnPageChangeListener.onPageSelected when the page changes. That method animates the cursor
 * from currIndex to the new page, updates currIndex and recolours the buttons. The search box
 * never calls the fragments: it sends a FLUSH_DATA broadcast with the text, and each fragment
 * registered for that action reloads from page one. The batch button shows only on the first tab
 * and opens FlowsBatchActivity.
 */
package com.belnevio.hroa.activity_user.flows;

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
import com.belnevio.hroa.adapter.TaskTabAdapter;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FlowsActivity extends FragmentActivity {

	TextView tvTitle, tvBatch;
	ImageView imgBack, imgLine;
	/**
	 * Index in this array equals the ViewPager page index and the values currIndex takes.
	 */
	Button[] tabBtn = new Button[3];
	List<Fragment> fragmentList = new ArrayList<Fragment>();
	CustomEditText mCustomEditText;
	ViewPager mViewPager;
	TaskTabAdapter adapter;

	/**
	 * Left margin in pixels that centres the cursor image inside one third of the screen width.
	 */
	private int offset = 0;
	/**
	 * onPageSelected reads this as the animation start before replacing it with the new page.
	 */
	private int currIndex = 0;// 当前页的编号
	private int bmpW;// 横线图片宽度
	private String seach_text = "";
	/**
	 * Must equal the action the fragments register for, or searches reach no list.
	 */
	private static final String FLUSH_DATA = "flush_data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flows);
		// Order matters: views are looked up before initData and InitImageView use them, and the
		// colours are set once currIndex 0 is in place.
		initView();
		initData();
		InitImageView();
		updateButtonTextColor(); // 按钮颜色改变
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called in pairs with the one in onPause.
		Utils.initBaiduTongJiOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.initBaiduTongJiOnPause(this);
	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_flows_back);
		tvTitle = (TextView) findViewById(R.id.tv_flows_title);
		tvBatch = (TextView) findViewById(R.id.tv_flows_batch);
		mCustomEditText = (CustomEditText) findViewById(R.id.ced_flows);
		// 三个按钮
		tabBtn[0] = (Button) findViewById(R.id.btn_flows_pedding);
		tabBtn[1] = (Button) findViewById(R.id.btn_flows_approved);
		tabBtn[2] = (Button) findViewById(R.id.btn_flows_all);
		imgLine = (ImageView) findViewById(R.id.img_flows_cursor);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_flows);
	}

	private void initData() {
		fragmentList.add(new FlowsPeddingFragment());
		fragmentList.add(new FlowsApprovedFragment());
		fragmentList.add(new FlowsAllFragment());
		adapter = new TaskTabAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// With three pages, a limit of 3 keeps every page once created instead of dropping pages
		// that leave the screen.
		mViewPager.setOffscreenPageLimit(3);
		tabBtn[0].setOnClickListener(new MyOnClickListener(0));
		tabBtn[1].setOnClickListener(new MyOnClickListener(1));
		tabBtn[2].setOnClickListener(new MyOnClickListener(2));

		tvTitle.setText(Helper.getLanguageValue(getString(R.string.work_flow)));
		tvBatch.setText(Helper
				.getLanguageValue(getString(R.string.batch_job)));
		tabBtn[0].setText(Helper
				.getLanguageValue(getString(R.string.to_deal)));
		tabBtn[1].setText(Helper
				.getLanguageValue(getString(R.string.dealt)));
		tabBtn[2].setText(Helper
				.getLanguageValue(getString(R.string.launched)));
	}

	private void initListener() {
		/**
		 * title栏返回按钮
		 */
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**
		 * 批量操作
		 */
		tvBatch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FlowsActivity.this, FlowsBatchActivity.class);
				startActivity(intent);
			}
		});
		
		mCustomEditText.setSearchListener(new CustomEditText.onSearchAction() {

			@Override
			public void onSearchActionListener(String content) {
				// 搜索监听，可以在这里获取搜索文本框内容，通知各个Fragment更新数据
				seach_text = content;
				// 更新数据
				Intent intent = new Intent(FLUSH_DATA);
	            // Broadcasting reaches every registered fragment at once, whichever tab is
	            // showing.
	            intent.putExtra("seach_text", seach_text);
	            sendBroadcast(intent);
			}

			@Override
			public void onClearTextListener() {
				// 输入框内容清空监听，通知各个Fragment更新数据
				Intent intent = new Intent(FLUSH_DATA);
		        // Clearing the box sends empty text, so the fragments reload their lists without a
		        // filter.
		        intent.putExtra("seach_text", "");
		        sendBroadcast(intent);
			}
		});
	}

	/**
	 * 根据分辨率将横线宽度设置为1/3屏幕宽度
	 */
	private void InitImageView() {
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;

		// The cursor view is sized to one third of the screen, the width of one tab.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgLine.setLayoutParams(params);
		// 横线图片宽度
		bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.lineindex)
				.getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// For example, a 1080 px screen and a 120 px image give (360 - 120) / 2 = 120 px, so the
		// line sits centred under the first tab.
		offset = (screenW / 3 - bmpW) / 2;// 横线偏移量
		// 将图片移动到初始位置，即与第一页对其
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imgLine.setImageMatrix(matrix);
	}

	/**
	 * 更新按钮的字体颜色
	 */
	private void updateButtonTextColor() {
		for (int i = 0; i < tabBtn.length; i++) {
			if (currIndex == i) {
				// The selected tab gets the blue text; all the others are set back to black.
				tabBtn[i].setTextColor(Color.rgb(39, 79, 227));
			} else {
				tabBtn[i].setTextColor(Color.BLACK);
			}
		}
	}

	/**
	 * 滑动后，将横线也移动到标题的下方
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;

			// Moving one tab spans a margin on each side plus the image, about one third of the
			// screen: with the numbers above, 120 * 2 + 120 = 360, and two = 720.
			int one = offset * 2 + bmpW;// 页卡1-> 页卡2 偏移量
			int two = one * 2;// 页卡1-> 页卡3偏移量
			switch (position) {
			case 0:
				tvBatch.setVisibility(View.VISIBLE);
				if (currIndex == 1) {
					// Positions are measured from the cursor's starting place, so 0 means under
					// the first tab and the line travels from the old tab to the new one.
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				tvBatch.setVisibility(View.INVISIBLE);
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				tvBatch.setVisibility(View.INVISIBLE);
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// Updated only after the switch, because every case reads the previous page from
			// currIndex.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// The slide lasts 300 ms.
			animation.setDuration(300);
			imgLine.startAnimation(animation);
			updateButtonTextColor();
		}

	}

	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page this button selects, fixed when the listener is built.
		 */
		private int index = 0;

		public MyOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
			// Recolours from currIndex; onPageSelected does the same when the page actually
			// changes.
			updateButtonTextColor();
		}
	}

}
