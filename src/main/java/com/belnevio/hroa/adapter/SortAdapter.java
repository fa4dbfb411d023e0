/*
 * Binds a contact list that is already sorted by letter to a list view, and answers letter-to-row
 * lookups. For each row, getView asks getSectionForPosition for the row's first sort character,
 * then asks getPositionForSection for the first row with that character. The letter header shows
 * only when the two match, so the list must be grouped by letter. Contacts without a photo get a
 * local image chosen from that character; the rest load a round avatar.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.SortModel;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

// Contacts sorted by letter: the first row of each letter shows it as a header, then photo and name.
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    Context context;
    List<SortModel> list;
    ImageLoader imageLoader;

    public SortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
        imageLoader = new ImageLoader(context, true, 1);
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
        SortModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort, null);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_item_sort_letter);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_item_sort_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_sort_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: rows with letters A, A, B give sections 'A', 'A', 'B'.
        // getPositionForSection('A') is 0, so only rows 0 and 2 show a header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(model.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        // An empty or null photo name falls back to a local resource that Utils.getResId picks
        // from the section character.
        if (TextUtils.isEmpty(model.getPicPhoto())) {
            holder.imgHead.setImageResource(Utils.getResId(section));
        } else {
            imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getPicPhoto()), holder.imgHead);
        }
        holder.tvName.setText(model.getName());
        return convertView;
    }

    class ViewHolder {
        TextView tvLetter;
        ImageView imgHead;
        TextView tvName;
    }

    @Override
    public Object[] getSections() {
        // No section array is returned, so the letter index rests only on the two position lookups
        // below.
        return null;
    }

    // First row whose letter is the given character, or -1.
    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan, so each header check in getView costs one pass over the list.
        // Every model needs a non-empty sortLetters, or charAt(0) throws.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first sort letter, so 'B' gives 66.
        // getPositionForSection compares against this value.
        return list.get(position).getSortLetters().charAt(0);
    }
}
