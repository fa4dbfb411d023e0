/*
 * Robolectric tests that log in as a seeded user and drive the contacts tab, the own-profile form,
 * business-card saving, growth records, feedback and an H5 page against the in-process HrServer
 * stub. Each test checks both what the screens show and what the stub's records hold afterwards.
 * Screens opened for a result get that result only when the test passes it back with
 * shadowOf(...).receiveResult, because Robolectric does not return it between activities. The
 * private helpers at the end read names out of list adapters, find dynamic-form rows by the tag on
 * their label, and send synthetic touches to the letter side bar.
 */
package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.SideBar;
import com.belnevio.hroa.activity_home.H5Activity;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.activity_phone.CardDetailActivity;
import com.belnevio.hroa.activity_user.FeedBack;
import com.belnevio.hroa.activity_user.GrowthRecordActivity;
import com.belnevio.hroa.activity_user.GrowthRecordActivityV3;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.GrowthRecordModel;
import com.belnevio.hroa.bean.SortModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.Utils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import server.HrServer;

/** Contacts, my profile and avatar, growth record, feedback, H5 pages. */
public class ContactsProfileJobsTest extends AppTestBase {

    @Test
    public void contactsSortSearchFilterCallAndText() {
        MainActivity main = login("zhangwei", "123456");
        click(main, R.id.ly_foot_phone);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.phone_company_listview)).getRefreshableView();
        // The list fills asynchronously, so the test waits for all 12 contacts before checking
        // that sorting puts these three names first.
        assertTrue(waitFor(() -> names(list).size() == 12, 10000));
        assertEquals(List.of("陈静", "冯雪", "何军"), names(list).subList(0, 3));
        // the A-Z bar: touching "W" brings the first W contact to the top
        touchLetter(main, 22);
        // After the touch, the first visible position is the row the side bar scrolled to.
        assertEquals("王芳", ((SortModel) list.getItemAtPosition(list.getFirstVisiblePosition())).getName());
        // search by name
        search(main, "刘");
        assertTrue(waitFor(() -> names(list).equals(List.of("刘洋")), 10000));
        // the department filter: pick 销售部 in the picker
        click(main, R.id.img_sort);
        CardShareActivity picker = follow(main, CardShareActivity.class);
        ListView depts = ((PullToRefreshListView) picker.findViewById(R.id.mListShareView)).getRefreshableView();
        // More than three departments must be loaded so that position 3 exists when clickRow taps
        // it.
        assertTrue(waitFor(() -> depts.getAdapter().getCount() > 3, 10000));
        clickRow(depts, 3);
        click(picker, R.id.tv_card_share_ok);
        // The picker's result code and intent are passed to the contacts screen by hand; the
        // request intent only names the picker class.
        shadowOf(main).receiveResult(new Intent(main, CardShareActivity.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(waitFor(() -> names(list).equals(List.of("冯雪", "何军", "吴刚", "郑凯")), 10000));
        // a colleague's profile, then text and call
        list.performItemClick(null, names(list).indexOf("何军") + list.getHeaderViewsCount(), 0);
        DynamicFormActivity form = follow(main, DynamicFormActivity.class);
        // The colleague's form loads asynchronously, so the wait covers both the phone row
        // becoming visible and the position field being filled in.
        assertTrue(waitFor(() -> form.findViewById(R.id.ly_dynamic_form_phone).getVisibility() == View.VISIBLE
                && field(form, "FPosition") != null && field(form, "FPosition").getText().toString().equals("客户经理"), 10000));
        click(form, R.id.ly_dynamic_form_message);
        Intent sms = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000012", sms.getDataString());
        click(form, R.id.ly_dynamic_form_phone);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ly_dialog_phone)).getChildAt(0).performClick();
        Intent dial = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000012", dial.getDataString());
    }

    @Test
    public void editMyProfileAndAvatar() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        click(main, R.id.ly_foot_user);
        click(main, R.id.img_user_setting);
        DynamicFormActivity form = follow(main, DynamicFormActivity.class);
        // Submit becomes visible and the FEmail row is rendered only after the form's definition
        // and data have loaded.
        assertTrue(waitFor(() -> form.findViewById(R.id.tv_dynamic_form_submit).getVisibility() == View.VISIBLE
                && field(form, "FEmail") != null, 10000));
        // a new avatar from the gallery is cropped and uploaded
        click(form, R.id.img_dynamic_form_head);
        // Choosing the album starts an activity for result, which the next lines answer with a
        // temporary copy of the fixture photo as the picked Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_picture_album).performClick();
        File photo = File.createTempFile("avatar", ".png");
        Files.copy(new File("stubs/server/files/photo.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The FPhoto row's tag is set to the uploaded picture's key once the crop and upload
        // finish; an empty tag means neither has finished yet.
        assertTrue(waitFor(() -> field(form, "FPhoto").getTag() != null && !field(form, "FPhoto").getTag().toString().isEmpty(), 10000));
        String picture = field(form, "FPhoto").getTag().toString();
        ((EditText) ((View) field(form, "FEmail").getParent()).findViewById(R.id.ed_item_dynamic_form_content)).setText("zw@hrdemo.example");
        click(form, R.id.tv_dynamic_form_submit);
        JsonObject me = HrServer.records("HR.MobileUser").get(0);
        // The wait keeps rereading the object fetched before the submit, so it can only pass if
        // the stub updates that record in place.
        assertTrue(waitFor(() -> me.get("FEmail").getAsString().equals("zw@hrdemo.example"), 10000));
        assertEquals(picture, me.get("FPhoto").getAsString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // the Me tab shows the uploaded avatar
        ImageView head = main.findViewById(R.id.img_user_head);
        // The Me tab's avatar counts as loaded once it is a bitmap whose width equals 70dp
        // converted to pixels by Utils.dp2px.
        assertTrue(waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == Utils.dp2px(form, 70), 10000));
        // The cached "imgHead" preference must end with the uploaded picture's key.
        assertTrue(SPUtils.get(main, "imgHead", "").endsWith(picture));
    }

    @Test
    public void aNewCardSavedAgainAfterAnEditIsUpdatedNotStoredTwice() {
        login("zhangwei", "123456");
        Intent scan = new Intent();
        scan.putExtra("uuid", "scan-1");  // as the card scanner hands it on; its service has no cards here
        CardDetailActivity card = start(CardDetailActivity.class, scan);
        ((TextView) card.findViewById(R.id.tv_card_detail_name)).setText("陈明");
        click(card, R.id.tv_save);
        // settle lets the first save finish before the record count is read.
        settle();
        assertEquals(1, HrServer.records("HR.CardInfo").size());
        ((TextView) card.findViewById(R.id.tv_card_detail_remark)).setText("展会认识");
        click(card, R.id.tv_save);
        assertTrue(waitFor(() -> HrServer.records("HR.CardInfo").get(0).get("FRemark").getAsString().equals("展会认识"), 10000));
        // A second save of the same card updates the stored record, so the count stays at 1.
        assertEquals(1, HrServer.records("HR.CardInfo").size());
    }

    @Test
    public void growthRecords() {
        MainActivity main = login("zhangwei", "123456");
        GrowthRecordActivity record = open(main, "PersonalGrowthRecord", GrowthRecordActivity.class);
        ListView list = ((PullToRefreshListView) record.findViewById(R.id.listview_growth_record)).getRefreshableView();
        assertTrue(waitFor(() -> text(record, R.id.tv_growth_record_name).equals("张伟(研发部经理)"), 10000));
        assertTrue(waitFor(() -> growthNames(list).equals(List.of("加入示例科技", "晋升研发部经理")), 10000));
        // The regex requires at least four digits before the word for days.
        assertTrue(text(record, R.id.tv_growth_record_content).matches("入职 \\d{4,}天"));
        // V3 from the Me tab's row
        click(main, R.id.ly_foot_user);
        meRow(main, "PersonalGrowthRecordV3");
        GrowthRecordActivityV3 v3 = follow(main, GrowthRecordActivityV3.class);
        // The V3 screen holds a plain ListView, so no pull-to-refresh unwrapping is needed here.
        ListView list3 = v3.findViewById(R.id.listview_growth_record);
        assertTrue(waitFor(() -> growthNames(list3).size() == 2, 10000));
        // V3 joins name and position with a tab, where the first screen used parentheses.
        assertTrue(waitFor(() -> text(v3, R.id.tv_growth_record_name).equals("张伟\t研发部经理"), 10000));
        assertEquals("研发部", text(v3, R.id.tv_growth_record_remark));
    }

    @Test
    public void sendFeedback() {
        MainActivity main = login("zhangwei", "123456");
        click(main, R.id.ly_foot_user);
        meRow(main, "CommentViewController");
        FeedBack feedBack = follow(main, FeedBack.class);
        type(feedBack, R.id.ed_feedback_comment, "希望增加夜间模式");
        click(feedBack, R.id.tv_rightText);
        // The screen finishes only after a successful send, which makes isFinishing the signal to
        // check the stored suggestion.
        assertTrue(waitFor(feedBack::isFinishing, 10000));
        assertEquals("希望增加夜间模式", HrServer.records("HR.Suggestion").get(0).get("FContent").getAsString());
    }

    @Test
    public void openH5Page() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        H5Activity page = open(main, "HandbookH5ViewController", H5Activity.class);
        // The WebView is found by position, as the second child of the first child of the content
        // root, so a layout change would break this lookup.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(SERVER + "handbook.html", shadowOf(web).getLastLoadedUrl());
        // The loaded URL is fetched from the stub server to confirm that the page really contains
        // the handbook title.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("员工手册"));
        }
    }

    @Test
    public void rulesEmptyFeedbackAndLetterWithoutContacts() {
        MainActivity main = login("zhangwei", "123456");
        FeedBack feedBack = open(main, "CommentViewController", FeedBack.class);
        click(feedBack, R.id.tv_rightText);
        // idle runs pending main-thread work so the refusal toast has been posted.
        idle();
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedBack.isFinishing());
        assertTrue(HrServer.records("HR.Suggestion").isEmpty());
        // no contact under "A": the list stays where it is
        click(main, R.id.ly_foot_phone);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.phone_company_listview)).getRefreshableView();
        assertTrue(waitFor(() -> names(list).size() == 12, 10000));
        // Jumping to "W" first gives a non-zero position, so a list that did move on "A" would
        // show up as a change.
        touchLetter(main, 22);
        int top = list.getFirstVisiblePosition();
        touchLetter(main, 0);
        assertEquals(top, list.getFirstVisiblePosition());
    }

    // Touches the side bar on the letter with the given index (A=0 … Z=25, #=26).
    private static void touchLetter(MainActivity main, int index) {
        // The bar is split into 27 equal bands, and y = height * (index + 0.5) / 27 hits the
        // middle of band index; for a 540px bar and index 22, y = 540 * 22.5 / 27 = 450.
        SideBar bar = main.findViewById(R.id.phone_company_sidebar);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, bar.getHeight() * (index + 0.5f) / 27, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, bar.getHeight() * (index + 0.5f) / 27, 0));
        // The down and up events carry the same timestamp, and idle then runs the scroll they
        // trigger.
        idle();
    }

    private static void search(MainActivity main, String text) {
        EditText search = main.findViewById(R.id.ed_phone_company);
        search.setText(text);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the editor-action listener as the
        // keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    // The form row's content view for a field name (rows carry the name as the tag of their label).
    private static TextView field(Activity form, String name) {
        ListView rows = form.findViewById(R.id.listview_dynamic_form);
        // Only attached children are scanned, so a row scrolled out of view is not found and null
        // is returned; the callers' waitFor conditions test for that null.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (name.equals(rows.getChildAt(i).findViewById(R.id.tv_item_dynamic_form_name).getTag()))
                return rows.getChildAt(i).findViewById(R.id.tv_item_dynamic_form_content);
        return null;
    }

    private static void meRow(MainActivity main, String function) {
        ListView rows = main.findViewById(R.id.lv_user_row_btn_view);
        // Every row whose function name matches is clicked, passing the child view at the same
        // index as the adapter position.
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (((APPMainBean) rows.getAdapter().getItem(i)).getFFunctionName().equals(function))
                rows.performItemClick(rows.getChildAt(i), i, i);
    }

    private static void clickRow(ListView list, int position) {
        // The adapter position is turned into a child index by subtracting the first visible
        // position, so the row must be on screen.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }


    private static List<String> growthNames(ListView list) {
        List<String> names = new ArrayList<>();
        // A missing adapter yields an empty list rather than an exception, so waitFor can poll
        // before the list is populated; items that are not GrowthRecordModel are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof GrowthRecordModel) names.add(((GrowthRecordModel) list.getAdapter().getItem(i)).getFName());
        return names;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Same as growthNames, but it collects SortModel names and skips any other item type in
        // the adapter.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof SortModel) names.add(((SortModel) list.getAdapter().getItem(i)).getName());
        return names;
    }
}
