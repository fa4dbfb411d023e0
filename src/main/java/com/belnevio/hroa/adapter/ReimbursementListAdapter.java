/*
 * Supplies rows for a selectable list of reimbursement expense items, each with a check mark, type
 * icon, type name, date and amount. The two public ID strings are written by the caller and read
 * on each bind. A row appears checked when its bean's FId occurs in either string, so the caller
 * updates them and then redraws the list to change the marks. Whether the check mark is shown at
 * all is fixed by the constructor flag.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.checkableimageview.CheckableImageView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.ReimbursementBean;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.TimeUtil;

import java.util.List;

public class ReimbursementListAdapter extends BaseAdapter {
    Context mContext;
    List<ReimbursementBean> list;
    public String FIds = "";//这个是自己先选的，点确定的时候拼接cancle时需要
    public String chooseFIds = "";//这个是显示没有筛选的费用项时已经选了的。
    boolean isCanChoose;//是否能勾选

    /**
     * isCanChoose has no setter, so whether rows can be checked is decided once for each adapter
     * instance.
     */
    public ReimbursementListAdapter(Context context, List<ReimbursementBean> list, boolean isCanChoose) {
        mContext = context;
        this.list = list;
        this.isCanChoose = isCanChoose;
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
        ReimbursementBean bean = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reimbursement_list, null);
            holder.cb = (CheckableImageView) convertView.findViewById(R.id.cb_item_reimbursement_list);
            holder.imgType = (ImageView) convertView.findViewById(R.id.img_item_reimbursementBill_type);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_item_reimbursementBill_type);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_tv_item_reimbursementBill_date);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_item_reimbursement_list_money);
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
        // Visibility and check state are both reassigned on every bind, so a recycled row never
        // keeps the mark or visibility of the item it showed before.
        if (isCanChoose)
            holder.cb.setVisibility(View.VISIBLE);
        else
            holder.cb.setVisibility(View.GONE);
        //已选过的费用项都勾选
        if (FIds.contains(bean.getFId())) {
            // The test is String.contains, so it finds the id anywhere inside the joined string,
            // and a match in either source alone checks the row.
            holder.cb.setChecked(true);
        } else if (chooseFIds.contains(bean.getFId())) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }
        return convertView;
    }

    class ViewHolder {
        CheckableImageView cb;
        ImageView imgType;
        TextView tvType, tvDate, tvMoney;
    }

}
