/*
 * Shows the Bluetooth devices handed in by the caller as a list, or a "not found" message when
 * that list is empty. The device list is only read once, when the dialog is first created.
 */
package com.belnevio.hroa.CustomView.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.DialogBluetoothListAdapter;

import java.util.List;

public class DialogBluetooth extends Dialog {

    Context mContext;
    List<BluetoothDevice> mList ;
    ListView mListView;
    DialogBluetoothListAdapter mAdapter;
    TextView tvNoFind;

    public DialogBluetooth(Context context) {
        super(context);
    }

    public DialogBluetooth(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only this constructor stores the context and device list that initView reads later. The
     * other two constructors leave both fields unset.
     */
    public DialogBluetooth(Context context,int themeResId,List<BluetoothDevice> list) {
        super(context, themeResId);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bluetooth);
        initView();
    }

    private void initView() {
        tvNoFind = (TextView) findViewById(R.id.tv_dialogBluetooth_noFind);
        mListView = (ListView) findViewById(R.id.lv_dialog_bluetooth) ;
        // Exactly one of the list and the empty-state text is shown. A non-empty list gets a new
        // adapter built over the same list object.
        if (mList.size()>0){
            mListView.setVisibility(View.VISIBLE);
            tvNoFind.setVisibility(View.GONE);
            mAdapter = new DialogBluetoothListAdapter(mContext,mList);
            mListView.setAdapter(mAdapter);
        }else{
            mListView.setVisibility(View.GONE);
            tvNoFind.setVisibility(View.VISIBLE);
        }
    }
}
