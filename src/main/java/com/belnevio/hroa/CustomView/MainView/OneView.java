/*
 * Shows a single tappable tile for the first APPMainBean of the list given to setData, with its
 * icon and localized name. initView inflates the layout and sets the click listener once. The
 * listener reads beanList when tapped and opens the first entry, doing nothing while the list is
 * empty. Entries after the first are stored but not displayed.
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

public class OneView extends LinearLayout {

    Context context;

    LinearLayout lyContent;
    ImageView img;
    TextView tvName;

    LayoutInflater inflater;

    List<APPMainBean> beanList = new ArrayList<APPMainBean>();

    MyLanguage language;

    ImageLoader mImageLoader;

    public OneView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public OneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    public OneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){

        language = new MyLanguage();

        mImageLoader = new ImageLoader(context, true, 1);

        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.home_one_view_layout,this,true);
        lyContent = (LinearLayout) view.findViewById(R.id.ly_homeOneView);
        img = (ImageView) view.findViewById(R.id.img_homeOneView);
        tvName = (TextView) view.findViewById(R.id.tv_homeOneView_name);

        lyContent.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(beanList.size()>0){
                    UIHelper2.startExtraActivity(context,beanList.get(0));
                }
            }
        });

    }

    public void setData(List<APPMainBean> data){
        this.beanList = data;

        // An empty list changes nothing on screen, so the previous icon and name stay visible.
        // Taps stop opening anything, because beanList is now empty.
        if(data.size()>0){
            Helper.setIMG(context,img, Utils.getImgName(data.get(0).getFIcon()));
            tvName.setText(language.getLanguageName(data.get(0)));
        }

    }
}
