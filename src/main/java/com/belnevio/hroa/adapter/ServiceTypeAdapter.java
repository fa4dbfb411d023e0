/*
 * Supplies service-type cells to the button-grid base adapter, which passes each item to bind
 * along with the cell's picture and name views. Images load without rounding and without size
 * reduction.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.bean.ServiceTypeBean;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

// Service type cells (picture and name); the name view carries its ServiceTypeBean as tag.
public class ServiceTypeAdapter extends HomeNormalBtnItemAdapter {

    ImageLoader imageLoader;

    public ServiceTypeAdapter(Context context, List<ServiceTypeBean> list) {
        super(context, list);
        imageLoader = new ImageLoader(context, false, 1);
    }

    @Override
    protected void bind(Object item, ImageView img, TextView tvName) {
        ServiceTypeBean bean = (ServiceTypeBean) item;
        // The picture name is turned into an address by URLHelper.getCardInfoPic, which
        // ImageLoader then opens as a URL.
        imageLoader.DisplayImage(URLHelper.getCardInfoPic(bean.getFImageName()), img);
        tvName.setText(bean.getFName());
        tvName.setTag(bean);
    }
}
