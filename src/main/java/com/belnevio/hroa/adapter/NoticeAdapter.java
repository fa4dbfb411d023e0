/*
 * Renders notices as rows with a subject, a publish time, an attachment count, like and comment
 * counts, and a like icon showing whether the current employee has liked the notice. getView
 * caches the views in a ViewHolder and sets every field on each bind, so a recycled row carries
 * nothing over from its earlier notice.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.bean.NoticeModel;
import com.belnevio.hroa.utils.ImageLoader;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    Context context;
    List<NoticeModel> list;
    ImageLoader imageLoader;

    public NoticeAdapter(Context context, List<NoticeModel> list) {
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
        NoticeModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notic, null);
            holder.imgZan = (ImageView) convertView.findViewById(R.id.image_notice_zan);
            holder.tvTheme = (TextView) convertView.findViewById(R.id.tv_item_notice_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_notice_time);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_item_notice_attachment);
            holder.tvPraise = (TextView) convertView.findViewById(R.id.tv_item_notice_zan);
            holder.tvCommetn = (TextView) convertView.findViewById(R.id.tv_item_notice_comment);
            holder.lyAttachment = (LinearLayout) convertView.findViewById(R.id.ly_item_notice_attachment);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cuts the sponsor time at its last ':' to drop the seconds, so "...10:30:45" shows as
        // "...10:30" followed by "发布" (published). The time must contain a ':', because with none
        // lastIndexOf gives -1 and substring throws.
        String time = model.getFSponsorTime().substring(0,model.getFSponsorTime().lastIndexOf(":"));

        holder.tvTime.setText(time+"发布");

        // An empty or null name shows "无主题" (no subject).
        if (TextUtils.isEmpty(model.getFName())){
            holder.tvTheme.setText("无主题");
        }else {
            holder.tvTheme.setText(model.getFName());
        }
        // The attachment block is hidden only for the exact text "0". Any other count string is
        // shown as it is.
        if (model.getFAttachmentCount().equals("0")) {
            holder.lyAttachment.setVisibility(View.GONE);
        } else {
            holder.lyAttachment.setVisibility(View.VISIBLE);
            holder.tvCount.setText(model.getFAttachmentCount());
        }

        // The "点赞" (like) and "评论" (comment) labels are prefixed to the raw counts.
        holder.tvPraise.setText("点赞"+model.getFPraiseCount());
        holder.tvCommetn.setText("评论"+model.getFCommentCount());

        // The praise list is searched as text for App.getEmployeeID(), so a match anywhere in it
        // selects the highlighted icon.
        if (model.getFPriaseEmployees().contains(App.getEmployeeID())) {
            holder.imgZan.setImageResource(R.mipmap.notice_zan_choose);
        } else {
            holder.imgZan.setImageResource(R.mipmap.notice_zan);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvTime;
        TextView tvTheme;
        TextView tvCount;
        TextView tvPraise;
        TextView tvCommetn;
        ImageView imgZan;
        LinearLayout lyAttachment;
    }
}
