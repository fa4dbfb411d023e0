/*
 * Binds each LogListModel to an item_log_list row. When a photo id is present, the writer's photo
 * is loaded by ImageLoader through URLHelper.getCardInfoPic; otherwise the bundled default head is
 * used. The four text fields are copied straight from the model, and rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.LogListModel;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

// Work log rows: writer's photo and name, log type, report date and content.
public class LogListAdapter extends BaseAdapter {

    Context context;
    List<LogListModel> list;
    /**
     * Created once per adapter, so every row shares the same loader.
     */
    ImageLoader imageLoader;

    public LogListAdapter(Context context, List<LogListModel> list) {
        this.context = context;
        this.list = list;
        imageLoader = new ImageLoader(context, true, 1);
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
        // The model is read once per call and used for all the fields below.
        LogListModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_list, null);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_item_log_list_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_log_list_name);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_item_log_list_type);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_log_list_date);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_log_list_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the image, which matters with recycled rows: a row reused for a log
        // without a photo would otherwise still show the earlier writer's picture. An empty or
        // null id counts as no photo.
        if (TextUtils.isEmpty(model.getFEmployeePhoto())) {
            holder.imgHead.setImageResource(R.mipmap.header_pic);
        } else {
            imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFEmployeePhoto()), holder.imgHead);
        }
        holder.tvName.setText(model.getFEmployee());
        // Type and date are shown exactly as the model delivers them, with no formatting here.
        holder.tvType.setText(model.getFReportType());
        holder.tvDate.setText(model.getFReportDate());
        holder.tvContent.setText(model.getFContent());
        return convertView;
    }

    class ViewHolder {
        ImageView imgHead;
        TextView tvName;
        TextView tvType;
        TextView tvDate;
        TextView tvContent;
    }
}
