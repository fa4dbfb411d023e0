/*
 * Shows each chosen PersonModel as a photo and name in item_person rows. A person with a picture
 * id gets it through ImageLoader and URLHelper.getCardInfoPic; one without gets a drawable that
 * Utils.getImgResFromName picks from the name.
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
import com.belnevio.hroa.bean.PersonModel;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

// Chosen people (photo and name) in the approver picker's strip.
public class PersonAdapter extends BaseAdapter {

    Context context;
    List<PersonModel> list;
    /**
     * One loader is shared by all rows of this adapter.
     */
    ImageLoader imageLoader;

    public PersonAdapter(Context context, List<PersonModel> list) {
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
        PersonModel model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person, null);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_item_person_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_person_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the image, so a recycled row never shows the previous person's photo;
        // an empty or null id takes the name-based picture.
        if (TextUtils.isEmpty(model.getPictureId())) {
            holder.imgHead.setImageResource(Utils.getImgResFromName(model.getName()));
        } else {
            imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getPictureId()), holder.imgHead);
        }
        // The same name feeds both the fallback image and the label.
        holder.tvName.setText(model.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView imgHead;
        TextView tvName;
    }
}
