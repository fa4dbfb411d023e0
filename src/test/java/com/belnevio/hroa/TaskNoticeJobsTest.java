package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.CustomView.pickerview.lib.WheelView;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.activity_task.TaskChildrenActivity;
import com.belnevio.hroa.activity_task.TaskDetailActivity;
import com.belnevio.hroa.activity_task.TaskDiscussActivity;
import com.belnevio.hroa.activity_task.TaskReleaseActivity;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.HrServer;

/** Jobs of issue 11: tasks, notices and system messages. */
public class TaskNoticeJobsTest extends AppTestBase {

    /** The texts a list shows, row by row, as its adapter draws them. */
    static String shown(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            texts(list.getAdapter().getView(i, null, list), b);
        return b.toString();
    }

    static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder b = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), b);
            if (b.toString().contains(text)) return i;
        }
        return -1;
    }

    static void search(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Picks the named rows in the picker the activity opened and hands the result back. */
    static void pick(Activity from, String... names) {
        CardShareActivity picker = follow(from, CardShareActivity.class);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) picker.findViewById(R.id.mListShareView)).getRefreshableView();
        waitFor(() -> rowOf(list, names[0]) >= 0, 10000);
        for (String name : names) clickRow(list, rowOf(list, name));
        click(picker, R.id.tv_card_share_ok);
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static File photo() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void releaseTrackAndDiscussTask() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        click(main, R.id.ly_foot_task);
        ListView sent = main.findViewById(R.id.listview_task_send);
        assertTrue(waitFor(() -> shown(sent).contains("完成移动考勤模块的联调"), 10000));
        search(main.findViewById(R.id.ced_task), "测试用例");
        assertTrue(waitFor(() -> !shown(sent).contains("完成移动考勤模块的联调") && shown(sent).contains("编写接口测试用例"), 10000));

        ((CustomTitleBar) main.findViewById(R.id.tb_task)).getRightImageView().performClick();
        TaskReleaseActivity release = follow(main, TaskReleaseActivity.class);
        type(release, R.id.ed_task_release_content, "整理第三季度客户回访记录");
        click(release, R.id.ly_task_release_colleague);
        pick(release, "王芳", "李娜");
        click(release, R.id.ly_task_release_nature);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_city_done).performClick();
        ((CheckBox) release.findViewById(R.id.cb_task_release_jixiao)).setChecked(true);
        click(release, R.id.ly_task_release_end_time);
        LinearLayout pop = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView year = (WheelView) ((ViewGroup) pop.getChildAt(1)).getChildAt(0);
        year.setCurrentItem(year.getCurrentItem() + 1);
        ((ViewGroup) pop.getChildAt(0)).getChildAt(2).performClick();
        click(release, R.id.ly_task_release_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_picture_album).performClick();
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo())));
        ((CustomTitleBar) release.findViewById(R.id.tb_taskRelease)).getRightTextView().performClick();
        assertTrue(waitFor(release::isFinishing, 10000));

        List<JsonObject> tasks = HrServer.records("HR.TeamWorkDescription");
        JsonObject task = tasks.get(0);
        assertEquals("整理第三季度客户回访记录", task.get("FContent").getAsString());
        assertEquals("E0000000-0000-0000-0000-000000000002|E0000000-0000-0000-0000-000000000003", task.get("FEmployeeList").getAsString());
        assertEquals("1", task.get("FTaskType").getAsString());
        assertTrue(task.get("FPlanEndDateTime").getAsString().startsWith(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1)));
        assertEquals(1, HrServer.records("Ecp.Attachment").stream().filter(a -> a.get("FEntityId").getAsString().equals(task.get("FId").getAsString())).count());
        search(main.findViewById(R.id.ced_task), "");
        assertTrue(waitFor(() -> shown(sent).contains("整理第三季度客户回访记录"), 10000));

        clickRow(sent, rowOf(sent, "整理第三季度客户回访记录"));
        TaskDetailActivity detail = follow(main, TaskDetailActivity.class);
        assertEquals("王芳|李娜", ((TextView) detail.findViewById(R.id.tv_task_detail_colleague)).getText().toString());
        assertTrue(waitFor(() -> detail.findViewById(R.id.ly_task_detail_attachment).getVisibility() == View.VISIBLE, 10000));
        click(detail, R.id.ly_task_detail_children);
        TaskChildrenActivity children = follow(detail, TaskChildrenActivity.class);
        ((CustomTitleBar) children.findViewById(R.id.tb_taskChildren)).getRightImageView().performClick();
        TaskReleaseActivity sub = follow(children, TaskReleaseActivity.class);
        type(sub, R.id.ed_task_release_content, "汇总回访中的产品问题");
        click(sub, R.id.ly_task_release_colleague);
        pick(sub, "刘洋");
        click(sub, R.id.ly_task_release_nature);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_city_done).performClick();
        ((CustomTitleBar) sub.findViewById(R.id.tb_taskRelease)).getRightTextView().performClick();
        assertTrue(waitFor(sub::isFinishing, 10000));
        assertEquals(task.get("FId").getAsString(), HrServer.records("HR.TeamWorkDescription").get(0).get("FParentId").getAsString());
        resume(children);
        assertTrue(waitFor(() -> shown(children.findViewById(R.id.listview_task_childre)).contains("汇总回访中的产品问题"), 10000));

        click(detail, R.id.ly_task_detail_comment);
        TaskDiscussActivity discuss = follow(detail, TaskDiscussActivity.class);
        type(discuss, R.id.ed_task_discuss, "请本周五前完成");
        ((CustomTitleBar) discuss.findViewById(R.id.tb_taskDiscuss)).getRightTextView().performClick();
        assertTrue(waitFor(discuss::isFinishing, 10000));
        resume(detail);
        ListView comments = detail.findViewById(R.id.listview_task_detail);
        assertTrue(waitFor(() -> shown(comments).contains("请本周五前完成"), 10000));
        clickRow(comments, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_reply).performClick();
        TaskDiscussActivity reply = follow(detail, TaskDiscussActivity.class);
        type(reply, R.id.ed_task_discuss, "收到");
        ((CustomTitleBar) reply.findViewById(R.id.tb_taskDiscuss)).getRightTextView().performClick();
        assertTrue(waitFor(reply::isFinishing, 10000));
        assertEquals("E0000000-0000-0000-0000-000000000001", HrServer.records("HR.TeamWorkDialoguesDescription").get(0).get("FRelationEmployees").getAsString());

        MainActivity receiver = login("wangfang", "111111");
        click(receiver, R.id.ly_foot_task);
        click(receiver, R.id.btn_task_myReceive);
        ListView received = receiver.findViewById(R.id.listview_task_receive);
        assertTrue(waitFor(() -> shown(received).contains("整理第三季度客户回访记录"), 10000));
        clickRow(received, rowOf(received, "整理第三季度客户回访记录"));
        TaskDetailActivity mine = follow(receiver, TaskDetailActivity.class);
        assertTrue(waitFor(() -> mine.findViewById(R.id.tv_task_detail_finish).getTag() != null, 10000));
        click(mine, R.id.ly_task_detail_progress);
        assertTrue(waitFor(() -> HrServer.records("HR.TeamWorkStatusDescription").stream().anyMatch(r -> r.get("FTeamWork").getAsString().equals(task.get("FId").getAsString())
                && r.get("FEmployee").getAsString().endsWith("0002") && r.get("FStatus").getAsString().equals("2")), 10000));
        TextView colleagues = mine.findViewById(R.id.tv_task_detail_colleague);
        assertTrue(waitFor(() -> colleagues.getText() instanceof Spanned
                && ((Spanned) colleagues.getText()).getSpans(0, 2, ForegroundColorSpan.class).length == 1, 10000));
    }

    static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }
}
