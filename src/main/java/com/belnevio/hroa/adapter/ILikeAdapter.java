/*
 * Shows posts as cards with text, like and comment counts, a background photo or a solid color,
 * and icons marking whether the current employee has liked or commented. The constructor loads the
 * color array and builds a per-adapter Volley ImageLoader on a request queue held in a static
 * field. getView fills a new or recycled item view through a ViewHolder tag. Tapping a card opens
 * ILikeDetailActivity with the model passed as an extra.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.ilike.ILikeDetailActivity;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.bean.ILikeModel;
import com.belnevio.hroa.utils.BitmapCache;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

public class ILikeAdapter extends BaseAdapter {
	Context context;
	List<ILikeModel> list;
	private RequestQueue queue;
	/**
	 * Static, so it outlives each adapter and activity; it is created from the application context
	 * rather than the adapter's context for that reason.
	 */
	private static RequestQueue sharedQueue;
	private com.android.volley.toolbox.ImageLoader imageLoader ;
	String[] colors;
	
	public ILikeAdapter(Context context,List<ILikeModel> list){
		this.context=context;
		this.list=list;
		// Color strings for posts without a background photo, indexed by time % 5 in getView.
		colors=context.getResources().getStringArray(R.array.ilike_colors);
		// Adapters share one Volley request queue; each adapter has its own bitmap cache.
		if(sharedQueue==null){
			sharedQueue=Volley.newRequestQueue(context.getApplicationContext());
		}
		queue=sharedQueue;
		imageLoader=new com.android.volley.toolbox.ImageLoader(queue, new BitmapCache());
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
		final ILikeModel model=list.get(position);
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_i_like, null);
			holder.imgBG=(NetworkImageView)convertView.findViewById(R.id.img_item_ilike_bg);
			holder.imgDark=(ImageView)convertView.findViewById(R.id.img_item_ilike_dark);
			holder.imgPraise=(ImageView)convertView.findViewById(R.id.img_item_ilike_zan);
			holder.imgComment=(ImageView)convertView.findViewById(R.id.img_item_ilike_message);
			holder.tvContent=(TextView)convertView.findViewById(R.id.tv_item_ilike_content);
			holder.tvPraiseCount=(TextView)convertView.findViewById(R.id.tv_item_ilike_zan);
			holder.tvCommentCount=(TextView)convertView.findViewById(R.id.tv_item_ilike_message);
			holder.lyItem=(LinearLayout)convertView.findViewById(R.id.ly_item_ilike_item);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.tvContent.setText(model.getFContent());
		// Each count is prefixed with its localized label and a space.
		holder.tvPraiseCount.setText(Helper.getLanguageValue(context.getString(R.string.likes))+" "+model.getFPraiseCount());
		holder.tvCommentCount.setText(Helper.getLanguageValue(context.getString(R.string.comment))+" "+model.getFCommentCount());
		// The text after the last ':' of the creation time is parsed as an integer. A time ending
		// in ":37" gives 37, and 37 % 5 = 2 picks colors[2], so a given post always gets the same
		// color. parseInt throws NumberFormatException if that text is not a number.
		String timeText=model.getFCreateTime().substring(model.getFCreateTime().lastIndexOf(":")+1, model.getFCreateTime().length());
		int time=Integer.parseInt(timeText);
		// The image URL is set for every row, including rows with an empty background id, which
		// then also get a color below.
		holder.imgBG.setImageUrl(URLHelper.getCardInfoPic(model.getFBackGroundID()), imageLoader);
		if(!TextUtils.isEmpty(model.getFBackGroundID())){//非空，说明是照片
			// The dark overlay is shown only over photos; the color branch hides it again, which
			// matters when a photo row is recycled for a color row.
			holder.imgDark.setVisibility(View.VISIBLE);
			holder.imgDark.setImageResource(R.mipmap.ilike_dark);
			
					
		}else{//说明是颜色，颜色从 R.array.ilike_colors 中得到
			holder.imgDark.setVisibility(View.GONE);
			holder.imgBG.setBackgroundColor(Color.parseColor(colors[time%5]));
		}
		// When the likers contain App.getEmployeeID(), the highlighted like icon is used; the
		// comment icon below follows the same rule with the commenters.
		if(model.getFPriaseEmployees().contains(App.getEmployeeID())){
			holder.imgPraise.setImageResource(R.mipmap.ilike_zan2);
		}else{
			holder.imgPraise.setImageResource(R.mipmap.ilike_zan1);
		}
		if(model.getFCommentEmployees().contains(App.getEmployeeID())){
			holder.imgComment.setImageResource(R.mipmap.message_click);
		}else{
			holder.imgComment.setImageResource(R.mipmap.message_unclick);
		}
		holder.lyItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context, ILikeDetailActivity.class);
				// The whole model travels under the key "ILikeModel", so the detail screen has to
				// read it with that same key.
				intent.putExtra("ILikeModel", model);
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		NetworkImageView imgBG;
		ImageView imgDark;
		ImageView imgPraise;
		ImageView imgComment;
		TextView tvContent;
		TextView tvPraiseCount;
		TextView tvCommentCount;
		LinearLayout lyItem;
	}

}
