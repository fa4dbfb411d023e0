/*
 * Supplies grid cells of scheduling types, each a TextView with the type's name and a background
 * chosen from its FId. The cell's original background is captured once at inflation and restored
 * on every bind before any coloured one is applied, so recycled cells do not keep another item's
 * colour. The last two positions are treated as fixed entries keyed by literal FId values. Every
 * other position takes its background from the last six characters of its FId, passed through
 * GetColorFormat.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.SchedulingTypeModel;
import com.belnevio.hroa.utils.GetColorFormat;

import java.util.List;

public class SchedulingGridAdapter extends BaseAdapter {
    Context context;
    List<SchedulingTypeModel> list;
    GetColorFormat getColorFormat;

    public SchedulingGridAdapter(Context context, List<SchedulingTypeModel> list) {
        this.context = context;
        this.list = list;
        getColorFormat = new GetColorFormat();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SchedulingTypeModel model = list.get(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_scheduling_gridview, null);
            holder.tv = (TextView) view.findViewById(R.id.tv_item_scheduling_item);
            // Captured here because later binds replace the background; this drawable is the reset
            // value for every reuse of the cell.
            holder.defaultBg = holder.tv.getBackground();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv.setText(model.getFName());

        String fid = model.getFId();
        // The reset comes first, so a cell whose FId matches nothing below shows the default
        // background instead of the colour of its previous item.
        holder.tv.setBackgroundDrawable(holder.defaultBg);

        //最后两项为固定背景（green_bg / red_bg），其余根据id的颜色字符设置背景
        if (i == list.size() - 1 || i == list.size() - 2) {
            // This branch serves the last two positions, and with a one-item list position 0 is
            // both of them; the FId must be non-null here, and a value other than the two literals
            // keeps the default background.
            if (fid.equals("green_bg"))
                holder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_bg));
            else if (fid.equals("red_bg"))
                holder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_bg));

        } else if (!TextUtils.isEmpty(fid)) {
            //最后6个字符，为颜色字符
            String color = fid.substring(fid.length() - 6, fid.length());
            // The substring above needs an FId of at least six characters; the code that GetColor
            // returns is matched against four fixed values, and no match leaves the default
            // background.
            String tvBgColor = getColorFormat.GetColor(color);
            //拿颜色字符和每个颜色的集合比较，找出是基本色那个色
            if (tvBgColor.equals("5ec2e2"))
                holder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_navy_bg));
            else if (tvBgColor.equals("d5bc62"))
                holder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yellow_bg));
            else if (tvBgColor.equals("b097d9"))
                holder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.violet_bg));
            else if (tvBgColor.equals("92d8da"))
                holder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_light_bg));
        }

        return view;
    }

    class ViewHolder {
        TextView tv;
        Drawable defaultBg;
    }
}
