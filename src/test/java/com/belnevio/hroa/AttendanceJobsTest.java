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
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.activity_home.sign.SignActivity;
import com.belnevio.hroa.activity_home.sign.SignAddressActivity;
import com.belnevio.hroa.activity_home.sign.SignAddressSearchActivity;
import com.belnevio.hroa.activity_home.sign.SignDetailActivity;
import com.belnevio.hroa.activity_home.sign.SignDetailRemarkActivity;
import com.belnevio.hroa.activity_home.sign.SignFillRemarkActivity;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.utils.UIHelper2;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.List;

import server.HrServer;

/** Issue 9: attendance and pay jobs, each driven from the home page against the server replacement. */
public class AttendanceJobsTest extends AppTestBase {
    static final String CARD = "HR.EmployeeMobileCardTime";

    /** Opens a home item the way its widget does: UIHelper2 with the server's bean. */
    static void home(MainActivity main, String function) {
        for (APPMainBean b : App.getInstance().getMainBeanList())
            if (b.getFFunctionName().equals(function)) {
                UIHelper2.startExtraActivity(main, b);
                return;
            }
        throw new AssertionError("no home item " + function);
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static void at(Context c, double lat, double lng) {
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void clockInAndOutOfRangeWithPhotoAndRemark() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        at(main.getApplication(), 39.9152, 116.4041);
        home(main, "ClockInHomepage");
        SignActivity sign = follow(main, SignActivity.class);
        ListView records = ((PullToRefreshListView) sign.findViewById(R.id.sign_listview)).getRefreshableView();
        waitFor(() -> records.getAdapter().getCount() > 0, 5000);
        int before = HrServer.records(CARD).size();
        click(sign, R.id.img_sign);
        assertTrue(waitFor(() -> HrServer.records(CARD).size() == before + 1, 8000));
        assertEquals("公司总部", HrServer.records(CARD).get(0).get("FName").getAsString());

        at(main.getApplication(), 39.95, 116.45);
        click(sign, R.id.img_sign);
        SignAddressActivity address = follow(sign, SignAddressActivity.class);
        click(address, R.id.ly_sign_address_search);
        SignAddressSearchActivity search = follow(address, SignAddressSearchActivity.class);
        EditText ed = search.findViewById(R.id.ed_sign_address_search_search);
        ed.setText("咖啡");
        shadowOf(search).setCurrentFocus(ed);
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView places = ((PullToRefreshListView) search.findViewById(R.id.sign_address_search_listview)).getRefreshableView();
        assertTrue(waitFor(() -> places.getAdapter().getCount() > 2, 5000));
        places.performItemClick(row(places, 0), 1, 0);
        SignFillRemarkActivity fill = follow(search, SignFillRemarkActivity.class);
        assertEquals("咖啡1", text(fill, R.id.tv_sign_fill_remark_name));
        type(fill, R.id.ed_sign_remark, "拜访客户");
        click(fill, R.id.ly_sign_remark_take_picture);
        Intent camera = shadowOf(fill).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(fill).receiveResult(camera, Activity.RESULT_OK, null);
        fill.findViewById(R.id.tv_rightText).performClick();
        assertTrue(waitFor(fill::isFinishing, 8000));
        JsonObject saved = HrServer.records(CARD).get(0);
        assertEquals("拜访客户", saved.get("FRemark").getAsString());
        assertEquals("咖啡1", saved.get("FName").getAsString());
        assertTrue(!saved.get("FPictrue").getAsString().isEmpty());

        sign.onPullDownToRefresh(null);
        waitFor(() -> records.getAdapter().getCount() > before + 2, 5000);
        // newest last: the list shows the records in reverse server order
        View last = row(records, records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount() - 1);
        last.findViewById(R.id.ly_sign).performClick();
        SignDetailActivity detail = follow(sign, SignDetailActivity.class);
        assertEquals("拜访客户", text(detail, R.id.tv_sign_detail_remark));
        click(detail, R.id.ly_sign_detail_remark);
        SignDetailRemarkActivity remark = follow(detail, SignDetailRemarkActivity.class);
        type(remark, R.id.ed_sign_detail_remark, "拜访客户，已签合同");
        remark.findViewById(R.id.tv_rightText).performClick();
        assertTrue(waitFor(remark::isFinishing, 5000));
        assertEquals("拜访客户，已签合同", HrServer.records(CARD).get(0).get("FRemark").getAsString());
    }
}
