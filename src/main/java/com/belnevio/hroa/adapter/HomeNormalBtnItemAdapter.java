/*
 * Inflates item_home_normal_btn rows, caches their icon and label views, and delegates filling
 * them to bind, which subclasses override for other item types. The list is untyped, so each bind
 * casts items to the type it expects, and an item of another type fails with ClassCastException
 * when displayed.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.MyLanguage;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

// Icon-over-name grid cell of a home button; the other icon grids reuse the cell through bind.
public class HomeNormalBtnItemAdapter extends BaseAdapter {

    Context context;
    /**
     * The wildcard type lets subclasses pass lists of their own models to this constructor.
     */
    List<?> list;
    /**
     * Shared by every bind call to pick the name for the current language.
     */
    MyLanguage language = new MyLanguage();

    public HomeNormalBtnItemAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_normal_btn, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img_item_home_normal_btn);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_home_normal_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bind(list.get(position), holder.img, holder.tvName);
        return convertView;
    }

    /**
     * Default binding for APPMainBean: the FIcon value goes through Utils.getImgName to get the
     * image name given to Helper.setIMG, and the label is the bean's name in the current language.
     */
    protected void bind(Object item, ImageView img, TextView tvName) {
        APPMainBean bean = (APPMainBean) item;
        Helper.setIMG(context, img, Utils.getImgName(bean.getFIcon()));
        tvName.setText(language.getLanguageName(bean));
    }

    class ViewHolder {
        ImageView img;
        TextView tvName;
    }
}
