package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.activity_home.ishared.ISharedCommentListActivity;
import com.belnevio.hroa.activity_home.ishared.ISharedDetailActivity;
import com.belnevio.hroa.activity_home.ishared.ISharedListActivity;
import com.belnevio.hroa.activity_home.ishared.ISharedReleaseActivity;
import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.activity_home.ilike.ILikeActivity;
import com.belnevio.hroa.activity_home.ilike.ILikeCommentActivity;
import com.belnevio.hroa.activity_home.ilike.ILikeDetailActivity;
import com.belnevio.hroa.activity_home.ilike.ILikeReleaseActivity;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.utils.UIHelper2;
import com.belnevio.hroa.public_class.GeneralCommentActivity;
import com.belnevio.hroa.public_class.VideoActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import server.HrServer;

/** Issue 12: sharing feed, praise, weekly reports (own and team) and work logs, from the program's start. */
public class SharingReportJobsTest extends AppTestBase {

    @Test
    public void sharingFeedPostWithPictureAndVideoThenCommentAndDelete() throws IOException {
        MainActivity main = login("zhangwei", "123456");
        View grid = main.getWindow().getDecorView().findViewWithTag("ImageGridView");
        ListView rows = grid.findViewById(R.id.listview_home_img_listview_layout);
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 10000));
        grid.findViewById(R.id.tv_home_img_listview_layout_create).performClick();
        ISharedReleaseActivity release = follow(main, ISharedReleaseActivity.class);
        type(release, R.id.ed_ishared_release_title, "新员工入职分享");
        type(release, R.id.ed_ishared_release_content, "欢迎新同事加入研发部。");
        pick(release, R.id.ly_isharedRelease_attachment, file("clip.mp4", false));
        pick(release, R.id.ly_isharedRelease_attachment, file("team.png", true));
        click(release, R.id.tv_save);
        assertTrue(waitFor(release::isFinishing, 10000));
        JsonObject post = HrServer.records("HR.Share").get(0);
        assertEquals("新员工入职分享", post.get("FTitle").getAsString());
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 3, 10000));

        grid.findViewById(R.id.tv_home_img_listview_layout_more).performClick();
        ISharedListActivity list = follow(main, ISharedListActivity.class);
        ListView listRows = ((PullToRefreshListView) list.findViewById(R.id.listview_shared_list)).getRefreshableView();
        assertTrue(waitFor(() -> listRows.getAdapter().getCount() == 5, 10000));
        listRows.performItemClick(null, 1, 0);
        ISharedDetailActivity detail = follow(list, ISharedDetailActivity.class);
        assertEquals("新员工入职分享", text(detail, R.id.tv_ishared_detail_title));
        assertTrue(waitFor(() -> detail.findViewById(R.id.img_isharedDetail_videoPlay).getVisibility() == View.VISIBLE, 10000));
        HorizontalListView files = detail.findViewById(R.id.horizon_listview_isharedDetail);
        assertEquals(2, files.getAdapter().getCount());
        click(detail, R.id.img_ishared_detail_cover);
        follow(detail, VideoActivity.class);
        click(detail, R.id.ly_ishared_detail_praise);
        assertTrue(waitFor(() -> HrServer.records("HR.SharePraise").size() == 2, 10000));

        click(detail, R.id.ly_ishared_detail_comment);
        ISharedCommentListActivity comments = follow(detail, ISharedCommentListActivity.class);
        click(comments, R.id.tv_isharedCommentList_comment);
        GeneralCommentActivity write = follow(comments, GeneralCommentActivity.class);
        type(write, R.id.ed_ishared_comment_content, "写得真好！");
        click(write, R.id.tv_ishared_comment_submit);
        assertTrue(waitFor(write::isFinishing, 10000));
        Intent sent = shadowOf(comments).getNextStartedActivityForResult().intent;
        shadowOf(comments).receiveResult(sent, 8, new Intent());
        assertTrue(waitFor(() -> comments.findViewById(R.id.tv_isharedCommentList_noData).getVisibility() == View.GONE, 10000));
        assertTrue(shown(comments, "写得真好！"));

        click(detail, R.id.tv_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(waitFor(detail::isFinishing, 10000));
        assertEquals(2, HrServer.records("HR.Share").size());
    }

    @Test
    public void praiseColleagueWithPictureThenCommentEditAndDelete() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        ILikeActivity list = open(main, "ILikeViewController", ILikeActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview_ilike)).getRefreshableView();
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 3, 10000));
        click(list, R.id.img_ilike_add);
        ILikeReleaseActivity release = follow(list, ILikeReleaseActivity.class);
        type(release, R.id.ed_ilike_release_content, "感谢刘洋周末支援版本发布！");
        pick(release, R.id.img_ilike_release_add, file("cover.png", true));
        assertTrue(waitFor(() -> !field(release, "picId").isEmpty(), 10000));
        click(release, R.id.tv_ilike_release_add);
        assertTrue(waitFor(release::isFinishing, 10000));
        JsonObject like = HrServer.records("HR.ILIKE").get(0);
        assertEquals(field(release, "picId"), like.get("FBackGround").getAsString());
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 4 && shown(list, "感谢刘洋周末支援版本发布！"), 10000));

        row(rows, 1).findViewById(R.id.ly_item_ilike_item).performClick();
        ILikeDetailActivity detail = follow(list, ILikeDetailActivity.class);
        click(detail, R.id.ly_ilike_detail_praise);
        assertTrue(waitFor(() -> text(detail, R.id.tv_ilike_detail_praise_count).endsWith(" 1"), 10000));
        click(detail, R.id.ly_ilike_detail_comment);
        ILikeCommentActivity comment = follow(detail, ILikeCommentActivity.class);
        type(comment, R.id.ed_ilike_comment_content, "同感，辛苦了");
        click(comment, R.id.tv_ilike_comment_ok);
        assertTrue(waitFor(comment::isFinishing, 10000));
        back(detail);
        assertTrue(waitFor(() -> shown(detail, "同感，辛苦了"), 10000));

        click(detail, R.id.img_ilike_detail_more);
        popup().findViewById(R.id.tv_ilike_pop_window_editor).performClick();
        ILikeReleaseActivity edit = follow(detail, ILikeReleaseActivity.class);
        assertEquals("感谢刘洋周末支援版本发布！", text(edit, R.id.ed_ilike_release_content));
        click(edit, R.id.img_ilike_release_delete);
        type(edit, R.id.ed_ilike_release_content, "感谢刘洋和李娜周末支援版本发布！");
        click(edit, R.id.tv_ilike_release_add);
        assertTrue(waitFor(() -> edit.isFinishing() && detail.isFinishing(), 10000));
        like = HrServer.records("HR.ILIKE").get(0);
        assertEquals("感谢刘洋和李娜周末支援版本发布！", like.get("FContent").getAsString());
        assertEquals("", like.get("FBackGround").getAsString());

        row(rows, 1).findViewById(R.id.ly_item_ilike_item).performClick();
        ILikeDetailActivity again = follow(list, ILikeDetailActivity.class);
        click(again, R.id.img_ilike_detail_more);
        popup().findViewById(R.id.tv_ilike_pop_window_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(waitFor(again::isFinishing, 10000));
        assertEquals(1, HrServer.records("HR.ILIKE").size());
    }

    // Opens a home item the way its widget does, with the server's menu bean.
    static <T extends Activity> T open(MainActivity main, String function, Class<T> cls) {
        for (APPMainBean bean : App.getInstance().getMainBeanList())
            if (bean.getFFunctionName().equals(function)) {
                UIHelper2.startExtraActivity(main, bean);
                return follow(main, cls);
            }
        throw new AssertionError("no home item " + function);
    }

    // The screen comes back to the front after the one it started finished.
    static void back(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    static View row(ListView list, int position) {
        waitFor(() -> list.getChildCount() > position, 5000);
        return list.getChildAt(position);
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (String) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // Picks a file through DialogPicture's album entry, as the gallery would return it.
    static void pick(Activity activity, int id, File file) {
        click(activity, id);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_picture_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static File file(String name, boolean picture) throws IOException {
        File f = new File(System.getProperty("java.io.tmpdir"), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (picture) Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return f;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // True when a visible text view under the activity shows the text.
    static boolean shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    static boolean shown(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shown(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
