/*
 * Shows one shared post received through the intent, either as native title, cover, content and
 * attachment strip or as an external page in a WebView. The viewer can like or unlike the post,
 * open its comments and attachments, and delete it if they wrote it. onCreate wires the views and
 * fills them from the intent model, then fires three independent config requests; the attachment
 * and praise configs each chain into a data request. The two loading flags and the handler form a
 * join, so the progress dialog closes only after both the attachment list and the like state have
 * arrived. Like, unlike and delete each broadcast IShared_flush_data so other screens can refresh.
 */
package com.belnevio.hroa.activity_home.ishared;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.ISharedDetailAttachmentAdapter;
import com.belnevio.hroa.bean.ISharedAttachmentModel;
import com.belnevio.hroa.bean.ISharedModel;
import com.belnevio.hroa.public_class.PDFActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.public_class.VideoActivity;
import com.belnevio.hroa.utils.Config;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the cover image, the like row and the comment row; the other
 * views use their own anonymous listeners.
 */
public class ISharedDetailActivity extends ProgressDialogActivity implements View.OnClickListener {

    TextView tvTitle;
    TextView tvEmployee;
    TextView tvTime;
    ImageView imgCover;
    ImageView imgHead;
    ImageView imgVideoPlay;
    TextView tvContent;
    LinearLayout lyPraise;
    LinearLayout lyComment;
    TextView tvPraise;
    TextView tvComment;
    ImageView imgPraise;
    LinearLayout lyListView;
    RelativeLayout lyMiddle;
    WebView mWebView;
    ProgressDialog pd;
    HorizontalListView attachmentListView;
    ISharedDetailAttachmentAdapter attachmentAdapter;

    ImageLoader imageLoader;
    ISharedModel model;
    /**
     * Backs the attachment adapter and is filled in place by getAttachmentData, so the adapter
     * created in initData sees the records after notifyDataSetChanged.
     */
    List<ISharedAttachmentModel> attachmentModelList = new ArrayList<>();
    /**
     * Kept after the praise config arrives so Praise can run getPraiseData again after a
     * successful like.
     */
    String praiseUnitCode;
    /**
     * Set together with CoverIsVideo by setFirstImgFromViedio when the first attachment is an
     * .mp4; onClick then opens that video instead of enlarging the cover.
     */
    ISharedAttachmentModel FirstVideoModel;
    boolean CoverIsVideo = false;
    /**
     * Both flags start true and are cleared only on a successful load, so a failed request relies
     * on its own onFail dismiss rather than on the handler.
     */
    private boolean isLoadingAttachment = true;
    private boolean isLoadingPraise = true;
    /**
     * Seeded from the model and then changed by one on each successful like or unlike, rather than
     * read again from the server.
     */
    private int praiseCount;
    /**
     * Stays empty until getCommentConfig succeeds, so a tap on comments before then passes the
     * empty value to the comment list.
     */
    String commentUnitId = "";

    // Dismisses the progress dialog once both attachments and praise state have loaded
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Both loaders send what 1, and whichever finishes second sees both flags false.
            // Example: attachments finish first, giving flags (false, true) and no dismiss; praise
            // then finishes, giving (false, false), and the dialog closes.
            if(msg.what==1){
                if(!isLoadingAttachment && !isLoadingPraise){
                    pd.dismiss();
                }
            }
        }
    };

    /**
     * Reuses the title bar's save slot as the delete action; initData decides its visibility.
     */
    TextView tvDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ishared_detail);
        // initTitleBar must run before initData, which sets tvDelete's visibility, and initView
        // must run before it too, because initData fills those views.
        initTitleBar();
        initView();
        initData();
        // The three config requests run independently and may answer in any order; only
        // attachments and praise take part in the loading join.
        getCommentConfig();
        getAttachmentConfig();
        getPraiseConfig();
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // pd is created here, and it is the dialog that the loaders and the like actions later
        // show and dismiss.
        pd = Utils.initProgressDialog(this);
    }

    private void initTitleBar() {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvDelete = findViewById(R.id.tv_save);
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.sharings)));
        tvDelete.setText(Helper.getLanguageValue(getString(R.string.delete)));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData();
            }
        });
    }

    private void initView() {
        imageLoader = new ImageLoader(this,true,1);
        tvTitle = findViewById(R.id.tv_ishared_detail_title);
        tvEmployee = findViewById(R.id.tv_ishared_detail_employee);
        tvTime = findViewById(R.id.tv_ishared_detail_time);
        imgHead = findViewById(R.id.img_ISharedDetail_head);
        imgCover = findViewById(R.id.img_ishared_detail_cover);
        imgVideoPlay = findViewById(R.id.img_isharedDetail_videoPlay);
        tvContent = findViewById(R.id.tv_ishared_detail_content);
        lyPraise = findViewById(R.id.ly_ishared_detail_praise);
        lyComment = findViewById(R.id.ly_ishared_detail_comment);
        tvPraise = findViewById(R.id.tv_ishared_detail_praise);
        tvComment = findViewById(R.id.tv_ishared_detail_comment);
        imgPraise = findViewById(R.id.img_ishared_detail_praise);
        lyListView = findViewById(R.id.ly_isharedDetail_listview);
        lyMiddle = findViewById(R.id.ly_isharedDetail_middle);
        attachmentListView = findViewById(R.id.horizon_listview_isharedDetail);
        mWebView = findViewById(R.id.webview_isharedDetail);
        imgCover.setOnClickListener(this);
        lyPraise.setOnClickListener(this);
        lyComment.setOnClickListener(this);
    }

    private void initData() {
        // The caller must put an ISharedModel under this key; every later step reads from it.
        model = (ISharedModel) getIntent().getSerializableExtra("ISharedModel");
        // Without a photo, the avatar falls back to a local resource chosen by the employee name.
        if(TextUtils.isEmpty(model.getFPhoto())){
            imgHead.setImageResource(Utils.getImgResFromName(model.getFEmployee()));
        }else{
            imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFPhoto()),imgHead);
        }
        tvEmployee.setText(model.getFEmployee());
        tvTime.setText(model.getFCreateTime());
        tvPraise.setText(model.getFPraiseCount()+ Helper.getLanguageValue(getString(R.string.likes)));
        tvComment.setText(model.getFCommentCount()+ Helper.getLanguageValue(getString(R.string.comment)));
        // The count must be a numeric string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        praiseCount =Integer.parseInt(model.getFPraiseCount());
        // Delete is offered only to the post's author. It is hidden when the status equals the
        // literal checked below and shown for a null or any other status; for non-authors the
        // layout's default visibility stays.
        if(!TextUtils.isEmpty(model.getFEmployeeId())) {
            if(model.getFEmployeeId().equals(App.getEmployeeID())){
                if(model.getFStatus() == null){
                    tvDelete.setVisibility(View.VISIBLE);
                }else if(model.getFStatus().equals("审批通过")){
                    tvDelete.setVisibility(View.GONE);
                }else{
                    tvDelete.setVisibility(View.VISIBLE);
                }
            }
        }

        // A value of "0" selects the native layout and any other non-empty value loads the
        // external link; an empty value changes neither view.
        if (!TextUtils.isEmpty(model.getFIsExternalLinks())) {
            if (model.getFIsExternalLinks().equals("0")) {
                // In native mode this dialog waits for the attachments and the like state, which
                // close it through the handler.
                pd.show();
                lyMiddle.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFCover()), imgCover);
                tvTitle.setText(model.getFTitle());
                if (TextUtils.isEmpty(model.getFContent())) {
                    tvContent.setText(Helper.getLanguageValue(getString(R.string.no_content)));
                } else {
                    tvContent.setText(model.getFContent());
                }
            } else {
                lyMiddle.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                initWebView();
                String links = "";
                if(model.getFExternalLinks()!=null){
                    if (model.getFExternalLinks().toLowerCase().startsWith("http://") ||
                            model.getFExternalLinks().toLowerCase().startsWith("https://")) {
                        links = model.getFExternalLinks();
                    }else{
                        links = "http://" + model.getFExternalLinks();
                    }
                }

                mWebView.loadUrl(links);
                setWebviewClient();
            }
        }

        attachmentAdapter = new ISharedDetailAttachmentAdapter(this,attachmentModelList);
        attachmentListView.setAdapter(attachmentAdapter);
        // Dispatches on the lowercased store name: images enlarge in place, .pdf opens
        // PDFActivity, .mp4 opens VideoActivity as a remote video, and anything else goes to an
        // external app. For example, Report.PDF becomes report.pdf and opens PDFActivity.
        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ISharedAttachmentModel model = attachmentModelList.get(position);
                String FStoreName = model.getFStoreName().toLowerCase();
                if(Utils.matchImg(FStoreName)){
                    ImageView imageView =  view.findViewById(R.id.img_task_release);
                    Utils.EnlargeImg(ISharedDetailActivity.this,imageView,model.getFId());
                }else if(FStoreName.endsWith(".pdf")){
                    Intent intent = new Intent(ISharedDetailActivity.this, PDFActivity.class);
                    intent.putExtra("pdfID",model.getFId());
                    startActivity(intent);
                }else if(FStoreName.endsWith(".mp4")){
                    Intent intent = new Intent(ISharedDetailActivity.this, VideoActivity.class);
                    intent.putExtra("videoUrl",attachmentModelList.get(position).getFId());
                    intent.putExtra("isLocal",false);
                    startActivity(intent);
                }else{
                    Utils.openFileWithThirdParty(ISharedDetailActivity.this, model.getFName(), model.getFId());
                }
            }
        });
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE makes each load go to the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }
    private void setWebviewClient(){
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps navigation inside this WebView, and URLs
                // starting with tel or mail are not loaded at all.
                if(!url.startsWith("tel") &&
                        !url.startsWith("mail")){
                    view.loadUrl(url);
                }
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page load shows the dialog and its finish hides it, separately from the
                // native-mode loading join.
                pd.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pd.dismiss();
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling means pages with certificate errors do not load.
                handler.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == imgCover){
            if(CoverIsVideo){
                if(FirstVideoModel!=null){
                    Intent intent = new Intent(this, VideoActivity.class);
                    intent.putExtra("videoUrl",FirstVideoModel.getFId());
                    intent.putExtra("isLocal",false);
                    startActivity(intent);
                }
            }else{
                Utils.EnlargeImg(this,imgCover,model.getFCover());
            }
        }else if(v == lyPraise){
            // isPraise is set by getPraiseData, so a tap before the praise data arrives always
            // tries to like.
            if(isPraise){
                CancelPraise();
            }else{
                Praise();
            }
        }else if(v == lyComment){
            Intent intent = new Intent(this,ISharedCommentListActivity.class);
            intent.putExtra("FUnitId",commentUnitId);
            intent.putExtra("FEntityID",model.getFId());
            // onActivityResult does not check request code 5; it looks only at the result code.
            startActivityForResult(intent,5);
        }
    }

    private void getAttachmentConfig(){
        Helper.getJsonRequest(this, URLHelper.requestConfigData("HR.ShareAttachment.MobileList.mdp"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // The config supplies only the unit code that the attachment list query needs.
                    String unitCode = result.getJSONObject("data").getString("unitCode");
                    getAttachmentData(unitCode);
                } catch (JSONException e) {
                    // Each failure dismisses the dialog directly, since isLoadingAttachment stays
                    // true and the handler would not close it.
                    pd.dismiss();
                    Helper.reportCaughtException(ISharedDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    private void getAttachmentData(String unitCode) {
        Gson gson = new Gson();
        System.out.println("请求附件的数据");
        Helper.getJsonRequest(this, URLHelper.getISharedAttachmentData(unitCode,model.getFId()), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        // Gson maps each record onto ISharedAttachmentModel by field name.
                        ISharedAttachmentModel aModel = gson.fromJson(records.getJSONObject(i).toString(),ISharedAttachmentModel.class);
                        attachmentModelList.add(aModel);
                    }
                    if(attachmentModelList.size()>0){
                        lyListView.setVisibility(View.VISIBLE);
                        attachmentAdapter.notifyDataSetChanged();
                    }else{
                        lyListView.setVisibility(View.GONE);
                    }
                    // Posting defers the video-cover check to a later turn of the handler's queue.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setFirstImgFromViedio();
                        }
                    });
                    Message message =Message.obtain();
                    message.what = 1;
                    // The flag is cleared before the message is sent so that handleMessage reads
                    // the updated value.
                    isLoadingAttachment=false;
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(ISharedDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    private void setFirstImgFromViedio() {
        // Only the first attachment decides the cover; an .mp4 in any later position does not make
        // the cover a video.
        if(attachmentModelList.size()>0){
            ISharedAttachmentModel model = attachmentModelList.get(0);
            String FStoreName = model.getFStoreName().toLowerCase();
            if(FStoreName.toLowerCase().endsWith(".mp4")){
                CoverIsVideo = true;
                FirstVideoModel = model;
                imgVideoPlay.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getCommentConfig() {
        Helper.getJsonRequest(this, URLHelper.requestGeneral("HR.ShareDescription"),false,true,new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    commentUnitId = result.getJSONObject("data").getString("unitId");
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(ISharedDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    private void getPraiseConfig() {
        Helper.getJsonRequest(this, URLHelper.requestGeneral("HR.SharePraise"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    praiseUnitCode = result.getJSONObject("data").getString("unitCode");
                    getPraiseData(praiseUnitCode);
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(ISharedDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    private void getPraiseData(String unitCode) {
        System.out.println("请求爱分享点赞的数据");
        String listId = "f6ab243e-ef7a-440b-b03a-fdd9b9599e99";
        // The praise query combines the praise unit code, the fixed list id above and this post's
        // id.
        Helper.getJsonRequest(this, URLHelper.getISharedPraiseData(unitCode,listId,model.getFId()), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    // Any record means the current user has liked the post, and the first record's
                    // FId is kept as the id that CancelPraise deletes.
                    if(records.length()>0){
                        PraiseFid = records.getJSONObject(0).getString("FId");
                        isPraise =true;
                        imgPraise.setBackgroundResource(R.mipmap.ishared_praise);
                    }else{
                        isPraise =false;
                        imgPraise.setBackgroundResource(R.mipmap.ishared_unpraise);
                    }
                    Message message =Message.obtain();
                    message.what = 1;
                    isLoadingPraise=false;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(ISharedDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    /**
     * Id of the user's like record; getPraiseData refreshes it together with isPraise, and the
     * like and unlike callbacks flip isPraise.
     */
    private String PraiseFid = "";
    private boolean isPraise =false;
    private void CancelPraise() {
        pd.show();
        Helper.getJsonRequest(this, URLHelper.GeneralDelete("HR.SharePraise", PraiseFid), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                isPraise = false;
                // The count changes locally; for example, 3 likes becomes 2 with no new fetch.
                praiseCount--;
                imgPraise.setBackgroundResource(R.mipmap.ishared_unpraise);
                tvPraise.setText(praiseCount + Helper.getLanguageValue(getString(R.string.likes)));
                Intent intent = new Intent();
                intent.setAction("IShared_flush_data");
                sendBroadcast(intent);
                pd.dismiss();
            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });
    }

    private void Praise() {
        pd.show();
        JSONObject object = new JSONObject();
        try {
            // The employee and the share are each sent under both an Id key and a plain key, and
            // both keys hold the same id.
            object.put("FEmployeeId", App.getEmployeeID());
            object.put("FEmployee",App.getEmployeeID());
            object.put("FShareId",model.getFId());
            object.put("FShare",model.getFId());
            Helper.getJsonRequest(this, URLHelper.ISharedPraise("HR.SharePraise",object), false,true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    isPraise = true;
                    praiseCount++;
                    imgPraise.setBackgroundResource(R.mipmap.ishared_praise);
                    tvPraise.setText(praiseCount + Helper.getLanguageValue(getString(R.string.likes)));
                    Intent intent = new Intent();
                    intent.setAction("IShared_flush_data");
                    sendBroadcast(intent);
                    // Reading the praise data again fetches the new like record's FId, so a
                    // following unlike deletes the right record. Setting the flag again lets the
                    // handler close the dialog shown at the start of Praise once that read
                    // completes.
                    isLoadingPraise =true;
                    getPraiseData(praiseUnitCode);
                }
                @Override
                public void onFail(String code) {
                    pd.dismiss();
                }
            });
        } catch (JSONException e) {
            pd.dismiss();
            Helper.reportCaughtException(this, e);
        }
    }

    private void deleteData() {
        // The dialog's onComplete is the user's confirmation, and the delete request runs only
        // after it.
        Helper.showIsOkDialog(this, Helper.getLanguageValue(getString(R.string.delete)),
                Helper.getLanguageValue(getString(R.string.cancel)), "", Helper.getLanguageValue(getString(R.string.sure_delete)),
                new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        System.out.print("请求删除此爱分享");
                        Helper.getJsonRequest(ISharedDetailActivity.this, URLHelper.deleteDataWithFids("HR.ShareDescription", model.getFId()),
                                true, true, new RequestListener() {
                                    @Override
                                    public void onComplete(JSONObject result) {
                                        Helper.showToast(ISharedDetailActivity.this, Helper.getLanguageValue(getString(R.string.delete_success)));
                                        Intent intent = new Intent();
                                        intent.setAction("IShared_flush_data");
                                        // The broadcast lets list screens drop the deleted post
                                        // before this screen finishes.
                                        sendBroadcast(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onFail(String code) {

                                    }
                                });
                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with the comment list's SIZE code and non-null data updates the comment
        // count.
        if(resultCode==ISharedCommentListActivity.SIZE&&data!=null){
            int size = data.getExtras().getInt("commentSize");
            tvComment.setText(size+ Helper.getLanguageValue(getString(R.string.comment)));
        }

    }
}
