/*
 * Lets the user pick the approvers for the next workflow node and submit them. After the views are
 * bound, the intent extras are read and a config request is sent; its listId drives a second
 * request whose records fill mList. When that list is not empty, it is shown in a ProcessCCView
 * added to lyCC. The add button opens CardShareActivity, and its result replaces both approvalList
 * and mList. Tapping a chosen person removes them from the list and from the CC view. Confirm
 * joins the chosen FIds, posts them with operationMode, returns result 12 and finishes.
 */
package com.belnevio.hroa.activity_user.flows;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.ApprovalView.ProcessCCView;
import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.adapter.PersonAdapter;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.HFApprovalModel;
import com.belnevio.hroa.bean.PersonModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Constants;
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
 * Descriptions:流程选人页面
 */
public class FlowsChoosePersonActivity extends ProgressDialogActivity implements View.OnClickListener {
    // 控件实例化变量
    CustomTitleBar mTitleBar; // 自定义标题栏
    ImageView imgAdd; // 添加下一步审批人按钮图片
    TextView tvAdd; // 添加下一步审批人按钮文本
    LinearLayout lyAddPerson; // 添加下一步审批人布局
    HorizontalListView mListView; // 已选择职员列表
    CheckBox cbAddLabel; // 是否加签复选框
    LinearLayout lyCC; // 抄送布局
    TextView tvSure; // 确定按钮

    PersonAdapter mAdapter; // 已选择职员适配器
    ImageLoader mImageLoader; // 图片加载器

    String unitId = ""; // 单位Id
    String entityId = ""; // 实体Id
    boolean isCanTurnTheTral = true;
    boolean isCanRevise = true; // 是否可以修改
    /**
     * Backs the ProcessCCView in lyCC; filled from the server records at first, then replaced
     * wholesale by each picker result.
     */
    List<HFApprovalModel> mList = new ArrayList<>(); // 处理人列表
    /**
     * The same list object is handed to PersonAdapter, so every change here must be followed by
     * notifyDataSetChanged to show.
     */
    List<PersonModel> approvalList = new ArrayList<>(); // 已选择职员列表数据集
    /**
     * Comma-joined FIds such as "a,b", rebuilt by getEmployeeIds before each use rather than kept
     * in sync.
     */
    String employeeIds = ""; // 下一节点审批人职员Id集合
    /**
     * Only the checkbox listener changes this, and it runs on a state change, so the value stays
     * "jq" until the user toggles the box.
     */
    String operationMode = "jq"; // 默认加签方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flows_choose_person);
        initTitleBar(); // 初始化标题栏
        initView(); // 初始化控件
        initData(); // 初始化数据
        // Runs after initData because the second request needs entityId and the result is added
        // into lyCC.
        getNextApprovelConfig(); // 获取下一节点处理人配置
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitleBar = (CustomTitleBar) findViewById(R.id.tb_flowsChoosePerson);
        mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.choose_person)));
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mImageLoader = new ImageLoader(this, true, 1);
        lyAddPerson = (LinearLayout) findViewById(R.id.ly_flowsChoosePerson_add);
        imgAdd = (ImageView) findViewById(R.id.img_flowsChoosePerson_add);
        tvAdd = (TextView) findViewById(R.id.tv_flowsChoosePerson_add);
        mListView = (HorizontalListView) findViewById(R.id.hlv_flowsChoosePerson);
        cbAddLabel = (CheckBox) findViewById(R.id.cb_flowsChoosePerson);
        lyCC = (LinearLayout) findViewById(R.id.ly_flowsChoosePerson_CC);
        tvSure = (TextView) findViewById(R.id.tv_flowsChoosePerson_sure);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // getExtras() must be non-null here; a missing string key gives null and a missing boolean
        // gives false.
        unitId = getIntent().getExtras().getString("unitId");
        entityId = getIntent().getExtras().getString("entityId");
        isCanTurnTheTral = getIntent().getExtras().getBoolean("isCanTurnTheTral");
        isCanRevise = getIntent().getExtras().getBoolean("isCanRevise");

        mAdapter = new PersonAdapter(this, approvalList);
        mListView.setAdapter(mAdapter);

        lyAddPerson.setOnClickListener(this);
        tvSure.setOnClickListener(this);

        cbAddLabel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to "jq", unchecked to "xg"; the value is sent as operationMode on
                // submit.
                if (isChecked) { // 加签方式为加签
                    operationMode = "jq";
                } else {
                    operationMode = "xg";
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The FId is read before removal so the same person can also be removed, by FId,
                // from the ProcessCCView at index 0 of lyCC.
                String FId = approvalList.get(position).getFId();
                approvalList.remove(position);
                mAdapter.notifyDataSetChanged();
                ((ProcessCCView) lyCC.getChildAt(0)).remove(FId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == lyAddPerson) { // 添加下一节点处理人
            // false asks the picker for multi-select.
            intent2ChoosePerson(false); // 多选
        } else if (v == tvSure) {
            doApprovelOperation(); // 选择节点处理人
        }
    }

    /**
     * 跳转到人员选择页面
     * isSingleChoose:是否单选
     */
    private void intent2ChoosePerson(boolean isSingleChoose) {
        // Refreshes employeeIds so the picker receives the current selection and can pre-mark it.
        getEmployeeIds(); // 获取下一节点处理人审批人Id
        Intent intent = new Intent(FlowsChoosePersonActivity.this, CardShareActivity.class);
        String unitCode = "Ecp.Employee";
        intent.putExtra("unitCode", unitCode);
        String KEY = "Colleague";
        intent.putExtra("KEY", KEY);
        intent.putExtra("isSingleChoose", isSingleChoose);
        // The picker gets the ids pipe-separated, e.g. "a,b" becomes "a|b".
        intent.putExtra("currencyData", employeeIds.replaceAll(",", "|"));
        intent.putExtra("packName", getClass().getName()); // 类名
        intent.putExtra("isUseOtherUrl", true);
        intent.putExtra("unitId", unitId);
        intent.putExtra("entityId", entityId);
        // The answer arrives in onActivityResult, which matches on resultCode rather than on this
        // request code.
        startActivityForResult(intent, Constants.LIST_SELECT); // 发起请求
    }

    /**
     * 获取下一节点处理人配置
     */
    private void getNextApprovelConfig() {
        // First step of a two-step load: this request only yields listId, and the handler list is
        // fetched with it. If data.listId is absent, the JSONException stops the second request
        // and nothing is shown.
        Helper.getJsonRequest(this, URLHelper.requestGeneral("HF.AssessingOfficerInfo"),
                false, true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            String listId = result.getJSONObject("data").getString("listId");
                            //有了listId再根据listId获取列表
                            getNextApprovelData(listId);
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFail(String errmsg) {
                    }
                });
    }

    /**
     * 获取下一节点处理人数据
     */
    private void getNextApprovelData(String listId) {
        final Gson gson = new Gson();
        String pageCode = "HF.AssessingOfficerInfo.List";
        Helper.getJsonRequest(this, URLHelper.getNextApprovelData("HF.AssessingOfficerInfo.getNextApprovelData",
                entityId, listId, pageCode, true),
                false, true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            // Each record is parsed by Gson into an HFApprovalModel and appended
                            // to mList.
                            JSONArray records = result.getJSONObject("data").getJSONArray("records");
                            for (int i = 0; i < records.length(); i++) {
                                HFApprovalModel model = gson.fromJson(records.getJSONObject(i).toString(), HFApprovalModel.class);
                                mList.add(model);
                            }
                            // With zero records no view is added, and onActivityResult later
                            // creates one when people are picked.
                            if (mList.size() > 0) { // 有处理人时显示配置的下一节点处理人
                                ProcessCCView processCCView = new ProcessCCView(FlowsChoosePersonActivity.this, mList);
                                processCCView.setTvContent("下一节点处理人");
                                lyCC.addView(processCCView);
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFail(String errmsg) {
                    }
                });
    }

    /**
     * 获取下一节点处理人审批人Id
     */
    private void getEmployeeIds() {
        // Reset first so repeated calls don't accumulate. For FIds a and b the loop builds "a,b,",
        // and the trailing comma is cut to give "a,b"; an empty list leaves "".
        employeeIds = "";
        for (int i = 0; i < approvalList.size(); i++) {
            employeeIds = employeeIds + approvalList.get(i).getFId() + ",";
        }
        if (approvalList.size() > 0) {
            employeeIds = employeeIds.substring(0, employeeIds.length() - 1);
        }
    }

    /**
     * 选择节点处理人
     */
    private void doApprovelOperation() {
        getEmployeeIds(); // 获取下一节点处理人审批人Id
        // An empty string means nobody was chosen, so only a toast is shown and no request is
        // sent.
        if (TextUtils.isEmpty(employeeIds)) {
            Helper.showToast(this, "审批人不能为空");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("unitId", unitId);
                jsonObject.put("entityId", entityId);
                jsonObject.put("employeeId", employeeIds);
                jsonObject.put("operationMode", operationMode);
            } catch (JSONException e) {
            }
            // On success a toast is shown and a "flush_data" refresh broadcast is sent. Result 12
            // is then set with entityId in the intent before finishing.
            Helper.getJsonRequest(this, URLHelper.doApprovelOperation("HF.AssessingOfficerInfo.doApprovelOperation",
                    jsonObject), false, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    Helper.showToast(FlowsChoosePersonActivity.this,
                            Helper.getLanguageValue(getString(R.string.submit_success)));
                    Intent intent = new Intent(FlowsChoosePersonActivity.this, DynamicFormActivity.class);
                    intent.putExtra("entityId", entityId);
                    Utils.sendRefreshBroadcast(FlowsChoosePersonActivity.this, "flush_data");
                    setResult(12, intent);
                    finish();
                }

                @Override
                public void onFail(String errmsg) {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 多选
        if (resultCode == Constants.LIST_SELECT && data != null) {
            // Both lists are cleared, so the picker result replaces the whole selection, including
            // handlers loaded from the server.
            approvalList.clear(); // 清空集合
            mList.clear();
            @SuppressWarnings("unchecked")
            List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
            for (int i = 0; i < compareList.size(); i++) {
                PersonModel personModel = new PersonModel();
                personModel.setFId(compareList.get(i).getFId());
                personModel.setPictureId(compareList.get(i).getCoverPic());
                personModel.setName(compareList.get(i).getTitleName());
                approvalList.add(personModel);

                HFApprovalModel nextModel = new HFApprovalModel();
                nextModel.setFId(compareList.get(i).getFId());
                nextModel.setFPhoto(compareList.get(i).getCoverPic());
                nextModel.setFApprovelUser(compareList.get(i).getTitleName());
                mList.add(nextModel);
            }
            mAdapter.notifyDataSetChanged();
            // Reuses the view added earlier when there is one, otherwise creates it, so lyCC holds
            // at most one ProcessCCView from these paths.
            if (lyCC.getChildCount() > 0) {
                ProcessCCView processCCView = (ProcessCCView) lyCC.getChildAt(0);
                processCCView.refreshAdapter(mList);
            } else {
                ProcessCCView processCCView = new ProcessCCView(FlowsChoosePersonActivity.this, mList);
                processCCView.setTvContent("下一节点处理人");
                lyCC.addView(processCCView);
            }
        }
    }
}
