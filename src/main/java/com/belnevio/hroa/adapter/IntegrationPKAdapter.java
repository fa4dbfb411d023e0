/*
 * Binds a score comparison list in which each row shows rank, name and total score. Each row also
 * shows a work score and a weekly report score, each with a horizontal bar scaled against the
 * list's highest value. The constructor and updateListView compute those two maxima before any row
 * is drawn, so a new list must go through updateListView to keep the bars in scale. Scores may
 * contain commas, which are stripped before parsing. Ranks 1 to 3 get badge images.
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

import com.belnevio.hroa.CustomView.HistogramView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.IntegrationModel;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class IntegrationPKAdapter extends BaseAdapter {

	Context context;
	List<IntegrationModel> list;
	ImageLoader imageLoader;
	CharacterParser characterParser;
	/**
	 * Largest work and weekly scores in the current list. Each bar divides its row's score by one
	 * of these, so both must be recomputed whenever the list changes.
	 */
	int maxWorkScore, maxWeekScore;

	public IntegrationPKAdapter(Context context, List<IntegrationModel> list) {
		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(context, true, 1);
		characterParser = new CharacterParser();
		maxWorkScore = getMaxWorkScore(list);
		maxWeekScore = getMaxWeekScore(list);
	}

	/**
	 * Swaps in the new list, recomputes both maxima from it, then asks the attached view to
	 * redraw.
	 */
	public void updateListView(List<IntegrationModel> list) {
		this.list = list;
		maxWorkScore = getMaxWorkScore(list);
		maxWeekScore = getMaxWeekScore(list);
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_integration_pk, null);
			holder.tvPositon = (TextView) convertView.findViewById(R.id.tv_item_integration_pk_position);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_integration_pk_name);
			holder.tvSource = (TextView) convertView.findViewById(R.id.tv_item_integration_pk_source);
			holder.tvWorkSource = (TextView) convertView.findViewById(R.id.tv_item_integration_pk_work_source);
			holder.tvWeekSource = (TextView) convertView.findViewById(R.id.tv_item_integration_pk_week_source);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.img_item_integration_pk_head);
			holder.imgTag = (ImageView) convertView.findViewById(R.id.img_item_integration_pk_tag);
			holder.hvWork = (HistogramView) convertView.findViewById(R.id.hv_item_integration_pk_work);
			holder.hvWeek = (HistogramView) convertView.findViewById(R.id.hv_item_integration_pk_week);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The rank is the index plus one, built as text so setText does not treat the int as a
		// resource id.
		holder.tvPositon.setText((position + 1) + "");
		holder.tvName.setText(model.getFName());
		// Commas are removed for display as well, so "1,250" shows as "1250 分".
		if (model.getFScore().contains(",")) {
			String s1 = model.getFScore().replaceAll(",", "");
			holder.tvSource.setText(s1 + " 分");
		} else {
			holder.tvSource.setText(model.getFScore() + " 分");
		}

		int workScore, weekScore;
		// The work score must parse as an int once commas are removed ("1,250" becomes 1250). An
		// empty value counts as 0; a non-numeric value throws NumberFormatException here.
		if (model.getFWorkScore().contains(",")) {
			String s = model.getFWorkScore().replaceAll(",", "");
			holder.tvWorkSource.setText(s);
			workScore = Integer.parseInt(s);
		} else {
			workScore = TextUtils.isEmpty(model.getFWorkScore()) ? 0 : Integer.parseInt(model.getFWorkScore());
			holder.tvWorkSource.setText(model.getFWorkScore());
		}

		// This follows the same parsing as the work score: commas are stripped, an empty value
		// counts as 0, and any other non-numeric value throws NumberFormatException.
		if (model.getFWeekReportScore().contains(",")) {
			String s = model.getFWeekReportScore().replaceAll(",", "");
			holder.tvWeekSource.setText(s);
			weekScore = Integer.parseInt(s);
		} else {
			weekScore = TextUtils.isEmpty(model.getFWeekReportScore()) ? 0 : Integer.parseInt(model.getFWeekReportScore());
			holder.tvWeekSource.setText(model.getFWeekReportScore());
		}

		// Indices 0, 1 and 2 get the champion, runner-up and third badges; later rows are set
		// INVISIBLE so a recycled row shows no old badge.
		if (position == 0) {
			holder.imgTag.setVisibility(View.VISIBLE);
			holder.imgTag.setImageResource(R.mipmap.champion_icon);
		} else if (position == 1) {
			holder.imgTag.setVisibility(View.VISIBLE);
			holder.imgTag.setImageResource(R.mipmap.runner_up_icon);
		} else if (position == 2) {
			holder.imgTag.setVisibility(View.VISIBLE);
			holder.imgTag.setImageResource(R.mipmap.third_icon);
		} else {
			holder.imgTag.setVisibility(View.INVISIBLE);
		}

		// 头像
		if (TextUtils.isEmpty(model.getFPhoto())) {
			// Without a photo, the avatar is a built-in image chosen from the first letter of the
			// converted name.
			int section = getSectionForPosition(position);
			holder.imgHead.setImageResource(Utils.getResId(section));
		} else {
			imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFPhoto()), holder.imgHead);
		}

		// 进度条
		holder.hvWork.setOrientation(0);
		// A zero score or a zero maximum hides the bar, which also keeps the division below from
		// dividing by zero. Otherwise the progress is the score's share of the maximum: 300
		// against a maximum of 1200 gives 0.25.
		if (workScore == 0) {
			holder.hvWork.setVisibility(View.INVISIBLE);
		} else if (maxWorkScore == 0) {
			holder.hvWork.setVisibility(View.INVISIBLE);
		} else {
			holder.hvWork.setVisibility(View.VISIBLE);
			// Casting before dividing keeps the fraction; integer division would give 0 for any
			// score below the maximum.
			double d1 = (double) workScore / maxWorkScore;
			holder.hvWork.setProgress(d1);
		}
		// Colour and animation settings are applied on every bind, even when the bar is hidden.
		holder.hvWork.setRateBackgroundColor("#5ec2e2");
		holder.hvWork.setAnimRate(5);
		holder.hvWork.setAnim(true);

		holder.hvWeek.setOrientation(0);
		// The weekly bar follows the same rules: 45 against a maximum of 60 gives 0.75.
		if (weekScore == 0) {
			holder.hvWeek.setVisibility(View.INVISIBLE);
		} else if (maxWeekScore == 0) {
			holder.hvWeek.setVisibility(View.INVISIBLE);
		} else {
			holder.hvWeek.setVisibility(View.VISIBLE);
			double d2 = (double) weekScore / maxWeekScore;
			holder.hvWeek.setProgress(d2);
		}
		holder.hvWeek.setRateBackgroundColor("#c9c9c9");
		holder.hvWeek.setAnimRate(5);
		holder.hvWeek.setAnim(true);
		return convertView;
	}

	/**
	 * Highest work score in the list, with commas removed before parsing. Empty scores are
	 * skipped. Because max starts at 0, the result is 0 for an empty list and never goes below 0.
	 */
	private int getMaxWorkScore(List<IntegrationModel> list) {
		int max = 0, score = 0;
		for (int i = 0; i < list.size(); i++) {
			if (TextUtils.isEmpty(list.get(i).getFWorkScore()))
				continue;
			if (list.get(i).getFWorkScore().contains(",")) {
				String s = list.get(i).getFWorkScore().replaceAll(",", "");
				score = Integer.parseInt(s);
			} else {
				score = Integer.parseInt(list.get(i).getFWorkScore());
			}

			// Negative scores never replace the starting 0, so a list of only negative scores
			// yields 0 and every work bar is hidden.
			if (max <= score)
				max = score;
		}
		return max;
	}

	/**
	 * Works like getMaxWorkScore but over weekly report scores: commas are removed, empty values
	 * are skipped, and an empty list gives 0. For the scores 80, "1,020" and "", the result is
	 * 1020.
	 */
	private int getMaxWeekScore(List<IntegrationModel> list) {
		int max = 0, score = 0;
		for (int i = 0; i < list.size(); i++) {
			if (TextUtils.isEmpty(list.get(i).getFWeekReportScore()))
				continue;
			if (list.get(i).getFWeekReportScore().contains(",")) {
				String s = list.get(i).getFWeekReportScore().replaceAll(",", "");
				score = Integer.parseInt(s);
			} else {
				score = Integer.parseInt(list.get(i).getFWeekReportScore());
			}

			if (max <= score)
				max = score;
		}
		return max;
	}

	private class ViewHolder {
		TextView tvPositon, tvName, tvSource, tvWorkSource, tvWeekSource;
		ImageView imgHead;
		ImageView imgTag;
		HistogramView hvWork, hvWeek;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char col 的值
	 */
	public int getSectionForPosition(int position) {
		// Performs the same lookup as the ranking adapter: the uppercase first letter of the
		// converted name, returned as its char code. The converted name must be non-empty.
		String sortStr = CharacterParser.converterToSpell(list.get(position).getFName()).substring(0, 1).toUpperCase();
		return sortStr.charAt(0);
	}

}
