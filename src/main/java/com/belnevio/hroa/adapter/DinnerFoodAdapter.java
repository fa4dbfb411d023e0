/*
 * Renders the dish rows in the right-hand list of the ordering screen, one row per
 * DinnerFoodModel, showing a group header, image, name, price, star rating, evaluation count and a
 * CountView holding the chosen quantity. A row shows its header only when it is the first row in
 * the list whose FType matches, so a type's header appears once, above its first dish. Plus and
 * minus taps copy the counter text back into the model and pass the model to the hosting
 * DinnerFoodActivity. The context must therefore be that activity, or the casts in the listeners
 * throw ClassCastException.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.CountView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity;
import com.belnevio.hroa.bean.DinnerFoodModel;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

/**
 * 文件说明：点菜界面的右边listview的adapter
 */
public class DinnerFoodAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    Context context;
    /**
     * Held by reference, so changes the host makes to this list show after notifyDataSetChanged.
     */
    List<DinnerFoodModel> list;

    ImageLoader imageLoader;
    /**
     * While true, every row bound shows a zero counter, even though the models keep their FCount
     * values.
     */
    private boolean isClearCount = false;
    /**
     * Only stored and read through its accessors in this file.
     */
    private boolean isClear = false;

    public boolean isClear() {
        return isClear;
    }

    public void setIsClear(boolean clear) {
        isClear = clear;
    }

    public boolean isClearCount() {
        return isClearCount;
    }

    public void setIsClearCount(boolean clearCount) {
        isClearCount = clearCount;
    }

    public DinnerFoodAdapter(Context context, List<DinnerFoodModel> list) {
        this.context = context;
        this.list = list;
        imageLoader = new ImageLoader(context, false, 1);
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
        final DinnerFoodModel model = list.get(position);
        final ViewHolder holder;
        // Rows are recycled, so views are looked up once per inflated row and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dinner_food, null);
            holder.tvGroup = (TextView) convertView.findViewById(R.id.tv_item_dinner_food_group);
            holder.img = (ImageView) convertView.findViewById(R.id.img_item_dinner_food_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_dinner_food_name);
            holder.tvCountComment = (TextView) convertView.findViewById(R.id.tv_item_dinner_food_count);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_dinner_food_price);
            holder.lyStars = (LinearLayout) convertView.findViewById(R.id.ly_item_dinner_food_stars);
            holder.countView = (CountView) convertView.findViewById(R.id.cv_item_dinner_food_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(model.getFType())) {
            // Header test, for example: types [A, A, B] give getPositionForStr("A") = 0 and ("B")
            // = 2, so only rows 0 and 2 show a header.
            if (position == getPositionForStr(model.getFType())) {
                holder.tvGroup.setVisibility(View.VISIBLE);
                holder.tvGroup.setText(model.getFType());
            } else {
                holder.tvGroup.setVisibility(View.GONE);
            }
        } else {
            holder.tvGroup.setVisibility(View.GONE);
        }
        imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFPic()), holder.img);

        holder.tvName.setText(model.getFName());
        holder.tvPrice.setText("¥ " + model.getFMoney());
        // The clear flag takes priority over any stored count.
        if (isClearCount) {
            holder.countView.setZero();
        } else {
            // An empty or null count is shown as zero.
            if (!TextUtils.isEmpty(model.getFCount())) {
                holder.countView.setText(model.getFCount());
            } else {
                holder.countView.setZero();
            }
        }


            // Stars and the rating count are only set when the model has a value for them, else cleared.
            if(!TextUtils.isEmpty(model.getFScore())) {
                holder.lyStars.setVisibility(View.VISIBLE);
                Utils.setStars(context, holder.lyStars, model.getFScore(), Utils.dp2px(context, 15), 100);
            } else {
                holder.lyStars.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(model.getFEvaluateTimes()))
                holder.tvCountComment.setText(model.getFEvaluateTimes() + "评价");
            else
                holder.tvCountComment.setText("");

        // Replaced on every bind because recycled rows would otherwise keep a listener bound to an
        // earlier model.
        holder.countView.setAddOrMinusListener(new CountView.setOnAddOrMinusClickListener() {
            @Override
            public void onAddClickListener(View v) {
                // The tapped button's window position becomes the start point of the animation the
                // activity runs with the new ball image.
                int[] startLocation = new int[2];
                v.getLocationInWindow(startLocation);
                ImageView ball = new ImageView(context);
                ball.setImageResource(R.mipmap.make_reservation_add_icon);
                ((DinnerFoodActivity) context).setAnim(ball, startLocation);
                model.setFCount(holder.countView.getCountText());
                ((DinnerFoodActivity) context).modifyFoodModel(model);
            }

            @Override
            public void onMinusClickListener(View v) {
                // Unlike the add path, the minus path also asks the activity to recompute count
                // and price.
                model.setFCount(holder.countView.getCountText());
                ((DinnerFoodActivity) context).modifyFoodModel(model);
                ((DinnerFoodActivity) context).CountAndPrice();
            }
        });

        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Linear scan that returns the first index whose non-null FType equals the argument, or -1 if
     * none does. Rows with a null FType are skipped. getView calls it for every row that has a
     * type, so each bind costs time proportional to the list size.
     */
    public int getPositionForStr(String string) {
        for (int j = 0; j < getCount(); j++) {
            if ((list.get(j)).getFType() != null) {
                String first = (list.get(j)).getFType();
                if (first.equals(string)) {
                    return j;
                }
            }
        }
        return -1;
    }

    class ViewHolder {
        TextView tvGroup;
        ImageView img;
        TextView tvName;
        TextView tvCountComment;
        TextView tvPrice;
        LinearLayout lyStars;
        CountView countView;
    }
}
