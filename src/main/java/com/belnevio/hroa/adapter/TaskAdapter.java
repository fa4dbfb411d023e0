/*
 * Binds task items into list rows showing the sponsor's photo and name, task type, content,
 * completion, receivers, a relative release time, the planned date range and an attachment count.
 * getView builds each piece from the TaskModel, with fallbacks for empty fields. The public
 * blueFrame map, keyed by position, lets the caller outline chosen rows with a blue frame. The
 * list passed in is read directly, so the caller refreshes the adapter after changing it.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.TaskModel;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.IntervalUtil;
import com.belnevio.hroa.utils.URLHelper;

import java.util.HashMap;
import java.util.List;

public class TaskAdapter extends BaseAdapter {

    List<TaskModel> list;
    Context context;

    ImageLoader imageLoader;

    public TaskAdapter(List<TaskModel> list, Context context) {
        this.list = list;
        this.context = context;
        // One ImageLoader serves every row's sponsor photo.
        imageLoader = new ImageLoader(context, true, 1);
    }

    /**
     * Once the map has any entry, getView unboxes blueFrame.get(position), so every bound position
     * then needs an entry or a NullPointerException follows; while it is empty the background is
     * left alone, including whatever a recycled row last had.
     */
    public HashMap<Integer, Boolean> blueFrame = new HashMap<>();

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
        ViewHolder vh;
        TaskModel model = list.get(position);
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task, null);
            vh.imgHead = (ImageView) convertView.findViewById(R.id.img_task_head);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_task_name);
            vh.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_task_Create_time);
            vh.tvContent = (TextView) convertView.findViewById(R.id.tv_task_content);
            vh.tvComplete = (TextView) convertView.findViewById(R.id.tv_task_complete);
            vh.tvType = (TextView) convertView.findViewById(R.id.tv_item_task_type);
            vh.tvPerson = (TextView) convertView.findViewById(R.id.tv_task_person);
            vh.tvDurationTime = (TextView) convertView.findViewById(R.id.tv_task_duration_time);
            vh.timeTagIcon = (ImageView) convertView.findViewById(R.id.time_tag_icon);
            vh.lyAttachment = (LinearLayout) convertView.findViewById(R.id.ly_attachment);
            vh.tvAttachment = (TextView) convertView.findViewById(R.id.tv_task_attachment_count);
            vh.ryItem = (RelativeLayout) convertView.findViewById(R.id.ry_item_task);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // An empty photo id shows the bundled header picture instead of loading a URL, which also
        // clears a photo left on a recycled row.
        if (TextUtils.isEmpty(model.getFSponsorPhoto())) {
            vh.imgHead.setImageResource(R.mipmap.header_pic);
        } else {
            imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFSponsorPhoto()), vh.imgHead);
        }
        // Concatenating with an empty string shows a null field as the text "null".
        vh.tvName.setText("" + model.getFSponsor());
        vh.tvContent.setText("" + model.getFContent());
        vh.tvComplete.setText("" + model.getFComplete());
        vh.tvPerson.setText("" + model.getFReceiveEmployeesNames());
        vh.tvType.setText("" + model.getFTaskType());
        // IntervalUtil turns the sponsor time into relative interval text, and the localized
        // release string is appended after it.
        if (TextUtils.isEmpty(model.getFSponsorDateTime())) {
            vh.tvCreateTime.setText("");
        } else {
            if (!TextUtils.isEmpty(model.getFSponsorDateTime())) {
                String timeString = IntervalUtil.getInterval(model.getFSponsorDateTime());
                vh.tvCreateTime.setText(timeString + Helper.getLanguageValue(context.getString(R.string.release)));
            } else {
                vh.tvCreateTime.setText("");
            }
        }

        // Visibility depends on the combined start-end field, while the text is built from the
        // separate start and end fields.
        if (TextUtils.isEmpty(model.getFPlanStartEndDateTime())) {
            vh.tvDurationTime.setVisibility(View.INVISIBLE);
            vh.timeTagIcon.setVisibility(View.INVISIBLE);
        } else {
            vh.tvDurationTime.setVisibility(View.VISIBLE);
            vh.timeTagIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.getFPlanStartDateTime())) {
                // Each end is cut before its last space and its dashes become dots, so a value of
                // the form yyyy-MM-dd HH:mm becomes yyyy.MM.dd; the end time is read without an
                // empty check, so it must be present whenever the start time is.
                String timeStart = model.getFPlanStartDateTime().substring(0, model.getFPlanStartDateTime().lastIndexOf(" "));
                String stringStart = timeStart.replace("-", ".");
                String timeEnd = model.getFPlanEndDateTime().substring(0, model.getFPlanEndDateTime().lastIndexOf(" "));
                String stringEnd = timeEnd.replace("-", ".");
                vh.tvDurationTime.setText(stringStart + " - " + stringEnd);
            } else {
                vh.tvDurationTime.setText("");
            }
        }

        // equals is called on the count itself, so FAttachmentCount must not be null; only the
        // exact text "0" hides the attachment block.
        if (model.getFAttachmentCount().equals("0")) {
            vh.lyAttachment.setVisibility(View.GONE);
        } else {
            vh.lyAttachment.setVisibility(View.VISIBLE);
            vh.tvAttachment.setText(model.getFAttachmentCount());
        }
        if (blueFrame.size() > 0) {
            if (blueFrame.get(position)) {
                vh.ryItem.setBackgroundResource(R.drawable.item_blue_frame);
            } else {
                vh.ryItem.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView imgHead, timeTagIcon;
        TextView tvName, tvCreateTime, tvContent, tvType, tvComplete, tvPerson, tvDurationTime, tvAttachment;
        RelativeLayout ryItem;
        LinearLayout lyAttachment;
    }
}
