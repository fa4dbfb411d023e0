/*
 * Paged list of dinner suppliers with pull-down to reload and pull-up for more. The header holds a
 * back button, a button that opens DinnerOrdersActivity, and a rule dialog filled from the stored
 * "OrderRule" text. As with the orders screen, isPullUp and currentPage are set by the refresh
 * handlers before getData runs. The callback reads them to choose between replacing and appending
 * rows. On failure, the callback uses them to step the page back.
 */
package com.belnevio.hroa.activity_home.order_dinner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.CustomView.dialog.DialogDinnerRule;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.DinnerSupplierAdapter;
import com.belnevio.hroa.bean.DinnerSupplierModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DinnerSupplierActivity extends ProgressDialogActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2{

    TextView tvTitle;
    ImageView imgBack,imgOrders,imgRule;
    PullToRefreshListView mListView;

    ProgressDialog pd;
    /**
     * false on pull-down and initial load, so the response replaces the list; true on pull-up, so
     * it appends.
     */
    private boolean isPullUp = false;
    /**
     * 1-based page sent to the server. onCreate's first load uses 1.
     */
    private int currentPage = 1;

    DinnerSupplierAdapter mAdapter;

    List<DinnerSupplierModel> list = new ArrayList<DinnerSupplierModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dinner_supplier);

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

    private void initView() {

        imgBack = (ImageView) findViewById(R.id.img_dinner_supplier_back);
        imgOrders = (ImageView) findViewById(R.id.img_dinner_supplier_orders);
        imgRule = (ImageView) findViewById(R.id.img_dinner_supplier_rule);
        tvTitle = (TextView) findViewById(R.id.tv_dinner_supplier_title);

        mListView = (PullToRefreshListView) findViewById(R.id.listview_dinner_supplier);
        // BOTH lets the list fire both onPullDownToRefresh and onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);

        mAdapter = new DinnerSupplierAdapter(this,list);
        mListView.getRefreshableView().setAdapter(mAdapter);

    }

    private void initData(){
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.dinner_supplier)));

        imgBack.setOnClickListener(this);
        imgOrders.setOnClickListener(this);
        imgRule.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == imgBack){
            finish();
        }else if (view == imgOrders){
            Intent intent = new Intent(DinnerSupplierActivity.this, DinnerOrdersActivity.class);
            startActivity(intent);
        }else if (view == imgRule){
            final DialogDinnerRule dialogDinnerRule = new DialogDinnerRule(DinnerSupplierActivity.this,R.style.MyDialog);
            // The dialog is shown first and then given its image and the stored rule text, which
            // defaults to "".
            dialogDinnerRule.show();
            dialogDinnerRule.setDialogTypeImg(R.mipmap.dinner_rule);
            dialogDinnerRule.setRuleTxt(SPUtils.get(DinnerSupplierActivity.this, "OrderRule", ""));
        }
    }



    private void getData(){
        System.out.print("请求供应商的列表");
        final Gson gson = new Gson();
        String listID = "e1574600-0cbd-4a6a-b0cd-4c62bcf5307c";
        // The request names the supplier form, a fixed list id and the current page.
        String url = URLHelper.getISharedData("HR.Suppliers",listID,currentPage);

        Helper.getJsonRequest(this, url, false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // The indicator is stopped before parsing, so it also ends when parsing throws
                // below.
                mListView.onRefreshComplete();

                // For example, a pull-up for page 3 keeps pages 1 and 2 and adds page 3's records
                // after them.
                if (!isPullUp){
                    list.clear();
                }

                try {
                    JSONObject datas = result.getJSONObject("data");
                    JSONArray records = datas.getJSONArray("records");

                    for (int i=0;i < records.length(); i++){
                        JSONObject objRecord = records.getJSONObject(i);
                        DinnerSupplierModel model = gson.fromJson(objRecord.toString(), DinnerSupplierModel.class);
                        list.add(model);
                    }

                    mAdapter.notifyDataSetChanged();
                    pd.dismiss();
                }catch (JSONException e) {
                    // A parse failure closes the dialog and reports the exception. The adapter is
                    // not notified here.
                    pd.dismiss();
                    Helper.reportCaughtException(DinnerSupplierActivity.this, e);
                }
            }

            @Override
            public void onFail(String code) {
                mListView.onRefreshComplete();
                // The page steps back whenever a pull-up fails; for example, a failed page 3
                // leaves currentPage at 2 so the next pull-up asks for 3 again.
                if (isPullUp){
                    currentPage--;
                }
                pd.dismiss();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isPullUp = false;
        // Pull-down restarts from page 1 and replaces the list.
        currentPage = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isPullUp = true;
        // The page is raised before the request; onFail lowers it again if the request fails.
        currentPage++;
        getData();
    }
}
