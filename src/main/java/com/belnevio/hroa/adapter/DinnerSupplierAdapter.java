/*
 * Feeds a list widget with one row per DinnerSupplierModel, showing the picture, name, place, a
 * fixed source label, a star score and a working or rest status, and opens DinnerFoodActivity with
 * the row's FId when the row is tapped. getView inflates item_dinner_supplier only when no row is
 * recycled, and caches its child views in a ViewHolder stored as the row's tag, so later calls
 * only rebind data. The constructor keeps the caller's list by reference, so getCount and getView
 * see whatever that list holds when they run.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity;
import com.belnevio.hroa.bean.DinnerSupplierModel;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class DinnerSupplierAdapter extends BaseAdapter {
    List<DinnerSupplierModel> list;
    Context context;
    ImageLoader imageLoader;
    public DinnerSupplierAdapter(Context context,List<DinnerSupplierModel> list ){
        this.context = context;
        this.list = list;
        // One ImageLoader is created per adapter and shared by every row it binds.
        imageLoader = new ImageLoader(context,false,1);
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
        // The position doubles as the item id, so an id follows the slot, not the supplier, if the
        // list is reordered.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DinnerSupplierModel model = list.get(position);
        ViewHolder holder;
        // A null convertView means no row can be reused, so the layout is inflated and its views
        // are looked up once, then tagged onto the row for the else branch to read back.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dinner_supplier,null);
            holder.img = (ImageView) convertView.findViewById(R.id.img_item_dinner_supplier_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_dinner_supplier_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_dinner_supplier_address);
            holder.tvSource = (TextView) convertView.findViewById(R.id.tv_item_dinner_supplier_source);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_item_dinner_supplier_status);
            holder.lyStars = (LinearLayout) convertView.findViewById(R.id.ly_item_dinner_supplier_stars);
            holder.ryItem = (RelativeLayout) convertView.findViewById(R.id.ry_item_dinner_supplier_item);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFPic()),holder.img);
        // Empty values are set to "" explicitly because a recycled row would otherwise keep the
        // previous supplier's text.
        if(!TextUtils.isEmpty(model.getFName())){
            holder.tvName.setText(model.getFName());
        }else {
            holder.tvName.setText("");
        }
        if(!TextUtils.isEmpty(model.getFPlace())){
            holder.tvAddress.setText(model.getFPlace());
        }else {
            holder.tvAddress.setText("");
        }
        holder.tvSource.setText(Helper.getLanguageValue(context.getString(R.string.source_txt1)));
        // Stars are drawn only when a score string is present.
        if(!TextUtils.isEmpty(model.getFSupplierScore())){
            Utils.setStars(context,holder.lyStars,model.getFSupplierScore(), Utils.dp2px(context,15.0F),100);
        }
        // The status needs both dates; if either is missing, the text and background are cleared
        // so a recycled row shows no stale status.
        if(!TextUtils.isEmpty(model.getFStartDate()) && !TextUtils.isEmpty(model.getFEndDate())){
            // The working label with the orange background needs compareTime to be true for the
            // start and false for the end, with both dates read as yyyy-MM-dd HH:mm:ss; any other
            // result shows the rest label on gray.
            if(TimeUtil.compareTime(model.getFStartDate(),"yyyy-MM-dd HH:mm:ss") && !TimeUtil.compareTime(model.getFEndDate(),"yyyy-MM-dd HH:mm:ss")){
                holder.tvStatus.setText(Helper.getLanguageValue(context.getString(R.string.working)));
                holder.tvStatus.setBackgroundResource(R.drawable.orange_bg);
            }else {
                holder.tvStatus.setText(Helper.getLanguageValue(context.getString(R.string.rest)));
                holder.tvStatus.setBackgroundResource(R.drawable.gray_bg);
            }
        }else {
            holder.tvStatus.setText("");
            holder.tvStatus.setBackgroundResource(0);
        }
        // A new listener is attached on every bind so the click uses this position's model, not
        // the one from an earlier use of the recycled view.
        holder.ryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DinnerFoodActivity.class);
                intent.putExtra("FId",model.getFId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }
    class ViewHolder{
        ImageView img;
        TextView tvName;
        TextView tvAddress;
        TextView tvSource;
        TextView tvStatus;
        LinearLayout lyStars;
        RelativeLayout ryItem;
    }
}
