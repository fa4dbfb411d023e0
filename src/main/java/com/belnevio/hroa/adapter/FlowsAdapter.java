/*
 * Lists workflow process entries, one row each, showing the initiator, the creation time, process
 * and activity status colours, the current organization unit and an avatar. setIsShow toggles
 * selection mode, and each row's check state comes from the public isChoose list, which callers
 * fill. isPedding hides the status block on every row. An avatar loads from a URL when the entry
 * has a photo id; otherwise a default image is chosen from the first pinyin letter of the employee
 * name through getSectionForPosition.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.checkableimageview.CheckableImageView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.FlowsModel;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FlowsAdapter extends BaseAdapter {
	Context context;
	List<FlowsModel> list;
	ImageLoader imageLoader;
	private boolean isShow = false; // 是否显示多选框
	/**
	 * Indexed by row position; while empty, every checkbox shows unchecked.
	 */
	public List<Boolean> isChoose = new ArrayList<Boolean>(); // 保存chk的选择状态
	CharacterParser characterParser; //保存中文转化成拼音
	boolean isPedding;

	public boolean isShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public FlowsAdapter(Context context, List<FlowsModel> list, boolean isPedding) {
		super();
		this.list = list;
		this.context = context;
		this.isPedding = isPedding;
		imageLoader = new ImageLoader(context,true,1);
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
		final FlowsModel model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_flows, null);
			holder.cbImg = (CheckableImageView) convertView
					.findViewById(R.id.cb_item_flows);
			holder.imgHead = (ImageView)convertView.findViewById(R.id.img_item_flows_head);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_flows_title);
			holder.tvProgress = (TextView) convertView
					.findViewById(R.id.tv_item_flows_progress);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_item_flows_time);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_item_flows_content);
			holder.tvOrganization = (TextView) convertView
					.findViewById(R.id.tv_item_flows_organization);
			// Captured once from the inflated layout so each bind can restore the default colour
			// on a recycled row.
			holder.orgTextColors = holder.tvOrganization.getTextColors();
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_item_flows_status);
			holder.ryStatus = (RelativeLayout) convertView
					.findViewById(R.id.ry_item_flows);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isShow) {
			holder.cbImg.setVisibility(View.VISIBLE);
			// 这里根据接口状态来判断当前的选择状态
			if (isChoose.size() > 0) {
				if (isChoose.get(position)) {
					holder.cbImg.setChecked(true);
				} else {
					holder.cbImg.setChecked(false);
				}
			} else {
				holder.cbImg.setChecked(false);
			}
		} else {
			holder.cbImg.setVisibility(View.GONE);
		}

		if (isPedding){
			holder.ryStatus.setVisibility(View.GONE);
		}else {
			// Outside pending mode, the status block shows when either the current activity name
			// or the activity status is non-empty.
			if (TextUtils.isEmpty(model.getFCurrentName())&&TextUtils.isEmpty(model.getFActivityStatus())){
				holder.ryStatus.setVisibility(View.GONE);
			}else {
				holder.ryStatus.setVisibility(View.VISIBLE);
			}
		}

		holder.tvTitle.setText(model.getFProcessEmployee());
		// Cuts the creation time at its last colon, dropping the seconds: a value ending
		// "10:30:15" becomes one ending "10:30". The value needs at least one colon.
		String time = model.getFCreateTime().substring(0,model.getFCreateTime().lastIndexOf(":"));
		holder.tvTime.setText(time+"发布");
		// The colour goes amber for new or running, grey for suspended or timed out, green for
		// completed and red for terminated. Any other status sets no colour here, so the row keeps
		// whatever colour it had before.
		if (model.getFProcessStatus().equals("新建")
				||model.getFProcessStatus().equals("执行中")){
			holder.tvProgress.setBackgroundColor(Color.rgb(232, 175, 51));
		}else if (model.getFProcessStatus().equals("挂起")
				||model.getFProcessStatus().equals("超时")){
			holder.tvProgress.setBackgroundColor(Color.rgb(153, 153, 153));
		}else if(model.getFProcessStatus().equals("完成")){
			holder.tvProgress.setBackgroundColor(Color.rgb(68, 180, 108));
		}else if (model.getFProcessStatus().equals("终止")){
			holder.tvProgress.setBackgroundColor(Color.rgb(244, 93, 93));
		}


		// Reset before the status checks below, so a recycled row that last showed a completed
		// entry loses the green text.
		holder.tvOrganization.setTextColor(holder.orgTextColors);
		if (model.getFActivityStatus().equals("新建")||
				model.getFActivityStatus().equals("执行中")){
			holder.tvStatus.setTextColor(Color.rgb(153, 153, 153));
			holder.tvOrganization.setBackgroundResource(R.drawable.textview_outside);
		}else if (model.getFActivityStatus().equals("挂起")||
				model.getFActivityStatus().equals("超时")){
			holder.tvStatus.setTextColor(Color.rgb(153, 153, 153));
			holder.tvOrganization.setBackgroundResource(R.drawable.textview_outside);
		}else if (model.getFActivityStatus().equals("完成")){
			holder.tvStatus.setTextColor(Color.rgb(80, 190, 127));
			// Only the completed state overrides the default organization text colour.
			holder.tvOrganization.setTextColor(Color.rgb(80, 190, 127));
			holder.tvOrganization.setBackgroundResource(R.drawable.textview_outside_sec);
		}else if (model.getFActivityStatus().equals("终止")){
			holder.tvStatus.setTextColor(Color.rgb(252, 112, 105));
			holder.tvOrganization.setBackgroundResource(R.drawable.textview_outside);
		}
		holder.tvProgress.setText(model.getFProcessStatus());
		holder.tvContent.setText(model.getFProcessId());
		holder.tvOrganization.setText(model.getFCurrentOrganizationUnit());
		holder.tvStatus.setText(model.getFCurrentName()+" "+model.getFActivityStatus());

		// Without a photo, a default avatar is picked from the first letter of the employee name's
		// pinyin; with no name as well, the avatar is cleared.
		if (TextUtils.isEmpty(model.getFProcessEmployeePhoto())){
				// 无头像时按姓名首字母选择默认头像
				if (!TextUtils.isEmpty(model.getFProcessEmployee())){

					// Reached only with a non-empty employee name, which getSectionForPosition
					// needs to build a pinyin first letter.
					int section = getSectionForPosition(position);
					holder.imgHead.setImageResource(Utils.getResId(section));
				}else {
					holder.imgHead.setImageDrawable(null);
				}
		}else {
			imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFProcessEmployeePhoto()),holder.imgHead);
		}
		return convertView;
	}

	private class ViewHolder {
		CheckableImageView cbImg;
		ImageView imgHead;
		TextView tvTitle;
		TextView tvProgress;
		TextView tvTime;
		TextView tvContent;
		TextView tvOrganization;
		ColorStateList orgTextColors;
		TextView tvStatus;
		RelativeLayout ryStatus;
	}

	/**
	 * 获取该位置发起人姓名拼音首字母（大写）的Char值
	 */
	public int getSectionForPosition(int position) {

		// 获取一个汉字的全拼 CharacterParser.converterToSpell(tmpstr)
		String firstSortName = CharacterParser.converterToSpell(list.get(position).getFProcessEmployee()).substring(0, 1).toUpperCase();
		char firstChar = firstSortName.charAt(0);
		return firstChar;
	}
}
