/*
 * Displays a paged list of comments for one entity, loaded as JSON from the server and parsed with
 * Gson. A header button's label says whether any comments exist. After inflation, initData must
 * run before any load, since it creates the list, adapter and reply dialog. pullDown reloads page
 * one and replaces the list, while pullUp fetches the next page and appends it; the flag they set
 * decides whether a response clears the list. Tapping someone else's comment opens a reply dialog
 * whose confirm forwards that comment's employee id to the OnItemClick listener, and each load
 * reports the server's total count through GetSizeListener.
 */
package com.belnevio.hroa.CustomView.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.MyScrollListView;
import com.belnevio.hroa.CustomView.dialog.DialogReply;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.GeneralCommentAdapter;
import com.belnevio.hroa.bean.GeneralCommentModel;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralCommentView extends LinearLayout {

    Context mContext;
    Button btnComment;
    MyScrollListView mListView;
    List<GeneralCommentModel> mList;
    GeneralCommentAdapter mAdapter;
    private DialogReply dialogReply;
    /**
     * True while results should be appended rather than replace the list; it is read in the
     * response callback.
     */
    private boolean isPullUp = false;
    /**
     * Page number sent with each request, starting at 1.
     */
    private int currentPage = 1;
    private String commentUnitId = "";
    private String entityId = "";

    public GeneralCommentView(Context context) {
        super(context);
        mContext = context;
    }

    public GeneralCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    OnItemClick itemClickListener;
    GetSizeListener getListSizeListener;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        btnComment = (Button) findViewById(R.id.tv_comment_general);
        mListView = (MyScrollListView) findViewById(R.id.listview_comment_general);
        mListView.setFocusable(false);

    }


    public void setTextFlagVisibility(int visibility) {
        btnComment.setVisibility(visibility);
    }

    public void initData() {
        dialogReply = new DialogReply(mContext, R.style.Dialog_Fullscreen);
        mList = new ArrayList<>();
        mAdapter = new GeneralCommentAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // 不能回复自己的评论
                if (!App.getEmployeeID().equals("" + mList.get(position).getFEmployeeId())) {
                    // The reply listener is replaced on each tap, so the one shared dialog always
                    // forwards the most recently tapped comment's employee id.
                    dialogReply.setOnReplyListener(new DialogReply.OnReply() {
                        @Override
                        public void setOnClickReply() {
                            if (itemClickListener != null) {
                                itemClickListener.setOnItemClick(mList.get(position).getFEmployeeId());
                            }

                        }
                    });
                    dialogReply.show();
                }
            }
        });
    }

    public interface OnItemClick {
        void setOnItemClick(String fCommentby);
    }

    /**
     * Advances the page before requesting, so a first pullUp after pullDown asks for page 2 and
     * the response is appended.
     */
    public void pullUp(String entityId) {
        isPullUp = true;
        currentPage++;
        getCommentData(entityId);
    }

    /**
     * Resets to page 1; the response then clears the list before the new records are added.
     */
    public void pullDown(String entityId) {
        isPullUp = false;
        currentPage = 1;
        getCommentData(entityId);
    }

    public boolean isPullUp() {
        return isPullUp;
    }

    /**
     * Setting the mode also resets the page to 1, so a following pullUp requests page 2.
     */
    public void setPullUp(boolean pullUp) {
        currentPage = 1;
        isPullUp = pullUp;
    }

    public void setIntentData(String commentUnitId, String entityId) {
        this.commentUnitId = commentUnitId;
        this.entityId = entityId;
    }

    /**
     * Requests the current page for the given entity under the fixed comment unit name and, on
     * completion, merges data.records into mList. The list, label and size listener are only
     * updated from the onComplete callback.
     */
    public void getCommentData(String entityId) {
        final Gson gson = new Gson();
        System.out.println("请求得到评论的数据");
        Helper.getJsonRequest(mContext, URLHelper.getGeneralCommentData("HR.BillCommentApp", currentPage, entityId), false,
                true, new RequestListener() {

                    @Override
                    public void onComplete(JSONObject response) {
                        // The list is cleared inside the callback rather than before the request,
                        // so the old comments stay visible until the new page arrives.
                        if (!isPullUp) {
                            mList.clear();
                        }

                        try {
                            JSONArray records = response.getJSONObject("data")
                                    .getJSONArray("records");
                            for (int i = 0; i < records.length(); i++) {
                                GeneralCommentModel commentModel = gson
                                        .fromJson(records.getJSONObject(i)
                                                        .toString(),
                                                GeneralCommentModel.class);
                                mList.add(commentModel);
                            }
                            // The label reflects the whole list, so after an appended empty page
                            // it still shows the new-comment text if earlier pages had entries.
                            if (mList.size() > 0) {
                                btnComment.setText(Helper.getLanguageValue(getResources().getString(R.string.new_comment)));

                            } else {
                                btnComment.setText(Helper.getLanguageValue(getResources().getString(R.string.no_comment)));

                            }
                            mAdapter.notifyDataSetChanged();
                            // Recomputes the list height after the adapter change, since the
                            // height depends on the new rows.
                            Utils.setListViewHeight(mListView);
                            if (getListSizeListener != null) {
                                // An empty list reports 0 without reading totalSize. Otherwise the
                                // server's data.totalSize is passed on, which can exceed the rows
                                // loaded so far, for example 25 while 10 are shown.
                                if (mList.size() <= 0) {
                                    getListSizeListener.getSizeListener(0);
                                } else {
                                    int totalSize = response.getJSONObject("data").getInt("totalSize");
                                    getListSizeListener.getSizeListener(totalSize);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed record stops the loop, but records parsed before it stay
                            // in the list, and the adapter is not notified for them.
                            Helper.reportCaughtException(mContext, e);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
    }

    public int getDataSize() {
        return mList.size();
    }


    public OnItemClick getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public GetSizeListener getGetListSizeListener() {
        return getListSizeListener;
    }

    public void setGetListSizeListener(GetSizeListener getListSizeListener) {
        this.getListSizeListener = getListSizeListener;
    }

    public interface GetSizeListener {
        void getSizeListener(int size);
    }
}
