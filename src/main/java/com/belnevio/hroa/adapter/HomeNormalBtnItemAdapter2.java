/*
 * Reuses the parent's cell inflation and overrides only bind, to draw GeneralIconModel items.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.bean.GeneralIconModel;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

// Home button cell for the fallback home's GeneralIconModel icons.
public class HomeNormalBtnItemAdapter2 extends HomeNormalBtnItemAdapter {

    public HomeNormalBtnItemAdapter2(Context context, List<GeneralIconModel> list) {
        super(context, list);
    }

    @Override
    protected void bind(Object item, ImageView img, TextView tvName) {
        GeneralIconModel model = (GeneralIconModel) item;
        Helper.setIMG(context, img, Utils.getImgName(model.getIcon()));
        // The label is the model's text passed through Helper.getGeneralIconText, not shown raw.
        tvName.setText(Helper.getGeneralIconText(model.getText()));
    }
}
