/*
 * Lists weekly reports. Each row shows the report text and its week range and, when a comment
 * exists, the commenter, how long ago the comment was made, the comment itself and a five-star
 * satisfaction score. getView inflates one layout and caches its views, plus the stars' original
 * drawables, in a ViewHolder; it then rebinds the fields for each position. Tapping a row opens
 * MyWeekReportDetailActivity with the model as an extra, but only for reports that carry an update
 * time.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.my_week_report.MyWeekReportDetailActivity;
import com.belnevio.hroa.bean.MyWeekReportModel;
import com.belnevio.hroa.utils.IntervalUtil;

import java.util.List;

public class MyWeekReportListAdapter extends BaseAdapter {

    Context context;
    List<MyWeekReportModel> list;

    public MyWeekReportListAdapter(Context context, List<MyWeekReportModel> list) {
        this.context = context;
        this.list = list;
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
        final MyWeekReportModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_week_report, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_my_week_report_title);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_my_week_report_date);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_my_week_report_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_my_week_report_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_my_week_report_content);
            holder.imgStars[0] = (ImageView) convertView.findViewById(R.id.img_item_week_report_star1);
            holder.imgStars[1] = (ImageView) convertView.findViewById(R.id.img_item_week_report_star2);
            holder.imgStars[2] = (ImageView) convertView.findViewById(R.id.img_item_week_report_star3);
            holder.imgStars[3] = (ImageView) convertView.findViewById(R.id.img_item_week_report_star4);
            holder.imgStars[4] = (ImageView) convertView.findViewById(R.id.img_item_week_report_star5);
            // Captures each star's drawable from the freshly inflated layout so it can be restored
            // later. This runs once per inflated view, before any binding changes the images.
            for (int i = 0; i < holder.imgStars.length; i++) {
                holder.defaultStars[i] = holder.imgStars[i].getDrawable();
            }
            holder.lyContent = (LinearLayout) convertView.findViewById(R.id.ly_item_my_week_report_content);
            holder.lyItem = (LinearLayout) convertView.findViewById(R.id.ly_item_my_week_report_item);
            holder.lyTitle = (LinearLayout) convertView.findViewById(R.id.ly_item_my_week_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvTitle.setText(model.getFContent());
        // Keeps everything after the first '-' of the FMonDate and FFirDate strings, dropping a
        // leading year part. For example, "Y-M-D" becomes "M-D", and the two results are shown
        // joined by '/'.
        String monday = model.getFMonDate().substring(model.getFMonDate().indexOf("-")+1,model.getFMonDate().length());
        String sunday = model.getFFirDate().substring(model.getFFirDate().indexOf("-")+1,model.getFFirDate().length());
        holder.tvDate.setText(monday+"/"+sunday);
        // Without a comment the whole comment block is hidden, so its texts and stars are left as
        // a recycled view last set them.
        if (TextUtils.isEmpty(model.getFComment())){
            holder.lyContent.setVisibility(View.GONE);
        }else {
            holder.lyContent.setVisibility(View.VISIBLE);
            holder.tvName.setText(model.getFEmployee());
            // The comment time is shown as the text returned by IntervalUtil.getInterval.
            String time = IntervalUtil.getInterval(model.getFCommentTime());
            holder.tvTime.setText(time);
            holder.tvContent.setText(model.getFComment());

            // Restores all five stars first, because a recycled row may still show the filled
            // stars of an earlier report. The first count stars then get the filled image; for
            // example, a satisfaction of "3" fills stars 0 to 2 and leaves 3 and 4 at their
            // defaults.
            for (int i = 0; i < holder.imgStars.length; i++) {
                holder.imgStars[i].setImageDrawable(holder.defaultStars[i]);
            }
            if (!TextUtils.isEmpty(model.getFSatisfaction())){
                int count = Integer.parseInt(model.getFSatisfaction());
                for (int i = 0; i < count; i++) {
                    holder.imgStars[i].setImageResource(R.mipmap.week_star1);
                }
            }
        }

        // A new listener is set on each bind so the tap always refers to this position's model.
        // Reports with an empty update time ignore the tap.
        holder.lyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getFUpdateTime())){
                    Intent intent = new Intent(context, MyWeekReportDetailActivity.class);
                    intent.putExtra("MyWeekReportModel",model);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * The arrays are sized five to match the five star ids looked up in getView.
     */
    private class ViewHolder {
        TextView tvTitle;
        TextView tvDate;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        ImageView[] imgStars = new ImageView[5];
        Drawable[] defaultStars = new Drawable[5];
        LinearLayout lyContent;
        LinearLayout lyItem;
        LinearLayout lyTitle;
    }
}
