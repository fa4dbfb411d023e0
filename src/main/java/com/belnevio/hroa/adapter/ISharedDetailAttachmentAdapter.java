/*
 * Binds a shared post's attachments to horizontal cells and picks each cell's look from the
 * extension of the stored file name. Image files load a preview from a URL built from the
 * attachment id. PDFs show a fixed background with the name in white, and MP4 videos show a video
 * image with the play overlay. Anything else shows a generic icon with the name in black. Each
 * branch resets the overlay that a recycled cell may carry.
 */
package com.belnevio.hroa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.ISharedAttachmentModel;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class ISharedDetailAttachmentAdapter extends BaseAdapter {
	Context mContext;
	List<ISharedAttachmentModel> mList;
	ImageLoader mImageLoader;

	public ISharedDetailAttachmentAdapter(Context mContext, List<ISharedAttachmentModel> mList) {
		this.mContext = mContext;
		this.mList = mList;
		mImageLoader = new ImageLoader(mContext, false, 2);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ISharedAttachmentModel model = mList.get(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_release_horizontail, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_task_release);
			holder.imgVideo = (ImageView) convertView.findViewById(R.id.img_video);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_itemTaskReleaseHorizontail_pdfName);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The name starts hidden, and only the PDF and unknown-type branches make it visible
		// again. This keeps image and video cells from showing a name left in a recycled cell.
		holder.tvName.setVisibility(View.GONE);
		// Lowercasing makes the extension tests case-insensitive, so "Report.PDF" matches ".pdf".
		String FStoreName = model.getFStoreName().toLowerCase();
		// 图片类型
		if (Utils.matchImg(FStoreName)) {
			// Images are tested first, using the app's own matcher; their preview URL comes from
			// the attachment id, not from the file name.
			holder.imgVideo.setVisibility(View.GONE);
			mImageLoader.DisplayImage(URLHelper.getAllNoticeListImgSec(model.getFId()), holder.img);
		} else if (FStoreName.endsWith(".pdf")) {
			holder.tvName.setVisibility(View.VISIBLE);
			holder.imgVideo.setVisibility(View.GONE);
			// PDF cells use a fixed background image with white name text drawn over it.
			holder.img.setImageResource(R.mipmap.pdfbackground);
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.tvName.setText(model.getFName());
		} else if (FStoreName.endsWith(".mp4")) {// 视频类型
			// For video, the cell image is replaced and the play overlay is shown.
			holder.imgVideo.setVisibility(View.VISIBLE);
			// The video branch leaves the name hidden, as it was set above.
			holder.img.setImageResource(R.mipmap.vedio_icon);
		} else {
			// Any other extension falls back to a generic attachment icon with the name in black.
			holder.imgVideo.setVisibility(View.GONE);
			holder.img.setImageResource(R.mipmap.attachment_no_type);
			holder.tvName.setVisibility(View.VISIBLE);
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tvName.setText(model.getFName());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tvName;
		ImageView imgVideo;
	}

}
