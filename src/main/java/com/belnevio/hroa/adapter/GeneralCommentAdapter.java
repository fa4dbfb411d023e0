/*
 * Shows a list of GeneralCommentModel comments. Each row has the commenter's photo, the name or a
 * reply line, the relative publish time and the text, plus a link that opens the full comment in
 * DynamicFormTextActivity. One ImageLoader created in the constructor serves the photos of all
 * rows, and the ViewHolder constructor does each row's view lookups once.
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
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.GeneralCommentModel;
import com.belnevio.hroa.public_class.DynamicFormTextActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.IntervalUtil;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

public class GeneralCommentAdapter extends BaseAdapter {
	Context context;
	List<GeneralCommentModel> list;
	ImageLoader imageLoader;

	public GeneralCommentAdapter(Context context, List<GeneralCommentModel> list) {
		super();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GeneralCommentModel model = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ad_discuss_help_biref, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.content.setText(model.getFComment());

		// Without a related employee the row shows only the author. With one it reads the author,
		// the localized reply word and the related employee, followed by a colon.
		if (TextUtils.isEmpty(model.getFRelationEmployee())) {
			viewHolder.name.setText(model.getFEmployee());
		} else {
			viewHolder.name.setText(model.getFEmployee() + "  "
					+  Helper.getLanguageValue(context.getString(R.string.reply)) + "  " + model.getFRelationEmployee() + ":");
		}
		// An empty creation time clears the label so a recycled row does not keep an older time.
		// Otherwise the interval text from IntervalUtil is followed by the localized publish word.
		if (TextUtils.isEmpty(model.getFCreateTime())) {
			viewHolder.timeCreate.setText("");
		} else {
			String time = IntervalUtil.getInterval(model.getFCreateTime());
			viewHolder.timeCreate.setText(time + Helper.getLanguageValue(context.getString(R.string.publish)));
		}

		// Rows without a photo get the header_pic placeholder; the others load the URL built by
		// URLHelper.getCardInfoPic.
		if (TextUtils.isEmpty(model.getFPhoto())) {
			viewHolder.img.setImageResource(R.mipmap.header_pic);
		} else {
			imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFPhoto()),
					viewHolder.img);
		}
		// The click opens DynamicFormTextActivity in display-only mode, with this row's full
		// comment as its content.
		viewHolder.tvCheckDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, DynamicFormTextActivity.class);
				intent.putExtra("isJustDisplay", true);
				intent.putExtra("content", model.getFComment());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView content;
		TextView timeCreate;
		TextView tvCheckDetail;
		ImageView img;

		ViewHolder(View view) {
			img = (ImageView) view.findViewById(R.id.src);
			name = (TextView) view.findViewById(R.id.name);
			content = (TextView) view.findViewById(R.id.content);
			timeCreate = (TextView) view.findViewById(R.id.timeCreate);
			tvCheckDetail = (TextView) view.findViewById(R.id.tv_checkDetail);

			// The holder tags its own view, so getView can fetch it from convertView without
			// setting the tag again.
			view.setTag(this);
		}
	}
}
