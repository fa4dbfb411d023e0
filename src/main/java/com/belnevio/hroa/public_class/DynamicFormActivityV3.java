/*
 * Shows one record of a server-defined form in a ListView, lets the user edit its fields, attach
 * files and change a cover picture, then saves or submits it and runs workflow actions on it.
 * onCreate reads the launch extras to choose the form url and record id, and getControl then
 * fetches the control list, values, workflow and attachments. Depending on the extras, getControl
 * either builds the adapter at once or first fetches default settings in getInitializationData;
 * setDynamicFormAdapter then decides edit mode and footer buttons and may start the two-step load
 * of approval nodes. Saving goes buildSaveArgs → saveData → attachment uploads → submitData, and
 * submitting ends in refresh, which reruns getControl. The static DynamicformAdapter.isEdit flag,
 * entityId, holder and pd are shared by these steps.
 */
package com.belnevio.hroa.public_class;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.belnevio.hroa.CustomView.ApprovalView.ApprovalView;
import com.belnevio.hroa.CustomView.ApprovalView.ProcessCCView;
import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.CustomView.dialog.DialogDinnerRule;
import com.belnevio.hroa.CustomView.dialog.DialogPhone;
import com.belnevio.hroa.CustomView.dialog.DialogPicture;
import com.belnevio.hroa.CustomView.dialog.DialogValue;
import com.belnevio.hroa.CustomView.pickerview.TimePopupWindow;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.ishared.ISharedCommentListActivity;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.activity_user.flows.FlowsChoosePersonActivity;
import com.belnevio.hroa.activity_user.flows.FlowsOpinionActivity;
import com.belnevio.hroa.adapter.AttachmentAdapter;
import com.belnevio.hroa.adapter.DynamicformAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.AttachMentListModel;
import com.belnevio.hroa.bean.AttachmentModel;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.DialogPhoneModel;
import com.belnevio.hroa.bean.DynamicFormControlModel;
import com.belnevio.hroa.bean.DynamicFormModel;
import com.belnevio.hroa.bean.DynamicFormThirdMode;
import com.belnevio.hroa.bean.GeneralIconModel;
import com.belnevio.hroa.bean.HFApprovalModel;
import com.belnevio.hroa.bean.PopWindowItem;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachment;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachmentImpl;
import com.belnevio.hroa.utils.BitmapUtil;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick method serves every fixed view; it finds the tapped control by comparing the View
 * reference with each field, so a new clickable view needs both a setOnClickListener call in
 * initData and a branch in onClick.
 */
public class DynamicFormActivityV3 extends ProgressDialogActivity implements View.OnClickListener{

    ImageView imgBack;
    TextView tvTitle,tvSave,tvSubmit,tvMakeCall,tvSendMessage,tvAttachment;
    ImageView imgHead,imgArrow;
    RelativeLayout lyBackGround;
    LinearLayout lyPhone,lyMessage,lyAttachment,lyImgListview;
    LinearLayout lyComment;
    LinearLayout lyProcess;
    RelativeLayout lyIsShowProcess;
    TextView tvAllProcess;
    ListView listView;
    HorizontalListView attachmentListView;
    LinearLayout lyFoot;
    AttachmentAdapter attachmentAdapter;

    /**
     * Backs the horizontal attachment strip and is shared by reference with attachmentAdapter, so
     * each change here needs notifyDataSetChanged. Server attachments have fromLocal false and a
     * server FId as url; files the user just picked have fromLocal true and a local path as url.
     */
    List<AttachmentModel>imgPath=new ArrayList<>();
    /**
     * Holds only the local file paths not yet uploaded; the nine-file limit, the number of uploads
     * in saveData and the upload completion count all use its size, and server attachments in
     * imgPath are not counted.
     */
    List<String> addPath = new ArrayList<>();
    /**
     * Path of the form on the server; saveData, submitData and the opinion screen strip
     * ".MobileForm.mdp" from it to get the unit code, and getInitializationData matches
     * configuration records against it.
     */
    private String url;
    private String commentUnitId = "";
    /**
     * An empty value means a new record: saveData then sends no FId, and the comment row and
     * approval nodes stay hidden. saveData and submitData set it from the server's entityIds so
     * that later saves update the same record.
     */
    private String entityId="";
    /**
     * Unit id sent with each attachment upload; upLoadAttachmentPicture puts a fixed value here
     * when it is still empty.
     */
    private String picUnitId="";
    /**
     * When false, getControl hides both top buttons and clears edit mode; refresh sets it from its
     * argument, so a reload after submit shows no top buttons.
     */
    private boolean hasRightTopBtn=true;//判断是否有右上角的按钮。
    private String phoneNum="";
    private String isFromMine="";
    /**
     * The shift times are set only for the "schedule" origin and are passed straight to the
     * adapter.
     */
    private String shiftInTime="";
    private String shiftOffTime="";
    /**
     * Taken from the workflow in setDynamicFormAdapter and passed to the opinion screen.
     */
    private String workItemId = "";

    /**
     * Row holder of the last tapped list item. onActivityResult writes the returned value into it,
     * so a result always lands in the row that was tapped before the child screen opened.
     */
    DynamicformAdapter.ViewHolder holder;
    //底部按钮是否显示
    boolean isShowBackButton=true;
    boolean isShowRejectButton=true;
    boolean isHasRevise=true;
    boolean isHasTurnTheTral=true;

    /**
     * These start true and change only for the "hfService" origin, where getBoolean gives false
     * for any extra the caller leaves out.
     */
    private boolean isHasListHeadImg = true;
    private boolean isHasAttachment = true;
    private boolean isHasComment = true;

    boolean isShowAllProcess=false;//点击查看所有节点的时候显示的类型。
    DynamicformAdapter adapter;
    String fromIntent;
    private String picEntityId = "";
    private String picId="",picIdUrl="";//存放图片上传之后的返回值。
    /**
     * Remembers which action control was pressed; its text and tag become the opinion screen's
     * title and result, and its tag chooses between save and submit.
     */
    TextView tvPressedAction;
    /**
     * Created in showProgressDialog; every request callback here ends by dismissing it, on success
     * and on failure.
     */
    ProgressDialog pd;

    /**
     * Control definitions in list order. Row positions in listView match indexes here, which is
     * why the FPhoto removal in getControl happens before the adapter is built.
     */
    List<DynamicFormControlModel> data=new ArrayList<>();
    DynamicFormModel.workflow workflow;
    List<HFApprovalModel> processDataList=new ArrayList<>();//存展示的流程的数组
    List<HFApprovalModel>CCDataList=new ArrayList<>();//存展示的抄送人的数组
    List<DynamicFormModel.Items> buttons = new ArrayList<>();
    /**
     * getInitializationData appends each fetched record here; among the records whose
     * MobileFormURL is contained in url, the last one wins.
     */
    List<DynamicFormThirdMode> initializationList = new ArrayList<>();

    /**
     * Ids of the last EntityBox selection, each followed by "|", for example "id1|id2|"; passed to
     * the chooser so it can mark the current choice.
     */
    private String organizationIDsString = "";
    UpLoadAttachment mLoadAttachment;
    DialogPicture mDialogPic;
    /**
     * Name of the field that holds the head picture id; an empty value hides the header, and
     * upLoadPicture passes it to the adapter with the new picture.
     */
    private String coverField = "";
    /**
     * Both come from the APPMainBean extra; a non-empty read-only list, or defaults containing
     * "FieldDefaultValue", makes getControl build the adapter without the configuration request.
     */
    private String FDefaultValue = "";
    /**
     * Number of successful attachment uploads in the current save; saveData resets it before
     * starting uploads, and when it equals the number of local files the save is treated as
     * finished.
     */
    private int upCount = 0;
    private String FReadOnlyFields = "";
    ImageLoader imageLoader;
    private GeneralIconModel model;
    private APPMainBean mAPPMainBean;
    /**
     * The raw JSON text comes from the "holiday" origin and is parsed in initData; holidayObject
     * stays null for other origins or when parsing fails, and is handed to the adapter either way.
     */
    private String holidayObjectString;
    private JSONObject holidayObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_form_3);

        // The order matters: initView finds the views that initData fills and wires, and
        // getControl needs the url and entityId that initData reads from the extras.
        initView();
        initData();
        initListViewListener();
        getControl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isEdit is a static flag on the adapter class, so it is reset here to keep this screen's
        // edit mode from carrying over to the next form that opens.
        DynamicformAdapter.isEdit = false;
        mDialogPic.deletePicture();
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // A new dialog replaces pd on each call, so later show and dismiss calls act on the most
        // recent one.
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void initView() {

        // The picture dialog gets this activity so that onActivityResult can forward camera and
        // gallery results to it.
        mLoadAttachment = new UpLoadAttachmentImpl();
        imageLoader = new ImageLoader(this, true,1);
        mDialogPic = new DialogPicture(this, R.style.Dialog_Fullscreen);
        mDialogPic.setmActivity(this);
        imgBack = (ImageView) findViewById(R.id.img_dynamic_form_back);
        tvTitle = (TextView) findViewById(R.id.tv_dynamic_form_title);
        tvSave = (TextView) findViewById(R.id.tv_dynamic_form_save);
        tvSubmit = (TextView) findViewById(R.id.tv_dynamic_form_submit);
        tvMakeCall = (TextView) findViewById(R.id.tv_dynamic_form_make_call);
        tvSendMessage = (TextView) findViewById(R.id.tv_dynamic_form_send_message);
        tvAttachment= (TextView) findViewById(R.id.tv_dynamic_form_attachment);
        imgHead = (ImageView) findViewById(R.id.img_dynamic_form_head);
        imgArrow= (ImageView) findViewById(R.id.img_attachment_arrow);
        lyBackGround = (RelativeLayout) findViewById(R.id.ly_dynamic_form_head);
        lyPhone = (LinearLayout) findViewById(R.id.ly_dynamic_form_phone);
        lyMessage = (LinearLayout) findViewById(R.id.ly_dynamic_form_message);
        lyAttachment= (LinearLayout) findViewById(R.id.ly_dynamic_form_attachment);
        lyImgListview= (LinearLayout) findViewById(R.id.ly_dynamic_form_listview);
        lyComment = (LinearLayout) findViewById(R.id.ly_dynamicForm_comment);
        lyProcess = (LinearLayout) findViewById(R.id.ly_dynamicForm_process);
        lyIsShowProcess = (RelativeLayout) findViewById(R.id.ly_dynamicForm_allProcess);
        tvAllProcess = (TextView) findViewById(R.id.tv_dynamicForm_allProcess);
        lyFoot = (LinearLayout) findViewById(R.id.ly_dynamic_form_foot);
        listView = (ListView) findViewById(R.id.listview_dynamic_form);
        attachmentListView=(HorizontalListView) findViewById(R.id.horizon_listview_dynamic_form);

    }

    private void initData() {

        tvMakeCall.setText(Helper.getLanguageValue(getString(R.string.make_call)));
        tvSendMessage.setText(Helper.getLanguageValue(getString(R.string.send_message)));
        tvAttachment.setText(Helper.getLanguageValue(getString(R.string.attachments)));
        attachmentAdapter=new AttachmentAdapter(this,imgPath);
        attachmentListView.setAdapter(attachmentAdapter);

        imgBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        imgHead.setOnClickListener(this);
        lyPhone.setOnClickListener(this);
        lyMessage.setOnClickListener(this);
        lyAttachment.setOnClickListener(this);
        lyComment.setOnClickListener(this);
        tvAllProcess.setOnClickListener(this);


        // The extras Bundle and the "from" value must both be present, since getExtras() is used
        // directly and equals is called on fromIntent in the branches below.
        isFromMine = getIntent().getExtras().getString("isFromMine");
        fromIntent = getIntent().getExtras().getString("from");
        // Optional; when present it supplies the read-only field list and default values that
        // getControl uses to pick how the adapter is built.
        mAPPMainBean = (APPMainBean) getIntent().getSerializableExtra("mainData");
        if (mAPPMainBean != null){
            FReadOnlyFields = mAPPMainBean.getFReadOnlyFields();
            FDefaultValue = mAPPMainBean.getFDefaultValue();
        }

        //来自首页的动态表单，
        if (fromIntent.equals("home")) {
            model = (GeneralIconModel) getIntent().getSerializableExtra("Data");
            if (model != null) {
                // When both the icon model and the main bean are present, the bean's url, title
                // and entity choice win, because they are assigned second. A function name of
                // "entityid" opens the current employee's own record.
                url = model.getUrl();
                if (model.getFunctionName().equals("entityid")) {
                    entityId = App.getEmployeeID();
                }
                tvTitle.setText(Helper.getGeneralIconText(model.getText()));
            }
            if (mAPPMainBean != null){
                url = mAPPMainBean.getUrl();
                if (mAPPMainBean.getFFunctionName().equals("entityid")) {
                    entityId = App.getEmployeeID();
                }
                tvTitle.setText(mAPPMainBean.getFName());
            }
        }
        //来自首页列表跳转的动态表单
        else if (fromIntent.equals("dynamicList")) {
            url = getIntent().getExtras().getString("detailUrl");
            String title = getIntent().getExtras().getString("unitName");
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(Helper.getGeneralIconText(title));
            }
            entityId = getIntent().getExtras().getString("FId");
            picUnitId = getIntent().getExtras().getString("unitId");
            // "rightTop" decides whether the top action buttons may appear; getBoolean gives false
            // when the caller leaves it out.
            hasRightTopBtn = getIntent().getExtras().getBoolean("rightTop");

        }
        //来自排班的跳转
        else if (fromIntent.equals("schedule")) {
            url = getIntent().getExtras().getString("detailUrl");
            String title = getIntent().getExtras().getString("unitName");
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(Helper.getGeneralIconText(title));
            }
            entityId = getIntent().getExtras().getString("FId");
            picUnitId = getIntent().getExtras().getString("unitId");
            hasRightTopBtn = getIntent().getExtras().getBoolean("rightTop");
            shiftInTime = getIntent().getExtras().getString("shiftInTime");
            shiftOffTime = getIntent().getExtras().getString("shiftOffTime");
        }
        //来自考勤--我的假条
        else if (fromIntent.equals("holiday")) {
            String holidayUrl = getIntent().getExtras().getString("holiday");
            // If the holiday url is missing, url stays null and the form request in getControl is
            // built from it anyway.
            if (!TextUtils.isEmpty(holidayUrl)) {
                url=holidayUrl;
                hasRightTopBtn = getIntent().getExtras().getBoolean("rightTop");
                holidayObjectString = getIntent().getExtras().getString("holidayObject");
                try {
                    holidayObject = new JSONObject(holidayObjectString);
                } catch (JSONException e) {
                    // On bad JSON the error is reported and holidayObject stays null.
                    Helper.reportCaughtException(this,e);
                }
            }
        }
        //来自个人信息--个人信息，系统设置--个人信息
        else if (fromIntent.equals("user")) {
            String personUrl = getIntent().getExtras().getString("from_person_url");
            if (!TextUtils.isEmpty(personUrl)) {
                url = personUrl;
                entityId = getIntent().getExtras().getString("FId");
                hasRightTopBtn = getIntent().getExtras().getBoolean("rightTop");
                String title = getIntent().getExtras().getString("unitName");
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(Helper.getGeneralIconText(title));
                }
            }
        }//来自我的审批的列表
        else if (fromIntent.equals("flows")) {

            hasRightTopBtn = getIntent().getExtras().getBoolean("rightTop");
            url = getIntent().getExtras().getString("detailUrl");
            // This origin passes the record id under "entityId" instead of "FId", and its title is
            // set even when it is null.
            entityId = getIntent().getExtras().getString("entityId");
            String title = getIntent().getExtras().getString("unitName");
            tvTitle.setText(title);
        }//来自Hr服务
        else if (fromIntent.equals("hfService")) {
            url = getIntent().getExtras().getString("detailUrl");
            entityId = getIntent().getExtras().getString("FId");
            isHasListHeadImg = getIntent().getExtras().getBoolean("isHasListHeadImg");
            isHasAttachment = getIntent().getExtras().getBoolean("isHasAttachment");
            isHasComment = getIntent().getExtras().getBoolean("isHasComment");
            String title = getIntent().getExtras().getString("unitName");
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(Helper.getGeneralIconText(title));
            }
        }
    }

    private void getControl() {
        final Gson gson = new Gson();
        System.out.println("请求动态控件的数据");
        // The request combines the form url with entityId; an empty entityId loads a blank form
        // for a new record.
        Helper.getJsonRequest(this, URLHelper.getDynamicGeneralUrl(url, entityId), false, true,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            JSONObject object = result.getJSONObject("data");
                            // This unit id goes to the comment screen and to the Assign chooser.
                            commentUnitId = object.optString("unitId");
                            //初始化数据解析
                            DynamicFormModel dfModel = gson.fromJson(object.toString(), DynamicFormModel.class);
                            workflow = dfModel.getWorkflow();
                            //底部按钮是否显示
                            isShowBackButton = object.optBoolean("isShowBackButton");
                            isShowRejectButton = object.optBoolean("isShowRejectButton");
                            isHasTurnTheTral = object.optBoolean("isShowTurnTheTralButton");
                            isHasRevise = object.optBoolean("isShowReviseButton");

                            //获得右上角的按钮
                            if (hasRightTopBtn) {
                                // With two items the first goes on tvSubmit and the second on
                                // tvSave; with one only tvSubmit is shown. Each tag holds the item
                                // id, and onClick compares it with "Save" and "Submit". Example:
                                // items [Submit, Save] give tvSubmit tag "Submit" and tvSave tag
                                // "Save". Any item at all turns edit mode on.
                                DynamicFormModel.rightTopBtn rightTop = dfModel.getToolBarJson().getTop();
                                // When the top section is absent, neither the button visibility
                                // nor the edit flag is changed here.
                                if (rightTop != null) {
                                    List<DynamicFormModel.Items> rightTopItems = rightTop.getItems();
                                    if (rightTopItems.size() > 0) {
                                        DynamicformAdapter.isEdit = true;
                                        imgArrow.setVisibility(View.VISIBLE);
                                        //两个按钮时分别放到提交和保存上，一个时只放到提交上。
                                        if(rightTopItems.size()>1){
                                            tvSubmit.setVisibility(View.VISIBLE);
                                            tvSubmit.setText(Helper.getLanguageValue(rightTopItems.get(0).getText()));
                                            tvSubmit.setTag(rightTopItems.get(0).getId());
                                            tvSave.setVisibility(View.VISIBLE);
                                            tvSave.setText(Helper.getLanguageValue(rightTopItems.get(1).getText()));
                                            tvSave.setTag(rightTopItems.get(1).getId());

                                        }else {
                                            //only one
                                            tvSubmit.setVisibility(View.VISIBLE);
                                            tvSubmit.setText(Helper.getLanguageValue(rightTopItems.get(0).getText()));
                                            tvSubmit.setTag(rightTopItems.get(0).getId());
                                        }
                                    } else {
                                        //不可编辑
                                        DynamicformAdapter.isEdit = false;
                                        imgArrow.setVisibility(View.INVISIBLE);
                                        tvSave.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                DynamicformAdapter.isEdit = false;
                                imgArrow.setVisibility(View.INVISIBLE);
                                tvSave.setVisibility(View.GONE);
                                tvSubmit.setVisibility(View.GONE);
                            }
                            // dataObject holds the record's field values; getValue reads
                            // coverField and FEmployee from it, and the adapter gets it too.
                            dataObject = object.optJSONObject("formJson").optJSONObject("data");
                            //判断是否有背景图片
                            coverField = object.optString("coverField");
                            if (TextUtils.isEmpty(coverField)) {
                                lyBackGround.setVisibility(View.GONE);
                            } else {
                                lyBackGround.setVisibility(View.VISIBLE);
                                // The cover field's value is used as a picture id, both for
                                // loading the head image and for enlarging it.
                                headId = getValue(coverField, dataObject);
                            }

                            //attachmentListView显示附件
                            attachMentList=dfModel.getFormJson().getAttachmentList();

                            if(attachMentList!=null){
                                for (int i = 0; i < attachMentList.size(); i++) {
                                    AttachmentModel  model= new AttachmentModel();

                                    String type=attachMentList.get(i).getFName().toLowerCase();
                                    //pdf style ? mp4？ jpg?是这三种标准，只实现显示这三种格式图片，mp4和pdf
                                    if(type.endsWith(".pdf")) {
                                        model.setType(attachMentList.get(i).getFName());
                                        model.setUrl(attachMentList.get(i).getFId());
                                        model.setFromLocal(false);
                                    }else if(type.endsWith(".mp4")){
                                        model.setType(".mp4");
                                        model.setUrl( attachMentList.get(i).getFId());
                                        model.setFromLocal(false);
                                    }else {
                                        //都是当做图片
                                        model.setType(".png");
                                        model.setUrl(attachMentList.get(i).getFId() );
                                        model.setFromLocal(false);
                                    }
                                    imgPath.add(model);
                                }
                                // The strip is shown whenever the server sends a list, even an
                                // empty one.
                                lyImgListview.setVisibility(View.VISIBLE);
                                attachmentAdapter.notifyDataSetChanged();
                            }
                            //获取配置控件列表
                            data = dfModel.getFormJson().getTitle();
                            if (data != null) {
                                // An FMobile control shows the call and message rows. When
                                // removing FPhoto, i-- keeps the next control from being skipped:
                                // for [A, FPhoto, B], removing at 1 moves B to 1, and i-- then i++
                                // checks index 1 again.
                                for (int i = 0; i < data.size(); i++) {
                                    //获取电话号码，
                                    if (data.get(i).getName().equals("FMobile")) {
                                        lyPhone.setVisibility(View.VISIBLE);
                                        lyMessage.setVisibility(View.VISIBLE);
                                    }
                                    //判断动态列表显示头像
                                    if(!isHasListHeadImg){
                                        if(data.get(i).getName().equals("FPhoto")){
                                            data.remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }

                            // Three paths: read-only fields or default values build the adapter
                            // with the main bean; an existing record opened from a list builds it
                            // without one; every other case first fetches defaults through
                            // getInitializationData.
                            if (!TextUtils.isEmpty(FReadOnlyFields) || FDefaultValue.contains("FieldDefaultValue")){
                                setDynamicFormAdapter(null,mAPPMainBean);
                            }else {
                                if (fromIntent.equals("dynamicList") && !TextUtils.isEmpty(entityId)) {//从列表点击到电子表单
                                    setDynamicFormAdapter(null,mAPPMainBean);
                                } else {//其他新增时，走第三次请求默认数据；
                                    //第三次请求得到初始的默认数据
                                    getInitializationData();
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure dismisses the dialog, and the adapter is not built.
                            pd.dismiss();
                            Helper.reportCaughtException(DynamicFormActivityV3.this,e);
                        }

                    }

                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                    }
                });
    }

    JSONObject entityIdObject = null;
    JSONObject dataObject = null;
    private List<AttachMentListModel> attachMentList=new ArrayList<>();
    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == tvSave) {
            // tvPressedAction records the pressed button, because the opinion screen takes its title and
            // result from it.
            pd.show();
            tvPressedAction=tvSave;
            // The tag set in getControl picks the action: "Save" only stores the record, "Submit"
            // stores it and then submits. Both read the current rows through buildSaveArgs first.
            if (tvSave.getTag().equals("Save")) {
                String args = buildSaveArgs();
                //第一次保存数据，现存入数据库，然后取entityId()。
                saveData(args,false);
            } else if (tvSave.getTag().equals("Submit")) {
                String args = buildSaveArgs();
                saveData(args,true);
            }

        } else if (v == imgHead) {
            //编辑状态的点击头像，可修改图片：从相机或者相册选择头像
            if (DynamicformAdapter.isEdit) {
                // In edit mode the picker crops a 70 dp square for the round head; out of edit
                // mode a tap enlarges the picture given by headId.
                mDialogPic.setIsCutting(true);
                //圆角的图片，所以宽高一样。
                mDialogPic.setCropWidth(Utils.dp2px(this,70));
                mDialogPic.setCropHeight(Utils.dp2px(this,70));
                mDialogPic.setOnResultListener(new DialogPicture.OnResultBitmap() {
                    @Override
                    public void OnReturnBitmap(String path, Bitmap bitmap) {
                        // The head shows the new picture once the upload has saved it.
                        upLoadPicture(path, bitmap);
                    }
                });
                mDialogPic.show();
            }
            //非编辑状态直接放大头像
            else {
                Utils.EnlargeImg(this,imgHead,headId);
            }

        }else if (v==lyAttachment){

            //提示添加 图片的附近最多只能添加九个。
            if(addPath.size()>=9){
                Helper.showToast(this,"不能超过九张图片");
            }else {
                if(DynamicformAdapter.isEdit){
                    mDialogPic.setIsCutting(false);
                    mDialogPic.setOnResultListener(new DialogPicture.OnResultBitmap() {
                        @Override
                        public void OnReturnBitmap(String path, Bitmap bitmap) {
                            //图片加入到集合后，listview需要显示了，默认是gone
                            if(lyImgListview.getVisibility()==View.GONE){
                                lyImgListview.setVisibility(View.VISIBLE);
                            }
                            //这里要从本地取图片显示，所以用的String path
                            AttachmentModel  model= new AttachmentModel();

                            // A path whose lowercased text contains ".jpg" or ".png" is shown as
                            // an image, and every other file as a video. Example: "/x/IMG_1.JPG"
                            // becomes ".../img_1.jpg", which contains ".jpg", so it gets type
                            // ".png".
                            String type=path.toLowerCase();
                            //jpg和png当做图片，其余当做mp4
                            if(type.contains(".jpg")||type.contains(".png")) {
                                model.setType(".png");
                            }else {
                                model.setType(".mp4");
                            }
                            model.setUrl(path);
                            model.setFromLocal(true);

                            imgPath.add(model);
                            addPath.add(path);
                            attachmentAdapter.notifyDataSetChanged();

                        }
                    });
                    mDialogPic.show();
                }
            }

        }
        //点击Comment，跳转到评论页面，不管是新增，还是编辑状态
        else if (v == lyComment) {
            // The comment screen receives the unit id from the form response and the current
            // record id.
            Intent intent = new Intent(this, ISharedCommentListActivity.class);
            intent.putExtra("FUnitId", commentUnitId);
            intent.putExtra("FEntityID", entityId);
            startActivity(intent);
        }//点击提交
        else if (v == tvSubmit) {

            tvPressedAction=tvSubmit;
            // The same tag dispatch as for tvSave; here saveData shows the progress dialog itself.
            if (tvSubmit.getTag().equals("Save")) {
                String args = buildSaveArgs();
                //第一次保存数据，现存入数据库，然后取entityId()。
                saveData(args,false);
            } else if (tvSubmit.getTag().equals("Submit")) {
                String args = buildSaveArgs();
                saveData(args,true);
            }
        } //点击电话号码，显示对话框
        else if (v == lyPhone) {
            // The numbers come from the adapter's phone map; with none, a toast is shown instead
            // of the dialog.
            List<DialogPhoneModel> list = getPhoneListData();
            if(list.size()>0){
                DialogPhone dialogPhone = new DialogPhone(this, R.style.MyDialog, list);
                dialogPhone.show();
            }else {
                Helper.showToast(this,"未找到电话号码");
            }

        } //点击信息提醒
        else if (v == lyMessage) {
            // Opens the system SMS app addressed to the number the adapter reports; adapter exists
            // only after setDynamicFormAdapter has run.
            phoneNum = adapter.getPhoneNum();
            //利用系统自带的短息功能
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + phoneNum));
            startActivity(intent);
        } else if (v == tvAllProcess) {//点击查看所有流程节点
            if (isShowAllProcess) {
                isShowAllProcess = false;
                tvAllProcess.setText("查看所有流程节点");
            } else {
                isShowAllProcess = true;
                tvAllProcess.setText("查看当前流程节点");
            }
            // requestProcessData appends to both lists and to lyProcess, so they are emptied
            // before the nodes are loaded again in the other mode.
            lyProcess.removeAllViews();
            CCDataList.clear();
            processDataList.clear();
            pd.show();
            requestProcessConfig();

        }
    }

    //顺序得到之后显示流程节点，各种请求方法。
    //第一：得到控件
    private void requestProcessConfig(){

        //获取listId

        String url = URLHelper.requestGeneral("HF.AssessingOfficerInfo");
        // The first step reads the list id and unit code that the approval list query needs, then
        // passes them with the current entityId to requestProcessData.
        Helper.getJsonRequest(this, url,false, false, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    String listId=result.getJSONObject("data").getString("listId");
                    String unitCode=result.getJSONObject("data").getString("unitCode");
                    requestProcessData(unitCode,entityId,listId);
                } catch (JSONException e) {
                    pd.dismiss();
                }
            }
            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }
    //第二：得到数据
    private void requestProcessData(String unitCode,String entityId,String listId){
        final Gson gson = new Gson();

        System.out.println("请求审批流程的数据");
        // isShowAllProcess selects in the URL whether all nodes or only the current ones are returned. Both
        // lists are appended to, so callers clear them first.
        String pageCode="HF.AssessingOfficerInfo.List";
        // The entityId parameter hides the field of the same name, so the id passed in by
        // requestProcessConfig is used.
        Helper.getJsonRequest(this, URLHelper.requestProcessData(unitCode,entityId,listId,pageCode,isShowAllProcess), false, true,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            JSONArray records=result.getJSONObject("data").getJSONArray("records");
                            for (int i = 0; i < records.length(); i++) {
                                HFApprovalModel model=gson.fromJson(records.getJSONObject(i).toString(),HFApprovalModel.class);
                                // A record with an empty or null FIsMakeCopyEmp is an approval
                                // step; any other value makes it a copy recipient.
                                if(model.getFIsMakeCopyEmp()==null||TextUtils.isEmpty(model.getFIsMakeCopyEmp())){
                                    processDataList.add(model);
                                }else {
                                    CCDataList.add( model);
                                }
                            }

                            for (int i = 0; i < processDataList.size(); i++) {
                                lyIsShowProcess.setVisibility(View.VISIBLE);
                                //index第一次出现的索引，
                                if(i==getFirstShow(processDataList.get(i).getFIndex())){
                                    List<HFApprovalModel> list=getListData(processDataList.get(i).getFIndex());
                                    ApprovalView approvalView=new ApprovalView(DynamicFormActivityV3.this,list,processDataList.get(i).getFStepDescrible());
                                    // Hide the connector above the first record and below the last
                                    // step.
                                    if(i==0){
                                        approvalView.setLineUpVisibility(View.INVISIBLE);
                                    }
                                    // The last step is the group of the final record's FIndex, so
                                    // its lower line is hidden at that group's first position.
                                    if(i==getFirstShow(processDataList.get(processDataList.size()-1).getFIndex())){
                                        approvalView.setLineDownVisibility(View.INVISIBLE);
                                    }

                                    lyProcess.addView(approvalView);
                                }
                            }

                            //显示抄送人，可多个人
                            if(CCDataList.size()>0){
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // setMargins takes pixels, so the sides are converted from 60 dp
                                // and 20 dp while top and bottom are 10 px.
                                params.setMargins(Utils.dp2px(DynamicFormActivityV3.this,60), 10, Utils.dp2px(DynamicFormActivityV3.this,20), 10);
                                ProcessCCView processCCView = new ProcessCCView(DynamicFormActivityV3.this,CCDataList);
                                processCCView.setTvContent("抄送人");
                                processCCView.setLayoutParams(params);
                                lyProcess.addView(processCCView);
                            }
                            pd.dismiss();

                        } catch (JSONException e) {
                            pd.dismiss();
                        }
                    }
                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                    }
                });
    }


    //index 相同的数据。
    private List<HFApprovalModel> getListData(String index){
        // Collects every step record whose FIndex equals index, keeping list order; index must not
        // be null because equals is called on it.
        List<HFApprovalModel> list=new ArrayList<>();
        for (int i = 0; i <processDataList.size(); i++) {
            if(index.equals(processDataList.get(i).getFIndex())){
                list.add(processDataList.get(i));
            }
        }
        return  list;
    }

    //第一次出现的index，
    private int getFirstShow(String index){
        // Returns the position of the first step record with this FIndex, or -1 when none matches
        // or index is null.
        for (int i = 0; i < processDataList.size(); i++) {
            String FIndex=processDataList.get(i).getFIndex();
            if(FIndex!=null&&FIndex.equals(index)){
                return i;
            }
        }

        return -1;
    }

    //点击流程节点 提交 保存 跳转的界面
    private void intent2FlowsOpinionActivity(boolean isFormWorkFlow) {
        Intent intent = new Intent(this, FlowsOpinionActivity.class);
        // Title and result come from the pressed control; its tag, such as "Submit" or "Agree", is
        // the action the opinion screen reports.
        intent.putExtra("title", tvPressedAction.getText().toString());
        intent.putExtra("result", (String) tvPressedAction.getTag());
        intent.putExtra("workItemId", workItemId);
        intent.putExtra("entityId", entityId);
        //新增fid fName
        intent.putExtra("FWFNextParticipantId", adapter.getFWFNextParticipantId());
        intent.putExtra("FWFNextParticipantName", adapter.getFWFNextParticipantName());
        if (tvPressedAction.getTag().equals("Submit") || tvPressedAction.getTag().equals("Agree")) {
            // Submit and Agree also pass the unit code, which is url without ".MobileForm.mdp";
            // for example "HR.Leave.MobileForm.mdp" gives "HR.Leave".
            String unitCode = url.replace(".MobileForm.mdp", "");
            intent.putExtra("url", unitCode);
        }

        if (isFormWorkFlow) {
            intent.putExtra("isFormWorkFlow", isFormWorkFlow);
            // Both branches start the screen with code 12; onActivityResult checks the result code
            // 12, not this request code, to reload after an approval.
            startActivityForResult(intent, 12);

        }
        else {
            intent.putExtra("isFormWorkFlow", isFormWorkFlow);
            startActivityForResult(intent, 12);
        }
    }

    private List<DialogPhoneModel> getPhoneListData(){
        List<DialogPhoneModel> list = new ArrayList<>();
        // Copies the adapter's phone map values into a list; their order follows the map's
        // iteration order.
        Collection<DialogPhoneModel> coll = adapter.getPhoneListMap().values();
        Iterator<DialogPhoneModel> it = coll.iterator();
        while (it.hasNext()){
            list.add(it.next());
        }
        return  list;
    }

    private void getInitializationData() {
        final Gson gson = new Gson();
        System.out.println("请求动态表单的第三次初始化的数据");
        String lisID = "f0d66bbf-61aa-4752-b8aa-e256b2e8a1e6";
        String urlStr = "HR.MobileFormConfiguration";
        Helper.getJsonRequest(this, URLHelper.requestValue(urlStr,lisID), false, true,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            // All configuration records are added to initializationList before the
                            // match; with no match thirdMode stays null and the adapter gets no
                            // defaults.
                            JSONArray records=result.getJSONObject("data").getJSONArray("records");
                            for (int i = 0; i < records.length(); i++) {
                                DynamicFormThirdMode mode=gson.fromJson(records.getJSONObject(i).toString(),DynamicFormThirdMode.class);
                                initializationList.add(mode);
                            }
                            DynamicFormThirdMode thirdMode = null;
                            if(initializationList.size()>0) {
                                for (int i = 0; i < initializationList.size(); i++) {
                                    if (url.contains(initializationList.get(i).getMobileFormURL())) {
                                        thirdMode = initializationList.get(i);
                                    }
                                }
                            }

                            setDynamicFormAdapter(thirdMode,null);
                            pd.dismiss();
                        } catch (JSONException e) {
                            pd.dismiss();
                            Helper.reportCaughtException(DynamicFormActivityV3.this,e);
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                    }
                });
    }

    private void setDynamicFormAdapter(DynamicFormThirdMode thirdMode,APPMainBean bean){
        // The adapter gets the control list, record values, holiday data, defaults and shift
        // times; it also owns the phone numbers, name, status and next participant that this
        // activity reads back later.
        adapter = new DynamicformAdapter(DynamicFormActivityV3.this, data, entityIdObject, dataObject,holidayObject,thirdMode,shiftInTime,shiftOffTime,bean);
        listView.setAdapter(adapter);
        //重新计算listiew的宽高，并显示。
        Utils.setListViewHeight(listView);
        //设置头像，有coverField(headId)时用headId，否则按名字取默认图片
        if (TextUtils.isEmpty(headId)) {
            if(!TextUtils.isEmpty( adapter.getName())){
                imgHead.setImageResource( Utils.getImgResFromName( adapter.getName()));
            }
        } else {
            imageLoader.DisplayImage(URLHelper.getCardInfoPic(headId),imgHead);
        }

        //是否显示附件
        if(isHasAttachment){
            lyAttachment.setVisibility(View.VISIBLE);
        }else {
            lyAttachment.setVisibility(View.GONE);
        }

        //状态为New或Back，且FEmployee是当前用户时，才能修改
        if ((adapter.getStatusValue().equals("New") || adapter.getStatusValue().equals("Back")) && (getValue("FEmployee", dataObject).toLowerCase().equals(App.getEmployeeID().toLowerCase())) ) {
            DynamicformAdapter.isEdit = true;
        }
        //是否显示底部按钮 显示按钮 驳回 转交 批准 回退
        if (workflow != null) {
            workItemId = workflow.getWorkItemId();
            buttons = workflow.getButtons();
            if (buttons.size() > 0) {
                lyFoot.setVisibility(View.VISIBLE);
                addApprovalBtn();
            }
        }


        //如果是新增的页面，则不请求流程节点的数据；
        if (!TextUtils.isEmpty(entityId)){
            // Each FStatus control with a status other than New starts a node request, and every
            // other control dismisses the dialog; with three controls and one FStatus in state
            // Back, the dialog is dismissed twice and nodes are requested once.
            for (int i = 0; i <data.size(); i++) {
                if(data.get(i).getName().equals("FStatus") && !adapter.getStatusValue().equals("New")){
                    isHasProcess =true;
                    //显示流程节点列表
                    requestProcessConfig();
                }else {
                    pd.dismiss();
                }
            }
        } else {
            pd.dismiss();
        }

        // The comment row shows only when comments are allowed, the screen did not come from the
        // personal information page, and the record already exists.
        if(isHasComment){
            //判断那个Comment显示，如果是从我的--个人信息处跳转过来的，不显示。同时判断是entityID是否存在
            if(!TextUtils.isEmpty(isFromMine)){
                lyComment.setVisibility(View.GONE);
            }else {
                if(TextUtils.isEmpty(entityId)){
                    lyComment.setVisibility(View.GONE);
                }else {
                    lyComment.setVisibility(View.VISIBLE);
                }
            }
        }else {
            lyComment.setVisibility(View.GONE);
        }
    }

    /**
     * Set to true in setDynamicFormAdapter when approval nodes are requested for a record that is
     * not New.
     */
    boolean isHasProcess =false;//默认没有流程节点。根据status的值进行判断。

    //底部按钮添加
    private void addApprovalBtn() {
        for (int i = 0; i < buttons.size(); i++) {
            // Each workflow button becomes a weighted TextView whose tag is the button id; the
            // weight of 1 shares the footer width among the buttons, while dividers keep a fixed 1
            // dp.
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setText(Helper.getLanguageValue(buttons.get(i).getText()));
            textView.setTag(buttons.get(i).getId());
            // This second color call replaces the white set just above, so the text shows in
            // R.color.foot.
            textView.setTextColor(getResources().getColor(R.color.foot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
            textView.setLayoutParams(params);

            // Discard and Back appear only when their server flags allow them, Assign when either
            // revise or transfer is allowed, and every other id always appears.
            if (buttons.get(i).getId().equals("Discard")) {//驳回
                if(isShowRejectButton){
                    lyFoot.addView(textView);
                }
            }else if(buttons.get(i).getId().equals("Back")){//打回
                if(isShowBackButton){
                    lyFoot.addView(textView);
                }
            }
            else if (buttons.get(i).getId().equals("Assign")) {//转交 进入转交到页面
                if(isHasRevise||isHasTurnTheTral){
                    lyFoot.addView(textView);
                }
            } else {
                lyFoot.addView(textView);
            }
            //添加分割线
            LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams( Utils.dp2px(this,1),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lineParam.setMargins(0, Utils.dp2px(this,8), 0,Utils.dp2px(this,8));
            View lineView = new View(this);
            lineView.setBackgroundColor(getResources().getColor(R.color.line2));
            lineView.setLayoutParams(lineParam);
            //末尾无线
            if(i!=buttons.size()-1){
                lyFoot.addView(lineView);
            }

        }
        //有底部操作，显示出来，默认没有。
        if(lyFoot.getChildCount()>0){
            lyFoot.setVisibility(View.VISIBLE);
        }
        //批量添加底部的监听事件
        for (int i = 0; i < lyFoot.getChildCount(); i++) {
            final int finalI = i;
            lyFoot.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   TextView textView= (TextView)lyFoot.getChildAt(finalI);
                    //如果是转交 跳转到转交到的页面，，否则进入审批意见的内容。
                    if (((String)textView.getTag()).equals("Assign")) {
                        Intent intent = new Intent(DynamicFormActivityV3.this, FlowsChoosePersonActivity.class);
                        intent.putExtra("unitId", commentUnitId);
                        intent.putExtra("entityId", entityId);
                        intent.putExtra("isCanTurnTheTral", isHasTurnTheTral );
                        intent.putExtra("isCanRevise", isHasRevise );
                        startActivityForResult(intent, 12);
                    } else {//其他跳转到填写意见界面
                        tvPressedAction=textView;
                        intent2FlowsOpinionActivity(true);//这个参数是为了显示是否是审批的。
                    }
                }
            });


        }

    }

    private String buildSaveArgs() {
        //提交的model 准备操作
        JSONObject object = new JSONObject();
        JSONArray array=new JSONArray();

        JSONObject jsonObject = new JSONObject();
        try {
            object.put("data", array);
            array.put(jsonObject);
            // FId is sent only for an existing record, so a save without it creates a new one.
            if (!TextUtils.isEmpty(entityId)) {
                jsonObject.put("FId", entityId);
            }
        } catch (JSONException e) {
            Helper.reportCaughtException(DynamicFormActivityV3.this,e);
        }

        // getChildCount counts the row views attached to the ListView, not adapter items, so only
        // rows that have views are read.
        for (int i = 0; i < listView.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) listView.getChildAt(i);
            TextView tvName = (TextView) layout.findViewById(R.id.tv_item_dynamic_form_name);
            TextView tvContent = (TextView) layout.findViewById(R.id.tv_item_dynamic_form_content);
            EditText edContent = (EditText) layout.findViewById(R.id.ed_item_dynamic_form_content);
            //判断是否是CheckBox控件
            CheckBox checkBox = (CheckBox) layout.findViewById(R.id.item_dynamic_form_checkbox);
            // For rows showing tvContent, the tag, not the visible text, is what gets sent; for
            // example a ComboBox showing "Annual" with tag "A1" sends "A1". A row with an empty
            // tag is left out of the JSON.
            String str = tvContent.getTag() == null ? "" : tvContent.getTag() + "";
            try {
                if (tvContent.getVisibility() != View.GONE) {
                    if (!TextUtils.isEmpty(str)) {
                        jsonObject.put(((String) tvName.getTag()), str);
                    }
                } else {
                    // When tvContent is hidden, a visible CheckBox sends "1" or "0", and otherwise
                    // the EditText text is sent, even when it is empty.
                    if (checkBox.getVisibility() == View.VISIBLE) {
                        if (checkBox.isChecked()) {
                            jsonObject.put(((String) tvName.getTag()), "1");
                        } else {
                            jsonObject.put(((String) tvName.getTag()), "0");
                        }
                        Log.e("请求checkbox", checkBox.isChecked()+"");
                    } else {
                        jsonObject.put(((String) tvName.getTag()), edContent.getText().toString()+"");
                    }
                }

            } catch (JSONException e) {
                Helper.reportCaughtException(DynamicFormActivityV3.this,e);
            }
        }

        return object.toString();
    }

    private void saveData(String args, final boolean isSubmit){
        pd.show();
        // The unit code is url without ".MobileForm.mdp"; the save request carries the JSON built
        // by buildSaveArgs.
        String unitCode = this.url.replace(".MobileForm.mdp", "");
        Helper.getJsonRequest(this, URLHelper.personalRecordSave(unitCode, args), false, true,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            JSONArray array = result.getJSONObject("data").getJSONArray("entityIds");
                            // The first returned id becomes both the attachment owner and the
                            // record id, so uploads attach to the saved record and later saves
                            // update it.
                            picEntityId = array.getString(0);
                            entityId=picEntityId;//entityId 用来后期判断 新增还是编辑。
                            if(addPath.size()>0){
                                // All uploads start at once and finish in any order; upCount,
                                // reset here, counts the successes in upLoadAttachmentPicture.
                                upCount = 0;
                                for (int i = 0; i < addPath.size(); i++) {
                                    upLoadAttachmentPicture(i,isSubmit);
                                }
                            }else{
                                if (!isSubmit){//如果是保存，弹出保存后的提示。如果自动提交，一切完成后，提示提交成功即可。
                                    Helper.showToast(DynamicFormActivityV3.this,Helper.getLanguageValue(getString(R.string.save_success)));
                                    //在保存成功后，如果有图片需要修改，会影响我的/个人信息界面的数据，利用广播，在接收器中进行数据的重置。

                                    if(!TextUtils.isEmpty(picIdUrl)){
                                        SPUtils.putValue(DynamicFormActivityV3.this,"imgHead",picIdUrl);
                                        Intent intent = new Intent();
                                        intent.setAction("ImgHead");
                                        sendBroadcast(intent);
                                    }else {
                                        Utils.sendRefreshBroadcast(DynamicFormActivityV3.this,"refreshMobileList");
                                    }
                                    pd.dismiss();
                                }
                            }

                            // Without local files the submit request starts here. Otherwise the
                            // last upload callback starts it.
                            if (isSubmit && addPath.size()==0){//是否自动提交，自动提交直接在保存完成后，直接提交。
                                submitData();
                            }
                        } catch (JSONException e) {
                            pd.dismiss();
                            Helper.reportCaughtException(DynamicFormActivityV3.this,e);
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                    }
                });
    }



    private void submitData(){
        String unitCode = this.url.replace(".MobileForm.mdp", "");
        // picEntityId is set only by a save response, so submitting before any save shows the
        // failure toast.
        if (TextUtils.isEmpty(picEntityId)){
            Helper.showToast(this,Helper.getLanguageValue(getString(R.string.submit_fail)));
        }else {
            //Submit
            Helper.getJsonRequest(this, URLHelper.Submit(unitCode, picEntityId), false, true,
                    new RequestListener() {
                        @Override
                        public void onComplete(JSONObject result) {
                            try {
                                JSONArray array=result.getJSONObject("data").getJSONArray("entityIds");
                                if(array.length()>0){
                                    // The submit response may give a new record id; entityId keeps
                                    // it for the reload that follows.
                                    entityId=array.getString(0);
                                }
                                Helper.showToast(DynamicFormActivityV3.this,Helper.getLanguageValue(getString(R.string.submit_success)));

                                //提交后直接刷新自己，完成工作流中状态的变化
                                refresh(false);
                                pd.dismiss();
                                Utils.sendRefreshBroadcast(DynamicFormActivityV3.this,"refreshMobileList");
                            } catch (JSONException e) {
                                pd.dismiss();
                                Helper.reportCaughtException(DynamicFormActivityV3.this,e);
                            }

                        }

                        @Override
                        public void onFail(String code) {
                            pd.dismiss();

                        }
                    });
        }
    }

    //刷新本页面，直接走初始化的代码。
    private void refresh(boolean isRefresh) {

        // Clears the drawn nodes, both attachment lists, the process lists and the footer before
        // getControl adds them again from the response.
        lyProcess.removeAllViews();

        addPath.clear();
        imgPath.clear();
        attachmentAdapter.notifyDataSetChanged();

        hasRightTopBtn=isRefresh;
        CCDataList.clear();//存展示的抄送人的数组
        processDataList.clear();
        lyFoot.removeAllViews();
        lyFoot.setVisibility(View.GONE);
        getControl();

    }

    private void upLoadAttachmentPicture(int i,final boolean isSubmit) {
        if(TextUtils.isEmpty(picUnitId)){
            // Used when no unit id came with the launch extras.
            picUnitId="daa9d94f-691d-4a62-a859-93f0886f1a16";
        }
        // Uploads the i-th local file and binds it to the saved record picEntityId.
        mLoadAttachment.loadAttachment(addPath.get(i), picEntityId, picUnitId, new UpLoadAttachmentImpl.OnLoadAttachmentListener() {
            @Override
            public void onSuccess(String result) {
                Log.e("请求上传附近图片的结果", result);
                try {
                    JSONObject object = new JSONObject(result);
                    boolean success = object.getBoolean("success");
                    if (success){
                        upCount++;
                        // Only the upload that brings the count to the number of local files
                        // finishes the save. Example: with three files, the third successful reply
                        // does it, whatever the order. A reply with success false shows an error;
                        // upCount then never reaches the total, so neither finish nor submit runs.
                        if(upCount==addPath.size()){
                            pd.dismiss();
                            Helper.showToast(DynamicFormActivityV3.this,Helper.getLanguageValue(getString(R.string.save_success)));
                            //在保存成功后，如果有图片需要修改，会影响我的/个人信息界面的数据，利用广播，在接收器中进行数据的重置。

                            if(!TextUtils.isEmpty(picIdUrl)){
                                SPUtils.putValue(DynamicFormActivityV3.this,"imgHead",picIdUrl);
                                Intent intent = new Intent();
                                intent.setAction("ImgHead");
                                sendBroadcast(intent);
                            }else {
                                Utils.sendRefreshBroadcast(DynamicFormActivityV3.this,"refreshMobileList");
                            }
                            // A plain save closes the screen after all uploads succeed. A submit
                            // stays open and calls submitData, which refreshes it.
                            if (!isSubmit){
                                finish();
                            }else {
                                submitData();
                            }
                        }
                    }else{
                        pd.dismiss();
                        Helper.showToast(DynamicFormActivityV3.this,Helper.getLanguageValue(getString(R.string.save_attachment_fail)));
                    }
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(DynamicFormActivityV3.this,e);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                pd.dismiss();
            }
        });
    }

    private void upLoadPicture(final String path, final Bitmap bitmap) {
        FinalHttp finalHttp = new FinalHttp();
        try {
            AjaxParams params = new AjaxParams();
            File file = new File(path);
            Log.e("图片", file.exists()+"");
            // AjaxParams.put with a File declares FileNotFoundException, which is caught below and
            // reported.
            params.put("file", new File(path));
            Log.e("请求上传图片的路径", URLHelper.requestPictureId());
            finalHttp.post(URLHelper.requestPictureId(), params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    Log.e("请求图片的返回结果", s.toString());
                    try {
                        JSONObject msg = new JSONObject(s.toString());
                        // A reply without pictureId counts as a failed upload. On success, the
                        // cover field, bitmap and picture id go to the adapter so the next buildSaveArgs
                        // includes them.
                        if (msg.has("pictureId")) {
                            picId = msg.getString("pictureId");
                            picIdUrl=msg.getString("url");
                            adapter.setCoverField(coverField);
                            adapter.setCoverBitmap(bitmap);
                            adapter.setCoverBitmapID(picId);
                            adapter.notifyDataSetChanged();
                            // The head shows a round copy of the local bitmap once the server has
                            // returned its picture id.
                            imgHead.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
                        } else {
                            Helper.showToast(DynamicFormActivityV3.this,"图片上传失败，请稍后再试");
                        }
                    } catch (JSONException e) {
                        Helper.reportCaughtException(DynamicFormActivityV3.this,e);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // On a network failure only a toast is shown; picId and the adapter keep their
                    // earlier values.
                    Helper.showToast(DynamicFormActivityV3.this,"图片上传失败，请稍后再试");
                }
            });
        } catch (FileNotFoundException e) {
            Helper.reportCaughtException(DynamicFormActivityV3.this,e);
        }
    }

    private void initListViewListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row's holder is its view tag, and it is stored in the holder field so that
                // results from child screens go to this row.
                holder = (DynamicformAdapter.ViewHolder) view.getTag();
                // Row position indexes data directly, which holds because the adapter is built
                // from this same list.
                final DynamicFormControlModel model = data.get(position);
                //编辑状态的点击事件
                if (DynamicformAdapter.isEdit) {
                    //如果是只读属性
                    if(holder.imgArrow.getVisibility()==View.INVISIBLE){
                        //点击拨打电话号码
                        if(!TextUtils.isEmpty(model.getType())&&model.getType().equals("phone")){
                            callPhone(holder);
                        }
                        //点击打开TextView activity
                        if(model.getControl().equals("TextBox")&&!TextUtils.isEmpty(holder.tvContent.getText().toString())){
                            toTextActivity(holder,true);
                        }


                    }else {//可编辑的情况

                        // Editable rows open the matching editor: a date picker, a value list, the
                        // entity chooser, or the text editor. Any other control type does nothing.
                        if (model.getControl().equals("DateBox")) {

                            dialogDateBox(holder, model);
                        } else if (model.getControl().equals("ComboBox")) {



                            dialogComboBox(holder, model);
                        } else if (model.getControl().equals("EntityBox")) {

                            getEntityData(model);
                        } else if (model.getControl().equals("TextBox")) {
                            toTextActivity(holder,false);
                        }

                    }
                }
                //非编辑状态
                else {
                    //点击拨打电话号码
                    if (!TextUtils.isEmpty(model.getType()) && model.getType().equals("phone")) {
                        callPhone(holder);
                    }
                    //点击打开TextView activity
                    if (model.getControl().equals("TextBox") && !TextUtils.isEmpty(holder.tvContent.getText().toString())) {
                        toTextActivity(holder, true);
                    }
                }
            }
        });


        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //点击图片放大

                ImageView img=(ImageView)view.findViewById( R.id.img_task_release);
                //需要判断是编辑的状态还是不可编辑的状态。编辑状态点击后出现的是删除图片。不可编辑状态是放大图片。
                final AttachmentModel  model=imgPath.get(position);
                //判断图片的类型。
                String type=model.getType().toLowerCase();
                //pdf style ? mp4？ jpg?是这三种标准，只实现显示这三种格式图片，mp4和pdf
                if(type.endsWith(".pdf")) {
                    Intent intent=new Intent(DynamicFormActivityV3.this,PDFActivity.class);
                    intent.putExtra("pdfID",model.getUrl());
                    startActivity(intent);
                }else {
                    if(DynamicformAdapter.isEdit){
                        Helper.showIsOkDialog(DynamicFormActivityV3.this,Helper.getLanguageValue(getString(R.string.ok)),Helper.getLanguageValue(getString(R.string.cancel)),"",Helper.getLanguageValue(getString(R.string.sure_delete)),
                                new RequestListener() {
                                    @Override
                                    public void onComplete(JSONObject result) {
                                        // Deleting a local file removes the first matching path
                                        // from addPath so it is not uploaded; deleting a server
                                        // file sends a delete request. Both then drop the entry
                                        // from the strip.
                                        if(model.isFromLocal()){
                                            //在本地删除
                                            for (int i = 0; i < addPath.size(); i++) {
                                                if(addPath.get(i).equals(imgPath.get(position).getUrl())){
                                                    addPath.remove(i);
                                                    break;
                                                }
                                            }
                                        }else {
                                           deletePic(model.getUrl());
                                        }
                                        imgPath.remove(position);
                                        attachmentAdapter.notifyDataSetChanged();
                                    }
                                    @Override
                                    public void onFail(String code) {
                                    }
                                });

                    }else {
                        // Outside edit mode a video opens the player with its url, and anything
                        // else is enlarged as an image.
                        if(type.endsWith(".mp4")) {
                            Intent intent=new Intent(DynamicFormActivityV3.this,VideoActivity.class);
                            intent.putExtra("videoUrl",model.getUrl());
                            startActivity(intent);
                        }else {
                            Utils.EnlargeImg(DynamicFormActivityV3.this,img,model.getUrl());
                        }
                    }
                }


            }
        });



    }

    private String headId="";

    private String getValue(String fieldName,JSONObject dataObject){
        String value = "";
        if (dataObject != null) {
            // The field name is first searched for in the whole JSON text, so a name that appears
            // only inside a value passes this check; getString then throws, the exception is
            // caught, and "" is returned. Missing objects or fields also give "".
            if (dataObject.toString().contains(fieldName)) {
                try {
                    value = dataObject.getString(fieldName);
                } catch (JSONException e) {
                }
            }
        }
        return value;
    }

    private void deletePic(String FId){

        String url="Ecp.Attachment";
        // Sends a delete for the attachment with this FId; the reply is ignored both on success
        // and on failure.
        Helper.getJsonRequest(this, URLHelper.deleteDataWithFids(url,FId), false, true,
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
    }

    private void dialPhone(String phoneNum){
        // ACTION_DIAL opens the dialer with the number filled in and places no call; NEW_TASK lets
        // the dialer start as its own task.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }
    private void callPhone(DynamicformAdapter.ViewHolder holder){
        String phone = holder.tvContent.getText().toString();
        // Dials only when the row shows a non-empty number.
        if(!TextUtils.isEmpty(phone)){
            dialPhone(phone);
        }
    }

    //dataBox日期
    private void dialogDateBox(final DynamicformAdapter.ViewHolder holder,final DynamicFormControlModel model){
        TimePopupWindow pwTime=null;
        // The exact format "yyyy-MM-dd" gets a date-only picker; any other format gets the full
        // date and time picker.
        if(model.getFormat().equals("yyyy-MM-dd")){
            pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        }else {
            pwTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
        }
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                holder.tvContent.setText(TimeUtil.getTime(date,model.getFormat()));
                // The text and the tag both get the formatted date, so buildSaveArgs sends the same
                // string that is shown.
                holder.tvContent.setTag(TimeUtil.getTime(date,model.getFormat()));
            }
        });
        Date sDate = null;
        // The current text, parsed with the control's format, becomes the picker's starting date;
        // an empty field passes null.
        if(!TextUtils.isEmpty(holder.tvContent.getText().toString())){
            sDate = TimeUtil.stringToDate(holder.tvContent.getText().toString(),model.getFormat());
        }
        //弹出底部日期选择控件。
        pwTime.showAtLocation(holder.tvContent, Gravity.BOTTOM, 0, 0,sDate);
    }

    //列表
    private void dialogComboBox(final DynamicformAdapter.ViewHolder holder, final DynamicFormControlModel model) {

        List<PopWindowItem> itemses = model.getItems();
        final DialogValue dialog = new DialogValue(this, R.style.Dialog_Fullscreen,itemses);
        dialog.setmValueListener(new DialogValue.OnValueResult() {
            @Override
            public void OnValueSelect(String text, String value) {
                holder.tvContent.setText(text);
                // The text shows the label and the tag holds the value that buildSaveArgs submits.
                holder.tvContent.setTag(value);
            }
        });
        dialog.show();

    }

    //选人员
    private void getEntityData(DynamicFormControlModel model) {
        // Opens the single-choice chooser for the control's entity type with the last chosen ids;
        // its result comes back through onActivityResult under Constants.LIST_SELECT.
        Intent intent = new Intent(this, CardShareActivity.class);
        intent.putExtra("isSingleChoose", true);
        intent.putExtra("unitCode", model.getEntityType());
        intent.putExtra("currencyData", organizationIDsString);
        intent.putExtra("entityBoxFieldId", model.getId()+"");

        Bundle bundle = new Bundle();
        bundle.putString("FName",model.getName());
        intent.putExtra("bundle",bundle);
        intent.putExtra("packName",getClass().getName());
        startActivityForResult(intent, Constants.LIST_SELECT);
    }

    //TextView 的Activity显示。
    private void toTextActivity(DynamicformAdapter.ViewHolder holder,boolean isJustDisplay){
        Intent intent = new Intent(this, DynamicFormTextActivity.class);
        intent.putExtra("content",holder.tvContent.getText().toString());
        intent.putExtra("isJustDisplay",isJustDisplay);
        // isJustDisplay true opens the text for viewing only; an edited text comes back under
        // result code 5.
        startActivityForResult(intent, 5);
    }



    //弹窗
    private void showDialogMessage(String msg){

        // Shows a dialog only for a non-empty message, with the holiday rule image and the
        // translated text.
        if(!TextUtils.isEmpty(msg)){
            DialogDinnerRule dialogDinnerRule = new DialogDinnerRule(this, R.style.MyDialog);
            dialogDinnerRule.show();
            dialogDinnerRule.setDialogTypeImg(R.mipmap.holiday_rule);
            dialogDinnerRule.setRuleTxt(Helper.getLanguageValue(msg));
            dialogDinnerRule.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by result code, not request code, so the chooser, text editor and
        // opinion screens must return LIST_SELECT, 5 and 12 respectively; in this branch data must
        // not be null.
        if (resultCode == Constants.LIST_SELECT) {
            List<DataHolderModel> list = (List<DataHolderModel>) data.getSerializableExtra("compareList");
            StringBuffer nameBuffer = new StringBuffer();
            StringBuffer idBuffer = new StringBuffer();
            organizationIDsString = "";
            // Names and ids are joined with commas and the last comma cut off by substring.
            // Example: picks A (id1) and B (id2) give text "A,B", tag "id1,id2" and
            // organizationIDsString "id1|id2|". A pick in mode "SimpleCommon" also shows its
            // subtitle in a dialog.
            for (int i = 0; i < list.size(); i++) {
                nameBuffer.append(list.get(i).getTitleName() + ",");
                idBuffer.append(list.get(i).getFId() + ",");
                organizationIDsString = organizationIDsString + list.get(i).getFId() + "|";
                String mode=list.get(i).getMode();
                if(!TextUtils.isEmpty(mode)){
                    if(mode.equals("SimpleCommon")){
                        showDialogMessage(list.get(i).getSubTitleContent());
                    }
                }

            }
            if (list.size() > 0) {
                String names = nameBuffer.substring(0, nameBuffer.length() - 1);
                String id = idBuffer.substring(0, idBuffer.length() - 1);
                holder.tvContent.setText(names);
                holder.tvContent.setTag(id);
            } else {
                holder.tvContent.setText("");
                holder.tvContent.setTag("");
            }
        } else if (resultCode == 5) {
            if (data != null) {
               // Text and tag get the same content, so the edited text is what buildSaveArgs submits.
               String content= data.getExtras().getString("content");
                holder.tvContent.setText(content);
                holder.tvContent.setTag(content);
            }
        }else if (resultCode == 12) {//审批通过

            if (data != null) {
                // The opinion or chooser screen may return a new record id; refresh(false) then
                // reloads the record with the top buttons hidden.
                entityId = data.getExtras().getString("entityId");
            }
            //直接刷新自己，完成工作流中状态的变化
            refresh(false);
        }else {
            // Any other result code is passed to the picture dialog, which handles the camera and
            // gallery results for the head and attachment pickers.
            mDialogPic.setActivityResult(requestCode, resultCode, data);
        }
    }
}
