package com.belnevio.hroa.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.bean.NoteDownBean;
import com.belnevio.hroa.utils.Helper;

import java.util.List;

// Expense type cells (icon and name); the name view carries its NoteDownBean as tag.
public class NoteDownAdapter extends HomeNormalBtnItemAdapter {

    public NoteDownAdapter(Context context, List<NoteDownBean> list) {
        super(context, list);
    }

    @Override
    protected void bind(Object item, ImageView img, TextView tvName) {
        NoteDownBean bean = (NoteDownBean) item;
        Helper.setIMG(context, img, bean.getFImageName());
        tvName.setText(bean.getFName());
        tvName.setTag(bean);
    }
}
