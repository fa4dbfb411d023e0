package com.belnevio.hroa.adapter;

import android.content.Context;

import com.belnevio.hroa.bean.ILikeCommentModel;

import java.util.List;

// Comments on an I-like post: avatar, commenter, text and time, in the shared comment row.
public class ILikeCommentAdapter extends CommentRowAdapter<ILikeCommentModel> {

    public ILikeCommentAdapter(Context context, List<ILikeCommentModel> list) {
        super(context, list);
    }

    @Override
    String[] values(ILikeCommentModel model) {
        return new String[]{model.getFPhotoId(), model.getFEmployee(), model.getFName(), model.getFCreateTime()};
    }
}
