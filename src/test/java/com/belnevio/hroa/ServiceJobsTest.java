package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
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
import com.belnevio.hroa.activity_home.Reimbursement.NoteDownActivity;
import com.belnevio.hroa.activity_home.Reimbursement.ReimbursementActivity;
import com.belnevio.hroa.activity_home.Reimbursement.ReimbursementBillActivity;
import com.belnevio.hroa.activity_home.order_dinner.DinnerFoodActivity;
import com.belnevio.hroa.activity_home.order_dinner.DinnerOrdersActivity;
import com.belnevio.hroa.activity_home.order_dinner.DinnerSupplierActivity;
import com.belnevio.hroa.activity_home.order_dinner.EvaluationActivity;
import com.belnevio.hroa.activity_home.order_dinner.FoodDetailActivity;
import com.belnevio.hroa.activity_home.piece_work.PieceWorkActivity;
import com.belnevio.hroa.activity_home.piece_work.PieceWorkDetailActivity;
import com.belnevio.hroa.activity_home.piece_work.PieceWorkListActivity;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.DinnerFoodModel;
import com.belnevio.hroa.public_class.DynamicFormTextActivity;
import com.belnevio.hroa.utils.UIHelper2;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.HrServer;

/** Issue 13: piece-work pay, meals, expenses and reimbursement, employee services. */
public class ServiceJobsTest extends AppTestBase {

    @Test
    public void pieceWorkPay() {
        PieceWorkActivity search = open(login("zhangwei", "123456"), "PieceWorkViewController", PieceWorkActivity.class);
        assertTrue(waitFor(() -> text(search, R.id.tv_piece_work_department).equals("研发部"), 10000));
        pickDay(search, R.id.ly_piece_work_start_time, 1);
        pickDay(search, R.id.ly_piece_work_end_time, 28);
        click(search, R.id.ly_piece_work_search);
        PieceWorkListActivity list = follow(search, PieceWorkListActivity.class);
        assertTrue(waitFor(() -> text(list, R.id.tv_piece_work_list_price).equals("660"), 10000));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview_piece_work_list)).getRefreshableView();
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        rows.performItemClick(null, 1, 0);
        PieceWorkDetailActivity detail = follow(list, PieceWorkDetailActivity.class);
        assertEquals("张伟", text(detail, R.id.tv_piece_work_detail_name));
        assertEquals("120", text(detail, R.id.tv_piece_work_detail_amount));
    }

    @Test
    public void mealOrderingAndRating() {
        DinnerSupplierActivity suppliers = open(login("zhangwei", "123456"), "SelectSupplierVC", DinnerSupplierActivity.class);
        ListView supplierRows = refreshable(suppliers, R.id.listview_dinner_supplier);
        assertTrue(waitFor(() -> rows(supplierRows) == 2, 10000));
        row(supplierRows, 0).findViewById(R.id.ry_item_dinner_supplier_item).performClick();
        DinnerFoodActivity menu = follow(suppliers, DinnerFoodActivity.class);
        ListView foods = menu.findViewById(R.id.listview_dinner_food_right);
        assertTrue(waitFor(() -> rows(foods) > 0, 10000));
        DinnerFoodModel food = (DinnerFoodModel) foods.getAdapter().getItem(0);
        row(foods, 0).findViewById(R.id.ly_countview_add).performClick();
        foods.performItemClick(null, 0, 0);
        FoodDetailActivity detail = follow(menu, FoodDetailActivity.class);
        click(detail, R.id.tv_food_detail_order);
        assertTrue(waitFor(() -> text(detail, R.id.tv_food_detail_count).equals("2"), 5000));
        click(detail, R.id.tv_food_detail_order_foot);
        assertTrue(waitFor(() -> "订餐成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        JsonObject order = HrServer.records("HR.Orderfood").get(0);
        assertEquals("33000000-0000-0000-0000-000000000001", order.get("FHRSuppliers").getAsString());
        JsonObject line = HrServer.records("HR.OrderDetail").get(0);
        assertEquals(order.get("FId"), line.get("FOrderfood"));
        assertEquals(food.getFId(), line.get("FFood").getAsString());
        assertEquals("2", line.get("FCopies").getAsString());

        click(suppliers, R.id.img_dinner_supplier_orders);
        DinnerOrdersActivity orders = follow(suppliers, DinnerOrdersActivity.class);
        ListView orderRows = refreshable(orders, R.id.listview_dinner_orders);
        assertTrue(waitFor(() -> rows(orderRows) == 2, 10000));
        row(orderRows, 0).findViewById(R.id.btn_item_dinner_orders_cancel).performClick();
        assertTrue(waitFor(() -> rows(orderRows) == 1, 10000));
        assertEquals("2", HrServer.records("HR.Orderfood").get(0).get("FType").getAsString());
        row(orderRows, 0).findViewById(R.id.btn_item_dinner_orders_evaluation).performClick();
        EvaluationActivity rate = follow(orders, EvaluationActivity.class);
        click(rate, R.id.img_item_evaluation_stars4);
        View dish = row(rate.findViewById(R.id.listview_evaluation), 0);
        ((EditText) dish.findViewById(R.id.ed_item_food_evaluation_remark)).setText("米饭有点硬");
        dish.findViewById(R.id.img_item_food_evaluation_stars3).performClick();
        click(rate, R.id.tv_save);
        assertTrue(waitFor(rate::isFinishing, 10000));
        JsonObject rated = HrServer.records("HR.Orderfood").get(1);
        assertEquals("0.80", rated.get("FScore").getAsString());
        assertEquals("true", rated.get("FIsComment").getAsString());
        assertEquals("米饭有点硬", HrServer.records("HR.OrderDetail").get(1).get("FComment").getAsString());
        assertTrue(waitFor(() -> ((TextView) row(orderRows, 0).findViewById(R.id.tv_item_dinner_orders_state)).getText().toString().equals("已评价"), 10000));
        row(orderRows, 0).findViewById(R.id.ly_item_dinner_orders).performClick();
        EvaluationActivity shown = follow(orders, EvaluationActivity.class);
        assertEquals(View.GONE, shown.findViewById(R.id.tv_save).getVisibility());
        assertEquals(4, filledStars(shown.findViewById(R.id.ly_evaluation_has_comment)));
    }

    @Test
    public void expenseNoteSavedToBill() throws IOException {
        ReimbursementActivity home = open(login("zhangwei", "123456"), "HR_ReimbursementHomePage", ReimbursementActivity.class);
        assertTrue(waitFor(() -> text(home, R.id.tv_reimbursement_money).equals("176.50"), 10000));
        click(home, R.id.ly_reimbursement_note);
        NoteDownActivity note = follow(home, NoteDownActivity.class);
        GridView types = note.findViewById(R.id.gridView_note_down);
        assertTrue(waitFor(() -> types.getAdapter().getCount() == 3, 10000));
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        type(note, R.id.ed_note_down_money, "88.8");
        click(note, R.id.ly_note_down_remark);
        DynamicFormTextActivity remark = follow(note, DynamicFormTextActivity.class);
        type(remark, R.id.ed_dynaimc_form_text_content, "招待客户午餐");
        click(remark, R.id.tv_dynamic_form_text_sure);
        returnResult(note, remark);
        click(note, R.id.ly_note_down_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_picture_album).performClick();
        Intent pick = shadowOf(note).getNextStartedActivity();
        shadowOf(note).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(note))));
        ((CheckBox) note.findViewById(R.id.cb_note_down_reimbursement)).setChecked(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        shadowOf((LocationManager) note.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(note, R.id.tv_save);
        ReimbursementBillActivity bill = follow(note, ReimbursementBillActivity.class);
        JsonObject saved = HrServer.records("HR.FInWriting").get(0);
        String noteId = saved.get("FId").getAsString();
        assertEquals("88.8", saved.get("FMoney").getAsString());
        assertEquals("35000000-0000-0000-0000-000000000002", saved.get("FReimbursementType").getAsString());
        assertEquals("招待客户午餐", saved.get("FRemark").getAsString());
        assertEquals(31.2304, saved.get("FLatitude").getAsDouble(), 1e-6);
        assertTrue(waitFor(() -> HrServer.records("Ecp.Attachment").stream().anyMatch(a -> a.get("FEntityId").getAsString().equals(noteId)), 10000));

        assertEquals("88.80", text(bill, R.id.ed_reimbursementBill_money));
        ((ViewGroup) bill.findViewById(R.id.ly_reimbursementBill_topRight)).getChildAt(0).performClick();
        assertTrue(waitFor(bill::isFinishing, 10000));
        JsonObject billRecord = HrServer.records("HR.Reimbursement").get(0);
        assertEquals("88.80", billRecord.get("FMoney").getAsString());
        JsonObject link = HrServer.records("HR.ReimbursementItems").get(0);
        assertEquals(noteId, link.get("FInWriting").getAsString());
        assertEquals(billRecord.get("FId"), link.get("FReimbursement"));

        ListView notes = refreshable(home, R.id.listView_reimbursement);
        assertTrue(waitFor(() -> rows(notes) == 4, 10000));
        row(notes, 0).findViewById(R.id.ry_itemReimbursement_item).performClick();
        NoteDownActivity shown = follow(home, NoteDownActivity.class);
        assertTrue(waitFor(() -> text(shown, R.id.tv_noteDown_address).equals("纬度31.23040,经度121.47370"), 10000));
        assertEquals("88.8", text(shown, R.id.ed_note_down_money));
        assertTrue(waitFor(() -> ((AdapterView<?>) shown.findViewById(R.id.horizontal_listiview_note_down)).getAdapter().getCount() == 1, 10000));
    }

    // Opens a home-page function the way the home widgets do: the server's bean through UIHelper2.
    private static <T extends Activity> T open(MainActivity main, String function, Class<T> cls) {
        APPMainBean[] bean = new APPMainBean[1];
        waitFor(() -> {
            for (APPMainBean b : App.instance.getMainBeanList())
                if (b.getFFunctionName().equals(function)) bean[0] = b;
            return bean[0] != null;
        }, 10000);
        assertNotNull(function, bean[0]);
        UIHelper2.startExtraActivity(main, bean[0]);
        return follow(main, cls);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Opens a date row's picker, turns the day wheel and confirms.
    private static void pickDay(Activity a, int row, int day) {
        click(a, row);
        ViewGroup root = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) ((ViewGroup) root.getChildAt(1)).getChildAt(2)).setCurrentItem(day - 1);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }
    private static ListView refreshable(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    // Rows of the list's own adapter (without the pull-to-refresh header).
    private static int rows(ListView list) {
        return adapter(list).getCount();
    }

    private static View row(ListView list, int i) {
        return adapter(list).getView(i, null, list);
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int filledStars(ViewGroup stars) {
        int n = 0;
        for (int i = 0; i < stars.getChildCount(); i++)
            n += shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.mipmap.fill_star ? 1 : 0;
        return n;
    }
    // Hands a finished screen's result back to the screen that started it for a result.
    private static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static File picture(Context context) throws IOException {
        File file = new File(context.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
