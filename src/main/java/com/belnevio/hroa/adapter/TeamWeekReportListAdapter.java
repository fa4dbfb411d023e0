/*
 * Binds a list of team weekly-report models to list rows. Each row shows the author's photo or a
 * letter placeholder, the name, the content and the creation time cut at its last colon. When a
 * comment exists, the row also shows the manager's comment and filled stars counted from the
 * satisfaction value. Row views are cached in a ViewHolder kept as the row's tag, so each bind
 * first resets any state a previous item could have left, such as the star images. Tapping a row
 * opens the detail screen with the model attached, but only when the model has an update time.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.my_week_report.MyWeekReportDetailActivity;
import com.belnevio.hroa.bean.MyWeekReportModel;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class TeamWeekReportListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference and read again on each getCount and getView call, so the caller's edits to
	 * this list show up after the adapter is notified.
	 */
	List<MyWeekReportModel> list;
	CharacterParser characterParser;
	ImageLoader imageLoader;

	public TeamWeekReportListAdapter(Context context,
			List<MyWeekReportModel> list) {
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

		// Final because the click listener created below captures it, which ties each listener to
		// the model of the position it was bound for.
		final MyWeekReportModel model = list.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_team_week_report, null);
			viewHolder.imgHead = (ImageView) convertView
					.findViewById(R.id.img_item_team_week_report);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_team_week_report_name);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_item_team_week_report_content);
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_item_team_week_report_date);
			viewHolder.tvCommentName = (TextView) convertView
					.findViewById(R.id.tv_item_team_week_report_comment_name);
			viewHolder.tvCommentContent = (TextView) convertView
					.findViewById(R.id.tv_item_team_week_report_comment_content);
			viewHolder.imgStars[0] = (ImageView) convertView
					.findViewById(R.id.img_team_item_week_report_star1);
			viewHolder.imgStars[1] = (ImageView) convertView
					.findViewById(R.id.img_team_item_week_report_star2);
			viewHolder.imgStars[2] = (ImageView) convertView
					.findViewById(R.id.img_team_item_week_report_star3);
			viewHolder.imgStars[3] = (ImageView) convertView
					.findViewById(R.id.img_team_item_week_report_star4);
			viewHolder.imgStars[4] = (ImageView) convertView
					.findViewById(R.id.img_team_item_week_report_star5);
			// The star images the layout starts with are saved once, at inflation, so a reused row
			// can be put back to this unfilled state before the next item is bound.
			for (int i = 0; i < viewHolder.imgStars.length; i++) {
				viewHolder.starDefaults[i] = viewHolder.imgStars[i].getDrawable();
			}
			viewHolder.flComment = (FrameLayout) convertView
					.findViewById(R.id.fl_item_team_week_report);
			viewHolder.lyItem = (LinearLayout) convertView
					.findViewById(R.id.ly_item_team_week_report_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// With no photo id, the placeholder is picked from the char code of the name's first
		// spelled letter. For example, a spelling starting "w" becomes 'W', which is 87, and that
		// number goes to Utils.getResId.
		if (TextUtils.isEmpty(model.getFEmployeePhotoId())) {

			int section = getSectionForPosition(position);
			viewHolder.imgHead.setImageResource(Utils.getResId(section));
		} else {
			imageLoader.DisplayImage(
					URLHelper.getCardInfoPic(model.getFEmployeePhotoId()),
					viewHolder.imgHead);
		}
		viewHolder.tvName.setText(model.getFEmployee());
		viewHolder.tvContent.setText(model.getFContent());
		
		// Drops everything from the last colon on, so a value ending in "09:15:30" is shown ending
		// in "09:15". The value must contain a colon, because with none lastIndexOf gives -1 and
		// substring(0, -1) throws.
		String time = model.getFCreateTime().substring(0, model.getFCreateTime().lastIndexOf(":"));
		viewHolder.tvDate.setText(time);

		// Every star is reset on every bind; otherwise a recycled row would keep the filled stars
		// of the report it showed before.
		for (int i = 0; i < viewHolder.imgStars.length; i++) {
			viewHolder.imgStars[i].setImageDrawable(viewHolder.starDefaults[i]);
		}

		// The stars sit inside the comment frame, so reports without a comment keep the hidden,
		// reset stars.
		if (TextUtils.isEmpty(model.getFComment())) {
			viewHolder.flComment.setVisibility(View.GONE);
		} else {
			viewHolder.flComment.setVisibility(View.VISIBLE);
			viewHolder.tvCommentName.setText(model.getFCommentManager());
			viewHolder.tvCommentContent.setText(model.getFComment());
			
			if (!TextUtils.isEmpty(model.getFSatisfaction())) {
				// Fills the first count stars, so "3" fills indexes 0 to 2 and leaves the last two
				// at their defaults. The value must parse as an integer from 0 to 5, or the loop
				// reaches past the five-slot array.
				int count = Integer.parseInt(model.getFSatisfaction());
				for (int i = 0; i < count; i++) {
					viewHolder.imgStars[i].setImageResource(R.mipmap.week_star1);
				}
			}
		}

		// A new listener is set on each bind and replaces the old one, so a recycled row never
		// opens the previous item's report.
		viewHolder.lyItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps on reports with an empty update time do nothing.
				if (!TextUtils.isEmpty(model.getFUpdateTime())) {
					Intent intent = new Intent(context, MyWeekReportDetailActivity.class);
					intent.putExtra("MyWeekReportModel", model);
					// The detail screen receives the marker under the key "fromTeam" in addition
					// to the model.
					intent.putExtra("fromTeam", "fromTeam");
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView imgHead;
		TextView tvName;
		TextView tvContent;
		TextView tvDate;
		TextView tvCommentName;
		TextView tvCommentContent;
		/**
		 * Both arrays have a fixed size of five to match the five star view ids looked up in
		 * getView, and they line up index by index.
		 */
		ImageView imgStars[] = new ImageView[5];
		Drawable starDefaults[] = new Drawable[5];
		FrameLayout flComment;
		LinearLayout lyItem;
	}

	/**
	 * Converts the employee name with CharacterParser, upper-cases the first character of the
	 * result and returns it as an int char code. Unlike the object adapter, there is no empty-name
	 * guard, so an empty conversion makes substring(0, 1) throw.
	 */
	public int getSectionForPosition(int position) {

		String sortStr = characterParser
				.converterToSpell(list.get(position).getFEmployee())
				.substring(0, 1).toUpperCase();

		return sortStr.charAt(0);
	}
}
