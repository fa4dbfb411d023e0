/*
 * Robolectric tests for the server-configured list and form screens (first and V3 versions) and
 * for workflow approval, run against the HrServer stub. Screens are opened through
 * UIHelper2.startExtraActivity with a home item looked up by name, or from the Me tab's fixed
 * rows. Form rows are found by the tag on their label, filled or tapped, and the results of child
 * screens are handed back with back(). Each test then checks both the UI and the stub's records,
 * reading them as strings through str and values. Workflow checks go through the
 * Wf.WorkItemDescription records, where the pending item of an entity names its current approver.
 */
package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.CustomEditText;
import com.belnevio.hroa.CustomView.dialog.DialogValue;
import com.belnevio.hroa.activity_home.ishared.ISharedCommentListActivity;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.activity_phone.ZoomImageActivity;
import com.belnevio.hroa.activity_user.FlowsV3.FlowsActivityV3;
import com.belnevio.hroa.activity_user.flows.FlowsActivity;
import com.belnevio.hroa.activity_user.flows.FlowsBatchActivity;
import com.belnevio.hroa.activity_user.flows.FlowsChoosePersonActivity;
import com.belnevio.hroa.activity_user.flows.FlowsNodeActivity;
import com.belnevio.hroa.activity_user.flows.FlowsOpinionActivity;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.AttachmentModel;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.FlowsDetailModel;
import com.belnevio.hroa.bean.FlowsModel;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.DynamicFormActivityV3;
import com.belnevio.hroa.public_class.DynamicFormTextActivity;
import com.belnevio.hroa.public_class.DynamicMobileListActivity;
import com.belnevio.hroa.public_class.DynamicMobileListActivityV3;
import com.belnevio.hroa.public_class.GeneralCommentActivity;
import com.belnevio.hroa.public_class.PDFActivity;
import com.belnevio.hroa.public_class.VideoActivity;
import com.belnevio.hroa.utils.MyFile;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.UIHelper2;
import com.belnevio.hroa.utils.URLHelper;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import server.HrServer;

/** Server-configured lists and forms, and workflow approval. */
public class FormsJobsTest extends AppTestBase {
    /**
     * Ids of seeded records, used through the lookups below: RECRUIT in HR.PersonalRequirement,
     * LEAVE in HR.Holiday and OVERTIME in HR.OverTime.
     */
    private static final String RECRUIT = "28400000-0000-0000-0000-000000000001";
    private static final String LEAVE = "28000000-0000-0000-0000-000000000002";
    private static final String OVERTIME = "28300000-0000-0000-0000-000000000001";

    @Test
    public void recruitListAddsARecordThroughTheFormControlsAndSubmitsIt() {
        DynamicMobileListActivity list = recruitList(login("zhangwei", "123456"));
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        click(list, R.id.img_dynamic_list_add);
        DynamicFormActivity form = follow(list, DynamicFormActivity.class);
        // fields() waits until exactly eight rows are laid out, which shows the form definition
        // has been rendered.
        ListView fields = fields(form, 8);
        edit(fields, "FName", "测试工程师");
        edit(fields, "FCount", "3");
        ((CheckBox) row(fields, "FNeedTrain").findViewById(R.id.item_dynamic_form_checkbox)).setChecked(true);
        tap(fields, "FDepartment");
        // Tapping the department row opens a chooser, and pick selects the named department in it.
        pick(form, "人事行政部");
        tap(fields, "FDate");
        // The date row opens a popup window, and confirming it without scrolling keeps the default
        // date, which the saved FDate shows to be today.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        tap(fields, "FRemark");
        DynamicFormTextActivity text = follow(form, DynamicFormTextActivity.class);
        // The text screen is given its editor as current focus before typing into it.
        shadowOf(text).setCurrentFocus(text.findViewById(R.id.ed_dynaimc_form_text_content));
        type(text, R.id.ed_dynaimc_form_text_content, "三年以上测试经验");
        click(text, R.id.tv_dynamic_form_text_sure);
        // The text screen's result carries the remark back into the form's row.
        back(form, text);
        click(form, R.id.tv_dynamic_form_save);

        // Two rows means the seeded record plus the new one.
        assertTrue(waitFor(() -> rows.getCount() == 2, 10000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = HrServer.records("HR.PersonalRequirement").get(0);
        // values joins the fields in the given order with "|": the checked box is stored as 1, and
        // the department as its id rather than its label.
        assertEquals("测试工程师|D0000000-0000-0000-0000-000000000002|3|1|三年以上测试经验|" + today(),
                values(saved, "FName", "FDepartment", "FCount", "FNeedTrain", "FRemark", "FDate"));
        // The new record is listed first.
        assertEquals("测试工程师", ((DataHolderModel) rows.getAdapter().getItem(0)).getTitleName());

        // the list opens the new record, whose form shows the saved values and submits it for approval
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DynamicFormActivity opened = follow(list, DynamicFormActivity.class);
        ListView shown = fields(opened, 8);
        assertEquals("人事行政部|三年以上测试经验", content(shown, "FDepartment") + "|" + content(shown, "FRemark"));
        click(opened, R.id.tv_dynamic_form_submit);
        // The submit shows in the list as the status Auditing, and the record's pending work item
        // goes to the employee id checked below.
        assertTrue(waitFor(() -> "Auditing".equals(((DataHolderModel) rows.getAdapter().getItem(0)).getFStatus()), 10000));
        assertEquals("Auditing", str(saved, "FStatus"));
        assertEquals("E0000000-0000-0000-0000-000000000005", approver(str(saved, "FId")));
    }

    @Test
    public void homeItemsOpenTheFormOrListTheirUrlNames() {
        MainActivity main = login("zhangwei", "123456");
        UIHelper2.startExtraActivity(main, bean("我的档案"));
        // The profile form has six rows and is filled from the logged-in user's data.
        ListView profile = fields(follow(main, DynamicFormActivity.class), 6);
        assertEquals("张伟|研发部", content(profile, "FName") + "|" + content(profile, "FOrganizationUnit"));

        UIHelper2.startExtraActivity(main, bean("请假申请"));
        DynamicFormActivity leave = follow(main, DynamicFormActivity.class);
        ListView fields = fields(leave, 7);
        EditText days = row(fields, "FDays").findViewById(R.id.ed_item_dynamic_form_content);
        // The leave form opens with one day and the current employee already filled in.
        assertEquals("1|张伟", days.getText() + "|" + content(fields, "FEmployee"));
        days.setText("2");
        click(leave, R.id.tv_dynamic_form_save);
        assertTrue(waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A saved leave request keeps the status New until it is submitted.
        assertEquals("E0000000-0000-0000-0000-000000000001|2|New",
                values(HrServer.records("HR.Holiday").get(0), "FEmployee", "FDays", "FStatus"));

        UIHelper2.startExtraActivity(main, bean("请假记录"));
        ListView rows = follow(main, DynamicMobileListActivity.class).findViewById(R.id.listview_dynamic_list);
        // The leave list shows two rows once loaded, and the newest has the status New.
        assertTrue(waitFor(() -> rows.getCount() == 2, 10000));
        assertEquals("New", ((DataHolderModel) rows.getAdapter().getItem(0)).getFStatus());
    }

    @Test
    public void recruitListFromMeSearchesPagesAndSwipeDeletes() {
        MainActivity main = fixedMeTab();
        click(main, R.id.ly_my_recruit);
        DynamicMobileListActivity list = follow(main, DynamicMobileListActivity.class);
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        // This wait is not asserted: it only gives the single seeded row time to load.
        waitFor(() -> rows.getCount() == 1, 10000);
        CustomEditText search = list.findViewById(R.id.ced_dynamicMobileList);
        search.setText("测试");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> rows.getCount() == 0, 10000));
        // A search with no match shows the empty-data toast and makes the no-content image
        // visible.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.img_dynamicMobileList_noContent).getVisibility());
        search.setText("Android");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> rows.getCount() == 1, 10000));
        // Without a following wait, this would fail later if the second page added rows.
        list.onPullUpToRefresh(null);  // page 2 of the one-page result adds nothing
        idle();
        assertEquals(1, rows.getCount());
        // A dialog's context wraps the activity, so its base context identifies the dialogs that
        // belong to this list; the swipe waits until none of them is showing.
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && ((android.content.ContextWrapper) d.getContext()).getBaseContext() == list), 10000));
        // The row's second child is its swipe menu, which holds the delete button.
        clickText(((ViewGroup) rows.getChildAt(0)).getChildAt(1), "删除");
        assertTrue(waitFor(() -> rows.getCount() == 0, 10000));
        assertEquals(0, HrServer.records("HR.PersonalRequirement").size());
    }

    @Test
    public void formSubmitAsksForTheNextApproverWhenTheCompanyWantsOne() {
        // Turning on the first Ecp.Parameter record makes submit open the opinion screen with a
        // next-approver chooser.
        HrServer.records("Ecp.Parameter").get(0).addProperty("FValue", "true");
        DynamicMobileListActivity list = recruitList(login("zhangwei", "123456"));
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DynamicFormActivity form = follow(list, DynamicFormActivity.class);
        // The return value is not needed; the call only waits for the eight rows before
        // submitting.
        fields(form, 8);
        click(form, R.id.tv_dynamic_form_submit);
        FlowsOpinionActivity opinion = follow(form, FlowsOpinionActivity.class);
        click(opinion, R.id.ly_flows_opinion_choose_person);
        pick(opinion, "孙丽");
        assertEquals("孙丽", ((TextView) opinion.findViewById(R.id.tv_flows_opinion_name)).getText().toString());
        click(opinion, R.id.tv_save);
        assertTrue(waitFor(opinion::isFinishing, 10000));
        back(form, opinion);

        assertTrue(waitFor(() -> "Auditing".equals(((DataHolderModel) rows.getAdapter().getItem(0)).getFStatus()), 10000));
        // The chosen approver is stored in HR.WrokflowCustomPersonList with the form's unit code.
        assertEquals("E0000000-0000-0000-0000-000000000006|HR.PersonalRequirement",
                values(HrServer.records("HR.WrokflowCustomPersonList").get(0), "FEmployee", "FUnitCode"));
        assertEquals("E0000000-0000-0000-0000-000000000006", approver(RECRUIT));
    }

    @Test
    public void formAttachmentsUploadAndOpenAndCommentsShowOnTheForm() throws IOException {
        DynamicMobileListActivity list = recruitList(login("zhangwei", "123456"));
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DynamicFormActivity form = follow(list, DynamicFormActivity.class);
        AdapterView<?> strip = form.findViewById(R.id.horizon_listview_dynamic_form);
        waitFor(() -> strip.getAdapter().getCount() == 1, 10000);
        attach(form, "多余.png");  // a picked file deleted before the save is not uploaded
        assertTrue(waitFor(() -> strip.getChildCount() == 2, 10000));
        // The only png in the strip at this point is the extra file, and the dialog's confirm
        // removes it before the save.
        tapAttachment(strip, ".png");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        // attach copies photo.png under each name, so the mp4 has the png's bytes, which the size
        // check below relies on.
        attach(form, "团队合影.png");
        attach(form, "岗位介绍.mp4");
        click(form, R.id.tv_dynamic_form_save);
        assertTrue(waitFor(form::isFinishing, 10000));
        // Set comparison ignores order: the seeded pdf plus the two attachments that were still
        // there at save.
        assertEquals(new TreeSet<>(Arrays.asList("岗位说明书.pdf", "团队合影.png", "岗位介绍.mp4")), attachments(RECRUIT).keySet());

        // submitted, the form turns read-only and its attachments open in the video, zoom and PDF screens
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DynamicFormActivity opened = follow(list, DynamicFormActivity.class);
        AdapterView<?> shown = opened.findViewById(R.id.horizon_listview_dynamic_form);
        waitFor(() -> shown.getAdapter().getCount() == 3, 10000);
        click(opened, R.id.tv_dynamic_form_submit);
        // After submit the form turns read-only and hides submit; the strip must also lay out all
        // three children before they can be tapped.
        assertTrue(waitFor(() -> "Auditing".equals(str(record("HR.PersonalRequirement", RECRUIT), "FStatus"))
                && opened.findViewById(R.id.tv_dynamic_form_submit).getVisibility() == View.GONE && shown.getAdapter().getCount() == 3 && shown.getChildCount() == 3, 10000));
        tapAttachment(shown, ".mp4");
        follow(opened, VideoActivity.class);
        // The video is downloaded into MyFile.VIDEO, named by its attachment id with ".mp4".
        File video = new File(MyFile.VIDEO + attachments(RECRUIT).get("岗位介绍.mp4") + ".mp4");
        assertTrue(waitFor(video::isFile, 10000));
        assertEquals(new File("stubs/server/files/photo.png").length(), video.length());
        tapAttachment(shown, ".png");
        assertTrue(follow(opened, ZoomImageActivity.class).getIntent().getBooleanExtra("isHasBitmap", false));
        tapAttachment(shown, ".pdf");
        try {
            follow(opened, PDFActivity.class);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000);  // the download ends by closing it
        } catch (RuntimeException e) {
            // PdfRenderer is native code, which Robolectric lacks: the screen fetches the file but cannot draw it
        }
        // The pdf is cached in the form's cache directory under its attachment id, and its length
        // must match the stub file.
        File pdf = new File(opened.getCacheDir(), attachments(RECRUIT).get("岗位说明书.pdf") + ".pdf");
        assertEquals(new File("stubs/server/files/handbook.pdf").length(), pdf.length());

        // a comment written on the comment screen shows on the form
        click(opened, R.id.ly_dynamic_form_foot);
        GeneralCommentActivity comment = follow(opened, GeneralCommentActivity.class);
        type(comment, R.id.ed_ishared_comment_content, "请尽快安排面试");
        click(comment, R.id.tv_ishared_comment_submit);
        assertTrue(waitFor(comment::isFinishing, 10000));
        back(opened, comment);
        ListView comments = opened.findViewById(R.id.comment_dynamic_form_listview);
        assertTrue(waitFor(() -> comments.getCount() == 1, 10000));
        // The count label reads the comment word followed by the number of comments.
        assertEquals("评论1", ((TextView) opened.findViewById(R.id.tv_dynamic_form_comment_count)).getText().toString());
        assertEquals(RECRUIT, str(HrServer.records("HR.BillComment").get(0), "FEntityID"));
    }

    @Test
    public void overtimeListV3SubmitsANewRecordFromFormV3() {
        MainActivity main = login("zhangwei", "123456");
        UIHelper2.startExtraActivity(main, bean("加班记录"));
        DynamicMobileListActivityV3 list = follow(main, DynamicMobileListActivityV3.class);
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        View add = list.findViewById(R.id.img_dynamic_list_add);
        // The add button appears only after the list configuration loads, and the list starts
        // empty.
        waitFor(() -> add.getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, rows.getCount());
        add.performClick();
        DynamicFormActivityV3 form = follow(list, DynamicFormActivityV3.class);
        ListView fields = fields(form, 7);
        tap(fields, "FStartTime");
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        edit(fields, "FHours", "2");
        edit(fields, "FReason", "上线支持");
        tap(fields, "FPayType");
        ((DialogValue) ShadowDialog.getLatestDialog()).wheelViewValue.setCurrentItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_city_done).performClick();
        assertEquals("加班费", content(fields, "FPayType"));
        click(form, R.id.tv_dynamic_form_submit);

        assertTrue(waitFor(() -> rows.getCount() == 1, 10000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Auditing", ((DataHolderModel) rows.getAdapter().getItem(0)).getFStatus());
        JsonObject saved = HrServer.records("HR.OverTime").get(0);
        // The pay type shown as its label is stored as the value "2".
        assertEquals("E0000000-0000-0000-0000-000000000001|2|2|上线支持|Auditing",
                values(saved, "FEmployee", "FHours", "FPayType", "FReason", "FStatus"));
        // The start time is stored as today's date, a space and a time.
        assertTrue(str(saved, "FStartTime").startsWith(today() + " "));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ListView shown = fields(follow(list, DynamicFormActivityV3.class), 7);
        assertEquals("加班费|上线支持", content(shown, "FPayType") + "|" + content(shown, "FReason"));
    }

    @Test
    public void overtimeListV3ClearingTheSearchAfterPagingShowsPageOneOnce() {
        // The seeded overtime record is moved to the logged-in employee so that the V3 list shows
        // exactly one row.
        record("HR.OverTime", OVERTIME).addProperty("FEmployee", "E0000000-0000-0000-0000-000000000001");
        MainActivity main = login("zhangwei", "123456");
        UIHelper2.startExtraActivity(main, bean("加班记录"));
        DynamicMobileListActivityV3 list = follow(main, DynamicMobileListActivityV3.class);
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        assertTrue(waitFor(() -> rows.getCount() == 1, 10000));
        list.onPullUpToRefresh(null);  // page 2 adds nothing
        settle();
        CustomEditText search = list.findViewById(R.id.ced_dynamicMobileList);
        search.setText("版本");
        // An ACTION_UP one pixel inside the right edge lands on the clear button at the end of the
        // field.
        search.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getWidth() - 1, 1, 0));  // the clear button
        settle();
        // Clearing after paging must reload page one once, leaving one row rather than a
        // duplicate.
        assertEquals(1, rows.getCount());
    }

    @Test
    public void approvalV3AgreeMovesTheItemFromPendingToApproved() {
        FlowsActivityV3 flows = flowsV3("审批");
        ListView pending = refreshable(flows, R.id.listview_flows_pedding);
        open(pending, "请假申请-王芳");
        DynamicFormActivityV3 form = follow(flows, DynamicFormActivityV3.class);
        ListView fields = fields(form, 7);
        assertEquals("办理证件", content(fields, "FReason"));
        // The process section must show its one step before the approval buttons are used.
        assertTrue(waitFor(() -> ((ViewGroup) form.findViewById(R.id.ly_dynamicForm_process)).getChildCount() == 1, 10000));
        clickText(foot(form), "同意");
        FlowsOpinionActivity opinion = follow(form, FlowsOpinionActivity.class);
        type(opinion, R.id.ed_flows_opinion_content, "同意，注意交接工作");
        click(opinion, R.id.tv_save);
        assertTrue(waitFor(opinion::isFinishing, 10000));
        back(form, opinion);

        // Agreeing finishes the leave record as Audited and stores the opinion on its
        // assessing-officer record.
        assertEquals("Audited", str(record("HR.Holiday", LEAVE), "FStatus"));
        assertEquals("audited|同意，注意交接工作", values(record("HF.AssessingOfficerInfo", "2A300000-0000-0000-0000-000000000001"),
                "FApprovelUserStatus", "HFApprovelAdvice"));
        // The approved item leaves the pending list and moves to the approved tab.
        assertTrue(waitFor(() -> items(pending) == 1, 10000));
        assertEquals("加班申请-刘洋", process(pending, 0));
        click(flows, R.id.btn_flows_approved);
        ListView approved = refreshable(flows, R.id.listiview_flows_approved);
        assertTrue(waitFor(() -> items(approved) == 1, 10000));
        assertEquals("请假申请-王芳", process(approved, 0));
    }

    @Test
    public void approvalV3AssignsToAChosenPerson() {
        FlowsActivityV3 flows = flowsV3("新审批");
        ListView pending = refreshable(flows, R.id.listview_flows_pedding);
        // the overtime is handed over to 李娜 through the person chooser
        open(pending, "加班申请-刘洋");
        DynamicFormActivityV3 overtime = follow(flows, DynamicFormActivityV3.class);
        clickText(foot(overtime), "转交");
        FlowsChoosePersonActivity choose = follow(overtime, FlowsChoosePersonActivity.class);
        ((CheckBox) choose.findViewById(R.id.cb_flowsChoosePerson)).setChecked(false);
        click(choose, R.id.ly_flowsChoosePerson_add);
        pick(choose, "李娜");
        click(choose, R.id.tv_flowsChoosePerson_sure);
        assertTrue(waitFor(choose::isFinishing, 10000));
        // The handed-over work item is closed as approved with the handover status, and a new
        // pending item names the chosen person.
        assertEquals("approved|转交", values(record("Wf.WorkItemDescription", "2A000000-0000-0000-0000-000000000002"), "FState", "FStatus"));
        assertEquals("E0000000-0000-0000-0000-000000000003", approver(OVERTIME));
        assertTrue(waitFor(() -> items(pending) == 1, 10000));
    }

    @Test
    public void approvalV1FromMeShowsNodesAgreesAndBatchSendsBack() {
        MainActivity main = fixedMeTab();
        click(main, R.id.ly_my_process);
        FlowsActivity flows = follow(main, FlowsActivity.class);
        ListView pending = refreshable(flows, R.id.listview_flows_pedding);
        // The first V1 pending data row is child (header count - first visible position); its
        // title text must be shown and non-empty.
        assertTrue(waitFor(() -> items(pending) == 2, 10000));
        // a pending row shows its applicant
        assertTrue(waitFor(() -> {
            TextView applicant = pending.getChildAt(pending.getHeaderViewsCount() - pending.getFirstVisiblePosition()).findViewById(R.id.tv_item_flows_title);
            return applicant.isShown() && applicant.length() > 0;
        }, 5000));
        open(pending, "加班申请-刘洋");
        DynamicFormActivity form = follow(flows, DynamicFormActivity.class);
        ViewGroup buttons = form.findViewById(R.id.ly_dynamic_form_approval_btn);
        assertTrue(waitFor(() -> buttons.getChildCount() == 4, 10000));
        // tapped again while the process id is still on its way ("该流程不能查看")
        assertTrue(waitFor(() -> form.findViewById(R.id.ly_dynamic_form_approval).performClick() && shadowOf(form).peekNextStartedActivity() != null, 15000));
        FlowsNodeActivity node = follow(form, FlowsNodeActivity.class);
        ListView nodes = node.findViewById(R.id.listview_flows_node);
        // The node list has two entries, and entry 1 is the current participant.
        assertTrue(waitFor(() -> nodes.getCount() == 2, 10000));
        assertEquals("张伟", ((FlowsDetailModel) nodes.getItemAtPosition(1)).getFParticipantName());
        clickText(node.findViewById(R.id.ly_flows_node_approval_btn), "同意");
        FlowsOpinionActivity opinion = follow(node, FlowsOpinionActivity.class);
        type(opinion, R.id.ed_flows_opinion_content, "辛苦了");
        click(opinion, R.id.tv_save);
        assertTrue(waitFor(() -> items(pending) == 1, 10000));
        assertEquals("Audited", str(record("HR.OverTime", OVERTIME), "FStatus"));
        // Agreeing from the node screen stores the result and comment on the process-detail
        // record.
        assertEquals("同意|辛苦了", values(record("HR.ProcessDetailsInfo", "2A200000-0000-0000-0000-000000000004"), "FResult", "FComment"));

        // batch: the remaining leave request is picked and sent back
        click(flows, R.id.tv_flows_batch);
        FlowsBatchActivity batch = follow(flows, FlowsBatchActivity.class);
        ListView rows = refreshable(batch, R.id.listview_flows_batch);
        assertTrue(waitFor(() -> items(rows) == 1, 10000));
        // choose-all, a pull-down refresh that clears the picks, then choose-all picks all again
        java.util.function.BooleanSupplier picked = () -> ((android.widget.Checkable) rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition()).findViewById(R.id.cb_item_flows)).isChecked();
        click(batch, R.id.ly_flows_batch_chooseAll);
        assertTrue(waitFor(picked, 5000));
        batch.onPullDownToRefresh(null);
        assertTrue(waitFor(() -> !picked.getAsBoolean(), 10000));
        click(batch, R.id.ly_flows_batch_chooseAll);
        assertTrue(waitFor(picked, 5000));
        // A third tap on choose-all clears the picks, so the next line picks the one row by itself
        // before sending it back.
        click(batch, R.id.ly_flows_batch_chooseAll);
        clickItem(rows, rows.getHeaderViewsCount());
        click(batch, R.id.ly_flows_batch_back);
        assertTrue(waitFor(() -> items(rows) == 0, 10000));
        // Sending back sets the leave status to Back, and the item then shows under the all tab.
        assertEquals("Back", str(record("HR.Holiday", LEAVE), "FStatus"));
        click(flows, R.id.btn_flows_all);
        ListView all = refreshable(flows, R.id.listview_flows_all);
        assertTrue(waitFor(() -> items(all) == 1, 10000));
        assertEquals("请假申请-张伟", process(all, 0));
    }

    @Test
    public void emptyCommentNoAssigneeAndAnItemHandledElsewhereAreRefused() throws Exception {
        FlowsActivityV3 flows = flowsV3("审批");
        open(refreshable(flows, R.id.listview_flows_pedding), "请假申请-王芳");
        DynamicFormActivityV3 form = follow(flows, DynamicFormActivityV3.class);
        ViewGroup foot = foot(form);
        // Counts taken before the refused actions show later that nothing was stored.
        int comments = HrServer.records("HR.BillComment").size(), work = HrServer.records("Wf.WorkItemDescription").size();

        click(form, R.id.ly_dynamicForm_comment);
        ISharedCommentListActivity list = follow(form, ISharedCommentListActivity.class);
        click(list, R.id.tv_isharedCommentList_comment);
        GeneralCommentActivity comment = follow(list, GeneralCommentActivity.class);
        click(comment, R.id.tv_ishared_comment_submit);
        // An empty comment is refused with a toast, and the comment screen stays open.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(comments, HrServer.records("HR.BillComment").size());
        assertFalse(comment.isFinishing());

        clickText(foot, "转交");
        FlowsChoosePersonActivity choose = follow(form, FlowsChoosePersonActivity.class);
        click(choose, R.id.tv_flowsChoosePerson_sure);
        assertEquals("审批人不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(work, HrServer.records("Wf.WorkItemDescription").size());

        // refused: an unknown result, a resubmit, another's item
        JSONObject finish = new JSONObject().put("workItemId", "2A000000-0000-0000-0000-000000000002").put("result", "Maybe");
        assertEquals("不支持的审批操作：Maybe", refusal(URLHelper.subMitFlowsOpinion(finish)));
        assertEquals("单据已提交，不能重复提交", refusal(URLHelper.Submit("HR.Holiday", LEAVE)));
        // Giving the work item to another employee makes the server refuse the current user's
        // decision.
        record("Wf.WorkItemDescription", "2A000000-0000-0000-0000-000000000002").addProperty("FParticipantId", "E0000000-0000-0000-0000-000000000005");
        assertEquals("该工作项不由您处理", refusal(URLHelper.subMitFlowsOpinion(finish.put("result", "Agree"))));
        assertEquals(work, HrServer.records("Wf.WorkItemDescription").size());
        // handled on another device meanwhile: the server refuses a second decision
        record("Wf.WorkItemDescription", "2A000000-0000-0000-0000-000000000001").addProperty("FState", "approved");
        clickText(foot, "同意");
        FlowsOpinionActivity opinion = follow(form, FlowsOpinionActivity.class);
        click(opinion, R.id.tv_save);
        assertTrue(waitFor(() -> dialogShows("该工作项不存在或已处理"), 10000));
        assertEquals("Auditing", str(record("HR.Holiday", LEAVE), "FStatus"));
    }

    // ---- opening screens ----
    private static APPMainBean bean(String name) {
        // The home item is found by display name among App's main beans; an unknown name fails
        // with an AssertionError that names it.
        for (APPMainBean b : App.getInstance().getMainBeanList())
            if (name.equals(b.getFName())) return b;
        throw new AssertionError("no home item " + name);
    }

    private static DynamicMobileListActivity recruitList(MainActivity main) {
        UIHelper2.startExtraActivity(main, bean("招聘需求"));
        DynamicMobileListActivity list = follow(main, DynamicMobileListActivity.class);
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        // Not asserted: the wait only gives the seeded recruit row time to load before the list is
        // returned.
        waitFor(() -> rows.getCount() == 1, 10000);
        return list;
    }

    private static FlowsActivityV3 flowsV3(String item) {
        MainActivity main = login("zhangwei", "123456");
        UIHelper2.startExtraActivity(main, bean(item));
        FlowsActivityV3 flows = follow(main, FlowsActivityV3.class);
        ListView pending = refreshable(flows, R.id.listview_flows_pedding);
        // Both V3 entry points start with two pending items, which the approval tests depend on.
        assertTrue(waitFor(() -> items(pending) == 2, 10000));
        return flows;
    }

    // The menu items cannot be read (an unreadable cached copy), so the Me tab shows its fixed rows.
    private static MainActivity fixedMeTab() {
        // A cached main JSON with empty data is stored before login, then the foot tag marks the
        // menu as handled before the Me tab is opened.
        SPUtils.putValue(RuntimeEnvironment.getApplication(), "mainJson", "{\"success\":true,\"data\":{}}");
        MainActivity main = login("zhangwei", "123456");
        waitFor(() -> main.findViewById(R.id.ly_foot_user).getTag() != null, 10000);
        click(main, R.id.ly_foot_user);
        return main;
    }

    private static void back(Activity to, Activity from) {
        // The child screen's own intent serves as the request, followed by its result code and
        // intent.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }


    private static void attach(Activity form, String name) throws IOException {
        File file = new File(form.getCacheDir(), name);
        // The file type follows the given name while the content is always the png fixture; the
        // album pick is then answered with that file.
        Files.copy(new File("stubs/server/files/photo.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(form, R.id.ly_dynamic_form_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_picture_album).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    // ---- form and list views ----
    private static ListView fields(Activity form, int count) {
        ListView fields = form.findViewById(R.id.listview_dynamic_form);
        // Exact count: the wait fails if more or fewer rows are laid out.
        assertTrue(waitFor(() -> fields.getChildCount() == count, 10000));
        return fields;
    }

    private static View row(ListView fields, String name) {
        // Only attached children are searched, so the row must be on screen; a missing name fails
        // the test.
        for (int i = 0; i < fields.getChildCount(); i++)
            if (name.equals(fields.getChildAt(i).findViewById(R.id.tv_item_dynamic_form_name).getTag()))
                return fields.getChildAt(i);
        throw new AssertionError("no field " + name);
    }

    private static void tap(ListView fields, String name) {
        View v = row(fields, name);
        // The adapter position is the child index plus the first visible position.
        int pos = fields.indexOfChild(v) + fields.getFirstVisiblePosition();
        fields.performItemClick(v, pos, pos);
    }

    private static void edit(ListView fields, String name, String text) {
        ((EditText) row(fields, name).findViewById(R.id.ed_item_dynamic_form_content)).setText(text);
    }

    private static String content(ListView fields, String name) {
        return ((TextView) row(fields, name).findViewById(R.id.tv_item_dynamic_form_content)).getText().toString();
    }

    private static ViewGroup foot(Activity formV3) {
        ViewGroup foot = formV3.findViewById(R.id.ly_dynamic_form_foot);
        // The V3 foot buttons are added after loading, so the wait requires at least one child.
        assertTrue(waitFor(() -> foot.getChildCount() > 0, 10000));
        return foot;
    }

    private static void tapAttachment(AdapterView<?> strip, String type) {
        // The adapter position that matches is also used as the child index, which assumes the
        // strip starts at item 0.
        int i = 0;
        while (!((AttachmentModel) strip.getAdapter().getItem(i)).getType().endsWith(type)) i++;
        strip.performItemClick(strip.getChildAt(i), i, i);
    }

    private static ListView refreshable(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static int items(ListView lv) {
        // Only data rows are counted: for example, 4 rows with one header and one footer give 2
        // items.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String process(ListView lv, int i) {
        return ((FlowsModel) lv.getItemAtPosition(lv.getHeaderViewsCount() + i)).getFProcessId();  // the row's text
    }

    private static void open(ListView lv, String process) {
        // The rows are scanned from the first data item until the process text matches.
        int i = 0;
        while (!process.equals(process(lv, i))) i++;
        clickItem(lv, lv.getHeaderViewsCount() + i);
    }

    private static void clickItem(ListView lv, int position) {
        // setSelection scrolls the row into view and idle lays it out, so that position - first
        // visible position indexes an attached child.
        lv.setSelection(position);
        idle();
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
    }

    private static boolean clickText(View v, String text) {
        // Depth-first search: the first TextView whose whole text equals the given text is
        // clicked, and the click's result is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static boolean dialogShows(String text) {
        // Only showing dialogs that contain an R.id.text view with exactly the given text count.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.text);
            if (d.isShowing() && t != null && t.getText().toString().equals(text)) return true;
        }
        return false;
    }

    // ---- server records ----
    private static JsonObject record(String unit, String id) {
        // Ids are compared ignoring case; a missing record fails the test.
        for (JsonObject r : HrServer.records(unit))
            if (id.equalsIgnoreCase(str(r, "FId"))) return r;
        throw new AssertionError("no " + unit + " " + id);
    }

    // The employee who now holds the pending work item of the record.
    private static String approver(String entity) {
        // An empty string is returned when the entity has no pending work item.
        for (JsonObject w : HrServer.records("Wf.WorkItemDescription"))
            if (entity.equalsIgnoreCase(str(w, "FEntityId")) && str(w, "FState").equals("pending")) return str(w, "FParticipantId");
        return "";
    }

    private static Map<String, String> attachments(String entity) {
        // The TreeMap keeps names sorted and keeps the last id for a repeated name.
        Map<String, String> m = new TreeMap<>();
        for (JsonObject a : HrServer.records("Ecp.Attachment"))
            if (entity.equals(str(a, "FEntityId"))) m.put(str(a, "FName"), str(a, "FId"));
        return m;
    }

    private static String str(JsonObject o, String k) {
        // A missing key reads as an empty string, so the comparisons never meet null.
        return o.has(k) ? o.get(k).getAsString() : "";
    }

    private static String values(JsonObject o, String... keys) {
        StringBuilder b = new StringBuilder();
        // The separator is added only after a non-empty prefix: ("x", "", "y") gives "x||y", but a
        // leading empty value gives ("", "y") as "y".
        for (String k : keys) b.append(b.length() > 0 ? "|" : "").append(str(o, k));
        return b.toString();
    }

    private static String today() {
        // Locale.ROOT fixes the date digits to yyyy-MM-dd whatever the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }
}
