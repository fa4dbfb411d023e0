/*
 * Shows a two-tab task screen: a title bar whose right image opens the task release screen, a
 * search box, and a pager holding a send list and a receive list under two tab buttons with a
 * sliding cursor line. onCreateView finds the views and marks the fragment prepared, and lazyLoad
 * then fills the text, builds the pager and sizes the cursor only once. Page changes, whether from
 * swiping or from tab clicks, go through MyOnPageChangeListener, which moves the cursor and keeps
 * currIndex. updateButtonTextColor then colours the tab whose index equals currIndex. Search text
 * is not applied here but broadcast to receivers of the flush action.
 */
package com.belnevio.hroa.activity_main;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnevio.hroa.CustomView.CustomEditText;
import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.CustomView.CustomViewPager;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_task.TaskReceiveFragment;
import com.belnevio.hroa.activity_task.TaskReleaseActivity;
import com.belnevio.hroa.activity_task.TaskSendFragment;
import com.belnevio.hroa.adapter.TaskTabAdapter;
import com.belnevio.hroa.public_class.LazyFragment;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends LazyFragment {

    /**
     * Set once the views have been found; lazyLoad does nothing before then, since each of its
     * steps touches those views.
     */
    private boolean isPrepared;
    /**
     * Cleared on the first full lazyLoad so that later calls do not add the two pages to
     * fragmentList again or rebuild the adapter.
     */
    private boolean isFirst = true;

    /* header title bar */
    CustomTitleBar mTitleBar;
    CustomEditText mCustomEditText;


    /* tab pages */
    ImageView imgLine;
    Button[] tabBtn = new Button[2];
    CustomViewPager mViewPager;
    TaskTabAdapter adapter;

    /**
     * Last text submitted from the search box; the clear action resets it to an empty string
     * before broadcasting.
     */
    private String seach_text = "";

    private int offset = 0;// cursor image offset
    private int currIndex = 0;// index of the current tab page
    private int bmpW;// cursor image width

    /**
     * Page order must match tabBtn: index 0 is the send list and index 1 the receive list, and the
     * pager positions and click indices rely on that.
     */
    List<Fragment> fragmentList = new ArrayList();

    /**
     * Intent action for the search broadcasts; a page that wants to refilter must register for
     * this same string and read the seach_text extra.
     */
    private static final String FLUSH_DATA = "flush_data";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);

        initView(view);

        isPrepared = true;

        lazyLoad();

        return view;
    }

    @Override
    protected void lazyLoad() {

        // Runs only when the views exist, the inherited visibility flag is set and it has not run
        // before; a call that fails any check returns and leaves the work to a later call.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }

        isFirst = false;
        // currIndex is still 0 here, so the first tab starts highlighted.
        updateButtonTextColor();

        initData();

        InitImageView();
    }


    private void initView(View view) {
        /* title bar */
        mTitleBar = (CustomTitleBar) view.findViewById(R.id.tb_task);
        mCustomEditText = (CustomEditText) view.findViewById(R.id.ced_task);

        /* tab pages */
        imgLine = (ImageView) view.findViewById(R.id.img_task_cursor);
        tabBtn[0] = (Button) view.findViewById(R.id.btn_task_mySend);
        tabBtn[1] = (Button) view.findViewById(R.id.btn_task_myReceive);

        mViewPager = (CustomViewPager) view.findViewById(R.id.vp_task_fragment);
    }

    private void initData() {

        /* title bar */
        mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.task)));


        /* tab pages */
        tabBtn[0].setText(Helper.getLanguageValue(getString(R.string.task_release)));
        tabBtn[1].setText(Helper.getLanguageValue(getString(R.string.task_receive)));

        fragmentList.add(new TaskSendFragment());
        fragmentList.add(new TaskReceiveFragment());

        adapter = new TaskTabAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither page's fragment is torn down while the other
        // is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new TaskFragment.MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
        tabBtn[0].setOnClickListener(new TaskFragment.MyOnClickListener(0));
        tabBtn[1].setOnClickListener(new TaskFragment.MyOnClickListener(1));

        /* title bar */
        mTitleBar.setRightImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TaskReleaseActivity.class);
                startActivity(intent);
            }
        });
        /* search box */
        mCustomEditText.setSearchListener(new CustomEditText.onSearchAction() {
            @Override
            public void onSearchActionListener(String content) {
                seach_text = content;
                // The search text leaves this fragment only as a broadcast; nothing here filters
                // data.
                Intent intent = new Intent(FLUSH_DATA);
                intent.putExtra("seach_text", seach_text);
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void onClearTextListener() {
                seach_text = "";
                Intent intent = new Intent(FLUSH_DATA);
                intent.putExtra("seach_text", seach_text);
                getActivity().sendBroadcast(intent);
            }
        });
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            // one is the cursor's travel between tabs. Example: a 1080 px screen and a 200 px
            // cursor image give offset 340 and one 540, exactly half the width, so the cursor
            // moves from the left half to the right half.
            int one = offset + bmpW;
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        // TranslateAnimation offsets are relative to the view's laid-out spot, so
                        // going back to tab 0 runs from one to 0.
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(one, one, 0, 0);
                    }
                    break;
                case 2:
                    break;
            }
            // currIndex is updated before the recolour so the newly selected tab gets the
            // highlight.
            currIndex = position;
            animation.setFillAfter(true);// True: the image stays where the animation ends
            animation.setDuration(300);
            imgLine.startAnimation(animation);
            updateButtonTextColor();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    private void InitImageView() {

        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // screen width
        int mScreenWidth = outMetrics.widthPixels;

        // The cursor view is made half the screen wide, the width of one tab, and 2 dp tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mScreenWidth / 2, Utils.dp2px(getActivity(), 2));
        imgLine.setLayoutParams(lp);


        bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.lineindex).getWidth();// cursor image width
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// display width in pixels
        // offset is half the screen width minus the cursor image width; with a 1080 px screen and
        // a 200 px image it is 340, and the matrix below shifts the image 340 px right inside its
        // view.
        offset = (screenW / 2 - bmpW);// compute the offset
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imgLine.setImageMatrix(matrix);// set the initial cursor position
    }

    /**
     * Click listener for the tab titles
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Page position this listener selects, fixed at construction: 0 for the send tab and 1 for
         * the receive tab.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View arg0) {
            // Changing the item fires onPageSelected, which moves the cursor and updates
            // currIndex, so the recolour after it matches; tapping the tab already shown changes
            // no page and only recolours.
            mViewPager.setCurrentItem(index);
            updateButtonTextColor();
        }

    }

    /**
     * Gives the tab at currIndex the foot colour and paints every other tab black; it reads only
     * currIndex, so it must run after that field is updated.
     */
    private void updateButtonTextColor() {
        for (int i = 0; i < tabBtn.length; i++) {
            if (currIndex == i) {
                tabBtn[i].setTextColor(getResources().getColor(R.color.foot));
            } else {
                tabBtn[i].setTextColor(getResources().getColor(R.color.black));
            }
        }
    }
}
