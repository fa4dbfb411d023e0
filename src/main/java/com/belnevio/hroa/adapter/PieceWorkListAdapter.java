/*
 * Fills item_piece_work_list rows from PieceWorkListModel. Date, job and amount are shown as
 * given, and the piece count is cut to its part before the first dot. Rows reuse a ViewHolder held
 * in the view's tag.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.PieceWorkListModel;

import java.util.List;

// Piece-work records: date, job, pieces (whole part of FCount) and amount.
public class PieceWorkListAdapter extends BaseAdapter {

    Context context;
    List<PieceWorkListModel> list;

    public PieceWorkListAdapter(Context context, List<PieceWorkListModel> list) {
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
        PieceWorkListModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_piece_work_list, null);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_piece_work_list_date);
            holder.tvJob = (TextView) convertView.findViewById(R.id.tv_item_piece_work_list_job);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_item_piece_work_list_count);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_item_piece_work_list_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvDate.setText(model.getFDate());
        holder.tvJob.setText(model.getFJob());
        // Splits on a literal dot (escaped, because split takes a regex) and keeps the first piece
        // without rounding. For example, "12.00" shows "12", "7.9" shows "7", and "15" stays "15".
        holder.tvCount.setText(model.getFCount().split("\\.")[0]);
        // The amount is not trimmed like the count, so "12.50" stays "12.50".
        holder.tvMoney.setText(model.getFAmountMoney());
        return convertView;
    }

    class ViewHolder {
        TextView tvDate;
        TextView tvJob;
        TextView tvCount;
        TextView tvMoney;
    }
}
