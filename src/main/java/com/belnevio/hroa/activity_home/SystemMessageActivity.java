/*
 * Shows system messages from a local message store, lets the user search, multi-select and delete
 * them, and opens the linked notice, task or shared record on tap. On start the activity loads
 * stored messages into data, then fetches new ones from the message center, saves them locally,
 * asks the server to remove them, and sorts the list newest first. The list in data and the
 * adapter's isChoose flags are matched by position: rebuilds clear the flags, refill data and call
 * sortData, which appends one false flag per item. Tapping an item outside edit mode starts a
 * chain of requests whose last step builds the Intent for the detail screen.
 */
package com.belnevio.hroa.activity_home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.CustomEditText;
import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.SQLite.MessageHelper;
import com.belnevio.hroa.activity_home.ishared.ISharedDetailActivity;
import com.belnevio.hroa.activity_task.TaskDetailActivity;
import com.belnevio.hroa.activity_user.notice.NoticeDetailActivity;
import com.belnevio.hroa.adapter.SystemMessageAdapter;
import com.belnevio.hroa.bean.ISharedModel;
import com.belnevio.hroa.bean.NoticeModel;
import com.belnevio.hroa.bean.SystemMessageModel;
import com.belnevio.hroa.bean.TaskModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemMessageActivity extends ProgressDialogActivity implements View.OnClickListener {
    CustomTitleBar mTitleBar;

    CustomEditText mCustomEditText;
    ImageView imgNOData;
    ListView mListView;

    RelativeLayout lyfoot;
    LinearLayout lyChooseAll;
    ImageView imgAll;
    LinearLayout lyDelete;

    /**
     * Messages currently shown; after initData the list is only cleared, refilled, sorted and
     * trimmed in place, and index i here pairs with adapter.isChoose index i.
     */
    List<SystemMessageModel> data = new ArrayList<>();
    SystemMessageAdapter adapter;

    /**
     * True while edit mode is on; it makes item taps toggle selection instead of opening the
     * message.
     */
    private boolean isDeleteShow = false;
    /**
     * Tracks only the select-all button; toggling single items in onItemClick does not update it.
     */
    private boolean isChooseAll = false;
    /**
     * Reused by each delete call, which clears it first, so it only ever holds the last batch
     * removed.
     */
    List<SystemMessageModel> deleteList = new ArrayList<>();

    MessageHelper helper;
    /**
     * Assigned in showProgressDialog and dismissed in every branch of getMessageData's callbacks.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        helper = new MessageHelper(this);
        // Stores the value "isRead" under the "red_dot" preference key as soon as this screen
        // opens.
        SPUtils.putValue(this, "red_dot", "isRead");

        // initTitleBar and initView must run before initData, which attaches listeners to the
        // title bar, search box and list they look up.
        initTitleBar();
        initView();
        initData();
        // Network refresh runs last, so locally stored messages are already in the adapter when
        // new ones are appended.
        getMessageData();
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        pd = Utils.initProgressDialog(SystemMessageActivity.this);
        pd.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared message list on exit; the stored copies are left untouched.
        data.clear();
    }

    private void initTitleBar() {
        mTitleBar = (CustomTitleBar) findViewById(R.id.tb_systemMessage);
        mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.system_info)));
        mTitleBar.setRightText(Helper.getLanguageValue(getString(R.string.editor)));
    }

    private void initView() {
        mCustomEditText = (CustomEditText) findViewById(R.id.ced_system_message_search);
        imgNOData = (ImageView) findViewById(R.id.img_noData);

        lyfoot = (RelativeLayout) findViewById(R.id.ly_system_message_foot);
        lyChooseAll = (LinearLayout) findViewById(R.id.ly_system_message_choose_all);
        imgAll = (ImageView) findViewById(R.id.img_system_message_all);
        lyDelete = (LinearLayout) findViewById(R.id.ly_system_message_delete);

        mListView = (ListView) findViewById(R.id.listview_system_message);
    }

    private void initData() {
        // Local messages are loaded unsorted here; sorting and selection flags are added later by
        // getMessageData through sortData.
        data = helper.query();
        adapter = new SystemMessageAdapter(SystemMessageActivity.this, data);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap only flips the selection flag at that position and redraws
                // the list.
                if (isDeleteShow) {
                    boolean isChoose = adapter.isChoose.get(position);
                    if (isChoose) {
                        adapter.isChoose.set(position, false);
                    } else {
                        adapter.isChoose.set(position, true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    SystemMessageModel model = data.get(position);
                    // Only three unit codes open something; an empty code or any other value makes
                    // the tap do nothing.
                    if (!TextUtils.isEmpty(model.getFMessageUnitCode())) {
                        if (model.getFMessageUnitCode().equals("HR.NoticeDescription")) {
                            requestListId(model.getFMessageUnitCode(), model.getFMessagesSourceId());
                        } else if (model.getFMessageUnitCode().equals("HR.TeamWorkDescription")) {
                            requestListId(model.getFMessageUnitCode(), model.getFMessagesSourceId());
                        } else if (model.getFMessageUnitCode().equals("HR.BillComment")) {
                            // A bill comment points at another record, so getCommentData first
                            // looks up that record's own unit code and entity id.
                            getCommentData(model.getFMessageUnitCode(), model.getFMessagesSourceId());
                        }
                    }
                }
            }
        });
        mCustomEditText.setSearchListener(new CustomEditText.onSearchAction() {
            @Override
            public void onSearchActionListener(String content) {
                // An empty query reloads every stored message; otherwise helper.search supplies
                // the matches. Both paths clear the flags before sortData so each flag still lines
                // up with its message.
                if (TextUtils.isEmpty(content)) {
                    data.clear();
                    adapter.isChoose.clear();
                    data.addAll(helper.query());
                    sortData();
                    adapter.notifyDataSetChanged();
                } else {
                    data.clear();
                    adapter.isChoose.clear();
                    data.addAll(helper.search(content));
                    sortData();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onClearTextListener() {
                // Clearing the search box restores the full stored list the same way an empty
                // search does.
                data.clear();
                adapter.isChoose.clear();
                data.addAll(helper.query());
                sortData();
                adapter.notifyDataSetChanged();
            }
        });

        // All three controls are routed to onClick, which tells them apart by view identity.
        mTitleBar.setRightTextClickListener(this);
        lyChooseAll.setOnClickListener(this);
        lyDelete.setOnClickListener(this);
    }

    private void getCommentData(String unitCode, String entityId) {
        System.out.println("请求评论的数据");
        // A fixed list id is used for the comment lookup instead of one fetched through
        // requestListId.
        String listId = "1f967f13-0077-4a18-9ce1-919556da4269";
        Helper.getJsonRequest(SystemMessageActivity.this, URLHelper.getSystemMessageData(unitCode, listId, entityId),
                false, false, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            // Only the first record is used; with no records, or on a JSON error
                            // or request failure, the tap ends silently.
                            JSONArray jsonArray = result.getJSONObject("data").getJSONArray("records");
                            if (jsonArray.length() > 0) {
                                String FUnitCode = jsonArray.getJSONObject(0).getString("FUnitCode");
                                String FEntityID = jsonArray.getJSONObject(0).getString("FEntityID");

                                requestListId(FUnitCode, FEntityID);
                            }
                        } catch (JSONException JE) {
                        }
                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
    }

    /**
     * Fetches the list id for a unit code and passes it with the unit code and entity id to
     * getDetailData; parse errors and request failures are ignored, so no screen opens.
     */
    private void requestListId(String unitCode, String entityID) {
        System.out.println("请求要跳转界面的listID数据");
        Helper.getJsonRequest(SystemMessageActivity.this, URLHelper.requestGeneral(unitCode),
                false, false, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            // The list id comes from data.listId in the response.
                            String listId = result.getJSONObject("data").getString("listId");

                            getDetailData(unitCode, entityID, listId);

                        } catch (JSONException JE) {

                        }
                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
    }

    /**
     * Loads the record and opens the matching detail screen with the first record parsed by Gson
     * into that screen's model class.
     */
    private void getDetailData(final String unitCode, String entityId, String listId) {
        final Gson gson = new Gson();
        System.out.println("请求系统消息的任务数据");
        Helper.getJsonRequest(SystemMessageActivity.this, URLHelper.getSystemMessageData(unitCode, listId, entityId),
                false, false, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            JSONArray records = result.getJSONObject("data").getJSONArray("records");
                            if (records.length() > 0) {
                                Intent intent = new Intent();
                                // Tests run in order and the first substring match wins; for
                                // example "HR.NoticeDescription" contains "NoticeDescription" and
                                // opens NoticeDetailActivity with the extra "NoticeModel".
                                if (unitCode.contains("ShareDescription")) {
                                    intent.setClass(SystemMessageActivity.this, ISharedDetailActivity.class);

                                    ISharedModel model = gson.fromJson(records.getJSONObject(0).toString(), ISharedModel.class);
                                    intent.putExtra("ISharedModel", model);

                                } else if (unitCode.contains("NoticeDescription")) {
                                    intent.setClass(SystemMessageActivity.this, NoticeDetailActivity.class);

                                    NoticeModel model = gson.fromJson(records.getJSONObject(0).toString(), NoticeModel.class);
                                    intent.putExtra("NoticeModel", model);

                                } else if (unitCode.contains("TeamWorkDescription")) {
                                    intent.setClass(SystemMessageActivity.this, TaskDetailActivity.class);

                                    TaskModel model = gson.fromJson(records.getJSONObject(0).toString(), TaskModel.class);
                                    intent.putExtra("TaskDetail", model);
                                }
                                // A unit code matching none of the three branches leaves the
                                // Intent without a component, so nothing is started.
                                if (intent.getComponent() != null) {
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            Helper.reportCaughtException(SystemMessageActivity.this, e);
                        }
                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by comparing the clicked view with the stored views, not by id.
        if (v == lyChooseAll) {
            chooseAll();
        } else if (v == lyDelete) {
            delete();
        } else if (v == mTitleBar.getRightTextView()) {
            // Edit mode can only be switched while at least one message is listed.
            if (data.size() > 0) {
                showORhide();
            }
        }
    }

    /**
     * With messages present this flips edit mode and footer visibility; with none it forces edit
     * mode off and shows the empty-state image.
     */
    private void showORhide() {
        if (data.size() > 0) {
            imgNOData.setVisibility(View.GONE);
            if (isDeleteShow) {
                isDeleteShow = false;
                lyfoot.setVisibility(View.GONE);
                adapter.setIsShow(isDeleteShow);
                adapter.notifyDataSetChanged();
            } else {
                isDeleteShow = true;
                lyfoot.setVisibility(View.VISIBLE);
                adapter.setIsShow(isDeleteShow);
                adapter.notifyDataSetChanged();
            }
        } else {
            // Only the select-all icon is reset here; isChooseAll keeps its last value.
            isDeleteShow = false;
            imgAll.setImageResource(R.mipmap.toggle_off_sec);
            lyfoot.setVisibility(View.GONE);
            imgNOData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets flags at indexes 0 to data.size() minus one with set, so isChoose must already hold at
     * least that many entries.
     */
    private void chooseAll() {
        if (data.size() > 0) {
            if (isChooseAll) {
                isChooseAll = false;
                imgAll.setImageResource(R.mipmap.toggle_off_sec);
                for (int j = 0; j < data.size(); j++) {
                    adapter.isChoose.set(j, false);
                }
            } else {
                isChooseAll = true;
                imgAll.setImageResource(R.mipmap.toggle_on_sec);
                for (int j = 0; j < data.size(); j++) {
                    adapter.isChoose.set(j, true);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes selected messages from the local store and from the list; no request to the server
     * is made here.
     */
    private void delete() {
        List<Boolean> listChoose = new ArrayList<>();
        deleteList.clear();
        // Copies the flags into listChoose while collecting selected messages, so the removal loop
        // below walks an unchanging snapshot.
        for (int i = 0; i < adapter.isChoose.size(); i++) {
            boolean hasChoose = adapter.isChoose.get(i);
            if (hasChoose) {
                deleteList.add(data.get(i));
            }
            listChoose.add(adapter.isChoose.get(i));
        }
        // With nothing selected the method does nothing and edit mode stays on.
        if (deleteList.size() > 0) {
            helper.delete(deleteList);
            for (int k = 0; k < data.size(); k++) {
                boolean hasChoose = listChoose.get(k);
                if (hasChoose) {
                    // Removing shifts later items left, so k is stepped back to recheck the same
                    // index. Example: flags [true, false, true] on [A, B, C] remove A, recheck B
                    // at index 0, then remove C at index 1, leaving [B].
                    data.remove(k);
                    adapter.isChoose.remove(k);
                    listChoose.remove(k);
                    k--;
                }
            }
            adapter.notifyDataSetChanged();
            // When items remain this flips edit mode off, because a delete only makes sense in
            // edit mode; when none remain it shows the empty state.
            showORhide();
        }
    }

    /*
     * 拉取消息中心的数据，存入本地消息表后从服务器删除
     */
    private void getMessageData() {
        // New records are parsed with Gson into a separate list first, so only the fresh batch is
        // stored locally and sent for server deletion.
        final Gson gson = new Gson();
        final List<SystemMessageModel> list = new ArrayList<>();
        System.out.println("请求消息中心的数据");
        Helper.getJsonRequest(SystemMessageActivity.this,
                URLHelper.getHomeMessageData("Ecp.SystemMessage.getMobileListData"), false, true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            JSONArray records = result.getJSONObject("data").getJSONArray("records");
                            for (int j = 0; j < records.length(); j++) {
                                SystemMessageModel model = gson.fromJson(records.getJSONObject(j).toString(),
                                        SystemMessageModel.class);
                                list.add(model);
                            }
                            // An empty response skips the local insert and the server delete.
                            if (list.size() > 0) {
                                data.addAll(list);
                                helper.insert(list);

                                String listIds = "";
                                for (int k = 0; k < list.size(); k++) {
                                    listIds = listIds + list.get(k).getFId() + ",";
                                }
                                // Drops the trailing comma: ids a and b build "a,b," and become
                                // "a,b". A non-empty list always leaves a comma, so lastIndexOf
                                // never returns -1 here.
                                String fids = listIds.substring(0, listIds.lastIndexOf(","));
                                deleteData(fids);
                            }
                            // Sorting also appends one false flag per message, giving selection a
                            // flag for each row after the first load.
                            if (data.size() > 0) {
                                sortData();
                                adapter.notifyDataSetChanged();
                                imgNOData.setVisibility(View.GONE);
                            } else {
                                imgNOData.setVisibility(View.VISIBLE);
                            }
                            // The dialog is dismissed on success, on parse failure and on request
                            // failure.
                            pd.dismiss();
                        } catch (JSONException e) {
                            pd.dismiss();
                            Helper.reportCaughtException(SystemMessageActivity.this, e);
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        // On failure the list keeps only the locally stored messages.
                        pd.dismiss();
                    }
                });
    }

    /**
     * Asks the server to delete the given comma-separated message ids; both callbacks are empty,
     * so the result is never checked.
     */
    private void deleteData(String fids) {
        String unitCode = "Ecp.SystemMessage";
        Log.e("请求删除的fids", fids);
        Helper.getJsonRequest(SystemMessageActivity.this, URLHelper.deleteDataWithFids(unitCode, fids),
                true, true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {

                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
    }

    /**
     * Sorts by send time and then appends one false selection flag per message; callers are
     * expected to clear isChoose first when rebuilding.
     */
    private void sortData() {
        if (data.size() > 0) {
            // 按时间降序排序
            Collections.sort(data, new Comparator<SystemMessageModel>() {
                @Override
                public int compare(SystemMessageModel lhs, SystemMessageModel rhs) {
                    //String日期转Date类型
                    Date date1 = TimeUtil.stringToDate(lhs.getFSendTime(), "yyyy-MM-dd HH:mm");
                    Date date2 = TimeUtil.stringToDate(rhs.getFSendTime(), "yyyy-MM-dd HH:mm");
                    // Comparing the right date to the left gives descending order, so a message
                    // sent at 10:05 comes before one sent at 09:30 the same day.
                    return date2.compareTo(date1);
                }
            });

            // The flags are added after sorting, all false, so any earlier selection is not
            // carried over to the new order.
            for (int i = 0; i < data.size(); i++) {
                adapter.isChoose.add(false);
            }
        }
    }
}
