/*
 * Feeds a ListView with one row per ServiceListBean, inflating a shared history-record layout and
 * keeping its child views in a ViewHolder stored as the row's tag. getView fills the text fields
 * from the bean and loads the type icon through ImageLoader. It then picks the state icon by
 * asking the hosting activity to translate the bean's status. The adapter keeps the list it was
 * given rather than a copy, so the caller's changes show up once the adapter is refreshed.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_service.ServiceListActivity;
import com.belnevio.hroa.bean.ServiceListBean;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

public class ServiceListAdapter extends BaseAdapter {
    Context mContext;
    List<ServiceListBean> list;
    ImageLoader mImageLoader;



    public ServiceListAdapter(Context mContext,List<ServiceListBean> list){
        this.mContext=mContext;
        this.list=list;
        // The ImageLoader is created once per adapter, so every row shares it; the two extra
        // arguments are passed through as given.
        mImageLoader=new ImageLoader(mContext,true,1);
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
        // The row position doubles as the id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ServiceListBean bean = list.get(position);
        ViewHolder vh;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children looked up once, then kept on the tag so later binds of this view skip
        // findViewById.
        if (convertView==null) {
            vh = new ViewHolder();
            // Inflating with a null parent means the layout_* attributes on the XML root are not
            // applied to the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reimbursement_history_record, null);
            vh.imgType=(ImageView) convertView.findViewById(R.id.img_reimbursementHistoryRecord_type);//类型图标
            vh.imgState=(ImageView) convertView.findViewById(R.id.img_reimbursementHistoryRecord_state);//状态图标
            vh.tvName=(TextView)convertView.findViewById(R.id.tv_reimbursementHistoryRecord_type_money);//名称
            vh.tvCreateDate=(TextView)convertView.findViewById(R.id.tv_reimbursementHistoryRecord_date);//创建日期
            vh.tvState=(TextView)convertView.findViewById(R.id.tv_reimbursementHistoryRecord_state);//状态名字
            vh.tvRemark=(TextView)convertView.findViewById(R.id.tv_reimbursementHistoryRecord_remark);//备注信息
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }

        mImageLoader.DisplayImage(URLHelper.getCardInfoPic(bean.getFTypeIcon()),vh.imgType);
        // Concatenating with an empty string turns a null id into the text "null" rather than
        // throwing.
        vh.tvName.setText(""+bean.getHFServiceTypeId());
        vh.tvCreateDate.setText(bean.getFCreateTime()+"   "+ Helper.getLanguageValue(mContext.getResources().getString(R.string.submit)));
        vh.tvState.setText(bean.getFStatus());
        vh.tvRemark.setText(""+bean.getHFApplicationText());

        // The cast requires the adapter to be built with a ServiceListActivity as its context; any
        // other Context throws ClassCastException here, and the translated status string then
        // selects the state icon.
        String status=((ServiceListActivity)mContext).getStatus(bean.getFStatus());
        // A status that matches none of the five names leaves imgState untouched, so a recycled
        // row keeps the icon of the item it showed before.
        if (status.equals("New")){
            vh.imgState.setImageResource(R.mipmap.hf_service_wait);//待审核
        }else if(status.equals("Processing")){
            vh.imgState.setImageResource(R.mipmap.hf_service_process);//已审核
        }else if (status.equals("Finished")){
            vh.imgState.setImageResource(R.mipmap.hf_service_pass);//已完结
        }else if (status.equals("Evaluated")){
            vh.imgState.setImageResource(R.mipmap.hf_service_comment);//已评价
        }else if (status.equals("Save")){
            vh.imgState.setImageResource(R.mipmap.hf_service_new);//新建
        }
        return convertView;
    }

    class ViewHolder {   //"Save", "New", "Processing", "Finished", "Evaluated"
        ImageView imgType,imgState;
        TextView tvName,tvCreateDate,tvState,tvRemark;
    }

}
