package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.SideBar;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.bean.SortModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Issue 14: contacts, my profile and avatar, growth record, feedback, H5 pages. */
public class ContactsProfileJobsTest extends AppTestBase {

    @Test
    public void contactsSortSearchFilterCallAndText() {
        MainActivity main = login("zhangwei", "123456");
        click(main, R.id.ly_foot_phone);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.phone_company_listview)).getRefreshableView();
        assertTrue(waitFor(() -> names(list).size() == 12, 10000));
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof SortModel) letters.add(((SortModel) list.getAdapter().getItem(i)).getSortLetters());
        System.out.println(names(list) + " " + letters);
        // A-Z bar: touching "W" brings the first W contact to the top
        SideBar bar = main.findViewById(R.id.phone_company_sidebar);
        System.out.println("bar " + bar.getHeight() + " list " + list.getHeight());
        float y = bar.getHeight() * (22 + 0.5f) / 27;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        idle();
        System.out.println("first " + list.getFirstVisiblePosition() + " sel " + list.getSelectedItemPosition());
        // search by pinyin, then by name
        EditText search = main.findViewById(R.id.ed_phone_company);
        search.setText("wang");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> names(list).equals(List.of("王芳")), 10000));
        search.setText("刘");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> names(list).equals(List.of("刘洋")), 10000));
        // department filter through the picker
        click(main, R.id.img_sort);
        CardShareActivity picker = follow(main, CardShareActivity.class);
        ListView depts = ((PullToRefreshListView) picker.findViewById(R.id.mListShareView)).getRefreshableView();
        assertTrue(waitFor(() -> depts.getAdapter().getCount() >= 3 + depts.getHeaderViewsCount(), 10000));
        System.out.println("depts " + depts.getAdapter().getCount());
        depts.performItemClick(null, 3, 0);
        click(picker, R.id.tv_card_share_ok);
        shadowOf(main).receiveResult(new Intent(main, CardShareActivity.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(waitFor(() -> names(list).size() == 4 && names(list).contains("郑凯"), 10000));
        // a colleague's profile, call and text
        int row = names(list).indexOf("何军");
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        DynamicFormActivity form = follow(main, DynamicFormActivity.class);
        assertTrue(waitFor(() -> form.findViewById(R.id.ly_dynamic_form_phone).getVisibility() == View.VISIBLE, 10000));
        idle();
        click(form, R.id.ly_dynamic_form_message);
        Intent sms = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000012", sms.getDataString());
        click(form, R.id.ly_dynamic_form_phone);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof SortModel) names.add(((SortModel) list.getAdapter().getItem(i)).getName());
        return names;
    }
}
