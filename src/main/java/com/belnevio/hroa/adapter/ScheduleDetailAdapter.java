/*
 * Supplies rows for a list of attendance-related bills, each with a creation time, a bill type
 * name and icon, a remark, time fields and a status icon. getView reuses rows through a ViewHolder
 * and cuts three timestamps at their last colon. The bill type then decides the icon and whether
 * the start and end rows or the single BuQian time row is visible. The status text is shown as
 * given and is also matched against four fixed values to pick a status icon.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.ScheduleBillModel;

import java.util.List;

public class ScheduleDetailAdapter extends BaseAdapter {
    Context context;
    List<ScheduleBillModel> list;

    public ScheduleDetailAdapter(Context context, List<ScheduleBillModel> list) {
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
        ScheduleBillModel model = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_schedule_detail_process, null);
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_schedule_detail_process_date);
            holder.imgType = (ImageView) convertView.findViewById(R.id.img_schedule_detail_process_type);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_schedule_detail_process_type);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_schedule_detail_process_reasonTitle);
            holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_schedule_detail_process_startTime);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_schedule_detail_process_endTime);
            holder.tvBuQianTime = (TextView) convertView.findViewById(R.id.tv_schedule_detail_process_buqian_Time);
            holder.imgStatus = (ImageView) convertView.findViewById(R.id.img_status);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_schedule_detail_process_result);
            holder.lyStartTime = (LinearLayout) convertView.findViewById(R.id.ly_startTime);
            holder.lyEndTime = (LinearLayout) convertView.findViewById(R.id.ly_endTime);
            holder.lyBuQianTime = (LinearLayout) convertView.findViewById(R.id.ly_buqian_Time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // FName fills the type label, while FBillType, not FName, drives the icon and row layout
        // below.
        holder.tvType.setText(model.getFName());
        holder.tvTitle.setText(model.getFRemark());

        // Each of the three timestamps is cut before its last colon, so a time ending in 08:30:00
        // shows as 08:30; a value with no colon makes lastIndexOf return -1 and substring throw,
        // so all three must contain one.
        String createTime = model.getFCreateTime().substring(0, model.getFCreateTime().lastIndexOf(":"));
        String startTime = model.getFStartDateTime().substring(0, model.getFStartDateTime().lastIndexOf(":"));
        String endTime = model.getFEndDateTime().substring(0, model.getFEndDateTime().lastIndexOf(":"));

        holder.tvDay.setText(createTime);
        holder.tvStartTime.setText(startTime);
        holder.tvEndTime.setText(endTime);
        // The BuQian row reuses the start time, and it is made visible only for EditCard bills.
        holder.tvBuQianTime.setText(startTime);


        // The raw status text is shown as is, separately from the icon chosen for it below.
        holder.tvStatus.setText(model.getFStatus());
        // Each of the four known bill types sets all three layout rows explicitly, so a recycled
        // row gets a consistent layout; the bill type must be non-null, and a type outside these
        // four changes neither the icon nor the rows.
        if (model.getFBillType().equals("Holiday")) {
            holder.imgType.setImageResource(R.mipmap.signin_qingjia_small);
            holder.lyStartTime.setVisibility(View.VISIBLE);
            holder.lyEndTime.setVisibility(View.VISIBLE);
            holder.lyBuQianTime.setVisibility(View.GONE);
        } else if (model.getFBillType().equals("OverTime")) {
            holder.imgType.setImageResource(R.mipmap.signin_jiaban_small);
            holder.lyStartTime.setVisibility(View.VISIBLE);
            holder.lyEndTime.setVisibility(View.VISIBLE);
            holder.lyBuQianTime.setVisibility(View.GONE);
        } else if (model.getFBillType().equals("Trip")) {
            holder.imgType.setImageResource(R.mipmap.signin_chuchai_small);
            holder.lyStartTime.setVisibility(View.VISIBLE);
            holder.lyEndTime.setVisibility(View.VISIBLE);
            holder.lyBuQianTime.setVisibility(View.GONE);
        } else if (model.getFBillType().equals("EditCard")) {// 补签
            holder.imgType.setImageResource(R.mipmap.signin_buqian_small);
            holder.lyStartTime.setVisibility(View.GONE);
            holder.lyEndTime.setVisibility(View.GONE);
            holder.lyBuQianTime.setVisibility(View.VISIBLE);
        }

        // The status must be non-null; only the four fixed status texts pick an icon, and any
        // other text leaves the status image untouched by this bind.
        if (model.getFStatus().equals("审批中")) {
            holder.imgStatus.setImageResource(R.mipmap.zhengzaichuli);
        } else if (model.getFStatus().equals("返回修改中")) {
            holder.imgStatus.setImageResource(R.mipmap.butongyi);
        } else if (model.getFStatus().equals("审批通过")) {
            holder.imgStatus.setImageResource(R.mipmap.yipizhun);
        } else if (model.getFStatus().equals("新建")) {
            holder.imgStatus.setImageResource(R.mipmap.xinjian);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvDay, tvType, tvStartTime, tvEndTime, tvStatus, tvTitle, tvBuQianTime;
        ImageView imgStatus, imgType;
        LinearLayout lyEndTime, lyStartTime, lyBuQianTime;
    }

}
