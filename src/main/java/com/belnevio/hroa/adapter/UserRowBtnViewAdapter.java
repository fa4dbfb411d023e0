/*
 * Shows each APPMainBean as a row with an icon and a name in the current language. The icon name
 * comes from Utils.getImgName applied to the bean's FIcon and is set through Helper.setIMG. The
 * text comes from MyLanguage.getLanguageName. Row views are reused through a ViewHolder stored in
 * their tag.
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

// Rows of the "Me" page's button list: icon and name.
public class UserRowBtnViewAdapter extends BaseAdapter {

    Context context;
    List<APPMainBean> list;
    /**
     * One language helper serves every getView call for the adapter's lifetime.
     */
    MyLanguage language = new MyLanguage();

    public UserRowBtnViewAdapter(Context context, List<APPMainBean> list) {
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
        APPMainBean bean = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_row_btn, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img_item_user_row_btn);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_user_row_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both icon and name are set on every call, because a recycled row still shows the
        // previous item's values.
        Helper.setIMG(context, holder.img, Utils.getImgName(bean.getFIcon()));
        holder.tvName.setText(language.getLanguageName(bean));
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView tvName;
    }
}
