/*
 * Fills a list of task items, each showing the sponsor's photo, name, content, receivers, how long
 * ago the task was posted and its planned date range. Each row's views are cached in a ViewHolder
 * that attaches itself as the view's tag, and getView reuses that holder for recycled rows. Images
 * load through an ImageLoader made once for each adapter.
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
import com.belnevio.hroa.bean.TaskModel;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.IntervalUtil;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

public class ChildHelpBirefAdapter extends BaseAdapter {
    Context ctx;
    List<TaskModel> data;
    ImageLoader imageLoader;
    public ChildHelpBirefAdapter(Context ctx, List<TaskModel> data){
        this.ctx=ctx;
        this.data=data;
        imageLoader=new ImageLoader(ctx, true, 1);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TaskModel task = (TaskModel) getItem(position);
        ViewHolder holder;
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.ad_child_help_biref, null);
            // The ViewHolder constructor stores itself as the view's tag, so the recycled branch
            // below can read it back with getTag.
            holder = new ViewHolder(view);
            convertView = view;
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(task.getFSponsor());
        holder.content.setText(task.getFContent());
        // Receiver names come joined by '|', which is replaced with '、' for display.
        String EmployeeList = task.getFReceiveEmployeesNames().replace("|","、");
        holder.receive.setText(EmployeeList);
        // An empty post time clears the text so a recycled row does not keep an old value;
        // otherwise the relative interval text is shown with a suffix.
        if(TextUtils.isEmpty(task.getFSponsorDateTime())){
            holder.timeCreate.setText("");
        }
        else{
            String time = task.getFSponsorDateTime();
            String intervalText = IntervalUtil.getInterval(time);
            holder.timeCreate.setText(intervalText +"发布");
        }


        // Visibility is decided by the combined start-end field, while the text comes from the
        // separate start and end fields.
        if(TextUtils.isEmpty(task.getFPlanStartEndDateTime())){
            holder.duration.setVisibility(View.INVISIBLE);
            holder.timeTagIcon.setVisibility(View.INVISIBLE);
        }
        else {
            // 复用的列表项可能之前被隐藏
            holder.duration.setVisibility(View.VISIBLE);
            holder.timeTagIcon.setVisibility(View.VISIBLE);
            String startTime = task.getFPlanStartDateTime();
            String endTime = task.getFPlanEndDateTime();
            //先删除小时分钟，在替换-号
            startTime = startTime.substring(0,startTime.lastIndexOf(" "));
            startTime = startTime.replace("-",".");
            endTime = endTime.substring(0,endTime.lastIndexOf(" "));
            endTime = endTime.replace("-",".");
            holder.duration.setText(startTime+" - "+endTime);
        }

        // With no photo path the default header image is set, which also replaces any image left
        // from a recycled row.
        if(TextUtils.isEmpty(task.getFSponsorPhoto())){
            holder.img.setImageResource(R.mipmap.header_pic);
        }
        else {
            String imageUrl = URLHelper.getCardInfoPic(task.getFSponsorPhoto());
            imageLoader.DisplayImage(imageUrl, holder.img);
        }

        return convertView;
    }

    static final class ViewHolder{
        ImageView img;
        TextView name, content, timeCreate, receive, duration;
        ImageView timeTagIcon, receiveTagIcon;
        ViewHolder(View view){
            img = (ImageView) view.findViewById(R.id.src);
            name = (TextView) view.findViewById(R.id.name);
            content = (TextView) view.findViewById(R.id.content);
            timeCreate = (TextView) view.findViewById(R.id.timeCreate);
            receive = (TextView) view.findViewById(R.id.receive);
            duration = (TextView) view.findViewById(R.id.duration);
            timeTagIcon = (ImageView) view.findViewById(R.id.time_tag_icon);
            receiveTagIcon = (ImageView) view.findViewById(R.id.receive_tag_icon);
            view.setTag(this);
        }
    }


}
