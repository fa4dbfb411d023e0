/*
 * Shows reimbursement records grouped by creation day: only the first row of each day shows a
 * timer icon and a month/day label. Tapping a row opens NoteDownActivity with the bean. A long
 * press asks for confirmation, then deleteItem removes the record on the server, drops it from the
 * list and asks the hosting ReimbursementActivity to recompute its total. Each row also shows the
 * type image and name, the amount, the remark, and a status mark when FSuccessReibursement is set.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.Reimbursement.NoteDownActivity;
import com.belnevio.hroa.activity_home.Reimbursement.ReimbursementActivity;
import com.belnevio.hroa.bean.ReimbursementBean;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

import org.json.JSONObject;

public class ReimbursementAdapter extends BaseAdapter {
    Context mContext;
    List<ReimbursementBean> list ;

    public ReimbursementAdapter(Context mContext, List<ReimbursementBean> list){
        this.mContext=mContext;
        this.list=list;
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
        final ReimbursementBean bean=list.get(position);
        final ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reimbursement,null);
            holder.ryItem=(RelativeLayout) convertView.findViewById(R.id.ry_itemReimbursement_item);
            holder.imgTimer=(ImageView) convertView.findViewById(R.id.img_item_reimbursement_timer);
            holder.imgStatus=(ImageView) convertView.findViewById(R.id.img_reimbursement_status);
            holder.tvDate=(TextView) convertView.findViewById(R.id.tv_item_reimbursement_date);
            holder.tvYear=(TextView) convertView.findViewById(R.id.tv_item_reimbursement_record_year);
            holder.imgType=(ImageView) convertView.findViewById(R.id.img_reimbursement_type);
            holder.tvType=(TextView) convertView.findViewById(R.id.tv_item_reimbursementBill_type);
            holder.tvMoney=(TextView) convertView.findViewById(R.id.tv_item_reimbursement_money);
            holder.tvContent=(TextView) convertView.findViewById(R.id.tv_item_reimbursement_content);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The day header appears only when this row is the first in the whole list whose create
        // time formats to the same "yyyy-M-dd" text. Rows of one day that are not adjacent
        // therefore share a single header at the earliest of them.
        if(!TextUtils.isEmpty(bean.getFCreateTime())){
            String date = TimeUtil.stringToDateToString(bean.getFCreateTime(),"yyyy-M-dd");
            // Splitting "yyyy-M-dd" on '-' gives year, month and day. The label shows month '/'
            // day, with the month unpadded and the day two digits.
            String[] dates = date.split("-");

            // getFirstPositionForStr scans from the start on every bind, so the cost of each row
            // grows with the list size.
            if (position == getFirstPositionForStr(date)){
                holder.imgTimer.setVisibility(View.VISIBLE);
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(dates[1]+"/"+dates[2]);
            }else {
                holder.imgTimer.setVisibility(View.GONE);
                holder.tvDate.setVisibility(View.GONE);
            }
        }else {
            holder.imgTimer.setVisibility(View.GONE);
            holder.tvDate.setVisibility(View.GONE);
        }

        holder.ryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,NoteDownActivity.class);
                intent.putExtra("itemData",bean);
                mContext.startActivity(intent);
            }
        });
        // Returning true consumes the long press, so the row's click handler does not also fire.
        holder.ryItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only the dialog's onComplete starts the deletion. onFail does nothing, so
                // cancelling leaves the record untouched.
                Helper.showIsOkDialog(mContext, " 删除", "取消", "", "是否要删除这条记录?", new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // The position is captured when the row was bound, and deleteItem later
                        // removes that index from the list.
                        deleteItem(bean.getFId(),position);
                    }
                    @Override
                    public void onFail(String code) {
                    }
                });
                return true;
            }
        });
        Helper.setIMG(mContext,holder.imgType,bean.getFImageName());
        holder.tvType.setText(bean.getFName());
        // Concatenating with "" turns the amount into text whatever its type.
        holder.tvMoney.setText(bean.getFMoney()+"");
        holder.tvContent.setText(bean.getFRemark());
        // The status mark is shown whenever FSuccessReibursement is non-empty, whatever its value.
        if (TextUtils.isEmpty(bean.getFSuccessReibursement()))
            holder.imgStatus.setVisibility(View.GONE);
        else
            holder.imgStatus.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * 获取创建日期与输入日期相同的第一项数据
     * @param str = 输入的日期(yyyy-M-dd)
     * @return 下标,不存在则返回 -1;
     */
    private int getFirstPositionForStr(String str) {
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getFCreateTime() != null) {
                String firstStr = TimeUtil.stringToDateToString(list.get(i).getFCreateTime(),"yyyy-M-dd");
                if (firstStr.equals(str)) {
                    return i;
                } else {
                    continue;
                }
            }
        }
        return -1;
    }

    private int getLastPositionForStr(String str) {
        for (int i = getCount() - 1; i >= 0; i--) {
            if (list.get(i).getFCreateTime() != null) {
                String firstStr = list.get(i).getFCreateTime();
                if (firstStr.equals(str)) {
                    return i;
                } else
                    return -1;
            }
        }
        return -1;
    }
    /**
     * Sends a delete request for FId under "HR.FInWriting" through URLHelper.deleteDataWithFids.
     * Only on success is the row at position removed and the list redrawn, so a failed request
     * leaves the list unchanged.
     */
    private void deleteItem(String FId,final int position){
        Helper.getJsonRequest(mContext, URLHelper.deleteDataWithFids("HR.FInWriting", FId), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // The success path casts mContext to ReimbursementActivity to call getAllMoney, so
                // this adapter must be built with that activity as its context.
                list.remove(position);
                notifyDataSetChanged();
                Helper.showToast(mContext,Helper.getLanguageValue(mContext.getString(R.string.delete_success)));
                ((ReimbursementActivity)mContext).getAllMoney();
            }

            @Override
            public void onFail(String code) {
            }
        });
    }

    /**
     * One holder per inflated row, looked up once and reused through the view tag.
     */
    class ViewHolder {
        RelativeLayout ryItem;
        ImageView imgTimer,imgStatus,imgType;
        TextView tvDate,tvYear,tvType,tvContent,tvMoney;
    }
}
