/*
 * Renders DataHolderModel items in one of two row layouts chosen by each item's mode string.
 * SimpleCommon and SimpleAlphabet use item_dynamic_list_simple with a title and subtitle, and
 * ComplexCommon and ComplexAlphabet use item_dynamic_list_complex with four text fields.
 * getViewTypeCount and getItemViewType tell the list which rows may share recycled views, and
 * getView counts on that when it reuses a holder from a recycled row. A cover image is shown or
 * hidden per row, and placeholder text fills some empty fields.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

public class DynamicListAdapter extends BaseAdapter{
    Context context;
    List<DataHolderModel> list;
    ImageLoader imageLoader;

    private boolean isCheck;
    private boolean isShow;
    public boolean isCheck() {
        return isCheck;
    }
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
    public boolean isShow() {
        return isShow;
    }
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }
    public DynamicListAdapter(Context context, List<DataHolderModel> data){
        this.context = context;
        this.list = data;
        imageLoader = new ImageLoader(context,true,1);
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
    public int getViewTypeCount() {
        // Two types are declared, so getItemViewType must return only 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String mode = list.get(position).getMode();
        // For example, "ComplexCommon" gives 1 and "SimpleAlphabet" gives 0; every mode other than
        // the two Complex ones maps to type 0, and equals is called on the mode, so it must not be
        // null.
        return (mode.equals("ComplexCommon") || mode.equals("ComplexAlphabet")) ? 1 : 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String coverField = list.get(position).getCoverField();
        String mode = list.get(position).getMode();
        ViewHolder holder;
        // The layout is picked from this row's mode; because the list reuses only views of the
        // same type, a recycled holder already has the fields that the binding branch below uses.
        if (convertView == null) {
            holder = new ViewHolder();
            if (mode.equals("SimpleCommon") || mode.equals("SimpleAlphabet")) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_list_simple,
                        null);
                holder.imgHead = (ImageView) convertView
                        .findViewById(R.id.img_head_item_dynamic_list);
                holder.tvContent1 = (TextView) convertView
                        .findViewById(R.id.tv_content1_item_dynamic_list);
                holder.tvContent2 = (TextView) convertView
                        .findViewById(R.id.tv_content2_item_dynamic_list);
                // The simple layout's own text colors are saved once so they can be restored after
                // the row was grayed for the placeholder.
                holder.tvContent2Colors = holder.tvContent2.getTextColors();

            } else if (mode.equals("ComplexCommon") || mode.equals("ComplexAlphabet")) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_list_complex,
                        null);
                holder.imgHead = (ImageView) convertView
                        .findViewById(R.id.img_head_item_dynamic_list);
                holder.tvContent1 = (TextView) convertView
                        .findViewById(R.id.tv_content1_item_dynamic_list);
                holder.tvContent2 = (TextView) convertView
                        .findViewById(R.id.tv_content2_item_dynamic_list);
                holder.tvContent3 = (TextView) convertView
                        .findViewById(R.id.tv_content3_item_dynamic_list);
                holder.tvContent4 = (TextView) convertView
                        .findViewById(R.id.tv_content4_item_dynamic_list);


            }
            convertView.setTag(holder); //缓存提高性能
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is keyed on coverField while the URL comes from getCoverPic; both states are
        // set on every bind because rows are recycled.
        if (TextUtils.isEmpty(coverField)) {
            holder.imgHead.setVisibility(View.GONE);

        } else {
            holder.imgHead.setVisibility(View.VISIBLE);

            imageLoader.DisplayImage(URLHelper.getCardInfoPic(list.get(position).getCoverPic()), holder.imgHead);

        }
        if (mode.equals("SimpleCommon") || mode.equals("SimpleAlphabet")) {
            holder.tvContent1.setText(list.get(position).getTitleName());
            // Set visible on each bind so the subtitle line appears for every simple row.
            holder.tvContent2.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(list.get(position).getSubTitleContent())) {
                String SubTitleContent = list.get(position).getSubTitleContent();
                holder.tvContent2.setTextColor(holder.tvContent2Colors);
                holder.tvContent2.setText(SubTitleContent);
            } else {
                // Gray applies only to the placeholder case. The layout color is restored when a
                // subtitle is present.
                holder.tvContent2.setTextColor(Color.GRAY);
                holder.tvContent2.setText("暂无数据");
            }
        } else if (mode.equals("ComplexCommon") || mode.equals("ComplexAlphabet")) {
            // Complex rows show the placeholder for a missing title or subtitle, but blank out a
            // missing sub-content or time; no text colors are changed in this branch.
            if (TextUtils.isEmpty(list.get(position).getTitleName())) {
                holder.tvContent1.setText("暂无数据");
            } else {
                holder.tvContent1.setText(list.get(position).getTitleName());
            }
            if (TextUtils.isEmpty(list.get(position).getSubTitleContent())) {
                holder.tvContent2.setText("暂无数据");
            } else {
                holder.tvContent2.setText(list.get(position).getSubTitleContent());
            }
            if (TextUtils.isEmpty(list.get(position).getSubContent())) {
                holder.tvContent3.setText("");
            } else {
                holder.tvContent3.setText(list.get(position).getSubContent());
            }
            if (TextUtils.isEmpty(list.get(position).getSubTime())) {
                holder.tvContent4.setText("");
            } else {
                holder.tvContent4.setText(list.get(position).getSubTime());
            }


        }


        return convertView;
    }

    private class ViewHolder {
        ImageView imgHead;
        TextView tvContent1;
        TextView tvContent2;
        TextView tvContent3;
        TextView tvContent4;
        ColorStateList tvContent2Colors;




    }



}
