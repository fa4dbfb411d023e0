/*
 * Shows one task passed in through the intent, then fills the rest of the screen from the server
 * through chained requests. In each chain a "config" call fetches a listId, and often a unitCode,
 * and hands them to a data call for progress, attachments, sub-tasks or comments. The progress
 * chain decides whether the current employee may switch the task between done and restart, and it
 * colours finished receivers in the colleague text. The sub-task and comment lists are shared by
 * callbacks and adapters, and their callbacks only append. For that reason onResume clears both
 * lists and fetches them again. Editing and deleting go through the title-bar popup, and status
 * changes go through the finish row.
 */
package com.belnevio.hroa.activity_task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.CustomView.ExpandTextView;
import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.CustomView.MorePopWindow;
import com.belnevio.hroa.CustomView.dialog.DialogReply;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.DiscussHelpBirefAdapter;
import com.belnevio.hroa.adapter.HorizontalListViewAdapter;
import com.belnevio.hroa.bean.DiscussTaskModel;
import com.belnevio.hroa.bean.TaskDetailProgressModel;
import com.belnevio.hroa.bean.TaskModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.IntervalUtil;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single TaskModel; it is the click listener for the head image, sub-task row,
 * comment row and finish row registered in initData.
 */
public class TaskDetailActivity extends ProgressDialogActivity implements
		View.OnClickListener {

	CustomTitleBar mTitleBar; // 标题栏自定义View
	/**
	 * Starts true, but onClick also needs a status tag on tvFinish, which only a receiver's own
	 * progress record sets; progress responses set this to false when the current employee is not
	 * a receiver.
	 */
	private boolean isCanFinish = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		// Views must be looked up before initTitleBar and initData use them; initImage creates the
		// adapters that the attachment and comment callbacks later notify.
		initView();
		initTitleBar();
		initData();
		getProgessConfig();
		initImage();
		getImgConfig();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every reference to this activity, including repeats, since onEditClick adds it
		// again on each edit tap.
		App.getInstance().activityList.removeAll(Collections.singleton(this));
	}

	@Override
	protected void showProgressDialog() {
		super.showProgressDialog();
		// pd is assigned only here; the progress and attachment chains dismiss it on their failure
		// and completion paths.
		pd = Utils.initProgressDialog(TaskDetailActivity.this);
		pd.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The comment and sub-task callbacks only append, so both lists are emptied before
		// refetching, e.g. when returning from TaskDiscussActivity, to avoid duplicate rows; the
		// adapter is notified so no stale rows stay on screen meanwhile.
		discussList.clear();
		discussAdapter.notifyDataSetChanged();
		childList.clear();
		getDiscussConfig();//获取评论的listID
		getChildConfig() ;//获取子任务的listid
	}

	/* 初始化标题栏 */
	private void initTitleBar() {
		mTitleBar = (CustomTitleBar) findViewById(R.id.tb_taskDetail);
		mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.task_details)));
		mTitleBar.setRightImgClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the edit/delete popup whose callbacks are set in initData.
				morePopWindow.showLocation(mTitleBar.getRightImageView());
			}
		});
	}


	ProgressDialog pd;
	ImageLoader imageLoader;
	ImageView imgHead, imgFinish;
	TextView tvName,
			tvCreateTime, tvContent,
			tvProgress,  tvStartTime,
			tvEndTime, tvNature, tvComment, tvCommentCount,
			tvFinish, tvAttachmentTxt, tvChildren;
	ExpandTextView tvColleague, tvOrganization;//同事和部门
	LinearLayout lyChildren,
			lyAttahment,  lyJiXiao, lyComment,
			lyFinish;
	HorizontalListView horizonListView;
	ListView commentListView;
	/**
	 * FId values of attachment records appended by getImgListId; shown through adapter and handed
	 * to the editor on edit.
	 */
	List<String> listPic=new ArrayList<>();
	/**
	 * Filled by getChildData and only used for its size in the sub-task label.
	 */
	List<TaskModel> childList=new ArrayList<>();
	/**
	 * Backs discussAdapter, so a row position in commentListView indexes straight into this list.
	 */
	List<DiscussTaskModel> discussList=new ArrayList<>();
	MorePopWindow morePopWindow;
	DialogReply dialogReply;
	HorizontalListViewAdapter adapter;
	DiscussHelpBirefAdapter discussAdapter;
	TaskModel taskModel ;
	private void initView() {
		// One dialog instance serves every comment row; its reply listener is replaced on each row
		// click.
		dialogReply=new DialogReply(TaskDetailActivity.this,R.style.Dialog_Fullscreen);
		imageLoader=new ImageLoader(this,true,1);
		morePopWindow=new MorePopWindow(this);
		imgHead = (ImageView) findViewById(R.id.img_task_detail_head);
		imgFinish = (ImageView) findViewById(R.id.img_task_detail_progress);
		tvName = (TextView) findViewById(R.id.tv_task_detail_name);
		tvCreateTime = (TextView) findViewById(R.id.tv_task_detail_release_time);
		tvContent = (TextView) findViewById(R.id.tv_task_detail_content);
		tvProgress = (TextView) findViewById(R.id.tv_task_detail_progress);
		tvColleague = (ExpandTextView) findViewById(R.id.tv_task_detail_colleague);
		tvOrganization = (ExpandTextView) findViewById(R.id.tv_task_detail_organization);
		tvChildren = (TextView) findViewById(R.id.tv_task_detail_children);
		tvStartTime = (TextView) findViewById(R.id.tv_task_detail_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_task_detail_end_time);
		tvNature = (TextView) findViewById(R.id.tv_task_detail_nature);
		tvComment = (TextView) findViewById(R.id.tv_task_detail_txt);
		tvCommentCount = (TextView) findViewById(R.id.tv_task_detail_comment);
		tvFinish = (TextView) findViewById(R.id.tv_task_detail_finish);

		tvAttachmentTxt = (TextView) findViewById(R.id.tv_task_detail_attachment_txt);

		lyChildren = (LinearLayout) findViewById(R.id.ly_task_detail_children);
		lyAttahment = (LinearLayout) findViewById(R.id.ly_task_detail_attachment);
		lyJiXiao = (LinearLayout) findViewById(R.id.ly_task_detail_jixiao);
		lyComment = (LinearLayout) findViewById(R.id.ly_task_detail_comment);
		lyFinish = (LinearLayout) findViewById(R.id.ly_task_detail_progress);
		horizonListView = (HorizontalListView) findViewById(R.id.horizon_listview_task_detail);
		commentListView = (ListView) findViewById(R.id.listview_task_detail);
	}

	private void initData() {
		// The "TaskDetail" extra must be present: this method and every request below read
		// taskModel, most of them its FId.
		taskModel= (TaskModel) getIntent().getSerializableExtra("TaskDetail");

		imageLoader.DisplayImage(URLHelper.getCardInfoPic(taskModel.getFSponsorPhoto()),imgHead);
		tvName.setText(taskModel.getFSponsor());
		tvProgress.setText(taskModel.getFComplete());
		tvContent.setText(taskModel.getFContent());
		tvColleague.setText(taskModel.getFReceiveEmployeesNames());
		tvNature.setText(taskModel.getFTaskType());
		/* 没有部门时显示提示文字 */
		if(TextUtils.isEmpty(taskModel.getFOrgnizationList())){
			tvOrganization.setText(Helper.getLanguageValue(getString(R.string.no_departments)));
		}else{
			tvOrganization.setText(taskModel.getFOrgnizationList());
		}
		/* 时间设置 */
		String intervalText = IntervalUtil.getInterval(taskModel.getFActualStartDateTime());
		tvCreateTime.setText(intervalText);

		// The planned start/end row is shown only when this field is exactly "√"; equals is called
		// on it, so it must be non-null.
		if(taskModel.getFPlanStartEndDateTime().equals("√")){
			lyJiXiao.setVisibility(View.VISIBLE);
			// Keeps only the text before the first space, so a "date time" value shows just its
			// date part; a value with no space is shown whole.
			String[] strings = taskModel.getFPlanStartDateTime().split(" ");
			String[] strings2 = taskModel.getFPlanEndDateTime().split(" ");
			tvStartTime.setText(strings[0]);
			tvEndTime.setText(strings2[0]);
		}else {
			lyJiXiao.setVisibility(View.GONE);
		}

		imgHead.setOnClickListener(this);
		lyChildren.setOnClickListener(this);
		lyComment.setOnClickListener(this);
		lyFinish.setOnClickListener(this);

		// Placeholder until getDiscussData sets the real label.
		tvComment.setText(Helper.getLanguageValue(getString(R.string.no_comment)));
		tvAttachmentTxt.setText(Helper.getLanguageValue(getString(R.string.attachments)));
		morePopWindow.setMoreClickListener(new MorePopWindow.OnMoreClickListener() {

			@Override
			public void onEditClick() {
				// Registers this activity in the app-wide list before opening the editor;
				// onDestroy removes it again.
				App.getInstance().activityList.add(TaskDetailActivity.this);
				Intent intent = new Intent(TaskDetailActivity.this,TaskReleaseActivity.class);
				intent.putExtra("taskModel", taskModel);
				// The cast holds because listPic was created as an ArrayList; the extra is left
				// out when there are no attachments.
				if(listPic.size()>0){//将图片数据也传过去
					intent.putStringArrayListExtra("imgPath", (ArrayList<String>) listPic);
				}
				startActivity(intent);
			}

			@Override
			public void onDeleteClick() {
				deleteTask();
			}
		});
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// position is captured final so the reply action opens TaskDiscussActivity with
				// the comment that was tapped.
				dialogReply.setOnReplyListener(new DialogReply.OnReply() {

					@Override
					public void setOnClickReply() {
						Intent intent=new Intent(TaskDetailActivity.this,TaskDiscussActivity.class);
						intent.putExtra("DiscussTaskModel",discussList.get(position));
						startActivity(intent);
					}
				});
				dialogReply.show();
			}
		});
	}

	/** 初始化图片适配器和评论适配器 */
	private void initImage(){
		// Adapters keep the same list objects, so later appends plus notifyDataSetChanged show new
		// items without new adapters.
		adapter=new HorizontalListViewAdapter(this, listPic);
		horizonListView.setAdapter(adapter);


		discussAdapter=new DiscussHelpBirefAdapter(this,discussList);
		commentListView.setAdapter(discussAdapter);
	}
	/** 删除任务 */
	private void deleteTask(){
		// On success, list screens are told through the "task_send_list_update" broadcast and this
		// screen closes; on failure nothing changes.
		Helper.getJsonRequest(TaskDetailActivity.this,
				URLHelper.deleteHelpDetail(taskModel.getFId()),
				true, true,
				new RequestListener() {

					@Override
					public void onFail(String status) {
					}

					@Override
					public void onComplete(JSONObject responseInfo) {
						Intent intent = new Intent("task_send_list_update");
						sendBroadcast(intent);
						Helper.showToast(TaskDetailActivity.this, Helper.getLanguageValue(getString(R.string.delete_success)));
						finish();
					}
				});


	}
	/** 获取进度的listId */
	private void getProgessConfig(){
		// First step of the progress chain: reads listId and unitCode from "data" and passes them
		// on; it is also re-run after each status change.
		Helper.getJsonRequest(TaskDetailActivity.this,
				URLHelper.getHelpDeatilListId(),
				false, true,
				new RequestListener() {

					@Override
					public void onFail(String status) {
						pd.dismiss();
					}

					@Override
					public void onComplete(JSONObject responseInfo) {
						try {
							String listId = responseInfo.getJSONObject("data")
									.getString("listId");
							String unitCode = responseInfo
									.getJSONObject("data")
									.getString("unitCode");
							getProgessData(unitCode,listId);

						} catch (JSONException e) {
							pd.dismiss();
							Helper.reportCaughtException(TaskDetailActivity.this,e);
						}
					}
				});
	}
	/** 获取进度的数据 */
	private void getProgessData(String unitCode,String listId){
		final Gson gson = new Gson();
		// Collects records whose status code is "2"; after the loop they go to setGreenText.
		final List<TaskDetailProgressModel> personList=new ArrayList<>();
		Helper
				.getJsonRequest(TaskDetailActivity.this,
						URLHelper.getHelpDetailStatus(unitCode,listId,taskModel.getFId()),
						false, true,
						new RequestListener() {

							@Override
							public void onFail(String status) {
							}

							@Override
							public void onComplete(JSONObject responseInfo) {
								try {
									// Records are handled only when "success" is true; otherwise
									// the button and the colleague text keep their current state.
									if(responseInfo.getBoolean("success")){
										boolean isFinish = false;
										JSONArray record = responseInfo.getJSONObject("data").getJSONArray("records");
										for(int i=0;i<record.length();i++){
											JSONObject jb =(JSONObject) record.get(i);
											TaskDetailProgressModel progressModel = gson.fromJson(jb.toString(), TaskDetailProgressModel.class);
											if(progressModel.getFStatusCode().equals("2")){
												personList.add(progressModel);//如果有完成的项
											}
											/******如果自己是接收人，可以点击完成************/
											if(taskModel.getFReceiveEmployees().contains(App.getEmployeeID())){
												isCanFinish=true;
												// A receiver's tag and button follow his own record;
												// onClick reads that tag to choose the argument for
												// sendOverEnd.
												if(!App.getEmployeeID().equals(progressModel.getFEmployeeID())) continue;
												tvFinish.setTag(progressModel.getFStatusCode());
												if(progressModel.getFStatusCode().equals("2")){
													isFinish=true;
													imgFinish.setImageResource(R.mipmap.task_restart);
													tvFinish.setText(Helper.getLanguageValue(getString(R.string.restart)));
												}else {
													isFinish=false;
													imgFinish.setImageResource(R.mipmap.task_finish);
													tvFinish.setText(Helper.getLanguageValue(getString(R.string.done)));
												}

											}else {//如果自己不是接收人，就置灰
												// For non-receivers each record overwrites the
												// button, so it ends up matching the last record's
												// status; no tag is set here, and isCanFinish false
												// makes onClick ignore taps.
												isCanFinish=false;
												if(progressModel.getFStatusCode().equals("2")){
													imgFinish.setImageResource(R.mipmap.task_restart);
													// "#a0ffffff" is white with alpha 0xa0 (160 of 255,
													// about 63% opaque), dimming the label of an
													// unavailable button.
													tvFinish.setTextColor(Color.parseColor("#a0ffffff"));
													imgFinish.setImageResource(R.mipmap.task_restart2);
													tvFinish.setText(Helper.getLanguageValue(getString(R.string.restart)));
												}else {
													tvFinish.setTextColor(Color.parseColor("#a0ffffff"));
													imgFinish.setImageResource(R.mipmap.task_finish2);
													tvFinish.setText(Helper.getLanguageValue(getString(R.string.done)));
												}
											}
										}
										//将完成的人，在receivePeoples里面，与其他文字颜色不同
										setGreenText(personList,isFinish);
									}
								} catch (JSONException e) {
									Helper.reportCaughtException(TaskDetailActivity.this,e);
								}
							}
						});
	}
	/**
	 * 处理需要变色的人，已完成的人与其他文字颜色不同
	 */
	private void setGreenText(List<TaskDetailProgressModel> personList, boolean isFinish){
		// Newlines become spaces before searching, and the styled result replaces tvColleague's
		// text, so its line breaks are gone afterwards.
		String receiveStr = tvColleague.getText().toString().replace("\n"," ");
		SpannableStringBuilder style=new SpannableStringBuilder(receiveStr);
		//记录每个接收人在receive string里面的位置
		int[] index=new int[personList.size()];
		for(int k=0;k<personList.size();k++){
			// Only the first occurrence of each finished person's name is coloured; e.g. in "Ann
			// Bob" the name "Bob" gives index 4 and a span from 4 to 7. A name not found gives -1
			// and is skipped.
			index[k]=receiveStr.indexOf(personList.get(k).getFEmployee());
			if(index[k]!=-1){//表示一定是包含这个人的
				if(isFinish){
					// The colour follows isFinish, the current receiver's own status, not each
					// person's: font_color when that record is finished, text_color2 otherwise,
					// including for non-receivers.
					style.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.font_color)),
							index[k],
							index[k]+personList.get(k).getFEmployee().length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}else {
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color2)),
							index[k],
							index[k]+personList.get(k).getFEmployee().length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
		}
		tvColleague.setText(style);
	}

	/** 获取图片的listid域 */
	private void getImgConfig(){
		// Attachment chain: the general request for "HR.TeamWorkAttachment" yields the listId that
		// getImgListId uses; failures dismiss pd.
		Helper
				.getJsonRequest(TaskDetailActivity.this,
						URLHelper.requestGeneral("HR.TeamWorkAttachment"),
						false, true,
						new RequestListener() {

							@Override
							public void onFail(String status) {
								pd.dismiss();
							}

							@Override
							public void onComplete(JSONObject responseInfo) {
								try {

									String listId = responseInfo.getJSONObject("data")
											.getString("listId");

									getImgListId(listId);

								} catch (JSONException e) {
									pd.dismiss();
									Helper.reportCaughtException(TaskDetailActivity.this,e);
								}

							}
						});
	}
	/** 获取图片的所有Id */
	private void getImgListId(String lisId){
		System.out.println("请求得到图片的所有Id");
		Helper
				.getJsonRequest(TaskDetailActivity.this,
						URLHelper.getAllHelpListImg(
								lisId,taskModel.getFId()),
						false, true,
						new RequestListener() {

							@Override
							public void onFail(String status) {
								pd.dismiss();
							}

							@Override
							public void onComplete(JSONObject responseInfo) {
								try {
									JSONArray records = responseInfo
											.getJSONObject("data")
											.getJSONArray("records");
									// Only each record's "FId" string is kept.
									for (int i = 0; i < records.length(); i++) {
										JSONObject jsonObject= (JSONObject) records.get(i);
										String Fid = jsonObject.getString("FId");
										listPic.add(Fid);
									}
									// The attachment row is hidden when no records come back;
									// listPic is not cleared, and this chain is started only from
									// onCreate.
									if(listPic.size()>0){
										lyAttahment.setVisibility(View.VISIBLE);
										adapter.notifyDataSetChanged();
									}else {
										lyAttahment.setVisibility(View.GONE);
									}

									// Closes the dialog once the attachment chain has finished.
									pd.dismiss();
								} catch (JSONException e) {
									pd.dismiss();
									Helper.reportCaughtException(TaskDetailActivity.this,e);
								}
							}
						});
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity because one listener serves all four.
		if (v == imgHead) {
			Utils.EnlargeImg(this, imgHead, "");
		} else if (v == lyChildren) {
			Intent intent = new Intent(TaskDetailActivity.this,TaskChildrenActivity.class);
			intent.putExtra("taskModel", taskModel);
			startActivity(intent);
		} else if (v == lyFinish) {

			// Taps are ignored until a status tag has been stored by a progress response. After
			// that, only receivers can change the status.
			if(isCanFinish && tvFinish.getTag()!=null){
				// The tag holds the current receiver's FStatusCode: "3" passes true to
				// sendOverEnd, any other stored code passes false.
				if(tvFinish.getTag().toString().equals("3")){
					sendOverEnd(true);
				}else {
					sendOverEnd(false);
				}
			}
		}else if(v==lyComment){
			Intent intent=new Intent(TaskDetailActivity.this,TaskDiscussActivity.class);
			intent.putExtra("taskModel", taskModel);
			startActivity(intent);
		}

	}

	/** 获取子任务的listID*/
	private void getChildConfig(){
		// Sub-task chain, started from onResume: listId and unitCode of "HR.TeamWorkDescription"
		// feed getChildData.
		Helper
				.getJsonRequest(TaskDetailActivity.this,
						URLHelper.requestGeneral("HR.TeamWorkDescription"),
						false, true,
						new RequestListener() {

							@Override
							public void onFail(String status) {
							}

							@Override
							public void onComplete(JSONObject responseInfo) {
								try {

									String listId = responseInfo.getJSONObject("data")
											.getString("listId");
									String unitCode=responseInfo.getJSONObject("data").getString("unitCode");

									getChildData(unitCode,listId);

								} catch (JSONException e) {
									Helper.reportCaughtException(TaskDetailActivity.this,e);
								}

							}
						});
	}
	/** 获取子任务数据*/
	private void getChildData(String unitCode,String listId) {
		System.out.println("请求得到子任务的数据");
		final Gson gson = new Gson();
		Helper
				.getJsonRequest(TaskDetailActivity.this,
						URLHelper.getChildHelpData(unitCode,
								listId,taskModel.getFId()), false, true,
						new RequestListener() {

							@Override
							public void onFail(String status) {
							}

							@Override
							public void onComplete(
									JSONObject responseInfo) {
								try {
									JSONArray record = responseInfo.getJSONObject("data").getJSONArray("records");
									for(int i=0;i<record.length();i++){
										JSONObject jb =(JSONObject) record.get(i);
										TaskModel t = gson.fromJson(jb.toString(), TaskModel.class);
										childList.add(t);
									}

									// Both branches build sub_task text, count, then
									// week_report_txt6 text; e.g. three records put 3 in the
									// middle, and no records put 0.
									if(childList.size()>0){
										tvChildren.setText(Helper.getLanguageValue(getString(R.string.sub_task))
												+childList.size()+Helper.getLanguageValue(getString(R.string.week_report_txt6)));
									}else {
										tvChildren.setText(Helper.getLanguageValue(getString(R.string.sub_task))
												+"0"
												+Helper.getLanguageValue(getString(R.string.week_report_txt6)));
									}
								} catch (JSONException e) {
									Helper.reportCaughtException(TaskDetailActivity.this,e);
								}

							}
						});
	}

	/** 获取评论的listId*/
	private void getDiscussConfig(){
		// Comment chain with the same two-step shape as the sub-task chain, using
		// "HR.TeamWorkDialoguesDescription".
		Helper
				.getJsonRequest(TaskDetailActivity.this,
						URLHelper.requestGeneral("HR.TeamWorkDialoguesDescription"),
						false,true,
						new RequestListener() {

							@Override
							public void onFail(String status) {

							}

							@Override
							public void onComplete(JSONObject responseInfo) {
								try {
									String listId = responseInfo.getJSONObject("data")
											.getString("listId");
									String unitCode=responseInfo.getJSONObject("data")
											.getString("unitCode");

									getDiscussData(unitCode,listId);

								} catch (JSONException e) {
									Helper.reportCaughtException(TaskDetailActivity.this,e);
								}
							}
						});
	}
	/** 获取评论数据*/
	private void getDiscussData(String unitCode,String listId) {
		System.out.println("请求得到评论的数据");
		final Gson gson = new Gson();
		Helper
				.getJsonRequest(TaskDetailActivity.this,
						URLHelper.getDiscussHelpData(unitCode,
								listId,taskModel.getFId()), true, true,
						new RequestListener() {

							@Override
							public void onFail(String status) {
							}

							@Override
							public void onComplete(
									JSONObject responseInfo) {
								try {
									// Appends to discussList, which onResume emptied before this
									// request.
									JSONArray record = responseInfo.getJSONObject("data").getJSONArray("records");
									for(int i=0;i<record.length();i++){
										JSONObject jb =(JSONObject) record.get(i);
										DiscussTaskModel d = gson.fromJson(jb.toString(), DiscussTaskModel.class);
										discussList.add(d);
									}

									// With comments the header reads the comment label and the
									// counter e.g. "comment 2" for two records; with none the
									// header falls back to no_comment and the counter shows 0.
									if(discussList.size()>0){
										tvComment.setText(Helper.getLanguageValue(getString(R.string.comment)));
										tvCommentCount.setText(Helper.getLanguageValue(getString(R.string.comment))
												+" "+discussList.size());
									}else {
										tvComment.setText(Helper.getLanguageValue(getString(R.string.no_comment)));
										tvCommentCount.setText(Helper.getLanguageValue(getString(R.string.comment))
												+" "+0);
									}
									discussAdapter.notifyDataSetChanged();

									// Runs after the adapter is notified, so it works from the
									// updated rows.
									Utils.setListViewHeight(commentListView);
								} catch (JSONException e) {
									Helper.reportCaughtException(TaskDetailActivity.this,e);
								}

							}
						});
	}

	/**
	 * 进行更改状态并传递给状态页面时间
	 */
	private void sendOverEnd(boolean isStatus){
		// The current time, formatted by TimeUtil.format2Short, is sent together with the new
		// status flag and the task FId.
		Date date=new Date();
		long nowMillis = date.getTime();
		String nowDate= TimeUtil.format2Short(nowMillis);
		Helper.getJsonRequest(TaskDetailActivity.this,
				URLHelper.changeStatusHelp(isStatus,taskModel.getFId(),nowDate),
				true, true,
				new RequestListener() {
					@Override
					public void onFail(String status) {

					}

					@Override
					public void onComplete(
							JSONObject responseInfo) {
						// Re-runs the whole progress chain so the button and colours reflect the
						// new status, then broadcasts so task lists update; on failure the screen
						// stays as it was.
						getProgessConfig();

						/* 刷新进度并通知任务列表更新 */
						Intent intent = new Intent();
						intent.setAction("task_send_list_update");
						sendBroadcast(intent);

					}
				});

	}
}
