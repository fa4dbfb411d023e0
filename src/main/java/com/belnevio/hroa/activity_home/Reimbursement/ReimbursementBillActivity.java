/*
 * Lets a user create, edit, submit and approve one reimbursement bill made of a header form and a
 * list of detail rows. onCreate fills the views, then does one of three things: loads an existing
 * bill from a history record (requestData for the form, requestItemListData for the rows), seeds
 * one row from a note-down entry, or starts an empty general bill. Save and Submit build a JSON
 * header in buildSaveArgs and send it through saveData, which takes the returned bill id, deletes
 * rows queued in deleteList and links rows in addList through saveReimbursementItemsData. A submit
 * then calls refresh(true), which reloads everything and opens FlowsOpinionActivity for the
 * pressed action; workflow approval buttons open the same screen. detailList holds the rows shown,
 * addList the rows not yet linked, deleteList the saved rows removed here, and App's activityList
 * collects screens that a successful save finishes together.
 */
package com.belnevio.hroa.activity_home.Reimbursement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.dialog.DialogValue;
import com.belnevio.hroa.CustomView.general.GeneralCommentView;
import com.belnevio.hroa.CustomView.pickerview.TimePopupWindow;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_user.flows.FlowsNodeActivity;
import com.belnevio.hroa.activity_user.flows.FlowsOpinionActivity;
import com.belnevio.hroa.adapter.ReimbursementDetailAdapter;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.DynamicFormControlModel;
import com.belnevio.hroa.bean.DynamicFormModel;
import com.belnevio.hroa.bean.NoteDownBean;
import com.belnevio.hroa.bean.PopWindowItem;
import com.belnevio.hroa.bean.ReimbursementBean;
import com.belnevio.hroa.bean.ReimbursementHistoryRecordBean;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.DynamicFormTextActivity;
import com.belnevio.hroa.public_class.GeneralCommentActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReimbursementBillActivity extends ProgressDialogActivity implements View.OnClickListener{
    ImageView imgBack,imgArrowUpAndDown,imgAdd,imgArrowType,imgArrowChildren;
    LinearLayout lyDetail,lyApply,lyType,lyTopRight,lyDate,lyStartDate,lyEndDate,
            lyStartEndDate,lyLink,lyRemark,lyApproval,lyApprovalBtn;
    TextView tvTitle,tvMoney,tvApply,tvType,tvEndDate,tvStartDate,tvStartTime,tvEndTime,
            tvRemark,tvLink,tvPressedAction,tvApprovalStatus;
    GeneralCommentView mGeneralCommentView;
    Button btnComment;
    ListView mListView;
    /**
     * pd is assigned only in showProgressDialog, so the many pd.show() and pd.dismiss() calls
     * below depend on that method having run first.
     */
    ProgressDialog pd;
    CheckBox cb;
    DialogValue mDialogValue;
    ReimbursementHistoryRecordBean recordBean;
    /**
     * detailList is what mListView shows; addList is the subset not yet linked to the bill, which
     * saveReimbursementItemsData sends. A row from the note-down entry or from a fresh selection
     * sits in both lists.
     */
    List<ReimbursementBean> addList = new ArrayList<>(),detailList = new ArrayList<>();
    List<PopWindowItem> typeList = new ArrayList<>();
    NoteDownBean mNoteDownBean;
    ReimbursementDetailAdapter mDetailAdapter;
    DynamicFormModel.workflow workflow;
    /**
     * isCanClick is checked by onClick before each editing action; setTopRightVisibility sets it
     * from hasRightTop together with the top-bar controls.
     */
    boolean isExpand,hasRightTop=true,isCanClick=true;
    /**
     * mBillFId stays null for a new bill until the first save returns an id. FEmployeeId and
     * FTripBillId are sent back by buildSaveArgs, and FProcessId is filled by getFlowsFProcessId.
     */
    String mBillFId,commentUnitId="",workItemId="",FEmployeeId="",FTripBillId="",
            FProcessId="",Status="",FWFNextParticipantId="",FWFNextParticipantName="";
    /**
     * Replaced by the workflow's list in requestData and handed on to FlowsNodeActivity from the
     * approval row.
     */
    List<DynamicFormModel.Items> buttons = new ArrayList<>();
    /**
     * Rows already saved on the server that the user removed here; saveData sends one delete per
     * row and then clears the list.
     */
    List<ReimbursementBean> deleteList = new ArrayList<>();

    /**
     * The order matters: views are looked up first, and the Save and Submit texts must exist
     * before initData attaches their listeners. initDataFromOther then reads the intent and may
     * start the loading requests.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement_bill);
        initView();
        initTopBarRight();
        initData();
        initDataFromOther();
        initTypeList();
        // Runs in every entry mode; for a new bill mBillFId is still null here, and refresh calls
        // this again once an id exists.
        getFlowsFProcessId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This activity can be added to activityList several times (Save, the approval row,
        // approval buttons, item save), so removeAll with a singleton drops every copy, where
        // remove would drop only one.
        App.getInstance().activityList.removeAll(Collections.singleton(this));
    }

    @Override protected void showProgressDialog() {
        super.showProgressDialog();
        // Each call makes a new dialog and keeps only the latest one in pd.
        pd = Utils.initProgressDialog(this);
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_reimbursementBill_back);
        tvTitle = (TextView) findViewById(R.id.tv_reimbursementBill_title);
        tvMoney = (TextView) findViewById(R.id.ed_reimbursementBill_money);
        imgArrowUpAndDown = (ImageView) findViewById(R.id.img_reimbursementBill_arrow_upAndDown);
        imgAdd = (ImageView) findViewById(R.id.img_reimbursementBill_add);
        lyTopRight = (LinearLayout) findViewById(R.id.ly_reimbursementBill_topRight);
        lyDetail = (LinearLayout) findViewById(R.id.ly_reimbursementBill_detail);
        lyType = (LinearLayout) findViewById(R.id.ly_reimbursementBill_type);
        lyStartEndDate = (LinearLayout) findViewById(R.id.ly_reimbursementBill_start_end_date);
        tvApply = (TextView) findViewById(R.id.tv_reimbursementBill_apply);
        tvType = (TextView) findViewById(R.id.tv_reimbursementBill_type);
        imgArrowType = (ImageView) findViewById(R.id.img_reimbursementBill_arrowType);
        imgArrowChildren = (ImageView) findViewById(R.id.img_reimbursementBill_Arrow_children);
        cb = (CheckBox) findViewById(R.id.cb_reimbursementBill);
        lyDate = (LinearLayout) findViewById(R.id.ly_reimbursementBill_date);
        lyStartDate = (LinearLayout) findViewById(R.id.ly_reimbursementBill_startDate);
        lyEndDate = (LinearLayout) findViewById(R.id.ly_reimbursementBill_endDate);
        tvStartDate = (TextView) findViewById(R.id.tv_reimbursementBill_startDate);
        tvStartTime = (TextView) findViewById(R.id.tv_reimbursementBill_startTime);
        tvEndDate = (TextView) findViewById(R.id.tv_reimbursementBill_endDate);
        tvEndTime = (TextView) findViewById(R.id.tv_reimbursementBill_endTime);
        lyLink = (LinearLayout) findViewById(R.id.ly_reimbursementBill_children);
        lyRemark = (LinearLayout) findViewById(R.id.ly_reimbursementBill_remark);
        tvLink = (TextView) findViewById(R.id.tv_reimbursementBill_children);
        tvRemark = (TextView) findViewById(R.id.tv_reimbursementBill_remark);
        mListView = (ListView) findViewById(R.id.listView_reimbursementBill);
        mGeneralCommentView = (GeneralCommentView) findViewById(R.id.general_comment_view_reimbursementBill);
        btnComment = (Button) findViewById(R.id.btn_reimbursementBill_comment);
        lyApproval = (LinearLayout) findViewById(R.id.ly_reimbursementBill_approval);
        lyApprovalBtn = (LinearLayout) findViewById(R.id.ly_reimbursementBill_approval_btn);
        tvApprovalStatus = (TextView) findViewById(R.id.tv_reimbursementBill_approval_status);

        // Each registered view is matched by reference in onClick; the top-bar texts and the
        // approval buttons get their own listeners instead.
        imgBack.setOnClickListener(this);
        lyDetail.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        lyType.setOnClickListener(this);
        lyStartDate.setOnClickListener(this);
        lyEndDate.setOnClickListener(this);
        lyLink.setOnClickListener(this);
        lyRemark.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        lyApproval.setOnClickListener(this);
    }

    /**
     * The tags "Save" and "Submit" are what the click handler in initData branches on, and what
     * intent2FlowsOpinionActivity reads later through tvPressedAction. Changing a tag here changes both
     * behaviours.
     */
    private void initTopBarRight() {
        // Save has 15dp on its outer left and 8dp on its right, and Submit has 8dp left and 15dp
        // right, so the pair sits 16dp apart with 15dp at both outer edges.
        TextView tvSave = new TextView(ReimbursementBillActivity.this);
        tvSave.setText("暂存");
        tvSave.setTag("Save");
        tvSave.setPadding(Utils.dp2px(ReimbursementBillActivity.this,15),Utils.dp2px(ReimbursementBillActivity.this,15),Utils.dp2px(ReimbursementBillActivity.this,8),Utils.dp2px(ReimbursementBillActivity.this,15));

        TextView tvSubmit = new TextView(ReimbursementBillActivity.this);
        tvSubmit.setText("提交");
        tvSubmit.setTag("Submit");
        tvSubmit.setPadding(Utils.dp2px(ReimbursementBillActivity.this,8),Utils.dp2px(ReimbursementBillActivity.this,15),Utils.dp2px(ReimbursementBillActivity.this,15),Utils.dp2px(ReimbursementBillActivity.this,15));

        lyTopRight.addView(tvSave);
        lyTopRight.addView(tvSubmit);
    }

    private void initData() {
        // The applicant defaults to the stored user name and the current employee id.
        // fillFormFields or a Colleague pick in onActivityResult can replace both.
        String name = SPUtils.get(this,"userName","");
        tvApply.setText(name);
        FEmployeeId = App.getEmployeeID();
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.reimbursement_bill)));
        // Both dates start at the current time in the yyyy-MM-dd HH:mm pattern that showDateDialog
        // parses and writes back, so the picker can open on them.
        tvStartDate.setText(TimeUtil.getCurrentDateString("yyyy-MM-dd HH:mm"));
        tvEndDate.setText(TimeUtil.getCurrentDateString("yyyy-MM-dd HH:mm"));

        // The date row is shown only while the box is checked, and buildSaveArgs sends FStartTime
        // and FEndTime only then. Checking the box from fillFormFields fires this listener too.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    lyDate.setVisibility(View.VISIBLE);
                }else {
                    lyDate.setVisibility(View.GONE);
                }
            }
        });

        // tvPressedAction remembers the pressed view. After a submit, refresh(true) reloads the form and
        // opens the opinion screen with this view's text and tag.
        for (int i = 0; i < lyTopRight.getChildCount(); i++) {
            final TextView textView = (TextView) lyTopRight.getChildAt(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    tvPressedAction = textView;
                    // Save registers this activity so the success path in saveData or
                    // saveReimbursementItemsData finishes it with the other listed screens. Submit
                    // does not register it, and its success path reloads this screen through
                    // refresh(true) instead of finishing it.
                    if (textView.getTag().equals("Save")){
                        pd.show();
                        App.getInstance().activityList.add(ReimbursementBillActivity.this);
                        saveData(buildSaveArgs(),false);
                    }else {
                        // Submit checks for rows itself; for Save, buildSaveArgs makes the same
                        // check and returns null, which saveData treats as a rejected bill.
                        if (detailList.size() <= 0){
                            pd.dismiss();
                            Helper.showToast(ReimbursementBillActivity.this,"请选择明细");
                        }else {
                            saveData(buildSaveArgs(),true);
                        }
                    }
                }
            });
        }

        mGeneralCommentView.setItemClickListener(new GeneralCommentView.OnItemClick() {
            @Override public void setOnItemClick(String FRelationEmployee) {
                // Needs recordBean, which is set only when the screen was opened from a history
                // record.
                Intent intent = new Intent(ReimbursementBillActivity.this, GeneralCommentActivity.class);
                intent.putExtra("FUnitId","46ba56e4-9484-4d87-b76d-f125f8751bf5");
                intent.putExtra("FEntityID",recordBean.getFId());
                intent.putExtra("FRelationEmployee",FRelationEmployee);
                startActivityForResult(intent,Constants.GENERAL_COMMENT_RESULT_CODE);
            }
        });

        mGeneralCommentView.setGetListSizeListener(new GeneralCommentView.GetSizeListener() {
            @Override public void getSizeListener(int size) {
                // The count is appended straight to the translated label, so three comments show
                // the label followed by 3.
                btnComment.setText(Helper.getLanguageValue(getString(R.string.comment))+size);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initDataFromOther() {
        // Either extra may be absent. The two branches below are independent, so both run when
        // both extras are present.
        recordBean = (ReimbursementHistoryRecordBean) getIntent().getSerializableExtra("historyRecordBean");
        mNoteDownBean = (NoteDownBean) getIntent().getSerializableExtra("NoteDownBean");

        /*通过历史列表进入*/
        if (recordBean!=null){
            // requestItemListData dismisses this dialog on success, on a parse failure and on a
            // failed request.
            pd.show();
            btnComment.setVisibility(View.VISIBLE);
            // The key is read as spelled here; when the extra is missing the bill opens read-only.
            hasRightTop = getIntent().getBooleanExtra("hsaRightTop",false);
            mGeneralCommentView.initData();
            mGeneralCommentView.getCommentData(recordBean.getFId());
            // Set before the requests below, which all build their URLs from it.
            mBillFId = recordBean.getFId();
            tvMoney.setText(""+recordBean.getFMoney());
            tvType.setText(recordBean.getFReason());

            // The reason text is compared with the travel label that initTypeList also uses and
            // mapped to the same tag: 1 for travel, 2 otherwise. Only travel shows the date and
            // trip-link rows.
            if (recordBean.getFReason().equals("差旅报销")){
                tvType.setTag("1");
                lyStartEndDate.setVisibility(View.VISIBLE);
                lyLink.setVisibility(View.VISIBLE);
            }else {
                tvType.setTag("2");
            }
            // The raw status is shown until fillFormFields replaces it with the matching item
            // text.
            Status = recordBean.getFStatus();
            tvApprovalStatus.setText(Status);
            setTopRightVisibility();
            // false loads the form without opening the opinion screen afterwards.
            requestData(false);
            requestItemListData();

        }else {
            // A new bill starts as a general reimbursement, tag 2.
            tvType.setText("一般报销");
            tvType.setTag("2");
        }

        if (mNoteDownBean!=null){
            btnComment.setVisibility(View.GONE);
            // These extras are read without null checks, so this entry mode needs money, date and
            // noteEntityID in the intent.
            String money = getIntent().getExtras().getString("money");
            String date = getIntent().getExtras().getString("date");
            String noteEntityID = getIntent().getExtras().getString("noteEntityID");
            tvMoney.setText(""+Utils.to2Decimal(money));

            // The single row goes into both lists so that the first save links it to the bill
            // through saveReimbursementItemsData.
            ReimbursementBean bean = new ReimbursementBean();
            bean.setFId(noteEntityID.toUpperCase());
            bean.setFCreateTime(date);
            bean.setFMoney(Utils.to2Decimal(money));
            bean.setFImageName(mNoteDownBean.getFImageName());
            bean.setFReimbursementType(mNoteDownBean.getFName());
            detailList.add(bean);
            addList.add(bean);

            mListView.setVisibility(View.VISIBLE);
            isExpand = true;
            imgArrowUpAndDown.setImageResource(R.mipmap.arrow_down);
            // This sets isCanClick back to true, but the top-bar visibility chosen by
            // setTopRightVisibility in the history branch is left as it was.
            isCanClick = true;

        }

        // The adapter is built after both branches, so it gets the final isCanClick value. Later
        // row changes are pushed to it with notifyDataSetChanged.
        mDetailAdapter = new ReimbursementDetailAdapter(ReimbursementBillActivity.this, detailList,isCanClick);
        mListView.setAdapter(mDetailAdapter);
    }

    /**
     * Switches the screen between edit and read-only mode. The add icon, the Save and Submit bar
     * and the arrows follow hasRightTop, and isCanClick makes onClick ignore editing taps in
     * read-only mode.
     */
    private void setTopRightVisibility() {
        if (hasRightTop){
            imgAdd.setVisibility(View.VISIBLE);
            isCanClick = true;
            lyTopRight.setVisibility(View.VISIBLE);
            imgArrowType.setVisibility(View.VISIBLE);
            imgArrowChildren.setVisibility(View.VISIBLE);
        }else {
            imgAdd.setVisibility(View.GONE);
            isCanClick = false;
            lyTopRight.setVisibility(View.GONE);
            imgArrowType.setVisibility(View.GONE);
            imgArrowChildren.setVisibility(View.GONE);
        }
    }

    /**
     * The loop runs backwards, so the list order is general ("2") first, then travel ("1"). The
     * values are the same tags that buildSaveArgs sends as FReason.
     */
    private void initTypeList() {
        String[] values = new String[]{"差旅报销","一般报销"};
        for (int i = values.length-1; i >=0; i--) {
            PopWindowItem item = new PopWindowItem();
            item.setText(values[i]);
            item.setValue(""+(i+1));
            typeList.add(item);
        }
        // Built once and reused; onClick preselects the current tag each time the dialog opens.
        mDialogValue = new DialogValue(this, R.style.Dialog_Fullscreen, typeList);
        mDialogValue.setmValueListener(new DialogValue.OnValueResult() {
            @Override public void OnValueSelect(String text, String value) {
                tvType.setText(text);
                tvType.setTag(value);
                // Leaving travel hides the date and link rows but keeps FTripBillId, which buildSaveArgs
                // still sends.
                if (value.equals("1")){
                    lyStartEndDate.setVisibility(View.VISIBLE);
                    lyLink.setVisibility(View.VISIBLE);
                }else {
                    lyStartEndDate.setVisibility(View.GONE);
                    lyLink.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override public void onClick(View v) {
        // Views are compared by reference to the fields set in initView.
        if (v==imgBack){
            finish();
        }else if (v==lyDetail){
            // Tapping the detail header toggles the row list and its arrow; isExpand only records
            // the state.
            if (mListView.getVisibility() == View.VISIBLE) {
                isExpand = false;
                imgArrowUpAndDown.setImageResource(R.mipmap.arrow_up);
                mListView.setVisibility(View.GONE);
            } else {
                isExpand = true;
                imgArrowUpAndDown.setImageResource(R.mipmap.arrow_down);
                mListView.setVisibility(View.VISIBLE);
            }
        }else if (v == imgAdd){
            if (isCanClick){
                // The current rows are passed along so the list screen can mark them.
                // onActivityResult switches on the result code, so the new selection is applied
                // under case 7, not under request code 6.
                Intent intent = new Intent(ReimbursementBillActivity.this, ReimbursementListActivity.class);
                intent.putExtra("selectList", (Serializable) detailList);
                intent.putExtra("isCanChoose",true);
                startActivityForResult(intent,6);
            }
        }else if (v==lyType){
            if (isCanClick){
                mDialogValue.show();
                // Preselects after showing, using the tag (1 or 2) that the dialog's items carry
                // as values.
                mDialogValue.setChooseItem(tvType.getTag().toString());
            }
        }else if (v==lyStartDate){
            if (isCanClick){
                showDateDialog(tvStartDate);
            }
        }else if (v==lyEndDate){
            if (isCanClick){
                showDateDialog(tvEndDate);
            }
        }else if (v==lyLink){
            if (isCanClick){
                // Single choice of a trip bill, preselecting FTripBillId; the pick comes back
                // under Constants.LIST_SELECT with KEY Trip.
                Intent intent = new Intent(getApplicationContext(), CardShareActivity.class);
                String unitCode = "HR.TripFrom";
                intent.putExtra("unitCode",unitCode);
                String KEY = "Trip";
                intent.putExtra("KEY",KEY);
                intent.putExtra("isSingleChoose",true);
                intent.putExtra("currencyData",FTripBillId);
                intent.putExtra("packName",getApplicationContext().getClass().getName());
                startActivityForResult(intent,Constants.LIST_SELECT);
            }
        }else if (v==lyRemark){
            // Editable in edit mode and display-only otherwise; edited text returns under result
            // code 5.
            if (isCanClick){
                intent2TextActivity(false);
            }else {
                intent2TextActivity(true);
            }
        }else if (v==btnComment){
            // commentUnitId is filled by requestData, so it stays empty until the form has loaded;
            // recordBean must be set.
            Intent intent = new Intent(this, GeneralCommentActivity.class);
            intent.putExtra("FUnitId",commentUnitId);
            intent.putExtra("FEntityID",recordBean.getFId());
            startActivityForResult(intent,Constants.GENERAL_COMMENT_RESULT_CODE);

        }else if (v==lyApproval){

            // Registered before the check, so it is added even when only the toast is shown.
            App.getInstance().activityList.add(this);
            // FProcessId stays empty until getFlowsFProcessId finds a record for the bill.
            if (TextUtils.isEmpty(FProcessId)){
                Helper.showToast(this,"该流程不能查看");
            }else {
                Intent intent = new Intent(this, FlowsNodeActivity.class);
                intent.putExtra("FProcessIdString",FProcessId);
                intent.putExtra("status",Status);
                intent.putExtra("buttons", (Serializable) buttons);
                intent.putExtra("workItemId",workItemId);
                intent.putExtra("entityId",mBillFId);
                // buildSaveArgs returns null and shows its toast when there are no rows, so data
                // can be null here.
                intent.putExtra("data",buildSaveArgs());
                intent.putExtra("url","HR.Reimbursement");
                startActivity(intent);
            }
        }
    }

    /*请求报销单表的数据*/
    private void requestData(final boolean isRefresh) {
        final Gson gson = new Gson();
        System.out.println("请求报销单流程的数据");
        // Loads the dynamic form for mBillFId; a failed request changes nothing.
        Helper.getJsonRequest(this, URLHelper.getDynamicGeneralUrl("HR.Reimbursement.MobileForm.mdp",mBillFId), false, true, new RequestListener() {
            @Override public void onComplete(JSONObject result) {
                try {
                    JSONObject object = result.getJSONObject("data");
                    // Kept for the comment screen that btnComment opens.
                    commentUnitId = object.getString("unitId");
                    DynamicFormModel dfModel = gson.fromJson(object.toString(), DynamicFormModel.class);
                    List<DynamicFormControlModel> data = dfModel.getFormJson().getTitle();
                    /*是否显示流程*/
                    if (!TextUtils.isEmpty(mBillFId)){
                        // The approval row appears only for a saved bill whose form defines an
                        // FStatus control.
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getName().equals("FStatus")){
                                lyApproval.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Without a workflow, workItemId, buttons and the approval buttons keep their
                    // previous values.
                    workflow = dfModel.getWorkflow();
                    if (workflow != null) {
                        workItemId = workflow.getWorkItemId();
                        buttons = workflow.getButtons();
                        // Old buttons are removed first so that a refresh does not stack a second
                        // set.
                        lyApprovalBtn.removeAllViews();
                        if (buttons.size()>0){
                            addApprovalBtn(buttons);
                        }
                    }

                    // Control definitions come from formJson's title and the values from
                    // formJson's data.
                    JSONObject dataObject = object.getJSONObject("formJson").getJSONObject("data");
                    fillFormFields(data,dataObject);

                    // The opinion screen opens only after the form has loaded, so workItemId is
                    // already the new one.
                    if (isRefresh){
                        intent2FlowsOpinionActivity(false);
                    }
                } catch (JSONException e) {
                    Helper.reportCaughtException(ReimbursementBillActivity.this,e);
                }
            }
            @Override public void onFail(String code) {
            }
        });
    }

    /**
     * For each control, the presence of its key is tested by searching the text of the whole data
     * object before the value is read. The try wraps the whole loop, so a JSONException on any
     * field skips every field after it without a message.
     */
    private void fillFormFields(List<DynamicFormControlModel> data, JSONObject object) {
        try {
            for (DynamicFormControlModel model : data) {
                // Among CheckBox controls only FEnableStartTime is applied.
                if (model.getControl().equals("CheckBox")) {
                    if (model.getName().equals("FEnableStartTime")) {
                        if (object.toString().contains("FEnableStartTime")) {
                            boolean isCheck = object.getBoolean("FEnableStartTime");
                            cb.setChecked(isCheck);
                            // In read-only mode the box still shows the saved state but cannot be
                            // toggled.
                            if (!hasRightTop){
                                cb.setClickable(false);
                            }
                        }
                    }
                }else if (model.getName().equals("FStartTime")){
                    if (object.toString().contains("FStartTime")){
                        // The server value is reformatted with the control's own format, while
                        // showDateDialog later parses the text with yyyy-MM-dd HH:mm.
                        String date = TimeUtil.stringToDateToString(object.getString("FStartTime"),model.getFormat());
                        tvStartDate.setText(date);
                    }
                }else if (model.getName().equals("FEndTime")){
                    if (object.toString().contains("FEndTime")){
                        String date = TimeUtil.stringToDateToString(object.getString("FEndTime"),model.getFormat());
                        tvEndDate.setText(date);
                    }
                }else if (model.getName().equals("FRemark")){
                    if (object.toString().contains("FRemark")){
                        tvRemark.setText(object.getString("FRemark"));
                    }
                }else if (model.getName().equals("FEmployee")) {
                    if (object.toString().contains("FEmployee")) {
                        // The id goes into FEmployeeId for saving; the display name is read from
                        // the key named by the control's text field.
                        FEmployeeId = object.getString("FEmployee");
                    }
                    if (object.toString().contains(model.getTextField())) {
                        tvApply.setText(object.getString(model.getTextField()));
                    }
                }else if (model.getName().equals("FTripBill")){
                    if (object.toString().contains("FTripBill")){
                        // Same pattern: the id is kept for buildSaveArgs and the linked bill's
                        // name is shown in tvLink.
                        FTripBillId = object.getString("FTripBill");
                    }
                    if (object.toString().contains(model.getTextField())){
                        tvLink.setText(object.getString(model.getTextField()));
                    }
                }else if (model.getName().equals("FWFNextParticipant")){
                    if (object.toString().contains("FWFNextParticipant")){
                        FWFNextParticipantId = object.getString("FWFNextParticipant");
                    }
                    if (object.toString().contains(model.getTextField())){
                        FWFNextParticipantName = object.getString(model.getTextField());
                    }
                } else if (model.getName().equals("FStatus")){
                    if (object.toString().contains("FStatus")){
                        // The raw status value is mapped to its item's text; if several items
                        // match, the last one wins.
                        List<PopWindowItem> itemses = model.getItems();
                        for (PopWindowItem item : itemses) {
                            if (item.getValue().equals(object.getString(model.getName()))){
                                tvApprovalStatus.setText(item.getText());
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Looks up the bill's workflow process: the first returned record's FProcessIdString becomes
     * FProcessId. With no records or a failed request, the previous value stays.
     */
    private void getFlowsFProcessId() {
        System.out.println("请求得到流程的FProcessId");
        String listId = "f73f8843-f75e-435d-97ba-c30a850eed34";
        Helper.getJsonRequest(this, URLHelper.getFlowsFProcessId("Wf.WorkItemDescription",listId, mBillFId), false, true, new RequestListener() {
            @Override public void onComplete(JSONObject result) {
                try {
                    JSONObject object = result.getJSONObject("data");
                    JSONArray records = object.getJSONArray("records");
                    if (records.length() > 0){
                        FProcessId = records.getJSONObject(0).getString("FProcessIdString");
                    }
                } catch (JSONException e) {
                    Helper.reportCaughtException(ReimbursementBillActivity.this,e);
                }
            }
            @Override public void onFail(String code) {
            }
        });
    }

    /*请求报销单明细的数据*/
    private void requestItemListData() {
        final Gson gson = new Gson();
        System.out.println("请求报销单明细的数据");
        // Rows are appended, not replaced, so refresh clears detailList before calling this.
        // Loaded rows are not put in addList, so a later save does not link them again.
        Helper.getJsonRequest(this, URLHelper.getReimbursementItemData("HR.ReimbursementItems",mBillFId), false, true, new RequestListener() {
            @Override public void onComplete(JSONObject result) {
                try {
                    JSONObject data = result.getJSONObject("data");
                    JSONArray records = data.getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        ReimbursementBean bean = gson.fromJson(records.getJSONObject(i).toString(), ReimbursementBean.class);
                        detailList.add(bean);
                    }
                    if (detailList.size()>0){
                        // The list height is set once rows have arrived, and the list is expanded
                        // only when there is at least one row.
                        Utils.setListViewHeight(mListView);
                        imgArrowUpAndDown.setImageResource(R.mipmap.arrow_down);
                        mListView.setVisibility(View.VISIBLE);
                        isExpand = true;
                    }
                    mDetailAdapter.notifyDataSetChanged();
                    pd.dismiss();
                } catch (JSONException e) {
                    pd.dismiss();
                }
            }
            @Override public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    /**
     * A null args means buildSaveArgs rejected the bill, so only the dialog is closed. The first id in
     * entityIds becomes the bill id for every following request.
     */
    private void saveData(String args,final boolean isSubmit) {
        if (args == null){
            pd.dismiss();
        }else {
            System.out.println("请求报销单暂存的数据");
            Helper.getJsonRequest(this, URLHelper.personalRecordSave("HR.Reimbursement",args), false, true, new RequestListener() {
                @Override public void onComplete(JSONObject result) {
                    try {
                        JSONObject data = result.getJSONObject("data");
                        JSONArray entityIds = data.getJSONArray("entityIds");
                        // An empty entityIds array makes getString throw, which lands in the catch
                        // and dismisses the dialog.
                        String entityId = entityIds.getString(0);
                        mBillFId = entityId;
                        //删除
                        for (ReimbursementBean bean : deleteList) {
                            // One request per queued row, not awaited; the list is cleared right
                            // after, so a failed delete is not sent again.
                            deleteItem(bean.getFId());
                        }
                        deleteList.clear();
                        //添加
                        if (addList.size()>0){
                            // With new rows, saveReimbursementItemsData finishes or refreshes the
                            // screen once they are linked; otherwise a plain save ends in the
                            // branch below.
                            saveReimbursementItemsData(entityId,isSubmit);
                        }else {
                            if (!isSubmit){
                                if (mBillFId!=null){
                                    Helper.showToast(ReimbursementBillActivity.this,Helper.getLanguageValue(getString(R.string.save_success)));
                                    if (mNoteDownBean!=null){
                                        Utils.sendRefreshBroadcast(ReimbursementBillActivity.this, "noteDown");
                                    }else {
                                        Utils.sendRefreshBroadcast(ReimbursementBillActivity.this, "reimbursementBill");
                                    }
                                    // Finishes every activity registered in activityList,
                                    // including this one, which the Save click registered.
                                    for (Activity activity : App.getInstance().activityList) {
                                        activity.finish();
                                    }
                                }
                                pd.dismiss();
                            }
                        }
                        // With new rows, the submit reload waits until
                        // saveReimbursementItemsData has linked them.
                        if (isSubmit && addList.size()<=0){
                            refresh(isSubmit);
                        }
                    } catch (JSONException e) {
                        pd.dismiss();
                        Helper.reportCaughtException(ReimbursementBillActivity.this,e);
                    }
                }
                @Override public void onFail(String code) {
                    pd.dismiss();
                }
            });
        }
    }

    /**
     * Links each new row to the bill: a row with FId R becomes {FInWriting: R, FReimbursement:
     * bill id}, so two new rows send a two-element array in one request.
     */
    private void saveReimbursementItemsData(String entityId,final boolean isSubmit) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (addList.size()>0){
                for (ReimbursementBean bean : addList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("FInWriting",bean.getFId());
                    jsonObject.put("FReimbursement",entityId);
                    jsonArray.put(jsonObject);
                }
            }else {
                pd.dismiss();
                return;
            }
        } catch (JSONException e) {
            pd.dismiss();
        }
        System.out.println("请求报销单保存明细从表的数据");
        Helper.getJsonRequest(this, URLHelper.saveReport("HR.ReimbursementItems",jsonArray.toString()), false, true, new RequestListener() {
            @Override public void onComplete(JSONObject result) {
                // After a submit the flow continues in refresh(true).
                if (isSubmit){
                    refresh(isSubmit);
                }else {
                    pd.dismiss();
                    // Registered here so that the loop below also finishes this screen.
                    App.getInstance().activityList.add(ReimbursementBillActivity.this);
                    Helper.showToast(ReimbursementBillActivity.this,Helper.getLanguageValue(getString(R.string.save_success)));
                    if (mNoteDownBean!=null){
                        Utils.sendRefreshBroadcast(ReimbursementBillActivity.this, "noteDown");
                    }else {
                        Utils.sendRefreshBroadcast(ReimbursementBillActivity.this, "reimbursementBill");
                    }
                    for (Activity activity : App.getInstance().activityList) {
                        activity.finish();
                    }
                }
            }
            // addList keeps its rows on failure, so the next save sends them again.
            @Override public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    /**
     * Returns {"data":[header]} as text, or null with a toast when there are no rows. The money
     * text loses its commas, so 1,234.50 is sent as 1234.50, and FReason is the type tag 1 or 2.
     */
    private String buildSaveArgs() {
        if (detailList.size() <= 0){
            pd.dismiss();
            Helper.showToast(this,"请选择明细");
            return null;
        }
        String money = tvMoney.getText().toString().replaceAll(",", "");
        JSONObject object = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FMoney",money);
            jsonObject.put("FEmployee",FEmployeeId);
            if (tvType.getTag()==null){
                jsonObject.put("FReason","");
            }else {
                jsonObject.put("FReason",""+tvType.getTag().toString());
            }
            if (cb.isChecked()) {
                jsonObject.put("FEnableStartTime", "1");
                jsonObject.put("FStartTime", tvStartDate.getText().toString());
                jsonObject.put("FEndTime", tvEndDate.getText().toString());
            } else {
                jsonObject.put("FEnableStartTime", "0");
            }
            // The first save leaves FId out; saveData then stores the returned id in mBillFId, so
            // later saves include it.
            if (!TextUtils.isEmpty(mBillFId)) {
                jsonObject.put("FId", mBillFId);
            }
            // Sent whatever the type, so a trip link picked before switching to general still goes
            // out.
            jsonObject.put("FTripBill",FTripBillId);
            jsonObject.put("FRemark",tvRemark.getText().toString());

            jsonArray.put(jsonObject);
            object.put("data",jsonArray);
        } catch (JSONException e) {
            pd.dismiss();
        }
        return object.toString();
    }

    /**
     * Adds one coloured text per workflow button, iterating backwards so the last button in the
     * list is added first. The tag is the button id, which intent2FlowsOpinionActivity sends as
     * result; Agree and Submit are green and every other id is red, with 5dp between buttons.
     */
    private void addApprovalBtn(List<DynamicFormModel.Items> buttons) {
        for (int i = buttons.size()-1; i >=0; i--) {
            final TextView textView = new TextView(this);
            textView.setMinWidth(Utils.dp2px(this,50));
            textView.setMinHeight(Utils.dp2px(this,20));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setText(Helper.getLanguageValue(buttons.get(i).getText()));
            textView.setTag(buttons.get(i).getId());
            if (buttons.get(i).getId().equals("Agree") || buttons.get(i).getId().equals("Submit")){
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_bg_green));
            }else{
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_bg_red));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, Utils.dp2px(this,5), 0);
            textView.setLayoutParams(params);

            lyApprovalBtn.addView(textView);
        }
        // Listeners are attached in a second pass. Each one stores the pressed view, registers
        // this activity and opens the opinion screen as a workflow action.
        for (int i = 0; i < lyApprovalBtn.getChildCount(); i++) {
            final int finalI = i;
            lyApprovalBtn.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    TextView textView = (TextView) lyApprovalBtn.getChildAt(finalI);
                    tvPressedAction = textView;
                    App.getInstance().activityList.add(ReimbursementBillActivity.this);
                    intent2FlowsOpinionActivity(true);
                }
            });
        }
    }

    /**
     * tvPressedAction must already be set, by a top-bar press or an approval button. Its text
     * becomes the title and its tag the result, and only Submit and Agree also carry the url.
     */
    private void intent2FlowsOpinionActivity(boolean isFormWorkFlow) {
        Intent intent = new Intent(this, FlowsOpinionActivity.class);
        intent.putExtra("title", tvPressedAction.getText().toString());
        intent.putExtra("result", (String)tvPressedAction.getTag());
        intent.putExtra("workItemId", workItemId);
        intent.putExtra("entityId", mBillFId);

        if (tvPressedAction.getTag().equals("Submit") || tvPressedAction.getTag().equals("Agree")){
            intent.putExtra("url","HR.Reimbursement");
        }
        if (isFormWorkFlow){
            // A workflow button just starts the screen. After a submit reload it is started for
            // result, and result code 12 later sets mBillFId and calls refresh(false).
            intent.putExtra("isFormWorkFlow",isFormWorkFlow);
            startActivity(intent);
        }else {
            intent.putExtra("isFormWorkFlow",isFormWorkFlow);
            startActivityForResult(intent,12);
        }
        // The list screens are told to refresh as soon as the opinion screen is launched.
        if (mNoteDownBean!=null){
            Utils.sendRefreshBroadcast(ReimbursementBillActivity.this, "noteDown");
        }else {
            Utils.sendRefreshBroadcast(ReimbursementBillActivity.this, "reimbursementBill");
        }
    }

    /**
     * The remark goes out as content and comes back under result code 5.
     */
    private void intent2TextActivity(boolean isJustDisplay) {
        Intent intent = new Intent(this, DynamicFormTextActivity.class);
        intent.putExtra("content",tvRemark.getText().toString());
        intent.putExtra("isJustDisplay",isJustDisplay);
        startActivityForResult(intent,5);
    }

    /**
     * The picker opens on the date parsed from the view's current text and writes the pick back in
     * the same pattern.
     */
    private void showDateDialog(final TextView textView) {
        TimePopupWindow pwTime = new TimePopupWindow(this,TimePopupWindow.Type.ALL);
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override public void onTimeSelect(Date date) {
                textView.setText(TimeUtil.getTime(date, "yyyy-MM-dd HH:mm"));
            }
        });
        pwTime.showAtLocation(textView,Gravity.BOTTOM,0,0, TimeUtil.stringToDate(textView.getText().toString(),"yyyy-MM-dd HH:mm"));
    }

    /**
     * Sums FMoney of every row with commas removed, skipping empty amounts; other non-numeric text
     * makes new BigDecimal throw NumberFormatException. Example: 1,200.50 and 99.50 give 1300.00,
     * stripTrailingZeros makes that unscaled 13 with scale -2, and setScale(max(-2,1)) prints
     * 1300.0; 0.10 plus 0.25 keeps scale 2 and prints 0.35.
     */
    private void countMoney() {
        BigDecimal allMoney = BigDecimal.ZERO;
        for (ReimbursementBean bean : detailList) {
            if (!TextUtils.isEmpty(bean.getFMoney())){
                BigDecimal money = new BigDecimal(bean.getFMoney().replaceAll(",", ""));
                allMoney = allMoney.add(money);
            }
        }
        allMoney = allMoney.stripTrailingZeros();
        // At least one decimal, as before: 300 is still shown and saved as "300.0".
        tvMoney.setText(allMoney.setScale(Math.max(allMoney.scale(), 1)).toPlainString());
    }

    /**
     * Removes the row at position from the view, so position must index detailList. An unsaved row
     * (isHasSave false) is also taken out of addList by FId, first match only, so it is never
     * linked; a saved one is queued in deleteList for the next save.
     */
    public void deleteListItem(ReimbursementBean bean, int position, boolean isHasSave){
        if (!isHasSave){
            for (int i = 0; i < addList.size(); i++) {
                if (addList.get(i).getFId().equals(bean.getFId())){
                    addList.remove(i);
                    break;
                }
            }
        }else {
            deleteList.add(bean);
        }

        detailList.remove(position);
        Utils.setListViewHeight(mListView);
        mDetailAdapter.notifyDataSetChanged();
        // With no rows left the list collapses, and countMoney then writes the total of what
        // remains.
        if (detailList.size() <= 0){
            imgArrowUpAndDown.setImageResource(R.mipmap.arrow_up);
            mListView.setVisibility(View.GONE);
            isExpand = false;
        }
        countMoney();
    }

    /**
     * One delete request per row id; success only broadcasts a refresh, and failures are ignored.
     */
    private void deleteItem(String FId){
        Helper.getJsonRequest(this, URLHelper.deleteDataWithFids("HR.ReimbursementItems",FId), false, true, new RequestListener() {
            @Override public void onComplete(JSONObject result) {
                Utils.sendRefreshBroadcast(ReimbursementBillActivity.this, "reimbursementBill");
            }
            @Override public void onFail(String code) {
            }
        });
    }

    /**
     * Rebuilds both lists from the selection applied in onActivityResult case 7. Rows with a
     * non-empty FInWritingID are only shown, and the others are also queued for linking. Example:
     * three rows, one of them with an FInWritingID, give detailList 3 and addList 2; deleteList is
     * left as it is.
     */
    private void addList(List<ReimbursementBean> list){
        addList.clear();
        detailList.clear();
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getFInWritingID())){
                detailList.add(list.get(i));
            }else {
                addList.add(list.get(i));
                detailList.add(list.get(i));
            }
        }
    }

    /**
     * Clears both lists before reloading, since requestItemListData appends. isRefresh sets edit
     * mode and whether the adapter allows deletion; with true, requestData also opens the opinion
     * screen once the form is back.
     */
    private void refresh(boolean isRefresh){
        addList.clear();
        detailList.clear();
        hasRightTop = isRefresh;
        mDetailAdapter.setIsHasdelete(isRefresh);
        mDetailAdapter.notifyDataSetChanged();
        setTopRightVisibility();
        requestData(isRefresh);
        requestItemListData();
        getFlowsFProcessId();
    }

    /**
     * The switch is on resultCode, not requestCode, so each case depends on the code the child
     * screen returns.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case Constants.LIST_SELECT:
                // KEY tells which picker answered. For both keys the loop leaves the values of the
                // last entry in compareList.
                String key = data.getStringExtra("KEY");
                if (key!=null&&key.equals("Colleague")){
                    List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
                    for (DataHolderModel dh : compareList) {
                        tvApply.setText(dh.getTitleName());
                        FEmployeeId = dh.getFId();
                    }
                }else if (key!=null&&key.equals("Trip")){
                    List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
                    for (DataHolderModel dh : compareList) {
                        FTripBillId = dh.getFId();
                        tvLink.setText(""+dh.getFSupplement());
                    }
                }
                break;
            case 5:
                if (data!=null){
                    String content = data.getExtras().getString("content");
                    tvRemark.setText(content);
                }
                break;
            case 7:
                if (data!=null) {
                    // The new selection replaces both lists, then the total, the expanded state
                    // and the list height are updated.
                    List<ReimbursementBean> list = (List<ReimbursementBean>) data.getSerializableExtra("reimbursementList");

                    addList(list);
                    countMoney();
                    if (detailList.size() > 0) {
                        imgArrowUpAndDown.setImageResource(R.mipmap.arrow_down);
                        mListView.setVisibility(View.VISIBLE);
                        isExpand = true;
                    }
                    mDetailAdapter.notifyDataSetChanged();
                    Utils.setListViewHeight(mListView);
                }
                break;
            case Constants.GENERAL_COMMENT_RESULT_CODE:
                // Reloads comments for the history bill after the comment screen returns.
                mGeneralCommentView.getCommentData(recordBean.getFId());
                break;

            case 12:
                if (data!=null){
                    // Takes the id returned by the opinion screen and reloads in read-only mode
                    // without reopening it.
                    mBillFId = data.getExtras().getString("entityId");
                    refresh(false);

                }
                break;
        }
    }
}
