package com.belnevio.hroa.adapter;

import android.content.Context;

import com.belnevio.hroa.bean.MyWeekReportCommentModel;

import java.util.List;

// Replies to a week report: photo, commenter, comment and time, in the shared comment row.
public class MyWeekReportCommentAdapter extends CommentRowAdapter<MyWeekReportCommentModel> {

    public MyWeekReportCommentAdapter(Context context, List<MyWeekReportCommentModel> list) {
        super(context, list);
    }

    @Override
    String[] values(MyWeekReportCommentModel model) {
        return new String[]{model.getFPhoto(), model.getFEmployee(), model.getFComment(), model.getFCreateTime()};
    }
}
