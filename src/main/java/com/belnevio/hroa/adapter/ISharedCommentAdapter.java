/*
 * Binds the comments on a shared post to rows showing the commenter's avatar, name, comment text
 * and creation time. getView reuses recycled rows through a holder kept in the row tag and rebinds
 * all four views from the model at that position.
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
import com.belnevio.hroa.bean.ISharedCommentModel;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

public class ISharedCommentAdapter extends BaseAdapter {

	Context context;
	List<ISharedCommentModel> list;
	ImageLoader imageLoader;
	
	public ISharedCommentAdapter(Context context,List<ISharedCommentModel> list) {
		this.context = context;
		this.list = list;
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
		ISharedCommentModel model = list.get(position);
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its child views; a recycled row hands back
		// the holder from its tag.
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_i_shared_comment, null);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.img_item_ishared_comment_head);
			holder.tvTile = (TextView) convertView.findViewById(R.id.tv_item_ishared_comment_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_ishared_comment_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_ishared_comment_time);
			
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		// The avatar URL is built from the photo id for every row, with no separate branch for an
		// empty id.
		imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFPhotoId()), holder.imgHead);
		holder.tvTile.setText(model.getFEmployee());
		// The title view receives the employee name and the content view receives the model's name
		// field.
		holder.tvContent.setText(model.getFName());
		// The creation time is shown exactly as stored, with no reformatting.
		holder.tvTime.setText(model.getFCreateTime());
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView imgHead;
		TextView tvTile;
		TextView tvContent;
		TextView tvTime;
	}

}
