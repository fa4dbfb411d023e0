package com.belnevio.hroa.adapter;

import android.content.Context;

import com.belnevio.hroa.bean.NoticeDetailModel;

import java.util.List;

// Likes of a notice: avatar, who liked it and when, in the shared comment row.
public class NoticeDetailAdapter extends CommentRowAdapter<NoticeDetailModel> {

    public NoticeDetailAdapter(Context context, List<NoticeDetailModel> list) {
        super(context, list);
    }

    @Override
    String[] values(NoticeDetailModel model) {
        return new String[]{model.getFSponserPhoto(), model.getFSponsor(), model.getFContent(), model.getFSponerDataTime()};
    }
}
