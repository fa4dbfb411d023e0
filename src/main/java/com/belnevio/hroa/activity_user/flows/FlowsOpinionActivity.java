/*
 * Lets the user add a comment and pick an approver for a workflow task, then sends the decision to
 * the server. onCreate reads the caller's extras into fields and lays out the screen. The submit
 * button then picks a path. If an approver is chosen, saveApprover stores that person first and
 * then submits. Form workflows submit through subMit, which posts the result, workItemId and
 * comment. Other workflows submit through submitData, which submits the entity at url. The chosen
 * employee ID lives in colleagueIDsString, which both the submit branch and showPerson read.
 */
package com.belnevio.hroa.activity_user.flows;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.DynamicFormActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.CharacterParser;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**流程任务处理意见页面
 *
 */
public class FlowsOpinionActivity extends ProgressDialogActivity implements View.OnClickListener {

	/**选择人点击区域*/
	LinearLayout lyChoosePerson;
	/**选择人区域*/
	LinearLayout lyPerson;
	/**
	 * Holds the comment box; it is shown only for form workflows.
	 */
	LinearLayout lyContent;
	/**请选择*/
	TextView tvTxt;
	/**选择人名称*/
	TextView tvName;
	/**选择人头像*/
	ImageView imgHead;
	/**任务处理意见*/
	EditText edContent;


	/**
	 * Used by showPerson only when a picture id is given; every call in this class passes an empty
	 * id.
	 */
	ImageLoader imageLoader;
	CharacterParser mCharacterParser;

	/**
	 * Holds at most one employee ID. An empty or null value means no approver, and that sends the
	 * submit button down the no-approver branch.
	 */
	private String colleagueIDsString="";

	private String title;

	/**
	 * The caller's action code. It is sent as "result" by subMit, and only "Submit" or "Agree"
	 * makes initData read url.
	 */
	private String result;

	private String workItemId;

	private String entityId;

	/**
	 * Used as the unit in submitData and personalRecordSave, and as FUnitCode in saveApprover. It
	 * stays null unless result is "Submit" or "Agree".
	 */
	private String url;

	private String data;

	private String FWFNextParticipantId;

	private String FWFNextParticipantName;
	TextView tvTitle;
	boolean isFormWorkFlow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flows_opinion);
		// initTitleBar and initView must run before initData, because initData writes to tvTitle
		// and the views, and showPerson needs mCharacterParser.
		initTitleBar();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Undoes the add in initView, so the finish loop in submitData never reaches a destroyed
		// instance.
		App.getInstance().activityList.remove(this);
		super.onDestroy();
	}

	private void initTitleBar() {
		ImageView imgBack = findViewById(R.id.img_back);
		tvTitle = findViewById(R.id.tv_title);
		TextView tvSave = findViewById(R.id.tv_save);
		tvSave.setVisibility(View.VISIBLE);
		tvSave.setText(Helper.getLanguageValue(getString(R.string.submit)));
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Example: a form flow with no approver calls subMit directly, and with an
				// approver it calls saveApprover then subMit. A non-form flow with an approver
				// calls saveApprover then submitData, and without one it calls submitData.
				if(isFormWorkFlow){ //有表单的流程
					if(TextUtils.isEmpty(colleagueIDsString)){ //没有选择人
						subMit();
					}else{
						saveApprover(entityId);
					}
				}else{
					if(!TextUtils.isEmpty(colleagueIDsString)){
						saveApprover(entityId);
					}else{
						submitData(entityId);
					}
				}
			}
		});
	}



	private void initView() {
		imageLoader=new ImageLoader(this, true, 1);
		mCharacterParser = new CharacterParser();
		// Registering here lets submitData close this screen together with the other listed
		// activities.
		App.getInstance().activityList.add(this);
		lyChoosePerson = (LinearLayout) findViewById(R.id.ly_flows_opinion_choose_person);
		lyPerson = (LinearLayout) findViewById(R.id.ly_flows_opinion_person);
		lyContent = (LinearLayout) findViewById(R.id.ly_flows_opinion_content);
		tvTxt = (TextView) findViewById(R.id.tv_flows_opinion_txt);
		tvName = (TextView) findViewById(R.id.tv_flows_opinion_name);
		imgHead = (ImageView) findViewById(R.id.img_flows_opinion_head);
		edContent = (EditText) findViewById(R.id.ed_flows_opinion_content);
		edContent.setHint(Helper.getLanguageValue(getString(R.string.enter_comment)));
		lyChoosePerson.setOnClickListener(this);
	}

	private void initData() {
		// The intent must carry extras, and "result" must be non-null, or the equals call below
		// throws.
		isFormWorkFlow = getIntent().getExtras().getBoolean("isFormWorkFlow");
		title = getIntent().getExtras().getString("title");
		result = getIntent().getExtras().getString("result");
		workItemId = getIntent().getExtras().getString("workItemId");
		entityId = getIntent().getExtras().getString("entityId");

		FWFNextParticipantId = getIntent().getExtras().getString("FWFNextParticipantId");
		FWFNextParticipantName = getIntent().getExtras().getString("FWFNextParticipantName");
		// Preselects the next participant passed by the caller. A null or empty ID leaves the
		// avatar hidden.
		colleagueIDsString = FWFNextParticipantId;
		showPerson(FWFNextParticipantName, "");
		// Form flows hide the approver picker and show the comment box; non-form flows do the
		// reverse.
		if(isFormWorkFlow){ //有表单的流程处理
			lyChoosePerson.setVisibility(View.GONE);
			lyContent.setVisibility(View.VISIBLE);
		}else{
			lyChoosePerson.setVisibility(View.VISIBLE);
			lyContent.setVisibility(View.GONE);
		}

		if(result.equals("Submit") || result.equals("Agree")){
			url = getIntent().getExtras().getString("url");
		}

		tvTitle.setText(title);
		// Prefills the comment with the title, so an unedited submit sends the title as the
		// comment.
		edContent.setText(title);
	}

	@Override
	public void onClick(View v) {
		if(v == lyChoosePerson){ //选择人
			// The picker opens only after the employee configuration request succeeds; on failure
			// a toast says no approver can be chosen for now.
			getConfig();
		}
	}

	private void intent2Colleague(){
		Intent intent = new Intent(getApplicationContext(), CardShareActivity.class);
		String unitCode = "HR.AllEmployee";
		intent.putExtra("unitCode", unitCode);
		String KEY = "Colleague";
		intent.putExtra("KEY", KEY);
		intent.putExtra("isSingleChoose", true);
		// Passes the current selection to the picker, so an approver already chosen is handed to
		// it.
		intent.putExtra("currencyData",colleagueIDsString);
		intent.putExtra("packName", getApplicationContext().getClass().getName());
		startActivityForResult(intent, Constants.LIST_SELECT);
	}

	/**得到员工集合配置*/
	private void getConfig(){
		Helper.getJsonRequest(this,URLHelper.requestGeneral("HR.AllEmployee"),false,false,new RequestListener() {

			@Override
			public void onComplete(JSONObject result) {
				intent2Colleague();
			}

			@Override
			public void onFail(String code) {
				Helper.showToast(FlowsOpinionActivity.this, "暂不能选择审批人");
			}
		});
	}

	/**提交*/
	private void subMit(){
		// Sent exactly as typed, even if empty.
		String content = edContent.getText().toString();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("result", result);
			jsonObject.put("workItemId", workItemId);
			jsonObject.put("comment", content);
		} catch (JSONException e1) {

		}
		Helper.getJsonRequest(this,URLHelper.subMitFlowsOpinion(jsonObject),true,true,new RequestListener() {
			@Override
			public void onComplete(JSONObject result) {
				Helper.showToast(FlowsOpinionActivity.this, Helper.getLanguageValue(getString(R.string.submit_success)));
				Utils.sendRefreshBroadcast(FlowsOpinionActivity.this, "flush_data");
				Utils.sendRefreshBroadcast(FlowsOpinionActivity.this, "refreshMobileList");

				// Returns result code 12 with entityId to the caller. Only this screen finishes
				// here, unlike in submitData.
				Intent intent=new Intent(FlowsOpinionActivity.this, DynamicFormActivity.class);
				intent.putExtra("entityId", entityId);
				setResult(12, intent);
				finish();
			}
			@Override
			public void onFail(String code) {

			}
		});
	}

	/**保存审批人*/
	private void saveApprover(final String entityId){
		// Sends one record to HR.WrokflowCustomPersonList. It holds the approver, the entity, url
		// as the unit code and the logged-in employee as applicant.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FEmployee", colleagueIDsString);
			jsonObject.put("FEntityId", entityId);
			jsonObject.put("FUnitCode", url);
			jsonObject.put("FApplyEmployee", App.getEmployeeID());
			jsonArray.put(jsonObject);
		} catch (JSONException e1) {
		}
		Helper.getJsonRequest(this, URLHelper.saveReport("HR.WrokflowCustomPersonList", jsonArray.toString()),false,true,new RequestListener() {

			@Override
			public void onComplete(JSONObject result) {
				// Uses the same form or non-form split as the submit button, so the approver is
				// stored before the task is submitted.
				if(isFormWorkFlow){ //有表单的流程
					subMit();
				}else{
					submitData(entityId);
				}

			}

			@Override
			public void onFail(String code) {
			}
		});
	}

	/**保存动态表单数据*/
	private void saveDynamicFormData(){
		System.out.println("请求先保存动态表单的表单数据");
		Helper.getJsonRequest(this, URLHelper.personalRecordSave(url, data),false,true,new RequestListener() {

			@Override
			public void onComplete(JSONObject result) {
				try {
					// Takes the first ID in data.entityIds from the save response and uses it in
					// place of the entityId field for the later calls.
					String entityId = result.getJSONObject("data").getJSONArray("entityIds").getString(0);
					if(!TextUtils.isEmpty(colleagueIDsString)){
						saveApprover(entityId);
					}else{
						submitData(entityId);
					}
				} catch (JSONException e) {
					Helper.reportCaughtException(FlowsOpinionActivity.this,e);
				}
			}

			@Override
			public void onFail(String code) {
			}
		});
	}

	/**提交单据*/
	private void submitData(final String entityId){
		Helper.getJsonRequest(this, URLHelper.Submit(url, entityId),false,true,new RequestListener() {

			@Override
			public void onComplete(JSONObject result) {
				Helper.showToast(FlowsOpinionActivity.this, Helper.getLanguageValue(getString(R.string.submit_success)));

				Intent intent=new Intent(FlowsOpinionActivity.this, DynamicFormActivity.class);
				intent.putExtra("entityId",entityId);
				setResult(12, intent);

				Utils.sendRefreshBroadcast(FlowsOpinionActivity.this, "flush_data");
				Utils.sendRefreshBroadcast(FlowsOpinionActivity.this, "refreshMobileList");
				// Finishes every registered activity, this one included, and closes the whole
				// chain of screens opened for the task.
				for (Activity activity : App.getInstance().activityList) {
					activity.finish();
				}
			}

			@Override
			public void onFail(String code) {

			}
		});
	}


	private void showPerson(String name, String picId){
		// A non-empty selection shows the name and an avatar. Without a picture id, the avatar is
		// a letter image: Utils.getFirstLetter takes the name's first letter via CharacterParser,
		// and Utils.getResId maps it to a drawable.
		if(!TextUtils.isEmpty(colleagueIDsString)){
			imgHead.setVisibility(View.VISIBLE);
			tvTxt.setVisibility(View.GONE);
			lyPerson.setVisibility(View.VISIBLE);
			tvName.setText(name);
			if(TextUtils.isEmpty(picId)){
				char firstLetter = Utils.getFirstLetter(mCharacterParser, name);
				imgHead.setImageResource(Utils.getResId(firstLetter));
			}else{
				imageLoader.DisplayImage(URLHelper.getCardInfoPic(picId), imgHead);
			}
		}else{
			// With no selection, the name is cleared and the avatar hidden.
			tvName.setText("");
			imgHead.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks the result code, not the request code, against LIST_SELECT. The reply must also
		// have KEY "Colleague".
		if(resultCode == Constants.LIST_SELECT){ //员工
			String key = data.getStringExtra("KEY");
			if(key!=null && key.equals("Colleague")){
				List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
				if (compareList.size()>0) {
					colleagueIDsString = "";
					// The loop keeps only the last item. Example: the list [A, B] leaves B's ID
					// and name.
					for (DataHolderModel dh : compareList) {
						colleagueIDsString=dh.getFId();
						showPerson(dh.getTitleName(), "");
					}
				} else {
					// An empty selection from the picker clears any preset approver.
					colleagueIDsString="";
					showPerson("", "");
				}
			}
		}
	}



}
