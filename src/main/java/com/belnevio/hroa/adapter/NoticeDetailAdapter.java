package com.belnevio.hroa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.NoticeDetailModel;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

// Likes of a notice: avatar, who liked it and when, in the shared comment row.
public class NoticeDetailAdapter extends BaseAdapter {

    Context context;
    List<NoticeDetailModel> list;
    ImageLoader imageLoader;

    public NoticeDetailAdapter(Context context, List<NoticeDetailModel> list) {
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
        NoticeDetailModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_i_shared_comment, null);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_item_ishared_comment_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_ishared_comment_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_ishared_comment_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_ishared_comment_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFSponserPhoto()), holder.imgHead);
        holder.tvName.setText(model.getFSponsor());
        holder.tvContent.setText(model.getFContent());
        holder.tvTime.setText(model.getFSponerDataTime());
        return convertView;
    }

    private class ViewHolder {
        ImageView imgHead;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
    }
}
