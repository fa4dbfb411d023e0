/*
 * Builds one row of an approval timeline in code. A fixed-width left column holds a short grey
 * line, a status icon and a grey line that stretches to the row's height. A right column shows the
 * step description above a list of approvers. The icon view is handed to ApprovalViewAdapter, so
 * its image is set there, not here. The two setters let a caller hide the upper or lower line on a
 * step.
 */
package com.belnevio.hroa.CustomView.ApprovalView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.MyScrollListView;
import com.belnevio.hroa.adapter.ApprovalViewAdapter;
import com.belnevio.hroa.bean.HFApprovalModel;

import java.util.List;

// One step of the approval process: a timeline node (line, status icon, line) beside the step name and its approvers.
public class ApprovalView extends LinearLayout {
    private final View lineUp, lineDown;

    public ApprovalView(Context context, List<HFApprovalModel> list, String stepDescrible) {
        super(context);
        // The density is cut to a whole number, so a 1.5x screen sizes everything at 1 pixel per
        // dp and a 2.75x screen at 2.
        int dp = (int) getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        LinearLayout node = new LinearLayout(context);
        node.setOrientation(VERTICAL);
        lineUp = new View(context);
        lineUp.setBackgroundColor(Color.parseColor("#dddddd"));
        ImageView imgState = new ImageView(context);
        lineDown = new View(context);
        lineDown.setBackgroundColor(Color.parseColor("#dddddd"));
        // The lines (2 dp wide, margin 29) and the icon (24 dp wide, margin 18) share a centre at
        // 30 dp, the middle of the 60 dp column: 29 + 1 = 30 and 18 + 12 = 30.
        LayoutParams lineUpParams = new LayoutParams(2 * dp, 15 * dp);
        lineUpParams.leftMargin = 29 * dp;
        node.addView(lineUp, lineUpParams);
        LayoutParams imgParams = new LayoutParams(24 * dp, 24 * dp);
        imgParams.leftMargin = 18 * dp;
        node.addView(imgState, imgParams);
        // A height of zero with weight 1 gives the lower line whatever height is left after the
        // upper line and the icon, so it runs to the bottom however tall the approver list makes
        // the row.
        LayoutParams lineDownParams = new LayoutParams(2 * dp, 0, 1);
        lineDownParams.leftMargin = 29 * dp;
        node.addView(lineDown, lineDownParams);
        // The node column is MATCH_PARENT tall, so the row's height comes from the right column,
        // which wraps its content.
        addView(node, new LayoutParams(60 * dp, LayoutParams.MATCH_PARENT));

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(VERTICAL);
        TextView tvStep = new TextView(context);
        tvStep.setText(stepDescrible);
        tvStep.setTextColor(Color.parseColor("#333333"));
        tvStep.setPadding(0, 15 * dp, 0, 0);
        right.addView(tvStep);
        MyScrollListView listView = new MyScrollListView(context, null);
        listView.setFocusable(false);
        listView.setAdapter(new ApprovalViewAdapter(context, list, imgState));
        right.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setLineUpVisibility(int visibility) {
        lineUp.setVisibility(visibility);
    }

    public void setLineDownVisibility(int visibility) {
        lineDown.setVisibility(visibility);
    }
}
