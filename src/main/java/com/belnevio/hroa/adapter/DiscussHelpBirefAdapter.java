/*
 * Lists DiscussTaskModel entries as discussion rows, each with the sponsor photo, a name line, the
 * content and a relative creation time. getView inflates ad_discuss_help_biref when no row is
 * recycled, and the ViewHolder constructor looks up the child views and tags itself onto the row,
 * so the else branch only reads that tag back.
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
import com.belnevio.hroa.bean.DiscussTaskModel;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.IntervalUtil;
import com.belnevio.hroa.utils.URLHelper;

import java.util.List;

public class DiscussHelpBirefAdapter extends BaseAdapter {
    Context ctx;
    List<DiscussTaskModel> data;
    ImageLoader imageLoader;
    public DiscussHelpBirefAdapter(Context _ctx,List<DiscussTaskModel> data){
        this.ctx=_ctx;
        this.data=data;
        imageLoader=new ImageLoader(_ctx,true,1);
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every item reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        final DiscussTaskModel discuss = (DiscussTaskModel) getItem(index);
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.ad_discuss_help_biref, null);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.content.setText(discuss.getFContent());
        // The IDs field picks the branch, while the names field gives the text: with IDs present,
        // the line becomes sponsor, the localized reply word, the related employees and a colon.
        if(TextUtils.isEmpty(discuss.getFRelationEmployeesIDs())){
            holder.name.setText(discuss.getFSponsor());
        }else {
            holder.name.setText(discuss.getFSponsor()+ Helper.getLanguageValue(ctx.getString(R.string.reply))+discuss.getFRelationEmployees()+":");
        }
        if(TextUtils.isEmpty(discuss.getFSponsorDateTime())){
            holder.timeCreate.setText("");
        }else {
            // IntervalUtil turns the stored sponsor timestamp into the text shown; an empty
            // timestamp clears the field so a recycled row keeps no old time.
            String interval= IntervalUtil.getInterval(discuss.getFSponsorDateTime());
            holder.timeCreate.setText(interval);
        }
        // Rows without a photo path get the bundled header_pic image and skip the loader.
        if(TextUtils.isEmpty(discuss.getFSponsorPhoto())){
            holder.img.setImageResource(R.mipmap.header_pic);
        }else {
            imageLoader.DisplayImage(URLHelper.getCardInfoPic(discuss.getFSponsorPhoto()), holder.img);
        }
        return view;
    }
    static final class ViewHolder {
        ImageView img;
        TextView name;
        TextView content;
        TextView timeCreate;
        /**
         * Construction also stores the holder as the view's tag, which getView relies on when that
         * row is recycled.
         */
        ViewHolder(final View view){
            img=(ImageView) view.findViewById(R.id.src);
            name=(TextView) view.findViewById(R.id.name);
            content=(TextView) view.findViewById(R.id.content);
            timeCreate=(TextView) view.findViewById(R.id.timeCreate);
            view.setTag(this);
        }
    }
}
