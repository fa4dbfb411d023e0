/*
 * Renders leave balances as list rows: each HolidayModel supplies a localized type name, a remark,
 * a remaining amount with its unit, and flags that pick the background and whether the amount
 * shows. getView inflates item_holiday only when no recycled view is passed in, keeps its children
 * in a ViewHolder tag, and then fills them. After layout a posted check decides whether the remark
 * was cut off. Only then is a detail button shown, and it opens the full remark in a dialog.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.dialog.DialogDinnerRule;
import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.HolidayModel;
import com.belnevio.hroa.utils.Helper;

import java.util.List;

public class HolidayAdapter extends BaseAdapter {

	Context context;

	List<HolidayModel> list;


	public HolidayAdapter(Context context, List<HolidayModel> list) {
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
		final HolidayModel model = list.get(position);
		ViewHolder holder = null;
		final ViewHolder finalHolder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_holiday, null);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.tv_item_holiday_type);

			holder.tveffective = (TextView) convertView
					.findViewById(R.id.tv_item_holiday_effective);
			holder.tvDay = (TextView) convertView
					.findViewById(R.id.tv_item_holiday_day);
			holder.tvDetail = (TextView) convertView
					.findViewById(R.id.tv_item_holiday_detail);
			holder.lyBackGround =(LinearLayout) convertView
					.findViewById(R.id.ly_item_holiday_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvType.setText(Helper.getLanguageValue(model.getFHolidayTypeId()));
		// Any non-empty FIsView string shows the amount, whatever its contents; an empty one hides
		// it with INVISIBLE so the row keeps its space.
		if(model.getFIsView().length()>0){
			holder.tvDay.setVisibility(View.VISIBLE);
		}else{
			holder.tvDay.setVisibility(View.INVISIBLE);
		}
		// Same rule here: any non-empty FIsAvailable picks holiday_right2, and an empty one picks
		// holiday_right1.
		if(model.getFIsAvailable().length()>0){
			holder.lyBackGround.setBackgroundResource(R.mipmap.holiday_right2);
		}else{
			holder.lyBackGround.setBackgroundResource(R.mipmap.holiday_right1);
		}
		holder.tveffective.setText(Helper.getLanguageValue(model.getFRemark()));
		
		// The part before the first '.' is drawn at twice the size and the part after it at normal
		// size. For "12.5" followed by the unit, "12" is enlarged while "5" and the unit stay
		// normal; the dot itself gets no span.
		String text= model.getFLastLimit()+Helper.getLanguageValue(model.getFHolidayUnit());
		SpannableString msp = new SpannableString(text);
		msp.setSpan(new RelativeSizeSpan(2f), 0, text.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new RelativeSizeSpan(1f), text.indexOf(".")+1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tvDay.setText(msp);
		finalHolder=holder;

		// Posting defers the check until the remark TextView has been laid out; while getLayout
		// still returns null nothing changes. Only the first line's ellipsis count is read.
		holder.tvDetail.post(new Runnable() {

			@Override
			public void run() {
				// 备注被省略时才显示详情按钮
				Layout l = finalHolder.tveffective.getLayout();
				if( l != null){
				  if( l.getEllipsisCount(0) > 0){
					  finalHolder.tvDetail.setVisibility(View.VISIBLE);
				  }else{	
					  finalHolder.tvDetail.setVisibility(View.GONE);
				  }			  
				}			
			}
		});

		// A new listener is set on each bind so a recycled row opens the remark of the model it
		// currently shows.
		holder.tvDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogDinnerRule dialogDinnerRule=new DialogDinnerRule(context, R.style.MyDialog);
				dialogDinnerRule.show();
				// The image and text are applied after show(), to the dialog that is already
				// displayed.
				dialogDinnerRule.setDialogTypeImg(R.mipmap.holiday_rule);
				dialogDinnerRule.setRuleTxt(Helper.getLanguageValue(model.getFRemark()));
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView tvType;
		TextView tveffective;
		TextView tvDay;
		TextView tvDetail;
		LinearLayout lyBackGround;

	}

}
