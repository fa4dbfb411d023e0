/*
 * Lets the user answer each question in place. Each row's EditText writes every change back into
 * the model at the row's current position, so reading the list afterwards gives the typed answers.
 * Recycling is handled by updating holder.position on every bind rather than attaching a new
 * watcher.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.MyNewWeekReportQuestionModel;

import java.util.List;

// The manager's questions on a new week report, each with a box for its answer (kept when editing).
public class MyWeekReprotNewQuestionAdapter extends BaseAdapter {

    Context context;
    List<MyNewWeekReportQuestionModel> list;

    public MyWeekReprotNewQuestionAdapter(Context context, List<MyNewWeekReportQuestionModel> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_week_report_new_question, null);
            holder.tvQuestion = (TextView) convertView.findViewById(R.id.tv_item_my_week_report_new_question);
            holder.edContent = (EditText) convertView.findViewById(R.id.ed_item_my_week_report_new_question_content);
            // The watcher is added once per new row and must read the position from the holder
            // instead of capturing position, because the same row later shows other questions.
            final ViewHolder watchHolder = holder;
            holder.edContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Uses the holder's position at the time of typing; for example, a row
                    // recycled from question 0 to question 5 writes into item 5.
                    list.get(watchHolder.position).setFQuestionText(s.toString());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set before the setText below, because setText fires afterTextChanged. With the new
        // position already in place, that callback writes the model's own text back into it
        // instead of overwriting the previous question's answer.
        holder.position = position;
        holder.tvQuestion.setText(list.get(position).getFQuestion());
        // Restores the stored answer whenever a row is shown again, so answers survive scrolling.
        holder.edContent.setText(list.get(position).getFQuestionText());
        return convertView;
    }

    class ViewHolder {
        TextView tvQuestion;
        EditText edContent;
        int position;
    }
}
