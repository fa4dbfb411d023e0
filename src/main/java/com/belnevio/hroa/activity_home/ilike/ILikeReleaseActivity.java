/*
 * Lets the user write an entry with an optional cover picture and submit it, either as a new entry
 * or as an edit when the launching intent carries content, picID and FId extras. Tapping the cover
 * area or the add icon opens a DialogPicture that crops to the screen width by 150dp and returns a
 * local path and bitmap. The path is uploaded at once, and the server's pictureId is kept in
 * picId. release() later sends the text, picId and FId in one JSON request; on completion it
 * broadcasts "ilike_list_update" and finishes every activity registered in App's activityList.
 */
package com.belnevio.hroa.activity_home.ilike;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.dialog.DialogPicture;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @description 分享 - 发布页
*/
public class ILikeReleaseActivity extends ProgressDialogActivity implements View.OnClickListener{
	ImageView imgBack,imgAdd,imgCover,imgDelete;
	TextView tvTitle,tvTxt1,tvRelease;
	EditText edContent;
	RelativeLayout ryCover;
	
	//选取图片对话框
	DialogPicture mDialogPic;
	ImageLoader imageLoader;
	
	/**
	 * Holds the server id of the current cover, or empty when there is none. It is set from the
	 * "picID" extra, replaced by each successful upload and cleared by the delete icon. Because
	 * TextUtils.isEmpty also treats null as empty, a missing extra acts like no cover.
	 */
	private String picId = "";//背景图片id
	/**
	 * Copied from the "FId" extra and sent back unchanged as "FId" in release(), so the request
	 * carries the same FId it was opened with; it stays empty when no extras are passed.
	 */
	private String FId="";//编辑自己写的我喜欢
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ilike_release);
		initView();
		initData();
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getInstance().activityList.remove(this);
		//删除目录下全部图片
		mDialogPic.deletePicture();
	}



	private void initView(){
		// Registering here lets release()'s success path finish this screen together with any
		// other listed activities; onDestroy removes it again.
		App.getInstance().activityList.add(this);
		imageLoader = new ImageLoader(this, false, 1);
		
		// The dialog is kept in a field because onActivityResult and onDestroy both call it later.
		mDialogPic = new DialogPicture(this, R.style.Dialog_Fullscreen);
		mDialogPic.setmActivity(ILikeReleaseActivity.this);
		
		imgBack = (ImageView) findViewById(R.id.img_ilike_release_back);
		tvTitle = (TextView) findViewById(R.id.tv_ilike_release_publish);
		tvRelease = (TextView) findViewById(R.id.tv_ilike_release_add);
		tvTxt1 = (TextView) findViewById(R.id.tv_ilike_release_txt1);
		edContent = (EditText) findViewById(R.id.ed_ilike_release_content);
		ryCover = (RelativeLayout) findViewById(R.id.ly_ilike_release_cover);
		imgAdd = (ImageView) findViewById(R.id.img_ilike_release_add);
		imgCover = (ImageView) findViewById(R.id.img_ilike_release_cover);
		imgDelete = (ImageView) findViewById(R.id.img_ilike_release_delete);
		
		imgBack.setOnClickListener(this);
		tvRelease.setOnClickListener(this);
		imgAdd.setOnClickListener(this);
		ryCover.setOnClickListener(this);
		imgDelete.setOnClickListener(this);
		
		tvTitle.setText(Helper.getLanguageValue(getString(R.string.i_like_publish)));
		tvRelease.setText(Helper.getLanguageValue(getString(R.string.publish)));
		tvTxt1.setText(Helper.getLanguageValue(getString(R.string.upload_cover)));
	}
	
	private void initData() {
		Bundle b=getIntent().getExtras();
		// Extras exist only when the screen is opened with existing data. The text is prefilled,
		// and the cover preview and delete icon appear only when picID is non-empty; the image is
		// then loaded from URLHelper.getCardInfoPic.
		if (b!=null) {
			String content= b.getString("content");
			edContent.setText(content);
			picId = getIntent().getExtras().getString("picID");
			FId = getIntent().getExtras().getString("FId");
			if (!TextUtils.isEmpty(picId)) {
				imgCover.setVisibility(View.VISIBLE);
				imgDelete.setVisibility(View.VISIBLE);
				imageLoader.DisplayImage(URLHelper.getCardInfoPic(picId), imgCover);
			}
		}
	}
	@Override
	public void onClick(View v) {
		if (v==imgBack) {
			finish();
		}else if (v == tvRelease) {//发布(编辑)
			release();
		}else if (v==ryCover) {
			mDialogPic.setIsCutting(true);
			mDialogPic.setCropWidth(Utils.getWindowsWidth(this, 1));
			mDialogPic.setCropHeight(Utils.dp2px(this, 150));
			mDialogPic.setOnResultListener(new DialogPicture.OnResultBitmap() {
				@Override
				public void OnReturnBitmap(String imagePath, Bitmap bitmap) {
					// The local bitmap is shown before the upload finishes, so picId still holds
					// the previous id until the upload reports a pictureId.
					imgCover.setVisibility(View.VISIBLE);
					imgDelete.setVisibility(View.VISIBLE);
					imgCover.setImageBitmap(bitmap);
					upLoadPicture(imagePath);
				}
			});
			mDialogPic.show();
		}else if (v == imgAdd) {
			mDialogPic.setIsCutting(true);
			mDialogPic.setCropWidth(Utils.getWindowsWidth(this, 1));
			mDialogPic.setCropHeight(Utils.dp2px(this, 150));
			mDialogPic.setOnResultListener(new DialogPicture.OnResultBitmap() {
				@Override
				public void OnReturnBitmap(String imagePath, Bitmap bitmap) {
					imgCover.setVisibility(View.VISIBLE);
					imgDelete.setVisibility(View.VISIBLE);
					imgCover.setImageBitmap(bitmap);
					upLoadPicture(imagePath);
				}
			});
			mDialogPic.show();
		}else if (v==imgDelete) {
			// Hiding the preview and clearing picId makes the next release() send an empty
			// FBackGround.
			imgCover.setVisibility(View.GONE);
			imgDelete.setVisibility(View.GONE);
			picId="";
		}
	}
	
	/**
	 * 发布、编辑
	 * 
	 */
	private void release() {
		String content = edContent.getText().toString();
		// Only null or zero-length text is rejected; a string of spaces passes this check and is
		// sent.
		if (TextUtils.isEmpty(content)) {
			Helper.showToast(this, Helper.getLanguageValue(getString(R.string.i_like_txt1)));
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FContent", edContent.getText().toString());
			//背景图片选择
			jsonObject.put("FBackGround", picId);
			jsonObject.put("FId", FId);
			// The request key "HR.ILIKE" and the JSON payload go through URLHelper.sendSignInData.
			// A new entry and an edit use the same call and differ only by FId.
			Helper.getJsonRequest(
					this,
					URLHelper.sendSignInData("HR.ILIKE", jsonObject),
					true,true,
					new RequestListener() {
						@Override
						public void onFail(String error) {
						}

						@Override
						public void onComplete(JSONObject jsonMemo) {
							// 编辑成功，通知列表刷新
							Helper.showToast(ILikeReleaseActivity.this, Helper.getLanguageValue(getString(R.string.publish_success)));
							Intent ac = new Intent();
							ac.setAction("ilike_list_update");
							sendBroadcast(ac);
							// This activity is in the list because initView added it, so this loop
							// closes it as well as the other registered screens.
							for(Activity act:App.getInstance().activityList){
								act.finish();
							}							
						}
					});
		} catch (JSONException e) {
			Helper.reportCaughtException(this, e);
		}
	}
	
	//上传图片
	private void upLoadPicture(String imagePath) {
		FinalHttp fh = new FinalHttp();
		try {
			AjaxParams params = new AjaxParams();
			// The file goes as the multipart field "file". AjaxParams.put throws
			// FileNotFoundException when the path does not exist; that case is reported and no
			// upload is sent.
			params.put("file", new File(imagePath));
			fh.post(URLHelper.requestPictureId(), params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Log.e("请求图片的返回结果", t.toString());
							try {
								JSONObject json = new JSONObject(t.toString());
								// picId changes only when the response contains pictureId. A reply
								// without it shows the retry toast and keeps the earlier id, which
								// may not match the preview on screen.
								if (json.has("pictureId")) {
									picId = json.getString("pictureId");
								}else {
									Helper.showToast(ILikeReleaseActivity.this, "图片上传失败，请求再试一次");
								}
							} catch (JSONException e) {
								Helper.reportCaughtException(ILikeReleaseActivity.this, e);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Helper.showToast(ILikeReleaseActivity.this, "图片上传失败，请求再试一次");
							// Undoes the local preview on failure. With no earlier id the cover is
							// hidden; otherwise the last uploaded cover is loaded again from the
							// server over the new bitmap.
							if (TextUtils.isEmpty(picId)) {
								imgCover.setVisibility(View.GONE);
								imgDelete.setVisibility(View.GONE);
							} else {
								imageLoader.DisplayImage(URLHelper.getCardInfoPic(picId), imgCover);
							}
						}
					});
		} catch (FileNotFoundException e) {
			Helper.reportCaughtException(ILikeReleaseActivity.this, e);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the dialog, which started the picture pick and needs
		// the result to produce the path and bitmap.
		mDialogPic.setActivityResult(requestCode, resultCode, data);
	}

}
