/*
 * Lets the user pick one recipient from a list of managers. Each manager gets an inflated row with
 * a name and either a photo or a default avatar chosen from the first letter of the name. The
 * first row starts selected. Tapping a row moves the circle mark to it and records that manager's
 * name and id. OK passes the current choice to the registered listener, and Cancel dismisses the
 * dialog and finishes every activity in the app's activity list.
 */
package com.belnevio.hroa.CustomView.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.bean.MyWeekReportObjectModel;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

public class DialogMyWeekReportObject extends Dialog implements View.OnClickListener {

    TextView tvOK, tvCancel, tvTxt1;
    LinearLayout lyObject;
    Context context;
    List<MyWeekReportObjectModel> list;
    CharacterParser characterParser;
    /**
     * Name and id of the selected manager. They stay "" only when the list is empty, since addItem
     * otherwise selects the first entry.
     */
    private String name = "";
    private String FManagerId = "";
    ImageLoader imageLoader;

    public DialogMyWeekReportObject(Context context) {
        super(context);
    }

    /**
     * Only this constructor stores the context and the list that onCreate and addItem read. The
     * list must not be null.
     */
    public DialogMyWeekReportObject(Context context, List<MyWeekReportObjectModel> list, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.list = list;
    }

    protected DialogMyWeekReportObject(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my_week_report_object);
        // The image loader is created here, before addItem uses it for the row photos.
        imageLoader = new ImageLoader(context,true,1);
        characterParser = new CharacterParser() ;
        tvCancel = (TextView) findViewById(R.id.tv_dialog_my_week_report_new_object_cancel);
        tvOK = (TextView) findViewById(R.id.tv_dialog_my_week_report_new_object_ok);
        tvTxt1 = (TextView) findViewById(R.id.tv_dialog_my_week_report_object);
        lyObject = (LinearLayout) findViewById(R.id.ly_my_week_report_object);
        initData();
        addItem();
    }

    private void initData() {
        tvCancel.setOnClickListener(this);
        tvOK.setOnClickListener(this);
        tvTxt1.setText(Helper.getLanguageValue(context.getString(R.string.week_report_txt11)));
        tvCancel.setText(Helper.getLanguageValue(context.getString(R.string.cancel)));
        tvOK.setText(Helper.getLanguageValue(context.getString(R.string.ok)));
    }

    /**
     * The first loop inflates and adds one row per manager. The second loop attaches click
     * handlers by child index, which matches the list index because rows are added in list order.
     */
    private void addItem() {
        for (int i = 0; i < list.size(); i++) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_my_week_report_object, null);
            ImageView imgHead = (ImageView) convertView.findViewById(R.id.img_item_dialog_my_week_report_head);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_dialog_my_week_report_name);
            tvName.setText(list.get(i).getFManager());
            // With no photo id, the avatar resource comes from the character code of the name's
            // first letter.
            if (TextUtils.isEmpty(list.get(i).getFManagerPhotoId())) {
                int section = getSectionForPosition(i);
                imgHead.setImageResource(Utils.getResId(section));
            }else{
                imageLoader.DisplayImage(URLHelper.getCardInfoPic(list.get(i).getFManagerPhotoId()),imgHead);
            }
            lyObject.addView(convertView);
        }
        for (int i = 0; i < lyObject.getChildCount(); i++) {
            final int finalI = i;
            // Row 0 is preselected and its manager is recorded. With an empty list the loop never
            // runs.
            if (i == 0) {
                lyObject.getChildAt(0).findViewById(R.id.img_item_dialog_my_week_report_circle).setVisibility(View.VISIBLE);
                name = list.get(0).getFManager();
                FManagerId = list.get(0).getFManagerId();
            }
            lyObject.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    name = list.get(finalI).getFManager();
                    FManagerId = list.get(finalI).getFManagerId();
                    // Only the tapped row keeps a visible circle. The others use INVISIBLE, so
                    // each row keeps its size.
                    for (int y = 0; y < lyObject.getChildCount(); y++) {
                        if (y == finalI) {
                            lyObject.getChildAt(y).findViewById(R.id.img_item_dialog_my_week_report_circle).setVisibility(View.VISIBLE);
                        } else {
                            lyObject.getChildAt(y).findViewById(R.id.img_item_dialog_my_week_report_circle).setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            dismiss();
            // Cancel also finishes every activity held in App's activityList.
            for (Activity activity : App.getInstance().activityList){
                activity.finish();
            }
        } else if (v == tvOK) {
            dismiss();
            // listener is called without a null check, so setListener must be called before OK can
            // be tapped.
            listener.setOnResultWeekReportObject(name,FManagerId);
        }
    }

    /**
     * 自定义选择监听接口
     */
    public interface onResultWeekReportObject {
        void setOnResultWeekReportObject(String name,String id);
    }

    private onResultWeekReportObject listener;

    public onResultWeekReportObject getListener() {
        return listener;
    }

    public void setListener(onResultWeekReportObject listener) {
        this.listener = listener;
    }

    public int getSectionForPosition(int position) {
        // Takes the first character of the spelling that characterParser returns for the manager's
        // name and upper-cases it. The character's code is returned; for example, a spelling
        // starting with "w" gives 'W', which is 87.
        String section = characterParser.converterToSpell(list.get(position).getFManager()).substring(0, 1).toUpperCase();
        return  section.charAt(0);
    }
}
