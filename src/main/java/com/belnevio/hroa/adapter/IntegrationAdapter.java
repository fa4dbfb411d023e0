/*
 * Binds a score ranking list to rows showing rank number, name, score and avatar. The displayed
 * rank is the list index plus two. Index 0 reads 2 with the runner-up badge, index 1 reads 3 with
 * the third-place badge, and later rows hide the badge. A row without a photo gets a built-in
 * avatar picked through getSectionForPosition from the first letter of its converted name.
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

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.IntegrationModel;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class IntegrationAdapter extends BaseAdapter {

	Context context;
	List<IntegrationModel> list;
	ImageLoader imageLoader;
	CharacterParser characterParser;

	public IntegrationAdapter(Context context, List<IntegrationModel> list) {
		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(context, true, 1);
		characterParser = new CharacterParser();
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
		IntegrationModel model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_integration, null);
			holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_item_integration_position);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_integration_name);
			holder.tvSource = (TextView) convertView.findViewById(R.id.tv_item_integration_source);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.img_item_integration_head);
			holder.imgTag = (ImageView) convertView.findViewById(R.id.img_item_integration_tag);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Concatenating with "" turns the int rank into text; passing an int straight to setText
		// would be read as a string resource id.
		holder.tvPosition.setText((position + 2) + "");
		holder.tvName.setText(model.getFName());
		// The score is shown as stored with the unit appended; any commas in it are kept.
		holder.tvSource.setText(model.getFScore() + " 分");
		if (position == 0) {
			holder.imgTag.setVisibility(View.VISIBLE);
			holder.imgTag.setImageResource(R.mipmap.runner_up_icon);
		} else if (position == 1) {
			holder.imgTag.setVisibility(View.VISIBLE);
			holder.imgTag.setImageResource(R.mipmap.third_icon);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the layout, and it clears a
			// badge left on a recycled row.
			holder.imgTag.setVisibility(View.INVISIBLE);
		}

		if (TextUtils.isEmpty(model.getFPhoto())) {
			// The fallback image is keyed by the character code of the uppercase first letter.
			int section = getSectionForPosition(position);
			holder.imgHead.setImageResource(Utils.getResId(section));
		} else {
			imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFPhoto()), holder.imgHead);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tvPosition, tvName, tvSource;
		ImageView imgHead;
		ImageView imgTag;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char col 的值
	 */
	public int getSectionForPosition(int position) {
		// The converted name must be non-empty, or substring(0, 1) throws. Its first character is
		// uppercased and returned as a char code: a converted name starting with "w" gives 'W',
		// which is 87.
		String sortStr = CharacterParser.converterToSpell(list.get(position).getFName()).substring(0, 1).toUpperCase();
		return sortStr.charAt(0);
	}

}
