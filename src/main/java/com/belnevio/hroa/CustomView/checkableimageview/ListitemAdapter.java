/*
 * Turns a list of DataHolder rows into list item views, choosing one of two row layouts from each
 * holder's mode. getView inflates a layout only when no recycled view arrives and caches its child
 * views in a ViewHolder tag. It then refills the texts and visibility on every call, so reused
 * views show the current row.
 */
package com.belnevio.hroa.CustomView.checkableimageview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;

import java.util.List;

public class ListitemAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private List<DataHolder> mList ;
    private Context mContext ;
    
    public ListitemAdapter(Context context ,List<DataHolder> list) {
        mList = list ;
        mContext = context ;
        mInflater = LayoutInflater.from(context) ;
    
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever the list changes.
        return position;
    }

    /**
     * mode must be non-null, and when no view is recycled it must be one of the two names, because
     * only those branches inflate a layout and fill the holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String coverField = mList.get(position).getCoverField();
        String mode = mList.get(position).getMode();
        ViewHolder holder = null ;
        if(convertView == null){
            holder = new ViewHolder();
            if(mode.equals("SimpleCommon")){
                convertView = mInflater.inflate(R.layout.ad_share_item, null);
                holder.mTitleName = (TextView)convertView.findViewById(R.id.titleName);
                holder.mSubTitleContent = (TextView)convertView.findViewById(R.id.subTitleContent) ;
                holder.checkableImageView = (CheckableImageView)convertView.findViewById(R.id.imagCheckable) ;
                holder.headView = (ImageView)convertView.findViewById(R.id.headView);
                
            }else if(mode.equals("ComplexCommon")){
                convertView = mInflater.inflate(R.layout.ad_share_item_complex, null); 
                holder.mTitleName = (TextView)convertView.findViewById(R.id.titleName);
                holder.mSubTitleContent = (TextView)convertView.findViewById(R.id.subTitleContent) ;
                holder.checkableImageView = (CheckableImageView)convertView.findViewById(R.id.imagCheckable) ;
                holder.mSubContent = (TextView)convertView.findViewById(R.id.subContent);
                holder.mSubTime = (TextView)convertView.findViewById(R.id.subTime);
                holder.headView = (ImageView)convertView.findViewById(R.id.headView);
            }
            convertView.setTag(holder);//缓存ViewHolder
        
        }else{
            // A recycled view brings back the holder stored by setTag, so findViewById runs once
            // per inflated view.
            holder = (ViewHolder) convertView.getTag(); 
        }
        
        // Visibility is set both ways because a recycled view may still carry the other state; an
        // empty or null coverField hides the head image.
        if(TextUtils.isEmpty(coverField)){
            holder.headView.setVisibility(View.GONE);
        }else{
            holder.headView.setVisibility(View.VISIBLE);
        }
        if(mode.equals("SimpleCommon")){
                holder.mTitleName.setText(mList.get(position).getTitleName());
                holder.mSubTitleContent.setVisibility(View.VISIBLE);
            // Text colour is reset in both branches so a view reused after showing the gray
            // placeholder does not keep gray for real content.
            if(!TextUtils.isEmpty(mList.get(position).getSubTitleContent())){
                holder.mSubTitleContent.setText(mList.get(position).getSubTitleContent()) ;
                holder.mSubTitleContent.setTextColor(Color.BLACK);
            }else{
                holder.mSubTitleContent.setTextColor(Color.GRAY);
                holder.mSubTitleContent.setText("暂无数据");
            }
        }else if(mode.equals("ComplexCommon")){
                holder.mTitleName.setText(mList.get(position).getTitleName());
                holder.mSubTitleContent.setText(mList.get(position).getSubTitleContent());
                holder.mSubContent.setText(mList.get(position).getSubContent());
                holder.mSubTime.setText(mList.get(position).getSubTime());
        }
        
        return convertView;
    }
    
    /**
     * Child view references for one inflated row; mSubContent and mSubTime are filled only for the
     * ComplexCommon layout and stay null for SimpleCommon.
     */
    public static class ViewHolder{
        public TextView mTitleName ;
        public TextView mSubTitleContent ;
        public CheckableImageView checkableImageView ;
        public TextView mSubContent ;
        public TextView mSubTime ;
        public ImageView headView;
    }

}
