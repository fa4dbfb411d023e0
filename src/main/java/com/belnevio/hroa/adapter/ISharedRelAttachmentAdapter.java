/*
 * Renders one thumbnail per file path. Paths that JudgeMultiMediaType reports as video get a frame
 * extracted with MediaMetadataRetriever; all others are decoded through Utils.decodeFile. This
 * runs in getView on every bind.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.JudgeMultiMediaType;
import com.belnevio.hroa.utils.Utils;

import java.io.File;
import java.util.List;

// Thumbnails of the local files picked for a new share: a frame for a video, else the image.
public class ISharedRelAttachmentAdapter extends BaseAdapter {

    Context context;
    List<String> list;
    JudgeMultiMediaType mMediaType = new JudgeMultiMediaType();

    public ISharedRelAttachmentAdapter(Context context, List<String> list) {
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
        String path = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_release_horizontail, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img_task_release);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The type comes from getMediaFileType(path), and only the isVideoFile result chooses
            // the branch.
            if (mMediaType.isVideoFile(mMediaType.getMediaFileType(path))) {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    media.setDataSource(path);
                    // getFrameAtTime with no argument returns a representative frame chosen by the
                    // retriever.
                    holder.img.setImageBitmap(media.getFrameAtTime());
                } finally {
                    // Released in finally so the retriever's native resources are freed even when
                    // setDataSource or frame extraction throws.
                    media.release();
                }
            } else {
                holder.img.setImageDrawable(Utils.decodeFile(context, new File(path)));
            }
        } catch (Exception e) {
            holder.img.setImageDrawable(null);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img;
    }
}
