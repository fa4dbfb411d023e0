/*
 * Builds a screen section by finding, in a flat list of APPMainBean records, the shown record with
 * a given identify key and adding one custom view per shown child of it to a LinearLayout. Records
 * form a tree through FId and FParentId, and at every step only those whose FIsDefaultShow equals
 * "true" take part. Each child's FType picks the view class, and most views receive that child's
 * own shown children as data. Views are added in the order the children appear in the list.
 */
package com.belnevio.hroa.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.belnevio.hroa.CustomView.MainView.BannerView;
import com.belnevio.hroa.CustomView.MainView.BigImgBtnView;
import com.belnevio.hroa.CustomView.MainView.FormView;
import com.belnevio.hroa.CustomView.MainView.ImageListView;
import com.belnevio.hroa.CustomView.MainView.NormalBtnView;
import com.belnevio.hroa.CustomView.MainView.OneView;
import com.belnevio.hroa.CustomView.MainView.RowBtnView;
import com.belnevio.hroa.CustomView.MainView.ThreeView;
import com.belnevio.hroa.CustomView.MainView.TwoView;
import com.belnevio.hroa.bean.APPMainBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainView {
    Context context;
    private List<APPMainBean> beanList;

    public MainView(Context context, List<APPMainBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    /**
     * 在父级下添加布局
     *
     */
    public void addView(String indentify, LinearLayout parentLayout) {
        String topFid = "";
        for (int i = 0; i < beanList.size(); i++) {
            // The first matching record wins; when none matches, topFid stays empty and nothing is
            // added.
            if (beanList.get(i).getFIsDefaultShow().equals("true")) {
                if (beanList.get(i).getFIdentifyKey().equals(indentify)) {
                    topFid = beanList.get(i).getFId();
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(topFid)) {
            for (int j = 0; j < this.beanList.size(); j++) {
                if(beanList.get(j).getFIsDefaultShow().equals("true")){
                    if (beanList.get(j).getFParentId().equals(topFid)) {
                        APPMainBean bean = this.beanList.get(j);
                        // Example: with a record of FId "10" and key "home" whose children are a
                        // BannerControl and then a RowButtonControl with FId "20", a banner is
                        // added, then a RowBtnView holding the records whose parent is "20".
                        addCustomView(bean.getFType(), bean.getFId(), parentLayout);
                    }
                }
            }
        }
    }

    /**
     * 添加自定义控件到布局上
     *
     */
    private void addCustomView(String type, String FId, LinearLayout parentLayout) {
        // Type names are compared exactly and case-sensitively; a type outside these branches adds
        // no view.
        if (type.equals("BannerControl")) {
            // The banner is the only branch that takes no data from the record list.
            BannerView bannerView = new BannerView(context);
            bannerView.setTag("BannerControl");
            parentLayout.addView(bannerView);
        } else if (type.equals("BigImageButtonRegion")) {
            List<APPMainBean> list = getListData(FId);
            BigImgBtnView btnView_big = new BigImgBtnView(context);
            btnView_big.setData(list);
            parentLayout.addView(btnView_big);
        } else if (type.equals("NormalButtonRowControl")) {
            List<APPMainBean> list = getListData(FId);
            NormalBtnView btnView_normal = new NormalBtnView(context);
            btnView_normal.setData(list);
            parentLayout.addView(btnView_normal);
        } else if (type.equals("ImageGridView")) {
            // Receives only the first shown child of FId, or null when there is none.
            ImageListView imageListView = new ImageListView(context, getBean(FId));
            imageListView.setTag("ImageGridView");
            parentLayout.addView(imageListView);
        } else if (type.equals("RowButtonControl")) {
            List<APPMainBean> list = getListData(FId);
            RowBtnView btnView_row = new RowBtnView(context);
            btnView_row.setData(list);
            parentLayout.addView(btnView_row);
        } else if (type.equals("NoDescriptionBigImageButton")) {
            List<APPMainBean> list = getListData(FId);
            // The view class follows the child count: one, two, or three and more all going to
            // ThreeView; with no children nothing is added.
            if (list.size() == 1) {
                OneView oneView = new OneView(context);
                oneView.setData(list);
                parentLayout.addView(oneView);
            } else if (list.size() == 2) {
                TwoView twoView = new TwoView(context);
                twoView.setData(list);
                parentLayout.addView(twoView);
            } else if (list.size() >= 3) {
                ThreeView threeView = new ThreeView(context);
                threeView.setData(list);
                parentLayout.addView(threeView);
            }
        } else if (type.equals("SeriationNormalButton")) {
            List<APPMainBean> list = getListData(FId);
            // An empty child list adds no form view.
            if (list.size() > 0) {
                FormView forForm_normal = new FormView(context);
                forForm_normal.setData(list);
                parentLayout.addView(forForm_normal);
            }
        }
    }

    /**
     * 重父级Fid查找子级
     *
     */
    private List<APPMainBean> getListData(String Fid) {
        // Collects the shown children of Fid in list order; the result may be empty but is never
        // null.
        List<APPMainBean> beanList2 = new ArrayList<APPMainBean>();
        for (APPMainBean bean : this.beanList) {
            if(bean.getFIsDefaultShow().equals("true")){
                if (bean.getFParentId().equals(Fid)) {
                    beanList2.add(bean);
                }
            }
        }
        return beanList2;
    }

    /**
     * 根据父级FId查找第一个子级实体
     *
     */
    private APPMainBean getBean(String Fid) {
        // Same filter as getListData, but returns on the first hit instead of collecting all of
        // them.
        Iterator<APPMainBean> iterator = this.beanList.iterator();
        while (iterator.hasNext()) {
            APPMainBean bean = iterator.next();
            if(bean.getFIsDefaultShow().equals("true")){
                if (bean.getFParentId().equals(Fid)) {
                    return bean;
                }
            }
        }
        return null;
    }
}
