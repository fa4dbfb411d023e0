/*
 * Binds a list of shared posts to rows, one row layout per post. The constructor prepares an
 * avatar loader and a Volley image loader. That Volley loader draws on a static request queue,
 * created on the first construction and reused after that. getView reuses recycled rows through a
 * holder kept in the row's tag, then rebinds every view from the model at that position.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.ISharedModel;
import com.belnevio.hroa.utils.BitmapCache;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class ISharedAdapter extends BaseAdapter {
	List<ISharedModel> list;
	Context context;
	ImageLoader avatarLoader;
	private com.android.volley.toolbox.ImageLoader imageLoader;
	private static RequestQueue sQueue;

	public ISharedAdapter(Context context, List<ISharedModel> list) {
		this.context = context;
		this.list = list;
		// Two loaders are used: the app's ImageLoader for the avatar and Volley's loader for the
		// NetworkImageView cover. All adapter instances share one Volley request queue.
		avatarLoader = new ImageLoader(context, true, 1);
		// The queue is built from the application context, not the passed one, so the static field
		// holds no reference to the screen that created the adapter.
		if (sQueue == null)
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		RequestQueue mQueue = sQueue;
		imageLoader = new com.android.volley.toolbox.ImageLoader(mQueue, new BitmapCache());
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
		final ISharedModel model = list.get(position);
		ViewHolder holder;
		// Inflation and the view lookups run only when no recycled row is offered; the holder is
		// stored as the row's tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_i_shared, null);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.img_itemISharedList_head);
			holder.imgCover = (NetworkImageView) convertView.findViewById(R.id.img_itemISharedList_cover);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_itemISharedList_name);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_itemISharedList_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_itemISharedList_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_itemISharedList_content);
			holder.tvCommentCount = (TextView) convertView.findViewById(R.id.tv_itemISharedList_commentCount);
			holder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tv_itemISharedList_admireCount);
			holder.imgLink = (ImageView) convertView.findViewById(R.id.img_itemIShared_link);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A post without a photo gets a built-in image chosen from the employee name; otherwise
		// the photo key is turned into a URL and loaded into the same view.
		if (TextUtils.isEmpty(model.getFPhoto())) {
			holder.imgHead.setImageResource(Utils.getImgResFromName(model.getFEmployee()));
		} else {
			avatarLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFPhoto()), holder.imgHead);
		}

		holder.tvName.setText(model.getFEmployee());
		holder.tvTitle.setText(model.getFTitle());
		// An empty creation time clears the field instead of being formatted, which also wipes
		// text left over from a recycled row.
		if (!TextUtils.isEmpty(model.getFCreateTime()))
			holder.tvTime.setText(TimeUtil.stringToDateToString(model.getFCreateTime(), "yyyy-MM-dd HH:mm"));
		else
			holder.tvTime.setText("");
		holder.tvContent.setText(model.getFContent());
		holder.tvPraiseCount.setText(model.getFPraiseCount());
		holder.tvCommentCount.setText(model.getFCommentCount());
		// The cover is bound through the Volley loader, which uses the BitmapCache given to it in
		// the constructor.
		holder.imgCover.setImageUrl(URLHelper.getAllSignListImgSec(model.getFCover()), imageLoader);

		// The link icon shows only for a non-empty flag other than "0": "1" shows it, while "" or
		// "0" hide it. Each branch sets visibility so a recycled row drops the previous post's
		// state.
		if (TextUtils.isEmpty(model.getFIsExternalLinks())) {
			holder.imgLink.setVisibility(View.GONE);
		} else if (model.getFIsExternalLinks().equals("0")) {
			holder.imgLink.setVisibility(View.GONE);
		} else {
			holder.imgLink.setVisibility(View.VISIBLE);
		}

		return convertView;

	}

	private class ViewHolder {
		ImageView imgHead;
		NetworkImageView imgCover;
		TextView tvName, tvTitle, tvTime, tvContent;
		TextView tvCommentCount;
		TextView tvPraiseCount;
		ImageView imgLink;
	}

}
