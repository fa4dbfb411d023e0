/*
 * Exercises the task, notice and system-message screens end to end against the in-process
 * HrServer. Each test logs in through the UI, drives clicks, text entry and dialogs, then checks
 * both what lists show and which records the server stored. The list helpers build each row afresh
 * from the adapter and gather its texts, so checks rely on content rather than on what is on
 * screen. Media is registered as the media-store provider for the camera flow. comment and resume
 * pass activity results back and cycle the lifecycle by hand so that screens reload.
 */
package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.CustomView.pickerview.lib.WheelView;
import com.belnevio.hroa.activity_home.SystemMessageActivity;
import com.belnevio.hroa.activity_home.ishared.ISharedDetailActivity;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.activity_main.TaskFragment;
import com.belnevio.hroa.activity_phone.ZoomImageActivity;
import com.belnevio.hroa.activity_task.TaskChildrenActivity;
import com.belnevio.hroa.activity_task.TaskDetailActivity;
import com.belnevio.hroa.activity_task.TaskDiscussActivity;
import com.belnevio.hroa.activity_task.TaskReleaseActivity;
import com.belnevio.hroa.activity_task.TaskSendFragment;
import com.belnevio.hroa.activity_user.notice.NoticeActivity;
import com.belnevio.hroa.activity_user.notice.NoticeDetailActivity;
import com.belnevio.hroa.activity_user.notice.NoticeReleaseActivity;
import com.belnevio.hroa.bean.ISharedModel;
import com.belnevio.hroa.bean.TaskModel;
import com.belnevio.hroa.public_class.GeneralCommentActivity;
import com.belnevio.hroa.utils.SPUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

import server.HrServer;

/** Tasks, notices and system messages. */
public class TaskNoticeJobsTest extends AppTestBase {

    /** The texts a list's row shows, as its adapter draws it. */
    static String row(ListView list, int i) {
        // A null convertView makes the adapter inflate a new row, so the texts follow the
        // adapter's current data even for rows that are off screen.
        StringBuilder b = new StringBuilder();
        texts(list.getAdapter().getView(i, null, list), b);
        return b.toString();
    }

    /**
     * Unlike StartExample's walk, this one ignores visibility, so hidden TextViews are included;
     * each text is followed by a newline.
     */
    static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    /**
     * Joins all rows; while a list has no adapter yet the result is empty rather than a null
     * pointer, which lets waitFor conditions poll before the first load.
     */
    static String shown(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) b.append(row(list, i));
        return b.toString();
    }

    /**
     * Returns the first matching row or -1; clickRow does not check for -1, so a missing row fails
     * inside the adapter.
     */
    static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (row(list, i).contains(text)) return i;
        return -1;
    }

    static void clickRow(ListView list, int position) {
        // Passes the position as both the position and the id, so listeners that read either one
        // get the same index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Clicks the right-hand text of the CustomTitleBar with the given id; plus clicks its
     * right-hand image instead.
     */
    static void right(Activity a, int bar) {
        ((CustomTitleBar) a.findViewById(bar)).getRightTextView().performClick();
    }

    static void plus(Activity a, int bar) {
        ((CustomTitleBar) a.findViewById(bar)).getRightImageView().performClick();
    }

    /**
     * Only the most recent dialog is searched, so this must follow directly after the action that
     * opened it.
     */
    static void dialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * Setting the text alone does not search; the editor action triggers it, and the tests pass ""
     * to bring back the unfiltered list.
     */
    static void search(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Writes a blank 40x30 PNG to the app cache, replacing the previous one, for the attachment
     * and camera flows.
     */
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
        // Digs the TaskSendFragment out of TaskFragment's child fragments and calls its pull-up
        // load directly with a null view.
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TaskFragment).findFirst().get()
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof TaskSendFragment)
                .map(f -> (TaskSendFragment) f).findFirst().get().onPullUpToRefresh(null);  // page 2 adds nothing
        idle();
        search(main.findViewById(R.id.ced_task), "测试用例");
        // The first seeded task must vanish and the matching one remain, which shows the search
        // filtered the list's data.
        assertTrue(waitFor(() -> !shown(sent).contains("完成移动考勤模块的联调") && shown(sent).contains("编写接口测试用例"), 10000));

        plus(main, R.id.tb_task);
        TaskReleaseActivity release = follow(main, TaskReleaseActivity.class);
        type(release, R.id.ed_task_release_content, "整理第三季度客户回访记录");
        click(release, R.id.ly_task_release_colleague);
        pick(release, "王芳", "李娜");
        click(release, R.id.ly_task_release_nature);
        dialog(R.id.tv_city_done);
        ((CheckBox) release.findViewById(R.id.cb_task_release_jixiao)).setChecked(true);
        click(release, R.id.ly_task_release_end_time);
        // The end-time picker is a popup: child 1 holds the wheels with year first, and the third
        // child of header child 0 confirms.
        LinearLayout pop = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView year = (WheelView) ((ViewGroup) pop.getChildAt(1)).getChildAt(0);
        // One year ahead, so FPlanEndDateTime can be checked against next year below.
        year.setCurrentItem(year.getCurrentItem() + 1);
        ((ViewGroup) pop.getChildAt(0)).getChildAt(2).performClick();
        click(release, R.id.ly_task_release_attachment);
        dialog(R.id.tv_dialog_picture_album);
        // The album pick is answered by feeding the started intent back with a file Uri to the
        // generated PNG.
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo())));
        right(release, R.id.tb_taskRelease);
        assertTrue(waitFor(release::isFinishing, 10000));

        // The checks here and below take index 0 to be the record just written.
        JsonObject task = HrServer.records("HR.TeamWorkDescription").get(0);
        assertEquals("整理第三季度客户回访记录", task.get("FContent").getAsString());
        // The two colleagues' ids are joined with '|' in the order they were picked.
        assertEquals("E0000000-0000-0000-0000-000000000002|E0000000-0000-0000-0000-000000000003", task.get("FEmployeeList").getAsString());
        assertEquals("1", task.get("FTaskType").getAsString());
        // The stored date begins with the year, so a next-year prefix proves the wheel change
        // reached the request.
        assertTrue(task.get("FPlanEndDateTime").getAsString().startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1)));
        // Exactly one attachment must point at the new task's FId.
        assertEquals(1, HrServer.records("Ecp.Attachment").stream().filter(a -> a.get("FEntityId").getAsString().equals(task.get("FId").getAsString())).count());
        // Clears the filter, or the earlier search would hide the new task.
        search(main.findViewById(R.id.ced_task), "");
        assertTrue(waitFor(() -> shown(sent).contains("整理第三季度客户回访记录"), 10000));

        clickRow(sent, rowOf(sent, "整理第三季度客户回访记录"));
        TaskDetailActivity detail = follow(main, TaskDetailActivity.class);
        // The detail shows names joined with '|', the same order as the stored ids.
        assertEquals("王芳|李娜", ((TextView) detail.findViewById(R.id.tv_task_detail_colleague)).getText().toString());
        assertTrue(waitFor(() -> detail.findViewById(R.id.ly_task_detail_attachment).getVisibility() == View.VISIBLE, 10000));
        click(detail, R.id.ly_task_detail_children);
        TaskChildrenActivity children = follow(detail, TaskChildrenActivity.class);
        plus(children, R.id.tb_taskChildren);
        TaskReleaseActivity sub = follow(children, TaskReleaseActivity.class);
        type(sub, R.id.ed_task_release_content, "汇总回访中的产品问题");
        click(sub, R.id.ly_task_release_colleague);
        pick(sub, "刘洋");
        click(sub, R.id.ly_task_release_nature);
        dialog(R.id.tv_city_done);
        right(sub, R.id.tb_taskRelease);
        assertTrue(waitFor(sub::isFinishing, 10000));
        // The subtask released from the children screen is linked to its parent through FParentId.
        assertEquals(task.get("FId").getAsString(), HrServer.records("HR.TeamWorkDescription").get(0).get("FParentId").getAsString());
        // The children list is checked only after a pause and resume of its screen.
        resume(children);
        assertTrue(waitFor(() -> shown(children.findViewById(R.id.listview_task_childre)).contains("汇总回访中的产品问题"), 10000));

        click(detail, R.id.ly_task_detail_comment);
        TaskDiscussActivity discuss = follow(detail, TaskDiscussActivity.class);
        type(discuss, R.id.ed_task_discuss, "请本周五前完成");
        right(discuss, R.id.tb_taskDiscuss);
        assertTrue(waitFor(discuss::isFinishing, 10000));
        resume(detail);
        ListView comments = detail.findViewById(R.id.listview_task_detail);
        assertTrue(waitFor(() -> shown(comments).contains("请本周五前完成"), 10000));
        clickRow(comments, 0);
        // Choosing reply on comment row 0 opens a second discuss screen for the answer.
        dialog(R.id.tv_dialog_reply);
        TaskDiscussActivity reply = follow(detail, TaskDiscussActivity.class);
        type(reply, R.id.ed_task_discuss, "收到");
        right(reply, R.id.tb_taskDiscuss);
        assertTrue(waitFor(reply::isFinishing, 10000));
        // The reply stores the author of comment row 0 as its related employee.
        assertEquals("E0000000-0000-0000-0000-000000000001", HrServer.records("HR.TeamWorkDialoguesDescription").get(0).get("FRelationEmployees").getAsString());

        // A second login as one of the assigned colleagues, to see the task from the receiving
        // side.
        MainActivity receiver = login("wangfang", "111111");
        click(receiver, R.id.ly_foot_task);
        click(receiver, R.id.btn_task_myReceive);
        ListView received = receiver.findViewById(R.id.listview_task_receive);
        assertTrue(waitFor(() -> shown(received).contains("整理第三季度客户回访记录"), 10000));
        clickRow(received, rowOf(received, "整理第三季度客户回访记录"));
        TaskDetailActivity mine = follow(receiver, TaskDetailActivity.class);
        // Progress is pressed only after the finish label has been given a tag.
        assertTrue(waitFor(() -> mine.findViewById(R.id.tv_task_detail_finish).getTag() != null, 10000));
        click(mine, R.id.ly_task_detail_progress);
        // The receiver's progress (employee id ending 0002) must store status "2" for this task.
        assertTrue(waitFor(() -> HrServer.records("HR.TeamWorkStatusDescription").stream().anyMatch(r -> r.get("FTeamWork").getAsString().equals(task.get("FId").getAsString())
                && r.get("FEmployee").getAsString().endsWith("0002") && r.get("FStatus").getAsString().equals("2")), 10000));
        // Afterwards the finish label reads the restart text.
        assertTrue(waitFor(() -> text(mine, R.id.tv_task_detail_finish).equals("重新开始"), 10000));
        TextView colleagues = mine.findViewById(R.id.tv_task_detail_colleague);
        // The colleague line becomes styled text with one colour span over its first two
        // characters, which hold the first listed name.
        assertTrue(waitFor(() -> colleagues.getText() instanceof Spanned
                && ((Spanned) colleagues.getText()).getSpans(0, 2, ForegroundColorSpan.class).length == 1, 10000));
    }

    @Test
    public void readLikeAndCommentNotice() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        home(main, "MessageDetailViewController");
        NoticeActivity notices = follow(main, NoticeActivity.class);
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.listview_notice)).getRefreshableView();
        // Both seeded notices must be listed before the searches start.
        assertTrue(waitFor(() -> shown(list).contains("关于端午节放假安排的通知") && shown(list).contains("年度体检通知"), 10000));
        search(notices.findViewById(R.id.ced_notice), "体检");
        assertTrue(waitFor(() -> !shown(list).contains("关于端午节放假安排的通知") && shown(list).contains("年度体检通知"), 10000));
        search(notices.findViewById(R.id.ced_notice), "2D000000");  // an id
        // A search for an id fragment leaves out the health-check notice.
        assertTrue(waitFor(() -> !shown(list).contains("年度体检通知"), 10000));
        search(notices.findViewById(R.id.ced_notice), "");
        // Checks > 0 rather than >= 0, so the holiday notice must come after at least one other
        // row.
        assertTrue(waitFor(() -> rowOf(list, "关于端午节放假安排的通知") > 0, 10000));
        clickRow(list, rowOf(list, "关于端午节放假安排的通知"));
        NoticeDetailActivity detail = follow(notices, NoticeDetailActivity.class);

        GridView pictures = detail.findViewById(R.id.gridview_notice_detail);
        // The holiday notice carries exactly one picture, and clicking it must open the zoom
        // screen.
        assertTrue(waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1, 10000));
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.img_item_task_detail_img).performClick();
        // The zoom screen receives the attachment id as the imgName extra.
        assertEquals("2D200000-0000-0000-0000-000000000001", follow(detail, ZoomImageActivity.class).getIntent().getStringExtra("imgName"));

        click(detail, R.id.ly_notice_detail_zan);
        TextView likes = detail.findViewById(R.id.tv_notice_detail_tab_zan);
        // One existing like plus the user's makes the count end in 2.
        assertTrue(waitFor(() -> likes.getText().toString().endsWith("2"), 10000));
        click(detail, R.id.ly_notice_detail_notice1);
        ListView likers = detail.findViewById(R.id.listview_notice_detail);
        assertTrue(waitFor(() -> shown(likers).contains("王芳") && shown(likers).contains("张伟"), 10000));
        // The like count is also expected to change on the notice list behind the detail.
        assertTrue(waitFor(() -> shown(list).contains("点赞2"), 10000));
        // 赵敏 likes it too; the user's unlike then drops only the user's own row
        refusal(SERVER + "api/HR.NoticePraiseDescription.save?token=" + com.belnevio.hroa.activity_main.App.getEmployeeToken()
                + "&args=" + com.belnevio.hroa.utils.URLHelper.encode("{data:[{FNotice:\"2D000000-0000-0000-0000-000000000001\",FSponsor:\"E0000000-0000-0000-0000-000000000005\"}]}"));
        // A second click removes the user's like.
        click(detail, R.id.ly_notice_detail_zan);
        assertTrue(waitFor(() -> shown(likers).contains("王芳") && shown(likers).contains("赵敏") && !shown(likers).contains("张伟"), 10000));

        click(detail, R.id.ly_notice_detail_notice2);
        ListView comments = detail.findViewById(R.id.listview_noticeDetail_comment);
        assertTrue(waitFor(() -> shown(comments).contains("收到，谢谢！"), 10000));
        clickRow(comments, 0);
        dialog(R.id.tv_dialog_reply);
        // Replying to comment row 0 and then writing through the comment screen.
        comment(detail, "已安排好值班");
        JsonObject reply = HrServer.records("HR.BillComment").get(0);
        // The reply records the author of row 0, employee 0002, as its related employee.
        assertEquals("E0000000-0000-0000-0000-000000000002", reply.get("FRelationEmployee").getAsString());
        // Waits up to 15000 here, longer than the 10000 used elsewhere in this test.
        assertTrue(waitFor(() -> shown(comments).contains("已安排好值班") && shown(list).contains("评论2"), 15000));
        click(detail, R.id.ly_notice_detail_content);
        comment(detail, "请大家注意出行安全");
        // A top-level comment is stored against the notice id and must have a non-empty FUnitId.
        JsonObject mine = HrServer.records("HR.BillComment").get(0);
        assertEquals("2D000000-0000-0000-0000-000000000001", mine.get("FEntityID").getAsString());
        assertTrue(mine.get("FUnitId").getAsString().length() > 0);
        assertTrue(waitFor(() -> shown(comments).contains("请大家注意出行安全") && shown(comments).contains("已安排好值班"), 10000));
        // Three comments: the seeded one, the reply and this one.
        assertTrue(waitFor(() -> shown(list).contains("评论3"), 10000));
    }

    @Test
    public void publishNotice() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        click(main, R.id.ly_foot_user);
        click(main, R.id.ly_my_notice);
        NoticeActivity notices = follow(main, NoticeActivity.class);
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.listview_notice)).getRefreshableView();
        assertTrue(waitFor(() -> shown(list).contains("年度体检通知"), 10000));
        plus(notices, R.id.tb_notice);
        NoticeReleaseActivity release = follow(notices, NoticeReleaseActivity.class);
        click(release, R.id.img_Btn_Select_oraginzation);
        pick(release, "研发部");
        click(release, R.id.img_Btn_Select_Colleague);
        pick(release, "赵敏", "孙丽");
        // One chip for the department and two for the picked colleagues.
        assertEquals(1, ((ViewGroup) release.findViewById(R.id.img_tagView_Orgnization)).getChildCount());
        assertEquals(2, ((ViewGroup) release.findViewById(R.id.img_tagView_Colleague)).getChildCount());
        type(release, R.id.ed_notice_release_Content, "本周六上午九点举行消防演练，请准时参加。");
        // Registers Media under the media-store authority before the camera click, so the app's
        // call into that provider gets an answer.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        click(release, R.id.img_Btn_Camera);
        Intent camera = shadowOf(release).getNextStartedActivity();
        // The app names its output file through EXTRA_OUTPUT.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Copies the PNG to that path before answering RESULT_OK with no data, as a camera would.
        Files.copy(photo().toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
        click(release, R.id.tv_notice_release_ok);
        assertTrue(waitFor(release::isFinishing, 10000));

        JsonObject notice = HrServer.records("HR.NoticeDescription").get(0);
        assertEquals("本周六上午九点举行消防演练，请准时参加。", notice.get("FNoticeContent").getAsString());
        // The department id and the two colleague ids, joined with '|', must reach the stored
        // notice.
        assertEquals("D0000000-0000-0000-0000-000000000001", notice.get("FOrgnizationList").getAsString());
        assertEquals("E0000000-0000-0000-0000-000000000005|E0000000-0000-0000-0000-000000000006", notice.get("FEmployeeList").getAsString());
        // The camera photo must be saved as an attachment of the new notice.
        assertTrue(HrServer.records("Ecp.Attachment").stream().anyMatch(a -> a.get("FEntityId").getAsString().equals(notice.get("FId").getAsString())));
        assertTrue(waitFor(() -> shown(list).contains("本周六上午九点举行消防演练"), 10000));
    }

    @Test
    public void systemMessagesOpenSearchAndDelete() {
        MainActivity main = login("zhangwei", "123456");
        // Marks messages unread and sends the push action, so the home screen shows its red dot.
        SPUtils.putValue(main, "red_dot", "unRead");
        main.sendBroadcast(new Intent("push_action"));
        View dot = main.findViewById(R.id.img_home_red_dot);
        assertTrue(waitFor(() -> dot.getVisibility() == View.VISIBLE, 15000));
        click(main, R.id.img_home_message);
        SystemMessageActivity messages = follow(main, SystemMessageActivity.class);
        ListView list = messages.findViewById(R.id.listview_system_message);
        // Three system messages, in the order checked on the next line.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3, 10000));
        assertTrue(shown(list).indexOf("王芳评论了您的分享") < shown(list).indexOf("赵敏发布了公告"));
        // The wait runs for up to 15000.
        assertTrue(waitFor(() -> HrServer.records("Ecp.SystemMessage").size() == 1, 15000));  // deleted by a later request
        // After a pause and resume of the home screen its dot must turn invisible.
        resume(main);
        assertTrue(waitFor(() -> dot.getVisibility() == View.INVISIBLE, 15000));

        search(messages.findViewById(R.id.ced_system_message_search), "任务");
        // The count is checked with no wait, so the filter has to apply at once.
        assertEquals(1, list.getAdapter().getCount());
        clickRow(list, 0);
        // A task message opens the task detail with its TaskModel passed as a serializable extra.
        assertEquals("提交本季度研发部培训计划", ((TaskModel) follow(messages, TaskDetailActivity.class).getIntent().getSerializableExtra("TaskDetail")).getFContent());
        search(messages.findViewById(R.id.ced_system_message_search), "");
        clickRow(list, rowOf(list, "赵敏发布了公告"));
        assertEquals("关于端午节放假安排的通知", ((TextView) follow(messages, NoticeDetailActivity.class).findViewById(R.id.tv_notice_detail_name)).getText().toString());
        clickRow(list, rowOf(list, "王芳评论了您的分享"));
        assertEquals("员工手册在线版", ((ISharedModel) follow(messages, ISharedDetailActivity.class).getIntent().getSerializableExtra("ISharedModel")).getFTitle());

        // The right-hand title text puts the list into a mode where a row click marks the row,
        // which the delete button then removes.
        right(messages, R.id.tb_systemMessage);
        clickRow(list, rowOf(list, "赵敏发布了公告"));
        click(messages, R.id.ly_system_message_delete);
        // The deletion shows up in the list at once, leaving 2 rows.
        assertEquals(2, list.getAdapter().getCount());
        click(main, R.id.ly_foot_user);
        click(main, R.id.ly_my_message);
        SystemMessageActivity again = follow(main, SystemMessageActivity.class);
        ListView stored = again.findViewById(R.id.listview_system_message);
        assertTrue(waitFor(() -> shown(stored).contains("王芳评论了您的分享") && shown(stored).contains("赵敏给您分配了任务"), 10000));
        // Reopening the screen still shows two messages, so the deletion was stored.
        assertEquals(2, stored.getAdapter().getCount());
    }

    @Test
    public void rulesOfTasksNoticesAndComments() {
        MainActivity main = login("zhangwei", "123456");
        click(main, R.id.ly_foot_task);
        plus(main, R.id.tb_task);
        TaskReleaseActivity release = follow(main, TaskReleaseActivity.class);
        right(release, R.id.tb_taskRelease);
        // Checks come in a fixed order: content first, then department or colleague, then task
        // nature.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(release, R.id.ed_task_release_content, "准备月度例会材料");
        right(release, R.id.tb_taskRelease);
        assertEquals("请选择部门或同事", ShadowToast.getTextOfLatestToast());
        click(release, R.id.ly_task_release_organization);
        pick(release, "销售部");
        right(release, R.id.tb_taskRelease);
        assertEquals("请选择任务性质", ShadowToast.getTextOfLatestToast());
        idle();
        // Still the 3 seeded tasks, so no rejected attempt reached the server.
        assertEquals(3, HrServer.records("HR.TeamWorkDescription").size());

        click(main, R.id.btn_task_myReceive);
        ListView received = main.findViewById(R.id.listview_task_receive);
        assertTrue(waitFor(() -> rowOf(received, "提交本季度研发部培训计划") >= 0, 10000));
        clickRow(received, rowOf(received, "提交本季度研发部培训计划"));
        TaskDetailActivity task = follow(main, TaskDetailActivity.class);
        click(task, R.id.ly_task_detail_comment);
        TaskDiscussActivity discuss = follow(task, TaskDiscussActivity.class);
        // Content made only of spaces counts as empty.
        type(discuss, R.id.ed_task_discuss, "   ");
        right(discuss, R.id.tb_taskDiscuss);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ListView sent = main.findViewById(R.id.listview_task_send);
        clickRow(sent, rowOf(sent, "完成移动考勤模块的联调"));
        TaskDetailActivity own = follow(main, TaskDetailActivity.class);
        // On the user's own task the finish label is drawn in 0xa0ffffff, white at alpha 160 of
        // 255.
        assertTrue(waitFor(() -> ((TextView) own.findViewById(R.id.tv_task_detail_finish)).getCurrentTextColor() == 0xa0ffffff, 10000));
        // Snapshots the status records so the progress click on one's own task can be shown to
        // store nothing.
        String progress = HrServer.records("HR.TeamWorkStatusDescription").toString();
        click(own, R.id.ly_task_detail_progress);
        idle();
        assertEquals(progress, HrServer.records("HR.TeamWorkStatusDescription").toString());

        home(main, "NewMessageView");
        NoticeReleaseActivity notice = follow(main, NoticeReleaseActivity.class);
        type(notice, R.id.ed_notice_release_Content, "下周一全员大会");
        click(notice, R.id.tv_notice_release_ok);
        // Notices check recipients before content: with text but no recipient the recipient toast
        // comes first.
        assertEquals("请选择部门或同事", ShadowToast.getTextOfLatestToast());
        type(notice, R.id.ed_notice_release_Content, "");
        click(notice, R.id.img_Btn_Select_Colleague);
        pick(notice, "王芳");
        click(notice, R.id.tv_notice_release_ok);
        // With a recipient but empty text, the content toast follows.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        idle();
        // Still 2 notices, so neither attempt was sent.
        assertEquals(2, HrServer.records("HR.NoticeDescription").size());

        home(main, "MessageDetailViewController");
        NoticeActivity notices = follow(main, NoticeActivity.class);
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.listview_notice)).getRefreshableView();
        assertTrue(waitFor(() -> rowOf(list, "关于端午节放假安排的通知") > 0, 10000));
        clickRow(list, rowOf(list, "关于端午节放假安排的通知"));
        NoticeDetailActivity other = follow(notices, NoticeDetailActivity.class);
        // The right-hand title text is hidden on a notice the user did not publish.
        assertEquals(View.GONE, ((CustomTitleBar) other.findViewById(R.id.tb_noticeDetail)).getRightTextView().getVisibility());
        click(other, R.id.ly_notice_detail_content);
        GeneralCommentActivity comment = follow(other, GeneralCommentActivity.class);
        click(comment, R.id.tv_ishared_comment_submit);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        idle();
        // An empty comment is refused, and the record count stays at 2.
        assertEquals(2, HrServer.records("HR.BillComment").size());
    }

    /** The media store's answer to the file scan a camera intent with a file output asks for: the file itself. */
    public static class Media extends ContentProvider {
        /**
         * Answers any method with a bundle whose EXTRA_STREAM is a file Uri for the path passed in
         * arg.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * onCreate returns true so the provider can be set up; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Writes a comment on the comment screen the activity opened and hands its result back. */
    static void comment(Activity from, String text) {
        // The finished screen's result code and intent are passed to the opening activity by hand,
        // matched by the intent that started the screen.
        GeneralCommentActivity screen = follow(from, GeneralCommentActivity.class);
        type(screen, R.id.ed_ishared_comment_content, text);
        click(screen, R.id.tv_ishared_comment_submit);
        assertTrue(waitFor(screen::isFinishing, 10000));
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * A pause then a resume, so work done on resume runs again without recreating the activity.
     */
    static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }
}
