/*
 * Custom home-screen row that inflates home_three_view_layout into itself and shows up to three
 * APPMainBean entries in fixed left, right and down slots, each with an icon and a
 * language-dependent name. setData stores the list and fills the slots in index order 0, 1, 2.
 * onClick later reads the same stored list, so tapping a slot opens the entry at that slot's index
 * through UIHelper2.startExtraActivity. The view listens to its own three slot layouts, and a slot
 * with no matching list entry ignores taps.
 */
package com.belnevio.hroa.CustomView.MainView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.MyLanguage;
import com.belnevio.hroa.utils.UIHelper2;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ThreeView extends LinearLayout implements View.OnClickListener {
    LinearLayout lyLeft;
    ImageView imgLeft;
    TextView tvLeft;
    LinearLayout lyRight;
    ImageView imgRight;
    TextView tvRight;
    LinearLayout lyDown;
    ImageView imgDown;
    TextView tvDown;
    LayoutInflater inflater;

    Context context;
    /**
     * Starts empty rather than null, so taps before setData hit the size checks and do nothing
     * instead of failing.
     */
    List<APPMainBean> beanList = new ArrayList<APPMainBean>();

    ImageLoader mImageLoader;
    MyLanguage language;

    public ThreeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ThreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Shared by all three constructors; inflation attaches the layout to this view (attachToRoot
     * true), so the returned view is this layout and the lookups below search its children.
     */
    private void initView() {
        language = new MyLanguage();
        mImageLoader = new ImageLoader(context, true, 1);
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.home_three_view_layout, this, true);
        lyLeft = (LinearLayout) view.findViewById(R.id.ly_homeThreeView_left);
        lyRight = (LinearLayout) view.findViewById(R.id.ly_homeThreeView_right);
        lyDown = (LinearLayout) view.findViewById(R.id.ly_homeThreeView_down);
        tvLeft = (TextView) view.findViewById(R.id.tv_homeThreeView_leftName);
        tvRight = (TextView) view.findViewById(R.id.tv_homeThreeView_rightName);
        tvDown = (TextView) view.findViewById(R.id.tv_homeThreeView_downName);
        imgLeft = (ImageView) view.findViewById(R.id.img_homeThreeVieww_left);
        imgRight = (ImageView) view.findViewById(R.id.img_homeThreeView_right);
        imgDown = (ImageView) view.findViewById(R.id.img_homeThreeView_down);
        // All three slots share this view as listener, and onClick tells them apart by reference
        // identity.
        lyLeft.setOnClickListener(this);
        lyRight.setOnClickListener(this);
        lyDown.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch checks that the list reaches its index: with two entries, a tap on the down
        // slot (index 2) does nothing.
        if (v == lyLeft) {
            if (beanList.size() > 0) {
                UIHelper2.startExtraActivity(context, beanList.get(0));
            }
        } else if (v == lyRight) {
            if (beanList.size() > 1) {
                UIHelper2.startExtraActivity(context, beanList.get(1));
            }
        } else if (v == lyDown) {
            if (beanList.size() > 2) {
                UIHelper2.startExtraActivity(context, beanList.get(2));
            }
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show up in onClick. Slots
     * past the end of data keep whatever icon and text they had before, and a null list throws
     * NullPointerException at data.size().
     */
    public void setData(List<APPMainBean> data) {
        beanList = data;
        if (data.size() > 0) {
            Helper.setIMG(context, imgLeft, Utils.getImgName(data.get(0).getFIcon()));
            tvLeft.setText(language.getLanguageName(data.get(0)));
        }
        if (data.size() > 1) {
            Helper.setIMG(context, imgRight, Utils.getImgName(data.get(1).getFIcon()));
            tvRight.setText(language.getLanguageName(data.get(1)));
        }
        if (data.size() > 2) {
            Helper.setIMG(context, imgDown, Utils.getImgName(data.get(2).getFIcon()));
            tvDown.setText(language.getLanguageName(data.get(2)));
        }
    }
}
