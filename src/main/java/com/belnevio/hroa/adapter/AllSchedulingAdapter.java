/*
 * Renders a month's shift roster as a list of rows split into up to four blocks of ten days. Each
 * block is one grey header row with day numbers and weekdays, followed by personCount rows of
 * people. In getView, each person row's cells are filled by matching schedulingList entries to the
 * row's name and to the day number kept in each cell. Every row holds its own horizontal scroll
 * view, and each inflated row registers a listener on the header scroll view inside ryLine, so
 * scrolling the header moves all rows. setDataList swaps the data, and the list length always
 * comes from firstColumnList.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.calendar_excel.MyHScrollView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.NameAndFIdModel;
import com.belnevio.hroa.bean.SchedulingModel;
import com.belnevio.hroa.utils.GetColorFormat;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AllSchedulingAdapter extends BaseAdapter {

    Context context;
    GetColorFormat getColorFormat;
    List<NameAndFIdModel> firstColumnList; //第一列人名的FId和Fname,根据人员数量确定item条目数
    List<SchedulingModel> schedulingList = new ArrayList<>(); //排班信息
    /**
     * Must contain a MyHScrollView with id horizontalScrollView1, because getView attaches a
     * listener for every inflated row to it.
     */
    RelativeLayout ryLine;
    /**
     * Number of person rows per block; a block spans personCount + 1 rows, its header included.
     */
    int personCount;
    /**
     * Days in the month; header cells whose day number is above this are left blank.
     */
    int monthDay;
    /**
     * Joined with "-" and a two-digit day to build the date passed to TimeUtil.getDayWeek, so it
     * must be in the form that call expects; for day 7 the string is yearMonth + "-07".
     */
    String yearMonth = "";

    public List<SchedulingModel> getSchedulingList() {
        return schedulingList;
    }

    /**
     * Replaces the roster and row lists without refreshing the view, so the list only redraws
     * after notifyDataSetChanged or another layout pass. personCount must fit the new
     * firstColumnList, because block boundaries are computed from it.
     */
    public void setDataList(List<SchedulingModel> schedulingList, List<NameAndFIdModel> firstColumnList, int personCount) {
        this.schedulingList = schedulingList;
        this.firstColumnList = firstColumnList;
        this.personCount = personCount;
    }


    /**
     * monthDay, yearMonth and ryLine are fixed here; setDataList cannot change them.
     */
    public AllSchedulingAdapter(Context context, RelativeLayout ryLine, List<NameAndFIdModel> firstColumnList, int personCount, int monthDay, String yearMonth) {
        this.context = context;
        this.ryLine = ryLine;
        this.firstColumnList = firstColumnList;
        this.personCount = personCount;
        this.monthDay = monthDay;
        this.yearMonth = yearMonth;
        getColorFormat = new GetColorFormat();
    }


    @Override
    public int getCount() {
        // One row per firstColumnList entry, header rows included, since getView reads a name from
        // this list even at header positions.
        return firstColumnList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows have no item object or stable id: getItem gives null and getItemId gives 0 for
        // every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds a row: header rows get day numbers and weekdays, person rows get shift codes, and rows
     * outside the four blocks only get a name. Example with personCount 3: a block is 4 rows, so
     * positions 0, 4, 8 and 12 are headers for days 1-10, 11-20, 21-30 and 31-40. Positions 1-3,
     * 5-7, 9-11 and 13-15 are people, and positions from 16 on fall in no block.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_excel, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_name);
            holder.tvUp[0] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_up1);
            holder.tvUp[1] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_up2);
            holder.tvUp[2] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_up3);
            holder.tvUp[3] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_up4);
            holder.tvUp[4] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_up5);
            holder.tvUp[5] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_up6);
            holder.tvUp[6] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_up7);
            holder.tvUp[7] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_up8);
            holder.tvUp[8] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_up9);
            holder.tvUp[9] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_up10);
            holder.tvDown[0] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_down1);
            holder.tvDown[1] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_down2);
            holder.tvDown[2] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_down3);
            holder.tvDown[3] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_down4);
            holder.tvDown[4] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_down5);
            holder.tvDown[5] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_down6);
            holder.tvDown[6] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_down7);
            holder.tvDown[7] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_down8);
            holder.tvDown[8] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_down9);
            holder.tvDown[9] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_down10);
            holder.tvXiu[0] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_xiu1);
            holder.tvXiu[1] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_xiu2);
            holder.tvXiu[2] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_xiu3);
            holder.tvXiu[3] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_xiu4);
            holder.tvXiu[4] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_xiu5);
            holder.tvXiu[5] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_xiu6);
            holder.tvXiu[6] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_xiu7);
            holder.tvXiu[7] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_xiu8);
            holder.tvXiu[8] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_xiu9);
            holder.tvXiu[9] = (TextView) convertView.findViewById(R.id.tv_item_calendar_excel_xiu10);
            holder.ryItem[0] = (RelativeLayout) convertView.findViewById(R.id.ry_item_calendar_excel_item1);
            holder.ryItem[1] = (RelativeLayout) convertView.findViewById(R.id.ry_item_calendar_excel_item2);
            holder.ryItem[2] = (RelativeLayout) convertView.findViewById(R.id.ry_item_calendar_excel_item3);
            holder.ryItem[3] = (RelativeLayout) convertView.findViewById(R.id.ry_item_calendar_excel_item4);
            holder.ryItem[4] = (RelativeLayout) convertView.findViewById(R.id.ry_item_calendar_excel_item5);
            holder.ryItem[5] = (RelativeLayout) convertView.findViewById(R.id.ry_item_calendar_excel_item6);
            holder.ryItem[6] = (RelativeLayout) convertView.findViewById(R.id.ry_item_calendar_excel_item7);
            holder.ryItem[7] = (RelativeLayout) convertView.findViewById(R.id.ry_item_calendar_excel_item8);
            holder.ryItem[8] = (RelativeLayout) convertView.findViewById(R.id.ry_item_calendar_excel_item9);
            holder.ryItem[9] = (RelativeLayout) convertView.findViewById(R.id.ry_item_calendar_excel_item10);
            holder.myHScrollView = (MyHScrollView) convertView
                    .findViewById(R.id.horizontalScrollView1);
            holder.lyFirstItem = (LinearLayout) convertView.findViewById(R.id.ly_item_first);
            // The header scroll view is found in ryLine, not in the row. The listener is added
            // only when a row is inflated, so a recycled row keeps the one it already has and gets
            // no duplicate.
            MyHScrollView headSrcrollView = (MyHScrollView) ryLine
                    .findViewById(R.id.horizontalScrollView1);
            headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
                    holder.myHScrollView));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set for every row, headers included, so a header row shows the name stored at its
        // position.
        holder.tvName.setText(firstColumnList.get(position).getFName());
        for (int i = 0; i < 4; i++) {
            // First position of block i; block i covers days i*10+1 to i*10+10.
            int x = (personCount + 1) * i;
            if (x < firstColumnList.size()) {
                if (position == x) {
                    for (int y = 0; y < 10; y++) {
                        holder.ryItem[y].setBackgroundColor(Color.parseColor("#EDECEA"));
                        // Header cells past monthDay are blanked, so a recycled view's day
                        // numbers and weekdays do not show there.
                        if (i * 10 + y + 1 <= monthDay) {
                            // Day number for cell y in block i; e.g. block 2, cell 4 is day
                            // 2*10+4+1 = 25.
                            String day = (i * 10 + y + 1) + "";
                            holder.tvUp[y].setVisibility(View.VISIBLE);
                            holder.tvUp[y].setText(day);
                            // Padding is for the date string only; tvUp keeps the unpadded number,
                            // e.g. "7".
                            if (day.length() < 2) {
                                day = "0" + day;
                            }
                            String date = yearMonth + "-" + day;
                            String week = TimeUtil.getDayWeek(date);
                            holder.tvDown[y].setText(week);
                            holder.tvDown[y].setTextColor(context.getResources().getColor(R.color.home_text2));
                        } else {
                            holder.tvUp[y].setText("");
                            holder.tvDown[y].setText("");
                        }
                        holder.tvXiu[y].setVisibility(View.INVISIBLE);
                    }
                } else if (position > x && position < (personCount + 1) * (i + 1)) {
                    // Reset first, since the view may be recycled from another person or from a
                    // header. tvUp holds the cell's day number but stays invisible; the matching
                    // loop below reads that text, so this loop must run before it.
                    for (int y = 0; y < 10; y++) {
                        holder.ryItem[y].setBackgroundColor(context.getResources().getColor(R.color.white));
                        holder.tvUp[y].setVisibility(View.INVISIBLE);
                        holder.tvUp[y].setText((i * 10 + y + 1) + "");
                        holder.tvDown[y].setText("");
                        holder.tvXiu[y].setVisibility(View.INVISIBLE);
                    }
                    // Each roster entry whose employee text equals this row's name goes into the
                    // cell whose hidden day number equals the entry's day. Entries for days
                    // outside this block find no cell and are ignored. Matching is by name, not by
                    // FId.
                    for (int k = 0; k < schedulingList.size(); k++) {
                        if (schedulingList.get(k).getFEmployee().equals(firstColumnList.get(position).getFName())) {
                            // A date whose third part is "07" yields "7", which matches the
                            // unpadded tvUp text.
                            String day = getDay(schedulingList.get(k).getFDate());
                            for (int z = 0; z < 10; z++) {
                                if (holder.tvUp[z].getText().toString().equals(day)) {
                                    holder.tvDown[z].setText(schedulingList.get(k).getFShiftId());
                                    // A shift type text of "2" marks the cell with the localized
                                    // off label.
                                    if (schedulingList.get(k).getFShiftTypeText().equals("2")) {
                                        holder.tvXiu[z].setVisibility(View.VISIBLE);
                                        holder.tvXiu[z].setText(Helper.getLanguageValue(context.getString(R.string.off)));
                                    } else {
                                        holder.tvXiu[z].setVisibility(View.INVISIBLE);
                                    }
                                    // Text color is chosen from the hex code GetColor returns for
                                    // the shift text; a code other than these four leaves the
                                    // color already set.
                                    if (!TextUtils.isEmpty(schedulingList.get(k).getFShiftIdText())) {
                                        String typeColor = getColorFormat.GetColor(schedulingList.get(k).getFShiftIdText());
                                        if (typeColor.equals("5ec2e2")) {
                                            holder.tvDown[z].setTextColor(context.getResources().getColor(R.color.tv_blue_navy));
                                            break;
                                        } else if (typeColor.equals("d5bc62")) {
                                            holder.tvDown[z].setTextColor(context.getResources().getColor(R.color.tv_yellow));
                                            break;
                                        } else if (typeColor.equals("b097d9")) {
                                            holder.tvDown[z].setTextColor(context.getResources().getColor(R.color.tv_violet));
                                            break;
                                        } else if (typeColor.equals("92d8da")) {
                                            holder.tvDown[z].setTextColor(context.getResources().getColor(R.color.tv_blue_light));
                                        }
                                    }
                                    // Stops at the first matching cell; a later entry for the same
                                    // person and day overwrites the earlier entry's text.
                                    break;
                                }
                            }
                        }
                    }

                }

            }
        }


        return convertView;
    }


    /**
     * Mirrors the header's scroll position into one row's scroll view.
     */
    class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {

        MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Copies both offsets; smoothScrollTo animates, so a row can trail the header briefly.
            mScrollViewArg.smoothScrollTo(l, t);
        }

    }

    /**
     * Each array is indexed by cell 0-9 within a block, matching the ten numbered cell ids in
     * item_calendar_excel.
     */
    public class ViewHolder {
        public TextView tvName;
        public TextView[] tvUp = new TextView[10];
        public TextView[] tvDown = new TextView[10];
        public TextView[] tvXiu = new TextView[10];
        public RelativeLayout[] ryItem = new RelativeLayout[10];
        public MyHScrollView myHScrollView;
        public LinearLayout lyFirstItem;

    }

    /**
     * Returns the day part of a dash-separated date as an unpadded number, e.g. a third part "07"
     * gives "7". The third part must parse as an integer, so a date with fewer than three parts,
     * or a third part like "07 08:00", throws.
     */
    private String getDay(String date) {
        String[] dates = date.split("-");
        int d = Integer.parseInt(dates[2]);
        return d + "";
    }


}
