/*
 * Drives the app's sharing feed, praise, weekly report (own and team) and work log screens end to
 * end under Robolectric, then checks both what the screens show and the records HrServer holds.
 * Each test signs in through the base class and taps through screens, following each started
 * activity in turn. Where a screen was started for a result, the test hands that result back to
 * the caller itself with result(). A screen that regains the front after a child closes gets
 * back(), which replays pause and resume. The static helpers at the end find views by their text,
 * read private fields by reflection, fake a gallery pick and write temporary files.
 */
package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.activity_home.ilike.ILikeActivity;
import com.belnevio.hroa.activity_home.ilike.ILikeCommentActivity;
import com.belnevio.hroa.activity_home.ilike.ILikeDetailActivity;
import com.belnevio.hroa.activity_home.ilike.ILikeReleaseActivity;
import com.belnevio.hroa.activity_home.ishared.ISharedCommentListActivity;
import com.belnevio.hroa.activity_home.ishared.ISharedDetailActivity;
import com.belnevio.hroa.activity_home.ishared.ISharedListActivity;
import com.belnevio.hroa.activity_home.ishared.ISharedReleaseActivity;
import com.belnevio.hroa.activity_home.log_view.LogDetailActivity;
import com.belnevio.hroa.activity_home.log_view.LogListActivity;
import com.belnevio.hroa.activity_home.log_view.LogNewActivity;
import com.belnevio.hroa.activity_home.my_week_report.MyWeekReportActivity;
import com.belnevio.hroa.activity_home.my_week_report.MyWeekReportAddTaskActivity;
import com.belnevio.hroa.activity_home.my_week_report.MyWeekReportCommentActivity;
import com.belnevio.hroa.activity_home.my_week_report.MyWeekReportDetailActivity;
import com.belnevio.hroa.activity_home.my_week_report.MyWeekReportNewActivity;
import com.belnevio.hroa.activity_home.my_week_report.MyWeekReportTaskActivity;
import com.belnevio.hroa.activity_home.team_week_report.TeamWeekReportActivity;
import com.belnevio.hroa.activity_home.team_week_report.TeamWeekReportQuestionActivity;
import com.belnevio.hroa.activity_home.team_week_report.TeamWeekReportStarActivity;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.bean.TeamWeekReportQuestionModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.GeneralCommentActivity;
import com.belnevio.hroa.public_class.VideoActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import server.HrServer;

/** Sharing feed, praise, weekly reports (own and team) and work logs, from the program's start. */
public class SharingReportJobsTest extends AppTestBase {

    /**
     * Posts a share with a picture cover and a video attachment, then finds it through the full
     * list, plays it, praises it, comments on it and deletes it. The row counts (2, 3, 5) and
     * record counts depend on the server's starting data plus the one new post.
     */
    @Test
    public void sharingFeedPostWithCoverAndVideoThenCommentAndDelete() throws IOException {
        MainActivity main = login("zhangwei", "123456");
        View grid = main.getWindow().getDecorView().findViewWithTag("ImageGridView");
        ListView rows = grid.findViewById(R.id.listview_home_img_listview_layout);
        // The grid must hold its 2 starting rows before the create tap, so that the later count of
        // 3 shows the new post reached the home screen.
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 10000));
        grid.findViewById(R.id.tv_home_img_listview_layout_create).performClick();
        ISharedReleaseActivity release = follow(main, ISharedReleaseActivity.class);
        type(release, R.id.ed_ishared_release_title, "新员工入职分享");
        type(release, R.id.ed_ishared_release_content, "欢迎新同事加入研发部。");
        // Both picks go through the same album dialog. The cover gets a real PNG, and the
        // attachment gets the non-picture file that file() writes when its second argument is
        // false.
        pick(release, R.id.ly_ishared_release_cover, file("team.png", true));
        pick(release, R.id.ly_isharedRelease_attachment, file("clip.mp4", false));
        // picId is a private String on the release screen, read by reflection. Saving waits until
        // it is non-empty because the saved record's FCover is later compared with it.
        assertTrue(waitFor(() -> !field(release, "picId").isEmpty(), 10000));
        click(release, R.id.tv_save);
        assertTrue(waitFor(release::isFinishing, 10000));
        // Index 0 is taken as the post just saved, so these assertions pass only if records()
        // lists that post first.
        JsonObject post = HrServer.records("HR.Share").get(0);
        assertEquals("新员工入职分享", post.get("FTitle").getAsString());
        assertEquals(field(release, "picId"), post.get("FCover").getAsString());
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 3, 10000));

        grid.findViewById(R.id.tv_home_img_listview_layout_more).performClick();
        ISharedListActivity list = follow(main, ISharedListActivity.class);
        ListView listRows = ((PullToRefreshListView) list.findViewById(R.id.listview_shared_list)).getRefreshableView();
        assertTrue(waitFor(() -> listRows.getAdapter().getCount() == 5, 10000));
        // Position 1 is expected to open the new post; the title check on the detail screen
        // confirms it.
        listRows.performItemClick(null, 1, 0);
        ISharedDetailActivity detail = follow(list, ISharedDetailActivity.class);
        assertEquals("新员工入职分享", text(detail, R.id.tv_ishared_detail_title));
        // The play icon's visibility changes only after the detail data arrives, so it is polled
        // rather than read once.
        assertTrue(waitFor(() -> detail.findViewById(R.id.img_isharedDetail_videoPlay).getVisibility() == View.VISIBLE, 10000));
        HorizontalListView files = detail.findViewById(R.id.horizon_listview_isharedDetail);
        // The video is the only attachment, so the horizontal file list holds exactly 1 entry.
        assertEquals(1, files.getAdapter().getCount());
        // Because the post has a video, tapping the cover starts VideoActivity. follow() only
        // checks that it started, so later clicks still go to the detail screen.
        click(detail, R.id.img_ishared_detail_cover);
        follow(detail, VideoActivity.class);
        click(detail, R.id.ly_ishared_detail_praise);
        // The count covers all praise records, so 2 means one more than the starting data holds.
        assertTrue(waitFor(() -> HrServer.records("HR.SharePraise").size() == 2, 10000));

        click(detail, R.id.ly_ishared_detail_comment);
        ISharedCommentListActivity comments = follow(detail, ISharedCommentListActivity.class);
        // the first (empty) load must land before the reload that follows the new comment
        assertTrue(waitFor(() -> comments.findViewById(R.id.tv_isharedCommentList_noData).getVisibility() == View.VISIBLE, 15000));
        click(comments, R.id.tv_isharedCommentList_comment);
        GeneralCommentActivity write = follow(comments, GeneralCommentActivity.class);
        type(write, R.id.ed_ishared_comment_content, "写得真好！");
        click(write, R.id.tv_ishared_comment_submit);
        assertTrue(waitFor(write::isFinishing, 10000));
        // Robolectric does not deliver activity results by itself, so the comment screen's result
        // code and intent are handed to the list before the no-data view is checked again.
        result(comments, write);
        assertTrue(waitFor(() -> comments.findViewById(R.id.tv_isharedCommentList_noData).getVisibility() == View.GONE, 10000));
        assertTrue(shown(comments, "写得真好！"));

        // On the detail screen tv_save leads to a confirm dialog. Pressing its sure button deletes
        // the post, which brings the share count back to 2.
        click(detail, R.id.tv_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(waitFor(detail::isFinishing, 10000));
        assertEquals(2, HrServer.records("HR.Share").size());
    }

    /**
     * Posts a praise with a picture, praises and comments on it, edits it to drop the picture,
     * then deletes it. The list goes from 3 rows to 4.
     */
    @Test
    public void praiseColleagueWithPictureThenCommentEditAndDelete() throws IOException {
        MainActivity main = login("zhangwei", "123456");
        ILikeActivity list = open(main, "ILikeViewController", ILikeActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview_ilike)).getRefreshableView();
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 3, 10000));
        click(list, R.id.img_ilike_add);
        ILikeReleaseActivity release = follow(list, ILikeReleaseActivity.class);
        type(release, R.id.ed_ilike_release_content, "感谢刘洋周末支援版本发布！");
        pick(release, R.id.img_ilike_release_add, file("cover.png", true));
        // As with the share, saving waits for the private picId, which must later equal the
        // record's FBackGround.
        assertTrue(waitFor(() -> !field(release, "picId").isEmpty(), 10000));
        click(release, R.id.tv_ilike_release_add);
        assertTrue(waitFor(release::isFinishing, 10000));
        JsonObject like = HrServer.records("HR.ILIKE").get(0);
        assertEquals(field(release, "picId"), like.get("FBackGround").getAsString());
        // Waiting on both the new row count and the new text makes sure the list was reloaded with
        // this entry and not merely grown.
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 4 && shown(list, "感谢刘洋周末支援版本发布！"), 10000));

        // row() returns a child view by its child index, not an adapter position. Child 1 is
        // expected to hold the new entry, as the edit screen's text check below confirms.
        row(rows, 1).findViewById(R.id.ly_item_ilike_item).performClick();
        ILikeDetailActivity detail = follow(list, ILikeDetailActivity.class);
        click(detail, R.id.ly_ilike_detail_praise);
        // The praise count ending in " 1" and a non-empty comment label must both appear, so the
        // detail data has fully loaded before the comment tap.
        assertTrue(waitFor(() -> text(detail, R.id.tv_ilike_detail_praise_count).endsWith(" 1")
                && !text(detail, R.id.tv_ilike_detail_comment).isEmpty(), 15000));
        click(detail, R.id.ly_ilike_detail_comment);
        ILikeCommentActivity comment = follow(detail, ILikeCommentActivity.class);
        type(comment, R.id.ed_ilike_comment_content, "同感，辛苦了");
        click(comment, R.id.tv_ilike_comment_ok);
        assertTrue(waitFor(comment::isFinishing, 10000));
        // The comment screen was not started for a result here. The detail screen gets the new
        // comment by coming back to the front, so back() replays pause and resume on it.
        back(detail);
        assertTrue(waitFor(() -> shown(detail, "同感，辛苦了"), 10000));

        click(detail, R.id.img_ilike_detail_more);
        // The more button opens a popup window, and its editor entry reopens the release screen
        // filled with the saved content.
        popup().findViewById(R.id.tv_ilike_pop_window_editor).performClick();
        ILikeReleaseActivity edit = follow(detail, ILikeReleaseActivity.class);
        assertEquals("感谢刘洋周末支援版本发布！", text(edit, R.id.ed_ilike_release_content));
        // Removing the picture before saving is why the saved FBackGround is the empty string
        // checked below.
        click(edit, R.id.img_ilike_release_delete);
        type(edit, R.id.ed_ilike_release_content, "感谢刘洋和李娜周末支援版本发布！");
        click(edit, R.id.tv_ilike_release_add);
        // Saving an edit closes the edit screen and also the detail screen behind it, so both must
        // report finishing.
        assertTrue(waitFor(() -> edit.isFinishing() && detail.isFinishing(), 10000));
        like = HrServer.records("HR.ILIKE").get(0);
        assertEquals("感谢刘洋和李娜周末支援版本发布！", like.get("FContent").getAsString());
        assertEquals("", like.get("FBackGround").getAsString());

        // After the edit the list is back on screen. The same child opens a fresh detail screen,
        // whose popup delete entry and confirm dialog remove the praise, leaving the 1 starting
        // record.
        row(rows, 1).findViewById(R.id.ly_item_ilike_item).performClick();
        ILikeDetailActivity again = follow(list, ILikeDetailActivity.class);
        click(again, R.id.img_ilike_detail_more);
        popup().findViewById(R.id.tv_ilike_pop_window_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(waitFor(again::isFinishing, 10000));
        assertEquals(1, HrServer.records("HR.ILIKE").size());
    }

    /**
     * Writes a weekly report with one answered question and one linked task, checks the record,
     * then opens it, comments on it and edits it. The edit must keep the task link and must not
     * add a second record.
     */
    @Test
    public void myWeeklyReportWithQuestionTaskCommentAndEdit() {
        MainActivity main = login("zhangwei", "123456");
        MyWeekReportActivity reports = open(main, "EmployeeWeeklyViewController", MyWeekReportActivity.class);
        click(reports, R.id.img_my_week_report_add);
        MyWeekReportNewActivity report = follow(reports, MyWeekReportNewActivity.class);
        ListView questions = report.findViewById(R.id.listview_my_week_report_new);
        // The question list and the recipient label fill in after loading, so the label is read
        // only after the first question shows.
        assertTrue(waitFor(() -> shown(questions, "下周的工作计划是什么？"), 10000));
        assertEquals("赵敏", text(report, R.id.tv_my_week_report_new_boss));
        type(report, R.id.ed_my_week_report_new_content, "完成考勤模块评审，安排培训计划。");
        ((TextView) row(questions, 0).findViewById(R.id.ed_item_my_week_report_new_question_content)).setText("下周启动性能优化。");
        click(report, R.id.ly_my_week_report_new_task);
        MyWeekReportTaskActivity tasks = follow(report, MyWeekReportTaskActivity.class);
        click(tasks, R.id.img_my_week_report_task_add);
        MyWeekReportAddTaskActivity add = follow(tasks, MyWeekReportAddTaskActivity.class);
        ListView received = add.findViewById(R.id.listview_task_receive);
        assertTrue(waitFor(() -> shown(received, "提交本季度研发部培训计划"), 10000));
        // Tapping received row 0 with its own view marks that task as chosen before confirming.
        received.performItemClick(row(received, 0), 0, 0);
        click(add, R.id.tv_my_week_report_add_task_ok);
        // The add-task screen was started for a result by the task list, so its answer is handed
        // back there before the list is checked.
        result(tasks, add);
        assertTrue(waitFor(() -> shown(tasks, "提交本季度研发部培训计划"), 15000));
        // The task list is closed by hand and the report screen resumed. Its task label should
        // then count the 1 linked task.
        tasks.finish();
        back(report);
        assertTrue(text(report, R.id.tv_my_week_report_new_task).contains("1"));
        click(report, R.id.tv_my_week_report_new_submit);
        assertTrue(waitFor(report::isFinishing, 10000));
        JsonObject saved = HrServer.records("HR.WeekReport").get(0);
        // FManager must be the recipient id the screen chose. FTeamWorks must contain the id of
        // the task picked above.
        assertEquals("E0000000-0000-0000-0000-000000000005", saved.get("FManager").getAsString());
        assertTrue(saved.get("FTeamWorks").getAsString().contains("2E000000-0000-0000-0000-000000000003"));
        // Each answered question is stored as its own HR.WeekReportQuestionDetail record, and
        // index 0 is expected to hold the answer just typed.
        assertEquals("下周启动性能优化。", HrServer.records("HR.WeekReportQuestionDetail").get(0).get("FQuestionText").getAsString());

        ListView rows = ((PullToRefreshListView) reports.findViewById(R.id.listview_my_week_report_list)).getRefreshableView();
        assertTrue(waitFor(() -> shown(rows, "完成考勤模块评审，安排培训计划。"), 10000));
        // Child 1 of the pull-to-refresh list is expected to be the new report, as the answer text
        // checked on the detail screen shows.
        row(rows, 1).findViewById(R.id.ly_item_my_week_report_item).performClick();
        MyWeekReportDetailActivity detail = follow(reports, MyWeekReportDetailActivity.class);
        assertTrue(waitFor(() -> shown(detail, "下周启动性能优化。") && shown(detail, "下周的工作计划是什么？"), 10000));
        assertTrue(text(detail, R.id.tv_my_week_report_detail_task).contains("1"));
        // The detail screen's task entry opens the same task list screen, here showing the task
        // already linked to the report.
        click(detail, R.id.ly_my_week_report_detail_task);
        MyWeekReportTaskActivity linked = follow(detail, MyWeekReportTaskActivity.class);
        assertTrue(waitFor(() -> shown(linked, "提交本季度研发部培训计划"), 10000));
        click(detail, R.id.tv_my_week_report_detail_comment);
        MyWeekReportCommentActivity comment = follow(detail, MyWeekReportCommentActivity.class);
        type(comment, R.id.ed_my_week_report_comment_content, "补充：周五前提交培训名单。");
        click(comment, R.id.tv_my_week_report_comment_submit);
        assertTrue(waitFor(comment::isFinishing, 10000));
        // The comment reaches the detail screen through resume, not through a result, as on the
        // praise detail screen.
        back(detail);
        assertTrue(waitFor(() -> shown(detail, "补充：周五前提交培训名单。"), 10000));

        click(detail, R.id.img_my_week_report_detail_more);
        // The weekly report popup uses the same editor entry id as the praise popup. Here it
        // reopens the new-report screen in edit mode.
        popup().findViewById(R.id.tv_ilike_pop_window_editor).performClick();
        MyWeekReportNewActivity edit = follow(detail, MyWeekReportNewActivity.class);
        type(edit, R.id.ed_my_week_report_new_content, "完成考勤模块评审和培训计划。");
        click(edit, R.id.tv_my_week_report_new_submit);
        assertTrue(waitFor(edit::isFinishing, 10000));
        saved = HrServer.records("HR.WeekReport").get(0);
        assertEquals("完成考勤模块评审和培训计划。", saved.get("FContent").getAsString());
        assertTrue(saved.get("FTeamWorks").getAsString().contains("2E000000-0000-0000-0000-000000000003"));
        // Two records in total (the starting one plus the new one) shows that the edit updated the
        // report in place.
        assertEquals(2, HrServer.records("HR.WeekReport").size());
    }

    /**
     * As a manager, rates a team member's report, changes who reports to the manager, and changes
     * which questions the team is asked.
     */
    @Test
    public void teamWeeklyReportsRatePeopleAndQuestions() {
        MainActivity main = login("zhangwei", "123456");
        TeamWeekReportActivity team = open(main, "IntendantWeeklyViewController", TeamWeekReportActivity.class);
        ListView rows = ((PullToRefreshListView) team.findViewById(R.id.listview_team_week_report_list)).getRefreshableView();
        assertTrue(waitFor(() -> shown(rows, "完成考勤模块接口开发，修复三个缺陷。"), 10000));
        row(rows, 1).findViewById(R.id.ly_item_team_week_report_item).performClick();
        MyWeekReportDetailActivity detail = follow(team, MyWeekReportDetailActivity.class);
        assertTrue(waitFor(() -> shown(detail, "测试环境不稳定。") && shown(detail, "本周遇到的主要困难是什么？"), 10000));
        // The source label opens the star rating screen. Tapping the fourth star and confirming
        // saves FSatisfaction as "4".
        click(detail, R.id.tv_my_week_report_detail_source);
        TeamWeekReportStarActivity star = follow(detail, TeamWeekReportStarActivity.class);
        click(star, R.id.img_team_week_report_star4);
        click(star, R.id.tv_team_week_report_star_ok);
        assertTrue(waitFor(star::isFinishing, 10000));
        // The rating is already saved once the star screen finishes; handing its result to the
        // detail screen keeps the result queue in step for later calls.
        result(detail, star);
        assertEquals("4", HrServer.records("HR.WeekReport").get(0).get("FSatisfaction").getAsString());

        // The object button switches the team screen to its people list, and the editor button
        // then opens the colleague picker.
        click(team, R.id.btn_team_week_report_object);
        ListView people = team.findViewById(R.id.listview_my_week_report_object);
        assertTrue(waitFor(() -> shown(people, "王芳") && shown(people, "李娜"), 10000));
        click(team, R.id.img_team_week_report_editor);
        choose(team, "刘洋");
        assertTrue(waitFor(() -> shown(people, "刘洋"), 10000));
        // For every visible row that shows the name, the first text view containing the delete
        // label is clicked. find() returns the first match in depth-first order.
        for (int i = 0; i < people.getChildCount(); i++)
            if (shown(people.getChildAt(i), "李娜")) find(people.getChildAt(i), "删除").performClick();
        assertTrue(waitFor(() -> !shown(people, "李娜"), 10000));
        // Removing a person keeps the relation record and sets its FEnable to "0", matched here by
        // that person's employee id.
        assertTrue(HrServer.records("HR.WeekReportEmployeeRelation").stream().anyMatch(r -> r.get("FEmployeeId").getAsString()
                .equals("E0000000-0000-0000-0000-000000000003") && r.get("FEnable").getAsString().equals("0")));

        // Back on the list tab, the same editor button opens question setup instead of the
        // colleague picker.
        click(team, R.id.btn_team_week_report_list);
        click(team, R.id.img_team_week_report_editor);
        TeamWeekReportQuestionActivity question = follow(team, TeamWeekReportQuestionActivity.class);
        ListView set = question.findViewById(R.id.listview_team_week_report_question);
        // the chosen questions come after the list and reset earlier taps
        assertTrue(waitFor(() -> shown(set, "下周的工作计划是什么？") && ((TeamWeekReportQuestionModel) set.getAdapter().getItem(0)).isChoose(), 10000));
        set.performItemClick(row(set, 1), 1, 0);
        click(question, R.id.tv_team_week_report_question_ok);
        assertTrue(waitFor(question::isFinishing, 10000));
        long mine = HrServer.records("HR.WeekReportQuestionRelation").stream()
                .filter(r -> r.get("FManagerId").getAsString().equals("E0000000-0000-0000-0000-000000000001")).count();
        // Relations are counted only for this manager's id, so other managers' records do not
        // change the count of 2.
        assertEquals(2, mine);
        // a question unticked later is no longer asked
        click(team, R.id.img_team_week_report_editor);
        TeamWeekReportQuestionActivity again = follow(team, TeamWeekReportQuestionActivity.class);
        ListView set2 = again.findViewById(R.id.listview_team_week_report_question);
        // The reopened setup shows only 2 questions, and the one ticked last time (item 1) is
        // marked chosen.
        assertTrue(waitFor(() -> set2.getCount() == 2 && ((TeamWeekReportQuestionModel) set2.getAdapter().getItem(1)).isChoose(), 10000));
        // Tapping row 0 unticks the question that was chosen from the start. After saving, this
        // manager should keep only the question id that was ticked in the earlier round.
        set2.performItemClick(row(set2, 0), 0, 0);
        click(again, R.id.tv_team_week_report_question_ok);
        assertTrue(waitFor(again::isFinishing, 10000));
        assertEquals(Arrays.asList("31100000-0000-0000-0000-000000000002"), HrServer.records("HR.WeekReportQuestionRelation").stream()
                .filter(r -> r.get("FManagerId").getAsString().equals("E0000000-0000-0000-0000-000000000001"))
                .map(r -> r.get("FQuestion").getAsString()).collect(Collectors.toList()));
    }

    /**
     * Writes a weekly-type work log with one receiver and two copied colleagues, comments on it,
     * edits it, then filters the team log list by the writer.
     */
    @Test
    public void workLogsWriteWithToAndCcCommentEditAndTeamFilter() {
        MainActivity main = login("zhangwei", "123456");
        LogListActivity logs = open(main, "LogViewController", LogListActivity.class);
        ListView rows = logs.findViewById(R.id.listview_log_list);
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 1, 10000));
        click(logs, R.id.img_message);
        // The week option of the popup opens the log form. The saved record's FReportType of "2"
        // comes from this choice.
        popup().findViewById(R.id.tv_window_week).performClick();
        LogNewActivity log = follow(logs, LogNewActivity.class);
        type(log, R.id.ed_log_new_content, "本周完成考勤模块联调与评审。");
        click(log, R.id.tv_log_new_to);
        choose(log, "赵敏");
        click(log, R.id.tv_log_new_cc);
        // Each name is searched and ticked in turn inside one picker session before confirming.
        choose(log, "王芳", "李娜");
        click(log, R.id.tv_save);
        assertTrue(waitFor(log::isFinishing, 10000));
        JsonObject saved = HrServer.records("HR.MobileReport").get(0);
        assertEquals("2", saved.get("FReportType").getAsString());
        assertEquals("E0000000-0000-0000-0000-000000000005", saved.get("FManager").getAsString());
        // The copied ids are joined with "|", one id for each of the two people picked.
        assertEquals("E0000000-0000-0000-0000-000000000002|E0000000-0000-0000-0000-000000000003", saved.get("FEmployees").getAsString());
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 2, 10000));

        rows.performItemClick(row(rows, 0), 0, 0);
        LogDetailActivity detail = follow(logs, LogDetailActivity.class);
        // The receiver label and the comment area both fill in after loading, so both are awaited
        // before reading the other labels.
        assertTrue(waitFor(() -> text(detail, R.id.tv_log_detail_receiver).equals("赵敏") && !text(detail, R.id.tv_comment_general).isEmpty(), 15000));
        assertTrue(text(detail, R.id.tv_log_detail_cc).contains("李娜"));
        assertEquals("张伟", text(detail, R.id.tv_log_detail_name));
        // The footer opens the shared comment screen for a result, which result() hands back to
        // the detail screen.
        click(detail, R.id.ly_log_detail_foot);
        GeneralCommentActivity write = follow(detail, GeneralCommentActivity.class);
        type(write, R.id.ed_ishared_comment_content, "周报已阅。");
        click(write, R.id.tv_ishared_comment_submit);
        assertTrue(waitFor(write::isFinishing, 10000));
        result(detail, write);
        assertTrue(waitFor(() -> shown(detail, "周报已阅。"), 10000));
        click(detail, R.id.img_message);
        popup().findViewById(R.id.tv_ilike_pop_window_editor).performClick();
        LogNewActivity edit = follow(detail, LogNewActivity.class);
        click(edit, R.id.tv_log_new_to);
        choose(edit, "赵敏");  // unticked and confirmed: the receiver already saved stays
        type(edit, R.id.ed_log_new_content, "本周完成考勤模块联调、评审与上线。");
        click(edit, R.id.tv_save);
        assertTrue(waitFor(edit::isFinishing, 10000));
        saved = HrServer.records("HR.MobileReport").get(0);
        assertEquals("本周完成考勤模块联调、评审与上线。", saved.get("FContent").getAsString());
        assertEquals("E0000000-0000-0000-0000-000000000005", saved.get("FManager").getAsString());
        // The edit changes only the content. Both the receiver and the copied list must come back
        // unchanged.
        assertEquals("E0000000-0000-0000-0000-000000000002|E0000000-0000-0000-0000-000000000003", saved.get("FEmployees").getAsString());

        // The same list screen, opened through a different entry key, shows team logs instead of
        // the user's own logs.
        LogListActivity teamLogs = open(main, "TeamLogViewController", LogListActivity.class);
        ListView teamRows = teamLogs.findViewById(R.id.listview_log_list);
        assertTrue(waitFor(() -> shown(teamRows, "完成打卡接口联调。"), 10000));
        click(teamLogs, R.id.img_message);
        // On the team list the message button opens the colleague picker as a filter. After
        // picking the writer, only that person's logs should remain.
        choose(teamLogs, "张伟");
        assertTrue(waitFor(() -> shown(teamRows, "本周完成考勤模块联调、评审与上线。") && !shown(teamRows, "完成打卡接口联调。"), 10000));
    }

    /**
     * Tries to save on each form with required fields empty and checks the toast for each. It then
     * confirms that the record counts match the starting totals the other tests imply (for example
     * 2 shares, the count the first test returns to after adding and deleting one).
     */
    @Test
    public void emptyFieldsAreRefusedBeforeAnythingIsSent() {
        MainActivity main = login("zhangwei", "123456");
        View grid = main.getWindow().getDecorView().findViewWithTag("ImageGridView");
        grid.findViewById(R.id.tv_home_img_listview_layout_create).performClick();
        ISharedReleaseActivity share = follow(main, ISharedReleaseActivity.class);
        click(share, R.id.tv_save);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(share, R.id.ed_ishared_release_title, "部门读书会");
        ((CheckBox) share.findViewById(R.id.cb_isharedRelease)).setChecked(true);
        click(share, R.id.tv_save);
        assertEquals("请输入外部链接", ShadowToast.getTextOfLatestToast());

        ILikeActivity likes = open(main, "ILikeViewController", ILikeActivity.class);
        click(likes, R.id.img_ilike_add);
        ILikeReleaseActivity like = follow(likes, ILikeReleaseActivity.class);
        click(like, R.id.tv_ilike_release_add);
        assertEquals("请输入点赞内容", ShadowToast.getTextOfLatestToast());

        MyWeekReportActivity reports = open(main, "EmployeeWeeklyViewController", MyWeekReportActivity.class);
        click(reports, R.id.img_my_week_report_add);
        MyWeekReportNewActivity report = follow(reports, MyWeekReportNewActivity.class);
        // The submit button becomes visible only after the form has loaded a recipient, so the
        // refusal is tested after that.
        assertTrue(waitFor(() -> report.findViewById(R.id.tv_my_week_report_new_submit).getVisibility() == View.VISIBLE, 10000));
        click(report, R.id.tv_my_week_report_new_submit);
        assertEquals("请填写周报内容", ShadowToast.getTextOfLatestToast());

        LogListActivity logs = open(main, "LogViewController", LogListActivity.class);
        click(logs, R.id.img_message);
        popup().findViewById(R.id.tv_window_day).performClick();
        LogNewActivity log = follow(logs, LogNewActivity.class);
        click(log, R.id.tv_save);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // idle() runs before the counts are taken, so a request the taps had queued would show up
        // in these totals.
        idle();
        assertEquals(2, HrServer.records("HR.Share").size());
        assertEquals(1, HrServer.records("HR.ILIKE").size());
        assertEquals(1, HrServer.records("HR.WeekReport").size());
        assertEquals(2, HrServer.records("HR.MobileReport").size());
    }

    /**
     * Signs in as a user with no accepted recipient. The form shows a toast and keeps the submit
     * button invisible, so no report can be sent.
     */
    @Test
    public void weeklyReportNeedsAnAcceptedRecipient() {
        MainActivity main = login("zhaomin", "654321");
        MyWeekReportActivity reports = open(main, "EmployeeWeeklyViewController", MyWeekReportActivity.class);
        click(reports, R.id.img_my_week_report_add);
        MyWeekReportNewActivity report = follow(reports, MyWeekReportNewActivity.class);
        assertTrue(waitFor(() -> "没有可汇报的对象".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.INVISIBLE, report.findViewById(R.id.tv_my_week_report_new_submit).getVisibility());
    }

    // Picks people in the colleague picker the screen opened and hands its answer back.
    static void choose(Activity caller, String... names) {
        // The picker is the next screen the caller started.
        CardShareActivity card = follow(caller, CardShareActivity.class);
        ListView rows = ((PullToRefreshListView) card.findViewById(R.id.mListShareView)).getRefreshableView();
        EditText search = card.findViewById(R.id.ed_search_view_edit);
        // More than 2 children means the picker's list has been filled and laid out before any
        // search starts.
        assertTrue(waitFor(() -> rows.getChildCount() > 2, 10000));
        for (String name : names) {
            search.setText(name);
            // Setting the text alone does not filter; the search editor action is what starts the
            // search.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // A one-element array lets the lambda record the matching child index, because locals
            // used inside a lambda must be effectively final.
            int[] at = {-1};
            assertTrue(waitFor(() -> {
                // Rows are scanned only when the adapter count equals the child count, so that
                // every row is laid out and the children reflect the search results and not the
                // previous list. If several rows match, the last one wins.
                for (int i = 0; rows.getAdapter().getCount() == rows.getChildCount() && i < rows.getChildCount(); i++)
                    if (shown(rows.getChildAt(i), name)) at[0] = i;
                return at[0] >= 0;
            }, 10000));
            // The click needs an adapter position, so the child index is shifted by the first
            // visible position; for example child 2 with first visible 3 is position 5.
            rows.performItemClick(rows.getChildAt(at[0]), rows.getFirstVisiblePosition() + at[0], 0);
        }
        click(card, R.id.tv_card_share_ok);
        result(caller, card);
    }

    // Hands the result of a screen started for a result back to the screen that started it.
    static void result(Activity caller, Activity screen) {
        // This pops the oldest started-for-result intent that the caller recorded, so each
        // result() call must pair, in order, with the screen that the caller started for a result.
        Intent sent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // The child screen's own result code and result intent are replayed to the caller as if
        // the child had returned them.
        shadowOf(caller).receiveResult(sent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    // The screen comes back to the front after the one it started finished.
    static void back(Activity activity) {
        // Pause followed by resume imitates the screen regaining the front, which is what makes it
        // refresh after a child screen that was not started for a result.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    static View row(ListView list, int position) {
        // The result of the wait is ignored. Only laid-out rows are children, so if the row never
        // appears, getChildAt returns null and the caller fails on its next call.
        waitFor(() -> list.getChildCount() > position, 15000);
        return list.getChildAt(position);
    }

    static View popup() {
        // Returns the content of the most recently shown popup window, so it must be called right
        // after the tap that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String field(Object o, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses, so
            // the field must be declared on that screen class.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // A field that is not a String throws ClassCastException here, and a null field value
            // is returned as null.
            return (String) f.get(o);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field becomes an AssertionError, so the test fails there
            // and does not carry on with a bad value.
            throw new AssertionError(e);
        }
    }

    // Picks a file through DialogPicture's album entry, as the gallery would return it.
    static void pick(Activity activity, int id, File file) {
        click(activity, id);
        // The clicked view opens a picture dialog, and its album entry starts the gallery for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_picture_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The gallery's reply is faked as RESULT_OK with the file's URI as the data, which the
        // screen then treats as the picked file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static File file(String name, boolean picture) throws IOException {
        // Files go in the system temp directory under fixed names, so a later call with the same
        // name overwrites the earlier file.
        File f = new File(System.getProperty("java.io.tmpdir"), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A picture is a 40 by 30 ARGB bitmap saved as PNG, where the quality value has no
            // effect. Otherwise eight fixed bytes are written, which is not a picture.
            if (picture) Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return f;
    }


    // True when a text view under the activity shows the text.
    static boolean shown(Activity activity, String text) {
        // The search starts from the window's decor view, so it covers every view on the screen.
        return shown(activity.getWindow().getDecorView(), text);
    }

    static boolean shown(View v, String text) {
        return find(v, text) != null;
    }

    static TextView find(View v, String text) {
        // The match uses contains, not equality, so a short text also matches longer labels; for
        // example "1" matches "12". The view itself is checked before its children.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        // The instanceof test in the loop condition ends the loop at once for a view with no
        // children, and the first match in child order is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }
}
