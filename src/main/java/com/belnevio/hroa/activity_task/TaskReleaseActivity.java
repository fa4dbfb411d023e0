/*
 * Screen for composing a task: a new one, a sub-task of a parent task passed in as FId, or an edit
 * of a TaskModel passed in as taskModel. onCreate builds the views, default times and listeners,
 * and fillData then copies an edited task's fields into the form. Picker activities and dialogs
 * fill in the organization and colleague lists, the nature code, the time labels and the image
 * list. The publish button in the title bar runs initUpData, which validates the form and builds a
 * one-record JSON array. upDateData posts that array and then uploads each image against the
 * returned entity id. The activity registers itself in App's activity list so that a publish
 * without images can finish every listed screen.
 */
package com.belnevio.hroa.activity_task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.CustomView.dialog.DialogPicture;
import com.belnevio.hroa.CustomView.dialog.DialogValue;
import com.belnevio.hroa.CustomView.pickerview.TimePopupWindow;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.HorizontalListViewAdapter;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.bean.PopWindowItem;
import com.belnevio.hroa.bean.TaskModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachment;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachmentImpl;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskReleaseActivity extends ProgressDialogActivity implements
		View.OnClickListener {
	CustomTitleBar mTitleBar;
	/**
	 * Parent task id from the intent; when non-empty, initUpData sends it as FParentId so the
	 * record is saved as a sub-task.
	 */
	String FId;
	/**
	 * Task being edited, or null for a new one; when set and FId is empty, its FId is sent with
	 * the record, and fillData preloads the form from it.
	 */
	TaskModel editTask;
	EditText edContent;
	LinearLayout lyColleague, lyOrganization, lyAttachment, lyNature,lyListView,
			lyTime, lyStartTime, lyEndTime;
	TextView tvColleague, tvOrganization, tvAttachment,
			tvPerformanceIncorporated, tvStartTime, tvEndTime, tvNature,
			tvStartTimeTxt, tvEndTimeTxt;
	/**
	 * Given list_img itself, so appending a path and calling notifyDataSetChanged shows the new
	 * picture.
	 */
	private HorizontalListViewAdapter hListViewAdapter;
	HorizontalListView horizlistview;
	private ProgressDialog progressDialog;
	CheckBox cbBox;
	// 任务性质
	private String natureValue = "";
	// 是否绩效评估
	private String isEvaluation = "0";
	// 计划
	private String FPlanStartEndDateTime = "0";
	// 开始时间
	private String planStartTime = "2015-08-26 16:05:23";
	// 结束时间
	private String planEndTime = "2015-08-26 16:50:10";
	// 责任组织的对象
	private List<DataHolderModel> orgnizationList = new LinkedList<DataHolderModel>();
	// 相关同事的对象
	private List<DataHolderModel> colleagueList = new LinkedList<DataHolderModel>();
	// 图片列表
	private List<String> list_img = new ArrayList<String>();
	// 图片地址
	private List<String> imgs = new ArrayList<String>();
	DialogPicture mDialogPic;
	UpLoadAttachment mLoadAttachment;
	/**
	 * Passed unchanged as the unit id argument of every loadAttachment call.
	 */
	private String unitID = "5e8b6a52-6353-4918-9cf5-669d7d783ebe";
	/**
	 * Counts image uploads whose reply reported success; reset to zero before each batch and
	 * compared with list_img's size to detect completion.
	 */
	private int imgCount = 0;
	// 性质dialog显示的列表
	List<PopWindowItem> natureList = new ArrayList<PopWindowItem>();
	/**
	 * Display labels for the four task natures, filled in initView from localized strings;
	 * texts[i] pairs with values[i], so index 0 shows the important-and-urgent label and sends
	 * "1".
	 */
	String texts[] = new String[4];
	String values[] = { "1", "2", "3", "4" };
	/**
	 * Space-separated display names of the selected organizations, shown in tvOrganization.
	 */
	String organizationString = "";
	/**
	 * Selected organization FIds, each followed by '|', e.g. "a|b|"; passed to the picker as
	 * currencyData when it is opened again.
	 */
	String organizationIDsString = "";
	/**
	 * Space-separated display names of the selected colleagues, shown in tvColleague.
	 */
	String colleagueString = "";
	/**
	 * Selected colleague FIds in the same '|'-terminated form, passed to the picker as
	 * currencyData.
	 */
	String colleagueIDsString = "";
	String args;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_release);
		FId = getIntent().getStringExtra("FId");
		editTask = (TaskModel) getIntent().getSerializableExtra("taskModel");
		// getStringArrayListExtra gives null when no paths were passed, hence the check before
		// copying into list_img.
		imgs = getIntent().getStringArrayListExtra("imgPath");
		if (imgs != null) {
			list_img.addAll(imgs);
		}
		// Order matters: setNatureListData reads texts filled in initView, and fillData needs the
		// views, natureList and the checkbox listener in place; it runs last so its values replace
		// the defaults set by initData.
		initView();
		initData();
		initListener();
		setNatureListData();

		if (editTask != null) {
			fillData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the list that a publish without images walks to finish screens, and
		// asks the picture dialog to delete its picture.
		App.getInstance().activityList.remove(this);
		mDialogPic.deletePicture();
	}

	private void initView() {
		// Registered here and removed in onDestroy; upDateData finishes every activity in this
		// list.
		App.getInstance().activityList.add(this);
		mLoadAttachment = new UpLoadAttachmentImpl();
		// The order here must match values: the label at index i is sent as values[i].
		texts[0] = Helper.getLanguageValue(getString(R.string.important_urgent));
		texts[1] = Helper.getLanguageValue(getString(R.string.important_but_no_urgent));
		texts[2] = Helper.getLanguageValue(getString(R.string.no_important_but_urgent));
		texts[3] = Helper.getLanguageValue(getString(R.string.neither_important_nor_urgent));
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialogPic = new DialogPicture(TaskReleaseActivity.this,
				R.style.Dialog_Fullscreen);
		mDialogPic.setmActivity(TaskReleaseActivity.this);
		mTitleBar = (CustomTitleBar) findViewById(R.id.tb_taskRelease);
		edContent = (EditText) findViewById(R.id.ed_task_release_content);
		lyColleague = (LinearLayout) findViewById(R.id.ly_task_release_colleague);
		lyOrganization = (LinearLayout) findViewById(R.id.ly_task_release_organization);
		lyAttachment = (LinearLayout) findViewById(R.id.ly_task_release_attachment);
		lyNature = (LinearLayout) findViewById(R.id.ly_task_release_nature);
		lyListView=(LinearLayout) findViewById(R.id.ly_task_release_listivew);
		lyTime = (LinearLayout) findViewById(R.id.ly_task_release_time);
		lyStartTime = (LinearLayout) findViewById(R.id.ly_task_release_start_time);
		lyEndTime = (LinearLayout) findViewById(R.id.ly_task_release_end_time);
		tvColleague = (TextView) findViewById(R.id.tv_task_release_calleague);
		tvOrganization = (TextView) findViewById(R.id.tv_task_release_organization);
		tvAttachment = (TextView) findViewById(R.id.tv_task_release_attachments);
		tvPerformanceIncorporated = (TextView) findViewById(R.id.tv_task_release_performance_incorporated);
		tvStartTime = (TextView) findViewById(R.id.tv_task_release_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_task_release_end_time);
		tvNature = (TextView) findViewById(R.id.tv_task_release_nature);
		tvStartTimeTxt = (TextView) findViewById(R.id.tv_task_release_start_time_txt);

		tvEndTimeTxt = (TextView) findViewById(R.id.tv_task_release_end_time_txt);
		horizlistview = (HorizontalListView) findViewById(R.id.listview_task_release);
		cbBox = (CheckBox) findViewById(R.id.cb_task_release_jixiao);

		mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.create_task)));
		mTitleBar.setRightText(Helper.getLanguageValue(getString(R.string.publish)));
		tvColleague.setHint(Helper.getLanguageValue(getString(R.string.task_colleague)));
		tvOrganization.setHint(Helper.getLanguageValue(getString(R.string.task_divisions)));
		tvPerformanceIncorporated.setHint(Helper.getLanguageValue(getString(R.string.task_time)));
		tvNature.setHint(Helper.getLanguageValue(getString(R.string.task_status)));
		tvAttachment.setText(Helper.getLanguageValue(getString(R.string.attachments)));
		edContent.setHint(Helper.getLanguageValue(getString(R.string.content)));
		tvStartTimeTxt.setText(Helper.getLanguageValue(getString(R.string.start_time)));
		tvEndTimeTxt.setText(Helper.getLanguageValue(getString(R.string.end_time)));
	}

	private void initData() {
		// The image strip is shown only when images were passed in; the picture callback reveals
		// it later.
		if (list_img.size() > 0) {
			lyListView.setVisibility(View.VISIBLE);
		} else {
			lyListView.setVisibility(View.GONE);
		}
		hListViewAdapter = new HorizontalListViewAdapter(this, list_img);
		horizlistview.setAdapter(hListViewAdapter);
		FPlanStartEndDateTime = "0";
		isEvaluation = "0";
		// Both labels start at the current time in the Chinese display pattern; initUpData
		// converts these label texts, not planStartTime/planEndTime, into the sent times, so the
		// labels must stay in this pattern.
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		tvStartTime.setText(TimeUtil.getTime(date, "yyyy年MM月dd日 HH:mm"));
		tvEndTime.setText(TimeUtil.getTime(date, "yyyy年MM月dd日 HH:mm"));
	}

	private void initListener() {
		mTitleBar.setRightTextClickListener(this);
		lyColleague.setOnClickListener(this);
		lyOrganization.setOnClickListener(this);
		lyAttachment.setOnClickListener(this);
		lyNature.setOnClickListener(this);
		lyStartTime.setOnClickListener(this);
		lyEndTime.setOnClickListener(this);
		// The checkbox drives both flags together: checked shows the time rows and sets
		// FPlanStartEndDateTime and isEvaluation to "1", unchecked hides them and sets both to
		// "0". fillData relies on this listener when it ticks the box.
		cbBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lyTime.setVisibility(View.VISIBLE);
					FPlanStartEndDateTime = "1";
					isEvaluation = "1";
				} else {
					lyTime.setVisibility(View.GONE);
					FPlanStartEndDateTime = "0";
					isEvaluation = "0";
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleBar.getRightTextView()) {
			initUpData();
		} else if (v == lyColleague) {
			// Opens the shared multi-select picker for employees; onActivityResult reads KEY from
			// the returned data to decide which list to replace, and the current '|'-terminated
			// ids go along as currencyData.
			Intent intent = new Intent(getApplicationContext(),	CardShareActivity.class);
			String unitCode = "HR.AppEmployee";
			intent.putExtra("unitCode", unitCode);
			String KEY = "Colleague";
			intent.putExtra("KEY", KEY);
			intent.putExtra("isSingleChoose", false);
			intent.putExtra("currencyData", colleagueIDsString);
			intent.putExtra("packName", getApplicationContext().getClass().getName());
			// onActivityResult recognises this picker's answer by result code
			// Constants.LIST_SELECT, not by the request code.
			startActivityForResult(intent, Constants.LIST_SELECT);
		} else if (v == lyOrganization) {
			// Same picker for departments, told apart from the colleague picker only by KEY and
			// unitCode.
			Intent intent = new Intent(getApplicationContext(),	CardShareActivity.class);
			String unitCode = "Ecp.Department";
			String KEY = "Orgnization";
			intent.putExtra("KEY", KEY);
			intent.putExtra("isSingleChoose", false);
			intent.putExtra("currencyData", organizationIDsString);
			intent.putExtra("unitCode", unitCode);
			intent.putExtra("packName", getClass().getName());
			startActivityForResult(intent, Constants.LIST_SELECT);
		} else if (v == lyAttachment) {
			// At most nine images: the picker opens only while fewer than nine are listed.
			if (list_img.size() < 9) {
				// A fresh listener is set on each open, replacing the previous one; it appends the
				// path, reveals the strip and refreshes the adapter.
				mDialogPic.setOnResultListener(new DialogPicture.OnResultBitmap() {
					@Override
					public void OnReturnBitmap(String imgPath, Bitmap bitmap) {
						list_img.add(imgPath);
						lyListView.setVisibility(View.VISIBLE);
						hListViewAdapter.notifyDataSetChanged();
					}
				});
				mDialogPic.show();
			} else {
				Helper.showToast(TaskReleaseActivity.this, "最多只能有九张图片");
			}
		} else if (v == lyNature) {
			// The dialog lists the four natureList items; a selection shows its text and stores
			// the matching code in natureValue.
			final DialogValue dialog = new DialogValue(
					TaskReleaseActivity.this, R.style.Dialog_Fullscreen,
					natureList);
			dialog.setmValueListener(new DialogValue.OnValueResult() {
				@Override
				public void OnValueSelect(String text, String value) {
					tvNature.setText(text);
					natureValue = value;
				}
			});
			dialog.show();
		} else if (v == lyStartTime) {
			Date sDate = null;
			TimePopupWindow pwTime = new TimePopupWindow(this,
					TimePopupWindow.Type.ALL);
			pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					tvStartTime.setText(TimeUtil.getTime(date,
							"yyyy年MM月dd日 HH:mm"));
					// planStartTime keeps the picked time as yyyy-MM-dd HH:mm:ss, but initUpData
					// overwrites it from the label before sending.
					planStartTime = TimeUtil.getTime(date,
							"yyyy-MM-dd HH:mm:ss");

				}
			});
			// The picker opens at the date now shown in the label, parsed back from the display
			// pattern; with an empty label sDate stays null.
			if (!TextUtils.isEmpty(tvStartTime.getText().toString())) {
				sDate = TimeUtil.stringToDate(tvStartTime.getText().toString(), "yyyy年MM月dd日 HH:mm");
			}
			pwTime.showAtLocation(tvStartTime, Gravity.BOTTOM, 0, 0, sDate);
		} else if (v == lyEndTime) {
			Date sDate = null;
			final TimePopupWindow pwTime = new TimePopupWindow(this,  TimePopupWindow.Type.ALL);
			pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					tvEndTime.setText(TimeUtil.getTime(date,
							"yyyy年MM月dd日 HH:mm"));
					planEndTime = TimeUtil.getTime(date, "yyyy-MM-dd HH:mm:ss");
					
				}
			});
			// Same preselection from the end label as for the start picker.
			if (!TextUtils.isEmpty(tvEndTime.getText().toString())) {
				sDate = TimeUtil.stringToDate(tvEndTime.getText().toString(), "yyyy年MM月dd日 HH:mm");
			}
			pwTime.showAtLocation(tvEndTime, Gravity.BOTTOM, 0, 0, sDate);
		}
	}

	/**
	 * Builds the four nature items from the parallel texts and values arrays; texts must already
	 * be filled by initView.
	 */
	private void setNatureListData() {
		for (int i = 0; i < 4; i++) {
			PopWindowItem items = new PopWindowItem();
			items.setText(texts[i]);
			items.setValue(values[i]);
			natureList.add(items);
		}
	}

	/**
	 * 组装上传数据
	 */
	private void initUpData() {
		// Joins the selected FIds with '|' and drops the trailing separator, e.g. ids a and b give
		// "a|b|" and then "a|b"; with no selection the value stays empty.
		String FOrgnizationList = "";
		if (orgnizationList.size() > 0) {
			StringBuffer sbOrgnization = new StringBuffer();
			sbOrgnization.append("");
			for (DataHolderModel dh : orgnizationList) {
				sbOrgnization.append(dh.getFId()).append("|");
			}
			FOrgnizationList = FOrgnizationList
					+ sbOrgnization.substring(0, sbOrgnization.length() - 1);
		}
		// Same joining for the colleagues.
		String FEmployeeList = "";
		if (colleagueList.size() > 0) {
			StringBuffer sbColleague = new StringBuffer();
			sbColleague.append("");
			for (DataHolderModel dh : colleagueList) {
				sbColleague.append(dh.getFId()).append("|");
			}
			FEmployeeList = FEmployeeList
					+ sbColleague.substring(0, sbColleague.length() - 1);
		}
		// Checks run in order and only the first failure shows its toast: empty content, then
		// neither organization nor colleague chosen, then no nature. Nothing is sent unless all
		// pass.
		if (TextUtils.isEmpty(edContent.getText())) {
			Helper.showToast(TaskReleaseActivity.this, Helper.getLanguageValue(getString(R.string.enter_here2)));
		} else if (colleagueList.size() == 0 && orgnizationList.size() == 0) {
			Helper.showToast(TaskReleaseActivity.this, "请选择部门或同事");
		}else if (TextUtils.isEmpty(natureValue)) {
			Helper.showToast(TaskReleaseActivity.this, Helper.getLanguageValue(getString(R.string.select_task_status)));
		}else{
			// 任务内容
			String FContent = edContent.getText().toString();
			// Sent times come from the label texts converted by TimeUtil.getStrYMDChar; they are
			// copied into planStartTime/planEndTime, so all three branches below send the same
			// values.
			String startTimeStr = TimeUtil.getStrYMDChar(tvStartTime.getText().toString());
			String endTimeStr = TimeUtil.getStrYMDChar(tvEndTime.getText().toString());
			planStartTime = startTimeStr;
			planEndTime = endTimeStr;

			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("FOrgnizationList", FOrgnizationList);
				jsonObject.put("FSponsor", App.getEmployeeID());
				jsonObject.put("FSponsorID", App.getEmployeeID());
				jsonObject.put("FContent", FContent);
				jsonObject.put("FEmployeeList", FEmployeeList);
				jsonObject.put("FPerformance", isEvaluation);
				jsonObject.put("FPlanStartEndDateTime", FPlanStartEndDateTime);
				jsonObject.put("FTaskType", natureValue);
				// 没有父任务
				if (TextUtils.isEmpty(FId)) {
					if (editTask != null) {
						// 编辑已有任务
						jsonObject.put("FPlanEndDateTime", endTimeStr);
						jsonObject.put("FPlanStartDateTime", startTimeStr);
						jsonObject.put("FId", editTask.getFId());
					} else {
						jsonObject.put("FPlanEndDateTime", planEndTime);
						jsonObject.put("FPlanStartDateTime", planStartTime);
					}
				} else {
					// 任务下发子任务
					jsonObject.put("FPlanEndDateTime", planEndTime);
					jsonObject.put("FPlanStartDateTime", planStartTime);
					jsonObject.put("FParentId", FId);
				}
				// The record is wrapped in a one-element array and sent as a string.
				jsonArray.put(jsonObject);
				upDateData(jsonArray.toString());
			} catch (JSONException e) {
				
			}
		}
	}
	/**
	 * 上传数据
	 * @param recordsJson
	 */
	private void upDateData(String recordsJson) {
		System.out.println("请求协作的发布");
		Helper.getJsonRequest(TaskReleaseActivity.this, URLHelper.saveReport(
				"HR.TeamWorkDescription", recordsJson), true, true,
				new RequestListener() {
					@Override
					public void onComplete(JSONObject result) {
						try {
							// The reply names the saved record in data.entityIds[0], which becomes
							// the owner of every image upload.
							String entityId = result.getJSONObject("data")
									.getJSONArray("entityIds").getString(0);
							// imgCount is reset before the batch because each successful upload
							// increments it; all uploads are started in one loop without waiting
							// for one another.
							if (list_img.size() > 0) {
								imgCount = 0;
								for (int i = 0; i < list_img.size(); i++) {
									UPLoadAttachment(entityId, i);
								}
							} else {
								Helper.showToast(TaskReleaseActivity.this,Helper.getLanguageValue(getString(R.string.publish_success)));
								// Without images the publish ends here: a task_send_list_update
								// broadcast goes out and every activity in App's list, this one
								// included, is finished.
								Intent intent = new Intent();
								intent.setAction("task_send_list_update");
								sendBroadcast(intent);
								for (Activity activity : App.getInstance().activityList) {
									activity.finish();
								}
							}
						} catch (JSONException e) {
							Helper.reportCaughtException(
									TaskReleaseActivity.this, e);
						}
					}

					@Override
					public void onFail(String code) {

					}
				});
	}

	/**
	 * Uploads the list_img entry at index. All uploads start together from upDateData, and each
	 * success raises imgCount. Only when imgCount reaches the number of images does the screen
	 * report success and finish, so a single failed upload leaves it open.
	 */
	private void UPLoadAttachment(final String entityId, final int index) {
		progressDialog.dismiss();
		mLoadAttachment.loadAttachment(list_img.get(index), entityId, unitID,
				new UpLoadAttachmentImpl.OnLoadAttachmentListener() {

					@Override
					public void onSuccess(String s) {
						Log.e("请求上传附近图片返回的结果",s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							// Only a JSON reply whose success field is true is counted; a false
							// value shows the failure toast, and an unparsable reply is reported
							// through Helper.
							Boolean success = jsonObject.getBoolean("success");
							if (success) {
								imgCount++;
								// Completion comes when the count equals the list size, e.g. three
								// images need three successful replies; this path finishes only
								// this activity and sends no broadcast.
								if (imgCount == list_img.size()) {
									Helper.showToast(TaskReleaseActivity.this,Helper.getLanguageValue(getString(R.string.publish_success)));
									progressDialog.dismiss();
									finish();
								}
							} else {
								Helper.showToast(TaskReleaseActivity.this,
										"图片上传失败，请稍后再试");
								progressDialog.dismiss();
							}
						} catch (JSONException e) {
							Helper.reportCaughtException(
									TaskReleaseActivity.this, e);
							progressDialog.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable t, String s) {
						Helper.showToast(TaskReleaseActivity.this,
								"图片上传失败，请稍后再试");
						progressDialog.dismiss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker answers are recognised by result code Constants.LIST_SELECT; every other result
		// is forwarded to the picture dialog.
		if (resultCode == Constants.LIST_SELECT) {
			// KEY names the picker that answered; when it is missing, both selections stay
			// unchanged.
			String key = data.getStringExtra("KEY");
			if (key != null) {
				if (key.equals("Orgnization")) {
					List<DataHolderModel> compareList = (List<DataHolderModel>) data
							.getSerializableExtra("compareList");
					// An empty returned list keeps the previous selection: the reset happens only
					// for a non-empty list, and the loop then adds nothing.
					if (compareList.size() > 0) {
						orgnizationList.clear();
						organizationString="";
						organizationIDsString="";
					}

					for (DataHolderModel dh : compareList) {
						String str = dh.getTitleName();
						// The display name is the part after '▼' with all whitespace removed, e.g.
						// "Dept▼ Sales Team" becomes "SalesTeam".
						if (dh.getTitleName().contains("▼")) {
							str = dh.getTitleName().substring(
									dh.getTitleName().indexOf("▼") + 1);
						}
         str=str.replaceAll("\\s*", "");
					organizationString=organizationString+str+" ";
					// Ids keep a trailing '|', the same form that is passed back as currencyData.
					organizationIDsString=organizationIDsString+dh.getFId()+"|";
					orgnizationList.add(dh);
					}
					tvOrganization.setText(organizationString);
				} else if (key.equals("Colleague")) {

					List<DataHolderModel> compareList = (List<DataHolderModel>) data
							.getSerializableExtra("compareList");
					if (compareList.size() > 0) {
						colleagueList.clear();
						colleagueString="";
						colleagueIDsString="";
					}

					for (DataHolderModel dh : compareList) {
						// Same name cleanup and list rebuild as for organizations.
						String str = dh.getTitleName().trim();
						if (dh.getTitleName().contains("▼")) {
							str = dh.getTitleName().substring(
									dh.getTitleName().indexOf("▼") + 1).trim();
						}
  str=str.replaceAll("\\s*", "");
				  colleagueString=colleagueString+str+" ";
				  colleagueIDsString=colleagueIDsString+dh.getFId()+"|";
					colleagueList.add(dh);
					}
				  tvColleague.setText(colleagueString);
				}
			}
		}else{
			mDialogPic.setActivityResult(requestCode, resultCode, data);
		}

	}
	/**
	 * 二次编辑
	 */
	private void fillData(){	
		// Rebuilds the organization selection from the task's '|'-separated names and ids, paired
		// by index, so the ids string must hold at least as many entries as the names string.
		String orgnizationNames =editTask.getFOrgnizationList();
		String orgnizationFId = editTask.getFOrgnizationListIDs();
		organizationIDsString=editTask.getFOrgnizationListIDs();
		if(!TextUtils.isEmpty(orgnizationNames)){
			// A names string without '|' becomes one entry that takes the whole ids string as its
			// FId.
			if(orgnizationNames.contains("|")){
				String[] orgnizationArrayNames = orgnizationNames.split("\\|");
				String[] orgnizationArrayFId = orgnizationFId.split("\\|");
				for (int i = 0; i < orgnizationArrayNames.length; i++) {
					DataHolderModel dataHolder=new DataHolderModel();
					dataHolder.setTitleName(orgnizationArrayNames[i]);
					dataHolder.setFId(orgnizationArrayFId[i]);
					orgnizationList.add(dataHolder);
					organizationString=organizationString+orgnizationArrayNames[i]+" ";
				}
			}else{
				DataHolderModel dataHolder=new DataHolderModel();
				dataHolder.setTitleName(orgnizationNames);
				dataHolder.setFId(orgnizationFId);
				orgnizationList.add(dataHolder);
				organizationString=organizationString+orgnizationNames;
			}
			tvOrganization.setText(organizationString);
		}
		
		// Same rebuild for colleagues from the task's employee names and ids.
		String colleagueNames =editTask.getFEmployeeList();
		String colleagueFId = editTask.getFEmployeeListIDs();
		colleagueIDsString=editTask.getFEmployeeListIDs();
		if(!TextUtils.isEmpty(colleagueNames)){
			if(colleagueNames.contains("|")){
				String[] colleagueArrayNames = colleagueNames.split("\\|");
				String[] colleagueArrayFId = colleagueFId.split("\\|");
				for (int i = 0; i < colleagueArrayNames.length; i++) {
					DataHolderModel dataHolder=new DataHolderModel();
					dataHolder.setTitleName(colleagueArrayNames[i]);
					dataHolder.setFId(colleagueArrayFId[i]);
					colleagueList.add(dataHolder);
					colleagueString=colleagueString+colleagueArrayNames[i]+" ";
				}
			}else{
				DataHolderModel dataHolder=new DataHolderModel();
				dataHolder.setTitleName(colleagueNames);
				dataHolder.setFId(colleagueFId);
				colleagueList.add(dataHolder);
				colleagueString=colleagueString+colleagueNames+" ";
			}
			tvColleague.setText(colleagueString);
		}
		String content = editTask.getFContent();
		edContent.setText(content);
		// The stored task type is the display text; it is matched against texts to recover the
		// code, and with no match natureValue stays empty, so publishing is refused until a nature
		// is chosen.
		tvNature.setText(editTask.getFTaskType());
		if(!TextUtils.isEmpty(editTask.getFTaskType())){
			for(int i = 0; i < 4; i++){
				if(texts[i].equals(editTask.getFTaskType())){
					natureValue = values[i];
				}
			}
		}
		// An empty FPlanStartEndDateTime means no planned time. setChecked(true) fires the
		// checkbox listener, which also sets FPlanStartEndDateTime to "1"; setChecked(false) on a
		// box that is already unchecked does not fire it.
		String timeAndEnd = editTask.getFPlanStartEndDateTime();
		if(TextUtils.isEmpty(timeAndEnd)){
			cbBox.setChecked(false);
			isEvaluation="0";
			lyTime.setVisibility(View.GONE);
		}else{
			cbBox.setChecked(true);
			isEvaluation="1";
			lyTime.setVisibility(View.VISIBLE);
			String dataStartStr = editTask.getFPlanStartDateTime();
			String dataEndStr = editTask.getFPlanEndDateTime();
			// The labels take the stored times reformatted by TimeUtil.getStringYMD, and
			// initUpData reads the times back from these labels at publish.
			tvStartTime.setText(TimeUtil.getStringYMD(dataStartStr));
			tvEndTime.setText(TimeUtil.getStringYMD(dataEndStr));
		}
	}
}
