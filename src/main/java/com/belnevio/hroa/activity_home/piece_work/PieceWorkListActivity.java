/*
 * Fetches and lists the piece-work records for the date range and department received from the
 * search screen, and shows their total money above the list. onCreate binds the views and attaches
 * an adapter that shares the list field, reads the filters from the intent, then sends one
 * request. Its callback appends the parsed records to that shared list and notifies the adapter.
 * Tapping a row passes the matching record to the detail screen. Pull-down is enabled but its
 * handler is empty, so data loads once each time the screen opens.
 */
package com.belnevio.hroa.activity_home.piece_work;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.PieceWorkListAdapter;
import com.belnevio.hroa.bean.PieceWorkListModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PieceWorkListActivity extends ProgressDialogActivity implements PullToRefreshBase.OnRefreshListener2 {



    PullToRefreshListView listView;
    TextView tvPrice;

    String startDate;
    String endDate;
    String dptId;
    /**
     * Owned by this activity and handed to the adapter by reference, so rows appear by adding to
     * this list and then calling notifyDataSetChanged.
     */
    List<PieceWorkListModel> list = new ArrayList<>();
    PieceWorkListAdapter mAdapter;
    /**
     * Assigned only in showProgressDialog. Every request callback dismisses it.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piece_work_list);

        initTitleBar();
        initView();
        initData();
        getData();
    }
    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        pd = Utils.initProgressDialog(this);
        pd.show();
    }
    private void initTitleBar(){
        ImageView imgBack=(ImageView) findViewById(R.id.img_back);
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        tvTitle.setText(Helper.getLanguageValue(this.getString(R.string.piece_work_list)));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView(){
        listView = (PullToRefreshListView)findViewById(R.id.listview_piece_work_list);
        tvPrice = (TextView)findViewById(R.id.tv_piece_work_list_price);
        // Only pull-from-start is enabled, so the pull-up handler below is never reached.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只能下拉刷新
        listView.setOnRefreshListener(this);

        mAdapter = new PieceWorkListAdapter(this,list);
        listView.getRefreshableView().setAdapter(mAdapter);
    }

    private void initData(){
        // getExtras() must return a bundle, so this screen relies on being opened with these
        // extras. dptId may still be null.
        startDate = getIntent().getExtras().getString("startDate");
        endDate = getIntent().getExtras().getString("endDate");
        dptId = getIntent().getExtras().getString("dptId");
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PieceWorkListActivity.this, PieceWorkDetailActivity.class);
                // The position counts one leading header row of the pull-to-refresh list, so the
                // list index is one less. Tapping the first record gives position 1 and index 0.
                intent.putExtra("PieceWorkListModel",list.get(position-1));

                startActivity(intent);
            }
        });
    }

    private void getData(){
        final Gson gson = new Gson();
        System.out.println("请求计件工资的列表的数据");
        Helper.getJsonRequest(this, URLHelper.getPieceWorkData("HR.GX.PiecePrice",startDate, endDate, dptId), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {

                try {
                    // The total is shown as the server sends it, not summed from the records.
                    String totalmoney = result.getJSONObject("data").getString("totalmoney");
                    tvPrice.setText(totalmoney);

                    JSONArray records = result.getJSONObject("data").getJSONArray("records");
                    for (int i=0;i<records.length();i++){
                        // Each record is turned back into a JSON string and mapped by Gson onto
                        // PieceWorkListModel. The model's field names must therefore match the
                        // record keys.
                        PieceWorkListModel model = gson.fromJson(records.getJSONObject(i).toString(),PieceWorkListModel.class);
                        list.add(model);
                    }

                    // Ends any refresh indicator before the adapter redraws, then closes the
                    // progress dialog.
                    listView.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    pd.dismiss();
                } catch (JSONException e) {

                    pd.dismiss();
                    Helper.reportCaughtException(PieceWorkListActivity.this, e);
                }

            }

            @Override
            public void onFail(String code) {
                pd.dismiss();

            }
        });

    }


    /**
     * Left empty, so pulling down sends no request and reloads nothing.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
