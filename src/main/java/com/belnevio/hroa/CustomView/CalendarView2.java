/*
 * Draws a month as a grid: a weekday header band 0.6 of a cell tall, then rows of seven cells.
 * Each cell is a "yyyy-MM-dd" string kept in cells. calendarYear and calendarMonth (1 to 12)
 * select the month; lastMonth and nextMonth step them, refill cells and notify the date-changed
 * listener. onMeasure, onDraw and onTouchEvent use the same cell size (width / 7, capped at 48
 * dp), so a tap maps back to the cell that was drawn there. Resource ids stored per date are drawn
 * as small icons under the day number.
 */
package com.belnevio.hroa.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Month calendar drawn as week rows (Sunday first) with "yyyy-MM-dd" cells, marks per day, paging and taps.
public class CalendarView2 extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private int calendarYear, calendarMonth, calendarDay;
    /**
     * today is computed once, in the constructor. selectDate matches a cell only after a tap sets
     * it.
     */
    private String today, selectDate = "";
    private final List<String> cells = new ArrayList<String>();
    /**
     * Keyed by the same date strings as cells. Each value lists the drawable resource ids to draw
     * in that cell.
     */
    private final Map<String, List<Integer>> marks = new HashMap<String, List<Integer>>();
    /**
     * Decoded bitmaps are cached by resource id, so later draws reuse them instead of decoding
     * again.
     */
    private final Map<Integer, Bitmap> markBitmaps = new HashMap<Integer, Bitmap>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public CalendarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        Calendar calendar = Calendar.getInstance();
        calendarYear = calendar.get(Calendar.YEAR);
        calendarMonth = calendar.get(Calendar.MONTH) + 1;
        calendarDay = calendar.get(Calendar.DAY_OF_MONTH);
        today = format(calendar);
        fillCells();
    }

    private static String format(Calendar calendar) {
        // Calendar months are zero-based, hence the + 1. Two-digit month and day put the day at
        // substring(8) and let startsWith("yyyy-MM") test whether a cell lies in the shown month.
        return String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    // Whole weeks covering the month, from the Sunday on or before the 1st.
    private void fillCells() {
        cells.clear();
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so set() yields exactly the 1st of the month.
        calendar.clear();
        calendar.set(calendarYear, calendarMonth - 1, 1);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so lead counts the days of the
        // previous month shown before the 1st. A month starting on Wednesday (4) gives 3.
        int lead = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Rounds the days up to whole weeks. With lead 3 and 31 days, (3 + 31 + 6) / 7 = 5 rows,
        // or 35 cells: 3 before the month, 31 in it and 1 after. A 28-day February starting on
        // Sunday gives (0 + 28 + 6) / 7 = 4 rows.
        int rows = (lead + getDateNum(calendarYear, calendarMonth) + 6) / 7;
        calendar.add(Calendar.DAY_OF_MONTH, -lead);
        for (int i = 0; i < rows * 7; i++) {
            cells.add(format(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The row count (4 to 6) changes the measured height, so a new layout is needed, not only
        // a redraw.
        requestLayout();
        invalidate();
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    public int getCalendarDay() {
        return calendarDay;
    }

    // Days in the month (month 1-12).
    public int getDateNum(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public List<String> getRowDate(int row) {
        // row must lie between 0 and the row count minus one, or subList throws
        // IndexOutOfBoundsException. The result is a copy, so callers cannot change cells.
        return new ArrayList<String>(cells.subList(row * 7, row * 7 + 7));
    }

    public String getDate(int row, int col) {
        return cells.get(row * 7 + col);
    }

    public void addMardks(String date, List<Integer> resourcesId) {
        // The list is copied, so later changes by the caller do not alter what is drawn. Calling
        // again for the same date replaces that date's marks.
        marks.put(date, new ArrayList<Integer>(resourcesId));
        invalidate();
    }

    public void lastMonth() {
        if (calendarMonth == 1) {
            calendarYear--;
            calendarMonth = 12;
        } else {
            calendarMonth--;
        }
        monthChanged();
    }

    public void nextMonth() {
        if (calendarMonth == 12) {
            calendarYear++;
            calendarMonth = 1;
        } else {
            calendarMonth++;
        }
        monthChanged();
    }

    private void monthChanged() {
        fillCells();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    private float cellHeight() {
        // A cell is square up to 48 dp. A view 360 dp wide would give 51.4 dp cells, which are
        // capped at 48.
        return Math.min(getWidth() / 7f, 48 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        float cell = Math.min(width / 7f, 48 * density);
        // The height is the row count plus the 0.6-cell header, in cell heights: 5 rows of 48 px
        // give (int) (48 * 5.6) = 268 px.
        setMeasuredDimension(width, resolveSize((int) (cell * (cells.size() / 7 + 0.6f)), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f, cellH = cellHeight(), head = cellH * 0.6f;
        paint.setTextSize(13 * density);
        paint.setColor(Color.parseColor("#999999"));
        for (int col = 0; col < 7; col++) {
            // ascent is negative and descent positive, so subtracting their mean from the band's
            // centre puts the glyphs' middle on that centre.
            canvas.drawText(WEEK[col], cellW * col + cellW / 2, head / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
        String monthPrefix = String.format("%d-%02d", calendarYear, calendarMonth);
        paint.setTextSize(15 * density);
        for (int i = 0; i < cells.size(); i++) {
            String date = cells.get(i);
            // i % 7 is the column and i / 7 the row. Rows start below the header band.
            float left = cellW * (i % 7), top = head + cellH * (i / 7);
            float cx = left + cellW / 2, cy = top + cellH * 0.4f;
            if (date.equals(selectDate)) {
                paint.setColor(Color.parseColor("#5ec2e2"));
                canvas.drawCircle(cx, cy, cellH * 0.3f, paint);
            }
            // Order of precedence: the selected day in white over its blue circle, then today in
            // red, then days of the shown month in dark grey, then days of the neighbouring months
            // in light grey.
            int color = date.equals(selectDate) ? Color.WHITE : date.equals(today) ? Color.RED
                    : date.startsWith(monthPrefix) ? Color.parseColor("#333333") : Color.parseColor("#cccccc");
            paint.setColor(color);
            // The day is taken from the date's last two characters and parsed, which drops a
            // leading zero: "05" is drawn as "5".
            canvas.drawText(String.valueOf(Integer.parseInt(date.substring(8))), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
            List<Integer> ids = marks.get(date);
            if (ids != null) {
                // The icons sit side by side, centred on the cell. Three icons 10 px wide at cx =
                // 50 start at x = 35 and end at 65.
                float size = cellH * 0.22f, x = cx - size * ids.size() / 2;
                for (Integer id : ids) {
                    Bitmap bitmap = markBitmaps.get(id);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), id);
                        markBitmaps.put(id, bitmap);
                    }
                    RectF rect = new RectF(x, top + cellH * 0.72f, x + size, top + cellH * 0.72f + size);
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, null, rect, null);
                    } else {
                        paint.setColor(Color.RED);
                        canvas.drawOval(rect, paint);
                    }
                    x += size;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cellH = cellHeight();
            // The header height is subtracted before dividing. The cast truncates toward zero, so
            // a touch just above the grid gives -0.5, which becomes row 0.
            int row = (int) ((event.getY() - cellH * 0.6f) / cellH);
            int col = (int) (event.getX() / (getWidth() / 7f));
            // The separate test on y keeps such header touches from selecting row 0. The row test
            // ignores touches below the last row.
            if (event.getY() >= cellH * 0.6f && row < cells.size() / 7 && col >= 0 && col < 7) {
                selectDate = getDate(row, col);
                invalidate();
                if (onCalendarClickListener != null) {
                    onCalendarClickListener.onCalendarClick(row, col, selectDate);
                }
            }
        }
        // Returning true for every event keeps the view receiving the gesture after ACTION_DOWN,
        // so the ACTION_UP arrives.
        return true;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }
}
