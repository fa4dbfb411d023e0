/*
 * Shows the tasks of one week report in a list. When no report id arrives in the launching Intent,
 * it shows an empty screen with an add button that opens MyWeekReportAddTaskActivity instead. The
 * tasks live in one static list that the adapter, the network callback and onActivityResult all
 * read. getTaskData replaces that list with the server records, parsed by Gson. onActivityResult
 * does not reload anything; it only redraws the adapter and the list or no-data visibility from
 * whatever the list holds.
 */
package com.belnevio.hroa.activity_home.my_week_report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.TaskAdapter;
import com.belnevio.hroa.bean.TaskModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWeekReportTaskActivity extends ProgressDialogActivity implements View.OnClickListener{

    TextView tvTitle;
    ImageView imgBack,imgAdd,imgNoData;
    ListView mListView;

    private String FWeekReportId = "";

    ProgressDialog pd;
    public TaskAdapter adapter;

    /**
     * Static, so every instance of this screen and any caller of getList/setList share it. The
     * adapter is built on the object held here when initData runs, so a later setList swaps the
     * field but not what the adapter shows.
     */
    public static List<TaskModel> list = new ArrayList<TaskModel>();
    /**
     * Integer-to-Boolean map held statically and exposed only through getMap and setMap in this
     * class.
     */
    public static HashMap<Integer, Boolean> map = new HashMap<>();

    public static List<TaskModel> getList() {
        return list;
    }

    public static void setList(List<TaskModel> list) {
        MyWeekReportTaskActivity.list = list;
    }

    public static HashMap<Integer, Boolean> getMap() {
        return map;
    }

    public static void setMap(HashMap<Integer, Boolean> map) {
        MyWeekReportTaskActivity.map = map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_week_report_task);

        initView();
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared list is cleared only in server mode, where it was filled from a report. In
        // add mode the entered tasks stay in the list after this screen closes.
        if (!TextUtils.isEmpty(FWeekReportId)){
            list.clear();
        }
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // initData and the request callbacks dismiss this pd, so they rely on this override having
        // run before them.
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_my_week_report_task_back);
        imgAdd = (ImageView) findViewById(R.id.img_my_week_report_task_add);
        tvTitle = (TextView) findViewById(R.id.tv_my_week_report_task_title);
        mListView = (ListView) findViewById(R.id.listview_my_week_report_task);
        imgNoData = (ImageView) findViewById(R.id.img_user_report_task_no_data);
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.week_report_txt5)));
    }

    private void initData() {

        Bundle bundle = getIntent().getExtras();
        // Without extras the id stays "". A missing key yields null, and TextUtils.isEmpty treats
        // null and "" alike.
        if (bundle != null) {
            FWeekReportId = bundle.getString("FWeekReportId");
        }
        // Empty id means add mode: the add button is shown, the list is hidden behind the no-data
        // image, and no request is sent.
        if (TextUtils.isEmpty(FWeekReportId)){
            imgAdd.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            imgNoData.setVisibility(View.VISIBLE);
            pd.dismiss();
        }else {
            // INVISIBLE rather than GONE keeps the add button's space in the layout.
            imgAdd.setVisibility(View.INVISIBLE);
            getTaskData();
        }
        // The adapter wraps the shared static list, so rows appear by changing that list and then
        // calling notifyDataSetChanged.
        adapter = new TaskAdapter(list,this);
        mListView.setAdapter(adapter);

        imgBack.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
    }

    private void getTaskData() {
        final Gson gson = new Gson();
        System.out.println("请求周报详情的任务的数据");
        String listId = "b6415449-5f80-4edf-9acd-88239ef2d89d";
        // The URL combines a form name, a fixed list id and the report id taken from the Intent.
        String url = URLHelper.getReportDetailTaskData("HR.TeamWorkDescription", listId, FWeekReportId);

        Helper.getJsonRequest(this, url, false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // Clearing first makes each load replace the rows instead of appending to them.
                list.clear();
                try {
                    JSONObject datas = result.getJSONObject("data");
                    JSONArray records = datas.getJSONArray("records");


                    for (int i = 0; i < records.length(); i ++){
                        JSONObject objRecord = records.getJSONObject(i);

                        TaskModel model = gson.fromJson(objRecord.toString(), TaskModel.class);
                        list.add(model);
                    }

                    // Zero records hide the list and show the no-data image. One or more records
                    // do the reverse.
                    if (list.size() > 0){
                        mListView.setVisibility(View.VISIBLE);
                        imgNoData.setVisibility(View.GONE);
                    }else {
                        mListView.setVisibility(View.GONE);
                        imgNoData.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();

                    pd.dismiss();

                } catch (JSONException e) {
                    // The dialog is closed and the error is passed to Helper. The view visibility
                    // is left as it was.
                    pd.dismiss();
                    Helper.reportCaughtException(MyWeekReportTaskActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                // A failed request only closes the dialog; the list and views keep their current
                // state.
                pd.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == imgBack){
            finish();
        }else if (view == imgAdd){
            Intent intent = new Intent(this,MyWeekReportAddTaskActivity.class);
            intent.putExtra("fromMyWeekReport","MyWeekReport");
            // requestCode 1 is not checked on return. onActivityResult reacts only to resultCode
            // 2.
            startActivityForResult(intent,1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 means the add screen finished with a change. The list is redrawn, and the
        // no-data image is toggled using the same rule as after a load.
        if (resultCode == 2){
            adapter.notifyDataSetChanged();

            if (list.size() > 0){
                mListView.setVisibility(View.VISIBLE);
                imgNoData.setVisibility(View.GONE);
            }else {
                mListView.setVisibility(View.GONE);
                imgNoData.setVisibility(View.VISIBLE);
            }
        }
    }
}
