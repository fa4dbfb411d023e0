/*
 * Each test logs in as the seeded employee, opens a home-screen entry by name and walks that
 * workflow screen by screen, waiting on asynchronous loads before acting. Every action is checked
 * twice: on screen through view texts, list rows and toasts, and on the backend by reading the
 * JSON records HrServer keeps per table. A screen that returns data must have finished before
 * returnResult hands its result to the screen that started it. The private helpers reach into
 * pull-to-refresh lists, date wheels, dialogs, the location service and the gallery result without
 * a device.
 */
package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.pickerview.lib.WheelView;
import com.belnevio.hroa.activity_home.Reimbursement.HistoryRecordActivity;
import com.belnevio.hroa.activity_home.Reimbursement.NoteDownActivity;
import com.belnevio.hroa.activity_home.Reimbursement.ReimbursementActivity;
import com.belnevio.hroa.activity_home.Reimbursement.ReimbursementBillActivity;
import com.belnevio.hroa.activity_home.Reimbursement.ReimbursementListActivity;
import com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity;
import com.belnevio.hroa.activity_home.order_dinner.DinnerOrdersActivity;
import com.belnevio.hroa.activity_home.order_dinner.DinnerSupplierActivity;
import com.belnevio.hroa.activity_home.order_dinner.EvaluationActivity;
import com.belnevio.hroa.activity_home.order_dinner.FoodDetailActivity;
import com.belnevio.hroa.activity_home.piece_work.PieceWorkActivity;
import com.belnevio.hroa.activity_home.piece_work.PieceWorkDetailActivity;
import com.belnevio.hroa.activity_home.piece_work.PieceWorkListActivity;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.activity_service.EmployeeHelpSelfActivity;
import com.belnevio.hroa.activity_service.ServiceDetailActivity;
import com.belnevio.hroa.activity_service.ServiceEvaluateActivity;
import com.belnevio.hroa.activity_service.ServiceListActivity;
import com.belnevio.hroa.activity_service.ServiceSubmitSuccessActivity;
import com.belnevio.hroa.activity_user.flows.FlowsNodeActivity;
import com.belnevio.hroa.activity_user.flows.FlowsOpinionActivity;
import com.belnevio.hroa.bean.DinnerFoodModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.DynamicFormTextActivity;
import com.belnevio.hroa.public_class.GeneralCommentActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import server.HrServer;

/** Piece-work pay, meals, expenses and reimbursement, employee services. */
public class ServiceJobsTest extends AppTestBase {

    @Test
    public void pieceWorkPay() {
        PieceWorkActivity search = open(login("zhangwei", "123456"), "PieceWorkViewController", PieceWorkActivity.class);
        // Waiting for the department label lets the screen's first load finish before any date is
        // picked.
        assertTrue(waitFor(() -> text(search, R.id.tv_piece_work_department).equals("研发部"), 10000));
        // Only the day wheel is turned, so the range runs from day 1 to day 28 of whatever month
        // and year the pickers open on.
        pickDay(search, R.id.ly_piece_work_start_time, 1);
        pickDay(search, R.id.ly_piece_work_end_time, 28);
        click(search, R.id.ly_piece_work_search);
        PieceWorkListActivity list = follow(search, PieceWorkListActivity.class);
        // Waiting for the total first lets the list load before its rows are counted.
        assertTrue(waitFor(() -> text(list, R.id.tv_piece_work_list_price).equals("660"), 10000));
        ListView records = refreshable(list, R.id.listview_piece_work_list);
        assertEquals(2, rows(records));
        // Position 1 is the first data row, because the raw ListView still counts the
        // pull-to-refresh header at position 0 while rows() counts only the wrapped adapter.
        records.performItemClick(null, 1, 0);
        PieceWorkDetailActivity detail = follow(list, PieceWorkDetailActivity.class);
        assertEquals("张伟", text(detail, R.id.tv_piece_work_detail_name));
        assertEquals("120", text(detail, R.id.tv_piece_work_detail_amount));
    }

    @Test
    public void mealOrderingAndRating() {
        DinnerSupplierActivity suppliers = open(login("zhangwei", "123456"), "SelectSupplierVC", DinnerSupplierActivity.class);
        ListView supplierRows = refreshable(suppliers, R.id.listview_dinner_supplier);
        assertTrue(waitFor(() -> rows(supplierRows) == 2, 10000));
        click(suppliers, R.id.img_dinner_supplier_rule);
        // The rule text is read from ShadowDialog's latest dialog, so the rule dialog must be the
        // last one shown.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_dinner_rule_content)).getText().toString().startsWith("每日10:00前"));
        DinnerFoodActivity menu = secondMealMenu(suppliers);
        ListView foods = menu.findViewById(R.id.listview_dinner_food_right);
        // One copy is added on the menu row first, so the later order tap on the detail screen
        // brings the count to 2.
        row(foods, 0).findViewById(R.id.ly_countview_add).performClick();
        // This food list is a plain ListView without a header, so position 0 is the first dish.
        foods.performItemClick(null, 0, 0);
        FoodDetailActivity detail = follow(menu, FoodDetailActivity.class);
        ListView comments = detail.findViewById(R.id.listview_food_detail);
        assertTrue(waitFor(() -> comments.getAdapter().getCount() == 1, 10000));
        click(detail, R.id.tv_food_detail_order);
        assertTrue(waitFor(() -> text(detail, R.id.tv_food_detail_count).equals("2"), 15000));
        click(detail, R.id.tv_food_detail_order_foot);
        assertTrue(waitFor(() -> "订餐成功".equals(toast()), 10000));
        // Record 0 is the order just placed; its detail line below links back through FOrderfood
        // and carries 2 copies for 36, that is 18 each.
        JsonObject order = HrServer.records("HR.Orderfood").get(0);
        assertEquals("33000000-0000-0000-0000-000000000001", order.get("FHRSuppliers").getAsString());
        assertEquals("33100000-0000-0000-0000-000000000002", order.get("FDiningType").getAsString());
        JsonObject line = HrServer.records("HR.OrderDetail").get(0);
        assertEquals(order.get("FId"), line.get("FOrderfood"));
        assertEquals("33200000-0000-0000-0000-000000000002", line.get("FFood").getAsString());
        assertEquals("2", line.get("FCopies").getAsString());
        assertEquals("36", line.get("FTotalPrices").getAsString());

        // The supplier list is still alive under the finished flow, so its orders button can be
        // tapped directly.
        click(suppliers, R.id.img_dinner_supplier_orders);
        DinnerOrdersActivity orders = follow(suppliers, DinnerOrdersActivity.class);
        ListView orderRows = refreshable(orders, R.id.listview_dinner_orders);
        assertTrue(waitFor(() -> rows(orderRows) == 2, 10000));
        // Cancelling the first row drops it from the list and sets FType to 2 on record 0, the
        // order placed above; the row left is record 1, which is rated next.
        row(orderRows, 0).findViewById(R.id.btn_item_dinner_orders_cancel).performClick();
        assertTrue(waitFor(() -> rows(orderRows) == 1, 10000));
        assertEquals("2", HrServer.records("HR.Orderfood").get(0).get("FType").getAsString());
        row(orderRows, 0).findViewById(R.id.btn_item_dinner_orders_evaluation).performClick();
        EvaluationActivity rate = follow(orders, EvaluationActivity.class);
        // Four stars go on the order as a whole, three on the first dish together with its remark.
        click(rate, R.id.img_item_evaluation_stars4);
        View dish = row(rate.findViewById(R.id.listview_evaluation), 0);
        ((EditText) dish.findViewById(R.id.ed_item_food_evaluation_remark)).setText("米饭有点硬");
        dish.findViewById(R.id.img_item_food_evaluation_stars3).performClick();
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);  // a phone set to a language that writes 0,80
        click(rate, R.id.tv_save);
        // The locale is restored right after the click, so the score must already have been
        // formatted while the click ran.
        Locale.setDefault(locale);
        assertTrue(waitFor(rate::isFinishing, 10000));
        JsonObject rated = HrServer.records("HR.Orderfood").get(1);
        // Four stars must reach the server as 0.80 with a point even though the German locale
        // writes decimals with a comma.
        assertEquals("0.80", rated.get("FScore").getAsString());
        assertEquals("true", rated.get("FIsComment").getAsString());
        assertEquals("米饭有点硬", HrServer.records("HR.OrderDetail").get(1).get("FComment").getAsString());
        assertTrue(waitFor(() -> ((TextView) row(orderRows, 0).findViewById(R.id.tv_item_dinner_orders_state)).getText().toString().equals("已评价"), 10000));
        row(orderRows, 0).findViewById(R.id.ly_item_dinner_orders).performClick();
        EvaluationActivity shown = follow(orders, EvaluationActivity.class);
        // A rated order opens read only: save is hidden and the stars show the four given.
        assertEquals(View.GONE, shown.findViewById(R.id.tv_save).getVisibility());
        assertEquals(4, filledStars(shown.findViewById(R.id.ly_evaluation_has_comment)));
    }

    @Test
    public void mealPricesWithCentsAreTotalledExactlyAndAnOrderedDishCountsAgainFromOne() {
        // The seeded food record is changed in place before the app loads the menu, so the menu
        // reads 12.25.
        HrServer.records("HR.Food").stream().filter(f -> f.get("FName").getAsString().equals("宫保鸡丁饭"))
                .forEach(f -> f.addProperty("FMoney", "12.25"));
        DinnerFoodActivity menu = secondMealMenu(open(login("zhangwei", "123456"), "SelectSupplierVC", DinnerSupplierActivity.class));
        ListView foods = menu.findViewById(R.id.listview_dinner_food_right);
        row(foods, 0).findViewById(R.id.ly_countview_add).performClick();
        // With one copy in the cart the price label shows 12.25.
        assertTrue(waitFor(() -> text(menu, R.id.tv_dinner_food_price).equals("¥12.25"), 15000));
        foods.performItemClick(null, 0, 0);
        FoodDetailActivity detail = follow(menu, FoodDetailActivity.class);
        click(detail, R.id.tv_food_detail_order);
        assertTrue(waitFor(() -> text(detail, R.id.tv_food_detail_count).equals("2"), 15000));
        // Two copies at 12.25 give 24.5, which must be shown and stored as exactly that text.
        assertEquals("¥24.5", text(detail, R.id.tv_dinner_food_price));
        click(detail, R.id.tv_food_detail_order_foot);
        assertTrue(waitFor(() -> "订餐成功".equals(toast()), 10000));
        assertEquals("24.5", HrServer.records("HR.OrderDetail").get(0).get("FTotalPrices").getAsString());

        // the cart was emptied by the order, so adding the dish again starts at one copy
        click(detail, R.id.tv_food_detail_order);
        assertTrue(waitFor(() -> text(detail, R.id.tv_food_detail_count).equals("1"), 15000));
        // The single copy is ordered from the menu's own order button; the wait scans every detail
        // line for one totalling 12.25.
        click(menu, R.id.tv_dinner_food_order);
        assertTrue(waitFor(() -> HrServer.records("HR.OrderDetail").stream().anyMatch(d -> d.get("FTotalPrices").getAsString().equals("12.25")), 10000));
    }

    @Test
    public void expenseNoteSavedToBill() throws IOException {
        ReimbursementActivity home = open(login("zhangwei", "123456"), "HR_ReimbursementHomePage", ReimbursementActivity.class);
        // The home total comes from the seeded notes and is shown with two decimals.
        assertTrue(waitFor(() -> text(home, R.id.tv_reimbursement_money).equals("176.50"), 10000));
        click(home, R.id.ly_reimbursement_note);
        NoteDownActivity note = follow(home, NoteDownActivity.class);
        GridView types = note.findViewById(R.id.gridView_note_down);
        // Three reimbursement types load; item 1 picks the second, whose id is checked on the
        // saved note.
        assertTrue(waitFor(() -> types.getAdapter().getCount() == 3, 10000));
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        type(note, R.id.ed_note_down_money, "88.8");
        click(note, R.id.ly_note_down_remark);
        DynamicFormTextActivity remark = follow(note, DynamicFormTextActivity.class);
        type(remark, R.id.ed_dynaimc_form_text_content, "招待客户午餐");
        // Robolectric does not move focus on its own, so the edit box is made the current focus
        // before the confirm tap.
        shadowOf(remark).setCurrentFocus(remark.findViewById(R.id.ed_dynaimc_form_text_content));
        click(remark, R.id.tv_dynamic_form_text_sure);
        // Brings the typed remark back to the note screen.
        returnResult(note, remark);
        click(note, R.id.ly_note_down_photo);
        pickPicture(note);
        ((CheckBox) note.findViewById(R.id.cb_note_down_reimbursement)).setChecked(true);
        // A last known GPS position is set just before saving, so the note carries latitude
        // 31.2304.
        placeAt(31.2304, 121.4737);
        click(note, R.id.tv_save);
        ReimbursementBillActivity bill = follow(note, ReimbursementBillActivity.class);
        JsonObject saved = HrServer.records("HR.FInWriting").get(0);
        String noteId = saved.get("FId").getAsString();
        assertEquals("88.8", saved.get("FMoney").getAsString());
        assertEquals("35000000-0000-0000-0000-000000000002", saved.get("FReimbursementType").getAsString());
        assertEquals("招待客户午餐", saved.get("FRemark").getAsString());
        assertEquals(31.2304, saved.get("FLatitude").getAsDouble(), 1e-6);
        // The picture upload lands after the note itself, so it is awaited by the note's FId.
        assertTrue(waitFor(() -> HrServer.records("Ecp.Attachment").stream().anyMatch(a -> a.get("FEntityId").getAsString().equals(noteId)), 10000));

        // The amount typed as 88.8 is stored that way on the note but shown, and later stored, as
        // 88.80 on the bill.
        assertEquals("88.80", text(bill, R.id.ed_reimbursementBill_money));
        ((ViewGroup) bill.findViewById(R.id.ly_reimbursementBill_topRight)).getChildAt(0).performClick();
        assertTrue(waitFor(bill::isFinishing, 10000));
        JsonObject billRecord = HrServer.records("HR.Reimbursement").get(0);
        assertEquals("88.80", billRecord.get("FMoney").getAsString());
        JsonObject link = HrServer.records("HR.ReimbursementItems").get(0);
        assertEquals(noteId, link.get("FInWriting").getAsString());
        // The item record joins note and bill by comparing their FId elements.
        assertEquals(billRecord.get("FId"), link.get("FReimbursement"));

        ListView notes = refreshable(home, R.id.listView_reimbursement);
        // The new note becomes a fourth row and is listed first, as row 0 opens it.
        assertTrue(waitFor(() -> rows(notes) == 4, 10000));
        row(notes, 0).findViewById(R.id.ry_itemReimbursement_item).performClick();
        NoteDownActivity shown = follow(home, NoteDownActivity.class);
        assertEquals("88.8", text(shown, R.id.ed_note_down_money));
        // The attached picture shows up as one thumbnail.
        assertTrue(waitFor(() -> ((AdapterView<?>) shown.findViewById(R.id.horizontal_listiview_note_down)).getAdapter().getCount() == 1, 10000));
    }

    @Test
    public void reimbursementBillSubmitted() {
        ReimbursementActivity home = open(login("zhangwei", "123456"), "HR_ReimbursementHomePage", ReimbursementActivity.class);
        // On the reimbursement home the save button opens the bill history.
        click(home, R.id.tv_save);
        HistoryRecordActivity history = follow(home, HistoryRecordActivity.class);
        ListView bills = refreshable(history, R.id.ref_listview_history_record);
        assertTrue(waitFor(() -> rows(bills) == 1, 10000));
        // Position 1 is the first bill, past the header.
        bills.performItemClick(null, 1, 0);
        ReimbursementBillActivity bill = follow(history, ReimbursementBillActivity.class);
        ListView items = bill.findViewById(R.id.listView_reimbursementBill);
        assertTrue(waitFor(() -> items.getAdapter().getCount() == 1, 10000));
        click(bill, R.id.img_reimbursementBill_add);
        ReimbursementListActivity choose = follow(bill, ReimbursementListActivity.class);
        ListView notes = refreshable(choose, R.id.listView_reimbursementList);
        assertTrue(waitFor(() -> rows(notes) == 2, 10000));
        // The row view is passed with position 1, the first note past the header.
        notes.performItemClick(row(notes, 0), 1, 0);
        click(choose, R.id.tv_save);
        returnResult(bill, choose);
        // The bill's existing item plus the chosen note total 506.5, kept without a trailing zero
        // here.
        assertEquals("506.5", text(bill, R.id.ed_reimbursementBill_money));
        ((ViewGroup) bill.findViewById(R.id.ly_reimbursementBill_topRight)).getChildAt(1).performClick();
        FlowsOpinionActivity opinion = follow(bill, FlowsOpinionActivity.class);
        click(opinion, R.id.tv_save);
        assertTrue(waitFor(opinion::isFinishing, 10000));
        returnResult(bill, opinion);
        JsonObject saved = HrServer.records("HR.Reimbursement").get(0);
        // Submitting keeps the existing bill id, so the seeded bill is updated rather than a new
        // one made.
        assertEquals("35200000-0000-0000-0000-000000000001", saved.get("FId").getAsString());
        assertEquals("Auditing", saved.get("FStatus").getAsString());
        assertEquals("506.5", saved.get("FMoney").getAsString());
        // Both items, the old one and the added note, point at this bill.
        assertEquals(2, HrServer.records("HR.ReimbursementItems").stream().filter(i -> i.get("FReimbursement").equals(saved.get("FId"))).count());
        // The workflow must have created a work item for this bill addressed to the expected
        // participant.
        assertTrue(HrServer.records("Wf.WorkItemDescription").stream().anyMatch(w -> w.get("FEntityId").equals(saved.get("FId"))
                && w.get("FParticipantId").getAsString().equals("E0000000-0000-0000-0000-000000000005")));

        assertTrue(waitFor(() -> text(bill, R.id.tv_reimbursementBill_approval_status).equals("审批中"), 10000));
        // tapped again while the process id is still on its way ("该流程不能查看")
        assertTrue(waitFor(() -> bill.findViewById(R.id.ly_reimbursementBill_approval).performClick() && shadowOf(bill).peekNextStartedActivity() != null, 15000));
        FlowsNodeActivity nodes = follow(bill, FlowsNodeActivity.class);
        ListView steps = nodes.findViewById(R.id.listview_flows_node);
        assertTrue(waitFor(() -> steps.getAdapter().getCount() == 2, 10000));
        // The home screen is still alive under the bill, so history can be reopened to see the new
        // state in the list.
        click(home, R.id.tv_save);
        HistoryRecordActivity again = follow(home, HistoryRecordActivity.class);
        ListView after = refreshable(again, R.id.ref_listview_history_record);
        assertTrue(waitFor(() -> rows(after) == 1, 10000));
        assertEquals("审批中", ((TextView) row(after, 0).findViewById(R.id.tv_reimbursementHistoryRecord_state)).getText().toString());
    }

    @Test
    public void employeeServiceRequest() throws IOException {
        // Unlike the next test a last known position exists here, so the saved request carries
        // latitude 31.2304.
        placeAt(31.2304, 121.4737);
        EmployeeHelpSelfActivity request = open(login("zhangwei", "123456"), "EmployeeServiceViewController", EmployeeHelpSelfActivity.class);
        // The first of the two service types is preselected once loading ends.
        assertTrue(waitFor(() -> text(request, R.id.tv_EmployeeHelpSelf_type).equals("开具在职证明"), 10000));
        click(request, R.id.ly_EmployeeHelpSelf_type);
        GridView types = request.findViewById(R.id.gv_employeeHelpSelf);
        assertEquals(2, types.getAdapter().getCount());
        // A real row view at index 1 picks the second type, whose id is checked on the saved
        // record.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        assertEquals("社保咨询", text(request, R.id.tv_EmployeeHelpSelf_type));
        type(request, R.id.ed_EmployeeHelpSelf_content, "社保卡丢失如何补办？");
        click(request, R.id.ly_EmployeeHelpSelf_attachment);
        pickPicture(request);
        click(request, R.id.tv_save);
        ServiceSubmitSuccessActivity done = follow(request, ServiceSubmitSuccessActivity.class);
        JsonObject saved = HrServer.records("HF.EmployeeService").get(0);
        assertEquals("社保卡丢失如何补办？", saved.get("HFApplicationText").getAsString());
        assertEquals("5E000000-0000-0000-0000-000000000002", saved.get("HFServiceTypeId").getAsString());
        assertEquals("E0000000-0000-0000-0000-000000000001", saved.get("HFEmployee").getAsString());
        assertEquals(31.2304, saved.get("FLat").getAsDouble(), 1e-6);
        // The uploaded picture is linked to the new request by FId under a fixed unit id.
        assertTrue(HrServer.records("Ecp.Attachment").stream().anyMatch(a -> a.get("FEntityId").equals(saved.get("FId"))
                && a.get("FUnitId").getAsString().equals("115589ED-5B79-48FD-A3F0-C1FB5660E684")));
        click(done, R.id.btn_serviceSubmitSuccess_back);
        // The back button on the success screen leads to the main screen.
        follow(done, MainActivity.class);
    }

    /**
     * Without a position the request is still accepted, saved with an empty city and latitude 0,
     * whereas the expense note in the refusal test is not.
     */
    @Test
    public void employeeServiceRequestWithoutPosition() {
        EmployeeHelpSelfActivity request = open(login("zhangwei", "123456"), "EmployeeServiceViewController", EmployeeHelpSelfActivity.class);
        assertTrue(waitFor(() -> text(request, R.id.tv_EmployeeHelpSelf_type).equals("开具在职证明"), 10000));
        type(request, R.id.ed_EmployeeHelpSelf_content, "请开具在职证明");
        click(request, R.id.tv_save);
        follow(request, ServiceSubmitSuccessActivity.class);
        JsonObject saved = HrServer.records("HF.EmployeeService").get(0);
        assertEquals("", saved.get("FCity").getAsString());
        assertEquals(0, saved.get("FLat").getAsDouble(), 0);
    }

    @Test
    public void myServiceRequestRated() throws IOException {
        ServiceListActivity list = open(login("zhangwei", "123456"), "MyServiceViewController", ServiceListActivity.class);
        ListView services = refreshable(list, R.id.plv_serviceList);
        assertTrue(waitFor(() -> rows(services) == 2, 10000));
        // Row 0 shows the finished state label before it is opened.
        assertEquals("已完成", ((TextView) row(services, 0).findViewById(R.id.tv_reimbursementHistoryRecord_state)).getText().toString());
        services.performItemClick(null, 1, 0);
        ServiceDetailActivity detail = follow(list, ServiceDetailActivity.class);
        // The list passes the service state to the detail screen as the state extra.
        assertEquals("Finished", detail.getIntent().getStringExtra("state"));
        assertTrue(waitFor(() -> text(detail, R.id.tv_serviceDetail_name3).equals("赵敏"), 10000));
        click(detail, R.id.ly_serviceDetail_attachment);
        pickPicture(detail);
        // Saving uploads the picture against the seeded service record id checked below.
        click(detail, R.id.tv_save);
        assertTrue(waitFor(() -> "保存成功".equals(toast()), 10000));
        assertTrue(HrServer.records("Ecp.Attachment").stream().anyMatch(a -> a.get("FEntityId").getAsString().equals("5E100000-0000-0000-0000-000000000001")));
        // The detail list and the general comment area fill asynchronously, so both are awaited
        // together.
        assertTrue(waitFor(() -> ((AdapterView<?>) detail.findViewById(R.id.listview_serviceDetail)).getAdapter().getCount() == 1
                && !text(detail, R.id.tv_comment_general).isEmpty(), 15000));
        click(detail, R.id.tv_serviceDetail_writeComment);
        GeneralCommentActivity comment = follow(detail, GeneralCommentActivity.class);
        type(comment, R.id.ed_ishared_comment_content, "证明已收到，谢谢");
        click(comment, R.id.tv_ishared_comment_submit);
        assertTrue(waitFor(comment::isFinishing, 10000));
        // Returning the comment result makes the detail screen reload its comments, now one.
        returnResult(detail, comment);
        ListView comments = detail.findViewById(R.id.listview_comment_general);
        assertTrue(waitFor(() -> comments.getAdapter().getCount() == 1, 10000));
        click(detail, R.id.img_serviceDetail_head2);
        DynamicFormActivity handler = follow(detail, DynamicFormActivity.class);
        // The handler's form is searched through the whole view tree for the expected title text.
        assertTrue(waitFor(() -> hasText(handler.getWindow().getDecorView(), "人事行政部经理"), 10000));

        click(detail, R.id.btn_serviceDetail_evaluate);
        ServiceEvaluateActivity rate = follow(detail, ServiceEvaluateActivity.class);
        assertEquals("赵敏", text(rate, R.id.tv_serviceEvaluate_name));
        // Four stars are stored as the plain count 4 here, unlike the 0.80 meal score.
        click(rate, R.id.img_serviceEvaluate_stars4);
        type(rate, R.id.ed_serviceEvaluate_content, "办理很快");
        click(rate, R.id.btn_serviceEvaluate_submit);
        assertTrue(waitFor(rate::isFinishing, 10000));
        JsonObject rated = HrServer.records("HF.EmployeeService").get(0);
        assertEquals("4", rated.get("HFScore").getAsString());
        assertEquals("办理很快", rated.get("HFEvaluationRemarks").getAsString());
        assertEquals("Evaluated", rated.get("FStatus").getAsString());
        returnResult(detail, rate);
        // After rating, the evaluate button changes its label to view the rating.
        assertEquals("查看评价", text(detail, R.id.btn_serviceDetail_evaluate));
        assertTrue(waitFor(() -> ((AdapterView<?>) detail.findViewById(R.id.listview_serviceDetail)).getAdapter().getCount() == 1, 15000));
        click(detail, R.id.btn_serviceDetail_evaluate);
        ServiceEvaluateActivity shown = follow(detail, ServiceEvaluateActivity.class);
        assertEquals("办理很快", text(shown, R.id.tv_serviceEvaluate_remark));
        // Reopening shows the saved remark and four filled stars.
        assertEquals(4, filledStars(shown.findViewById(R.id.ly_serviceEvaluate_has_comment)));
    }

    @Test
    public void emptyOrOutOfScopeInputIsRefused() {
        MainActivity main = login("zhangwei", "123456");
        PieceWorkActivity search = open(main, "PieceWorkViewController", PieceWorkActivity.class);
        click(search, R.id.ly_piece_work_department);
        CardShareActivity picker = follow(search, CardShareActivity.class);
        ListView departments = refreshable(picker, R.id.mListShareView);
        // Three departments load; the loop finds the wanted one by its label, and hr + 1 skips the
        // header.
        assertTrue(waitFor(() -> rows(departments) == 3, 10000));
        int hr = 0;
        while (!hasText(row(departments, hr), "人事行政部")) hr++;
        departments.performItemClick(row(departments, hr), hr + 1, hr + 1);
        click(picker, R.id.tv_card_share_ok);
        returnResult(search, picker);
        assertEquals("人事行政部", text(search, R.id.tv_piece_work_department));
        pickDay(search, R.id.ly_piece_work_start_time, 1);
        click(search, R.id.ly_piece_work_search);
        PieceWorkListActivity none = follow(search, PieceWorkListActivity.class);
        // The chosen department has no records, so the total is 0 and the list is empty.
        assertTrue(waitFor(() -> text(none, R.id.tv_piece_work_list_price).equals("0"), 10000));
        assertEquals(0, rows(refreshable(none, R.id.listview_piece_work_list)));

        ReimbursementActivity home = open(main, "HR_ReimbursementHomePage", ReimbursementActivity.class);
        click(home, R.id.ly_reimbursement_note);
        NoteDownActivity note = follow(home, NoteDownActivity.class);
        // Both 0 and a lone point are refused with the same toast.
        type(note, R.id.ed_note_down_money, "0");
        click(note, R.id.tv_save);
        assertTrue(waitFor(() -> "请输入金额".equals(toast()), 10000));
        type(note, R.id.ed_note_down_money, ".");
        click(note, R.id.tv_save);
        // The expected text equals the previous toast, so pending work is run before the latest
        // toast is read.
        idle();
        assertEquals("请输入金额", toast());
        // with no position the note is not posted with invalid coordinates
        type(note, R.id.ed_note_down_money, "12");
        click(note, R.id.tv_save);
        // No position was set in this test, so a valid amount of 12 is refused with the location
        // failure toast.
        assertTrue(waitFor(() -> "定位失败".equals(toast()), 10000));
        click(home, R.id.btn_reimbursement);
        ReimbursementBillActivity bill = follow(home, ReimbursementBillActivity.class);
        ((ViewGroup) bill.findViewById(R.id.ly_reimbursementBill_topRight)).getChildAt(1).performClick();
        assertEquals("请选择明细", toast());

        EmployeeHelpSelfActivity request = open(main, "EmployeeServiceViewController", EmployeeHelpSelfActivity.class);
        click(request, R.id.tv_save);
        assertEquals("请输入内容", toast());
        ServiceListActivity list = open(main, "MyServiceViewController", ServiceListActivity.class);
        ListView services = refreshable(list, R.id.plv_serviceList);
        assertTrue(waitFor(() -> rows(services) == 2, 10000));
        services.performItemClick(null, 1, 0);
        ServiceDetailActivity detail = follow(list, ServiceDetailActivity.class);
        click(detail, R.id.btn_serviceDetail_evaluate);
        ServiceEvaluateActivity rate = follow(detail, ServiceEvaluateActivity.class);
        // Five stars without a written remark are refused.
        click(rate, R.id.img_serviceEvaluate_stars5);
        click(rate, R.id.btn_serviceEvaluate_submit);
        assertEquals("请填写评价", toast());
        idle();
        // None of the refusals reached the server: each table keeps its seeded count and the
        // service stays Finished.
        assertEquals(3, HrServer.records("HR.FInWriting").size());
        assertEquals(1, HrServer.records("HR.Reimbursement").size());
        assertEquals(2, HrServer.records("HF.EmployeeService").size());
        assertEquals("Finished", HrServer.records("HF.EmployeeService").get(0).get("FStatus").getAsString());
    }


    private static String toast() {
        // Robolectric returns null when no toast was shown, which is why callers compare with the
        // expected literal first.
        return ShadowToast.getTextOfLatestToast();
    }

    // Opens a date row's picker, turns the day wheel and confirms.
    private static void pickDay(Activity a, int row, int day) {
        click(a, row);
        // The picker is the application's latest PopupWindow: child 1 holds the wheels with the
        // day wheel third, and the third child of child 0 confirms.
        ViewGroup root = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) ((ViewGroup) root.getChildAt(1)).getChildAt(2)).setCurrentItem(day - 1);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    /** Picks the first supplier and its second meal time, and waits for that menu. */
    private DinnerFoodActivity secondMealMenu(DinnerSupplierActivity suppliers) {
        ListView supplierRows = refreshable(suppliers, R.id.listview_dinner_supplier);
        assertTrue(waitFor(() -> rows(supplierRows) == 2, 10000));
        row(supplierRows, 0).findViewById(R.id.ry_item_dinner_supplier_item).performClick();
        DinnerFoodActivity menu = follow(suppliers, DinnerFoodActivity.class);
        ListView foods = menu.findViewById(R.id.listview_dinner_food_right);
        AdapterView<?> meals = menu.findViewById(R.id.horizontal_listview_dinner_food);
        // At least two meal times must load before index 1 can be picked.
        assertTrue(waitFor(() -> meals.getAdapter().getCount() > 1, 10000));
        meals.performItemClick(null, 1, 1);
        settle();  // the menu of the meal time picked at start may still be loading
        // Ready means two dishes with the dish whose price the cents test changes listed first.
        assertTrue(waitFor(() -> rows(foods) == 2 && ((DinnerFoodModel) foods.getAdapter().getItem(0)).getFName().equals("宫保鸡丁饭"), 10000));
        return menu;
    }

    private static ListView refreshable(Activity a, int id) {
        // The pull-to-refresh widget wraps an inner ListView, whose adapter also carries the
        // header row.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    // Rows of the list's own adapter (without the pull-to-refresh header).
    private static int rows(ListView list) {
        return adapter(list).getCount();
    }

    private static View row(ListView list, int i) {
        // Builds a fresh row view with no view to reuse; clicks on it run the adapter's listeners
        // on a view not in the list.
        return adapter(list).getView(i, null, list);
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwraps the header adapter so that indices and counts refer to data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Counts the stars drawn from the fill_star resource; each child must be an ImageView.
     */
    private static int filledStars(ViewGroup stars) {
        int n = 0;
        for (int i = 0; i < stars.getChildCount(); i++)
            n += shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.mipmap.fill_star ? 1 : 0;
        return n;
    }

    // Hands a finished screen's result back to the screen that started it, parcelled as Android does.
    private static void returnResult(Activity parent, Activity child) {
        // The child must have finished, as its result is only final then.
        assertTrue(child.isFinishing());
        Intent data = shadowOf(child).getResultIntent();
        if (data != null) {
            // Writing the result to a Parcel and reading it back makes extras travel as they would
            // between screens, so an extra that cannot be parcelled fails here.
            Parcel parcel = Parcel.obtain();
            data.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            data = Intent.CREATOR.createFromParcel(parcel);
        }
        // The child's own intent tells the parent which started-for-result request this answers; a
        // null result stays null.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), data);
    }

    private static File picture(Context context) throws IOException {
        // A 40 by 30 bitmap is written as PNG to the cache dir, overwriting the same file on each
        // call.
        File file = new File(context.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void placeAt(double latitude, double longitude) {
        // Sets only the last known GPS location; no location updates are sent.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    // In the open picture dialog, picks an image from the gallery.
    private static void pickPicture(Activity a) throws IOException {
        // The picture dialog must be the latest dialog; its album option starts a gallery pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_picture_album).performClick();
        // getNextStartedActivity removes the gallery intent from the queue and answers it with
        // RESULT_OK and the file's URI.
        Intent pick = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(a))));
    }

    private static boolean hasText(View view, String text) {
        // Walks the view tree depth first and needs an exact match of the whole text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
