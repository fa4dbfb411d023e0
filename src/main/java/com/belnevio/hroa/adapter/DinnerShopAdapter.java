/*
 * Renders the selected dishes in the cart and in the food detail screen, each row showing a name,
 * a price and a CountView. Every counter tap writes the counter text into the model and then
 * notifies the host. With isDinnerFood true the host is DinnerFoodActivity, which gets
 * rightListDataChanged. Otherwise it is FoodDetailActivity, which gets CountAndPrice. A minus tap
 * that leaves the counter at zero or below removes that dish from the list.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.CountView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity;
import com.belnevio.hroa.activity_home.order_dinner.FoodDetailActivity;
import com.belnevio.hroa.bean.DinnerFoodModel;

import java.util.List;

/**
 * 文件说明：购物车和食物详情里面的listview的adapter
 */
public class DinnerShopAdapter extends BaseAdapter {

    Context context;
    List<DinnerFoodModel> list;
    /**
     * Selects which activity type the context is cast to. A mismatch makes the listener cast throw
     * ClassCastException.
     */
    boolean isDinnerFood;//true时context为DinnerFoodActivity，否则为FoodDetailActivity

    public boolean isDinnerFood() {
        return isDinnerFood;
    }

    /**
     * Sets the context and the flag together so the cast chosen in the listeners matches the
     * current host when the adapter moves between screens.
     */
    public void setIsDinnerFood(Context context, boolean isDinnerFood) {
        this.context = context;
        this.isDinnerFood = isDinnerFood;
    }

    public DinnerShopAdapter(Context context, List<DinnerFoodModel> list, boolean isDinnerFood) {
        this.context = context;
        this.list = list;
        this.isDinnerFood = isDinnerFood;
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

        final DinnerFoodModel model = list.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dinner_shop, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_dinner_shop_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_dinner_shop_price);
            holder.countView = (CountView) convertView.findViewById(R.id.cv_item_dinner_shop);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tvName.setText(model.getFName());
        holder.tvPrice.setText("¥ " + model.getFMoney());
        // An empty or null count is shown as zero.
        if (!TextUtils.isEmpty(model.getFCount())) {
            holder.countView.setText(model.getFCount());
        } else {
            holder.countView.setZero();
        }

        // Re-set on every bind so a recycled row acts on the model it now shows.
        holder.countView.setAddOrMinusListener(new CountView.setOnAddOrMinusClickListener() {
            @Override
            public void onAddClickListener(View v) {
                model.setFCount(holder.countView.getCountText());
                if (isDinnerFood)
                    ((DinnerFoodActivity) context).rightListDataChanged();
                else ((FoodDetailActivity)context).CountAndPrice();
            }

            @Override
            public void onMinusClickListener(View v) {
                // Parsed as an integer, so counter text that is not a whole number throws
                // NumberFormatException here.
                int c = Integer.parseInt(holder.countView.getCountText());
                // For example, if the counter reads 0 after the tap, the dish leaves the list and
                // the list redraws.
                if (c <= 0) {
                    list.remove(model);
                    notifyDataSetChanged();
                }
                // Runs even for a removed dish, so its model still records the zero before the
                // host is notified.
                model.setFCount(holder.countView.getCountText());
                if (isDinnerFood)
                    ((DinnerFoodActivity) context).rightListDataChanged();
                else ((FoodDetailActivity)context).CountAndPrice();
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvPrice;
        CountView countView;
    }
}
