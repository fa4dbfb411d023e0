/*
 * Supplies rows for a reimbursement history list, showing the reason with the amount, the creation
 * date, the status text, a type icon and a status icon for each record. getView reuses rows
 * through a ViewHolder. It relies on the hosting HistoryRecordActivity, cast from the stored
 * context, to turn each record's status into a key that picks the status icon. The bean list is
 * kept by reference, so the caller's changes to it show once rows are rebound.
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
import com.belnevio.hroa.activity_home.Reimbursement.HistoryRecordActivity;
import com.belnevio.hroa.bean.ReimbursementHistoryRecordBean;
import com.belnevio.hroa.utils.TimeUtil;

import java.util.List;

public class ReimbursementHistoryRecordAdapter extends BaseAdapter {
    Context mContext;
    List<ReimbursementHistoryRecordBean> list;


    public ReimbursementHistoryRecordAdapter(Context context, List<ReimbursementHistoryRecordBean> list) {
        mContext = context;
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
        ReimbursementHistoryRecordBean bean = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reimbursement_history_record, null);
            holder.imgType = (ImageView) convertView.findViewById(R.id.img_reimbursementHistoryRecord_type);
            holder.imgState = (ImageView) convertView.findViewById(R.id.img_reimbursementHistoryRecord_state);
            holder.tvTypeAndMoney = (TextView) convertView.findViewById(R.id.tv_reimbursementHistoryRecord_type_money);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_reimbursementHistoryRecord_date);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_reimbursementHistoryRecord_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reason and amount share one TextView, separated by a tab character.
        holder.tvTypeAndMoney.setText(bean.getFReason() + "\t" + bean.getFMoney());
        // An empty or null creation time leaves the date blank instead of being passed to
        // TimeUtil; this adapter asks for a two-digit month pattern, unlike the item adapters.
        String date = "";
        if (!TextUtils.isEmpty(bean.getFCreateTime())) {
            date = TimeUtil.stringToDateToString(bean.getFCreateTime(), "yyyy-MM-dd");
        }
        holder.tvDate.setText(date);
        holder.tvState.setText(bean.getFStatus());
        //根据理由来判断是差旅的还是普通
        if (bean.getFReason().equals("差旅报销")) {
            // equals is called on the reason, so it must be non-null; any reason other than the
            // fixed travel text gets the ordinary icon.
            holder.imgType.setImageResource(R.mipmap.reimbursement_traveltpye);
        } else  {
            holder.imgType.setImageResource(R.mipmap.reimbursement_ordinarytype);
        }

        //设置状态图片
        String status = ((HistoryRecordActivity) mContext).getStatus(bean.getFStatus());
        // The cast above requires the adapter's context to be a HistoryRecordActivity; a status
        // key other than the five checked here sets no image during this bind.
        if (status.equals("New")) {
            holder.imgState.setImageResource(R.mipmap.reimbursement_new);
        } else if (status.equals("Auditing")) {
            holder.imgState.setImageResource(R.mipmap.reimbursement_process);
        } else if (status.equals("Back")) {
            holder.imgState.setImageResource(R.mipmap.reimbursement_back);
        } else if (status.equals("Audited")) {
            holder.imgState.setImageResource(R.mipmap.reimbursement_pass);
        } else if (status.equals("Discard")) {
            holder.imgState.setImageResource(R.mipmap.reimbursement_delete);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imgType, imgState;
        TextView tvTypeAndMoney, tvDate, tvState;
    }

}
