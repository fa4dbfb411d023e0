/*
 * Shows the nodes of one workflow process and the approval buttons passed in by the caller.
 * Start-up runs in a fixed order: views are bound and the activity is registered in App's
 * activityList, then extras are read and buttons built. The listener is attached and the node
 * records for FProcessIdString are requested. Records whose name contains "判断" are dropped before
 * the adapter refreshes. A button tap opens FlowsOpinionActivity with that action's id and closes
 * this screen.
 */
package com.belnevio.hroa.activity_user.flows;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.FlowsNodeAdapter;
import com.belnevio.hroa.bean.DynamicFormModel;
import com.belnevio.hroa.bean.FlowsDetailModel;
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

public class FlowsNodeActivity extends ProgressDialogActivity{

	ImageView imgBack;
	TextView tvTitle;	
	TextView tvStatus;
	ListView mListView;
	LinearLayout lyBtn; //button布局
	/**
	 * Assigned only in showProgressDialog and dismissed by every branch of the node request
	 * callbacks.
	 */
	ProgressDialog pd;
		
	FlowsNodeAdapter adapter;
	List<FlowsDetailModel> list = new ArrayList<FlowsDetailModel>();
	List<DynamicFormModel.Items> buttons = new ArrayList<DynamicFormModel.Items>();
	
	/**
	 * Fixed list id sent with the process id to the detail request in getNodeData.
	 */
	private String listId = "4a8385df-181b-44c8-bd80-3aed78df40ef"; // 列表ID
	private String FProcessIdString = ""; // 流程ID
	private String status = ""; // 流程状态
	private String workItemId;
	private String entityId;
	/**
	 * data and url are forwarded only when the tapped action is Submit or Agree.
	 */
	private String data;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flows_node);
		
		
		initView();
		initData();
		initListener();
		getNodeData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in initView, so the App registry drops this activity when it is
		// destroyed.
		App.getInstance().activityList.remove(this);
	}
	   @Override
		protected void showProgressDialog() {
			super.showProgressDialog();
		   // Each call creates a new dialog and replaces the pd reference.
		   pd = Utils.initProgressDialog(this);
			pd.show();
		}
	    

	private void initView() {
		App.getInstance().activityList.add(this);
		imgBack = (ImageView) findViewById(R.id.img_flows_node_back);
		tvTitle = (TextView) findViewById(R.id.tv_flows_node_title);
		tvStatus = (TextView) findViewById(R.id.tv_flows_node_approval_status);
		lyBtn = (LinearLayout) findViewById(R.id.ly_flows_node_approval_btn);
		mListView = (ListView) findViewById(R.id.listview_flows_node);
	}
	
	@SuppressWarnings("unchecked")
	private void initData() {
		tvTitle.setText(Helper.getLanguageValue(getString(R.string.work_flow_node)));
		FProcessIdString = getIntent().getExtras().getString("FProcessIdString");
		status = getIntent().getExtras().getString("status");
		buttons = (List<DynamicFormModel.Items>) getIntent().getSerializableExtra("buttons");
		workItemId = getIntent().getExtras().getString("workItemId");
		entityId = getIntent().getExtras().getString("entityId");
		data = getIntent().getExtras().getString("data");
		url = getIntent().getExtras().getString("url");
		
		tvStatus.setText(status);
		// buttons is null when the caller sent no "buttons" extra; then no button row is built.
		if (buttons != null && buttons.size() > 0) {
			addApprovalBtn();
		}
		
		adapter = new FlowsNodeAdapter(FlowsNodeActivity.this, list);
		mListView.setAdapter(adapter);
	}

	private void initListener() {		
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	// 根据buttons集合显示按钮
	private void addApprovalBtn() {
		// Walks buttons backwards, so lyBtn shows them in reverse: [Agree, Reject] is added as
		// Reject then Agree.
		for(int i = buttons.size()-1; i >= 0; i--){
			TextView textView = new TextView(FlowsNodeActivity.this);
			textView.setMinWidth(Utils.dp2px(this, 60));
			textView.setMinHeight(Utils.dp2px(this, 30));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(16);
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setText(buttons.get(i).getText()); // 按钮名称显示
			// The tag carries the action id; the click handler sends it as "result" and uses it to
			// decide whether to forward data.
			textView.setTag(buttons.get(i).getId());
			// 区分动作是同意还是不同意
			if (buttons.get(i).getId().equals("Agree") || buttons.get(i).getId().equals("Submit")) {
				textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_bg_green));
			} else {
				textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_bg_red));
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.setMargins(0, 0, Utils.dp2px(this, 8), 0);
			textView.setLayoutParams(params);
			lyBtn.addView(textView);
		}
		
		// Child i is buttons[size-1-i] because of the reversed adding. The handler reads text and
		// tag from the view itself, so that mapping never matters.
		for (int i = 0; i < lyBtn.getChildCount(); i++) {
			final int finalI = i;
			lyBtn.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView textView = (TextView) lyBtn.getChildAt(finalI);
					  Intent intent = new Intent(FlowsNodeActivity.this, FlowsOpinionActivity.class);
	                  intent.putExtra("title", textView.getText().toString());
	                  intent.putExtra("result", (String)textView.getTag());
	                  intent.putExtra("workItemId", workItemId);
	                  intent.putExtra("entityId", entityId);
	                  if(textView.getTag().equals("Submit") || textView.getTag().equals("Agree")){
	                	  intent.putExtra("data", data);
	                	  intent.putExtra("url", url);
	                  }
	                  intent.putExtra("isFormWorkFlow", true);
	                  startActivity(intent);
	                  // Finishing after the launch means back navigation skips this screen.
	                  finish();
				}
			});
		}
	}
	

	private void getNodeData() {
		final Gson gson = new Gson();
		System.out.println("请求流程节点的数据");
		Helper.getJsonRequest(FlowsNodeActivity.this, URLHelper.getMessageListDetail(listId, FProcessIdString), false, true, new RequestListener() {
			@Override
			public void onComplete(JSONObject result) {
				try {
					JSONArray records = result.getJSONObject("data").getJSONArray("records");
					FlowsDetailModel model;
					for (int i = 0; i < records.length(); i++) {
						model = gson.fromJson(records.getJSONObject(i).toString(), FlowsDetailModel.class);
						list.add(model);
					}
					
					// Removing while counting up; the i-- recheck keeps the next element, shifted
					// into slot i, from being skipped. For [A, 判断1, 判断2, B], index 1 is removed
					// and i returns to 0, so 判断2 at index 1 is also removed.
					for (int i = 0; i < list.size(); i++) { // 不获取判断条件
						if (list.get(i).getFName().contains("判断")) {
							list.remove(i);
							i--;
						}
					}
					adapter.notifyDataSetChanged();

					pd.dismiss();
				} catch (JSONException e) {
					pd.dismiss();
					Helper.reportCaughtException(FlowsNodeActivity.this, e);
				}
			}

			@Override
			public void onFail(String errmsg) {
				pd.dismiss();
			}
		});
	}

}
