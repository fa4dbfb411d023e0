/*
 * Shows each approval step of a record as a row with the approver's photo, name, status name, time
 * and optional advice. Binding also sets one shared process-status ImageView passed in from
 * outside the list. Each bind with a recognised status overwrites that image, so it reflects
 * whichever such row was bound most recently. Tapping a photo opens that employee's detail form.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.HFApprovalModel;
import com.belnevio.hroa.public_class.DynamicFormActivityV3;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class ApprovalViewAdapter extends BaseAdapter {

	Context context;
	List<HFApprovalModel> list;
	ImageLoader imageLoader;
	/**
	 * Lives outside the rows; getView changes it as a side effect of binding.
	 */
	ImageView mImageView;
	

	public ApprovalViewAdapter(Context context, List<HFApprovalModel> list,
			ImageView img) {
		super();
		this.context = context;
		this.list = list;
		mImageView = img;
		imageLoader = new ImageLoader(context, true, 1);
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
		final HFApprovalModel model = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.approval_view_item_layout, null);
			holder.imgHead = (ImageView) convertView
					.findViewById(R.id.img_approvalViewItem_head);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_approvalViewItem_Name);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_approvalViewItem_time);
			holder.tvState = (TextView) convertView
					.findViewById(R.id.tv_approvalViewItem_state);
			holder.lyOpinion=(LinearLayout)convertView.findViewById(R.id.ly_opinion);
			holder.tvOpinion = (TextView) convertView
					.findViewById(R.id.tv_approvalViewItem_opinion);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Without a photo URL, a bundled image is picked from the approver's name; otherwise
		// ImageLoader fetches the URL built by URLHelper.getCardInfoPic.
		if (TextUtils.isEmpty(model.getFPhoto())) {
			holder.imgHead.setImageResource(Utils.getImgResFromName(model
					.getFApprovelUser()));
		} else {
			imageLoader.DisplayImage(
					URLHelper.getCardInfoPic(model.getFPhoto()),
					holder.imgHead);
		}
		// Concatenating with "" makes a null value show as the text "null".
		holder.tvName.setText(model.getFApprovelUser() + "");
		holder.tvState.setText(model.getFApprovelUserStatusName() + "");
		// Hiding the block when there is no advice also clears what a recycled row showed.
		if(TextUtils.isEmpty(model.getHFApprovelAdvice()))
		{
			holder.lyOpinion.setVisibility(View.GONE);
		}
		else
		{
			holder.lyOpinion.setVisibility(View.VISIBLE);
			holder.tvOpinion.setText(model.getHFApprovelAdvice()+"");
		}

		// A non-empty but unrecognised status does not update mImageView; it shows the approval
		// time like the other statuses.
		if(!TextUtils.isEmpty(model.getFApprovelUserStatus()))
		{
			// Statuses are compared in lower case, so "Audited" or "AUDITED" match too. The
			// current handler gets a fixed label instead of a time.
			if (model.getFApprovelUserStatus().toLowerCase().equals("auditing")) // 当前处理人
			{
				mImageView.setImageResource(R.mipmap.process_node_timing);		
				holder.tvTime.setText("当前处理人");
			} 
			else if(model.getFApprovelUserStatus().toLowerCase().equals("audited")) // 已审批
			{
				mImageView.setImageResource(R.mipmap.process_pass);
				showApprovalTime(holder, model.getHFApprovelDateTime());	
			}
			else if(model.getFApprovelUserStatus().toLowerCase().equals("back")) // 驳回
			{
				mImageView.setImageResource(R.mipmap.process_back);				
				showApprovalTime(holder, model.getHFApprovelDateTime());	
			}
			else if(model.getFApprovelUserStatus().toLowerCase().equals("discard")) // 终止
			{
				mImageView.setImageResource(R.mipmap.process_discard);			
				showApprovalTime(holder, model.getHFApprovelDateTime());	
			}
			else if(model.getFApprovelUserStatus().toLowerCase().equals("new")) // 新建
			{
				mImageView.setImageResource(R.mipmap.process_nosend);
				showApprovalTime(holder, model.getHFApprovelDateTime());	
			}
			else if(model.getFApprovelUserStatus().toLowerCase().equals("create")) // 建立
			{
				mImageView.setImageResource(R.mipmap.process_create);
				showApprovalTime(holder, model.getHFApprovelDateTime());	
			}
			else
			{
				showApprovalTime(holder, model.getHFApprovelDateTime());
			}
		}
		else
		{
			showApprovalTime(holder, model.getHFApprovelDateTime());	
		}
		
		
		// Opens the detail for the employee id in HFEmployee, not for the approver name shown in
		// the row.
		holder.imgHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent2PersonDetail(model.getHFEmployee());

			}
		});
		return convertView;
	}
	/**
	 * An empty time clears the field, which also removes text left by a recycled row; otherwise
	 * TimeUtil reformats the time to "yyyy-MM-dd HH:mm".
	 */
	private void showApprovalTime(ViewHolder holder,String time)
	{
		if(TextUtils.isEmpty(time))
		{
			holder.tvTime.setText("");
		}
		else
		{
			holder.tvTime.setText(TimeUtil.stringToDateToString(time,"yyyy-MM-dd HH:mm"));	
		}	
	}

	/**
	 * Starts DynamicFormActivityV3 in its "hfService" mode with the employee form path and the
	 * given FId. List head image, attachments and comments are turned off, and the title is the
	 * localized user info string.
	 */
	private void intent2PersonDetail(String PersonFId) {
		Intent intent = new Intent(context, DynamicFormActivityV3.class);
		intent.putExtra("from", "hfService");
		intent.putExtra("detailUrl", "HR.MobileEmployee.MobileForm.mdp");
		intent.putExtra("FId", PersonFId);
		intent.putExtra("isHasListHeadImg", false);
		intent.putExtra("isHasAttachment", false);
		intent.putExtra("isHasComment", false);
		intent.putExtra("unitName", Helper.getLanguageValue(context.getString(R.string.phone_user_info)));
		context.startActivity(intent);

	}

	class ViewHolder {
		ImageView imgHead;
		TextView tvName;
		TextView tvTime;
		TextView tvState;
		LinearLayout lyOpinion;
		TextView tvOpinion;
	}
}
