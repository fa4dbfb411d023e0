/*
 * Shows task attachments as rounded thumbnails: PDFs get a fixed background, while other files
 * load an image from the server by id. Tapping a thumbnail opens PDFActivity with the id for PDFs,
 * or enlarges the image through Utils for anything else. Each row holds only the image view,
 * stored directly as the tag instead of in a holder object.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnevio.hroa.CustomView.RoundAngleImageView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.NoticeDetailAttachmentModel;
import com.belnevio.hroa.public_class.PDFActivity;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class TaskDetailImgAdapter extends BaseAdapter {
    Context context;
    List<NoticeDetailAttachmentModel> list;
    ImageLoader imageLoader;
    public TaskDetailImgAdapter(Context context,List<NoticeDetailAttachmentModel>picIdList) {
        this.context=context;
        list=picIdList;
        imageLoader=new ImageLoader(context,false,1);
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
        final RoundAngleImageView img;
        final NoticeDetailAttachmentModel model=list.get(position);
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_task_detail_img,null);
            img=(RoundAngleImageView)convertView.findViewById(R.id.img_item_task_detail_img);
            convertView.setTag(img);
        }else {
            img=(RoundAngleImageView)convertView.getTag();
        }

        // The file type is decided only by a case-insensitive .pdf suffix on the store name, and
        // the click handler repeats the same test.
        if (model.getFStoreName().toLowerCase().endsWith(".pdf")) {
            img.setImageResource(R.mipmap.pdfbackground); //加载本地资源
        } else {
            // The default picture is set first, so a recycled view does not show the previous
            // attachment while the new image loads.
            img.setImageResource(R.mipmap.default_img); //加载本地资源
            imageLoader.DisplayImage(URLHelper.getAllNoticeListImgSec(model.getFId()),img);
        }
        // A new listener on each bind captures this row's model, replacing the one left from the
        // view's earlier use.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getFStoreName().toLowerCase().endsWith(".pdf")) {
                    Intent intent = new Intent(context, PDFActivity.class);
                    intent.putExtra("pdfID", model.getFId());
                    context.startActivity(intent);
                } else {
                    Utils.EnlargeImg(context, img, model.getFId());
                }
            }
        });

        return convertView;
    }
}
