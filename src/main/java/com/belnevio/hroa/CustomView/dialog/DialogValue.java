/*
 * Shows a wheel picker in a dialog over a list of PopWindowItem entries, displaying each entry's
 * text. On confirm, it hands the chosen entry's text and value to an OnValueResult listener. The
 * wheel is built in onCreate, so setChooseItem only works once the dialog has been created. The
 * listener must be set before the done button is tapped. Cancel, done and the transparent backdrop
 * all dismiss the dialog, but only done reports a selection.
 */
package com.belnevio.hroa.CustomView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.WheelView2;
import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.PopWindowItem;
import com.belnevio.hroa.utils.Helper;

import java.util.List;

public class DialogValue extends Dialog implements View.OnClickListener {
    private TextView cancel, done;
    private LinearLayout transparent;
    public WheelView2 wheelViewValue;
    private OnValueResult mValueListener;
    private List<PopWindowItem> items;
    Context context;

    public DialogValue(Context context, List<PopWindowItem> items) {
        super(context);
        this.context = context;
        this.items = items;

    }

    public DialogValue(Context context, int themeResId, List<PopWindowItem> items) {
        super(context, themeResId);
        this.context = context;
        this.items = items;
    }

    protected DialogValue(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_value);
        initView();
    }

    private void initView() {
        cancel = (TextView) findViewById(R.id.tv_city_cancel);
        done = (TextView) findViewById(R.id.tv_city_done);
        transparent = (LinearLayout) findViewById(R.id.ly_city_transparent);


        wheelViewValue = (WheelView2) findViewById(R.id.wheel_value);
        cancel.setOnClickListener(this);
        done.setOnClickListener(this);
        transparent.setOnClickListener(this);
        //语言包处理
        cancel.setText(Helper.getLanguageValue(context.getString(R.string.cancel)));
        done.setText(Helper.getLanguageValue(context.getString(R.string.done)));
        // Three visible rows, no wrap-around from the last entry back to the first, and the first
        // entry preselected until setChooseItem moves it.
        wheelViewValue.setVisibleItems(3);
        wheelViewValue.setCyclic(false);
        wheelViewValue.setAdapter(new MyAdapter(items));
        wheelViewValue.setCurrentItem(0);

    }

    /**
     * Moves the wheel to the first entry whose value equals the given string, using a linear scan;
     * if none matches, the current position stays. It needs onCreate to have run, since
     * wheelViewValue is only assigned in initView.
     */
    public void setChooseItem(String value) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getValue().equals(value)) {
                wheelViewValue.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == done) {
            // Both the text and the value come from the wheel's current index, so they always
            // belong to the same entry.
            mValueListener.OnValueSelect(items.get(wheelViewValue.getCurrentItem()).getText(), items.get(wheelViewValue.getCurrentItem()).getValue());
            dismiss();
        } else if (v == cancel) {
            dismiss();
        } else if (v == transparent) {
            dismiss();
        }
    }

    public OnValueResult getmValueListener() {
        return mValueListener;
    }

    public void setmValueListener(OnValueResult mValueListener) {
        this.mValueListener = mValueListener;
    }

    public interface OnValueResult {
        void OnValueSelect(String text, String value);
    }

    /**
     * Exposes the list to WheelView2, showing each entry by its text; the value is only read back
     * in onClick.
     */
    public class MyAdapter implements WheelView2.WheelAdapter {

        List<PopWindowItem> itemses;

        public MyAdapter(List<PopWindowItem> itemses) {
            this.itemses = itemses;
        }

        @Override
        public int getItemsCount() {
            return itemses.size();
        }

        @Override
        public String getItem(int index) {
            return itemses.get(index).getText();
        }

        @Override
        public int getMaximumLength() {
            return 2015;
        }

    }
}
