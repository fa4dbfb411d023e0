/*
 * Dialog that shows a month calendar (DateView) for picking one day. The title shows year and
 * month, starting from the current date and then updated by the previous/next arrows and by the
 * view's date-change callback. Tapping a day parses it as "yyyy-MM-dd", sends the Date to the
 * CalendarResult listener and closes the dialog. Tapping the outer layout closes it without a
 * result.
 */
package com.belnevio.hroa.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.MyDateView.DateView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.TimeUtil;

import java.util.Date;

public class CalendarDialog extends Dialog {
    LinearLayout lyLayout;
    TextView tvCenter;
    ImageView imgBtnLeft,imgBtnRight;
    DateView mDateView;
    /**
     * Receives the picked date. It must be set through setResultListener before a day is tapped,
     * because the item click calls it with no null check.
     */
    CalendarResult resultListener;
    public CalendarDialog(Context context) {
        super(context);
    }

    public CalendarDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CalendarDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calendar);
        // initView must run before initData, since initData attaches listeners to and writes text
        // into the views found here.
        initView();
        initData();
    }
    private void initView(){
        lyLayout=findViewById(R.id.ly_calendar_dialog_layout);
        tvCenter=findViewById(R.id.tv_calendar_dialog);
        imgBtnLeft=findViewById(R.id.img_calendar_dialog_last);
        imgBtnRight=findViewById(R.id.img_calendar_dialog_next);
        mDateView=findViewById(R.id.calendar_dialog_calendar);

    }
    private void initData(){
        // The first title comes from the system date, not from mDateView, using the same
        // "yyyy年MM月" shape that setTitle builds later.
        tvCenter.setText(TimeUtil.getCurrentDateString("yyyy年MM月"));

        lyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        imgBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is rebuilt from the view's selected year and month after the move, so
                // it follows whatever month lastMonth actually lands on.
                mDateView.lastMonth();
                setTitle(mDateView.getSelYear(),mDateView.getSelMonth());
            }
        });
        imgBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDateView.nextMonth();
                setTitle(mDateView.getSelYear(),mDateView.getSelMonth());
            }
        });

        mDateView.setOnItemClickListener(new DateView.OnItemClickListener() {
            @Override
            public void onItemClick(String date, int position) {
                // The date string from DateView must match "yyyy-MM-dd" for TimeUtil.stringToDate
                // to turn it into the Date passed on.
                resultListener.calendarResult(TimeUtil.stringToDate(date,"yyyy-MM-dd"));
                dismiss();
            }
        });
        mDateView.setOnDateChangeListener(new DateView.OnDateChangeListener() {
            @Override
            public void onDateChange(int selYear, int selMonth) {
                setTitle(selYear,selMonth);

            }
        });
    }
    /**
     * selMonth is zero-based. It is shifted by one and zero-padded, so selMonth 0 gives "01" and
     * selMonth 11 gives "12", e.g. 2024 and 2 give "2024年03月".
     */
    private void setTitle(int selYear,int selMonth){
        String mMonth=""+(selMonth+1);
        if(mMonth.length()<2){
            mMonth="0"+mMonth;
        }
        tvCenter.setText(selYear+"年"+mMonth+"月");
    }
    public CalendarResult getResultListener() {
        return resultListener;
    }

    public void setResultListener(CalendarResult resultListener) {
        this.resultListener = resultListener;
    }

    public interface CalendarResult{
        void calendarResult(Date date);
    }
}
