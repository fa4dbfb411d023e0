/*
 * Binds growth-record entries to timeline rows, each showing a month label, a timeline dot, a
 * connector line and either a text-only card or an image card. getView inflates
 * item_growth_record_3 only when no recycled view is passed in. It caches the row's children in a
 * ViewHolder kept as the view's tag, then resets every changing property on each bind so nothing
 * from an earlier row carries over. Remote images go through the ImageLoader built in the
 * constructor, which all rows of this adapter share.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.GrowthRecordModel;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class GrowthRecordAdapter_3 extends BaseAdapter {
	Context context;
	List<GrowthRecordModel> list;
	com.belnevio.hroa.utils.ImageLoader imageLoader;

	public GrowthRecordAdapter_3(Context context,List<GrowthRecordModel> list){
		this.context=context;
		this.list=list;
		this.imageLoader=new com.belnevio.hroa.utils.ImageLoader(context,false,1);
	}
	/**
	 * Returning false for every position makes no row selectable or clickable as a list item.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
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
		GrowthRecordModel model=list.get(position);
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_growth_record_3, null);
			holder.ryItem=(RelativeLayout)convertView.findViewById(R.id.ry_item_growth_record);
			holder.tvDate=(TextView)convertView.findViewById(R.id.tv_item_growth_record_date);
			holder.imgPoint=(ImageView)convertView.findViewById(R.id.img_item_growth_record_point);
			holder.lineDown=convertView.findViewById(R.id.line_item_growth_record_down);
			holder. img=(ImageView)convertView.findViewById(R.id.img_item_growth_record);
			holder.tvContent1=(TextView)convertView.findViewById(R.id.tv_item_growth_record_content1);
			holder.tvContent2=(TextView)convertView.findViewById(R.id.tv_item_growth_record_content2);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Only position 0 gets the current-point marker; every other row gets the history marker,
		// so the marker depends on list order alone.
		if(position==0){
			holder.imgPoint.setImageResource(R.mipmap.current_point);
		}else{
			holder.imgPoint.setImageResource(R.mipmap.history_point);
		}

		// An empty image path selects a 120dp text card showing FInfo; otherwise a 200dp card
		// shows the image and FName. Both branches set all three views' visibility because a
		// recycled row may have been the other kind.
		if(TextUtils.isEmpty(model.getFImagePath())){
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 120));
			holder.ryItem.setLayoutParams(params);
			holder.img.setVisibility(View.GONE);
			holder.tvContent1.setVisibility(View.GONE);
			holder.tvContent2.setVisibility(View.VISIBLE);
			holder.tvContent2.setText(model.getFInfo());
		}else{
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 200));
			holder.ryItem.setLayoutParams(params);
			holder.img.setVisibility(View.VISIBLE);
			holder.tvContent1.setVisibility(View.VISIBLE);
			holder.tvContent2.setVisibility(View.GONE);
			imageLoader.DisplayImage(URLHelper.getGrowthRecordIMG(model.getFImagePath()), holder.img);
			holder.tvContent1.setText(model.getFName());
		}
		if(!TextUtils.isEmpty(model.getFDate())){
			// The date is reformatted to yyyy-MM, split on '-', and rejoined with dots, so the
			// label reads yyyy.MM. The loop appends a dot after each part and the substring
			// removes the trailing one.
			String[] dates=TimeUtil.stringToDateToString(model.getFDate(), "yyyy-MM").split("-");
			String date="";
			for(int i=0;i<dates.length;i++){
				date=date+dates[i]+".";
			}
			if(!TextUtils.isEmpty(date)){
				date=date.substring(0,date.length()-1);
			}
			holder.tvDate.setText(date);
		}else{
			// Clearing the text keeps a recycled row from showing the previous row's date.
			holder.tvDate.setText("");
		}

		// The downward connector is hidden on the last row only; INVISIBLE rather than GONE leaves
		// the row's layout unchanged.
		if(position==list.size()-1){
			holder.lineDown.setVisibility(View.INVISIBLE);
		}else{
			holder.lineDown.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Child views looked up once at inflation and reused on every later bind of the same row view.
	 */
	class ViewHolder{
		TextView tvDate;
		ImageView imgPoint;
		View lineDown;
		ImageView img;
		RelativeLayout ryItem;
		TextView tvContent1;
		TextView tvContent2;
	}
}
