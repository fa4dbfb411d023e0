/*
 * Read-only list pairing each MyNewWeekReportQuestionModel's question with its answer text in
 * item_my_week_report_detail_question rows. It reads both strings on every bind and never writes
 * back to the models, unlike the editing adapter for new reports.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.MyNewWeekReportQuestionModel;

import java.util.List;

// The questions of a week report with the answers written to them.
public class MyWeekReportDetailQuestionAdapter extends BaseAdapter {

    Context context;
    List<MyNewWeekReportQuestionModel> list;

    public MyWeekReportDetailQuestionAdapter(Context context, List<MyNewWeekReportQuestionModel> list) {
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
        // The ViewHolder is stored in the row's tag, so recycled rows skip the view lookups.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_week_report_detail_question, null);
            holder.tvQuestion = (TextView) convertView.findViewById(R.id.tv_item_my_week_report_detail_question);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_my_week_report_detail_question_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Question and answer come from the same model: getFQuestion for the prompt and
        // getFQuestionText for what was written. An empty answer simply shows blank.
        holder.tvQuestion.setText(list.get(position).getFQuestion());
        holder.tvContent.setText(list.get(position).getFQuestionText());
        return convertView;
    }

    class ViewHolder {
        TextView tvQuestion;
        TextView tvContent;
    }
}
