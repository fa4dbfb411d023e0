/*
 * Lets the user compose and publish a notice: organizations and colleagues are picked in
 * CardShareActivity and come back as deletable tags, the text is typed in an EditText, and up to
 * nine photos are added from the camera or the gallery. Each photo is kept twice, as its full path
 * for the preview strip and as a downsampled JPEG copy for upload. Publishing sends one JSON
 * record built from the pipe-joined picked ids, the text and the sponsor through
 * Helper.getJsonRequest. The first returned entity id is then used to upload every compressed
 * copy. The screen closes at once when there are no images, or otherwise once every upload has
 * reported success.
 */
package com.belnevio.hroa.activity_user.notice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.CustomView.tagview.OnTagDeleteListener;
import com.belnevio.hroa.CustomView.tagview.Tag;
import com.belnevio.hroa.CustomView.tagview.TagView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.HorizontalListViewAdapter;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachment;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachmentImpl;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告发布的页面
 */
public class NoticeReleaseActivity extends Activity implements
		View.OnClickListener {
	// 当前Activity的上的相关控件
	TextView tvTitle, tvCancel, tvOK, tvPublishOrganization,
			tvPublishColleagues;
	EditText edContent;
	ImageButton btnOrganization, btnColleague, btnCamera, btnPicture;
	// 相关控件对应的 控件滚动区域
	ScrollView parent_Scroll, organization_Scroll, colleague_Scroll;
	// 相关控件对应的Tag区域
	TagView tagOrganization, tagColleague;
	// 用户存放添加进来的组织机构对象和用户对象的集合
	private List<DataHolderModel> orgnizationList = new LinkedList<DataHolderModel>();
	/**
	 * Parallel to colleagueIds and to the tags in tagColleague: index i in each list refers to the
	 * same pick, which the tag delete listener relies on.
	 */
	private List<DataHolderModel> colleagueList = new LinkedList<DataHolderModel>();
	/**
	 * FIds of orgnizationList in the same order; used for duplicate checks when new picks arrive.
	 */
	private List<String> orgnizationIds = new LinkedList<String>();
	private List<String> colleagueIds = new LinkedList<String>();
	// 拍照功能
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1010;
	/**
	 * Request code for the gallery picker; the camera uses PHOTO_REQUEST_TAKEPHOTO so
	 * onActivityResult can tell the two results apart.
	 */
	private static final int PHOTO_REQUEST_TAKEPICTURE = 1011;
	/**
	 * Set in onTakePicClickListener before the camera starts, because the camera writes to this
	 * location and the result branch reads the image back from here.
	 */
	private Uri photoUri;
	/**
	 * Full path of the pending camera photo; added to dataStringImg for the preview once the
	 * capture returns.
	 */
	String filePath;
	// 用来添加显示图片的listView
	private HorizontalListView horizlistview;
	// 存放图片路径的集合
	private List<String> dataStringImg = new ArrayList<String>();
	// 用来显示listView的Adapter
	private HorizontalListViewAdapter hListViewAdapter;
	// 要上传的压缩后图片的路径
	private List<String> list_img = new ArrayList<String>();
	private List<String> imgs = new ArrayList<String>();
	// 请求数据的url
	private String url = "HR.NoticeDescription";
	// 上传图片时使用的unitID
	private String unitID = "1b62f4c0-8978-400d-b578-8a1a85c7d077";
	// 图片上传对象和返回实体ids
	UpLoadAttachment mLoadAttachment;
	/**
	 * The upload path uses a local entityIds read from the server reply; this field is not read in
	 * the shown code.
	 */
	private String entityIds = "";
	// 已上传成功的图片数和已添加图片的序号
	private int imgCount = 0;
	/**
	 * Count of accepted images minus one, so -1 means none yet; onActivityResult caps it at 8,
	 * which allows nine images.
	 */
	private int imgIndex = -1;
	/**
	 * Spinner shown while images upload; every upload outcome that ends the batch dismisses it.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_release);
		// 初始化控件
		initView();
		// 初始化控件监听器
		initListener();
	}

	/**
	 * Creates the dialog and the uploader, binds the views, and attaches the preview adapter to
	 * dataStringImg, so later adds followed by notifyDataSetChanged appear in the strip. All
	 * visible labels pass through Helper.getLanguageValue.
	 */
	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoadAttachment = new UpLoadAttachmentImpl();
		tvTitle = (TextView) findViewById(R.id.tv_notice_release_title);
		tvCancel = (TextView) findViewById(R.id.tv_notice_release_back);
		tvOK = (TextView) findViewById(R.id.tv_notice_release_ok);
		tvPublishOrganization = (TextView) findViewById(R.id.tv_notice_release_publish_organization);
		tvPublishColleagues = (TextView) findViewById(R.id.tv_notice_release_publish_colleague);
		parent_Scroll = (ScrollView) findViewById(R.id.parent_scroll);
		organization_Scroll = (ScrollView) findViewById(R.id.child_scroll1);
		colleague_Scroll = (ScrollView) findViewById(R.id.child_scroll2);
		tagOrganization = (TagView) findViewById(R.id.img_tagView_Orgnization);
		tagColleague = (TagView) findViewById(R.id.img_tagView_Colleague);
		btnOrganization = (ImageButton) findViewById(R.id.img_Btn_Select_oraginzation);
		btnColleague = (ImageButton) findViewById(R.id.img_Btn_Select_Colleague);
		edContent = (EditText) findViewById(R.id.ed_notice_release_Content);
		btnCamera = (ImageButton) findViewById(R.id.img_Btn_Camera);
		btnPicture = (ImageButton) findViewById(R.id.img_Btn_Pic);
		horizlistview = (HorizontalListView) findViewById(R.id.listview_notice_release);
		hListViewAdapter = new HorizontalListViewAdapter(this, dataStringImg);
		horizlistview.setAdapter(hListViewAdapter);
		tvTitle.setText(Helper.getLanguageValue(getString(R.string.create_anouncement)));
		tvCancel.setText(Helper.getLanguageValue(getString(R.string.cancel)));
		tvOK.setText(Helper.getLanguageValue(getString(R.string.publish)));
		tvPublishOrganization.setText(Helper.getLanguageValue(getString(R.string.publish_organization)));
		tvPublishColleagues.setText(Helper.getLanguageValue(getString(R.string.publish_colleagues)));
		edContent.setHint(Helper.getLanguageValue(getString(R.string.enter_here)));
	}

	/**
	 * Keeps the tag lists in sync with deletions, resolves scroll conflicts between the outer
	 * ScrollView and the nested scrolling views, and routes clicks to onClick.
	 */
	private void initListener() {
		// 组织机构中的标签
		tagOrganization.setOnTagDeleteListener(new OnTagDeleteListener() {
			@Override
			public void onTagDeleted(Tag tag, int position) {
				// 删除标签时，对应的集合也要相应的改变
				orgnizationList.remove(position);
				// Removing at the same position from both lists keeps orgnizationList,
				// orgnizationIds and the tags aligned; the ids are later joined into
				// FOrgnizationList.
				orgnizationIds.remove(position);
			}
		});
		// 同事中的标签
		tagColleague.setOnTagDeleteListener(new OnTagDeleteListener() {
			@Override
			public void onTagDeleted(Tag tag, int position) {
				// 删除标签时，对应的集合也要相应的改变
				colleagueList.remove(position);
				colleagueIds.remove(position);
			}
		});
		// 与ScrollView的滑动相关的处理
		// 第一个为本身的处理，让整个ScrollView支持滑动，子ScrollView则不支持
		parent_Scroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches that reach the outer ScrollView re-enable interception, so it can scroll
				// again after a child released the gesture.
				findViewById(R.id.child_scroll1).getParent()
						.requestDisallowInterceptTouchEvent(false);
				findViewById(R.id.child_scroll2).getParent()
						.requestDisallowInterceptTouchEvent(false);
				// Returning false leaves the event unconsumed, so the ScrollView still performs
				// its normal scrolling.
				return false;
			}
		});
		// 第一个子ScrollView的处理，该ScrollView支持滑动，而它上层的（也就是第一个ScrollView不支持）
		organization_Scroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent from intercepting this gesture, so the inner tag area scrolls
				// instead of the whole page.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// 第二个子ScrollView的处理，该ScrollView支持滑动，而它上层的（也就是第一个ScrollView不支持）
		colleague_Scroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// EditText对应的ScrollView处理，该ScrollView不支持滑动，只有使EditText能滑动
		edContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The same guard lets a long text scroll inside the EditText without the page
				// taking over the drag.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		tvCancel.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		btnOrganization.setOnClickListener(this);
		btnColleague.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference with the fields bound in initView.
		if (v == tvCancel) {
			NoticeReleaseActivity.this.finish();
		} else if (v == tvOK) {
			// 发送相关请求
			initUpData();
		} else if (v == btnOrganization) {
			// 传递要查询的组织机构的code和packName
			Intent intent = new Intent(getApplicationContext(),
					CardShareActivity.class);
			// unitCode, KEY and isSingleChoose tell the picker what to list; KEY comes back in the
			// result and selects the organization branch of onActivityResult.
			String unitCode = "Ecp.Department";
			String KEY = "Orgnization";
			intent.putExtra("KEY", KEY);
			// 要查询的组织机构为多选
			intent.putExtra("isSingleChoose", false);
			intent.putExtra("unitCode", unitCode);
			intent.putExtra("packName", getClass().getName());
			// The picker answers with resultCode Constants.LIST_SELECT and a "compareList" extra
			// of DataHolderModel items.
			startActivityForResult(intent, Constants.LIST_SELECT);
		} else if (v == btnColleague) {
			// 传递要查询的同事信息的code和packName
			Intent intent = new Intent(getApplicationContext(),
					CardShareActivity.class);
			String unitCode = "HR.AppEmployee";
			intent.putExtra("unitCode", unitCode);
			String KEY = "Colleague";
			intent.putExtra("KEY", KEY);
			// 要查询的同事信息为多选
			intent.putExtra("isSingleChoose", false);
			// For colleagues, packName is the application class name, unlike the organization
			// request, which passes this activity's class name.
			intent.putExtra("packName", getApplicationContext().getClass()
					.getName());
			startActivityForResult(intent, Constants.LIST_SELECT);
		} else if (v == btnCamera) {
			// 调用照相机
			onTakePicClickListener();
		} else if (v == btnPicture) {
			// 进入图库
			onChoosePicClickListener();
		}
	}

	/**
	 * Joins the FIds of each picked list with "|" and checks the input before sending: with no
	 * picks at all, or with empty text, it only shows a toast and nothing is sent.
	 */
	private void initUpData() {
		// 封装要传递过去的参数
		String FOrgnizationList = "";
		if (orgnizationList.size() > 0) {
			StringBuffer sbOrgnization = new StringBuffer();
			sbOrgnization.append("");
			for (DataHolderModel dh : orgnizationList) {
				// Each id gets a trailing "|"; the substring below drops the last one, so FIds "a"
				// and "b" give "a|b".
				sbOrgnization.append(dh.getFId()).append("|");
			}
			FOrgnizationList = FOrgnizationList
					+ sbOrgnization.substring(0, sbOrgnization.length() - 1);
		}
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
		Editable editable = edContent.getText();
		// Either list may be empty on its own; its joined string then stays "".
		if (colleagueList.size() == 0 && orgnizationList.size() == 0) {
			Helper.showToast(NoticeReleaseActivity.this, Helper.getLanguageValue(getString(R.string.select_organization_colleagues)));
		} else if (TextUtils.isEmpty(editable)) {
			Helper.showToast(NoticeReleaseActivity.this, Helper.getLanguageValue(getString(R.string.enter_here2)));
		} else {
			String FContent = edContent.getText().toString();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss:ms");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String time = formatter.format(curDate);
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("FOrgnizationList", FOrgnizationList);
				// The logged-in employee id fills both the sponsor and the sponsor id fields.
				jsonObject.put("FSponsor", App.getEmployeeID());
				jsonObject.put("FSponsorID", App.getEmployeeID());
				jsonObject.put("FNoticeContent", FContent);
				jsonObject.put("FEmployeeList", FEmployeeList);
				jsonObject.put("FSponsorTime", time);
				// The server call receives a one-element JSON array wrapping this object.
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
			}
			// Reached only when the JSON was built, since both checks above passed.
			ReleaseNotice(jsonArray.toString());
		}
	}

	// 发送相关请求
	private void ReleaseNotice(String args) {
		System.out.println("请求公告的发布");
		// Sends the record through URLHelper.saveReport with the "HR.NoticeDescription" url; an
		// image upload follows only after this reply arrives.
		Helper.getJsonRequest(NoticeReleaseActivity.this,
				URLHelper.saveReport(url, args), true, true,
				new RequestListener() {

					@Override
					public void onComplete(JSONObject result) {
						try {
							// 返回的实体ids，该处默认是传回来一个字符串的数组
							String entityIds = result.getJSONObject("data")
									.getJSONArray("entityIds").getString(0);
							// list_img holds only the compressed copies that were saved; previews
							// whose bitmap could not be decoded are not uploaded.
							if (list_img.size() > 0) {
								// Reset before the uploads start, because each success callback
								// counts toward list_img.size().
								imgCount = 0;
								// 如果存在图片，则上传图片，这里不做判断
								for (int i = 0; i < list_img.size(); i++) {
									// All uploads are started at once and run concurrently; the
									// activity finishes in the callback that brings imgCount up to
									// the total.
									UPLoadAttachment(entityIds, i);
								}
							} else {
								Helper.showToast(NoticeReleaseActivity.this,
										 Helper.getLanguageValue(getString(R.string.publish_success)));
								NoticeReleaseActivity.this.finish();
							}
							// 发送广播，通知信息刷新
							Intent intent = new Intent();
							// Sent after the notice itself is saved, whether or not images are
							// still uploading, so listening screens can refresh.
							intent.setAction("noticeFlush");
							sendBroadcast(intent);
						} catch (JSONException e) {
							// A reply without data.entityIds[0] ends here; no upload starts and
							// the screen stays open.
							Helper.reportCaughtException(NoticeReleaseActivity.this, e);
						}
					}

					@Override
					public void onFail(String code) {
					}
				});
	}

	// 上传图片
	private void UPLoadAttachment(String entityIds, final int index) {
		// Called once per image; show on an already visible dialog keeps the same spinner up.
		progressDialog.show();
		// Each compressed file is attached to the saved notice through its entity id and the fixed
		// unitID.
		mLoadAttachment.loadAttachment(list_img.get(index), entityIds, unitID,
				new UpLoadAttachmentImpl.OnLoadAttachmentListener() {
					@Override
					public void onSuccess(String string) {
						try {
							JSONObject jsonObject = new JSONObject(string);
							// 获取服务端返回的success的值
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								imgCount++;
								// Example: with three images, only the third success closes the
								// dialog and finishes; the first two just count.
								if (imgCount == list_img.size()) {
									progressDialog.dismiss();
									Helper.showToast(NoticeReleaseActivity.this,
											Helper.getLanguageValue(getString(R.string.publish_success)));
									NoticeReleaseActivity.this.finish();
								}
							} else {
								// One refused upload hides the spinner and shows a failure toast,
								// while the other uploads may still be running.
								progressDialog.dismiss();
								Helper.showToast(NoticeReleaseActivity.this,
										"发布图片失败");
							}
						} catch (JSONException e) {
							Helper.reportCaughtException(NoticeReleaseActivity.this, e);
							progressDialog.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String string) {
						progressDialog.dismiss();
						Helper.showToast(NoticeReleaseActivity.this,
								"发布图片失败");
					}
				});

	}

	/**
	 * 打开照相机获取照片
	 */
	public void onTakePicClickListener() {
		// Category DEFAULT is added to the implicit capture action before it is started.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// 根据文件地址创建文件
		String path = Environment.getExternalStorageDirectory().toString()
				+ "/hroa";
		File path1 = new File(path);
		if (!path1.exists()) {
			// mkdirs creates the missing parent folders too; the photo is stored under /hroa on
			// external storage.
			path1.mkdirs();
		}
		// imgIndex is an int and currentTimeMillis() is a long, so they are added as numbers before
		// "p.jpg" is appended. Example: imgIndex = -1 at 1000 ms gives "999p.jpg".
		File file = new File(path1, imgIndex + System.currentTimeMillis() + "p.jpg");
		// The path is stored in fields rather than read from the result intent, because with
		// EXTRA_OUTPUT the image is written to this file.
		filePath = file.getAbsolutePath();
		photoUri = Uri.fromFile(file);
		// 设置系统相机拍摄照片完成后图片文件的存放地址
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}

	/**
	 * 打开相册获取照片
	 */
	public void onChoosePicClickListener() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// Restricts the picker to images on external storage; the chosen item's content Uri
		// returns in the result's data.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPICTURE);
	}

	/**
	 * 拍照获取照片后,进入该方法中处理。 获取图库或是相机领域中得到的图片数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// One callback serves three flows: camera capture, gallery pick and the list picker, each
		// recognized by its request or result code.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
			// imgIndex starts at -1 and is raised once per accepted image, so camera and gallery together
			// accept at most nine images. A result code of 0 is a cancelled capture. photoUri is
			// set only once a capture has been started.
			if (imgIndex < 8 && photoUri != null && resultCode != Activity.RESULT_CANCELED) {
				imgIndex++;
				// 将图片的路径添加到集合
				dataStringImg.add(filePath);
				if (dataStringImg != null) {
					if (dataStringImg.size() != 0) {
						// 当添加图片时，滚动到底部
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								parent_Scroll.fullScroll(View.FOCUS_DOWN);
							}
						});
					}
				}

				hListViewAdapter.notifyDataSetChanged();
				try {
					// Downsampled so the longer side is reduced by a power of two toward 1000 px;
					// see getThumbnail.
					Bitmap bt = getThumbnail(this, photoUri, 1000);
					String path = Environment.getExternalStorageDirectory()
							.toString() + "/hroa/chache";
					File path1 = new File(path);
					if (!path1.exists()) {
						path1.mkdirs();
					}
					// The copy is named by the current millisecond, e.g. 1700000000000.jpg, under
					// /hroa/chache.
					File file = new File(path1, System.currentTimeMillis()
							+ ".jpg");
					String filePath = file.getAbsolutePath();
					if (bt != null) {
						saveFileByBitmap(bt, filePath);
						list_img.add(filePath);
					}
					// The bitmap is recycled right after it is written to disk, since only the
					// file is kept.
					if (null != bt && !bt.isRecycled()) {
						bt.recycle();
					}
				} catch (Exception e) {
					Helper.reportCaughtException(NoticeReleaseActivity.this, e);
				}
			}
		}
		if (requestCode == PHOTO_REQUEST_TAKEPICTURE) {
			// A cancelled gallery pick returns null data and is ignored; otherwise it counts
			// toward the nine-image cap shared with the camera.
			if (imgIndex < 8 && data != null) {
				imgIndex++;
				getContentResolver();
				try {
					Uri originalUri = data.getData();
					Bitmap bm = getThumbnail(this, originalUri, 1000);
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					cursor.getString(column_index);
					String path1 = Environment.getExternalStorageDirectory()
							.toString() + "/hroa/chache";
					File path2 = new File(path1);
					if (!path2.exists()) {
						path2.mkdirs();
					}
					File file = new File(path2, System.currentTimeMillis()
							+ ".jpg");

					String filePath = file.getAbsolutePath();
					// As with the camera, the upload copy is made only when decoding succeeds.
					if (bm != null) {
						saveFileByBitmap(bm, filePath);
						list_img.add(filePath);
					}
					// The preview needs a file path, so the content Uri is resolved to its DATA
					// column.
					dataStringImg.add(getAbsoluteImagePath(originalUri));
					hListViewAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					Helper.reportCaughtException(NoticeReleaseActivity.this, e);
				}
			}
		}
		// 上一个Activity传递过来的数据
		if (resultCode == Constants.LIST_SELECT) {
			String key = data.getStringExtra("KEY");
			Random random = new Random();
			String[] colors = getResources().getStringArray(R.array.colors);
			// One index from 0 to 3 is drawn per result, so all tags added in one batch share a
			// color from the colors array.
			int index = random.nextInt(4);
			if (key != null) {
				if (key.equals("Orgnization")) {
					// 添加组织机构
					List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
					for (DataHolderModel dh : compareList) {
						String str = dh.getTitleName();
						String FId = dh.getFId();
						// Keeps only the text after the "▼" marker, then removes all whitespace:
						// "Head ▼ Sales Team" becomes "SalesTeam".
						if (dh.getTitleName().contains("▼")) {
							str = dh.getTitleName().substring(
									dh.getTitleName().indexOf("▼") + 1);
						}
						str = str.replaceAll("\\s*", "");
						if (orgnizationIds != null) {
							// Entries are matched by FId, so picking an organization again adds no
							// second tag. orgnizationList and orgnizationIds grow in step with the
							// tags.
							if (!orgnizationIds.contains(FId)) {
								Tag tag = new Tag(str);
								orgnizationList.add(dh);
								orgnizationIds.add(FId);
								// 给Tag设置颜色
								tag.layoutColor = Color
										.parseColor(colors[index]);
								// 设置Tag可以删除
								tag.isDeletable = true;
								tagOrganization.addTag(tag);
							}
						} else {
							Tag tag = new Tag(str);
							orgnizationList.add(dh);
							orgnizationIds.add(FId);
							// 给Tag设置颜色
							tag.layoutColor = Color.parseColor(colors[index]);
							// 设置Tag可以删除
							tag.isDeletable = true;
							tagOrganization.addTag(tag);
						}
					}
				} else if (key.equals("Colleague")) {
					// 添加同事
					List<DataHolderModel> compareList = (List<DataHolderModel>) data.getSerializableExtra("compareList");
					for (DataHolderModel dh : compareList) {
						// Colleague names are trimmed first, but the whitespace removal below
						// strips inner spaces anyway.
						String str = dh.getTitleName().trim();
						String FId = dh.getFId();
						if (dh.getTitleName().contains("▼")) {
							str = dh.getTitleName()
									.substring(
											dh.getTitleName().indexOf("▼") + 1)
									.trim();
						}
						str = str.replaceAll("\\s*", "");
						if (colleagueIds != null) {
							// Colleagues are matched by FId the same way, keeping colleagueList,
							// colleagueIds and the tags in step.
							if (!colleagueIds.contains(FId)) {
								Tag tag = new Tag(str);
								colleagueList.add(dh);
								colleagueIds.add(FId);
								// 给Tag设置颜色
								tag.layoutColor = Color
										.parseColor(colors[index]);
								// 设置Tag可以删除
								tag.isDeletable = true;
								tagColleague.addTag(tag);
							}
						} else {
							Tag tag = new Tag(str);
							colleagueList.add(dh);
							colleagueIds.add(FId);
							// 给Tag设置颜色
							tag.layoutColor = Color.parseColor(colors[index]);
							// 设置Tag可以删除
							tag.isDeletable = true;
							tagColleague.addTag(tag);
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to the given path, flushing only when compression
	 * succeeds and closing the stream in finally. Errors are reported and not rethrown, so the
	 * caller still adds the path.
	 */
	private void saveFileByBitmap(Bitmap bitmap, String newImagePath) {
		File file = new File(newImagePath);
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
			}
		} catch (Exception e) {
			Helper.reportCaughtException(NoticeReleaseActivity.this, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Helper.reportCaughtException(NoticeReleaseActivity.this, e);
				}
			}
		}
	}

	/**
	 * 获取图片真实路径
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		// managedQuery ties the cursor to this activity's lifecycle; the DATA column of the first
		// row is the file path.
		String[] proj = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, proj, // Which columns to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		return path;
	}

	/**
	 * 创建缩略图
	 * 
	 * @param context
	 * @param uri
	 * @param size
	 *            缩略图大小
	 * @return 缩略图
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static Bitmap getThumbnail(Context context, Uri uri, int size)
			throws FileNotFoundException, IOException {
		Bitmap bitmap = null;
		// Two passes: the first decode reads only the dimensions, then the stream is opened again
		// because the first pass has consumed it.
		InputStream input = context.getContentResolver()
				.openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		// A size of -1 means the data could not be decoded as an image, and null is returned.
		if ((onlyBoundsOptions.outWidth == -1)
				|| (onlyBoundsOptions.outHeight == -1))
			return null;

		int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight
				: onlyBoundsOptions.outWidth;

		// Integer division before widening: 3000 / 1000 gives 3.0 and 2500 / 1000 gives 2.0;
		// images no longer than size keep ratio 1.0.
		double ratio = (originalSize > size) ? (originalSize / size) : 1.0;

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// A power-of-two sample size keeps the decode step exact: ratio 3.0 gives 2, so a 3000 px
		// side decodes at 1500 px.
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither = true;// optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		input = context.getContentResolver()
				.openInputStream(uri);
		bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();
		return bitmap;
	}

	/**
	 * 计算缩略图的采样率（不大于ratio的2的幂，至少为1）
	 */
	private static int getPowerOfTwoForSampleRatio(double ratio) {
		// highestOneBit rounds down to a power of two: floor 3 gives 2, floor 5 gives 4; a ratio
		// below 1 gives 0, which becomes 1 below.
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0)
			return 1;
		else
			return k;
	}

}
