/*
 * Lists candidate sign-in addresses and marks at most one of them as chosen. The public chexkIndx
 * field holds the chosen position. getView compares each row against it to swap the location icon,
 * show the check mark and set the selected state of both texts. Callers change the choice by
 * writing chexkIndx and then refreshing the adapter.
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
import com.belnevio.hroa.bean.SignAddressModel;

import java.util.List;

public class SignAddressAdapter extends BaseAdapter {
    Context context;
    List<SignAddressModel> list;
    public SignAddressAdapter(Context context,List<SignAddressModel> list) {
        this.context=context;
        this.list=list;
    }

    /**
     * -1 matches no position, so at first no row is marked.
     */
    public int chexkIndx=-1;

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
        ViewHolder vh;
        SignAddressModel model=list.get(position);
        if (convertView==null){
            vh=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_sign_address,null);
            vh.tvName=(TextView)convertView.findViewById(R.id.tv_sign_address_name);
            vh.tvAddress=(TextView)convertView.findViewById(R.id.tv_sign_address_address);
            vh.imgLocation=(ImageView)convertView.findViewById(R.id.img_sign_address_location);
            vh.imgChoose=(ImageView)convertView.findViewById(R.id.img_sign_address_choose);
            convertView.setTag(vh);
        }else {
            vh=(ViewHolder)convertView.getTag();
        }
        // Every mark-related attribute is set both ways on each bind, so a recycled row never
        // keeps the mark of the item it showed before.
        vh.imgLocation.setImageResource(position==chexkIndx?R.mipmap.location_choose:R.mipmap.location_unchoose);
        vh.imgChoose.setVisibility(position==chexkIndx?View.VISIBLE:View.INVISIBLE);
        vh.tvName.setText(model.getName());
        vh.tvName.setSelected(position==chexkIndx);
        vh.tvAddress.setText(model.getAddress());
        vh.tvAddress.setSelected(position==chexkIndx);
        return convertView;
    }

    private class ViewHolder {
        ImageView imgLocation, imgChoose;
        TextView tvName,tvAddress;
    }
}
