/*
 * Shows one thumbnail per attachment, chosen from the attachment's type and URL. It uses a PDF
 * placeholder, a video frame or decoded image for local files, a video icon for remote MP4s, or an
 * image loaded over the network. Each row is a single ImageView.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.AttachmentModel;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.JudgeMultiMediaType;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.io.File;
import java.util.List;

public class AttachmentAdapter extends BaseAdapter {

	List<AttachmentModel> list;
	Context context;
	ImageLoader imageLoader;
	JudgeMultiMediaType mMediaType;

	public AttachmentAdapter(Context context, List<AttachmentModel> list) {
		super();
		this.context = context;
		this.list = list;
		mMediaType = new JudgeMultiMediaType();
		imageLoader = new ImageLoader(context, false, 2);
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
		AttachmentModel model = list.get(position);
		// Lower-cased so extension checks ignore case; a null type throws here, outside the try
		// below.
		String type = model.getType().toLowerCase();
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_task_release_horizontail, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.img_task_release);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any failure here is swallowed, and the row's image is cleared.
		try {
			if (type.endsWith(".pdf")) {
				holder.img.setImageResource(R.mipmap.pdfbackground);
			} else {

				// A URL containing "storage" is treated as a local file path and read directly.
				if ((model.getUrl()).contains("storage")) {
					int typeFile = mMediaType
							.getMediaFileType(model.getUrl());
					if (mMediaType.isVideoFile(typeFile)) {
						// The finally block releases the retriever even if setDataSource or frame
						// extraction throws; the exception then reaches the outer catch.
						MediaMetadataRetriever media = new MediaMetadataRetriever();
						try {
							media.setDataSource(model.getUrl());
							// With no time given, the platform picks a representative frame of the
							// video.
							Bitmap bitmap = media.getFrameAtTime();
							holder.img.setImageBitmap(bitmap);
						} finally {
							media.release();
						}
					} else {
						Drawable db = Utils.decodeFile(context, new File(model
								.getUrl()));
						holder.img.setImageDrawable(db);
					}
				} else {
					// Remote videos are not fetched: only a type ending in ".mp4" gets the icon,
					// and every other remote type goes to ImageLoader.
					if (type.endsWith(".mp4")) {
						holder.img.setImageResource(R.mipmap.vedio_icon);
					} else {
						imageLoader.DisplayImage(
								URLHelper.getAllNoticeListImgSec(model.getUrl()),
								holder.img);
					}

				}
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
