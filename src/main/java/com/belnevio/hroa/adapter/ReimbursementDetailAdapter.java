/*
 * Supplies rows for a list of reimbursement expense items, each showing a type icon, type name,
 * creation date and amount, with an optional delete button. getView inflates a row or reuses one
 * through its ViewHolder, then fills it from the bean at that position. It wires the delete button
 * to call back into the hosting ReimbursementBillActivity, so the adapter must be created with
 * that activity as its context. The list is kept by reference, so the count and rows follow the
 * caller's later changes to it.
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
import com.belnevio.hroa.activity_home.Reimbursement.ReimbursementBillActivity;
import com.belnevio.hroa.bean.ReimbursementBean;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.TimeUtil;

import java.util.List;

public class ReimbursementDetailAdapter extends BaseAdapter {
    Context mContext;
    List<ReimbursementBean> list;
    //是否要加删除按钮
    boolean isHasdelete;

    public boolean isHasdelete() {
        return isHasdelete;
    }

    /**
     * Only rows bound after this call pick up the new value; rows already on screen keep their
     * button state until they are redrawn.
     */
    public void setIsHasdelete(boolean isHasdelete) {
        this.isHasdelete = isHasdelete;
    }

    public ReimbursementDetailAdapter(Context context, List<ReimbursementBean> list, boolean isHasdelete) {
        mContext = context;
        this.list = list;
        this.isHasdelete = isHasdelete;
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
        // The id is just the position, so it does not stay with an item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ReimbursementBean bean = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reimbursement_bill, null);
            holder.imgType = (ImageView) convertView.findViewById(R.id.img_item_reimbursementBill_type);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_item_reimbursementBill_delete);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_item_reimbursementBill_type);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_tv_item_reimbursementBill_date);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_item_reimbursementBill_money);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置图片
        Helper.setIMG(mContext, holder.imgType, bean.getFImageName());
        String date = TimeUtil.stringToDateToString(bean.getFCreateTime(), "yyyy-M-dd");
        holder.tvType.setText(bean.getFReimbursementType());
        holder.tvDate.setText(date);
        holder.tvMoney.setText(bean.getFMoney());
        // Visibility is set in both branches because a recycled row may still carry the state of
        // the item it showed before.
        if (isHasdelete) {
            holder.imgDelete.setVisibility(View.VISIBLE);
        } else {
            holder.imgDelete.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so that it captures this row's bean and
        // position rather than those of the view's previous item.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The third argument is false when the bean has no FInWritingID and true
                // otherwise; the cast throws ClassCastException if the context is not a
                // ReimbursementBillActivity.
                if (TextUtils.isEmpty(bean.getFInWritingID()))
                    //不是从报销单详情点过来，就是从我新建的过来，本地删除就行，
                    ((ReimbursementBillActivity) mContext).deleteListItem(bean, position, false);
                else//从服务器批量删除
                    ((ReimbursementBillActivity) mContext).deleteListItem(bean, position, true);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imgType, imgDelete;
        TextView tvType, tvDate, tvMoney;
    }

}
