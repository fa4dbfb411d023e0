/*
 * Runs the reimbursement home screen. It shows the total recoverable amount, a searchable, paged
 * list of noted entries, and buttons that open the list, note-down, new-bill and history screens.
 * A list load is two requests, requestConfig then getSearchData, driven by searchTxt, currentIndex
 * and isPullDown, with onLoadFailed as the shared failure path. Each time the screen resumes, it
 * also refreshes the total and flushes a local queue of notes kept through SPUtils under
 * "noteDown". Each queued note is sent, its images are uploaded against the returned entity id,
 * and a note whose send or upload fails is appended back to the queue.
 */
package com.belnevio.hroa.activity_home.Reimbursement;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.CustomView.SearchView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.ReimbursementAdapter;
import com.belnevio.hroa.bean.ReimbursementBean;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachment;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachmentImpl;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报销首页界面
 */
public class ReimbursementActivity extends ProgressDialogActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    TextView tvMoney;
    SearchView edSearch;
    LinearLayout lyBg, lyNote;
    PullToRefreshListView mListView;
    ReimbursementAdapter mAdapter;
    Button btnReimbursement;
    List<ReimbursementBean> mList = new ArrayList<>();
    /**
     * Paging and search state written by the search listener, refresh handlers and broadcast
     * receiver, and read by the request callbacks; "" means no filter, and pages start at 1.
     */
    String searchTxt = "";
    int currentIndex = 1;
    boolean isPullDown = true;
    /**
     * Set only in showProgressDialog; the search, refresh and load-failure paths call pd.show() or
     * pd.dismiss() and need it to be set by then.
     */
    ProgressDialog pd;

    /**
     * Assigned in initView; upLoadAttachment uses it and is reached from onResume, which runs
     * after onCreate has called initView.
     */
    UpLoadAttachment mLoadAttachment;


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the search and reloads page 1, replacing the rows; the total and the local
            // note queue are not touched here.
            if (intent.getAction().equals("noteDown")) {
                searchTxt = "";
                currentIndex = 1;
                isPullDown = true;
                requestConfig();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement);

        // The receiver is registered first, and initView runs before requestConfig because the
        // request callbacks use mListView and mAdapter, which initView assigns.
        initBroadcastReceive();
        initTitleBar();
        initView();
        requestConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after NoteDownActivity closes, so the
        // total is fetched again and any queued notes are sent.
        getAllMoney();
        //上传本地的记一笔数据
        sendLocalData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        pd = Utils.initProgressDialog(this);
        pd.show();
    }


    private void initBroadcastReceive() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("noteDown");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void sendLocalData() {
        // The queue is one string of JSON notes, each ending in "##"; for "A##B##" the split gives
        // ["A","B"], since String.split drops trailing empty strings.
        String noteData = SPUtils.get(this, "noteDown", "");
        if (!TextUtils.isEmpty(noteData)) {
            String[] dataArr = noteData.split("##");
            // The queue is emptied before anything is sent, so a note that fails is appended to an
            // empty queue as a new entry instead of doubling the old contents.
            SPUtils.putValue(this, "noteDown", "");
            for (int i = 0; i < dataArr.length; i++) {
                try {
                    JSONObject jsonObject = new JSONObject(dataArr[i]);
                    // imgPath is removed before sending, so the request carries only the note's
                    // own fields while the paths go to sendNoteData separately; an entry that does
                    // not parse or has no imgPath ends in the catch and, with the queue already
                    // cleared, is not stored again.
                    String imgPaths = jsonObject.getString("imgPath");
                    jsonObject.remove("imgPath");
                    sendNoteData(jsonObject, imgPaths);
                } catch (JSONException e) {
                }
            }
        }
    }

    private void sendNoteData(final JSONObject jsonObject, final String imgPaths) {
        System.out.println("请求上传本地记一笔的数据");
        // Paths are comma-separated; an empty imgPaths splits to [""], so a note without images
        // still makes one upload call, with an empty path.
        final String[] paths = imgPaths.split(",");
        String actionUrl = URLHelper.sendSignInData("HR.FInWriting", jsonObject);
        Helper.getJsonRequest(this, actionUrl, false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // Only the first returned entity id is used, and every image path of the note
                    // is uploaded against it.
                    String entityId = result.getJSONObject("data").getJSONArray("entityIds").getString(0);
                    for (int i = 0; i < paths.length; i++) {
                        upLoadAttachment(jsonObject, entityId, paths[i]);
                    }
                } catch (JSONException e) {
                    Helper.reportCaughtException(ReimbursementActivity.this,e);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed send puts imgPath back and appends the whole note, with all its paths,
                // to the end of the queue for the next resume.
                String str = SPUtils.get(ReimbursementActivity.this, "noteDown", "");
                try {
                    jsonObject.put("imgPath", imgPaths);
                    str = str + jsonObject.toString() + "##";
                    SPUtils.putValue(ReimbursementActivity.this, "noteDown", str);
                } catch (JSONException e) {

                }
            }
        });
    }

    /**
     * 上传本地图片
     *
     * @param note     本地记一笔的数据，上传失败时带着entityId重新存入本地
     * @param entityId 本地图片对应的id
     * @param path     本地图片对应的路径
     */
    private void upLoadAttachment(final JSONObject note, final String entityId, final String path) {
        String unitId = "81df0a68-7504-4edd-9dcf-fe277528197e";
        mLoadAttachment.loadAttachment(path, entityId, unitId, new UpLoadAttachmentImpl.OnLoadAttachmentListener() {
            @Override
            public void onSuccess(String result) {
                Log.e("请求本地上传图片的结果",result);
            }
            @Override
            public void onFailure(Throwable error, String content) {
                // The note is queued again under the id it was saved with, so the next send
                // updates it and uploads this image again. A path with no file behind it (a note
                // without images gives "") is not queued.
                if (new File(path).isFile()) {
                    String str = SPUtils.get(ReimbursementActivity.this, "noteDown", "");
                    try {
                        // A copy is changed instead of note itself, because note is the same
                        // object for every path of one note; each failed image therefore queues
                        // its own entry holding only its own path.
                        JSONObject again = new JSONObject(note.toString());
                        again.put("FId", entityId);
                        again.put("imgPath", path);
                        SPUtils.putValue(ReimbursementActivity.this, "noteDown", str + again.toString() + "##");
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    private void initTitleBar() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvSave = (TextView) findViewById(R.id.tv_save);

        tvSave.setVisibility(View.VISIBLE);
        // The title bar's right-hand text is reused as the link to HistoryRecordActivity.
        tvSave.setText(Helper.getLanguageValue(getString(R.string.reimbursement_record)));
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.reimbursement)));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReimbursementActivity.this, HistoryRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mLoadAttachment=new UpLoadAttachmentImpl();
        tvMoney = (TextView) findViewById(R.id.tv_reimbursement_money);
        edSearch = (SearchView) findViewById(R.id.searchEd_reimbursement);
        lyBg = (LinearLayout) findViewById(R.id.ly_reimbursement_bg);
        lyNote = (LinearLayout) findViewById(R.id.ly_reimbursement_note);
        mListView = (PullToRefreshListView) findViewById(R.id.listView_reimbursement);
        btnReimbursement = (Button) findViewById(R.id.btn_reimbursement);

        // BOTH enables pull-down (reload page 1) and pull-up (next page), both handled by this
        // activity's OnRefreshListener2 methods.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);

        mAdapter = new ReimbursementAdapter(this, mList);
        mListView.getRefreshableView().setAdapter(mAdapter);

        lyBg.setOnClickListener(this);
        lyNote.setOnClickListener(this);
        btnReimbursement.setOnClickListener(this);

        //==============================搜索输入的内容================================//
        edSearch.setSearchViewListtener(new SearchView.OnSearchViewListtener() {
            @Override
            public void onCancelListener() {
                // Cancelling reloads only when a search term was active, so cancelling an empty
                // search sends no request.
                if(!TextUtils.isEmpty(searchTxt)){
                    pd.show();
                    currentIndex = 1;
                    isPullDown = true;
                    searchTxt = "";
                    requestConfig();
                }
            }

            @Override
            public void onSearch(String s) {
                // A new search always restarts at page 1 and replaces the rows.
                pd.show();
                currentIndex = 1;
                isPullDown = true;
                searchTxt = s;
                requestConfig();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Dispatches on the identity of the clicked view; a view that matches none of the three
        // starts nothing.
        if (v == lyBg) {
            intent.setClass(this, ReimbursementListActivity.class);
            intent.putExtra("isCanChoose", false);
            startActivity(intent);
        } else if (v == lyNote) {
            intent.setClass(this, NoteDownActivity.class);
            intent.putExtra("isFromListActivity", false);
            startActivity(intent);
        } else if (v == btnReimbursement) {
            intent.setClass(this, ReimbursementBillActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 请求报销所有的金额
     */
    public void getAllMoney() {
        System.out.println("请求报销所有的金额的数据");
        String actionUrl = URLHelper.getDynamicGeneralUrl("HR.FInWriting.getTotalRecoverable", "");
        Helper.getJsonRequest(this, actionUrl, false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                    // The total is read from data.total and shown as text; a parse error or a
                    // failed request leaves tvMoney showing whatever it showed before.
                    String total = jsonObject.getJSONObject("data").getString("total");
                    tvMoney.setText("" + total);
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * 请求记一笔的列表的搜索界面配置信息
     */
    private void requestConfig() {
        Helper.getJsonRequest(this, URLHelper.requestGeneral("HR.FInWriting"), false
                , true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        try {
                            // Only listId and unitCode are read from the config here, and they go
                            // straight to getSearchData, so the page request waits for the config
                            // to arrive.
                            String listId = jsonObject.getJSONObject("data").getString("listId");
                            String unitCode = jsonObject.getJSONObject("data").getString("unitCode");
                            getSearchData(unitCode, listId);
                        } catch (JSONException e) {
                            onLoadFailed();
                            Helper.reportCaughtException(ReimbursementActivity.this,e);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        onLoadFailed();
                    }
                });
    }

    /**
     * 请求报销的数据
     *
     * @param unitCode 搜索列表的参数
     * @param listId   搜索列表的唯一标识码
     */
    private void getSearchData(String unitCode, String listId) {
        System.out.println("请求记一笔列表的数据");
        final Gson gson = new Gson();
        Helper.getJsonRequest(this, URLHelper.searchListData(unitCode, listId,
                searchTxt, currentIndex), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                // A pull-down or search replaces the rows, so the list is cleared before the new
                // page is appended; a pull-up keeps earlier pages.
                if (isPullDown) mList.clear();

                try {
                    JSONArray records = jsonObject.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        ReimbursementBean reimbursementBean = gson.fromJson(records.getJSONObject(i).toString()
                                , ReimbursementBean.class);
                        mList.add(reimbursementBean);
                    }
                    // The refresh indicator is ended and the adapter notified only after every
                    // record is added, so the list redraws once per page.
                    mListView.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    pd.dismiss();
                } catch (JSONException e) {
                    onLoadFailed();
                    Helper.reportCaughtException(ReimbursementActivity.this,e);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                onLoadFailed();
            }
        });
    }

    private void onLoadFailed() {
        // Shared failure path for both requests. It closes pd and the refresh indicator, and on a
        // pull-up undoes the page increment. For example, a failed page 3 leaves currentIndex at
        // 2, so the next pull-up asks for page 3 again.
        pd.dismiss();
        mListView.onRefreshComplete();
        if (!isPullDown) currentIndex--;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down also fetches the total again, then reloads page 1 and replaces the rows.
        getAllMoney();
        pd.show();
        currentIndex = 1;
        isPullDown = true;
        requestConfig();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up fetches the total again and requests the next page for appending; onLoadFailed
        // steps currentIndex back if that page fails.
        getAllMoney();
        pd.show();
        currentIndex++;
        isPullDown = false;
        requestConfig();
    }
}
