/*
 * Displays growth records as a dated timeline. Each row has a dot, a month/day label, an optional
 * year label and either a text-only card or an image-and-text card. getView picks the card form by
 * whether FImagePath is empty, sets the row height to match, and uses getPositionForStr to decide
 * whether this row carries the year label. The connector below the dot is hidden on the last row.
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

public class GrowthRecordAdapter extends BaseAdapter {
	Context context;
	List<GrowthRecordModel> list;
	ImageLoader imageLoader;

	public GrowthRecordAdapter(Context context, List<GrowthRecordModel> list) {
		super();
		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(context, false, 1);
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
		GrowthRecordModel model = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_growth_record, null);
			viewHolder.ryItem = (RelativeLayout) convertView.findViewById(R.id.ry_item_growth_record);
			viewHolder.tvDate = (TextView)convertView.findViewById(R.id.tv_item_growth_record_date);
			viewHolder.imgPoint = (ImageView)convertView.findViewById(R.id.img_item_growth_record_point);
			viewHolder.tvYear = (TextView)convertView.findViewById(R.id.tv_item_growth_record_year);
			viewHolder.lineDown  = convertView.findViewById(R.id.line_item_growth_record_down);
			viewHolder.img = (ImageView)convertView.findViewById(R.id.img_item_growth_record);
			viewHolder.tvContent1 = (TextView)convertView.findViewById(R.id.tv_item_growth_record_content1);
			viewHolder.tvContent2 = (TextView)convertView.findViewById(R.id.tv_item_growth_record_content2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// The first row gets the current-point dot and every other row gets the history dot.
		if(position == 0){
			viewHolder.imgPoint.setImageResource(R.mipmap.current_point);
		}else{
			viewHolder.imgPoint.setImageResource(R.mipmap.history_point);
		}
		
		// Text-only records get a 120dp row with the second text view, and records with an image
		// get a 200dp row with the image and the first text view. New layout params are set on
		// every bind so a recycled row takes the height of its new record.
		if(TextUtils.isEmpty(model.getFImagePath())){//纯文本
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			        ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 120));
			viewHolder.ryItem.setLayoutParams(lp);
			
			viewHolder.img.setVisibility(View.GONE);
			viewHolder.tvContent1.setVisibility(View.GONE);
			viewHolder.tvContent2.setVisibility(View.VISIBLE);
			viewHolder.tvContent2.setText(model.getFName());
		}else{//图片+文字
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			        ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 200));
			viewHolder.ryItem.setLayoutParams(lp);
			
			viewHolder.img.setVisibility(View.VISIBLE);
			viewHolder.tvContent1.setVisibility(View.VISIBLE);
			viewHolder.tvContent2.setVisibility(View.GONE);
			imageLoader.DisplayImage(URLHelper.getGrowthRecordIMG(model.getFImagePath()), viewHolder.img);
			viewHolder.tvContent1.setText(model.getFName());
		}
		if(!TextUtils.isEmpty(model.getFGrowUpRecordDate())){
			// The date is reformatted as year-month-day with an unpadded month and split on
			// dashes, so s[0] is the year and s[1] and s[2] form the month/day label.
			String text = TimeUtil.stringToDateToString(model.getFGrowUpRecordDate(), "yyyy-M-dd");
			String[] s = text.split("-");
			viewHolder.tvDate.setText(s[1] + "/" + s[2]);
			// The year label appears only on the row whose index getPositionForStr returns for
			// this date.
			if(position  == getPositionForStr(model.getFGrowUpRecordDate())){
				viewHolder.tvYear.setVisibility(View.VISIBLE);
				viewHolder.tvYear.setText(s[0]);
			}else{
				viewHolder.tvYear.setVisibility(View.GONE);
			}
		}else{
			// Rows without a date clear the date and hide the year so a recycled row's old content
			// does not show.
			viewHolder.tvDate.setText("");
			viewHolder.tvYear.setVisibility(View.GONE);
		}

		
		// Only the last row hides the connector below its dot; every other row shows it, which
		// resets recycled rows.
		if(position == list.size()-1){
			viewHolder.lineDown.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.lineDown.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * 取列表中最后一个非空日期，若与该String相同则返回其数组index
	 * @param str 相应的字符串
	 * @return 返回该数组index，-1表示不相同或不存在
	 */
	public int getPositionForStr(String str) {
		// The scan runs from the end and skips null dates, but it returns at the first non-null
		// one: that index if its date equals str, otherwise -1. For dates [A, B, null] the call
		// returns 1 for B and -1 for A, so only the row holding B shows the year.
		for (int i = getCount() - 1; i >= 0; i--) {
			if (list.get(i).getFGrowUpRecordDate() == null)
				continue;
			String fStr = list.get(i).getFGrowUpRecordDate();
			if (fStr.equals(str)) {
				return i;
			}
			return -1;
		}
		return -1;
	}
	
	class ViewHolder {
		RelativeLayout ryItem;
		TextView tvDate;
		ImageView imgPoint;
		TextView tvYear;
		View lineDown;
		ImageView img;
		TextView tvContent1;
		TextView tvContent2;
		
	}
}
