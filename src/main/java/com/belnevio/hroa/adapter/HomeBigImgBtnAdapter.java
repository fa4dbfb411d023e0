/*
 * Lays out home-screen function entries two per row, each half showing an icon, a localized title
 * and a description. getCount halves the item count, rounding up, and getView maps row position p
 * to item indexes 2p and 2p+1, hiding the right half when no item exists there. Both halves route
 * clicks to setOnItemClick. Depending on the function name, it either hands a schema id to the
 * owning BigImgBtnView and opens its password dialog, or starts the function's screen through
 * UIHelper2.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.MainView.BigImgBtnView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.MyLanguage;
import com.belnevio.hroa.utils.UIHelper2;

import java.util.List;

public class HomeBigImgBtnAdapter extends BaseAdapter {

	Context context;

	List<APPMainBean> list;

	MyLanguage language;

	BigImgBtnView bigImgBtnView;

	public HomeBigImgBtnAdapter(Context context, List<APPMainBean> list,BigImgBtnView bigImgBtnView) {
		this.context = context;
		this.list = list;
		this.language=new MyLanguage();
		this.bigImgBtnView=bigImgBtnView;
	}

	@Override
	public int getCount() {
		// Rows of two, rounded up: 5 items give 5/2+1 = 3 rows, while 4 items give 2.
		return list.size()%2==0?(list.size()/2):(list.size()/2+1);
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
		// Row 2 uses items 4 and 5. With only 5 items, index 5 is out of range, so the checks
		// below skip the right icon and texts and hide the right half.
		final int leftIndex=position*2;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_home_big_img_btn_layout, null);
			
			holder.lyLine=(LinearLayout) convertView.findViewById(R.id.ly_horizontal_line);
			holder.lyLeft=(LinearLayout)convertView.findViewById(R.id.ly_home_big_img_btn_left);
			holder.lyRight=(LinearLayout)convertView.findViewById(R.id.ly_home_big_img_btn_right);
			holder.imgLeft=(ImageView)convertView.findViewById(R.id.img_home_big_img_btn_left);
			holder.imgRight=(ImageView)convertView.findViewById(R.id.img_home_big_img_btn_right);
			holder.tvTitleLeft=(TextView)convertView.findViewById(R.id.tv_home_big_img_btn_title_left);
			holder.tvTitleRight=(TextView)convertView.findViewById(R.id.tv_home_big_img_btn_title_right);
			holder.tvDescriptionLeft=(TextView)convertView.findViewById(R.id.tv_home_big_img_btn_description_left);
			holder.tvDescriptionRight=(TextView)convertView.findViewById(R.id.tv_home_big_img_btn_description_right);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Helper.setIMG(context, holder.imgLeft,
				getIconName(list.get(leftIndex).getFIcon()));
		if((leftIndex+1)<list.size()){
			Helper.setIMG(context, holder.imgRight,
					getIconName(list.get(leftIndex+1).getFIcon()));
		}
		holder.tvTitleLeft.setText(language.getLanguageName(list.get(leftIndex)));
		holder.tvDescriptionLeft.setText(language.getLanguageDescription(list.get(leftIndex)));
		if((leftIndex+1)<list.size()){
			holder.tvTitleRight.setText(language.getLanguageName(list.get(leftIndex+1)));
			holder.tvDescriptionRight.setText(language.getLanguageDescription(list.get(leftIndex+1)));	
			holder.lyRight.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the right slot's space in the row while hiding its stale content
			// from a recycled view.
			holder.lyRight.setVisibility(View.INVISIBLE);
		}		
		// The divider under the row is removed only on the last row.
		if(position==(getCount()-1)){
			holder.lyLine.setVisibility(View.GONE);
		}else{
			holder.lyLine.setVisibility(View.VISIBLE);
		}
		// Listeners are replaced on each bind, so a recycled row acts on this row's indexes. The
		// right listener repeats the bounds check because the hidden right half still carries a
		// listener.
		holder.lyLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOnItemClick(list.get(leftIndex));				
			}
		});
		holder.lyRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if((leftIndex+1)<list.size()){
					setOnItemClick(list.get(leftIndex+1));
				}				
			}
		});
		return convertView;
	}

	/**
	 * Takes the text after the last '/' and drops its last four characters, so "icons/salary.png"
	 * gives "salary"; a path with no '/' is read from its start.
	 */
	private String getIconName(String imgPath) {
		int index = imgPath.lastIndexOf("/");
		String name = imgPath.substring(index + 1, imgPath.length() - 4);
		return name;
	}
	/**
	 * Entries whose function name is "VerificationInterface" do not open directly: the schema id
	 * from their arguments is stored on bigImgBtnView, which then shows its password dialog. Every
	 * other entry opens via UIHelper2.startExtraActivity.
	 */
	private void setOnItemClick(APPMainBean bean){
		if(bean.getFFunctionName().equals("VerificationInterface")){
			final APPMainBean.FArguments fArguments =bean.getFArguments();
			bigImgBtnView.wageSchemaId=fArguments.getSchemaId();
			bigImgBtnView.DialogPassWord();
		}else {
			UIHelper2.startExtraActivity(context, bean);
		}
	}

	class ViewHolder {
		ImageView imgLeft;
		ImageView imgRight;
		TextView tvTitleLeft;
		TextView tvTitleRight;
		TextView tvDescriptionLeft;
		TextView tvDescriptionRight;
		LinearLayout lyLine;		
		LinearLayout lyLeft;		
		LinearLayout lyRight;
	}
}
