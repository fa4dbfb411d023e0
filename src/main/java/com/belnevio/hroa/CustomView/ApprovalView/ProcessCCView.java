/*
 * Shows a text line above a horizontally scrolling row with one column per HFApprovalModel: a 40
 * dp head picture with the user name under it. showPersons rebuilds the whole row from the list
 * field. It runs on construction, after remove and after refreshAdapter, so the row follows the
 * current list. One ImageLoader serves all head pictures of this view.
 */
package com.belnevio.hroa.CustomView.ApprovalView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.bean.HFApprovalModel;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

// A titled row of people (copy recipients or next handlers): head picture and name of each.
public class ProcessCCView extends LinearLayout {
    private final TextView tvContent;
    private final LinearLayout lyPersons;
    private final ImageLoader imageLoader;
    private final int dp;
    /**
     * The list reference passed in is kept, not copied, so remove also takes the item out of the
     * caller's list.
     */
    private List<HFApprovalModel> list;

    public ProcessCCView(Context context, List<HFApprovalModel> list) {
        super(context);
        this.list = list;
        dp = (int) getResources().getDisplayMetrics().density;
        imageLoader = new ImageLoader(context, true, 1);
        setOrientation(VERTICAL);
        tvContent = new TextView(context);
        tvContent.setTextColor(Color.parseColor("#333333"));
        addView(tvContent);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        lyPersons = new LinearLayout(context);
        scrollView.addView(lyPersons);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showPersons();
    }

    private void showPersons() {
        // Each call adds one column per item, so the old columns must go first or they would be
        // duplicated.
        lyPersons.removeAllViews();
        for (HFApprovalModel model : list) {
            LinearLayout person = new LinearLayout(getContext());
            person.setOrientation(VERTICAL);
            person.setGravity(Gravity.CENTER_HORIZONTAL);
            person.setPadding(0, 8 * dp, 12 * dp, 0);
            ImageView imgHead = new ImageView(getContext());
            // When there is no photo path, a built-in picture picked from the user name is shown.
            // Otherwise the photo is loaded from the URL that URLHelper builds from the path.
            if (TextUtils.isEmpty(model.getFPhoto())) {
                imgHead.setImageResource(Utils.getImgResFromName(model.getFApprovelUser()));
            } else {
                imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFPhoto()), imgHead);
            }
            person.addView(imgHead, new LayoutParams(40 * dp, 40 * dp));
            TextView tvName = new TextView(getContext());
            tvName.setText(model.getFApprovelUser());
            tvName.setTextSize(12);
            person.addView(tvName);
            lyPersons.addView(person);
        }
    }

    public void setTvContent(String content) {
        tvContent.setText(content);
    }

    // Takes the person with this FId off the row.
    public void remove(String FId) {
        // Only the first item whose FId matches is removed. If the id is absent, the row is
        // rebuilt unchanged.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFId().equals(FId)) {
                list.remove(i);
                break;
            }
        }
        showPersons();
    }

    public void refreshAdapter(List<HFApprovalModel> list) {
        // The new list replaces the old reference, and the row is redrawn from it.
        this.list = list;
        showPersons();
    }
}
