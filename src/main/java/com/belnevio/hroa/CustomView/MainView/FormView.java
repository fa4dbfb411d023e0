/*
 * Shows a grid of home-screen buttons built from a list of APPMainBean entries and opens the
 * matching screen when one is tapped. Each constructor inflates the layout through initView, which
 * wires the click listener once. setData later swaps in the list and a fresh adapter. The click
 * handler reads beanList when the tap happens, so it uses the list from the most recent setData
 * call.
 */
package com.belnevio.hroa.CustomView.MainView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belnevio.hroa.CustomView.MyGridView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.HomeNormalBtnItemAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.utils.UIHelper2;

import java.util.ArrayList;
import java.util.List;

public class FormView extends LinearLayout {

    Context context;
    HomeNormalBtnItemAdapter mAdapter;
    MyGridView mGridView;
    LayoutInflater mInflater;

    List<APPMainBean> beanList = new ArrayList<APPMainBean>();


    public FormView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.home_show_btn_layout,this,true);
        mGridView = (MyGridView) view.findViewById(R.id.mGV_homeShowBtn);

        // Registered once here. The position indexes beanList, so it lines up with the adapter
        // only while both come from the same setData call.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIHelper2.startExtraActivity(context,beanList.get(position));
            }
        });
    }

    public void setData(List<APPMainBean> data){

        // The caller's list is kept by reference, so later changes the caller makes to it are seen
        // by the click handler.
        this.beanList = data;

        mAdapter = new HomeNormalBtnItemAdapter(context,beanList);
        mGridView.setAdapter(mAdapter);
    }

}
