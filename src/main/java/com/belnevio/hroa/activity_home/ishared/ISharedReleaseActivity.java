/*
 * Builds and publishes a new sharing record with a title, summary, optional cover image, optional
 * external link and up to nine attachments. Choosing a cover uploads it at once through FinalHttp
 * and keeps the returned picture id. Attachments stay local paths until publishing. release()
 * checks the inputs, refuses while a cover upload is pending, posts the record, then uploads every
 * attachment against the returned entity id and counts the successes. When the last attachment
 * succeeds, or at once if there are none, it broadcasts "IShared_flush_data" so the list screen
 * reloads, then closes. One DialogPicture serves both cover and attachment picking and needs
 * activity results forwarded to it.
 */
package com.belnevio.hroa.activity_home.ishared;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.CustomView.dialog.DialogPicture;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.ISharedRelAttachmentAdapter;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachment;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachmentImpl;
import com.belnevio.hroa.public_class.VideoActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.JudgeMultiMediaType;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱分享发布界面
 * */
public class ISharedReleaseActivity extends ProgressDialogActivity implements View.OnClickListener {

    HorizontalListView mListView;
    EditText edTitle, edContent,edLink;
    ImageView imgCover;
    RelativeLayout ryCover;
    LinearLayout lyAttachment,lyListview,lyLink;
    CheckBox cbLink;
    DialogPicture mDialogPic;
    ProgressDialog pd;
    UpLoadAttachment mLoadAttachment;
    JudgeMultiMediaType mMediaType;
    /**
     * Id of the record created by release(), filled from the publish response before any
     * attachment upload reads it.
     */
    private String entityID = "";
    /**
     * Unit id passed with each attachment upload; starts empty and is filled by upLoadAttachment
     * on first use.
     */
    private String unitID = "";
    /**
     * Local paths of the chosen attachments, shared with mAdapter for display and walked by
     * release() for upload; onClick caps it at nine.
     */
    List<String> imgPaths = new ArrayList<String>();
    ISharedRelAttachmentAdapter mAdapter;
    /**
     * Stays empty until a cover upload returns a pictureId; whatever it holds at publish time is
     * sent as FCover.
     */
    private String picId = ""; //上传的图片Id
    /**
     * True while a cover upload is waiting for its response. release() does not publish until
     * it has returned.
     */
    private boolean coverUploading = false;
    /**
     * Attachment uploads confirmed successful for the current publish; reset to 0 before the
     * uploads start and compared with imgPaths.size() to spot the last one.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ishared_release);
        initTitlBar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDialogPic.deletePicture();
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // Only creates the dialog; release() shows it when publishing starts and the request and
        // upload callbacks dismiss it.
        pd = Utils.initProgressDialog(this);
    }

    private void initTitlBar(){
        ImageView imgBack = (ImageView)findViewById(R.id.img_back);
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        TextView tv_release = (TextView)findViewById(R.id.tv_save);

        tvTitle.setText(Helper.getLanguageValue(getString(R.string.sharings)));

        tv_release.setVisibility(View.VISIBLE);
        tv_release.setText(Helper.getLanguageValue(getString(R.string.publish)));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
    }

    private void initView() {
        mLoadAttachment = new UpLoadAttachmentImpl();
        mMediaType = new JudgeMultiMediaType();
        mDialogPic = new DialogPicture(this, R.style.Dialog_Fullscreen);
        mDialogPic.setmActivity(this);

        ryCover = (RelativeLayout)findViewById(R.id.ly_ishared_release_cover);
        imgCover = (ImageView)findViewById(R.id.img_ishared_release_cover);
        edTitle = (EditText)findViewById(R.id.ed_ishared_release_title);
        edContent = (EditText)findViewById(R.id.ed_ishared_release_content);
        mListView = (HorizontalListView)findViewById(R.id.horizon_listview_ishared_release);
        lyAttachment = (LinearLayout)findViewById(R.id.ly_isharedRelease_attachment);
        lyListview = (LinearLayout)findViewById(R.id.ly_isharedRelease_listview);
        lyLink = (LinearLayout)findViewById(R.id.ly_isharedRelease_link);
        edLink = (EditText)findViewById(R.id.ed_isharedRelease_link);
        cbLink = (CheckBox)findViewById(R.id.cb_isharedRelease);
    }

    private void initData() {
        ryCover.setOnClickListener(this);
        lyAttachment.setOnClickListener(this);

        edTitle.setHint(Helper.getLanguageValue(getString(R.string.title)));
        edContent.setHint(Helper.getLanguageValue(getString(R.string.summary)));

        mAdapter = new ISharedRelAttachmentAdapter(this,imgPaths);
        mListView.setAdapter(mAdapter);

        //选中添加外链的状态改变监听
        cbLink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The link row is visible only while checked, and release() validates and sends
                // the link only in that state too.
                if (isChecked){
                    lyLink.setVisibility(View.VISIBLE);
                }else {
                    lyLink.setVisibility(View.GONE);
                }
            }
        });

        // 面板附件listview监听事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type is judged from the file path: videos play locally in VideoActivity, and
                // anything else is enlarged from the row's thumbnail.
                int type = mMediaType.getMediaFileType(imgPaths.get(position));
                if (mMediaType.isVideoFile(type)) {
                    // 本地视频文件
                    Intent intent = new Intent(ISharedReleaseActivity.this, VideoActivity.class);
                    intent.putExtra("videoUrl", imgPaths.get(position));
                    intent.putExtra("isLocal", true);
                    startActivity(intent);
                } else {// 其他文件
                    ImageView imageView = (ImageView)view.findViewById(R.id.img_task_release);
                    Utils.EnlargeImg(ISharedReleaseActivity.this, imageView, "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == lyAttachment){
            // With nine attachments already chosen, the picker is not opened at all.
            if (imgPaths.size() >= 9) {
                Helper.showToast(this,"不能超过九张图片");
                return;
            }else {
                // Attachments are taken uncropped and may be videos; the result listener is set
                // again on every open because the cover branch replaces it on the same dialog.
                mDialogPic.setIsCutting(false);
                mDialogPic.setCanChooseVideo(true);
                mDialogPic.setOnResultListener(new DialogPicture.OnResultBitmap() {
                    @Override
                    public void OnReturnBitmap(String path,Bitmap bitmap) {
                        imgPaths.add(path);
                        lyListview.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                mDialogPic.show();
            }
        }else if (v == ryCover){
            // The cover is cropped to the full window width by 150 dp of height.
            mDialogPic.setIsCutting(true);
            mDialogPic.setCropWidth(Utils.getWindowsWidth(this,1.0));
            mDialogPic.setCropHeight(Utils.dp2px(this,150.0F));
            mDialogPic.setOnResultListener(new DialogPicture.OnResultBitmap() {
                @Override
                public void OnReturnBitmap(String path, Bitmap bitmap) {
                    imgCover.setVisibility(View.VISIBLE);
                    imgCover.setImageBitmap(bitmap);
                    // The upload starts at once so a picture id can be ready before publishing;
                    // the preview shows even if the upload later fails.
                    upLoadPicture(path);
                }
            });
            mDialogPic.show();
        }
    }

    //1.上传图片得到图片ID
    private void upLoadPicture(String path) {
        FinalHttp finalHttp = new FinalHttp();
        try {
            AjaxParams params = new AjaxParams();
            params.put("file", new File(path));
            // Set before posting so that release() refuses to publish during the upload; success,
            // failure and a file that cannot be opened each clear it again.
            coverUploading = true;
            finalHttp.post(URLHelper.requestPictureId(), params,new AjaxCallBack<String>(){
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    coverUploading = false;
                    Log.e("请求图片的返回结果",s.toString());
                    try {
                        JSONObject msg = new JSONObject(s.toString());
                        // A response without pictureId leaves picId with its earlier value, which
                        // is empty if no earlier cover upload succeeded.
                        if (msg.has("pictureId")){
                            picId = msg.getString("pictureId");
                        }else {
                            Helper.showToast(ISharedReleaseActivity.this,"图片上传失败，请求再试一次");
                        }
                    } catch (JSONException e) {
                        Helper.reportCaughtException(ISharedReleaseActivity.this, e);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    coverUploading = false;
                }
            });
        } catch (FileNotFoundException e) {
            coverUploading = false;
            Helper.reportCaughtException(ISharedReleaseActivity.this, e);
        }
    }

    //2.请求发布数据
    private void release() {
        String title = edTitle.getText().toString();
        // Validation order is title required, then a link if the checkbox is on, then no pending
        // cover upload; each failure shows a toast and sends nothing.
        if (TextUtils.isEmpty(title)) {
            Helper.showToast(this,Helper.getLanguageValue(getString(R.string.enter_title)));
        }else{
            if (cbLink.isChecked()){
                String link = edLink.getText().toString();
                if (TextUtils.isEmpty(link)){
                    Helper.showToast(this,"请输入外部链接");
                    return;
                }
            }
            if (coverUploading){
                Helper.showToast(this,"封面图片上传中，请稍候");
                return;
            }
            // pd was created by showProgressDialog, and the request callbacks dismiss it.
            pd.show();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("FEmployee", App.getEmployeeID());
                jsonObject.put("FTitle", edTitle.getText().toString());
                jsonObject.put("FContent", edContent.getText().toString());
                // Empty when no cover upload has succeeded.
                jsonObject.put("FCover", picId);
                // FIsExternalLinks is sent as "1" with the link, or "0" with no link field.
                if (cbLink.isChecked()){
                    jsonObject.put("FIsExternalLinks", "1");
                    jsonObject.put("FExternalLinks", edLink.getText().toString());
                }else{
                    jsonObject.put("FIsExternalLinks", "0");
                }
                Helper.getJsonRequest(this, URLHelper.sendSignInData("HR.Share", jsonObject), false, true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            // The first entity id of the response identifies the new record;
                            // attachment uploads come only after this because they are tied to it.
                            entityID = result.getJSONObject("data").getJSONArray("entityIds").getString(0);
                            if (imgPaths.size() > 0) {
                                count = 0;
                                // All uploads start at once without waiting for each other, and
                                // upLoadAttachment detects completion by counting successes. With
                                // three paths, three uploads launch, and the third success makes
                                // count 3, equal to imgPaths.size(), which finishes the screen.
                                for (int i = 0; i<imgPaths.size(); i++){
                                    upLoadAttachment(imgPaths.get(i));
                                }
                            } else {
                                // With no attachments, publishing is complete once the record is
                                // saved, so the broadcast and finish happen here instead of in
                                // upLoadAttachment.
                                pd.dismiss();
                                Helper.showToast(ISharedReleaseActivity.this,Helper.getLanguageValue(getString(R.string.publish_success)));
                                Intent intent = new Intent();
                                intent.setAction("IShared_flush_data");
                                sendBroadcast(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            pd.dismiss();
                            Helper.reportCaughtException(ISharedReleaseActivity.this, e);
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        pd.dismiss();
                    }
                });
            } catch (JSONException e) {
                Helper.reportCaughtException(ISharedReleaseActivity.this, e);
            }
        }
    }

    //3.上传附件到服务器,然后得到返回
    private void upLoadAttachment(String imgPath) {
        // unitID starts empty and nothing else shown assigns it, so the first upload sets it to
        // the constant below and later uploads reuse it.
        if (TextUtils.isEmpty(unitID)){
            unitID = "FCC142A3-037D-40CB-AEEF-DEA7AC498F6E";
        }
        mLoadAttachment.loadAttachment(imgPath, entityID, unitID, new UpLoadAttachmentImpl.OnLoadAttachmentListener() {
            @Override
            public void onSuccess(String s) {
                Log.e("请求上传附近图片的结果", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optBoolean yields false when the key is missing, so such a response is
                    // handled as a failure.
                    if (jsonObject.optBoolean("success")) {
                        count++;
                        // Only the upload that brings count up to the number of paths finishes the
                        // screen; earlier successes just add to the count.
                        if (count == imgPaths.size()){
                            pd.dismiss();
                            Helper.showToast(ISharedReleaseActivity.this,Helper.getLanguageValue(getString(R.string.publish_success)));
                            Intent intent = new Intent();
                            intent.setAction("IShared_flush_data");
                            sendBroadcast(intent);
                            finish();
                        }
                    } else {
                        // On a reported failure the toast shows data.msg, or an empty string when
                        // there is no data object; count does not grow, so the finish branch is
                        // not reached.
                        JSONObject data = jsonObject.optJSONObject("data");
                        String str = data != null ? data.optString(
                                "msg") : "";
                        Helper.showToast(ISharedReleaseActivity.this, str);
                        pd.dismiss();
                    }
                } catch (JSONException e1) {
                    pd.dismiss();
                }
            }
            @Override
            public void onFailure(Throwable t, String s) {
                pd.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the picture dialog, given this activity in initView, receives the
        // results it waits for; cover and attachment picks both come back through here.
        mDialogPic.setActivityResult(requestCode, resultCode, data);
    }
}
