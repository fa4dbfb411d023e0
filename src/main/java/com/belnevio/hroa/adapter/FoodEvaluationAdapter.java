/*
 * Lists the dishes of a dinner order for rating, in one of two modes fixed at construction. With
 * isComment true each row shows the stored comment and a read-only star display drawn by
 * Utils.setStars; otherwise it shows an editable remark and five tappable stars. Edits go straight
 * back into the row's DinnerOrdersModel.detials entry: the TextWatcher writes FComment, star taps
 * write FScore as a fraction of five, and filledStars reads that fraction back to redraw the stars
 * when a row is bound again. Listeners are attached anew on every bind so they capture the current
 * holder and model.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.DinnerOrdersModel;
import com.belnevio.hroa.utils.Utils;

import java.util.List;
import java.util.Locale;

public class FoodEvaluationAdapter extends BaseAdapter {
	Context context;
	List<DinnerOrdersModel.detials> list;
	ListView listView;
	/**
	 * Set once in the constructor; getView switches every row between read-only and edit mode on
	 * it.
	 */
	private boolean isComment;
	
	

	public FoodEvaluationAdapter(Context context, ListView listView,
			List<DinnerOrdersModel.detials> list, boolean isComment) {
		super();
		this.context = context;
		this.listView = listView;
		this.list = list;
		this.isComment = isComment;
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
		final DinnerOrdersModel.detials model = list.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_food_evaluation, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_food_evaluation_name);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.tv_item_food_evaluation_comment);
			holder.tvRemark = (TextView) convertView
					.findViewById(R.id.tv_item_food_evaluation_remark);
			holder.imgStars[0] = (ImageView) convertView
					.findViewById(R.id.img_item_food_evaluation_stars1);
			holder.imgStars[1] = (ImageView) convertView
					.findViewById(R.id.img_item_food_evaluation_stars2);
			holder.imgStars[2] = (ImageView) convertView
					.findViewById(R.id.img_item_food_evaluation_stars3);
			holder.imgStars[3] = (ImageView) convertView
					.findViewById(R.id.img_item_food_evaluation_stars4);
			holder.imgStars[4] = (ImageView) convertView
					.findViewById(R.id.img_item_food_evaluation_stars5);
			holder.edRemark = (EditText) convertView
					.findViewById(R.id.ed_item_food_evaluation_remark);
			holder.lyComment = (LinearLayout) convertView
					.findViewById(R.id.ly_item_food_evaluation_comment);
			holder.lyNoCommentStars = (LinearLayout)convertView.findViewById(R.id.ly_item_food_evaluation_no_comment);
			holder.lyHasCommentStars = (LinearLayout)convertView.findViewById(R.id.ly_item_food_evaluation_has_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The watcher from the row's previous binding is removed before the setText below.
		// Otherwise filling in this row's comment would fire it and write that text into the
		// previously bound model.
		if (holder.remarkWatcher != null) {
			holder.edRemark.removeTextChangedListener(holder.remarkWatcher);
		}
		if(isComment){
			holder.tvRemark.setVisibility(View.VISIBLE);
			holder.edRemark.setVisibility(View.GONE);
			holder.lyNoCommentStars.setVisibility(View.GONE);
			holder.lyHasCommentStars.setVisibility(View.VISIBLE);
			holder.tvRemark.setText(model.getFComment());
			Utils.setStars(context, holder.lyHasCommentStars, model.getFScore(), Utils.dp2px(context, 25), 100);
		}else{
			holder.tvRemark.setVisibility(View.GONE);
			holder.edRemark.setVisibility(View.VISIBLE);
			holder.lyNoCommentStars.setVisibility(View.VISIBLE);
			holder.lyHasCommentStars.setVisibility(View.GONE);
			holder.edRemark.setText(model.getFComment());
			// Editable stars are redrawn from the stored score so a recycled row does not keep the
			// stars of its previous item.
			int filled = filledStars(model.getFScore());
			for (int y = 0; y < holder.imgStars.length; y++) {
				holder.imgStars[y].setImageResource(y < filled ? R.mipmap.fill_star : R.mipmap.empty_star);
			}
		}
		holder.tvName.setText(model.getFfoodName());

		// Tapping the comment label toggles the comment panel between shown and hidden.
		holder.tvComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(holder.lyComment.getVisibility() == View.VISIBLE){
					holder.lyComment.setVisibility(View.GONE);
				}else{
					holder.lyComment.setVisibility(View.VISIBLE);
				}
			}
		});
		// Only afterTextChanged acts: each edit copies the full text into the model's FComment.
		holder.remarkWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String comment = s.toString();
				model.setFComment(comment);
			}
		};
		// The watcher is added after setText so the initial fill does not trigger a write.
		holder.edRemark.addTextChangedListener(holder.remarkWatcher);
		// Tapping star i fills stars 0 to i and empties the rest. For example, the second star
		// (index 1) fills two stars and stores 0.40.
		for (int i = 0; i < holder.imgStars.length; i++) {
			final int finalI = i;
			holder.imgStars[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int y = 0; y < holder.imgStars.length; y++) {
						if (y <= finalI) {
							holder.imgStars[y]
									.setImageResource(R.mipmap.fill_star);
						} else {
							holder.imgStars[y]
									.setImageResource(R.mipmap.empty_star);
						}
						// The score is the share of five stars with two decimals: the third star
						// stores "0.60", the fifth "1.00", always with a dot.
						double num = 0.20 * (finalI+1);
						model.setFScore(String.format(Locale.US, "%.2f", num));
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Turns a stored score fraction back into a star count by multiplying by five and rounding.
	 * "0.60" gives 3, "0.5" gives 2.5, which rounds to 3, and a comma decimal such as "0,8" is
	 * read as 0.8 and gives 4. Null or unparsable text gives 0 stars.
	 */
	private int filledStars(String score) {
		if (score == null) {
			return 0;
		}
		try {
			return (int) Math.round(Double.parseDouble(score.replace(',', '.')) * 5);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	class ViewHolder {
		TextWatcher remarkWatcher;
		TextView tvName;
		TextView tvComment;
		TextView tvRemark;
		EditText edRemark;
		LinearLayout lyComment;
		LinearLayout lyNoCommentStars;
		LinearLayout lyHasCommentStars;
		/**
		 * Five slots match the five star views, and a star's index plus one is the rating it sets.
		 */
		ImageView[] imgStars = new ImageView[5];
	}
}
