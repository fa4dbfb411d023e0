/*
 * Shows a horizontal strip of thumbnails from strings that are either server image names or local
 * file paths, and enlarges an image when it is tapped. getView reuses recycled item views through
 * a ViewHolder tag and loads the picture on every bind. It also sets a fresh click listener tied
 * to that position.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.io.File;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter{
	Context context;
	List<String> data ;
	com.belnevio.hroa.utils.ImageLoader imageLoader;
	
	public HorizontalListViewAdapter(Context context, List<String> data) {
		this.context=context;
		this.data=data;
		this.imageLoader=new com.belnevio.hroa.utils.ImageLoader(context,false ,2);
		}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_task_release_horizontail, null);
			holder.img=(ImageView)convertView.findViewById(R.id.img_task_release);		
		 convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
			try {
				// Any string containing "storage" is treated as a local file and decoded from
				// disk; every other string is turned into a server URL and loaded through the
				// ImageLoader.
				if(!data.get(position).contains("storage")){					
					imageLoader.DisplayImage(URLHelper.getAllNoticeListImgSec(data.get(position)), holder.img);
				}else{
					Drawable db=Utils.decodeFile(context,new File(data.get(position)));
					holder.img.setImageDrawable(db);
				}
				
			} catch (Exception e) {
				// Any load or decode exception is printed and the row is still returned.
				e.printStackTrace();
			}			
		final ViewHolder finalHolder = holder;
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Enlarges using the same string the thumbnail came from, so both local paths and
				// server names are passed through unchanged.
				Utils.EnlargeImg(context,finalHolder.img,data.get(position));
				
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		ImageView img;
	}

}
