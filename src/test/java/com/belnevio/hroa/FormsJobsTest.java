package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.CustomView.CustomEditText;
import com.belnevio.hroa.CustomView.dialog.DialogValue;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.FlowsModel;
import com.belnevio.hroa.activity_user.FlowsV3.FlowsActivityV3;
import com.belnevio.hroa.activity_user.flows.FlowsActivity;
import com.belnevio.hroa.activity_user.flows.FlowsBatchActivity;
import com.belnevio.hroa.activity_user.flows.FlowsChoosePersonActivity;
import com.belnevio.hroa.activity_user.flows.FlowsNodeActivity;
import com.belnevio.hroa.bean.FlowsDetailModel;
import com.belnevio.hroa.activity_user.flows.FlowsOpinionActivity;
import com.belnevio.hroa.activity_home.ishared.ISharedCommentListActivity;
import com.belnevio.hroa.activity_phone.ZoomImageActivity;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.GeneralCommentActivity;
import com.belnevio.hroa.public_class.PDFActivity;
import com.belnevio.hroa.public_class.VideoActivity;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.DynamicFormTextActivity;
import com.belnevio.hroa.public_class.DynamicFormActivityV3;
import com.belnevio.hroa.public_class.DynamicMobileListActivity;
import com.belnevio.hroa.public_class.DynamicMobileListActivityV3;
import com.belnevio.hroa.utils.MyFile;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.UIHelper2;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.HrServer;

/** Issue 10: server-configured lists and forms, and workflow approval. */
public class FormsJobsTest extends AppTestBase {

    @Test
    public void recruitListAddsARecordThroughTheFormControlsAndSubmitsIt() {
        MainActivity main = login("zhangwei", "123456");
        UIHelper2.startExtraActivity(main, bean("招聘需求"));
        DynamicMobileListActivity list = follow(main, DynamicMobileListActivity.class);
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        waitFor(() -> rows.getCount() == 1, 10000);
        click(list, R.id.img_dynamic_list_add);
        DynamicFormActivity form = follow(list, DynamicFormActivity.class);
        ListView fields = form.findViewById(R.id.listview_dynamic_form);
        waitFor(() -> fields.getChildCount() == 8, 10000);
        edit(fields, "FName", "测试工程师");
        edit(fields, "FCount", "3");
        ((CheckBox) row(fields, "FNeedTrain").findViewById(R.id.item_dynamic_form_checkbox)).setChecked(true);
        tap(fields, "FDepartment");
        CardShareActivity picker = follow(form, CardShareActivity.class);
        ListView depts = ((PullToRefreshListView) picker.findViewById(R.id.mListShareView)).getRefreshableView();
        waitFor(() -> depts.getCount() > 2, 10000);
        depts.performItemClick(depts.getChildAt(2), 2, 2);
        click(picker, R.id.tv_card_share_ok);
        back(form, picker);
        tap(fields, "FDate");
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        tap(fields, "FRemark");
        DynamicFormTextActivity text = follow(form, DynamicFormTextActivity.class);
        shadowOf(text).setCurrentFocus(text.findViewById(R.id.ed_dynaimc_form_text_content));
        type(text, R.id.ed_dynaimc_form_text_content, "三年以上测试经验");
        click(text, R.id.tv_dynamic_form_text_sure);
        back(form, text);
        click(form, R.id.tv_dynamic_form_save);

        assertTrue(waitFor(() -> rows.getCount() == 2, 10000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = HrServer.records("HR.PersonalRequirement").get(0);
        assertEquals("测试工程师|D0000000-0000-0000-0000-000000000002|3|1|三年以上测试经验|" + today(), values(saved,
                "FName", "FDepartment", "FCount", "FNeedTrain", "FRemark", "FDate"));
        assertEquals("测试工程师", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_content1_item_dynamic_list)).getText().toString());

        // the list opens the new record; its form shows the saved values and submits it for approval
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DynamicFormActivity opened = follow(list, DynamicFormActivity.class);
        ListView shown = opened.findViewById(R.id.listview_dynamic_form);
        waitFor(() -> shown.getChildCount() == 8, 10000);
        assertEquals("人事行政部", content(shown, "FDepartment"));
        assertEquals("三年以上测试经验", content(shown, "FRemark"));
        click(opened, R.id.tv_dynamic_form_submit);
        assertTrue(waitFor(() -> "Auditing".equals(((DataHolderModel) rows.getAdapter().getItem(0)).getFStatus()), 10000));
        assertEquals("Auditing", str(saved, "FStatus"));
        JsonObject item = HrServer.records("Wf.WorkItemDescription").get(HrServer.records("Wf.WorkItemDescription").size() - 1);
        assertEquals(str(saved, "FId") + "|E0000000-0000-0000-0000-000000000005|pending", values(item, "FEntityId", "FParticipantId", "FState"));
    }

    @Test
    public void homeItemsOpenTheFormOrListTheirUrlNames() {
        MainActivity main = login("zhangwei", "123456");
        UIHelper2.startExtraActivity(main, bean("我的档案"));
        DynamicFormActivity mine = follow(main, DynamicFormActivity.class);
        ListView profile = mine.findViewById(R.id.listview_dynamic_form);
        assertTrue(waitFor(() -> profile.getChildCount() == 6, 10000));
        assertEquals("张伟|研发部", content(profile, "FName") + "|" + content(profile, "FOrganizationUnit"));

        UIHelper2.startExtraActivity(main, bean("请假申请"));
        DynamicFormActivity leave = follow(main, DynamicFormActivity.class);
        ListView fields = leave.findViewById(R.id.listview_dynamic_form);
        assertTrue(waitFor(() -> fields.getChildCount() == 7, 10000));
        EditText days = row(fields, "FDays").findViewById(R.id.ed_item_dynamic_form_content);
        assertEquals("1", days.getText().toString());
        assertEquals("张伟", content(fields, "FEmployee"));
        days.setText("2");
        click(leave, R.id.tv_dynamic_form_save);
        assertTrue(waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("E0000000-0000-0000-0000-000000000001|2|New",
                values(HrServer.records("HR.Holiday").get(0), "FEmployee", "FDays", "FStatus"));

        UIHelper2.startExtraActivity(main, bean("请假记录"));
        DynamicMobileListActivity list = follow(main, DynamicMobileListActivity.class);
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        assertTrue(waitFor(() -> rows.getCount() == 2, 10000));
        assertEquals("New", ((DataHolderModel) rows.getAdapter().getItem(0)).getFStatus());
    }

    @Test
    public void recruitListFromMeSearchesPagesAndSwipeDeletes() {
        MainActivity main = fixedMeTab();
        click(main, R.id.ly_my_recruit);
        DynamicMobileListActivity list = follow(main, DynamicMobileListActivity.class);
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        waitFor(() -> rows.getCount() == 1, 10000);
        CustomEditText search = list.findViewById(R.id.ced_dynamicMobileList);
        search.setText("测试");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> rows.getCount() == 0, 10000));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.img_dynamicMobileList_noContent).getVisibility());
        search.setText("Android");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> rows.getCount() == 1, 10000));
        // pulling up asks for page 2, which adds nothing to the one-page list
        list.onPullUpToRefresh(null);
        idle();
        assertEquals(1, rows.getCount());
        ViewGroup menu = (ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
        clickText(menu, "删除");
        assertTrue(waitFor(() -> rows.getCount() == 0, 10000));
        assertEquals(0, HrServer.records("HR.PersonalRequirement").size());
    }

    @Test
    public void formSubmitAsksForTheNextApproverWhenTheCompanyWantsOne() {
        HrServer.records("Ecp.Parameter").get(0).addProperty("FValue", "true");
        MainActivity main = login("zhangwei", "123456");
        UIHelper2.startExtraActivity(main, bean("招聘需求"));
        DynamicMobileListActivity list = follow(main, DynamicMobileListActivity.class);
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        waitFor(() -> rows.getCount() == 1, 10000);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DynamicFormActivity form = follow(list, DynamicFormActivity.class);
        ListView fields = form.findViewById(R.id.listview_dynamic_form);
        waitFor(() -> fields.getChildCount() == 8, 10000);
        click(form, R.id.tv_dynamic_form_submit);
        FlowsOpinionActivity opinion = follow(form, FlowsOpinionActivity.class);
        click(opinion, R.id.ly_flows_opinion_choose_person);
        CardShareActivity picker = follow(opinion, CardShareActivity.class);
        ListView people = ((PullToRefreshListView) picker.findViewById(R.id.mListShareView)).getRefreshableView();
        waitFor(() -> items(people) > 5, 10000);
        open2(people, "孙丽");
        click(picker, R.id.tv_card_share_ok);
        back(opinion, picker);
        assertEquals("孙丽", ((TextView) opinion.findViewById(R.id.tv_flows_opinion_name)).getText().toString());
        click(opinion, R.id.tv_save);
        assertTrue(waitFor(opinion::isFinishing, 10000));
        back(form, opinion);

        assertTrue(waitFor(() -> "Auditing".equals(((DataHolderModel) rows.getAdapter().getItem(0)).getFStatus()), 10000));
        assertEquals("E0000000-0000-0000-0000-000000000006|HR.PersonalRequirement",
                values(HrServer.records("HR.WrokflowCustomPersonList").get(0), "FEmployee", "FUnitCode"));
        List<JsonObject> work = HrServer.records("Wf.WorkItemDescription");
        assertEquals("28400000-0000-0000-0000-000000000001|E0000000-0000-0000-0000-000000000006|pending",
                values(work.get(work.size() - 1), "FEntityId", "FParticipantId", "FState"));
    }

    @Test
    public void formAttachmentsUploadAndOpenAndCommentsShowOnTheForm() throws IOException {
        MainActivity main = login("zhangwei", "123456");
        UIHelper2.startExtraActivity(main, bean("招聘需求"));
        DynamicMobileListActivity list = follow(main, DynamicMobileListActivity.class);
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        waitFor(() -> rows.getCount() == 1, 10000);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DynamicFormActivity form = follow(list, DynamicFormActivity.class);
        AdapterView<?> atts = form.findViewById(R.id.horizon_listview_dynamic_form);
        waitFor(() -> atts.getAdapter().getCount() == 1, 10000);
        attach(form, "photo.png", "团队合影.png");
        attach(form, "photo.png", "岗位介绍.mp4");
        click(form, R.id.tv_dynamic_form_save);
        String id = "28400000-0000-0000-0000-000000000001";
        assertTrue(waitFor(form::isFinishing, 10000));
        assertEquals("岗位说明书.pdf|团队合影.png|岗位介绍.mp4", attachmentNames(id));

        // submitted, the form turns read-only: its attachments open in the PDF, video and zoom screens
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DynamicFormActivity opened = follow(list, DynamicFormActivity.class);
        AdapterView<?> shown = opened.findViewById(R.id.horizon_listview_dynamic_form);
        waitFor(() -> shown.getAdapter().getCount() == 3, 10000);
        click(opened, R.id.tv_dynamic_form_submit);
        assertTrue(waitFor(() -> "Auditing".equals(str(HrServer.records("HR.PersonalRequirement").get(0), "FStatus"))
                && shown.getAdapter().getCount() == 3 && shown.getChildCount() == 3, 10000));
        shown.performItemClick(shown.getChildAt(2), 2, 2);
        follow(opened, VideoActivity.class);
        File video = new File(MyFile.VIDEO + attachmentId(id, "岗位介绍.mp4") + ".mp4");
        assertTrue(waitFor(video::isFile, 10000));
        assertEquals(new File("stubs/server/files/photo.png").length(), video.length());
        shown.performItemClick(shown.getChildAt(1), 1, 1);
        assertTrue(follow(opened, ZoomImageActivity.class).getIntent().getBooleanExtra("isHasBitmap", false));
        shown.performItemClick(shown.getChildAt(0), 0, 0);
        try {
            follow(opened, PDFActivity.class);
        } catch (RuntimeException e) {
            // PdfRenderer is native code, which Robolectric lacks: the screen fetches the file but cannot draw it
        }
        File fetched = new File(opened.getCacheDir(), "2D200000-0000-0000-0000-000000000002.pdf");
        assertEquals(new File("stubs/server/files/handbook.pdf").length(), fetched.length());

        // a comment written on the comment screen shows on the form
        click(opened, R.id.ly_dynamic_form_foot);
        GeneralCommentActivity comment = follow(opened, GeneralCommentActivity.class);
        type(comment, R.id.ed_ishared_comment_content, "请尽快安排面试");
        click(comment, R.id.tv_ishared_comment_submit);
        assertTrue(waitFor(comment::isFinishing, 10000));
        back(opened, comment);
        ListView comments = opened.findViewById(R.id.comment_dynamic_form_listview);
        assertTrue(waitFor(() -> comments.getCount() == 1, 10000));
        assertEquals("评论1", ((TextView) opened.findViewById(R.id.tv_dynamic_form_comment_count)).getText().toString());
        assertEquals(id, str(HrServer.records("HR.BillComment").get(0), "FEntityID"));
    }

    @Test
    public void overtimeListV3SubmitsANewRecordFromFormV3() {
        MainActivity main = login("zhangwei", "123456");
        UIHelper2.startExtraActivity(main, bean("加班记录"));
        DynamicMobileListActivityV3 list = follow(main, DynamicMobileListActivityV3.class);
        ListView rows = list.findViewById(R.id.listview_dynamic_list);
        View add = list.findViewById(R.id.img_dynamic_list_add);
        waitFor(() -> add.getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, rows.getCount());
        add.performClick();
        DynamicFormActivityV3 form = follow(list, DynamicFormActivityV3.class);
        ListView fields = form.findViewById(R.id.listview_dynamic_form);
        waitFor(() -> fields.getChildCount() == 7, 10000);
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
        assertEquals("E0000000-0000-0000-0000-000000000001|2|2|上线支持|Auditing", values(saved, "FEmployee", "FHours", "FPayType", "FReason", "FStatus"));
        assertTrue(str(saved, "FStartTime").startsWith(today() + " "));
    }

    @Test
    public void approvalV3AgreeMovesTheItemFromPendingToApproved() {
        MainActivity main = login("zhangwei", "123456");
        UIHelper2.startExtraActivity(main, bean("审批"));
        FlowsActivityV3 flows = follow(main, FlowsActivityV3.class);
        ListView pending = refreshable(flows, R.id.listview_flows_pedding);
        assertTrue(waitFor(() -> items(pending) == 2, 10000));
        open(pending, "请假申请-王芳");
        DynamicFormActivityV3 form = follow(flows, DynamicFormActivityV3.class);
        ListView fields = form.findViewById(R.id.listview_dynamic_form);
        ViewGroup foot = form.findViewById(R.id.ly_dynamic_form_foot);
        assertTrue(waitFor(() -> fields.getChildCount() == 7 && foot.getChildCount() > 0, 10000));
        assertEquals("办理证件", content(fields, "FReason"));
        assertTrue(waitFor(() -> ((ViewGroup) form.findViewById(R.id.ly_dynamicForm_process)).getChildCount() == 1, 10000));
        clickText(foot, "同意");
        FlowsOpinionActivity opinion = follow(form, FlowsOpinionActivity.class);
        type(opinion, R.id.ed_flows_opinion_content, "同意，注意交接工作");
        click(opinion, R.id.tv_save);
        assertTrue(waitFor(opinion::isFinishing, 10000));
        back(form, opinion);

        assertEquals("Audited", str(HrServer.records("HR.Holiday").get(1), "FStatus"));
        assertTrue(waitFor(() -> items(pending) == 1, 10000));
        assertEquals("加班申请-刘洋", ((FlowsModel) pending.getItemAtPosition(pending.getHeaderViewsCount())).getFProcessName());
        click(flows, R.id.btn_flows_approved);
        ListView approved = refreshable(flows, R.id.listiview_flows_approved);
        assertTrue(waitFor(() -> items(approved) == 1, 10000));
        assertEquals("请假申请-王芳", ((FlowsModel) approved.getItemAtPosition(approved.getHeaderViewsCount())).getFProcessName());
        JsonObject step = HrServer.records("HF.AssessingOfficerInfo").get(0);
        assertEquals("audited|同意，注意交接工作", values(step, "FApprovelUserStatus", "HFApprovelAdvice"));
    }

    @Test
    public void approvalV3SendsBackWithAnOpinionAndAssignsToAChosenPerson() {
        MainActivity main = login("zhangwei", "123456");
        UIHelper2.startExtraActivity(main, bean("新审批"));
        FlowsActivityV3 flows = follow(main, FlowsActivityV3.class);
        ListView pending = refreshable(flows, R.id.listview_flows_pedding);
        assertTrue(waitFor(() -> items(pending) == 2, 10000));
        open(pending, "请假申请-王芳");
        DynamicFormActivityV3 leave = follow(flows, DynamicFormActivityV3.class);
        ViewGroup foot = leave.findViewById(R.id.ly_dynamic_form_foot);
        waitFor(() -> foot.getChildCount() > 0, 10000);
        clickText(foot, "退回");
        FlowsOpinionActivity opinion = follow(leave, FlowsOpinionActivity.class);
        type(opinion, R.id.ed_flows_opinion_content, "请补充请假证明");
        click(opinion, R.id.tv_save);
        assertTrue(waitFor(opinion::isFinishing, 10000));
        assertEquals("Back", str(HrServer.records("HR.Holiday").get(1), "FStatus"));
        assertEquals("back|请补充请假证明", values(HrServer.records("HF.AssessingOfficerInfo").get(0), "FApprovelUserStatus", "HFApprovelAdvice"));

        // the overtime goes to 李娜 instead: assign opens the person chooser
        assertTrue(waitFor(() -> items(pending) == 1, 10000));
        open(pending, "加班申请-刘洋");
        DynamicFormActivityV3 overtime = follow(flows, DynamicFormActivityV3.class);
        ViewGroup foot2 = overtime.findViewById(R.id.ly_dynamic_form_foot);
        waitFor(() -> foot2.getChildCount() > 0, 10000);
        clickText(foot2, "转交");
        FlowsChoosePersonActivity choose = follow(overtime, FlowsChoosePersonActivity.class);
        ((CheckBox) choose.findViewById(R.id.cb_flowsChoosePerson)).setChecked(false);
        click(choose, R.id.ly_flowsChoosePerson_add);
        CardShareActivity picker = follow(choose, CardShareActivity.class);
        ListView people = ((PullToRefreshListView) picker.findViewById(R.id.mListShareView)).getRefreshableView();
        waitFor(() -> items(people) > 3, 10000);
        open2(people, "李娜");
        click(picker, R.id.tv_card_share_ok);
        back(choose, picker);
        click(choose, R.id.tv_flowsChoosePerson_sure);
        assertTrue(waitFor(choose::isFinishing, 10000));
        List<JsonObject> work = HrServer.records("Wf.WorkItemDescription");
        assertEquals("approved|转交", values(work.get(1), "FState", "FStatus"));
        assertEquals("28300000-0000-0000-0000-000000000001|E0000000-0000-0000-0000-000000000003|pending",
                values(work.get(work.size() - 1), "FEntityId", "FParticipantId", "FState"));
        assertTrue(waitFor(() -> items(pending) == 0, 10000));
    }

    @Test
    public void approvalV1FromMeShowsNodesAgreesAndBatchSendsBack() {
        MainActivity main = fixedMeTab();
        click(main, R.id.ly_my_process);
        FlowsActivity flows = follow(main, FlowsActivity.class);
        ListView pending = refreshable(flows, R.id.listview_flows_pedding);
        assertTrue(waitFor(() -> items(pending) == 2, 10000));
        open(pending, "加班申请-刘洋");
        DynamicFormActivity form = follow(flows, DynamicFormActivity.class);
        ViewGroup buttons = form.findViewById(R.id.ly_dynamic_form_approval_btn);
        assertTrue(waitFor(() -> buttons.getChildCount() == 4, 10000));
        idle();
        click(form, R.id.ly_dynamic_form_approval);
        FlowsNodeActivity node = follow(form, FlowsNodeActivity.class);
        ListView nodes = node.findViewById(R.id.listview_flows_node);
        assertTrue(waitFor(() -> nodes.getCount() == 2, 10000));
        assertEquals("张伟", ((FlowsDetailModel) nodes.getItemAtPosition(1)).getFParticipantName());
        clickText(node.findViewById(R.id.ly_flows_node_approval_btn), "同意");
        FlowsOpinionActivity opinion = follow(node, FlowsOpinionActivity.class);
        type(opinion, R.id.ed_flows_opinion_content, "辛苦了");
        click(opinion, R.id.tv_save);
        assertTrue(waitFor(() -> items(pending) == 1, 10000));
        assertEquals("Audited", str(HrServer.records("HR.OverTime").get(0), "FStatus"));
        assertEquals("同意|辛苦了", values(HrServer.records("HR.ProcessDetailsInfo").get(3), "FResult", "FComment"));

        // batch: the remaining leave request is picked and sent back
        click(flows, R.id.tv_flows_batch);
        FlowsBatchActivity batch = follow(flows, FlowsBatchActivity.class);
        ListView rows = refreshable(batch, R.id.listview_flows_batch);
        assertTrue(waitFor(() -> items(rows) == 1, 10000));
        clickItem(rows, rows.getHeaderViewsCount());
        click(batch, R.id.ly_flows_batch_back);
        assertTrue(waitFor(() -> items(rows) == 0, 10000));
        assertEquals("Back", str(HrServer.records("HR.Holiday").get(1), "FStatus"));
        click(flows, R.id.btn_flows_all);
        ListView all = refreshable(flows, R.id.listview_flows_all);
        assertTrue(waitFor(() -> items(all) == 1, 10000));
        assertEquals("请假申请-张伟", ((FlowsModel) all.getItemAtPosition(all.getHeaderViewsCount())).getFProcessName());
    }

    @Test
    public void emptyCommentNoAssigneeAndAnItemHandledElsewhereAreRefused() {
        MainActivity main = login("zhangwei", "123456");
        UIHelper2.startExtraActivity(main, bean("审批"));
        FlowsActivityV3 flows = follow(main, FlowsActivityV3.class);
        ListView pending = refreshable(flows, R.id.listview_flows_pedding);
        assertTrue(waitFor(() -> items(pending) == 2, 10000));
        open(pending, "请假申请-王芳");
        DynamicFormActivityV3 form = follow(flows, DynamicFormActivityV3.class);
        ViewGroup foot = form.findViewById(R.id.ly_dynamic_form_foot);
        waitFor(() -> foot.getChildCount() > 0, 10000);
        int comments0 = HrServer.records("HR.BillComment").size(), work0 = HrServer.records("Wf.WorkItemDescription").size();

        // a comment needs text
        click(form, R.id.ly_dynamicForm_comment);
        ISharedCommentListActivity comments = follow(form, ISharedCommentListActivity.class);
        click(comments, R.id.tv_isharedCommentList_comment);
        GeneralCommentActivity comment = follow(comments, GeneralCommentActivity.class);
        click(comment, R.id.tv_ishared_comment_submit);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(comments0, HrServer.records("HR.BillComment").size());
        assertTrue(!comment.isFinishing());
        // assigning needs someone to assign to
        clickText(foot, "转交");
        FlowsChoosePersonActivity choose = follow(form, FlowsChoosePersonActivity.class);
        click(choose, R.id.tv_flowsChoosePerson_sure);
        assertEquals("审批人不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(work0, HrServer.records("Wf.WorkItemDescription").size());

        // the item was handled on another device meanwhile: the server refuses a second decision
        HrServer.records("Wf.WorkItemDescription").get(0).addProperty("FState", "approved");
        clickText(foot, "同意");
        FlowsOpinionActivity opinion = follow(form, FlowsOpinionActivity.class);
        click(opinion, R.id.tv_save);
        assertTrue(waitFor(() -> shownText("该工作项不存在或已处理"), 10000));
        assertEquals("Auditing", str(HrServer.records("HR.Holiday").get(1), "FStatus"));
    }

    private static boolean shownText(String text) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.text);
            if (d.isShowing() && t != null && t.getText().toString().equals(text)) return true;
        }
        return false;
    }

    // The menu items cannot be read (an unreadable cached copy), so the Me tab shows its fixed rows.
    private static MainActivity fixedMeTab() {
        SPUtils.putValue(RuntimeEnvironment.getApplication(), "mainJson", "{\"success\":true,\"data\":{}}");
        MainActivity main = login("zhangwei", "123456");
        waitFor(() -> main.findViewById(R.id.ly_foot_user).getTag() != null, 10000);
        click(main, R.id.ly_foot_user);
        return main;
    }

    private static ListView refreshable(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static int items(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static void clickItem(ListView lv, int i) {
        lv.setSelection(i);
        idle();
        lv.performItemClick(lv.getChildAt(i - lv.getFirstVisiblePosition()), i, i);
    }

    private static void open2(ListView lv, String name) {
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++)
            if (name.equals(((DataHolderModel) lv.getItemAtPosition(i)).getTitleName())) {
                clickItem(lv, i);
                return;
            }
        throw new AssertionError("no row " + name);
    }

    private static void open(ListView lv, String process) {
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++)
            if (process.equals(((FlowsModel) lv.getItemAtPosition(i)).getFProcessName())) {
                clickItem(lv, i);
                return;
            }
        throw new AssertionError("no item " + process);
    }

    private static void attach(Activity form, String from, String name) throws IOException {
        File file = new File(form.getCacheDir(), name);
        Files.copy(new File("stubs/server/files/" + from).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(form, R.id.ly_dynamic_form_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_picture_album).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static String attachmentId(String entity, String name) {
        for (JsonObject a : HrServer.records("Ecp.Attachment"))
            if (entity.equals(str(a, "FEntityId")) && name.equals(str(a, "FName"))) return str(a, "FId");
        return "";
    }

    private static String attachmentNames(String entity) {
        StringBuilder b = new StringBuilder();
        for (JsonObject a : HrServer.records("Ecp.Attachment"))
            if (entity.equals(str(a, "FEntityId"))) b.append(b.length() > 0 ? "|" : "").append(str(a, "FName"));
        return b.toString();
    }

    private static APPMainBean bean(String name) {
        for (APPMainBean b : App.getInstance().getMainBeanList())
            if (name.equals(b.getFName())) return b;
        throw new AssertionError("no home item " + name);
    }

    private static void edit(ListView fields, String name, String text) {
        ((EditText) row(fields, name).findViewById(R.id.ed_item_dynamic_form_content)).setText(text);
    }

    private static String content(ListView fields, String name) {
        return ((TextView) row(fields, name).findViewById(R.id.tv_item_dynamic_form_content)).getText().toString();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }

    private static String values(JsonObject o, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(b.length() > 0 ? "|" : "").append(str(o, k));
        return b.toString();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private static View row(ListView fields, String name) {
        for (int i = 0; i < fields.getChildCount(); i++)
            if (name.equals(fields.getChildAt(i).findViewById(R.id.tv_item_dynamic_form_name).getTag()))
                return fields.getChildAt(i);
        throw new AssertionError("no field " + name);
    }

    private static void tap(ListView fields, String name) {
        View v = row(fields, name);
        int pos = fields.indexOfChild(v) + fields.getFirstVisiblePosition();
        fields.performItemClick(v, pos, pos);
    }

    private static void back(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
