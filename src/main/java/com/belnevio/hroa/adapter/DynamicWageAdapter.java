/*
 * Shows a read-only list of DynamicFormControlModel fields, each row giving the field's title and
 * the value stored under its name in the JSONObject passed to the constructor. Rows are grouped by
 * getGroup2: a row shows its group header only when it is the first row in the list with that
 * group, as found by the linear scan in getPositionForStr. The edit box and arrow in the
 * item_dynamic_form layout are hidden on every bind, so values are only displayed.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.DynamicFormControlModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicWageAdapter extends BaseAdapter{
    List<String> groupList;
    List<DynamicFormControlModel> list;
    JSONObject dataObject;
    Context context;

    public DynamicWageAdapter(Context context,List<DynamicFormControlModel> list,JSONObject dataObject){
        this.list = list;
        this.context = context;
        this.dataObject = dataObject;
        groupList = new ArrayList<String>();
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
        DynamicFormControlModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_form,null);
            holder.tvGroup = (TextView) convertView.findViewById(R.id.tv_item_dynamic_form_group);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_dynamic_form_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_dynamic_form_content);
            holder.edContent = (EditText) convertView.findViewById(R.id.ed_item_dynamic_form_content);
            holder.imgArrow = (ImageView) convertView.findViewById(R.id.img_item_dynamic_arrow);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For groups A, A, B the scan returns 0 for A and 2 for B, so headers show on rows 0 and 2
        // only. Each bind scans from the start of the list.
        if(position == getPositionForStr(model.getGroup2())){
            holder.tvGroup.setVisibility(View.VISIBLE);
            holder.tvGroup.setText(model.getGroup2());
        }else {
            holder.tvGroup.setVisibility(View.GONE);
        }
        holder.tvName.setText(model.getTitle());
        // Both are hidden on every bind so no row, fresh or recycled, shows an edit box or arrow.
        holder.edContent.setVisibility(View.GONE);
        holder.imgArrow.setVisibility(View.GONE);
        // contains searches the whole JSON text, not just its keys. If the name is not a key,
        // getString throws and the catch leaves the text empty.
        holder.tvContent.setText("");
        if(dataObject != null && dataObject.toString().contains(model.getName())){
            try {
                holder.tvContent.setText(dataObject.getString(model.getName()));
            } catch (JSONException e) {
                // the content is left as it is
            }
        }
        return convertView;
    }
    /**
     * Returns the index of the first item whose group2 equals group, or -1 if none does; equals is
     * called on each scanned item's group2, so those values must not be null.
     */
    public int getPositionForStr(String group){
        for (int i = 0; i < getCount(); i ++){
            String str = list.get(i).getGroup2();
            if(str.equals(group)){
                return i;
            }
        }
        return -1;
    }
    /**
     * Adds each distinct group2 to groupList once, in the order it is first met.
     */
    private void getGroupsList() {
        for (int i = 0;i < list.size();i++){
            if(!groupList.contains(list.get(i).getGroup2())){
                groupList.add(list.get(i).getGroup2());
            }
        }
    }

    /**
     * Holds one row's child views so that rebinding skips the findViewById lookups.
     */
    public class ViewHolder{
        public TextView tvGroup;
        public TextView tvName;
        public TextView tvContent;
        public EditText edContent;
        public ImageView imgArrow;
    }
}
