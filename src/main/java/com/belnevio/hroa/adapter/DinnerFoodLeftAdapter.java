/*
 * Renders the category titles in the left-hand list of the ordering screen and highlights the row
 * at SelectPosition. Tapping a title makes it the selection, redraws the list, asks the hosting
 * DinnerFoodActivity to scroll the right-hand list to that category, and sets the activity's
 * isClickLeft to true. The context must be that activity for the casts to succeed.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity;

import java.util.List;

/**
 * 文件说明：点菜界面的左边listview的adapter
 */
public class DinnerFoodLeftAdapter extends BaseAdapter {
    Context context;
    List<String> list;
    /**
     * Starts at 0, so the first category is highlighted at first. Code outside this class that
     * changes it must also call notifyDataSetChanged before the highlight moves.
     */
    public int SelectPosition = 0;

    public DinnerFoodLeftAdapter(Context context, List<String> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String txt = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dinner_food_left, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_dinner_food_left_title);
            holder.chooseView = convertView.findViewById(R.id.view_item_dinner_food_left_choose);
            holder.line = convertView.findViewById(R.id.line_item_dinner_food_left);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The selected row shows the choose indicator and hides its divider. Every other row does
        // the opposite.
        if (position == SelectPosition) {
            holder.tvTitle.setSelected(true);
            holder.chooseView.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setSelected(false);
            holder.chooseView.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
        }

        holder.tvTitle.setText(txt);

        // Only the title text takes the tap, not the whole row.
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before notifying, so the redraw already highlights the new row.
                SelectPosition = position;
                notifyDataSetChanged();
                ((DinnerFoodActivity) context).rightListViewRollToPosition(list.get(position));
                ((DinnerFoodActivity) context).isClickLeft = true;
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        View chooseView;
        View line;
    }
}
