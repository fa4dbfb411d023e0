/*
 * Shows each DinningTimeModel's name and "start-end" hours. The row at index clickNum is coloured
 * with btn_login and all others with text_color. The highlight is re-evaluated per row in getView,
 * so a change to clickNum shows only once rows are redrawn.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.DinningTimeModel;

import java.util.List;

// Meal times (name and hours) in the order screen's strip; clickNum is the highlighted one.
public class DinningTimeAdapter extends BaseAdapter {

    Context context;
    List<DinningTimeModel> list;
    /**
     * Index of the highlighted row; 0 highlights the first meal time until changed, and a value
     * outside the list highlights none.
     */
    public int clickNum = 0;

    public DinningTimeAdapter(Context context, List<DinningTimeModel> list) {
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
        DinningTimeModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dinning_time, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_dinning_time_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_dinning_time_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(model.getFName());
        // Start and end are joined with a hyphen, e.g. "11:30" and "13:00" give "11:30-13:00".
        holder.tvTime.setText(model.getFStartTime() + "-" + model.getFEndTime());
        // The colour is set on every bind, not just on creation, so a recycled row that was
        // highlighted before loses the highlight.
        int color = context.getResources().getColor(position == clickNum ? R.color.btn_login : R.color.text_color);
        holder.tvName.setTextColor(color);
        holder.tvTime.setTextColor(color);
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvTime;
    }
}
