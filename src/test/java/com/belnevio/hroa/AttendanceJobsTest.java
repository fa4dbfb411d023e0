/*
 * Drives the attendance and pay screens end to end. Each test logs in through the base class,
 * opens a home item, follows the activities the app starts, then checks both the screens and the
 * records HrServer holds. Helpers fake the device: a GPS fix through the LocationManager shadow,
 * and Wi-Fi through the connectivity and Wi-Fi shadows. They also find data rows in header-padded
 * pull-to-refresh lists, locate dynamic-form fields by their title's tag, and tap day cells in
 * month grids. Server state is reset before each test, so record counts such as before + 1 hold
 * only within one test, and tests read get(0) as the record just saved.
 */
package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.MainView.BigImgBtnView;
import com.belnevio.hroa.activity_home.DynamicWageActivity;
import com.belnevio.hroa.activity_home.HolidayAmountViewControllerActivity;
import com.belnevio.hroa.activity_home.HolidayAmountViewControllerActivityV3;
import com.belnevio.hroa.activity_home.IntegrationActivity;
import com.belnevio.hroa.activity_home.IntegrationPkActivity;
import com.belnevio.hroa.activity_home.date_scheduling.AllSchedulingActivity;
import com.belnevio.hroa.activity_home.date_scheduling.SchedulingActivity;
import com.belnevio.hroa.activity_home.schedule.Schedule2Activity;
import com.belnevio.hroa.activity_home.schedule.Schedule2ActivityV3;
import com.belnevio.hroa.activity_home.schedule.ScheduleActivity;
import com.belnevio.hroa.activity_home.schedule.ScheduleDetailActivity;
import com.belnevio.hroa.activity_home.sign.SignActivity;
import com.belnevio.hroa.activity_home.sign.SignAddressActivity;
import com.belnevio.hroa.activity_home.sign.SignAddressSearchActivity;
import com.belnevio.hroa.activity_home.sign.SignDetailActivity;
import com.belnevio.hroa.activity_home.sign.SignDetailRemarkActivity;
import com.belnevio.hroa.activity_home.sign.SignFillRemarkActivity;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.bean.ScheduleModel;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.DynamicFormActivityV3;
import com.belnevio.hroa.public_class.DynamicMobileListActivity;
import com.belnevio.hroa.utils.SPUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.HrServer;

/** Attendance and pay jobs, each driven from the home page against the server replacement. */
public class AttendanceJobsTest extends AppTestBase {
    /**
     * Record kind the clock-in entries are stored under; tests compare its record count before and
     * after a sign tap.
     */
    static final String CARD = "HR.EmployeeMobileCardTime";

    /**
     * Shifts the index past header views so i = 0 is the first data row; with one pull-to-refresh
     * header, row(list, 0) asks the adapter for position 1. This is also why performItemClick
     * calls below pass position i + 1 for data row i.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /**
     * Counts data rows only: an adapter count of 5 with one header and one footer gives 3. Waiting
     * on this value avoids counting the list's decorations as loaded data.
     */
    static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Enables GPS and sets a last known fix stamped with the current time, so the app reads a
     * fresh position; calling it again moves the device.
     */
    static void at(Context c, double lat, double lng) {
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The row of a form field, found by the field name its title carries. */
    static View field(Activity form, String name) {
        // Fields are drawn only after the form definition arrives, so the search waits for child
        // views first.
        ListView lv = form.findViewById(R.id.listview_dynamic_form);
        waitFor(() -> lv.getChildCount() > 0, 15000);
        // Matches on the tag of the name TextView rather than its visible text, and scans only the
        // laid-out children, not the whole adapter.
        for (int i = 0; i < lv.getChildCount(); i++)
            if (name.equals(lv.getChildAt(i).findViewById(R.id.tv_item_dynamic_form_name).getTag())) return lv.getChildAt(i);
        // Fails the test with the missing field's name instead of returning null.
        throw new AssertionError("no field " + name);
    }

    /**
     * Reads the row's display TextView, while typeField writes its EditText; each row carries both
     * ids.
     */
    static String fieldText(Activity form, String name) {
        return ((TextView) field(form, name).findViewById(R.id.tv_item_dynamic_form_content)).getText().toString();
    }

    static void typeField(Activity form, String name, String text) {
        ((EditText) field(form, name).findViewById(R.id.ed_item_dynamic_form_content)).setText(text);
    }

    /** Taps a day ("yyyy-MM-dd") in a DateView's month grid. */
    static void tapDay(Activity a, int dateView, String day) {
        // The month grid is the first child of the DateView's first child. Every cell whose
        // adapter item equals the day string gets an item click, with no view passed.
        GridView days = (GridView) ((ViewGroup) ((ViewGroup) a.findViewById(dateView)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < days.getCount(); i++)
            if (day.equals(days.getAdapter().getItem(i))) days.performItemClick(null, i, i);
    }

    static String day(int d) {
        // Builds a day in the current month, zero-padded, so day(7) ends in "07" and day(10) in
        // "10". Because it follows the real clock, tests always target the month the fixtures are
        // served for.
        return new SimpleDateFormat("yyyy-MM-", Locale.ROOT).format(new Date()) + (d < 10 ? "0" : "") + d;
    }

    /**
     * Depth-first search in child order that returns the first view of the class, or null if there
     * is none; it finds views by type where no id is used.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the home page's payslip button and enters a PIN in the dialog it opens. */
    static Dialog pin(MainActivity main, String pin) {
        // Waits until the home page has built its big-button view, since that only appears after
        // the menu loads.
        View root = main.getWindow().getDecorView();
        assertTrue(waitFor(() -> find(root, BigImgBtnView.class) != null, 15000));
        ListView big = find(root, BigImgBtnView.class).findViewById(R.id.listview_home_big_img_btn);
        // Builds a fresh row view at adapter position 1 and clicks its right half; the adapter
        // binds the click listener when it builds the view.
        big.getAdapter().getView(1, null, big).findViewById(R.id.ly_home_big_img_btn_right).performClick();
        // The PIN dialog is the newest dialog shown, so it is read right after the click.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.passw_edit1)).setText(pin);
        d.findViewById(R.id.passw_btnok).performClick();
        // Gives the PIN request and any toast time to finish before the caller asserts. The dialog
        // is returned so callers can inspect its title.
        idle();
        return d;
    }


    @Test
    public void clockInAndOutOfRangeWithPhotoAndRemark() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        at(main.getApplication(), 39.9152, 116.4041);
        home(main, "ClockInHomepage");
        SignActivity sign = follow(main, SignActivity.class);
        ListView records = ((PullToRefreshListView) sign.findViewById(R.id.sign_listview)).getRefreshableView();
        // Counted before the tap so the check below measures exactly one new sign.
        int before = HrServer.records(CARD).size();
        // The sign button depends on the sign permission the screen stores in SPUtils, so the test
        // waits for that as well as for the single existing record row.
        assertTrue(waitFor(() -> count(records) == 1 && !SPUtils.get(sign, "SignPermission", "").isEmpty(), 15000));
        click(sign, R.id.img_sign);
        assertTrue(waitFor(() -> HrServer.records(CARD).size() == before + 1, 15000));
        // A tap inside range signs at once, under the place name the server knows for that
        // position.
        assertEquals("公司总部", HrServer.records(CARD).get(0).get("FName").getAsString());

        // A fix away from the first point makes the tap open the address chooser instead of
        // signing.
        at(main.getApplication(), 39.95, 116.45);
        click(sign, R.id.img_sign);
        SignAddressActivity address = follow(sign, SignAddressActivity.class);
        click(address, R.id.ly_sign_address_search);
        SignAddressSearchActivity search = follow(address, SignAddressSearchActivity.class);
        EditText ed = search.findViewById(R.id.ed_sign_address_search_search);
        ed.setText("咖啡");
        // The editor action handler is driven as if the keyboard's search key were pressed, with
        // the field given focus first.
        shadowOf(search).setCurrentFocus(ed);
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView places = ((PullToRefreshListView) search.findViewById(R.id.sign_address_search_listview)).getRefreshableView();
        assertTrue(waitFor(() -> count(places) > 0, 15000));
        // Position 1 is data row 0 because of the list header.
        places.performItemClick(row(places, 0), 1, 0);
        SignFillRemarkActivity fill = follow(search, SignFillRemarkActivity.class);
        // The remark screen shows the name of the place picked from the search results.
        assertEquals("咖啡1", text(fill, R.id.tv_sign_fill_remark_name));
        type(fill, R.id.ed_sign_remark, "拜访客户");
        // the platform hands a target-22 app's file Uri to the media scanner, which the host lacks
        fill.getApplicationInfo().targetSdkVersion = 30;
        click(fill, R.id.ly_sign_remark_take_picture);
        // The camera intent is captured rather than launched. The test writes a small JPEG to the
        // file named in EXTRA_OUTPUT and returns RESULT_OK with no data, so the app reads the file
        // it chose itself.
        Intent camera = shadowOf(fill).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(fill).receiveResult(camera, Activity.RESULT_OK, null);
        // The title bar's right text submits the remark; the screen finishing marks the save as
        // done.
        fill.findViewById(R.id.tv_rightText).performClick();
        assertTrue(waitFor(fill::isFinishing, 15000));
        JsonObject saved = HrServer.records(CARD).get(0);
        assertEquals("拜访客户", saved.get("FRemark").getAsString());
        assertEquals("咖啡1", saved.get("FName").getAsString());
        // The photo field holds a non-empty value once the picture has been uploaded with the
        // sign.
        assertTrue(!saved.get("FPictrue").getAsString().isEmpty());

        // Refreshes with no view passed; three rows means the earlier record plus the two signs
        // made in this test.
        sign.onPullDownToRefresh(null);
        assertTrue(waitFor(() -> count(records) == 3, 15000));
        View mine = null;
        for (int i = 0; i < count(records); i++) {
            View r = row(records, i);
            if ("咖啡1".equals(((TextView) r.findViewById(R.id.tv_item_sign_name)).getText().toString())) {
                mine = r;
            }
        }
        // If no row shows the picked place, mine stays null and this click fails the test.
        mine.findViewById(R.id.ly_sign).performClick();
        SignDetailActivity detail = follow(sign, SignDetailActivity.class);
        assertEquals("拜访客户", text(detail, R.id.tv_sign_detail_remark));
        click(detail, R.id.ly_sign_detail_remark);
        SignDetailRemarkActivity remark = follow(detail, SignDetailRemarkActivity.class);
        type(remark, R.id.ed_sign_detail_remark, "拜访客户，已签合同");
        remark.findViewById(R.id.tv_rightText).performClick();
        assertTrue(waitFor(remark::isFinishing, 15000));
        // Editing the remark from the detail screen updates the same newest record rather than
        // adding one.
        assertEquals("拜访客户，已签合同", HrServer.records(CARD).get(0).get("FRemark").getAsString());
    }

    @Test
    public void monthlyAttendanceOwnAndTeamWithRequestForms() {
        MainActivity main = login("zhangwei", "123456");
        home(main, "ScheduleViewController");
        Schedule2Activity own = follow(main, Schedule2Activity.class);
        LinearLayout legend = own.findViewById(R.id.ly_schedule_type_day);
        // Four legend children means the month summary has loaded; the child at index 1 holds a
        // day count.
        assertTrue(waitFor(() -> legend.getChildCount() == 4, 15000));
        assertEquals("4天", ((TextView) legend.getChildAt(1)).getText().toString());
        String[] forms = {"HR.Holiday", "HR.EmpEditAttend", "HR.TripFrom", "HR.OverTime"};
        int[] buttons = {R.id.tv_schedule_qingjia, R.id.tv_schedule_buqian, R.id.tv_schedule_chuchai, R.id.tv_schedule_jiaban};
        // Each request button starts a form whose detailUrl is the form name plus
        // ".MobileForm.mdp". getNextStartedActivity consumes each intent, so the loop checks the
        // buttons in order and leaves no stale intent behind for later follow calls.
        for (int i = 0; i < 4; i++) {
            click(own, buttons[i]);
            assertEquals(forms[i] + ".MobileForm.mdp", shadowOf(own).getNextStartedActivity().getStringExtra("detailUrl"));
        }
        String day2 = day(2);
        // Tapping day 2 loads that day's bills and punch times, so the bill list gaining children
        // marks the reply.
        tapDay(own, R.id.date_view_schedule, day2);
        assertTrue(waitFor(() -> ((LinearLayout) own.findViewById(R.id.ly_schedule_bill)).getChildCount() > 0, 15000));
        assertEquals("09:12", text(own, R.id.tv_schedule_actual_work_time));
        click(own, R.id.tv_schedule_qingjia);
        DynamicFormActivity leave = follow(own, DynamicFormActivity.class);
        // The leave form opened after a day tap starts on that day at 09:00.
        assertEquals(day2 + " 09:00", fieldText(leave, "FStartTime"));
        typeField(leave, "FDays", "2");
        click(leave, R.id.tv_dynamic_form_submit);
        // A submitted request is stored with status Auditing.
        assertTrue(waitFor(() -> HrServer.records("HR.Holiday").get(0).get("FStatus").getAsString().equals("Auditing"), 15000));
        assertEquals("2", HrServer.records("HR.Holiday").get(0).get("FDays").getAsString());

        home(main, "TeamAttendanceViewControllerV3");
        Schedule2ActivityV3 team = follow(main, Schedule2ActivityV3.class);
        // The team screen hides the trip button, which is checked before any data arrives.
        assertEquals(View.GONE, team.findViewById(R.id.tv_schedule_chuchai).getVisibility());
        assertTrue(waitFor(() -> ((LinearLayout) team.findViewById(R.id.ly_schedule_type_day)).getChildCount() > 0, 15000));  // own month first
        click(team, R.id.img_schedule2_person);
        // Picking a colleague switches the calendar to that person, and the legend reloads with
        // their counts.
        pick(team, "王芳");
        assertTrue(waitFor(() -> text(team, R.id.tv_schedule2_name).equals("王芳"), 15000));
        LinearLayout teamLegend = team.findViewById(R.id.ly_schedule_type_day);
        // The picked colleague's legend has only two children, so waiting for the second child's
        // text shows their data replaced the caller's own.
        assertTrue(waitFor(() -> teamLegend.getChildCount() == 2 && ((TextView) teamLegend.getChildAt(1)).getText().toString().equals("2天"), 15000));
        click(team, R.id.tv_schedule_jiaban);
        DynamicFormActivityV3 overtime = follow(team, DynamicFormActivityV3.class);
        typeField(overtime, "FHours", "3");
        click(overtime, R.id.tv_dynamic_form_submit);
        // The V3 overtime form saves the typed hours as entered.
        assertTrue(waitFor(() -> HrServer.records("HR.OverTime").get(0).get("FHours").getAsString().equals("3"), 15000));
    }

    @Test
    public void attendanceCalendarDayDetailsOpenTheForms() {
        MainActivity main = login("zhangwei", "123456");
        home(main, "CustomViewController");
        ScheduleActivity calendar = follow(main, ScheduleActivity.class);
        // Switches the calendar to its list mode, which holds six day rows.
        click(calendar, R.id.img_schedule_way);
        ListView days = ((PullToRefreshListView) calendar.findViewById(R.id.listivew_schedule)).getRefreshableView();
        assertTrue(waitFor(() -> count(days) == 6, 15000));
        String day2 = day(2);
        // The adapter also holds header items, so only ScheduleModel items are compared with the
        // day string.
        for (int i = 0; i < days.getAdapter().getCount(); i++)
            if (days.getAdapter().getItem(i) instanceof ScheduleModel && ((ScheduleModel) days.getAdapter().getItem(i)).getFAttendDay().equals(day2))
                days.performItemClick(days.getAdapter().getView(i, null, days), i, i);
        ScheduleDetailActivity detail = follow(calendar, ScheduleDetailActivity.class);
        assertEquals("09:12", text(detail, R.id.tv_schedule_detail_actual_in_time));
        assertEquals("12 分钟", text(detail, R.id.tv_schedule_detail_late));
        // The process button loads the day's bills into the detail list.
        click(detail, R.id.btn_schedule_detail_process);
        ListView bills = detail.findViewById(R.id.listview_schedule_detail);
        assertTrue(waitFor(() -> bills.getAdapter().getCount() > 0, 15000));
        click(detail, R.id.tv_schedule_detail_buqian);
        DynamicFormActivity form = follow(detail, DynamicFormActivity.class);
        typeField(form, "FReason", "忘记打卡");
        click(form, R.id.tv_dynamic_form_submit);
        // Two records means the fixtures already held one, and the new submission is at index 0.
        assertTrue(waitFor(() -> HrServer.records("HR.EmpEditAttend").size() == 2, 15000));
        JsonObject saved = HrServer.records("HR.EmpEditAttend").get(0);
        assertEquals("忘记打卡", saved.get("FReason").getAsString());
        // Re-reads the status of the object fetched once, so this passes only if that stored
        // object carries Auditing by the time of the check.
        assertTrue(waitFor(() -> saved.get("FStatus").getAsString().equals("Auditing"), 15000));
    }

    @Test
    public void arrangeShiftsOfAColleague() {
        MainActivity main = login("zhangwei", "123456");
        home(main, "SchedulingTableViewController");
        SchedulingActivity mine = follow(main, SchedulingActivity.class);
        click(mine, R.id.img_scheduling_way);
        AllSchedulingActivity all = follow(mine, AllSchedulingActivity.class);
        click(all, R.id.img_all_scheduling_other);
        // Two colleagues are picked, so each block of the table holds a header and two rows.
        pick(all, "王芳", "李娜");
        ListView rows = all.findViewById(R.id.listview_all_scheduling);
        // Nine or more rows means at least three such blocks.
        assertTrue(waitFor(() -> rows.getAdapter().getCount() >= 9, 15000));
        // the last block's header (each block: a header and the two colleagues), drawn in a recycled
        // first header, ends with day 30 or, past the month's end, with nothing
        settle();
        // Count - 3 is the header of the last block. Passing the view built for position 0 as
        // convertView makes the adapter redraw that recycled header.
        View last = rows.getAdapter().getView(rows.getAdapter().getCount() - 3, rows.getAdapter().getView(0, null, rows), rows);
        String tenth = ((TextView) last.findViewById(R.id.tv_item_calendar_excel_up10)).getText().toString();
        assertTrue(tenth, tenth.isEmpty() || tenth.equals("30"));
        // Position 1 is the first colleague row of the first block.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        SchedulingActivity hers = follow(all, SchedulingActivity.class);
        assertEquals("王芳", text(hers, R.id.tv_schedule_name));
        click(hers, R.id.tv_scheduling_schedule);
        GridView shifts = hers.findViewById(R.id.gridview_popwindow_scheduling);
        // The shift popup offers four shift types once loaded.
        assertTrue(waitFor(() -> shifts.getCount() == 4, 15000));
        // Day 10 gets the shift in grid cell 0 and day 7 the one in cell 2. The assertions below
        // expect FShiftType "1" for day 10 and "2" for the other day.
        tapDay(hers, R.id.date_view_scheduling, day(10));
        shifts.performItemClick(null, 0, 0);
        tapDay(hers, R.id.date_view_scheduling, day(7));
        shifts.performItemClick(null, 2, 2);
        click(hers, R.id.tv_scheduling_save);
        String wang = "E0000000-0000-0000-0000-000000000002";
        // Four records in all: each of the two days for the picked colleague, plus the others
        // present after the save.
        assertTrue(waitFor(() -> HrServer.records("HR.M.Schedule").size() == 4, 15000));
        for (JsonObject r : HrServer.records("HR.M.Schedule"))
            if (r.get("FEmployee").getAsString().equals(wang))
                assertEquals(r.get("FDate").getAsString().equals(day(10)) ? "1" : "2", r.get("FShiftType").getAsString());
    }

    @Test
    public void leaveBalancesOpenTheLeaveForm() {
        MainActivity main = login("zhangwei", "123456");
        home(main, "HolidayAmountViewController");
        HolidayAmountViewControllerActivity balances = follow(main, HolidayAmountViewControllerActivity.class);
        ListView rows = ((PullToRefreshListView) balances.findViewById(R.id.listview_holiday)).getRefreshableView();
        // Three leave types are listed once the balances load.
        assertTrue(waitFor(() -> count(rows) == 3, 15000));
        View annual = row(rows, 0);
        assertEquals("年假", ((TextView) annual.findViewById(R.id.tv_item_holiday_type)).getText().toString());
        assertEquals("5.00天", ((TextView) annual.findViewById(R.id.tv_item_holiday_day)).getText().toString());
        // Position 1 is data row 0 because of the header.
        rows.performItemClick(annual, 1, 1);
        DynamicFormActivity form = follow(balances, DynamicFormActivity.class);
        // The form shows the type's name, while the saved record below carries the type's id.
        assertEquals("年假", fieldText(form, "FHolidayTypeId"));
        typeField(form, "FDays", "1.5");
        click(form, R.id.tv_dynamic_form_submit);
        // Three records: the fixtures' two plus this submission at index 0.
        assertTrue(waitFor(() -> HrServer.records("HR.Holiday").size() == 3, 15000));
        JsonObject saved = HrServer.records("HR.Holiday").get(0);
        assertEquals("B1000000-0000-0000-0000-000000000001", saved.get("FHolidayTypeId").getAsString());
        assertEquals("1.5", saved.get("FDays").getAsString());

        home(main, "HolidayAmountViewControllerV3");
        HolidayAmountViewControllerActivityV3 v3 = follow(main, HolidayAmountViewControllerActivityV3.class);
        ListView rows3 = ((PullToRefreshListView) v3.findViewById(R.id.listview_holiday)).getRefreshableView();
        assertTrue(waitFor(() -> count(rows3) == 3, 15000));
        // Data row 1 at position 2 opens the V3 form for the second type.
        rows3.performItemClick(row(rows3, 1), 2, 2);
        DynamicFormActivityV3 form3 = follow(v3, DynamicFormActivityV3.class);
        assertEquals("事假", fieldText(form3, "FHolidayTypeId"));
    }

    @Test
    public void pointsRankingAndPk() {
        MainActivity main = login("zhangwei", "123456");
        home(main, "IntegrationViewController");
        IntegrationActivity ranking = follow(main, IntegrationActivity.class);
        ListView rows = ranking.findViewById(R.id.listview_integration);
        // The first place appears in the header, not the list, so adapter position 0 is second
        // place.
        assertTrue(waitFor(() -> text(ranking, R.id.tv_integration_name).equals("Top 1 王芳"), 15000));
        View second = rows.getAdapter().getView(0, null, rows);
        assertEquals("张伟", ((TextView) second.findViewById(R.id.tv_item_integration_name)).getText().toString());
        assertEquals("106 分", ((TextView) second.findViewById(R.id.tv_item_integration_source)).getText().toString());
        // The right button steps the period, and the label ends in the year marker once the new
        // ranking loads.
        click(ranking, R.id.btn_integration_right);
        assertTrue(waitFor(() -> text(ranking, R.id.tv_integration_type).endsWith("年"), 15000));

        click(ranking, R.id.tv_integration_pk);
        IntegrationPkActivity pk = follow(ranking, IntegrationPkActivity.class);
        ListView mates = pk.findViewById(R.id.listview_integration_pk);
        // The adapter is null until the data arrives; four mates are listed at first.
        assertTrue(waitFor(() -> mates.getAdapter() != null && mates.getAdapter().getCount() == 4, 15000));
        click(pk, R.id.tv_integration_pk_others);
        pick(pk, "郑凯");
        // After picking one other, only the caller and the pick remain, in that order.
        assertTrue(waitFor(() -> mates.getAdapter() != null && mates.getAdapter().getCount() == 2, 15000));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++)
            names.add(((TextView) mates.getAdapter().getView(i, null, mates).findViewById(R.id.tv_item_integration_pk_name)).getText().toString());
        assertEquals(Arrays.asList("张伟", "郑凯"), names);
    }

    @Test
    public void payslipBehindAPin() {
        MainActivity main = login("zhangwei", "123456");
        // The first PIN entered becomes the payslip password, so the wait checks it was stored.
        Dialog first = pin(main, "2580");
        assertTrue(waitFor(() -> !HrServer.records("HR.MobileUser").get(0).get("FSalaryPassword").getAsString().isEmpty(), 15000));
        assertEquals("请输入查看密码", ((TextView) first.findViewById(R.id.passw_title)).getText().toString());
        // A wrong PIN shows a toast and starts nothing.
        pin(main, "1111");
        assertEquals("密码输入不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
        pin(main, "2580");
        DynamicMobileListActivity payroll = follow(main, DynamicMobileListActivity.class);
        ListView months = payroll.findViewById(R.id.listview_dynamic_list);
        // Two payroll months are listed; opening the first passes its FId to the wage screen.
        assertTrue(waitFor(() -> months.getAdapter().getCount() == 2, 15000));
        months.performItemClick(months.getAdapter().getView(0, null, months), 0, 0);
        DynamicWageActivity wage = follow(payroll, DynamicWageActivity.class);
        ListView items = wage.findViewById(R.id.listview_dynamic_wage);
        assertTrue(waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 7, 15000));
        assertTrue(waitFor(() -> ((ViewPager) wage.findViewById(R.id.dynamic_wage_vp)).getAdapter().getCount() == 1, 15000));
        // The eye toggle reveals the cover, whose tag holds the TextView showing the real pay.
        click(wage, R.id.ly_dynamicWage_eye);
        JsonObject slip = null;
        for (JsonObject r : HrServer.records("HR.Payroll.Details"))
            if (r.get("FId").getAsString().equals(wage.getIntent().getStringExtra("FId"))) slip = r;
        assertEquals(slip.get("FRealPay").getAsString(), ((TextView) wage.findViewById(R.id.ly_dynamic_wage_cover).getTag()).getText().toString());
    }

    @Test
    public void rulesRefuseWhatTheJobsDoNotAllow() {
        MainActivity main = login("zhangwei", "123456");
        // A two-digit PIN is rejected in the app with a toast, and the stored password stays
        // empty.
        pin(main, "12");
        assertEquals("请输入四位密码", ShadowToast.getTextOfLatestToast());
        assertEquals("", HrServer.records("HR.MobileUser").get(0).get("FSalaryPassword").getAsString());

        home(main, "HolidayAmountViewController");
        HolidayAmountViewControllerActivity balances = follow(main, HolidayAmountViewControllerActivity.class);
        ListView rows = ((PullToRefreshListView) balances.findViewById(R.id.listview_holiday)).getRefreshableView();
        assertTrue(waitFor(() -> count(rows) == 3, 15000));
        // The third balance row, at position 3, starts no form.
        rows.performItemClick(row(rows, 2), 3, 3);
        assertEquals(null, shadowOf(balances).peekNextStartedActivity());

        // without a position, Wi-Fi or beacon the server refuses the sign and says why
        LocationManager lm = (LocationManager) main.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off the app has no position at all.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        home(main, "ClockInHomepage");
        SignActivity sign = follow(main, SignActivity.class);
        int before = HrServer.records(CARD).size();
        // Only the sign permission is awaited here, since the tap's outcome does not depend on the
        // record list.
        assertTrue(waitFor(() -> !SPUtils.get(sign, "SignPermission", "").isEmpty(), 15000));
        click(sign, R.id.img_sign);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text) != null, 15000));
        assertEquals("您不在考勤范围内，请外勤打卡", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        // The refused sign adds no record.
        assertEquals(before, HrServer.records(CARD).size());
        // the office Wi-Fi is enough where there is no position
        ConnectivityManager cm = (ConnectivityManager) main.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as connected and gives it a BSSID, which the server accepts in place of a
        // position.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setBSSID("02:00:00:00:00:00");
        shadowOf((WifiManager) main.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(office);
        click(sign, R.id.img_sign);
        assertTrue(waitFor(() -> HrServer.records(CARD).size() == before + 1, 15000));
        assertEquals("公司总部", HrServer.records(CARD).get(0).get("FName").getAsString());
        // Disconnects Wi-Fi so the next tap depends only on the out-of-range GPS fix.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        at(main.getApplication(), 39.95, 116.45);
        click(sign, R.id.img_sign);
        SignAddressActivity address = follow(sign, SignAddressActivity.class);
        // Submitting before choosing a place shows a toast and starts nothing.
        address.findViewById(R.id.tv_rightText).performClick();
        assertEquals("请选择打卡地点", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(address).peekNextStartedActivity());
        ListView near = address.findViewById(R.id.sign_address_listview);
        assertTrue(waitFor(() -> near.getAdapter().getCount() > 0, 15000));
        // Choosing the first nearby place lets the same submit go on to the remark screen.
        near.performItemClick(null, 0, 0);
        address.findViewById(R.id.tv_rightText).performClick();
        follow(address, SignFillRemarkActivity.class);
    }
}
