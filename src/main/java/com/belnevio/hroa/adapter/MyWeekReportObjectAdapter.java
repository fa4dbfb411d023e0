/*
 * Lists the managers a weekly report goes to, with each manager's name, confirmation status and
 * avatar. getView caches the row's views in a ViewHolder and rebinds them for each position. The
 * avatar is loaded from the manager's photo id when there is one. Otherwise getSectionForPosition
 * derives a letter code from the spelling of the name, and Utils.getResId turns that code into an
 * icon.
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
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.MyWeekReportObjectModel;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class MyWeekReportObjectAdapter extends BaseAdapter {

    Context context;
    List<MyWeekReportObjectModel> list;
    ImageLoader imageLoader;
    CharacterParser characterParser;

    public MyWeekReportObjectAdapter(Context context, List<MyWeekReportObjectModel> list) {
        this.context = context;
        this.list = list;
        imageLoader = new ImageLoader(context, true, 1);
        characterParser = new CharacterParser();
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
        MyWeekReportObjectModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_week_report_object, null);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_item_my_week_report_object_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_my_week_report_object_name);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_item_my_week_report_object_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(model.getFManager());
        holder.tvStatus.setText(model.getFConfirmStatus());
        // The status "已同意" (agreed) is drawn light grey and any other status dark. The comparison
        // is an exact string match.
        if (model.getFConfirmStatus().equals("已同意")) {
            holder.tvStatus.setTextColor(Color.parseColor("#cdcece"));
        } else {
            holder.tvStatus.setTextColor(Color.parseColor("#36383b"));
        }


        if (TextUtils.isEmpty(model.getFManagerPhotoId())) {
            // The fallback icon is keyed by the character code of the manager name's first spelled
            // letter, not by position.
            int section = getSectionForPosition(position);
            holder.imgHead.setImageResource(Utils.getResId(section));
        } else {
            imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFManagerPhotoId()), holder.imgHead);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView imgHead;
        TextView tvName;
        TextView tvStatus;
    }

    /**
     * Returns the character code of the uppercased first letter of the spelling from
     * CharacterParser.converterToSpell. For example, a spelling starting with 'z' gives 'Z', which
     * is 90. Spellings of one character or fewer give -1.
     */
    public int getSectionForPosition(int position) {
        String pinyin = CharacterParser.converterToSpell(list.get(position).getFManager());
        if (pinyin.length()>1){
            String sortStr = pinyin.substring(0, 1).toUpperCase();
            int sectionName = sortStr.charAt(0);
            return sectionName;
        }else {
            return -1;
        }
    }
}
