/*
 * Builds its layout in code: a bar with a cancel button and a confirm button above a row of
 * wheels. All six wheels always exist, but only those the Type needs are added to the layout. The
 * year and month wheels notify updateDays, so the day wheel's range follows the length of the
 * chosen month. showAtLocation loads a date into every wheel before showing the popup. The confirm
 * tap rebuilds a Date from the wheels the Type uses and passes it to the listener, and either
 * button then dismisses the popup.
 */
package com.belnevio.hroa.CustomView.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.pickerview.lib.OnWheelChangedListener;
import com.belnevio.hroa.CustomView.pickerview.lib.WheelAdapter;
import com.belnevio.hroa.CustomView.pickerview.lib.WheelView;

import java.util.Calendar;
import java.util.Date;

// Bottom popup with date/time wheels (by Type); 确定 reports the picked Date.
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Year wheel item i stands for year START_YEAR + i, which gives 201 items.
     */
    private static final int START_YEAR = 1900, END_YEAR = 2100;
    private static final String[] SEASONS = {"第一季度", "第二季度", "第三季度", "第四季度"};

    public enum Type {
        ALL, YEAR_MONTH_DAY, SEASON, YEAR
    }

    private final Type type;
    private final TextView tvCancel, tvSubmit;
    private final WheelView wvYear, wvMonth, wvDay, wvHours, wvMins, wvSeason;
    /**
     * Kept as a field so updateDays can change its max as the month changes.
     */
    private final NumberAdapter dayAdapter = new NumberAdapter(1, 31, "日");
    private OnTimeSelectListener timeSelectListener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        this.type = type;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#f5f5f5"));
        tvCancel = barButton(context, bar, "取消", density);
        // A zero-width spacer with weight 1 pushes the confirm button to the right end of the bar.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        tvSubmit = barButton(context, bar, "确定", density);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout wheels = new LinearLayout(context);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wvYear = wheel(context, wheels, new NumberAdapter(START_YEAR, END_YEAR, "年"), true);
        // The month and day wheels are shown only for ALL and YEAR_MONTH_DAY; hours and minutes
        // only for ALL.
        boolean withMonth = type == Type.ALL || type == Type.YEAR_MONTH_DAY;
        wvMonth = wheel(context, wheels, new NumberAdapter(1, 12, "月"), withMonth);
        wvDay = wheel(context, wheels, dayAdapter, withMonth);
        wvHours = wheel(context, wheels, new NumberAdapter(0, 23, "时"), type == Type.ALL);
        wvMins = wheel(context, wheels, new NumberAdapter(0, 59, "分"), type == Type.ALL);
        wvSeason = wheel(context, wheels, new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return SEASONS.length;
            }

            @Override
            public String getItem(int index) {
                return SEASONS[index];
            }

            @Override
            public int getMaximumLength() {
                // Width hint in characters for WheelView.onMeasure; each season label is four
                // characters long.
                return 4;
            }
        }, type == Type.SEASON);
        // Fires on any index change of the year or month wheel, including the setCurrentItem calls
        // in showAtLocation.
        OnWheelChangedListener dayCount = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wvYear.addChangingListener(dayCount);
        wvMonth.addChangingListener(dayCount);
        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView barButton(Context context, LinearLayout bar, String text, float density) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#5ec2e2"));
        int pad = (int) (12 * density);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        bar.addView(tv);
        return tv;
    }

    private static WheelView wheel(Context context, LinearLayout parent, WheelAdapter adapter, boolean shown) {
        WheelView wheel = new WheelView(context, null);
        wheel.setAdapter(adapter);
        // Wheels with fewer than 100 items wrap around (months, days, hours, minutes, seasons),
        // while the 201-item year wheel stops at its ends.
        wheel.setCyclic(adapter.getItemsCount() < 100);
        // Wheels that are not shown are still created and returned, so the other methods can set
        // and read them without null checks.
        if (shown) {
            parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return wheel;
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months are zero-based, like the month wheel index. Example: year index 124 and
        // month index 1 give February 2024, so max is 29. A day wheel sitting on index 30 is then
        // moved back to index 28.
        calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        // Lowering max also lowers getItemsCount, so the day wheel stops drawing and scrolling
        // past the month's last day.
        dayAdapter.max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (wvDay.getCurrentItem() > dayAdapter.max - 1) {
            wvDay.setCurrentItem(dayAdapter.max - 1);
        }
        wvDay.invalidate();
    }

    // Shows the popup with the wheels set to date (now when date is null).
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        wvYear.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
        wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        // setCurrentItem notifies only when the index changes, so this explicit call keeps the day
        // range right even when the year and month already held these values.
        updateDays();
        wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        wvHours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wvMins.setCurrentItem(calendar.get(Calendar.MINUTE));
        // Three months per season, for example May (month 4) / 3 gives season index 1.
        wvSeason.setCurrentItem(calendar.get(Calendar.MONTH) / 3);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        if (v == tvSubmit && timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes the fields that are not set below, so seconds and milliseconds are
            // always 0, and hours and minutes are 0 unless the Type is ALL.
            calendar.clear();
            // A season maps to its first month (index 2 gives month 6, July), YEAR maps to
            // January, and the other types use the month wheel.
            int month = type == Type.SEASON ? wvSeason.getCurrentItem() * 3
                    : type == Type.YEAR ? 0 : wvMonth.getCurrentItem();
            // The day wheel is zero-based, so index 0 means day 1; types without a day wheel use
            // the first day.
            int day = type == Type.ALL || type == Type.YEAR_MONTH_DAY ? wvDay.getCurrentItem() + 1 : 1;
            calendar.set(START_YEAR + wvYear.getCurrentItem(), month, day);
            if (type == Type.ALL) {
                calendar.set(Calendar.HOUR_OF_DAY, wvHours.getCurrentItem());
                calendar.set(Calendar.MINUTE, wvMins.getCurrentItem());
            }
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
        // Reached for cancel, for confirm, and when no listener is set, so every button tap closes
        // the popup.
        dismiss();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    // Numbers min..max shown two-digit with a unit, e.g. "05月".
    private static class NumberAdapter implements WheelAdapter {
        final int min;
        int max;
        final String unit;

        NumberAdapter(int min, int max, String unit) {
            this.min = min;
            this.max = max;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            // Follows max, which updateDays changes for the day wheel; for example 1..29 gives 29
            // items.
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            // Example: the year adapter at index 124 gives "2024年"; %02d pads single digits only.
            return String.format("%02d", min + index) + unit;
        }

        @Override
        public int getMaximumLength() {
            // Digits of max plus the unit length, for example 4 + 1 = 5 for the year wheel;
            // WheelView multiplies this by the text size to estimate its width.
            return String.valueOf(max).length() + unit.length();
        }
    }
}
