/*
 * Shows one ILikeModel passed in the "ILikeModel" intent extra: its text, a cover, its praise and
 * comment counts, and a paged list of comments inside a pull-to-refresh scroll view. The cover is
 * a server image, or a color from a resource palette when there is none. Comments reload from page
 * 1 on each onResume and pull-down and append the next page on pull-up, using the same
 * isUpDown/pageIndex pair as the list screen. Praise state is loaded once in onCreate, and tapping
 * the praise row either posts a praise or deletes the stored praise record. When the current user
 * created the item, a more menu offers edit, which opens ILikeReleaseActivity, and delete after a
 * confirmation.
 */
package com.belnevio.hroa.activity_home.ilike;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnevio.hroa.CustomView.MorePopWindow;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.ILikeCommentAdapter;
import com.belnevio.hroa.bean.ILikeCommentModel;
import com.belnevio.hroa.bean.ILikeModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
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

public class ILikeDetailActivity extends ProgressDialogActivity implements View.OnClickListener {

    ImageView imgBack, imgMore, imgCover, imgPraise;
    TextView tvTitle, tvComment, tvContent, tvPraiseCount, tvCommentCount;
    MorePopWindow morePopWindow;
    PullToRefreshScrollView scrollView;
    ListView mListView;
    ILikeModel model;
    String[] colors;
    ImageLoader imageLoader;
    ProgressDialog pd;
    LinearLayout lyPraise, lyComment;
    ILikeCommentAdapter adapter;
    private int pageIndex = 1;
    /**
     * True when the next comment response should replace commentList, and false when it should be
     * appended.
     */
    private boolean isUpDown = true;
    List<ILikeCommentModel> commentList = new ArrayList<>();
    /**
     * Tells whether a praise record was found for this item. onClick uses it to choose between
     * Praise and CancelPraise.
     */
    private boolean isPraise = false;
    /**
     * The FId of the praise record found by getPraiseData. CancelPraise uses it as the key for the
     * delete, so it must be loaded before a cancel can work.
     */
    private String PraiseFid = "";
    /**
     * Starts from the model's FPraiseCount and is then changed locally by each successful praise
     * or cancel, without reading the count from the server again.
     */
    private int praiseCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ilike_detail);
        initView();
        initData();
        initListener();
        getPraiseData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that initView added to the shared activity list, keeping that list in
        // step with live screens.
        App.getInstance().activityList.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first show and again on return from ILikeCommentActivity, so comments
        // load here rather than in onCreate and always start again from page 1.
        isUpDown = true;
        pageIndex = 1;
        getCommentData();
    }

    private void initView() {
        App.getInstance().activityList.add(this);
        morePopWindow = new MorePopWindow(this);
        imageLoader = new ImageLoader(this, false, 1);
        colors = this.getResources().getStringArray(R.array.ilike_colors);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview_ilike_detail);
        imgBack = (ImageView) findViewById(R.id.img_ilike_detail_back);
        imgMore = (ImageView) findViewById(R.id.img_ilike_detail_more);
        imgCover = (ImageView) findViewById(R.id.img_ilike_detail_cover);
        imgPraise = (ImageView) findViewById(R.id.img_ilike_detail_zan);
        tvTitle = (TextView) findViewById(R.id.tv_ilike_detail_title);
        tvComment = (TextView) findViewById(R.id.tv_ilike_detail_comment);
        tvContent = (TextView) findViewById(R.id.tv_ilike_detail_content);
        tvPraiseCount = (TextView) findViewById(R.id.tv_ilike_detail_praise_count);
        tvCommentCount = (TextView) findViewById(R.id.tv_ilike_detail_comment_count);
        lyPraise = (LinearLayout) findViewById(R.id.ly_ilike_detail_praise);
        lyComment = (LinearLayout) findViewById(R.id.ly_ilike_detail_comment);
        mListView = (ListView) findViewById(R.id.listview_ilike_detail);
        mListView.setFocusable(false);
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void initData() {
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.i_like_detail)));
        model = (ILikeModel) getIntent().getSerializableExtra("ILikeModel");
        /**
         * 判断是不是自己写的...
         */
        if (model.getFCreateUserText().equals(App.getUserID().toUpperCase())) {
            imgMore.setVisibility(View.VISIBLE);
        }
        tvContent.setText(model.getFContent());
        // Takes the text after the last colon of the create time, for example "37" from
        // "10:25:37". That text must be an integer.
        String str = model.getFCreateTime().substring(model.getFCreateTime().lastIndexOf(":") + 1, model.getFCreateTime().length());
        int time = Integer.parseInt(str);
        // TextUtils.isEmpty treats null and "" alike, so either value falls back to the color
        // cover.
        if (TextUtils.isEmpty(model.getFBackGroundID())) {

            // The number chooses a palette entry by modulo 5, so 37 gives index 2. The
            // ilike_colors array must hold at least five entries.
            imgCover.setBackgroundColor(Color.parseColor(colors[time % 5]));
        } else {
            imageLoader.DisplayImage(URLHelper.getCardInfoPic(model.getFBackGroundID()), imgCover);
        }
        // FPraiseCount must be numeric text, or parseInt throws here and onCreate fails.
        praiseCount = Integer.parseInt(model.getFPraiseCount());
        tvPraiseCount.setText(Helper.getLanguageValue(getString(R.string.likes)) + " " + model.getFPraiseCount());
        tvCommentCount.setText(Helper.getLanguageValue(getString(R.string.comment)) + " " + model.getFCommentCount());

        scrollView.setMode(PullToRefreshBase.Mode.BOTH);


        adapter = new ILikeCommentAdapter(this, commentList);
        mListView.setAdapter(adapter);


        // Edit passes the shown text, the background picture id and the item FId to the release
        // screen, and delete goes through deleteData's confirmation.
        morePopWindow.setMoreClickListener(new MorePopWindow.OnMoreClickListener() {
            @Override
            public void onEditClick() {
                Intent intent = new Intent(ILikeDetailActivity.this, ILikeReleaseActivity.class);
                intent.putExtra("content", tvContent.getText().toString());
                intent.putExtra("picID", model.getFBackGroundID());
                intent.putExtra("FId", model.getFId());
                startActivity(intent);
            }

            @Override
            public void onDeleteClick() {
                deleteData();
            }
        });
    }

    private void initListener() {
        // These handlers do not call pd.show, unlike the list screen, but getCommentData's
        // callbacks still dismiss pd.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isUpDown = true;
                pageIndex = 1;
                getCommentData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isUpDown = false;
                pageIndex = pageIndex + 1;
                getCommentData();
            }
        });
        imgBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        lyPraise.setOnClickListener(this);
        lyComment.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == imgMore) {
            morePopWindow.showLocation(imgMore);
        } else if (v == lyPraise) {
            // A tap toggles on isPraise: the stored record is deleted when one exists, and a new
            // one is posted otherwise.
            if (isPraise) {
                CancelPraise();
            } else {
                Praise();
            }
        } else if (v == lyComment) {
            Intent intent = new Intent(this, ILikeCommentActivity.class);
            // The key must match the one ILikeCommentActivity reads in initView.
            intent.putExtra("FILikeId", model.getFId());
            startActivity(intent);
        }
    }


    private void getCommentData() {
        final Gson gson = new Gson();
        System.out.println("请求iLike的评论的数据");
        String listId = "2cd69b91-6ce7-4c65-b790-484b13fafad9";
        // Requests one page of comments for this item's FId, using whatever pageIndex holds at the
        // moment of the call.
        Helper.getJsonRequest(this, URLHelper.getILikeCommentData("HR.ILIKEComment", listId, model.getFId(), pageIndex), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                if (isUpDown) {
                    commentList.clear();
                }
                try {
                    JSONArray records = jsonObject.getJSONObject("data").getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        ILikeCommentModel commentModel = gson.fromJson(records.getJSONObject(i).toString(), ILikeCommentModel.class);
                        commentList.add(commentModel);
                    }
                    // The heading switches between the comment label and the no-comment label,
                    // based on the whole accumulated list.
                    if (commentList.size() > 0) {
                        tvComment.setText(Helper.getLanguageValue(getString(R.string.comment)));
                    } else {
                        tvComment.setText(Helper.getLanguageValue(getString(R.string.no_comment)));
                    }
                    // Shows the server's total count (totalSize), not the size of the last page.
                    tvCommentCount.setText(Helper.getLanguageValue(getString(R.string.comment)) + " " + jsonObject.getJSONObject("data").optInt("totalSize", commentList.size()));
                    Utils.setListViewHeight(mListView);
                    adapter.notifyDataSetChanged();
                    scrollView.onRefreshComplete();
                    pd.dismiss();
                } catch (JSONException e) {
                    pd.dismiss();
                    // Only a load-more raised the page, so only that case lowers it again, and the
                    // next pull-up retries the same page.
                    if (!isUpDown) {
                        pageIndex = pageIndex - 1;
                    }
                    scrollView.onRefreshComplete();
                    Helper.reportCaughtException(ILikeDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String error) {
                pd.dismiss();
                // The same rollback as the parse-error path, so a failed request does not skip a
                // page.
                if (!isUpDown) {
                    pageIndex = pageIndex - 1;
                }
                scrollView.onRefreshComplete();
            }
        });
    }

    private void getPraiseData() {
        System.out.println("请求爱分享点赞的数据");
        // Looks up praise records for this item. A non-empty result counts as praised, and the
        // first record's FId is kept for a later cancel.
        Helper.getJsonRequest(this, URLHelper.getILikePraiseData("HR.ILIKEPraise", model.getFId()), false, false, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try {
                    JSONArray records = jsonObject.getJSONObject("data").getJSONArray("records");
                    if (records.length() > 0) {
                        PraiseFid = records.getJSONObject(0).getString("FId");
                        isPraise = true;
                        imgPraise.setImageResource(R.mipmap.good_icon2);
                    } else {
                        isPraise = false;
                        imgPraise.setImageResource(R.mipmap.good_icon1);
                    }
                } catch (JSONException e) {
                    Helper.reportCaughtException(ILikeDetailActivity.this, e);
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    private void CancelPraise() {
        Helper.getJsonRequest(this, URLHelper.GeneralDelete("HR.ILIKEPraise", PraiseFid), true, false, new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                // State and icon change only after the server confirms the delete. For example, a
                // count of 3 becomes 2.
                isPraise = false;
                praiseCount = praiseCount - 1;
                imgPraise.setImageResource(R.mipmap.good_icon1);
                tvPraiseCount.setText(Helper.getLanguageValue(getString(R.string.likes)) + " " + praiseCount);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    private void Praise() {
        JSONObject json = new JSONObject();
        try {
            json.put("FEmployeeId", App.getEmployeeID());
            json.put("FEmployee", App.getEmployeeID());
            json.put("FILIKEID", model.getFId());
            json.put("FILIKE", model.getFId());
            Helper.getJsonRequest(this, URLHelper.ISharedPraise("HR.ILIKEPraise", json), true, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject jsonObject) {
                    isPraise = true;
                    // Reloads praise data so PraiseFid holds the new record's FId, which
                    // CancelPraise needs to undo this praise.
                    getPraiseData();
                    // The count is raised locally rather than read back from the server, so a
                    // count of 2 shows 3.
                    praiseCount = praiseCount + 1;
                    imgPraise.setImageResource(R.mipmap.good_icon2);
                    tvPraiseCount.setText(Helper.getLanguageValue(getString(R.string.likes)) + " " + praiseCount);
                }

                @Override
                public void onFail(String error) {

                }
            });
        } catch (JSONException e) {
            Helper.reportCaughtException(this, e);
        }
    }

    /**
     * 删除这条ILike
     */
    private void deleteData() {
        // The confirmation dialog reports through a RequestListener, and the delete request is
        // sent only from its onComplete.
        Helper.showIsOkDialog(this, Helper.getLanguageValue(getString(R.string.delete)), Helper.getLanguageValue(getString(R.string.cancel)), "", Helper.getLanguageValue(getString(R.string.sure_delete)), new RequestListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                System.out.print("请求删除此ILike");
                // Deletes this item by its FId under "HR.ILIKEDescription".
                Helper.getJsonRequest(ILikeDetailActivity.this, URLHelper.deleteDataWithFids("HR.ILIKEDescription", model.getFId()), true, true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        Helper.showToast(ILikeDetailActivity.this, Helper.getLanguageValue(getString(R.string.delete_success)));
                        // Closes the detail screen after a confirmed delete, returning to
                        // whichever screen started it.
                        finish();
                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
            }

            @Override
            public void onFail(String error) {

            }
        });
    }
}
