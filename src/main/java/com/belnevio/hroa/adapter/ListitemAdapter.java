/*
 * Binds DataHolderModel rows to one of two row layouts, chosen by each model's mode string: the
 * two Simple modes use a title-only row and the two Complex modes use a row with four text lines.
 * getView inflates a row once, caches its views in a ViewHolder kept in the view tag, then fills
 * the avatar, the texts and the selection mark. The avatar is a remote picture when the model has
 * a cover field; otherwise it is a letter icon built from the title's first letter when isShowImg
 * is set, or it is hidden. Callers replace the data through updateListView and mark selected rows
 * by putting fId values into hasChoose before the list redraws.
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
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class ListitemAdapter extends BaseAdapter {

    private List<DataHolderModel> mList;
    private Context mContext;
    private boolean isShowImg;
    private LayoutInflater mInflater;
    ImageLoader mImageLoader;
    /**
     * Selection marker text. A row shows its check image when its fId occurs anywhere inside this
     * string, so the check is a substring test rather than a lookup of separate ids.
     */
    public String hasChoose = "";

    CharacterParser characterParser;

    public ListitemAdapter(Context context, List<DataHolderModel> list, boolean isShowImg) {
        mList = list;
        mContext = context;
        mImageLoader = new ImageLoader(context, true, 1);
        this.isShowImg = isShowImg;
        mInflater = LayoutInflater.from(mContext);
        characterParser = new CharacterParser();
    }

    /**
     * Swaps in the caller's list reference and redraws. The adapter keeps no copy, so later
     * changes to that list also show on the next redraw.
     */
    public void updateListView(List<DataHolderModel> list){
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        final DataHolderModel theModel = mList.get(i);
        // Only a fresh view picks its layout from the current model's mode. A recycled view reuses
        // whatever holder its tag carries.
        if (view == null) {
            holder = new ViewHolder();
            if (theModel.getMode().equals("SimpleCommon")||theModel.getMode().equals("SimpleAlphabet")){
                view = mInflater.inflate(R.layout.item_currency_choose, null);
                holder.tvContent1 = (TextView) view
                        .findViewById(R.id.titleName);
                holder.headView = (ImageView) view.findViewById(R.id.headView);
                holder.ImgChoose = (ImageView) view.findViewById(R.id.img_choose);
            }else if (theModel.getMode().equals("ComplexCommon")||theModel.getMode().equals("ComplexAlphabet")){
                view = mInflater.inflate(R.layout.item_dynamic_list_complex, null);
                holder.headView = (ImageView) view.findViewById(R.id.img_head_item_dynamic_list);
                holder.tvContent1 = (TextView) view.findViewById(R.id.tv_content1_item_dynamic_list);
                holder.tvContent2 = (TextView) view.findViewById(R.id.tv_content2_item_dynamic_list);
                holder.tvContent3 = (TextView) view.findViewById(R.id.tv_content3_item_dynamic_list);
                holder.tvContent4 = (TextView) view.findViewById(R.id.tv_content4_item_dynamic_list);
                holder.ImgChoose = (ImageView) view.findViewById(R.id.img_choose);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view
                    .getTag();
        }

        // The cover field decides where the avatar comes from, but the picture actually loaded is
        // named by the cover pic. With an empty cover field and isShowImg set, the icon comes from
        // Utils.getResId applied to the first letter that Utils.getFirstLetter takes from the
        // title.
        if (TextUtils.isEmpty(theModel.getCoverField())) {
            if (isShowImg) {
                holder.headView.setVisibility(View.VISIBLE);
                char head = Utils.getFirstLetter(characterParser, theModel.getTitleName());
                holder.headView.setImageResource(Utils.getResId(head));
            } else {
                holder.headView.setVisibility(View.GONE);
            }
        } else {
            holder.headView.setVisibility(View.VISIBLE);
            mImageLoader.DisplayImage(URLHelper.getCardInfoPic(theModel.getCoverPic()), holder.headView);
        }

        // Only Complex rows have the extra text views, so colors, sizes and the three sub lines
        // are set only for them. The empty-string prefix turns a null value into the text "null"
        // instead of passing null to setText.
        if (theModel.getMode().equals("ComplexCommon")||theModel.getMode().equals("ComplexAlphabet")){
            holder.tvContent1.setTextColor(mContext.getResources().getColor(R.color.text_color));
            holder.tvContent2.setTextColor(mContext.getResources().getColor(R.color.text_color2));
            holder.tvContent3.setTextColor(mContext.getResources().getColor(R.color.text_color2));
            holder.tvContent4.setTextColor(mContext.getResources().getColor(R.color.text_color2));
            holder.tvContent3.setTextSize(14);
            holder.tvContent4.setTextSize(14);
            holder.tvContent2.setText(""+theModel.getSubTitleContent());
            holder.tvContent3.setText(""+theModel.getSubContent());
            holder.tvContent4.setText(""+theModel.getSubTime());
        }

        holder.tvContent1.setText(theModel.getTitleName());

        // INVISIBLE rather than GONE keeps the check image's space, so titles stay aligned whether
        // or not a row is selected.
        if (hasChoose.contains(theModel.getFId())){
            holder.ImgChoose.setVisibility(View.VISIBLE);
        }else {
            holder.ImgChoose.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Views found once per inflated row. Simple rows fill only tvContent1, headView and ImgChoose,
     * and leave the other fields null.
     */
    public static class ViewHolder{
        public ImageView headView,ImgChoose;
        public TextView tvContent1;
        public TextView tvContent2;
        public TextView tvContent3;
        public TextView tvContent4;
        public TextView mSubTitleContent;
        public TextView mSubContent;
        public TextView mSubTime;
    }

}
