/*
 * First-run guide showing three swipeable pages: two full-screen images followed by an inflated
 * layout whose tappable area opens LoginActivity and closes the guide. initView inflates and binds
 * the views, initData builds the page list and attaches the adapter and page listener, and each
 * page change updates a row of three indicator dots, which is hidden on the last page.
 */
package com.belnevio.hroa.activity_main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
	LinearLayout lyDot, lyLogin;

	ViewPager mViewPager;

	View  pager3;
	
	List<View> pagerList = new ArrayList<View>();

	/**
	 * One dot per page; the size must match the three pages built in initData.
	 */
	ImageView[] imgDots = new ImageView[3];

	/**
	 * Only the image pages; the third page is the inflated pager3 layout appended after them.
	 */
	Integer[] imgs = {R.mipmap.guide_page1, R.mipmap.guide_page2};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		//清除登陆标记
		SPUtils.putValue(GuideActivity.this, "", "hasLogin");

		initView();
		initData();
	}
	
	private void initView() {
		pager3 = LayoutInflater.from(this).inflate(R.layout.guide_page3_layout, null);
		
		mViewPager = (ViewPager) findViewById(R.id.viewpage_guide);

		imgDots[0] = (ImageView) findViewById(R.id.img_dot1);
		imgDots[1] = (ImageView) findViewById(R.id.img_dot2);
		imgDots[2] = (ImageView) findViewById(R.id.img_dot3);
		
		lyLogin = (LinearLayout) pager3.findViewById(R.id.ly_guide_page3);

		lyDot = (LinearLayout) findViewById(R.id.ly_dot);

		lyLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
				GuideActivity.this.startActivity(intent);
				// Finished so pressing back on the login screen does not return to the guide.
				GuideActivity.this.finish();
			}
		});
	}

	private void initData() {
		
		// Bound to 2 to match imgs; the login page is added after the loop, giving pagerList
		// indices 0, 1 and 2.
		for (int i = 0; i < 2; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); 
			imageView.setLayoutParams(params);
			imageView.setImageResource(imgs[i]);
			pagerList.add(imageView);
		}
		
		pagerList.add(pager3);
		
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.e("请", position + "");
				setDots(position);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setDots(int position) {
		// Index 2 is the login page, where the dot row is hidden.
		if (position == 2) {
			lyDot.setVisibility(View.GONE);
		} else {
			lyDot.setVisibility(View.VISIBLE);
		}
		
		for (int i = 0; i < 3; i++) {
			// The dot at the current position gets dot_unselete and the others dot_selete;
			// position 1 gives dot_selete to dots 0 and 2.
			if (i == position) {
				imgDots[i].setImageResource(R.mipmap.dot_unselete);
			} else {
				imgDots[i].setImageResource(R.mipmap.dot_selete);
			}
		}	
	}

	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return pagerList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys, because instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pagerList.get(position), 0);
			return pagerList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				((ViewPager) container).removeView(pagerList.get(position));
			} catch (Exception ex) {

				// Removal failures are reported and swallowed so paging carries on.
				Helper.reportCaughtException(GuideActivity.this, ex);
			}
		}
	};
}
