/*
 * Fills one row per week-report question with its name, up to three labels joined on one line, and
 * a choose mark that follows the model's isChoose flag. Rows are recycled through a ViewHolder
 * kept as the row view's tag. Every field is therefore set again on each call.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.TeamWeekReportQuestionModel;

import java.util.List;

// Week report questions with their labels; a mark shows the ones chosen for the team.
public class TeamWeekReportQuestionAdapter extends BaseAdapter {

    Context context;
    List<TeamWeekReportQuestionModel> list;

    public TeamWeekReportQuestionAdapter(Context context, List<TeamWeekReportQuestionModel> list) {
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
        TeamWeekReportQuestionModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the XML root's layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_team_week_report_question, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_team_week_report_question_name);
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_item_team_week_report_question_label);
            holder.imgChoose = (ImageView) convertView.findViewById(R.id.img_item_team_week_report_question_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(model.getFName());
        // Empty or null labels are skipped, and each kept label is followed by two spaces. For
        // example, "A", "", "C" builds "A  C  ", which trim turns into "A  C".
        String label = "";
        for (String text : new String[]{model.getFLabelText1(), model.getFLabelText2(), model.getFLabelText3()}) {
            if (!TextUtils.isEmpty(text)) {
                label += text + "  ";
            }
        }
        holder.tvLabel.setText(label.trim());
        // INVISIBLE rather than GONE keeps the mark's space, so the row's layout does not shift
        // between chosen and unchosen.
        holder.imgChoose.setVisibility(model.isChoose() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvLabel;
        ImageView imgChoose;
    }
}
