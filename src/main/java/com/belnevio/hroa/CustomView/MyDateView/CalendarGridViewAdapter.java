/*
 * Grid adapter for a month calendar: each cell comes from a date string in list, where an empty
 * string is a blank cell and a filled one ends in its day number after the last hyphen. getView
 * first resets the recycled cell, then colors the day number: today red, week values 1 and 7 in a
 * weekday color, others normal. It then overlays the first CalendarViewModel in itemList with the
 * same date, which sets the background, rest label, absent/late/early icons and a short shift
 * label. The frame marking selectDate is shown last. Callers feed itemList through setItemList or
 * addAllItemList and pick a cell with setSelectDate.
 */
package com.belnevio.hroa.CustomView.MyDateView;

import android.content.Context;
import android.graphics.Color;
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
import com.belnevio.hroa.utils.GetColorFormat;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {
    /**
     * Cell dates in grid order; its size is the cell count, and an empty entry renders as a blank
     * cell.
     */
    List<String> list;
    /**
     * Per-date attendance data, looked up by exact string match against the cell's date, so both
     * must use the same format.
     */
    List<CalendarViewModel> itemList = new ArrayList<CalendarViewModel>();
    /**
     * The constructor replaces this with today's date in yyyy-MM-dd form, so today's cell is
     * framed until another date is chosen.
     */
    public String selectDate = "-1";
    Context context;
    GetColorFormat getColorFormat;

    public CalendarGridViewAdapter(Context context, List<String> list) {
        super();
        this.context = context;
        this.list = list;
        this.getColorFormat = new GetColorFormat();
        String currentDay = TimeUtil.getCurrentDateString("yyyy-MM-dd");
        this.setSelectDate(currentDay);
    }

    public String getSelectDate() {
        return selectDate;
    }

    /**
     * Only stores the value; the frame moves when each cell is next drawn by getView.
     */
    public void setSelectDate(String selectDate) {
        this.selectDate = selectDate;
    }

    public List<CalendarViewModel> getItemList() {
        return itemList;
    }

    /**
     * Replaces the list object, while addAllItemList appends to the current one; neither redraws
     * the grid by itself.
     */
    public void setItemList(List<CalendarViewModel> itemList) {
        this.itemList = itemList;
    }

    public void addAllItemList(List<CalendarViewModel> itemList) {
        this.itemList.addAll(itemList);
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

    class ViewHolder {
        RelativeLayout ryAll;
        TextView date;
        TextView tvXiu;
        TextView tvWork;
        LinearLayout lyFrame;
        ImageView imgAbsent;
        ImageView imgLate;
        ImageView imgEarly;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell inflates its views and tags the holder, while a recycled cell reads the
        // holder back from its tag.
        ViewHolder holder = null;
        String date = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.date_view_item, null);
            holder.ryAll = (RelativeLayout) convertView.findViewById(R.id.ry_all);
            holder.lyFrame = (LinearLayout) convertView.findViewById(R.id.ly_frame);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.tvXiu = (TextView) convertView.findViewById(R.id.tv_xiu);
            holder.tvWork = (TextView) convertView.findViewById(R.id.tv_date_view_item_work);
            holder.imgAbsent = (ImageView) convertView.findViewById(R.id.img_date_view_absent);
            holder.imgEarly = (ImageView) convertView.findViewById(R.id.img_date_view_early);
            holder.imgLate = (ImageView) convertView.findViewById(R.id.img_date_view_late);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every view that per-date data may change is reset first, because a recycled cell still
        // shows the marks of the date it last drew.
        if (!TextUtils.isEmpty(date)) {
            holder.tvXiu.setVisibility(View.INVISIBLE);
            holder.ryAll.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tvWork.setText("");
            holder.tvWork.setVisibility(View.INVISIBLE);
            holder.imgAbsent.setVisibility(View.GONE);
            holder.imgLate.setVisibility(View.GONE);
            holder.imgEarly.setVisibility(View.GONE);
            // Takes the text after the last hyphen, so a string ending in "-07" yields 7 and shows
            // "7"; a non-numeric tail throws NumberFormatException.
            int day = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1, date.length()));
            holder.date.setText("" + day);

            // Today's check takes precedence over the weekend color.
            String currentDay = TimeUtil.getCurrentDateString("yyyy-MM-dd");
            if (currentDay.equals(date)) {
                holder.date.setTextColor(Color.parseColor("#ff0000"));
            } else {
                int week = DateUtils.getDayWeek(date);
                if (week == 1 || week == 7) {
                    holder.date.setTextColor(context.getResources().getColor(R.color.calendar_view_weekday));
                } else {
                    holder.date.setTextColor(context.getResources().getColor(R.color.calendar_view_day));
                }
            }
            // Linear search that stops at the first matching entry, so a duplicate date later in
            // itemList is never shown; a null getDate() throws here.
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).getDate().equals(date)) {
                    // A background of 0 counts as unset and falls back to white.
                    if (itemList.get(i).getBackground() != 0) {
                        holder.ryAll.setBackgroundColor(itemList.get(i).getBackground());
                    } else {
                        holder.ryAll.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                    if (itemList.get(i).isRest()) {
                        holder.tvXiu.setVisibility(View.VISIBLE);
                        holder.tvXiu.setText(Helper.getLanguageValue(context.getString(R.string.off)));
                    } else {
                        holder.tvXiu.setVisibility(View.INVISIBLE);
                    }
                    if (itemList.get(i).isAbsenteeism()) {
                        holder.imgAbsent.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgAbsent.setVisibility(View.GONE);
                    }
                    if (itemList.get(i).isEarly()) {
                        holder.imgEarly.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgEarly.setVisibility(View.GONE);
                    }
                    if (itemList.get(i).isLate()) {
                        holder.imgLate.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgLate.setVisibility(View.GONE);
                    }
                    // The shift label appears only when a type color is set, and getType() must
                    // then be non-null. A type longer than three characters is cut to its first
                    // three, so "Night" shows "Nig".
                    if (!TextUtils.isEmpty(itemList.get(i).getTypeColor())) {
                        holder.tvWork.setVisibility(View.VISIBLE);
                        if (itemList.get(i).getType().length() > 3) {
                            String type = itemList.get(i).getType().substring(0, 3);
                            holder.tvWork.setText(type);
                        } else {
                            holder.tvWork.setText(itemList.get(i).getType());
                        }
                        // The normalized color string picks one of four drawables; any other value
                        // sets no drawable here.
                        String colorID = getColorFormat.GetColor(itemList.get(i).getTypeColor());
                        if (colorID.equals("5ec2e2")) {
                            holder.tvWork.setBackgroundDrawable(
                                    context.getResources().getDrawable(R.drawable.blue_navy_bg));
                        } else if (colorID.equals("d5bc62")) {
                            holder.tvWork.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yellow_bg));
                        } else if (colorID.equals("b097d9")) {
                            holder.tvWork.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.violet_bg));
                        } else if (colorID.equals("92d8da")) {
                            holder.tvWork.setBackgroundDrawable(
                                    context.getResources().getDrawable(R.drawable.blue_light_bg));
                        }
                    }
                    break;
                }
            }
            // The frame is set in both branches, so it needs no reset at the top of this block.
            if (date.equals(selectDate)) {
                holder.lyFrame.setVisibility(View.VISIBLE);
            } else {
                holder.lyFrame.setVisibility(View.INVISIBLE);
            }

        } else {
            // Blank padding cell: clears everything, including the selection frame.
            holder.date.setText("");
            holder.tvXiu.setVisibility(View.INVISIBLE);
            holder.ryAll.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tvWork.setText("");
            holder.tvWork.setVisibility(View.INVISIBLE);
            holder.lyFrame.setVisibility(View.INVISIBLE);
            holder.imgAbsent.setVisibility(View.GONE);
            holder.imgLate.setVisibility(View.GONE);
            holder.imgEarly.setVisibility(View.GONE);
        }
        return convertView;
    }
}
