/*
 * Binds the people a weekly report is addressed to: each row shows the name, a confirmation status
 * whose text colour depends on an exact match with one literal value, and the person's photo or a
 * letter placeholder. It uses the same tag-cached ViewHolder pattern as the team list adapter, and
 * each bind sets the text, the colour and the image again for the current item.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.MyWeekReportObjectModel;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class TeamWeekReportObjectAdapter extends BaseAdapter {

	Context context;
	List<MyWeekReportObjectModel> list;
	CharacterParser characterParser;
	ImageLoader imageLoader;

	public TeamWeekReportObjectAdapter(Context context,
			List<MyWeekReportObjectModel> list) {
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
		ViewHolder viewHolder;

		MyWeekReportObjectModel model = list.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_week_report_object, null);
			viewHolder.imgHead = (ImageView) convertView
					.findViewById(R.id.img_item_my_week_report_object_head);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_my_week_report_object_name);
			viewHolder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_item_my_week_report_object_status);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvName.setText(model.getFEmployee());
		// getFConfirmStatus must not be null, since equals is called on it on the next line.
		viewHolder.tvStatus.setText(model.getFConfirmStatus());
		// An exact match turns the text light grey (#cdcece) and any other status turns it dark
		// (#36383b). Both branches set a colour, so a recycled row never keeps the colour of its
		// previous item.
		if (model.getFConfirmStatus().equals("已同意")) {
			viewHolder.tvStatus.setTextColor(Color.parseColor("#cdcece"));
		} else {
			viewHolder.tvStatus.setTextColor(Color.parseColor("#36383b"));
		}

		// Same placeholder rule as the team list: with no photo id, the icon comes from the name's
		// first letter.
		if (TextUtils.isEmpty(model.getFEmployeePhotoId())) {

			int section = getSectionForPosition(position);
			viewHolder.imgHead.setImageResource(Utils.getResId(section));
		} else {
			imageLoader.DisplayImage(
					URLHelper.getCardInfoPic(model.getFEmployeePhotoId()),
					viewHolder.imgHead);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView imgHead;
		TextView tvName;
		TextView tvStatus;
	}

	/**
	 * Returns -1 for an empty or null name, without calling the parser. Otherwise it returns the
	 * char code of the upper-cased first spelled letter; for example, a spelling starting "li"
	 * gives 'L', which is 76.
	 */
	public int getSectionForPosition(int position) {
		int firstChar = -1;

		if (!TextUtils.isEmpty(list.get(position).getFEmployee())) {
			String sortStr = characterParser
					.converterToSpell(list.get(position).getFEmployee())
					.substring(0, 1).toUpperCase();
			firstChar = sortStr.charAt(0);
		}

		return firstChar;
	}

}
