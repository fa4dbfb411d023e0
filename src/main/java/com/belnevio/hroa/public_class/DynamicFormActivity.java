/*
 * Shows a form whose rows, header picture, attachments, workflow buttons and comments all come
 * from server requests, and lets the user edit, save, submit and route it for approval. onCreate
 * reads the intent, then getControl loads the form definition; its callback sets the top buttons
 * and edit mode and fills the attachment strip. It then either builds the adapter directly or
 * first fetches a matching configuration with getInitializationData, and setDynamicFormAdapter
 * ends by loading comments. Saving reads values back from the list rows in buildSaveArgs, posts
 * them in saveData and uploads pending attachments. Submitting then reloads and opens the opinion
 * screen, or calls submitData.
 */
package com.belnevio.hroa.public_class;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.CustomView.dialog.DialogDinnerRule;
import com.belnevio.hroa.CustomView.dialog.DialogPhone;
import com.belnevio.hroa.CustomView.dialog.DialogPicture;
import com.belnevio.hroa.CustomView.dialog.DialogReply;
import com.belnevio.hroa.CustomView.dialog.DialogValue;
import com.belnevio.hroa.CustomView.pickerview.TimePopupWindow;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_user.flows.FlowsNodeActivity;
import com.belnevio.hroa.activity_user.flows.FlowsOpinionActivity;
import com.belnevio.hroa.adapter.AttachmentAdapter;
import com.belnevio.hroa.adapter.DynamicformAdapter;
import com.belnevio.hroa.adapter.GeneralCommentAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.AttachMentListModel;
import com.belnevio.hroa.bean.AttachmentModel;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.DialogPhoneModel;
import com.belnevio.hroa.bean.DynamicFormControlModel;
import com.belnevio.hroa.bean.DynamicFormModel;
import com.belnevio.hroa.bean.DynamicFormThirdMode;
import com.belnevio.hroa.bean.GeneralCommentModel;
import com.belnevio.hroa.bean.GeneralIconModel;
import com.belnevio.hroa.bean.PopWindowItem;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachmentImpl;
import com.belnevio.hroa.utils.BitmapUtil;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************
 * 动态表单
 *************************************************************/

public class DynamicFormActivity extends ProgressDialogActivity implements View.OnClickListener {
    ImageView imgBack, imgHead, imgArrow;
    /**
     * tvPressedAction is not looked up in the layout. It points at tvSave, tvSubmit or a generated
     * workflow button, whichever was pressed last, and intent2FlowsOpinionActivity reads its text
     * and tag.
     */
    TextView tvTitle, tvSave, tvSubmit, tvMakeCall, tvSendMessage, tvAttachment, tvApprovalStatus, tvCommentCount, tvComment, tvPressedAction;
    RelativeLayout lyBackGround;
    HorizontalListView attachmentListView;
    LinearLayout lyPhone, lyMessage, lyAttachment, lyImgListview, lyApproval, lyApprovalBtn, lyFoot;
    ListView listView, commentListview;
    /**
     * Value of the "from" extra. initData picks which extras to read by comparing it with "home",
     * "dynamicList", "schedule", "holiday", "user", "flows" and "hfService", and getControl checks
     * it again for "dynamicList".
     */
    String fromIntent;
    private GeneralIconModel model;
    /**
     * Form address used in the definition request and matched against configuration records. With
     * ".MobileForm.mdp" removed it becomes the unit code sent by save, submit and the workflow
     * screens.
     */
    private String url;

    /**
     * Taken from the main-data bean. When it is non-empty, getControl builds the adapter straight
     * away and skips the configuration request.
     */
    private String FReadOnlyFields;

    /**
     * Workflow part of the last form response. setDynamicFormAdapter reads its work item id and
     * buttons from it.
     */
    DynamicFormModel.workflow workflow;

    /**
     * Items shown in the attachment strip. Server attachments keep their FId in url with fromLocal
     * false, while picked files keep their local path with fromLocal true. refresh clears the list
     * so getControl can refill it without duplicates.
     */
    List<AttachmentModel> imgPath = new ArrayList<>();

    AttachmentAdapter attachmentAdapter;

    /**
     * Uploads one pending local file per call against the saved record id.
     */
    UpLoadAttachmentImpl mLoadAttachment;

    /**
     * Rebuilt by each setDynamicFormAdapter call. Phone, message, approval and opinion actions all
     * read values from it, so they depend on the form having loaded.
     */
    DynamicformAdapter adapter;
    GeneralCommentAdapter commentAdapter;
    /**
     * Backing list of commentAdapter. getCommentData clears and refills it.
     */
    List<GeneralCommentModel> commentList = new ArrayList<>();

    /**
     * unitId from the form response, passed as FUnitId whenever the comment screen is opened.
     */
    private String commentUnitId = "";

    // 评论回复对话框和选择图片对话框
    DialogReply dialogReply;
    /**
     * Shared by the head picture and the attachment strip. Each click installs its own result
     * listener, so the picture goes to whichever one opened the dialog last.
     */
    DialogPicture mDialogPic;
    /**
     * Control rows from formJson.title, replaced on every getControl. Row click handlers index it
     * with the list position, so its order must match the adapter rows.
     */
    List<DynamicFormControlModel> data = new ArrayList<>();
    /**
     * Id of the record shown. It is empty for a new record and is later set from the intent, the
     * employee id, a save or submit response, or the opinion screen's result.
     */
    private String entityId = "";
    /**
     * Id returned by the latest save. Attachments are uploaded against it, and submitData submits
     * it.
     */
    private String picEntityId;
    /**
     * Unit id used for attachment uploads. It comes from the intent, or from a fixed fallback in
     * upLoadAttachmentPicture when empty.
     */
    private String picUnitId = "";
    /**
     * Whether getControl may show the top-right buttons. refresh overwrites it with its argument,
     * so a reload after submitting can turn the form read-only.
     */
    private boolean hasRightTopBtn = true;
    private String phoneNum = "";
    /**
     * A non-empty value hides the comment footer and list in setDynamicFormAdapter.
     */
    private String isFromMine = "";
    /**
     * Process id for the approval screen, taken from getFlowsFProcessId or a submit response.
     * While it is empty, tapping the approval row only shows a toast.
     */
    private String FProcessId = "";
    /**
     * Passed unchanged to the adapter; only the "schedule" entry point fills them.
     */
    private String shiftInTime = "", shiftOffTime = "";
    /**
     * Set after a head picture upload succeeds. A non-empty picIdUrl makes a later save store it
     * under "imgHead" and send the "ImgHead" broadcast instead of the list refresh broadcast.
     */
    private String picId = "";
    private String picIdUrl = "";
    /**
     * View holder of the last tapped form row. Date, combo, entity and text results are written
     * into its tvContent, so they land in whichever row was tapped last.
     */
    DynamicformAdapter.ViewHolder holder;
    /**
     * Name of the data field holding the head picture id; when it is empty the header area is
     * hidden.
     */
    private String coverField = "";
    private APPMainBean mAPPMainBean;
    /**
     * Value of the cover field. When it is empty the head shows a letter avatar instead of a
     * loaded picture.
     */
    String headId = "";
    /**
     * When it contains "FieldDefaultValue", getControl skips the configuration request and hands
     * the main-data bean to the adapter.
     */
    private String FDefaultValue = "";
    /**
     * Created in showProgressDialog and shown again by saves. Request callbacks dismiss it when
     * they finish or fail.
     */
    private ProgressDialog pd;
    // 决定列表头像是否显示、评论和附件是否隐藏
    private boolean isHasListHeadImg = true;
    private boolean isHasAttachment = true;
    private boolean isHasComment = true;

    ImageLoader imageLoader;

    /**
     * Parsed from the "holidayObject" extra for the holiday entry point and passed to the adapter.
     * It stays null if the extra is missing or fails to parse.
     */
    private JSONObject holidayObject;
    private String holidayObjectString;

    /**
     * Server attachment records from formJson; they are copied into imgPath as display items.
     */
    List<AttachMentListModel> attachMentList = new ArrayList<AttachMentListModel>();
    JSONObject entityIdObject = null;
    /**
     * Record values from formJson.data. getValue reads the cover field from it, and the adapter
     * receives it. If a response lacks the object, it keeps its earlier value.
     */
    JSONObject dataObject = null;
    /**
     * Local files picked but not yet uploaded. Its size enforces the nine-file cap and sets how
     * many uploads a save starts.
     */
    List<String> addPath = new ArrayList<String>();

    /**
     * Work item id from the workflow, passed to the approval and opinion screens.
     */
    private String workItemId = "";
    /**
     * Workflow buttons from the response. They are turned into views by addApprovalBtn and passed
     * to the approval screen.
     */
    List<DynamicFormModel.Items> buttons = new ArrayList<DynamicFormModel.Items>();

    /**
     * Configuration records. Each getInitializationData response appends its records here before
     * the list is searched.
     */
    List<DynamicFormThirdMode> initializationList = new ArrayList<>();

    /**
     * Upload progress for one save: upCount counts successful uploads toward upTotal.
     */
    private int upCount = 0;
    private int upTotal = 0;
    /**
     * Ids from the last entity picker result joined with "|", trailing one included, e.g. "a|b|".
     * It is passed back to the picker as currencyData.
     */
    String organizationIDsString = "";

    /**
     * initView must run first because initData writes into its views. initData must come next
     * because it sets url and entityId, which both requests put in their URLs. getControl and
     * getFlowsFProcessId then run in parallel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_form);
        initView();
        initData();
        initListViewListener();
        getControl(false);
        getFlowsFProcessId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Edit mode is a static flag on the adapter class, so it outlives this screen. It is reset
        // here so the next form does not open editable.
        DynamicformAdapter.isEdit = false;
        mDialogPic.deletePicture();
        // The activity can be added to the list several times, once per approval row tap or
        // workflow button tap, and removeAll drops every copy.
        App.getInstance().activityList.removeAll(Collections.singleton(this));
    }

    /**
     * Replaces pd with a new dialog on each call. Callbacks later dismiss whichever dialog pd
     * holds at that time.
     */
    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    /**
     * Creates the upload, image and dialog helpers before looking up views. The picture dialog
     * gets the activity so it can start pickers; results come back through onActivityResult's last
     * branch.
     */
    private void initView() {
        mLoadAttachment = new UpLoadAttachmentImpl();
        imageLoader = new ImageLoader(this, true, 1);
        dialogReply = new DialogReply(this, R.style.Dialog_Fullscreen);
        mDialogPic = new DialogPicture(this, R.style.Dialog_Fullscreen);
        mDialogPic.setmActivity(this);
        imgBack = (ImageView) findViewById(R.id.img_dynamic_form_back);
        tvTitle = (TextView) findViewById(R.id.tv_dynamic_form_title);
        tvSave = (TextView) findViewById(R.id.tv_dynamic_form_save);
        tvSubmit = (TextView) findViewById(R.id.tv_dynamic_form_submit);
        tvMakeCall = (TextView) findViewById(R.id.tv_dynamic_form_make_call);
        tvSendMessage = (TextView) findViewById(R.id.tv_dynamic_form_send_message);
        tvAttachment = (TextView) findViewById(R.id.tv_dynamic_form_attachment);
        imgHead = (ImageView) findViewById(R.id.img_dynamic_form_head);
        imgArrow = (ImageView) findViewById(R.id.img_attachment_arrow);
        lyBackGround = (RelativeLayout) findViewById(R.id.ly_dynamic_form_head);
        lyPhone = (LinearLayout) findViewById(R.id.ly_dynamic_form_phone);
        lyMessage = (LinearLayout) findViewById(R.id.ly_dynamic_form_message);
        lyAttachment = (LinearLayout) findViewById(R.id.ly_dynamic_form_attachment);
        lyImgListview = (LinearLayout) findViewById(R.id.ly_dynamic_form_listview);
        tvApprovalStatus = (TextView) findViewById(R.id.tv_dynamic_form_approval_status);
        lyApproval = (LinearLayout) findViewById(R.id.ly_dynamic_form_approval);
        lyApprovalBtn = (LinearLayout) findViewById(R.id.ly_dynamic_form_approval_btn);
        lyFoot = (LinearLayout) findViewById(R.id.ly_dynamic_form_foot);
        tvCommentCount = (TextView) findViewById(R.id.tv_dynamic_form_comment_count);
        tvComment = (TextView) findViewById(R.id.tv_dynamic_form_comment);
        listView = (ListView) findViewById(R.id.listview_dynamic_form);
        commentListview = (ListView) findViewById(R.id.comment_dynamic_form_listview);
        attachmentListView = (HorizontalListView) findViewById(R.id.horizon_listview_dynamic_form);
    }

    /**
     * Sets labels and listeners, then reads the intent extras that decide the url, entityId, title
     * and which sections show. Any "from" value not matched below leaves url unset.
     */
    private void initData() {
        tvMakeCall.setText(Helper.getLanguageValue(getString(R.string.make_call)));
        tvSendMessage.setText(Helper.getLanguageValue(getString(R.string.send_message)));
        tvAttachment.setText(Helper.getLanguageValue(getString(R.string.attachments)));
        // The strip adapter holds the imgPath list itself, so later adds and removes show after
        // notifyDataSetChanged.
        attachmentAdapter = new AttachmentAdapter(this, imgPath);
        attachmentListView.setAdapter(attachmentAdapter);
        imgBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        imgHead.setOnClickListener(this);
        lyPhone.setOnClickListener(this);
        lyMessage.setOnClickListener(this);
        lyAttachment.setOnClickListener(this);
        lyFoot.setOnClickListener(this);
        lyApproval.setOnClickListener(this);

        isFromMine = getIntent().getExtras().getString("isFromMine");

        fromIntent = getIntent().getExtras().getString("from");
        mAPPMainBean = (APPMainBean) getIntent().getSerializableExtra("mainData");
        if (mAPPMainBean != null) {
            FReadOnlyFields = mAPPMainBean.getFReadOnlyFields();
            FDefaultValue = mAPPMainBean.getFDefaultValue();
        }

        // For "home", both a GeneralIconModel and a main-data bean may be present. The bean is
        // applied second, so its url and title win.
        if (fromIntent.equals("home")) {
            model = (GeneralIconModel) getIntent().getSerializableExtra("Data");
            if (model != null) {
                url = model.getUrl();
                // When the function name is "entityid", the form opens on the signed-in employee's
                // own record.
                if (model.getFunctionName().equals("entityid"))
                    entityId = App.getEmployeeID();
                tvTitle.setText(Helper.getGeneralIconText(model.getText()));
            }
            if (mAPPMainBean != null) {
                url = mAPPMainBean.getUrl();
                if (mAPPMainBean.getFFunctionName().equals("entityid"))
                    entityId = App.getEmployeeID();
                tvTitle.setText(mAPPMainBean.getFName());
            }
        } else if (fromIntent.equals("dynamicList")) {
            // List entry points pass url, record id, unit id and the top-button flag under
            // "detailUrl", "FId", "unitId" and "rightTop".
            url = getIntent().getExtras().getString("detailUrl");
            String title = getIntent().getExtras().getString("unitName");
            if (!TextUtils.isEmpty(title))
                tvTitle.setText(Helper.getGeneralIconText(title));
            entityId = getIntent().getExtras().getString("FId");
            picUnitId = getIntent().getExtras().getString("unitId");
            hasRightTopBtn = getIntent().getExtras().getBoolean("rightTop");
        } else if (fromIntent.equals("schedule")) {
            // Same keys as "dynamicList", plus the shift start and end times that are passed on to
            // the adapter.
            url = getIntent().getExtras().getString("detailUrl");
            String title = getIntent().getExtras().getString("unitName");
            if (!TextUtils.isEmpty(title))
                tvTitle.setText(Helper.getGeneralIconText(title));
            entityId = getIntent().getExtras().getString("FId");
            picUnitId = getIntent().getExtras().getString("unitId");
            hasRightTopBtn = getIntent().getExtras().getBoolean("rightTop");
            shiftInTime = getIntent().getExtras().getString("shiftInTime");
            shiftOffTime = getIntent().getExtras().getString("shiftOffTime");
        } else if (fromIntent.equals("holiday")) {
            // The holiday entry sets no entityId, so the form opens as a new record. The url and
            // object are only read when the "holiday" extra is non-empty.
            String holidayUrl = getIntent().getExtras().getString("holiday");
            if (!TextUtils.isEmpty(holidayUrl)) {
                url = holidayUrl;
                hasRightTopBtn = getIntent().getExtras().getBoolean("rightTop");
                holidayObjectString = getIntent().getExtras().getString("holidayObject");
                try {
                    holidayObject = new JSONObject(holidayObjectString);
                } catch (JSONException e) {
                    Helper.reportCaughtException(DynamicFormActivity.this, e);
                }
            }

        } else if (fromIntent.equals("user")) {
            // The person entry reads its url from "from_person_url". When that is empty, nothing
            // else is read either.
            String personUrl = getIntent().getExtras().getString("from_person_url");
            if (!TextUtils.isEmpty(personUrl)) {
                url = personUrl;
                entityId = getIntent().getExtras().getString("FId");
                hasRightTopBtn = getIntent().getExtras().getBoolean("rightTop");
                String title = getIntent().getExtras().getString("unitName");
                if (!TextUtils.isEmpty(title))
                    tvTitle.setText(Helper.getGeneralIconText(title));
            }
        } else if (fromIntent.equals("flows")) {
            // Flows pass the record id under "entityId" rather than "FId", and set the title even
            // when it is empty.
            hasRightTopBtn = getIntent().getExtras().getBoolean("rightTop");
            url = getIntent().getExtras().getString("detailUrl");
            entityId = getIntent().getExtras().getString("entityId");
            String title = getIntent().getExtras().getString("unitName");
            tvTitle.setText(title);
        } else if (fromIntent.equals("hfService")) {
            // Bundle.getBoolean returns false for absent keys. An hfService intent that omits a
            // flag therefore hides that section, while other entry points keep the true defaults.
            url = getIntent().getExtras().getString("detailUrl");
            entityId = getIntent().getExtras().getString("FId");
            isHasListHeadImg = getIntent().getExtras().getBoolean("isHasListHeadImg");
            isHasAttachment = getIntent().getExtras().getBoolean("isHasAttachment");
            isHasComment = getIntent().getExtras().getBoolean("isHasComment");
            String title = getIntent().getExtras().getString("unitName");
            if (!TextUtils.isEmpty(title))
                tvTitle.setText(Helper.getGeneralIconText(title));
        }


        commentAdapter = new GeneralCommentAdapter(this, commentList);
        commentListview.setAdapter(commentAdapter);

    }

    /**
     * Loads the form definition for url and entityId and applies it to the screen. isRefresh is
     * true only when refresh(true) runs after a save-and-submit; it is passed on so
     * setDynamicFormAdapter opens the opinion screen once the form has reloaded.
     */
    private void getControl(final boolean isRefresh) {
        // 显示标题不同的内容，并给控件相应的提示值
        final Gson gson = new Gson();
        System.out.println("请求动态控件的数据");
        Helper.getJsonRequest(this, URLHelper.getDynamicGeneralUrl(url, entityId), false, true,
                new RequestListener() {

                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            JSONObject object = result.getJSONObject("data");
                            commentUnitId = object.getString("unitId");
                            DynamicFormModel dfModel = gson.fromJson(object.toString(), DynamicFormModel.class);
                            workflow = dfModel.getWorkflow();
                            // The first top item goes on tvSubmit and a second one on tvSave, each
                            // tagged with its item id ("Save" or "Submit") for onClick. Any
                            // non-empty list turns edit mode on. A null top block leaves the
                            // buttons and edit mode as they were.
                            if (hasRightTopBtn) {
                                DynamicFormModel.rightTopBtn rightTop = dfModel.getToolBarJson().getTop();
                                if (rightTop != null) {
                                    List<DynamicFormModel.Items> rightTopItems = rightTop.getItems();
                                    if (rightTopItems.size() > 0) {
                                        DynamicformAdapter.isEdit = true;
                                        imgArrow.setVisibility(View.VISIBLE);
                                        if (rightTopItems.size() > 1) {
                                            tvSubmit.setVisibility(View.VISIBLE);
                                            tvSubmit.setText(Helper.getLanguageValue(rightTopItems.get(0).getText()));
                                            tvSubmit.setTag(rightTopItems.get(0).getId());
                                            tvSave.setVisibility(View.VISIBLE);
                                            tvSave.setText(Helper.getLanguageValue(rightTopItems.get(1).getText()));
                                            tvSave.setTag(rightTopItems.get(1).getId());
                                        } else {
                                            tvSubmit.setVisibility(View.VISIBLE);
                                            tvSubmit.setText(Helper.getLanguageValue(rightTopItems.get(0).getText()));
                                            tvSubmit.setTag(rightTopItems.get(0).getId());
                                        }
                                    } else {
                                        // An empty item list makes the form read-only and hides
                                        // tvSave; tvSubmit keeps whatever visibility it had.
                                        DynamicformAdapter.isEdit = false;
                                        imgArrow.setVisibility(View.INVISIBLE);
                                        tvSave.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // Without the top-button flag, both buttons are hidden and the
                                // form is read-only. refresh(false) uses this path after a submit.
                                DynamicformAdapter.isEdit = false;
                                imgArrow.setVisibility(View.INVISIBLE);
                                tvSave.setVisibility(View.GONE);
                                tvSubmit.setVisibility(View.GONE);
                            }
                            // A missing formJson.data is reported here rather than failing the
                            // whole load, so the rest of the form still shows.
                            try{
                            dataObject = object.getJSONObject("formJson").getJSONObject("data");
                            }catch (Exception o){
                                Helper.reportCaughtException(DynamicFormActivity.this,o);
                            }
                            coverField = object.getString("coverField");
                            if (TextUtils.isEmpty(coverField)) {
                                lyBackGround.setVisibility(View.GONE);
                            } else {
                                lyBackGround.setVisibility(View.VISIBLE);
                                headId = getValue(coverField, dataObject);
                            }

                            // Types come from the file name. A pdf keeps its full name as the
                            // type, so the later endsWith(".pdf") check still matches. mp4 files
                            // become ".mp4", and anything else is treated as a picture. For
                            // example, "Report.PDF" lowercases to a .pdf match.
                            attachMentList = dfModel.getFormJson().getAttachmentList();
                            if (attachMentList != null) {
                                for (int i = 0; i < attachMentList.size(); i++) {
                                    AttachmentModel model = new AttachmentModel();
                                    String type = attachMentList.get(i).getFName().toLowerCase();
                                    if (type.endsWith(".pdf")) {
                                        model.setType(attachMentList.get(i).getFName());
                                        model.setUrl(attachMentList.get(i).getFId());
                                        model.setFromLocal(false);
                                    } else if (type.endsWith(".mp4")) {
                                        model.setType(".mp4");
                                        model.setUrl(attachMentList.get(i).getFId());
                                        model.setFromLocal(false);
                                    } else {
                                        model.setType(".png");
                                        model.setUrl(attachMentList.get(i).getFId());
                                        model.setFromLocal(false);
                                    }
                                    imgPath.add(model);
                                }
                                lyImgListview.setVisibility(View.VISIBLE);
                                attachmentAdapter.notifyDataSetChanged();
                            }


                            // Any FMobile row reveals the call and message buttons. FPhoto rows
                            // are dropped when list head images are off.
                            data = dfModel.getFormJson().getTitle();
                            if (data != null) {
                                for (int i = 0; i < data.size(); i++) {
                                    if (data.get(i).getName().equals("FMobile")) {
                                        lyPhone.setVisibility(View.VISIBLE);
                                        lyMessage.setVisibility(View.VISIBLE);
                                    }
                                    if (!isHasListHeadImg) {
                                        if (data.get(i).getName().equals("FPhoto")) {
                                            // The decrement keeps the next row from being skipped.
                                            // With [FName, FPhoto, FMobile], removing index 1
                                            // shifts FMobile into index 1, and i goes back to 0 so
                                            // the loop checks index 1 again.
                                            data.remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }
                            // Without read-only fields or field defaults a configuration lookup is
                            // needed, except for an existing record opened from a list. Otherwise
                            // the main-data bean drives the adapter.
                            if (TextUtils.isEmpty(FReadOnlyFields) && !FDefaultValue.contains("FieldDefaultValue")) { // 判断是不是AppMain过来的数据

                                if (fromIntent.equals("dynamicList") && !TextUtils.isEmpty(entityId)) {
                                    setDynamicFormAdapter(null, mAPPMainBean, isRefresh);
                                } else {
                                    getInitializationData(isRefresh); // 获取表单初始化配置
                                }

                            } else {
                                setDynamicFormAdapter(null, mAPPMainBean, isRefresh);
                            }
                        } catch (JSONException e) {
                            // A malformed response closes the progress dialog here because
                            // setDynamicFormAdapter, which normally ends the loading chain, is
                            // never reached.
                            pd.dismiss();
                            Helper.reportCaughtException(DynamicFormActivity.this,e);
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                    }
                });
    }

    /**
     * Routes taps on the fixed header and footer views. Form rows, comments and attachments have
     * their own item listeners set in initListViewListener.
     */
    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == tvSave) {
            pd.show();
            tvPressedAction = tvSave;
            // The button's tag decides the action: "Save" only saves, while "Submit" saves and
            // then starts the submit flow inside saveData's callback.
            if (tvSave.getTag().equals("Save")) {
                saveData(buildSaveArgs(), false);
            } else if (tvSave.getTag().equals("Submit")) {
                saveData(buildSaveArgs(), true);
            }
        } else if (v == imgHead) {
            // In edit mode the head opens the picture dialog for a 70dp square crop and uploads
            // the result. Otherwise it enlarges the current head picture.
            if (DynamicformAdapter.isEdit) {
                mDialogPic.setIsCutting(true);
                mDialogPic.setCropWidth(Utils.dp2px(this, 70));
                mDialogPic.setCropHeight(Utils.dp2px(this, 70));
                mDialogPic.setOnResultListener(new DialogPicture.OnResultBitmap() {
                    @Override
                    public void OnReturnBitmap(String path, final Bitmap bitmap) {
                        // The head shows the new picture once the upload has saved it.
                        upLoadPicture(path, bitmap);
                    }
                });
                mDialogPic.show();
            } else {
                Utils.EnlargeImg(DynamicFormActivity.this, imgHead, headId);
            }
        } else if (v == lyAttachment) {
            // The nine-file cap counts only files picked in this session (addPath), not
            // attachments already on the server. Outside edit mode the tap does nothing.
            if (addPath.size() >= 9) {
                Helper.showToast(DynamicFormActivity.this, "不能超过九张图片");
            } else {
                if (DynamicformAdapter.isEdit) {
                    mDialogPic.setIsCutting(false);
                    mDialogPic.setOnResultListener(new DialogPicture.OnResultBitmap() {
                        @Override
                        public void OnReturnBitmap(String path, Bitmap bitmap) {
                            if (lyImgListview.getVisibility() == View.GONE) {
                                lyImgListview.setVisibility(View.VISIBLE);
                            }
                            AttachmentModel model = new AttachmentModel();
                            // A path containing ".jpg" or ".png" is shown as a picture, and any
                            // other file is treated as a video.
                            String type = path.toLowerCase();
                            if (type.contains(".jpg") || type.contains(".png")) {
                                model.setType(".png");
                            } else {
                                model.setType(".mp4");
                            }
                            model.setUrl(path);
                            model.setFromLocal(true);
                            imgPath.add(model);
                            // Stored in addPath as well as imgPath so the next save uploads it;
                            // deleting it from the strip removes it from both lists.
                            addPath.add(path);
                            attachmentAdapter.notifyDataSetChanged();
                        }
                    });
                    mDialogPic.show();
                }
            }
        } else if (v == tvSubmit) {
            tvPressedAction = tvSubmit;
            // Unlike tvSave, this branch does not show the dialog itself; saveData shows it.
            if (tvSubmit.getTag().equals("Save")) {
                saveData(buildSaveArgs(), false);
            } else if (tvSubmit.getTag().equals("Submit")) {
                saveData(buildSaveArgs(), true);
            }
        } else if (v == lyPhone) {
            // Shows the adapter's phone numbers in a chooser, or a toast when the form has none.
            List<DialogPhoneModel> list = getPhoneListData();
            if (list.size() > 0) {
                DialogPhone dialogPhone = new DialogPhone(this, R.style.MyDialog, list);
                dialogPhone.show();
            } else {
                Helper.showToast(this, "未找到电话号码");
            }
        } else if (v == lyMessage) {
            // Opens the messaging app addressed through an smsto: URI with the adapter's phone
            // number.
            phoneNum = adapter.getPhoneNum();
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + phoneNum));
            startActivity(intent);
        } else if (v == lyFoot) {
            // Opens the full comment screen for this record. onActivityResult reacts to its result
            // code, not to request code 5.
            Intent intent = new Intent(DynamicFormActivity.this, GeneralCommentActivity.class);
            intent.putExtra("FUnitId", commentUnitId);
            intent.putExtra("FEntityID", entityId);
            startActivityForResult(intent, 5);
        } else if (v == lyApproval) {
            // The activity is added before the process id check, so a tap with no process id still
            // adds it; onDestroy removes every copy.
            App.getInstance().activityList.add(this);
            if (TextUtils.isEmpty(FProcessId)) {
                Helper.showToast(DynamicFormActivity.this, "该流程不能查看");
            } else {
                Intent intent = new Intent(DynamicFormActivity.this, FlowsNodeActivity.class);
                intent.putExtra("FProcessIdString", FProcessId);
                intent.putExtra("status", adapter.getStatus() + "");
                intent.putExtra("buttons", (Serializable) buttons);
                intent.putExtra("workItemId", workItemId);
                intent.putExtra("entityId", entityId);
                // The approval screen gets the form's current, possibly unsaved, row values as
                // built by buildSaveArgs, along with the status, buttons, ids and unit code.
                intent.putExtra("data", buildSaveArgs());
                String unitCode = url.replace(".MobileForm.mdp", "");
                intent.putExtra("url", unitCode);
                startActivity(intent);
            }
        }
    }

    /**
     * tvPressedAction must already be set to the clicked button or top-right text, because its text
     * becomes the title and its tag the result. The form url is passed only for "Submit" and
     * "Agree". Workflow buttons start the screen normally, while the refresh path starts it for a
     * result with code 12.
     */
    private void intent2FlowsOpinionActivity(boolean isFormWorkFlow) {
        Intent intent = new Intent(DynamicFormActivity.this, FlowsOpinionActivity.class);
        intent.putExtra("title", tvPressedAction.getText().toString());
        intent.putExtra("result", (String) tvPressedAction.getTag());
        intent.putExtra("workItemId", workItemId);
        intent.putExtra("entityId", entityId);
        // The next participant id and name come from the adapter's current rows.
        intent.putExtra("FWFNextParticipantId", adapter.getFWFNextParticipantId());
        intent.putExtra("FWFNextParticipantName", adapter.getFWFNextParticipantName());
        if (tvPressedAction.getTag().equals("Submit") || tvPressedAction.getTag().equals("Agree")) {
            String unitCode = url.replace(".MobileForm.mdp", "");
            intent.putExtra("url", unitCode);
        }
        if (isFormWorkFlow) {
            intent.putExtra("isFormWorkFlow", isFormWorkFlow);
            startActivity(intent);
        } else {
            intent.putExtra("isFormWorkFlow", isFormWorkFlow);
            startActivityForResult(intent, 12);
        }
    }

    // 获取手机号码的List数据
    private List<DialogPhoneModel> getPhoneListData() {
        List<DialogPhoneModel> list = new ArrayList<>();
        Collection<DialogPhoneModel> coll = adapter.getPhoneListMap().values();
        Iterator<DialogPhoneModel> it = coll.iterator();
        while (it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }

    // 获取表单初始化配置，按url匹配对应的配置
    private void getInitializationData(final boolean isRefresh) {
        final Gson gson = new Gson();
        System.out.println("请求动态表单的第三次初始化的数据");
        String lisID = "f0d66bbf-61aa-4752-b8aa-e256b2e8a1e6";
        String urlStr = "HR.MobileFormConfiguration";
        Helper.getJsonRequest(this, URLHelper.requestValue(urlStr, lisID), false, true,
                new RequestListener() {

                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            JSONObject object = result.getJSONObject("data");
                            JSONArray records = object.getJSONArray("records");
                            for (int i = 0; i < records.length(); i++) {
                                DynamicFormThirdMode mode = gson.fromJson(records.getJSONObject(i).toString(), DynamicFormThirdMode.class);
                                initializationList.add(mode);
                            }
                            DynamicFormThirdMode thirdMode = null;
                            if (initializationList.size() > 0) {
                                for (int i = 0; i < initializationList.size(); i++) {
                                    if (url.contains(initializationList.get(i).getMobileFormURL())) {
                                        thirdMode = initializationList.get(i);
                                    }
                                }
                            }
                            // Runs with a null bean, so the configuration record alone supplies
                            // the adapter's settings.
                            setDynamicFormAdapter(thirdMode, null, isRefresh);

                        } catch (JSONException e) {
                            pd.dismiss();
                            Helper.reportCaughtException(DynamicFormActivity.this,e);
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                    }
                });
    }

    /**
     * Rebuilds the adapter from the current data, record values and the given settings, then sets
     * the header, sections and buttons from it. It also starts the comment load, which closes the
     * progress dialog.
     */
    private void setDynamicFormAdapter(DynamicFormThirdMode thirdMode, APPMainBean bean, boolean isRefresh) {
        adapter = new DynamicformAdapter(this, data, entityIdObject, dataObject, holidayObject, thirdMode,
                shiftInTime, shiftOffTime, bean);
        listView.setAdapter(adapter);
        // Utils.setListViewHeight is called right after the adapter is set, and again after
        // comments change, so the list's height follows its rows.
        Utils.setListViewHeight(listView);
        // With no cover picture, the avatar is the first letter of the name's spelling,
        // uppercased. A name spelled "wang..." picks the resource for 'W'.
        if (TextUtils.isEmpty(headId)) {
            if (!TextUtils.isEmpty(adapter.getName())) {
                char pinyin = CharacterParser.converterToSpell(adapter.getName())
                        .substring(0, 1).toUpperCase().charAt(0);
                imgHead.setImageResource(Utils.getResId(pinyin));
            }
        } else {
            imageLoader.DisplayImage(URLHelper.getCardInfoPic(headId), imgHead);
        }
        if (isHasAttachment) {
            lyAttachment.setVisibility(View.VISIBLE);
        } else {
            lyAttachment.setVisibility(View.GONE);
        }
        // The approval row appears only for an existing record that has an FStatus row, and shows
        // the adapter's status text.
        if (!TextUtils.isEmpty(entityId)) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getName().equals("FStatus")) {
                    lyApproval.setVisibility(View.VISIBLE);
                    tvApprovalStatus.setText(Helper.getLanguageValue(adapter.getStatus()));
                }
            }
        }
        // A status of New or Back turns editing on even when the top buttons did not. Nothing here
        // turns it off.
        if (adapter.getStatusValue().equals("New") || adapter.getStatusValue().equals("Back")) {
            DynamicformAdapter.isEdit = true;
        }
        // Old workflow buttons are removed first, so a reload does not stack a second set.
        lyApprovalBtn.removeAllViews();
        if (workflow != null) {
            workItemId = workflow.getWorkItemId();
            buttons = workflow.getButtons();
            if (buttons.size() > 0) {
                addApprovalBtn();
            }
        }
        // Comments show only when enabled, the screen was not opened as the user's own service,
        // and the record already exists.
        if (isHasComment) {
            if (TextUtils.isEmpty(isFromMine) && !TextUtils.isEmpty(entityId)) {  // 判断是不是我的服务过来的数据
                lyFoot.setVisibility(View.VISIBLE);
                tvComment.setVisibility(View.VISIBLE);
                commentListview.setVisibility(View.VISIBLE);
            } else {
                lyFoot.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);
                commentListview.setVisibility(View.GONE);
            }
        } else {
            lyFoot.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
            commentListview.setVisibility(View.GONE);
        }

        // After a save-and-submit reload, the opinion screen opens on the freshly loaded form; it
        // returns through result code 12.
        if (isRefresh) {
            intent2FlowsOpinionActivity(false);
        }

        // getCommentData dismisses the progress dialog when its request ends. Without comments,
        // the dialog is dismissed here.
        if (isHasComment) {
            getCommentData();
        } else {
            pd.dismiss();
        }
    }

    /**
     * Builds one styled TextView per workflow button. Each is tagged with the button id, which the
     * opinion screen receives as its result.
     */
    private void addApprovalBtn() {
        // Buttons are added from last to first, so they appear in reverse order. [Agree, Reject]
        // gives Reject as child 0 and Agree as child 1.
        for (int i = buttons.size() - 1; i >= 0; i--) {
            TextView textView = new TextView(this);
            textView.setMinWidth(Utils.dp2px(this, 50));
            textView.setMinHeight(Utils.dp2px(this, 20));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setText(Helper.getLanguageValue(buttons.get(i).getText()));
            textView.setTag(buttons.get(i).getId());
            // Agree and Submit get the green background and every other id gets red.
            if (buttons.get(i).getId().equals("Agree") || buttons.get(i).getId().equals("Submit")) {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_bg_green));
            } else {
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_bg_red));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, Utils.dp2px(this, 5), 0);
            textView.setLayoutParams(params);
            lyApprovalBtn.addView(textView);
        }
        // Listeners bind by child index, and the clicked view becomes tvPressedAction. Its text and tag
        // are what the opinion screen receives.
        for (int i = 0; i < lyApprovalBtn.getChildCount(); i++) {
            final int finalI = i;
            lyApprovalBtn.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvPressedAction = (TextView) lyApprovalBtn.getChildAt(finalI);
                    App.getInstance().activityList.add(DynamicFormActivity.this);
                    intent2FlowsOpinionActivity(true);
                }
            });
        }
    }

    /**
     * Loads the first page of "HR.BillCommentApp" comments for entityId, replaces commentList and
     * updates the count label. It closes the progress dialog on every outcome.
     */
    private void getCommentData() {
        final Gson gson = new Gson();
        System.out.println("请求得到动态表单的评论的数据");
        Helper.getJsonRequest(this, URLHelper.getGeneralCommentData("HR.BillCommentApp", 1, entityId), false, true,
                new RequestListener() {

                    @Override
                    public void onComplete(JSONObject result) {
                        // Clearing before parsing means a reload replaces the comments instead of
                        // appending.
                        commentList.clear();
                        try {
                            JSONObject object = result.getJSONObject("data");
                            JSONArray records = object.getJSONArray("records");

                            for (int i = 0; i < records.length(); i++) {
                                GeneralCommentModel model = gson.fromJson(records.getJSONObject(i).toString(), GeneralCommentModel.class);
                                commentList.add(model);
                            }
                            // The count is appended to the comment label, so three records show
                            // that label followed by "3".
                            if (commentList.size() > 0) {
                                tvCommentCount.setText(Helper.getLanguageValue(getString(R.string.comment)) + commentList.size());
                                tvComment.setText(Helper.getLanguageValue(getString(R.string.comment)));
                            } else {
                                tvCommentCount.setText(Helper.getLanguageValue(getString(R.string.comment)) + "0");
                                tvComment.setText(Helper.getLanguageValue(getString(R.string.no_comment)));
                            }
                            commentAdapter.notifyDataSetChanged();
                            Utils.setListViewHeight(commentListview);
                            pd.dismiss();
                        } catch (JSONException e) {
                            pd.dismiss();
                            Helper.reportCaughtException(DynamicFormActivity.this,e);
                        }

                    }

                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                    }
                });
    }

    /**
     * Looks up the process id from the work item list using the entityId current at call time. It
     * runs on create and again after the opinion screen returns.
     */
    private void getFlowsFProcessId() {
        System.out.println("请求得到流程的FProcessId");
        String listId = "f73f8843-f75e-435d-97ba-c30a850eed34";
        Helper.getJsonRequest(this, URLHelper.getFlowsFProcessId("Wf.WorkItemDescription", listId, entityId), false, true,
                new RequestListener() {

                    @Override
                    public void onComplete(JSONObject result) {
                        try {

                            JSONArray records = result.getJSONObject("data").getJSONArray("records");
                            // Only the first record is used. No records, or a failed request,
                            // leaves the previous FProcessId in place.
                            if (records.length() > 0) {
                                FProcessId = records.getJSONObject(0).getString("FProcessIdString");
                            }
                        } catch (JSONException e) {
                            Helper.reportCaughtException(DynamicFormActivity.this,e);
                        }
                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
    }

    // 保存准备的数据
    private String buildSaveArgs() {
        // Builds {"data":[{...}]} with FId for an existing record plus one entry per row, keyed by
        // the field name kept in the row's name tag.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            object.put("data", array);
            array.put(jsonObject);
            if (!TextUtils.isEmpty(entityId))
                jsonObject.put("FId", entityId);
        } catch (JSONException e) {
            Helper.reportCaughtException(this,e);
        }
        // Values come from the row views the list currently has as children, not from data. A
        // field whose row view is not a child here is left out.
        for (int i = 0; i < listView.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) listView.getChildAt(i);
            TextView tvName = (TextView) layout.findViewById(R.id.tv_item_dynamic_form_name);
            TextView tvContent = (TextView) layout.findViewById(R.id.tv_item_dynamic_form_content);
            EditText edContent = (EditText) layout.findViewById(R.id.ed_item_dynamic_form_content);
            CheckBox checkBox = (CheckBox) layout.findViewById(R.id.item_dynamic_form_checkbox);
            String str = "";
            // The tag, not the shown text, carries the value. Date, combo, entity and text results
            // set it, so a combo sends its value while showing its label.
            if (tvContent.getTag() == null) {
                str = "";
            } else {
                str = tvContent.getTag() + "";
            }
            try {
                // A visible content text with an empty tag is left out. A hidden one means the row
                // uses a checkbox or an edit box instead.
                if (tvContent.getVisibility() != View.GONE) {
                    if (!TextUtils.isEmpty(str))
                        jsonObject.put((String) tvName.getTag(), str);
                } else {
                    // A visible checkbox is sent as "1" when checked and "0" otherwise, so a
                    // checked flag row yields "field":"1".
                    if (checkBox.getVisibility() == View.VISIBLE) {
                        if (checkBox.isChecked()) {
                            jsonObject.put((String) tvName.getTag(), "1");
                        } else {
                            jsonObject.put((String) tvName.getTag(), "0");
                        }
                        Log.e("请求checkbox", checkBox.isChecked() + "");
                    } else {
                        // Otherwise the edit box text is sent as typed, including an empty string.
                        jsonObject.put((String) tvName.getTag(), edContent.getText().toString() + "");
                    }
                }
            } catch (JSONException e) {
                Helper.reportCaughtException(DynamicFormActivity.this,e);
            }
        }
        return object.toString();
    }

    // 保存数据
    private void saveData(String args, final boolean isSubmit) {
        pd.show();
        final String unitCode = url.replace(".MobileForm.mdp", "");
        Helper.getJsonRequest(this, URLHelper.personalRecordSave(unitCode, args), false, true,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            // The uploads and submitData depend on this id, so they can only start
                            // after the save response.
                            picEntityId = result.getJSONObject("data").getJSONArray("entityIds").getString(0);
                            entityId = picEntityId;
                            // Every pending file upload starts at once. upTotal fixes how many
                            // successes upLoadAttachmentPicture waits for before it reports
                            // completion and, for a plain save, closes the screen.
                            if (addPath.size() > 0) {
                                upCount = 0;
                                upTotal = addPath.size();
                                for (int i = 0; i < addPath.size(); i++) {
                                    upLoadAttachmentPicture(i, isSubmit);
                                }
                            } else {
                                // A plain save without uploads finishes here: toast, a broadcast
                                // (head picture or list refresh), then the dialog closes. The
                                // screen stays open in this case.
                                if (!isSubmit) {
                                    Helper.showToast(DynamicFormActivity.this, Helper.getLanguageValue(getString(R.string.save_success)));
                                    if (!TextUtils.isEmpty(picIdUrl)) {
                                        SPUtils.putValue(DynamicFormActivity.this, "imgHead", picIdUrl);
                                        Intent intent = new Intent();
                                        //发送广播的主题
                                        intent.setAction("ImgHead");
                                        sendBroadcast(intent);
                                    } else {
                                        Utils.sendRefreshBroadcast(DynamicFormActivity.this, "refreshMobileList");
                                    }
                                    pd.dismiss();
                                }

                            }
                            // The submit branch runs right after the save, even while uploads are
                            // still going.
                            if (isSubmit) {
                                // The "ChooseParticipant" preference, true by default, reloads the
                                // form and then opens the opinion screen to pick participants.
                                // When false, the record is submitted directly.
                                boolean isCanIntent = SPUtils.get(DynamicFormActivity.this, "ChooseParticipant", true);
                                if (isCanIntent) {
                                    refresh(isSubmit);
                                } else {
                                    submitData();
                                }
                            }

                        } catch (JSONException e) {
                            pd.dismiss();
                            Helper.reportCaughtException(DynamicFormActivity.this,e);
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                    }
                });
    }

    // 提交数据
    private void submitData() {
        final String unitCode = url.replace(".MobileForm.mdp", "");
        // Without a saved id there is nothing to submit, so only a failure toast is shown.
        if (TextUtils.isEmpty(picEntityId)) {
            Helper.showToast(this, Helper.getLanguageValue(getString(R.string.submit_fail)));
        } else {
            Helper.getJsonRequest(this, URLHelper.Submit(unitCode, picEntityId), false, true,
                    new RequestListener() {
                        @Override
                        public void onComplete(JSONObject result) {
                            try {
                                JSONArray entityIds = result.getJSONObject("data").getJSONArray("entityIds");
                                JSONArray processIds = result.getJSONObject("data").getJSONArray("processIds");
                                if (entityIds.length() > 0) {
                                    entityId = entityIds.getString(0);
                                }
                                if (processIds.length() > 0) {
                                    FProcessId = processIds.getString(0);
                                }
                                Helper.showToast(DynamicFormActivity.this, Helper.getLanguageValue(getString(R.string.submit_success)));
                                Utils.sendRefreshBroadcast(DynamicFormActivity.this, "refreshMobileList");
                                // refresh(false) clears the top-button flag, so the reloaded form
                                // has no save or submit buttons.
                                refresh(false);
                            } catch (JSONException e) {
                                pd.dismiss();
                                Helper.reportCaughtException(DynamicFormActivity.this,e);
                            }
                        }

                        @Override
                        public void onFail(String code) {
                            pd.dismiss();
                        }
                    });
        }
    }

    // 刷新
    private void refresh(boolean isRefresh) {
        addPath.clear();
        imgPath.clear();
        attachmentAdapter.notifyDataSetChanged();
        hasRightTopBtn = isRefresh;
        getControl(isRefresh);
    }

    private ByteArrayInputStream decodeBitmap(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        while (baos.toByteArray().length / 1024 > 500) {    //循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            Log.e("请求sss", baos.toByteArray().length + "");

        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        return inputStream;
    }


    //上传图片
    private void upLoadAttachmentPicture(int index, final boolean isSubmit) {
        // A fixed unit id is used when no unit came with the intent.
        if (TextUtils.isEmpty(picUnitId)) {
            picUnitId = "daa9d94f-691d-4a62-a859-93f0886f1a16";
        }
        // Uploads the file at this index of addPath against the id from the last save; the
        // listener below counts the results.
        mLoadAttachment.loadAttachment(addPath.get(index), picEntityId, picUnitId, new UpLoadAttachmentImpl.OnLoadAttachmentListener() {
            @Override
            public void onSuccess(String s) {
                Log.e("请求上传附近图片的结果", s);
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getBoolean("success")) {
                        // upCount counts successful uploads. Completion is reached when it equals
                        // upTotal, the number of uploads the save started, so every upload must
                        // succeed before the success toast and broadcast appear.
                        upCount++;
                        if (upCount == upTotal) {
                            pd.dismiss();
                            Helper.showToast(DynamicFormActivity.this, Helper.getLanguageValue(getString(R.string.save_success)));
                            // Same ending as a save without uploads: a new head picture url is
                            // stored and broadcast, otherwise the list refresh broadcast is sent.
                            if (!TextUtils.isEmpty(picIdUrl)) {
                                SPUtils.putValue(DynamicFormActivity.this, "imgHead", picIdUrl);
                                Intent intent = new Intent();
                                //发送广播的主题
                                intent.setAction("ImgHead");
                                sendBroadcast(intent);
                            } else {
                                Utils.sendRefreshBroadcast(DynamicFormActivity.this, "refreshMobileList");
                            }
                            // A submit keeps the screen open because the reload and the opinion
                            // screen follow.
                            if (!isSubmit) {
                                finish();
                            }

                        }
                    } else {
                        // A response with success false closes the dialog and shows the attachment
                        // failure toast.
                        pd.dismiss();
                        Helper.showToast(DynamicFormActivity.this, Helper.getLanguageValue(getString(R.string.save_attachment_fail)));
                    }
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(DynamicFormActivity.this,e);
                }
            }

            @Override
            public void onFailure(Throwable t, String s) {
                pd.dismiss();
            }
        });
    }

    /**
     * Posts the chosen head picture as the multipart field "file". On a response with pictureId,
     * it keeps the id and url and hands the adapter the cover field, bitmap and id. The head then
     * shows the bitmap rounded.
     */
    private void upLoadPicture(String path, final Bitmap bitmap) {
        FinalHttp finalHttp = new FinalHttp();
        try {
            AjaxParams params = new AjaxParams();
            File file = new File(path);
            Log.e("图片", file.exists() + "");
            // AjaxParams.put throws FileNotFoundException when the file cannot be opened; the
            // catch below reports it.
            params.put("file", new File(path));
            Log.e("请求上传图片的路径", URLHelper.requestPictureId());
            finalHttp.post(URLHelper.requestPictureId(), params, new AjaxCallBack<String>() {

                public void onSuccess(String s) {
                    super.onSuccess(s);
                    Log.e("请求图片的返回结果", s.toString());
                    try {
                        JSONObject msg = new JSONObject(s.toString());
                        // A response without pictureId is treated as a failed upload and only
                        // shows a toast.
                        if (msg.has("pictureId")) {
                            picId = msg.getString("pictureId");
                            picIdUrl = msg.getString("url");
                            adapter.setCoverField(coverField);
                            adapter.setCoverBitmap(bitmap);
                            adapter.setCoverBitmapID(picId);
                            adapter.notifyDataSetChanged();
                            imgHead.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
                        } else {
                            Helper.showToast(DynamicFormActivity.this, "图片上传失败，请稍后再试");
                        }
                    } catch (JSONException e) {
                        Helper.reportCaughtException(DynamicFormActivity.this,e);
                    }

                }

                // On a network failure the toast is shown and the head picture stays as it was.
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Helper.showToast(DynamicFormActivity.this, "图片上传失败，请稍后再试");
                }
            });
        } catch (FileNotFoundException e1) {
            Helper.reportCaughtException(this,e1);
        }
    }

    /**
     * Sets item listeners for the form rows, the comment list and the attachment strip.
     */
    private void initListViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The holder is kept in a field so later picker and activity results can write
                // into this row.
                holder = (DynamicformAdapter.ViewHolder) view.getTag();
                final DynamicFormControlModel model = data.get(position);
                if (DynamicformAdapter.isEdit) {
                    // An invisible arrow marks a row that cannot be edited even in edit mode. It
                    // acts as in read-only mode: phone rows dial, and a TextBox with text opens
                    // for display only.
                    if (holder.imgArrow.getVisibility() == View.INVISIBLE) {
                        if (!TextUtils.isEmpty(model.getType()) && model.getType().equals("phone"))
                            callPhone(holder);
                        if (model.getControl().equals("TextBox")) {
                            if (!TextUtils.isEmpty(holder.tvContent.getText().toString())) {
                                toTextActivity(holder, true);
                            }
                        }
                    } else {
                        // Editable rows open the editor for their control type: a date popup, a
                        // value list, the entity picker or the text screen in edit mode.
                        if (model.getControl().equals("DateBox")) {

                            dialogDateBox(holder, model);
                        } else if (model.getControl().equals(
                                "ComboBox")) {
                            dialogComboBox(holder, model);
                        } else if (model.getControl().equals(
                                "EntityBox")) {
                            getEntityData(model);
                        } else if (model.getControl().equals(
                                "TextBox")) {
                            toTextActivity(holder, false);
                        }
                    }
                } else {
                    // In read-only mode, phone rows dial and non-empty text rows open in
                    // display-only mode; other rows do nothing.
                    if (!TextUtils.isEmpty(model.getType()) && model.getType().equals("phone"))
                        callPhone(holder);
                    if (model.getControl().equals("TextBox")) {
                        if (!TextUtils.isEmpty(holder.tvContent.getText().toString())) {
                            toTextActivity(holder, true);
                        }
                    }
                }

            }
        });

        // A comment tap opens a reply dialog. Choosing reply opens the comment screen with that
        // comment's employee as FRelationEmployee.
        commentListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                dialogReply.setOnReplyListener(new DialogReply.OnReply() {

                    @Override
                    public void setOnClickReply() {
                        Intent intent = new Intent(DynamicFormActivity.this, GeneralCommentActivity.class);
                        intent.putExtra("FUnitId", commentUnitId);
                        intent.putExtra("FEntityID", entityId);
                        intent.putExtra("FRelationEmployee", commentList.get(position).getFEmployeeId());
                        startActivityForResult(intent, 5);
                    }
                });
                dialogReply.show();
            }
        });

        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ImageView imageView = (ImageView) view.findViewById(R.id.img_task_release);
                final AttachmentModel model = imgPath.get(position);
                String type = model.getType().toLowerCase();
                // PDFs open in the PDF viewer with their server id, in either mode.
                if (type.endsWith(".pdf")) {
                    Intent intent = new Intent(DynamicFormActivity.this, PDFActivity.class);
                    intent.putExtra("pdfID", model.getUrl());
                    startActivity(intent);
                } else {
                    // In edit mode a tap asks before deleting. Server attachments are also deleted
                    // through Ecp.Attachment by their FId, while local ones are dropped from the
                    // pending uploads. Both are removed from the shown list.
                    if (DynamicformAdapter.isEdit) {
                        Helper.showIsOkDialog(DynamicFormActivity.this,
                                Helper.getLanguageValue(getString(R.string.ok)),
                                Helper.getLanguageValue(getString(R.string.cancel)), "",
                                Helper.getLanguageValue(getString(R.string.sure_delete)), new RequestListener() {

                                    @Override
                                    public void onComplete(JSONObject result) {
                                        if (!model.isFromLocal()) {
                                            deletePic(model.getUrl());
                                        } else {
                                            addPath.remove(model.getUrl());
                                        }
                                        imgPath.remove(position);
                                        attachmentAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFail(String code) {
                                    }
                                });
                    } else {
                        // In read-only mode, videos open in the video screen and other items are
                        // enlarged from their url.
                        if (type.endsWith(".mp4")) {
                            Intent intent = new Intent(DynamicFormActivity.this, VideoActivity.class);
                            intent.putExtra("videoUrl", model.getUrl());
                            startActivity(intent);
                        } else {
                            Utils.EnlargeImg(DynamicFormActivity.this, imageView, model.getUrl());
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends a delete by FId to Ecp.Attachment and ignores the outcome; the strip item has already
     * been removed by the caller.
     */
    private void deletePic(String FId) {
        String url = "Ecp.Attachment";
        Helper.getJsonRequest(this, URLHelper.deleteDataWithFids(url, FId), false, true,
                new RequestListener() {

                    @Override
                    public void onComplete(JSONObject result) {

                    }

                    @Override
                    public void onFail(String code) {
                    }
                });
    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in; the call is not placed until the
     * user confirms there.
     */
    private void dialPhone(String phoneNum) {
        Intent phoneIntent = new Intent("android.intent.action.DIAL");
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        phoneIntent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(phoneIntent);
    }

    /**
     * Returns the named field's string value, or "" when the object is null, the name is absent or
     * the lookup fails.
     */
    private String getValue(String fieldName, JSONObject dataObject) {
        String value = "";
        // The check searches the whole JSON text, so a value that happens to contain the name also
        // passes. getString then fails and the method returns "".
        if (dataObject != null && dataObject.toString().contains(fieldName))
            try {
                value = dataObject.getString(fieldName);
            } catch (JSONException e) {
            }
        return value;
    }

    /**
     * Dials the number shown in the row's content text; an empty row does nothing.
     */
    private void callPhone(DynamicformAdapter.ViewHolder holder) {
        String phone = holder.tvContent.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            dialPhone(phone);
        }
    }

    /**
     * Opens a time popup whose result writes the formatted date into the tapped row. The format
     * "yyyy-MM-dd" gives a date-only picker, and any other format gives the full date-and-time
     * picker.
     */
    private void dialogDateBox(final DynamicformAdapter.ViewHolder holder,
                               final DynamicFormControlModel model) {
        TimePopupWindow pwTime = new TimePopupWindow(this, model.getFormat().equals("yyyy-MM-dd") ? TimePopupWindow.Type.YEAR_MONTH_DAY : TimePopupWindow.Type.ALL);
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // Text and tag get the same formatted string, and buildSaveArgs sends the tag.
                holder.tvContent
                        .setText(TimeUtil.getTime(date,
                                model.getFormat()));
                holder.tvContent
                        .setTag(TimeUtil.getTime(date,
                                model.getFormat()));
            }
        });
        // The popup starts at the row's current date parsed with the same format, or at no preset
        // date when the row is empty.
        Date sDate = null;
        if (!TextUtils.isEmpty(holder.tvContent.getText().toString())){
            sDate = TimeUtil.stringToDate(holder.tvContent.getText().toString(), model.getFormat());
        }
        pwTime.showAtLocation(holder.tvContent, Gravity.BOTTOM, 0, 0, sDate);
    }

    private void dialogComboBox(final DynamicformAdapter.ViewHolder holder,
                                final DynamicFormControlModel model) {
        // The choices are the control's own items, and the dialog reports both label and value.
        List<PopWindowItem> itemses = model.getItems();
        DialogValue dialog = new DialogValue(this, R.style.Dialog_Fullscreen, itemses);
        dialog.setmValueListener(new DialogValue.OnValueResult() {

            @Override
            public void OnValueSelect(String text, String value) {
                // The text shows the label, while the tag holds the value that buildSaveArgs sends.
                holder.tvContent.setText(text);
                holder.tvContent.setTag(value);
            }
        });
        dialog.show();
    }

    /**
     * Opens the single-choice picker for the control's entity type, passing the ids picked last.
     * The reply arrives with result code LIST_SELECT.
     */
    private void getEntityData(DynamicFormControlModel model) {
        Intent intent = new Intent(DynamicFormActivity.this, CardShareActivity.class);
        intent.putExtra("isSingleChoose", true);
        intent.putExtra("unitCode", model.getEntityType());
        // Earlier choices travel back as currencyData, presumably so the picker can mark them.
        intent.putExtra("currencyData", organizationIDsString);
        intent.putExtra("entityBoxFieldId", model.getId() + "");
        Bundle bundle = new Bundle();
        bundle.putString("FName", model.getName());
        intent.putExtra("bundle", bundle);
        intent.putExtra("packName", getClass().getName());
        startActivityForResult(intent, Constants.LIST_SELECT);
    }

    /**
     * Opens the text screen with the row's text. It is read-only when isJustDisplay is true;
     * otherwise the edited text returns with result code 5.
     */
    private void toTextActivity(DynamicformAdapter.ViewHolder holder, boolean isJustDisplay) {
        Intent intent = new Intent(DynamicFormActivity.this,
                DynamicFormTextActivity.class);
        intent.putExtra("content", holder.tvContent.getText().toString());
        intent.putExtra("isJustDisplay", isJustDisplay);
        startActivityForResult(intent, 5);
    }


    /**
     * Results are told apart by result code, not request code. Codes not handled here go to the
     * picture dialog, which covers camera and gallery results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An entity pick joins names and ids with commas and drops the trailing comma. Picking A
        // (id 1) and B (id 2) gives "A,B", "1,2" and organizationIDsString "1|2|".
        if (resultCode == Constants.LIST_SELECT) {
            List<DataHolderModel> list = (List<DataHolderModel>) data
                    .getSerializableExtra("compareList");
            StringBuffer nameBuffer = new StringBuffer();
            StringBuffer idBuffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    organizationIDsString = "";
                }
                nameBuffer.append(list.get(i).getTitleName()).append(",");
                idBuffer.append(list.get(i).getFId()).append(",");
                organizationIDsString = organizationIDsString + list.get(i).getFId() + "|";
                String mode = list.get(i).getMode();
                // Each picked item in SimpleCommon mode shows its subtitle in a rule dialog.
                if (!TextUtils.isEmpty(mode) && mode.equals("SimpleCommon")) {
                    showDialogMessage(list.get(i).getSubTitleContent());
                }
            }
            // An empty pick leaves the row and organizationIDsString unchanged.
            if (list.size() > 0) {
                String names = nameBuffer.substring(0, nameBuffer.length() - 1);
                String id = idBuffer.substring(0, idBuffer.length() - 1);
                // This writes into the row saved as holder by the last row click, so that click
                // must come before the picker result. The tag holds the ids that buildSaveArgs sends,
                // and the text holds the names that are shown.
                holder.tvContent.setText(names);
                holder.tvContent.setTag(id);
                Log.e("请求str", names);
                Log.e("请求id", id);
            }
        } else if (resultCode == 5) {
            if (data != null) {
                String content = data.getExtras().getString("content");
                holder.tvContent.setText(content);
                holder.tvContent.setTag(content);
            }
        } else if (resultCode == Constants.GENERAL_COMMENT_RESULT_CODE) {
            getCommentData();
        } else if(resultCode == 12){
            if (data != null) {
                entityId = data.getExtras().getString("entityId");
            }
            refresh(false);
            getFlowsFProcessId();
        }else {
            mDialogPic.setActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the message in a rule dialog with the holiday rule icon. Empty messages show nothing.
     */
    private void showDialogMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            DialogDinnerRule dialogDinnerRule = new DialogDinnerRule(this, R.style.MyDialog);
            dialogDinnerRule.show();
            dialogDinnerRule.setDialogTypeImg(R.mipmap.holiday_rule);
            dialogDinnerRule.setRuleTxt(Helper.getLanguageValue(msg));
            dialogDinnerRule.show();
        }
    }

}
