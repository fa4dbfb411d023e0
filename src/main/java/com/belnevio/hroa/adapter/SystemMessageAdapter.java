/*
 * Renders system messages grouped under date headers, with an optional checkbox column for
 * selecting them. getView shows a header only on the first row of each day, found by
 * getPositionForStr. The checkbox appears when isShow is set, and its state is read from the
 * public isChoose list by position. Callers drive selection mode through setIsShow and by filling
 * isChoose, then refreshing the adapter.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.checkableimageview.CheckableImageView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.SystemMessageModel;
import com.belnevio.hroa.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

    /**
     * Indexed like list: once it holds anything it needs an entry for every row, because getView
     * reads isChoose.get(position) whenever it is non-empty; while it is empty, every box is shown
     * unchecked.
     */
    public List<Boolean> isChoose = new ArrayList<>();

    Context context;
    List<SystemMessageModel> list;

    public SystemMessageAdapter(Context context, List<SystemMessageModel> list) {
        this.context = context;
        this.list = list;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    SimpleDateFormat dateFormat, timeFormat;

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
        SystemMessageModel model = list.get(position);
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_message, null);
            vh.tvTime1 = (TextView) convertView.findViewById(R.id.tv_item_system_message_time1);
            vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_system_message_title);
            vh.tvContent = (TextView) convertView.findViewById(R.id.tv_item_system_message_content);
            vh.tvTime2 = (TextView) convertView.findViewById(R.id.tv_item_system_message_time2);
            vh.line = convertView.findViewById(R.id.line_systemMessage);
            vh.tvDetail = (TextView) convertView.findViewById(R.id.tv_systemMessage_detail);
            vh.lyItem = (LinearLayout) convertView.findViewById(R.id.ly_item_system_message_item);
            vh.cbImg = (CheckableImageView) convertView.findViewById(R.id.cb_item_system_message);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (isShow) {
            vh.cbImg.setVisibility(View.VISIBLE);
            if (isChoose.size() > 0) {
                if (isChoose.get(position)) {
                    vh.cbImg.setChecked(true);
                } else {
                    vh.cbImg.setChecked(false);
                }
            } else {
                vh.cbImg.setChecked(false);
            }
        } else {
            vh.cbImg.setVisibility(View.GONE);
        }

        // The header appears when this row is the first with its day; for example, if rows 0 and 1
        // share a day and row 2 is on the next, headers appear on rows 0 and 2. This only groups
        // correctly if each day's messages sit next to each other in the list.
        String time = TimeUtil.stringToDateToString(model.getFSendTime(), "yyyy-MM-dd");
        if (position == getPositionForStr(time)) {
            vh.tvTime1.setVisibility(View.VISIBLE);
            vh.tvTime1.setText("" + time);
        } else {
            vh.tvTime1.setVisibility(View.GONE);
        }

        // Messages with a unit code get the divider and the detail label; the others hide both.
        if (!TextUtils.isEmpty(model.getFMessageUnitCode())) {
            vh.line.setVisibility(View.VISIBLE);
            vh.tvDetail.setVisibility(View.VISIBLE);
        } else {
            vh.line.setVisibility(View.GONE);
            vh.tvDetail.setVisibility(View.GONE);
        }
        // Cutting at the last colon drops the seconds, so 08:30:15 shows as 08:30; a send time
        // with no colon makes lastIndexOf return -1 and substring throw.
        String time2 = model.getFSendTime().substring(0, model.getFSendTime().lastIndexOf(":"));

        vh.tvTitle.setText(model.getFSubject());
        vh.tvContent.setText(model.getFContent());
        vh.tvTime2.setText("提交时间: " + time2);
        return convertView;
    }

    //遍历list中的FSendTime字段，根据日期找出当天第一条数据的下标，用于显示日期标题
    public int getPositionForStr(String date) {
        // Scans from the start on every call, so binding n rows costs up to n squared comparisons;
        // it returns -1 only for a day no row has, which cannot happen when getView passes a row's
        // own day.
        for (int i = 0; i < getCount(); i++) {
            String rowDate = TimeUtil.stringToDateToString(list.get(i).getFSendTime(), "yyyy-MM-dd");
            if (rowDate.equals(date)) {
                return i;
            }
        }
        return -1;
    }

    private class ViewHolder {
        TextView tvTime1, tvTitle, tvContent, tvTime2, tvDetail;
        CheckableImageView cbImg;
        LinearLayout lyItem;
        View line;
    }
}
