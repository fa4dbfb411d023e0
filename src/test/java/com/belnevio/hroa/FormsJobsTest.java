package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.DynamicFormTextActivity;
import com.belnevio.hroa.public_class.DynamicMobileListActivity;
import com.belnevio.hroa.utils.UIHelper2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.HrServer;

/** Issue 10: server-configured lists and forms, and workflow approval. */
public class FormsJobsTest extends AppTestBase {

    @Test
    public void recruitListAddsARecordThroughTheFormControls() {
        MainActivity main = login("zhangwei", "123456");
        UIHelper2.startExtraActivity(main, bean("招聘需求"));
        DynamicMobileListActivity list = follow(main, DynamicMobileListActivity.class);
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        waitFor(() -> rows.getCount() == 1, 10000);
        click(list, R.id.img_dynamic_list_add);
        DynamicFormActivity form = follow(list, DynamicFormActivity.class);
        ListView fields = form.findViewById(R.id.listview_dynamic_form);
        waitFor(() -> fields.getChildCount() == 8, 10000);
        ((EditText) row(fields, "FName").findViewById(R.id.ed_item_dynamic_form_content)).setText("测试工程师");
        ((EditText) row(fields, "FCount").findViewById(R.id.ed_item_dynamic_form_content)).setText("3");
        ((CheckBox) row(fields, "FNeedTrain").findViewById(R.id.item_dynamic_form_checkbox)).setChecked(true);
        tap(fields, "FDepartment");
        CardShareActivity picker = follow(form, CardShareActivity.class);
        ListView people = ((com.handmark.pulltorefresh.library.PullToRefreshListView) picker.findViewById(R.id.mListShareView)).getRefreshableView();
        waitFor(() -> people.getCount() > 2, 10000);
        people.performItemClick(people.getChildAt(2), 2, 2);
        click(picker, R.id.tv_card_share_ok);
        back(form, picker);
        tap(fields, "FDate");
        PopupWindow time = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(time.getContentView(), "确定");
        tap(fields, "FRemark");
        DynamicFormTextActivity text = follow(form, DynamicFormTextActivity.class);
        type(text, R.id.ed_dynaimc_form_text_content, "三年以上测试经验");
        click(text, R.id.tv_dynamic_form_text_sure);
        back(form, text);
        click(form, R.id.tv_dynamic_form_save);
        waitFor(() -> HrServer.records("HR.PersonalRequirement").size() == 2, 10000);
        JsonObject saved = HrServer.records("HR.PersonalRequirement").get(0);
        System.out.println("SAVED " + saved);
        waitFor(() -> rows.getCount() == 2, 10000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }

    private static APPMainBean bean(String name) {
        for (APPMainBean b : App.getInstance().getMainBeanList())
            if (name.equals(b.getFName())) return b;
        throw new AssertionError("no home item " + name);
    }

    private static View row(ListView fields, String name) {
        for (int i = 0; i < fields.getChildCount(); i++)
            if (name.equals(fields.getChildAt(i).findViewById(R.id.tv_item_dynamic_form_name).getTag()))
                return fields.getChildAt(i);
        throw new AssertionError("no field " + name);
    }

    private static void tap(ListView fields, String name) {
        View v = row(fields, name);
        int pos = fields.indexOfChild(v) + fields.getFirstVisiblePosition();
        fields.performItemClick(v, pos, pos);
    }

    private static void back(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
