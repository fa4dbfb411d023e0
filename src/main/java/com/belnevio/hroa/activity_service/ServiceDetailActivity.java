/*
 * Shows one service request passed in through the intent: its type, its remark, a three-stage
 * progress header, a horizontal attachment list and a comment section. onCreate binds the views
 * and reads the intent bean and state, then requestData fetches the dynamic form JSON. That
 * response fills defaultObject and commentUnitId, which setHeadContent, the evaluate button and
 * the comment screens read later. attachmentList backs the adapter and holds both server files and
 * locally picked files, while addImgPaths holds only the local ones that the save button uploads.
 * The shared progress dialog pd is assigned only in showProgressDialog, and the request and
 * comment callbacks dismiss it.
 */
package com.belnevio.hroa.activity_service;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.CustomView.dialog.DialogPicture;
import com.belnevio.hroa.CustomView.general.GeneralCommentView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.AttachmentAdapter;
import com.belnevio.hroa.bean.AttachMentListModel;
import com.belnevio.hroa.bean.AttachmentModel;
import com.belnevio.hroa.bean.DynamicFormModel;
import com.belnevio.hroa.bean.ServiceListBean;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.GeneralCommentActivity;
import com.belnevio.hroa.public_class.PDFActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachment;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachmentImpl;
import com.belnevio.hroa.public_class.VideoActivity;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailActivity extends ProgressDialogActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{

    PullToRefreshScrollView prScrollview;
    TextView tvName1, tvName2, tvName3, tvMention, tvPickUp, tvFinish, tvType, tvRemark, tvSave, tvComment;
    ImageView imgHead1, imgHead2, imgHead3, imgLeftEllipsis, imgRightEllipsis, imgType;
    Button btnEvaluate;
    LinearLayout lyEvaluate, lyAttachment, lyListView;
    HorizontalListView hlv;
    GeneralCommentView generalCommentView;
    ServiceListBean mBean;
    /**
     * Status string that starts from the intent and is replaced by the server's FStatus when that
     * is non-empty; setHeadContent and the evaluate button compare it with "New", "Processing",
     * "Finished" and "Evaluated".
     */
    String state = "";
    /**
     * attachmentList is everything shown in the horizontal list. addImgPaths holds the locally
     * picked, not yet uploaded entries, and the same model instance is added to both lists.
     */
    List<AttachmentModel> attachmentList = new ArrayList<>(), addImgPaths = new ArrayList<>();
    AttachmentAdapter attachmentAdapter;
    ImageLoader mImageLoader;
    DialogPicture mDialogPic;
    UpLoadAttachment mLoadAttachment;
    CharacterParser characterParser;
    /**
     * Unit id taken from the form response's "unitId" and sent as FUnitId to the comment screen;
     * it stays empty until the first successful response.
     */
    String commentUnitId = "";
    /**
     * The form's data object from the last successful response; it is null before that, and
     * getValue then returns "" for every field.
     */
    JSONObject defaultObject = null;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        initTitleBar();
        initView();
        initData();
        requestData();
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // Each call builds a new dialog and replaces the pd reference, so later show and dismiss
        // calls act on the newest one.
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the picture dialog remove the picture files it handled, tied to this screen's
        // lifetime.
        mDialogPic.deletePicture();
    }

    /**
     * title导航栏
     */
    private void initTitleBar() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvSave.setVisibility(View.VISIBLE);

        tvTitle.setText(Helper.getLanguageValue(getString(R.string.service_list)));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //请求保存新附近图片的接口
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts every pending upload at once and does not wait for one to finish before
                // the next.
                if(addImgPaths.size() > 0){
                    // Dismissed by the upload callbacks: on the last success, on any failure or on
                    // a parse error.
                    pd.show();
                    for (int i = 0; i < addImgPaths.size(); i++){
                        upLoadAttachmentPicture(i);
                    }
                }else{
                    // Pressing save with no locally added files only shows this prompt, so server
                    // attachments are never re-uploaded.
                    Helper.showToast(ServiceDetailActivity.this,"请添加新的附件");
                }
            }
        });
    }

    private void initView() {
        // Upload helper used by upLoadAttachmentPicture; each save press starts one upload per
        // pending file.
        mLoadAttachment = new UpLoadAttachmentImpl();
        prScrollview = (PullToRefreshScrollView)findViewById(R.id.scrollview_serviceDetail);
        tvName1 = (TextView) findViewById(R.id.tv_serviceDetail_name1);
        tvName2 = (TextView) findViewById(R.id.tv_serviceDetail_name2);
        tvName3 = (TextView) findViewById(R.id.tv_serviceDetail_name3);
        imgHead1 = (ImageView) findViewById(R.id.img_serviceDetail_head1);
        imgHead2 = (ImageView) findViewById(R.id.img_serviceDetail_head2);
        imgHead3 = (ImageView) findViewById(R.id.img_serviceDetail_head3);
        imgLeftEllipsis = (ImageView) findViewById(R.id.img_serviceDetail_leftEllipsis);
        imgRightEllipsis = (ImageView) findViewById(R.id.img_serviceDetail_rightEllipsis);
        tvMention = (TextView) findViewById(R.id.tv_serviceDetail_Mention);
        tvPickUp = (TextView) findViewById(R.id.tv_serviceDetail_pickUp);
        tvFinish = (TextView) findViewById(R.id.tv_serviceDetail_finish);
        lyEvaluate = (LinearLayout) findViewById(R.id.ly_serviceDetail_evaluate);
        btnEvaluate = (Button) findViewById(R.id.btn_serviceDetail_evaluate);
        imgType = (ImageView) findViewById(R.id.img_serviceDetail_type);
        tvType = (TextView) findViewById(R.id.tv_serviceDetail_type);
        tvRemark = (TextView) findViewById(R.id.tv_serviceDetail_remark);
        lyAttachment = (LinearLayout) findViewById(R.id.ly_serviceDetail_attachment);
        lyListView = (LinearLayout) findViewById(R.id.ly_serviceDetail_listivew);
        hlv = (HorizontalListView) findViewById(R.id.listview_serviceDetail);
        generalCommentView = (GeneralCommentView) findViewById(R.id.generalComment_serviceDetail);
        tvComment = (TextView) findViewById(R.id.tv_serviceDetail_writeComment);
        //设置刷新模式
        prScrollview.setMode(PullToRefreshBase.Mode.BOTH);
        // Refresh works in both directions; pull-down and pull-up are handled by the two callbacks
        // at the end of the class.
        prScrollview.setOnRefreshListener(this);
    }

    private void initData() {
        mImageLoader = new ImageLoader(this, true, 1);
        characterParser = new CharacterParser();

        mDialogPic = new DialogPicture(this, R.style.Dialog_Fullscreen);
        mDialogPic.setmActivity(this);

        // The bean and the "state" extra must both be present: mBean's getters are used right
        // below, and getExtras() is dereferenced directly.
        mBean = (ServiceListBean) getIntent().getSerializableExtra("serviceListBean");
        state = getIntent().getExtras().getString("state");
        mImageLoader.DisplayImage(URLHelper.getCardInfoPic(mBean.getFTypeIcon()), imgType);
        // Concatenating with "" turns a null value into the text "null" rather than failing.
        tvType.setText(mBean.getHFServiceTypeId() + "");
        tvRemark.setText(mBean.getHFApplicationText() + "");

        //初始化适配器
        attachmentAdapter = new AttachmentAdapter(this, attachmentList);
        hlv.setAdapter(attachmentAdapter);


        // Loads the comments for this service's FId; the size listener below closes the progress
        // dialog once the list arrives.
        generalCommentView.initData();
        generalCommentView.getCommentData(mBean.getFId());
        generalCommentView.setItemClickListener(new GeneralCommentView.OnItemClick() {
            @Override
            public void setOnItemClick(String FRelationEmployee) {
                // Request code 5; the comment screen's result is recognised in onActivityResult by
                // its result code, not by this request code.
                Intent intent = new Intent(ServiceDetailActivity.this, GeneralCommentActivity.class);
                intent.putExtra("FUnitId", commentUnitId);
                intent.putExtra("FEntityID", mBean.getFId());
                intent.putExtra("FRelationEmployee", FRelationEmployee);
                startActivityForResult(intent, 5);
            }
        });

        generalCommentView.setGetListSizeListener(new GeneralCommentView.GetSizeListener() {
            @Override
            public void getSizeListener(int size) {
                pd.dismiss();
            }
        });

        //listview项点击事件
        hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Chooses a viewer from the lowercased type. Server PDFs keep the full file name
                // as their type, so "Report.PDF" becomes "report.pdf" and matches ".pdf". The url
                // is a local path for picked files and the attachment FId for server files.
                ImageView imageView = (ImageView) view.findViewById(R.id.img_task_release);
                AttachmentModel model = attachmentList.get(position);
                String type = model.getType().toLowerCase();
                if (type.endsWith(".pdf")) {
                    //若为.pdf类型的文件
                    Intent intent = new Intent(ServiceDetailActivity.this, PDFActivity.class);
                    intent.putExtra("pdfID", model.getUrl());
                    startActivity(intent);

                } else if (type.endsWith(".mp4")) {
                    Intent intent = new Intent(ServiceDetailActivity.this, VideoActivity.class);
                    intent.putExtra("videoUrl", model.getUrl());
                    startActivity(intent);
                } else if (Utils.matchImg(type)) {
                    Utils.EnlargeImg(ServiceDetailActivity.this, imageView, model.getUrl());
                } else {
                    Utils.openFileWithThirdParty(ServiceDetailActivity.this, model.getFName(), model.getUrl());
                }
            }
        });

        // Asks before deleting. A local entry is dropped from both lists without a request, while
        // a server entry is deleted through deletePic and leaves the list only once the server
        // confirms.
        hlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                Helper.showIsOkDialog(ServiceDetailActivity.this, Helper.getLanguageValue(getString(R.string.ok)), Helper.getLanguageValue(getString(R.string.cancel)), "", "是否要删除此附件?", new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {

                        if(attachmentList.get(position).isFromLocal()){
                            // Matches the pending entry by url, which is the local path, and
                            // removes only the first match.
                            for(int i = 0; i < addImgPaths.size(); i++){
                                if(addImgPaths.get(i).getUrl().equals(attachmentList.get(position).getUrl())){
                                    addImgPaths.remove(i);
                                    break;
                                }
                            }
                            attachmentList.remove(position);
                            attachmentAdapter.notifyDataSetChanged();
                        }else{
                            deletePic(position, attachmentList.get(position).getUrl());
                        }
                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
                return false;
            }
        });




        imgHead1.setOnClickListener(this);
        imgHead2.setOnClickListener(this);
        imgHead3.setOnClickListener(this);
        btnEvaluate.setOnClickListener(this);
        lyAttachment.setOnClickListener(this);
        tvComment.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Each head image reads the person FId that setHeadContent stored as the matching name
        // view's tag. An unset or empty tag, such as stages not yet reached, does nothing.
        if (v == imgHead1) {
            String FId = (String) tvName1.getTag();
            if (!TextUtils.isEmpty(FId)) {
                intent2PersonDetail(FId);
            }
        } else if (v == imgHead2) {
            String FId = (String) tvName2.getTag();
            if (!TextUtils.isEmpty(FId)) {
                intent2PersonDetail(FId);
            }
        } else if (v == imgHead3) {
            String FId = (String) tvName3.getTag();
            if (!TextUtils.isEmpty(FId)) {
                intent2PersonDetail(FId);
            }
        } else if (v == btnEvaluate) {
            // Request code 1. The evaluate screen receives the service FId and state, plus the
            // pick-up person's organization, name and portrait. The score and remarks are added
            // only when the service is already evaluated.
            Intent intent = new Intent(this, ServiceEvaluateActivity.class);
            intent.putExtra("FId", mBean.getFId());
            intent.putExtra("state", state);


            if (state.equals("Evaluated")) {
                String score = getValue("HFScore", defaultObject);
                String remarks = getValue("HFEvaluationRemarks", defaultObject);
                intent.putExtra("Score", score);
                intent.putExtra("Remarks", remarks);
            }
            // The field is read as "FPickUpBillPersonOrganizationUnit" but put under the key
            // "HFPickUpBillPersonOrganizationUnit"; getValue gives "" if the form lacks it.
            String organization = getValue("FPickUpBillPersonOrganizationUnit", defaultObject);
            intent.putExtra("HFPickUpBillPersonOrganizationUnit", organization);
            String name2 = getValue("HFPickUpBillPerson$", defaultObject);
            String pictureId2 = getValue("HFPickUpBillPortrait", defaultObject);
            intent.putExtra("name", name2);
            intent.putExtra("imgHead", pictureId2);
            startActivityForResult(intent, 1);
        } else if (v == lyAttachment) {
            // The limit counts server and local entries together, so with 7 server files only 2
            // more can be picked.
            if (attachmentList.size() >= 9) {
                Helper.showToast(this, "不能超过九张附件");
            } else {
                mDialogPic.setIsCutting(false);
                mDialogPic.setOnResultListener(new DialogPicture.OnResultBitmap() {
                    @Override
                    public void OnReturnBitmap(String path, Bitmap bitmap) {
                        // The list container is shown on the first picked file, as it starts
                        // hidden when the server returned no attachment list.
                        if (lyListView.getVisibility() == View.GONE) {
                            lyListView.setVisibility(View.VISIBLE);
                        }
                        AttachmentModel model = new AttachmentModel();
                        // Anything whose path does not contain ".jpg" or ".png" is typed as video.
                        // For example, "/sdcard/a.jpeg" contains neither, so it gets ".mp4" and
                        // later opens in VideoActivity.
                        String type = path.toLowerCase();
                        if (type.contains(".jpg") || type.contains(".png")){
                            model.setType(".png");
                        }else{
                            model.setType(".mp4");
                        }
                        model.setUrl(path);
                        // Marking it local makes a long press remove it without a server call, and
                        // keeps it in the pending upload list.
                        model.setFromLocal(true);
                        attachmentList.add(model);
                        addImgPaths.add(model);
                        attachmentAdapter.notifyDataSetChanged();
                    }
                });
                mDialogPic.show();
            }

        } else if(v == tvComment){
            // The same comment screen as the list item click, but without a FRelationEmployee
            // extra.
            Intent intent = new Intent(this, GeneralCommentActivity.class);
            intent.putExtra("FUnitId", commentUnitId);
            intent.putExtra("FEntityID", mBean.getFId());
            startActivityForResult(intent, 5);
        }
    }

    /**
     * 删除图片
     */
    private void deletePic(final int position, String FId) {
        // Deletes the attachment record with the given FId under the "Ecp.Attachment" entity. On
        // success it removes the entry at the position captured at long-press time, and a failure
        // leaves the list as it is.
        String url = "Ecp.Attachment";
        Helper.getJsonRequest(this, URLHelper.deleteDataWithFids(url, FId), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                attachmentList.remove(position);
                attachmentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code) {

            }
        });

    }

    private void intent2PersonDetail(String PersonFId) {
        // Opens the employee's form in the generic dynamic form screen, with head image,
        // attachments and comments turned off.
        Intent intent = new Intent(this, DynamicFormActivity.class);
        intent.putExtra("from", "hfService");
        intent.putExtra("detailUrl", "HR.MobileEmployee.MobileForm.mdp");
        intent.putExtra("FId", PersonFId);
        intent.putExtra("isHasListHeadImg", false);
        intent.putExtra("isHasAttachment", false);
        intent.putExtra("isHasComment", false);
        intent.putExtra("unitName", Helper.getLanguageValue(getString(R.string.phone_user_info)));
        startActivity(intent);
    }

    /**
     * 请求动态UI控件的接口
     */
    private void requestData() {
        // Fetches the form for this service and appends its attachments to attachmentList without
        // clearing it. Every reload path (pull-down, evaluation result, finished upload) therefore
        // clears the list first.
        Gson gson = new Gson();
        System.out.println("请求动态控件的数据");
        Helper.getJsonRequest(this, URLHelper.getDynamicGeneralUrl("HF.EmployeeService.MobileForm.mdp", mBean.getFId()), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // Keys data, formJson, data and unitId are all required; if any is missing,
                    // control jumps to the JSONException handler with the header possibly not yet
                    // updated.
                    defaultObject = result.getJSONObject("data").getJSONObject("formJson").getJSONObject("data");
                    commentUnitId = result.getJSONObject("data").getString("unitId");

                    String FStaus = getValue("FStatus", defaultObject);
                    if (!TextUtils.isEmpty(FStaus)) {
                        state = FStaus;
                    }
                    // Runs after state may have been updated from FStatus, so the header reflects
                    // the server's status rather than the intent's.
                    setHeadContent();

                    // Parses the same data object again with Gson just to reach the typed
                    // attachment list.
                    DynamicFormModel dfModel = gson.fromJson(result.getJSONObject("data").toString(), DynamicFormModel.class);
                    List<AttachMentListModel> attachMentList = dfModel.getFormJson().getAttachmentList();
                    if (attachMentList != null) {
                        for (int i = 0; i < attachMentList.size(); i++) {
                            AttachmentModel model = new AttachmentModel();
                            String type = attachMentList.get(i).getFName().toLowerCase();
                            model.setFName(attachMentList.get(i).getFName());
                            // Maps each server file to a display type: PDFs keep their full name,
                            // videos become ".mp4", images ".png" and the rest ".other". In every
                            // case the url holds the server FId, and the entry is marked non-local
                            // so a long press deletes it on the server.
                            if (type.endsWith(".pdf")) {
                                model.setType(attachMentList.get(i).getFName());
                                model.setUrl(attachMentList.get(i).getFId());
                                model.setFromLocal(false);
                            } else if (type.endsWith(".mp4")) {
                                model.setType(".mp4");
                                model.setUrl(attachMentList.get(i).getFId());
                                model.setFromLocal(false);
                            } else if (Utils.matchImg(type)) {
                                model.setType(".png");
                                model.setUrl(attachMentList.get(i).getFId());
                                model.setFromLocal(false);
                            } else {
                                model.setType(".other");
                                model.setUrl(attachMentList.get(i).getFId());
                                model.setFromLocal(false);
                            }
                            attachmentList.add(model);
                        }
                        // Shown whenever the list is present, even if it is empty.
                        lyListView.setVisibility(View.VISIBLE);
                        //更新适配器
                        attachmentAdapter.notifyDataSetChanged();
                    }

                    pd.dismiss();

                } catch (JSONException e) {
                    // Parse errors are reported and the dialog closed; fields already assigned
                    // above stay set.
                    pd.dismiss();
                    Helper.reportCaughtException(ServiceDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    /**
     * Lights the progress stages up to the current state and fills the matching heads. The finish
     * stage reuses the pick-up person's name, portrait and id. An unrecognised state changes
     * nothing, and "Finished" and "Evaluated" also reveal the evaluate area.
     */
    private void setHeadContent() {
        String name1 = getValue("HFEmployee$", defaultObject);
        String name1ID = getValue("HFEmployee", defaultObject);
        String pictureId1 = getValue("HFMentionBillPortrait", defaultObject);
        String name2 = getValue("HFPickUpBillPerson$", defaultObject);
        String name2ID = getValue("HFPickUpBillPerson", defaultObject);
        String pictureId2 = getValue("HFPickUpBillPortrait", defaultObject);

        if (state.equals("New")) {
            tvMention.setTextColor(getResources().getColor(R.color.foot));
            setTestImg(tvName1, imgHead1, name1, pictureId1);
            // The tag stores the person id that onClick passes to intent2PersonDetail.
            tvName1.setTag(name1ID);
        } else if (state.equals("Processing")) {
            tvMention.setTextColor(getResources().getColor(R.color.foot));
            tvPickUp.setTextColor(getResources().getColor(R.color.foot));
            setTestImg(tvName1, imgHead1, name1, pictureId1);
            setTestImg(tvName2, imgHead2, name2, pictureId2);

            tvName1.setTag(name1ID);
            tvName2.setTag(name2ID);

            imgLeftEllipsis.setImageResource(R.mipmap.service_detail_green_ellipsis);
        } else if (state.equals("Finished")) {
            tvMention.setTextColor(getResources().getColor(R.color.foot));
            tvPickUp.setTextColor(getResources().getColor(R.color.foot));
            tvFinish.setTextColor(getResources().getColor(R.color.foot));
            setTestImg(tvName1, imgHead1, name1, pictureId1);
            setTestImg(tvName2, imgHead2, name2, pictureId2);
            setTestImg(tvName3, imgHead3, name2, pictureId2);

            tvName1.setTag(name1ID);
            tvName2.setTag(name2ID);
            tvName3.setTag(name2ID);

            imgLeftEllipsis.setImageResource(R.mipmap.service_detail_green_ellipsis);
            imgRightEllipsis.setImageResource(R.mipmap.service_detail_green_ellipsis);
            lyEvaluate.setVisibility(View.VISIBLE);
        } else if (state.equals("Evaluated")) {
            tvMention.setTextColor(getResources().getColor(R.color.foot));
            tvPickUp.setTextColor(getResources().getColor(R.color.foot));
            tvFinish.setTextColor(getResources().getColor(R.color.foot));
            setTestImg(tvName1, imgHead1, name1, pictureId1);
            setTestImg(tvName2, imgHead2, name2, pictureId2);
            setTestImg(tvName3, imgHead3, name2, pictureId2);

            tvName1.setTag(name1ID);
            tvName2.setTag(name2ID);
            tvName3.setTag(name2ID);

            imgLeftEllipsis.setImageResource(R.mipmap.service_detail_green_ellipsis);
            imgRightEllipsis.setImageResource(R.mipmap.service_detail_green_ellipsis);
            lyEvaluate.setVisibility(View.VISIBLE);
            btnEvaluate.setText("查看评价");

        }
    }

    /**
     * A name is written only when non-empty, so an empty value keeps the layout's text. A portrait
     * id loads a remote picture; otherwise a local image resource is picked from the name.
     */
    private void setTestImg(TextView tv, ImageView img, String test, String pictureId) {
        if (!TextUtils.isEmpty(test)) {
            tv.setText(test);
        }
        if (!TextUtils.isEmpty(pictureId)) {
            mImageLoader.DisplayImage(URLHelper.getCardInfoPic(pictureId), img);
        } else {
            img.setImageResource(Utils.getImgResFromName(test));
        }
    }

    /**
     * 保存修改后的附件图片
     */
    private void upLoadAttachmentPicture(int index) {
        String picUnitId = "115589ED-5B79-48FD-A3F0-C1FB5660E684";
        // Holds the model itself, not the index, because uploads finish in any order. After one
        // removal the loop index would point at a different entry.
        final AttachmentModel pending = addImgPaths.get(index);
        mLoadAttachment.loadAttachment(pending.getUrl(), mBean.getFId(), picUnitId, new UpLoadAttachmentImpl.OnLoadAttachmentListener() {
            @Override
            public void onSuccess(String s) {
                Log.e("请求上传附近图片的结果", s);
                try {
                    // Only a JSON body whose "success" is true counts. On false the entry stays
                    // pending, so a later save press uploads it again along with any others left.
                    if (new JSONObject(s).getBoolean("success")){
                        addImgPaths.remove(pending);
                        // Each uploaded file leaves the pending list. Only when every pending file
                        // has succeeded are both lists cleared and the form reloaded. The reload
                        // rebuilds attachmentList from the server, so the uploaded files then
                        // appear as server entries.
                        if(addImgPaths.isEmpty()){
                            pd.dismiss();
                            addImgPaths.clear();
                            Helper.showToast(ServiceDetailActivity.this, Helper.getLanguageValue(getString(R.string.save_success)));
                            attachmentList.clear();
                            requestData();
                        }
                    }else{
                        pd.dismiss();
                        Helper.showToast(ServiceDetailActivity.this, Helper.getLanguageValue(getString(R.string.save_fail)));
                    }
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(ServiceDetailActivity.this, e);
                }
            }

            @Override
            public void onFailure(Throwable t, String s) {
                pd.dismiss();
            }
        });
    }

    /**
     * Returns "" when the object is null, when the field name does not occur anywhere in the
     * object's JSON text, or when getString throws. The text check can match a longer key; for
     * example, "HFEmployee" is found inside "HFEmployee$", so it is getString that then decides.
     */
    private String getValue(String fieldName, JSONObject dataObject) {
        String value = "";
        if (dataObject != null) {
            if (dataObject.toString().contains(fieldName)) {
                try {
                    value = dataObject.getString(fieldName);
                } catch (JSONException e) {

                }
            }
        }
        return value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. A comment result reloads comments, a finished
        // evaluation marks the service evaluated and reloads the form, and any other result, such
        // as the camera or gallery, goes to the picture dialog.
        if (resultCode == Constants.GENERAL_COMMENT_RESULT_CODE) {
            generalCommentView.getCommentData(mBean.getFId());
        } else if (resultCode == ServiceEvaluateActivity.SERVICE_EVALUATE_FINISH) {
            btnEvaluate.setText("查看评价");
            state = "Evaluated";
            // Cleared because requestData appends server attachments; without this each reload
            // would duplicate them.
            attachmentList.clear();
            requestData();
        } else{
            //调用DialogPic
            mDialogPic.setActivityResult(requestCode, resultCode, data);

        }
    }



    /**
     * 获取名字拼音首字母，名字为空时返回1000
     */
    public int getFirstLetterCode(String PersonName) {
        // Uppercases the first letter of the spelling from CharacterParser. For example, a
        // spelling starting "zh" gives 'Z', returned as 90. An empty name returns 1000.
        char firstChar;
        if (!TextUtils.isEmpty(PersonName)) {
            String pinyin = CharacterParser.converterToSpell(PersonName);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            firstChar = sortString.charAt(0);
        } else {
            firstChar = 1000;
        }

        return firstChar;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clears the attachments and reloads both the form and the comments. The refresh indicator
        // is released at once rather than when the responses arrive.
        pd.show();
        attachmentList.clear();
        requestData();
        generalCommentView.pullDown(mBean.getFId());
        prScrollview.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pd.show();
        // Only the comment view is asked to load; attachments and form data are left as they are.
        generalCommentView.pullUp(mBean.getFId());
        prScrollview.onRefreshComplete();
    }
}
