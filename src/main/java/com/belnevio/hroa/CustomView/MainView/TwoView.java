/*
 * Two-slot version of the home-screen row: it inflates home_two_view_layout into itself and shows
 * the first two APPMainBean entries as an icon plus a language-dependent name in the left and
 * right slots. setData stores the list and fills the slots. The click listeners set up in initView
 * read that stored list, so a tap opens entry 0 or 1 through UIHelper2.startExtraActivity only if
 * the list reaches that index.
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

public class TwoView extends LinearLayout {
    LinearLayout lyLeft;
    LinearLayout lyRight;
    LayoutInflater inflater;
    ImageView imgLeft;
    ImageView imgRight;
    TextView tvLeftName;
    TextView tvRightName;

    ImageLoader mImageLoader;
    MyLanguage language;

    /**
     * Empty until setData, so the click listeners find no entries rather than a null list.
     */
    List<APPMainBean> beanList = new ArrayList<APPMainBean>();
    Context context;

    public TwoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TwoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Called by every constructor; inflation attaches the layout to this view, so the child
     * lookups run on this view's own tree.
     */
    private void initView() {
        language = new MyLanguage();
        mImageLoader = new ImageLoader(context, true, 1);
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.home_two_view_layout, this, true);
        lyLeft = (LinearLayout) view.findViewById(R.id.ly_homeTwoView_left);
        lyRight = (LinearLayout) view.findViewById(R.id.ly_homeTwoView_right);
        imgLeft = (ImageView) view.findViewById(R.id.img_homeTwoView_left);
        imgRight = (ImageView) view.findViewById(R.id.img_homeTwoView_right);
        tvLeftName = (TextView) view.findViewById(R.id.tv_homeTwoView_leftName);
        tvRightName = (TextView) view.findViewById(R.id.tv_homeTwoView_rightName);
        // The anonymous listener reads the beanList field at tap time, so it sees whatever list
        // the latest setData stored.
        lyLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanList.size() > 0) {
                    UIHelper2.startExtraActivity(context, beanList.get(0));
                }
            }
        });
        lyRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanList.size() > 1) {
                    UIHelper2.startExtraActivity(context, beanList.get(1));
                }
            }
        });
    }

    /**
     * The list reference is kept and entries beyond index 1 are ignored. A slot with no entry is
     * left untouched rather than cleared, and a null list throws NullPointerException at
     * data.size().
     */
    public void setData(List<APPMainBean> data) {
        beanList = data;
        if (data.size() > 0) {
            Helper.setIMG(context, imgLeft, Utils.getImgName(data.get(0).getFIcon()));
            tvLeftName.setText(language.getLanguageName(data.get(0)));
        }
        if (data.size() > 1) {
            Helper.setIMG(context, imgRight, Utils.getImgName(data.get(1).getFIcon()));
            tvRightName.setText(language.getLanguageName(data.get(1)));
        }
    }
}
