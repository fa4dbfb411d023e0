/*
 * Adapts a caller-owned list of BluetoothDevice objects to item_dialog_bluetooth rows, reading
 * name and address fresh on each getView. The adapter keeps the caller's list reference, so
 * devices added to it appear once the caller notifies a data change.
 */
package com.belnevio.hroa.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevio.hroa.R;

import java.util.List;

// Rows of found Bluetooth devices: name and address.
public class DialogBluetoothListAdapter extends BaseAdapter {

    Context context;
    List<BluetoothDevice> list;

    public DialogBluetoothListAdapter(Context context, List<BluetoothDevice> list) {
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
        // New rows cache their two TextViews in a ViewHolder stored as the view's tag, and
        // recycled rows reuse it.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_bluetooth, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_dialog_bluetooth_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_dialog_bluetooth_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getName can return null for a device without a known name, and TextView shows null as
        // empty text.
        holder.tvName.setText(list.get(position).getName());
        holder.tvAddress.setText(list.get(position).getAddress());
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvAddress;
    }
}
