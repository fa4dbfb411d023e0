/*
 * Base adapter for lists drawn with the item_i_shared_comment layout. Each subclass only maps its
 * model to four strings through values, and getView fills a recycled or new row from them. The
 * avatar comes from the image loader unless the first string is empty.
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
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

// Rows of the shared comment layout: avatar, name, text and time, taken from each model.
public abstract class CommentRowAdapter<T> extends BaseAdapter {

    Context context;
    List<T> list;
    /**
     * A single loader, created with the context, is shared by all rows of this adapter.
     */
    ImageLoader imageLoader;

    public CommentRowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        imageLoader = new ImageLoader(context, true, 1);
    }

    // The model's picture id (empty shows the default head), name, text and time.
    abstract String[] values(T model);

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
        // Values are read before the view is prepared. Indices 0 to 3 are picture id, name, text
        // and time, so the array must hold at least four entries.
        String[] values = values(list.get(position));
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, which saves repeating the
        // findViewById lookups.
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
        // Both branches set the image, so a recycled row never keeps the previous model's avatar;
        // an empty or null id shows the default head.
        if (TextUtils.isEmpty(values[0])) {
            holder.imgHead.setImageResource(R.mipmap.header_pic);
        } else {
            imageLoader.DisplayImage(URLHelper.getCardInfoPic(values[0]), holder.imgHead);
        }
        holder.tvName.setText(values[1]);
        holder.tvContent.setText(values[2]);
        holder.tvTime.setText(values[3]);
        return convertView;
    }

    private class ViewHolder {
        ImageView imgHead;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
    }
}
