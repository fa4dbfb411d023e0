/*
 * Supplies one row per attendance day, showing the month and day, the actual in and off time
 * texts, and three marker icons driven by the FIsLate, FIsEaly and FIsAbsent fields. getView
 * reuses rows through a ViewHolder and reads every field straight from the ScheduleModel at that
 * position. The list is kept by reference.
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
import com.belnevio.hroa.bean.ScheduleModel;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
    Context context;
    List<ScheduleModel> list;

    public ScheduleAdapter(Context context, List<ScheduleModel> list) {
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
        ScheduleModel model = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_schedule, null);
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_item_schedule_day);
            holder.tvInTime = (TextView) convertView.findViewById(R.id.tv_item_schedule_in_time);
            holder.tvOffTime = (TextView) convertView.findViewById(R.id.tv_item_schedule_off_time);
            holder.imgLate = (ImageView) convertView.findViewById(R.id.img_item_schedule_late);
            holder.imgEaly = (ImageView) convertView.findViewById(R.id.img_item_schedule_ealy);
            holder.imgAbsent = (ImageView) convertView.findViewById(R.id.img_item_schedule_absent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //按"-"拆分日期，显示为几月几日
        String[] days = model.getFAttendDay().split("-");
        // The attend day must split into at least three dash-separated parts, or indexing days[2]
        // throws; a value with parts A, B and C shows as B月C日, and the first part is dropped.
        holder.tvDay.setText(days[1] + "月" + days[2] + "日");
        holder.tvInTime.setText(model.getFActualInText());
        holder.tvOffTime.setText(model.getFActualOffText());
        // Each marker is shown when its flag string is non-empty and hidden when the flag is null
        // or empty; the flag's content itself is never read. Both branches set visibility so that
        // recycled rows do not keep an old marker.
        if (TextUtils.isEmpty(model.getFIsLate()))
            holder.imgLate.setVisibility(View.GONE);
        else
            holder.imgLate.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(model.getFIsEaly()))
            holder.imgEaly.setVisibility(View.GONE);
        else
            holder.imgEaly.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(model.getFIsAbsent()))
            holder.imgAbsent.setVisibility(View.GONE);
        else
            holder.imgAbsent.setVisibility(View.VISIBLE);
        return convertView;
    }

    private class ViewHolder {
        TextView tvDay, tvInTime, tvOffTime;
        ImageView imgLate, imgEaly, imgAbsent;
    }

}
