/*
 * Compound counter view with minus and add buttons around a number. Each tap changes the shared
 * count by one and refreshes the display, then tells the optional listener which button was
 * tapped. Whenever the count is zero or below, the number and the minus button are hidden. The
 * count can also be set from text or reset to zero from outside.
 */
package com.belnevio.hroa.CustomView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;

public class CountView extends LinearLayout {
    TextView tvCount;
    LinearLayout lyMinus,lyAdd;
    setOnAddOrMinusClickListener addOrMinusListener;
    /**
     * Held as an int. getCountText and setText(String) carry it to and from callers as a decimal
     * string.
     */
    int count=0;
    public CountView(Context context) {
        super(context);
        initView(context);
        initData();
    }

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
    }

    public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initData();
    }
    private void initView(Context context){
        View view=LayoutInflater.from(context).inflate(R.layout.countview_layout,this,true);
        tvCount=view.findViewById(R.id.tv_countview);
        lyMinus=view.findViewById(R.id.ly_countview_minus);
        lyAdd=view.findViewById(R.id.ly_countview_add);
    }
    private void initData(){
        lyMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count and display are updated before the listener runs, so a callback
                // reading getCountText sees the new value.
                count--;
                setText();
                if(addOrMinusListener!=null){
                    addOrMinusListener.onMinusClickListener(view);
                }
            }
        });
        lyAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                count++;
                setText();
                if(addOrMinusListener!=null){
                    addOrMinusListener.onAddClickListener(view);
                }
            }
        });
    }

    /**
     * Only a positive count is shown. At zero or below, the number and minus button become
     * INVISIBLE, keeping their space so the add button does not shift.
     */
    private void setText(){
        if(count>0){
            lyMinus.setVisibility(VISIBLE);
            tvCount.setVisibility(VISIBLE);
            tvCount.setText(""+count);
        }else {
            lyMinus.setVisibility(INVISIBLE);
            tvCount.setVisibility(INVISIBLE);
        }
    }
    public String getCountText(){
        return ""+count;
    }
    /**
     * Null or empty text is ignored and leaves the count as it was. Non-numeric text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void setText(String txt){
        if(!TextUtils.isEmpty(txt)){
            count=Integer.parseInt(txt);
            setText();
        }

    }
    /**
     * Unlike setText(), this also writes "0" into the hidden label, so the text is current if it
     * is shown again.
     */
    public void setZero(){
        count=0;
        lyMinus.setVisibility(INVISIBLE);
        tvCount.setVisibility(INVISIBLE);
        tvCount.setText("0");
    }

    public setOnAddOrMinusClickListener getAddOrMinusListener() {
        return addOrMinusListener;
    }

    public void setAddOrMinusListener(setOnAddOrMinusClickListener addOrMinusListener) {
        this.addOrMinusListener = addOrMinusListener;
    }

    public interface setOnAddOrMinusClickListener{
        void onAddClickListener(View v);
        void onMinusClickListener(View v);
    }
}
