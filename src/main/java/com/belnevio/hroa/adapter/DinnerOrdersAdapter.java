/*
 * Renders the user's meal orders. Each row shows an image, a date line, the supplier, the place,
 * the total price, up to three dish lines with a "more" marker, and a state label chosen by
 * FIsComment. The evaluation button and a tap on the row body both start EvaluationActivity with
 * the order under the extra key "DinnerOrdersModel". The cancel button sends a request, and only
 * when that completes does the order leave the list and the list refresh. The context must be able
 * to start activities, and it supplies the resources used for text and colors.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.order_dinner.EvaluationActivity;
import com.belnevio.hroa.bean.DinnerOrdersModel;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件说明：点餐订单界面的ListView的Adapter
 */
public class DinnerOrdersAdapter extends BaseAdapter {

    Context context;
    /**
     * cancelOrder removes entries from this same list object, so the caller's list shrinks as
     * well.
     */
    List<DinnerOrdersModel> list;

    ImageLoader imageLoader;

    public DinnerOrdersAdapter(Context context, List<DinnerOrdersModel> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listeners created below capture the model bound to this row at this
        // moment.
        final DinnerOrdersModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dinner_orders, null);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_dinner_orders_date);
            holder.img = (ImageView) convertView.findViewById(R.id.img_item_dinner_order);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_dinner_orders_name);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_item_dinner_orders_state);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_dinner_orders_address);
            holder.tvFoodName1 = (TextView) convertView.findViewById(R.id.tv_item_dinner_orders_food_name1);
            holder.tvFoodName2 = (TextView) convertView.findViewById(R.id.tv_item_dinner_orders_food_name2);
            holder.tvFoodName3 = (TextView) convertView.findViewById(R.id.tv_item_dinner_orders_food_name3);
            holder.tvCopies1 = (TextView) convertView.findViewById(R.id.tv_item_dinner_orders_copies1);
            holder.tvCopies2 = (TextView) convertView.findViewById(R.id.tv_item_dinner_orders_copies2);
            holder.tvCopies3 = (TextView) convertView.findViewById(R.id.tv_item_dinner_orders_copies3);
            holder.tvMore = (TextView) convertView.findViewById(R.id.tv_item_dinner_orders_more);
            holder.tvTotalPrice = (TextView) convertView.findViewById(R.id.tv_item_dinner_orders_total_prices);
            holder.lyFood1 = (LinearLayout) convertView.findViewById(R.id.ly_item_dinner_orders_food1);
            holder.lyFood2 = (LinearLayout) convertView.findViewById(R.id.ly_item_dinner_orders_food2);
            holder.lyFood3 = (LinearLayout) convertView.findViewById(R.id.ly_item_dinner_orders_food3);
            holder.lyItem = (LinearLayout) convertView.findViewById(R.id.ly_item_dinner_orders);
            holder.btnCancel = (Button) convertView.findViewById(R.id.btn_item_dinner_orders_cancel);
            holder.btnEvaluation = (Button) convertView.findViewById(R.id.btn_item_dinner_orders_evaluation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFPic()), holder.img);

        // The date line joins FCreateTime formatted as yyyy-MM-dd, " 周" with the weekday string
        // from TimeUtil, and the dining type.
        String week = TimeUtil.getDayWeek(model.getFCreateTime());
        holder.tvDate.setText(TimeUtil.stringToDateToString(model.getFCreateTime(), "yyyy-MM-dd") + " 周" + week + " "
                + model.getFDiningType());
        holder.tvName.setText(model.getFSuppiersName());
        holder.tvAddress.setText(model.getFPlace());
        holder.tvTotalPrice.setText("¥" + model.getFTotalPrices());

        // Every dish line and the "more" marker are hidden first because the row may be recycled.
        // Without this reset, lines left from an order with more dishes would stay visible.
        holder.lyFood1.setVisibility(View.GONE);
        holder.lyFood2.setVisibility(View.GONE);
        holder.lyFood3.setVisibility(View.GONE);
        holder.tvMore.setVisibility(View.GONE);

        // A null detail list leaves all dish lines hidden.
        if(model.getDetials()!=null)
        for (int i = 0; i < model.getDetials().size(); i++) {
            if (i == 0) {
                holder.lyFood1.setVisibility(View.VISIBLE);
                holder.tvFoodName1.setText(model.getDetials().get(i).getFfoodName());
                holder.tvCopies1.setText("x" + model.getDetials().get(i).getFCopies());
            } else if (i == 1) {
                holder.lyFood2.setVisibility(View.VISIBLE);
                holder.tvFoodName2.setText(model.getDetials().get(i).getFfoodName());
                holder.tvCopies2.setText("x" + model.getDetials().get(i).getFCopies());
            } else if (i == 2) {
                holder.lyFood3.setVisibility(View.VISIBLE);
                holder.tvFoodName3.setText(model.getDetials().get(i).getFfoodName());
                holder.tvCopies3.setText("x" + model.getDetials().get(i).getFCopies());
            } else if (i > 2) {
                holder.tvMore.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Empty, null or exactly "false" counts as awaiting evaluation and shows the evaluation
        // button. Any other value, such as "true", counts as evaluated and hides the button.
        if (TextUtils.isEmpty(model.getFIsComment()) || model.getFIsComment().equals("false")) {
            holder.tvState.setText(Helper.getLanguageValue(context.getString(R.string.wait_judge2)));
            holder.tvState.setTextColor(context.getResources().getColor(R.color.btn_login));
            holder.btnEvaluation.setVisibility(View.VISIBLE);
        } else {
            holder.tvState.setText(Helper.getLanguageValue(context.getString(R.string.judged)));
            holder.tvState.setTextColor(context.getResources().getColor(R.color.text_color2));
            holder.btnEvaluation.setVisibility(View.GONE);
        }

        holder.btnEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluationActivity.class);
                intent.putExtra("DinnerOrdersModel", model);
                context.startActivity(intent);
            }
        });

        // The cancel button's visibility is never changed here, so every order row offers it.
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder(model);
            }
        });

        holder.lyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluationActivity.class);
                intent.putExtra("DinnerOrdersModel", model);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final DinnerOrdersModel model){
        // The request body is a JSON array holding one object with the order's FId and FType set
        // to "2". It is sent as a string through URLHelper.saveReport under "HR.Orderfood".
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FId", model.getFId());
            jsonObject.put("FType", "2");

            jsonArray.put(jsonObject);
            Helper.getJsonRequest(context, URLHelper.saveReport("HR.Orderfood",jsonArray.toString()),true,true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    // Removes the model captured when the row was bound. List.remove uses equals
                    // and drops the first match.
                    list.remove(model);
                    notifyDataSetChanged();
                    Helper.showToast(context,Helper.getLanguageValue(context.getString(R.string.dinning_cancel_success)));
                }

                // On failure the order stays in the list and no message is shown here.
                @Override
                public void onFail(String result) {

                }
            });
        } catch (JSONException e) {
            // A JSONException from building the body is reported, and no request is sent.
            Helper.reportCaughtException(context, e);
        }
    }

    class ViewHolder {
        TextView tvDate;
        ImageView img;
        TextView tvName;
        TextView tvState;
        TextView tvAddress;
        TextView tvFoodName1;
        TextView tvFoodName2;
        TextView tvFoodName3;
        TextView tvCopies1;
        TextView tvCopies2;
        TextView tvCopies3;
        TextView tvMore;
        TextView tvTotalPrice;
        LinearLayout lyFood1;
        LinearLayout lyFood2;
        LinearLayout lyFood3;
        LinearLayout lyItem;
        Button btnCancel;
        Button btnEvaluation;
    }
}
