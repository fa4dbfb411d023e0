/*
 * Shows one business card and lets the user edit, save, share or delete it. It starts either from
 * a scan, named by the uuid extra, or from a CardModel extra. In scan mode, getMKXData polls the
 * scan service and fills the text views with each result, while getCardImage fetches the card
 * image. Whichever of those two callbacks finishes last starts upLoadPicture, whose returned
 * pictureId feeds saveCardInfo. Edits go through separate edit screens whose results are written
 * back into the text views, and a save reads the views rather than the model. The share picker's
 * result runs getShareConfig and then toShare once per recipient, and a successful save, delete or
 * share sends the TO_PHONEFRAGMENT broadcast.
 */
package com.belnevio.hroa.activity_phone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.maketion.uploadSdk.MkxBackCards;
import cn.maketion.uploadSdk.MkxBackPicture;
import cn.maketion.uploadSdk.MkxCard;
import cn.maketion.uploadSdk.MkxServer;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.bean.CardModel;
import com.belnevio.hroa.bean.DataHolderModel;
import com.belnevio.hroa.public_class.CardShareActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Constants;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the save button, the image and the edit, share and delete rows by comparing
 * the clicked view with each field.
 */
public class CardDetailActivity extends ProgressDialogActivity implements View.OnClickListener {
    TextView              tvName, tvPosition, tvCompany, tvEmail, tvPhone, tvRemark, tvTime, tvLocation, 
                          tvShared,tvEmail1,tvPhone1,tvShared1,tvDelete1;	
    TextView              tv_save;
    ImageView             img_card,imgHeadArrow,imgEmailArrow,imgPhoneArrow,imgRemarkArrow;
    RelativeLayout        ry_data; 
    LinearLayout          ly_email,ly_phone,ly_remark,ly_shared,ly_delete;
    CardModel             cardModel;
    ImageLoader           imageLoader;
    ProgressDialog        dialog;
    MkxServer             mkxServer;    // 名片扫描对象
    /**
     * A non-empty uuid puts the screen in scan mode; getMKXData sends it as the only element of
     * the query array.
     */
    private               String uuid;
    /**
     * False means a scan is still being polled. The back key, the retry limit and onDestroy set it to true to
     * stop further polling.
     */
    boolean               isLoadFinish = true; // 名片解析是否成功，成功了就为true 
	boolean               isCanEdit = true;    // 是否可以编辑(true表示可编辑,false表示不)
	/**
	 * Action of the broadcast sent after every successful save, delete or share, so receivers can
	 * reload their card lists.
	 */
	public static final String TO_PHONEFRAGMENT = "card_flush_data";
	
	/**
	 * Passed as the request code for the share picker, but onActivityResult ignores request codes
	 * and picks its branch by result code only.
	 */
	public static final int REQUEST_CODE_SHARE = 0;                         // 分享名片返回码
	
	/**
	 * Each message schedules one getMKXData call 1000 ms later, which gives the partial-result
	 * branch its one-second polling pace; onDestroy clears both the messages and these delayed
	 * runnables.
	 */
	Handler  handler = new Handler(){
		      @Override
		      public void handleMessage(Message msg) {
		    	  super.handleMessage(msg);
		    	   handler.postDelayed(new Runnable() {
		    		
		    		@Override
		    		public void run() { 
		    			getMKXData();
		    		}
		    	}, 1 * 1000); // 延迟1秒
		      }
	   };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_detail);
		mkxServer = MkxServer.getServer(getApplication());
		dialog = new ProgressDialog(this);
		imageLoader = new ImageLoader(this, false,1);
		// Order matters: initData sets tv_save visibility and fills the views, so setBarTitle and
		// initView must have assigned them first.
		setBarTitle();
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		// The partial and empty branches of the scan callback only poll again while this is false,
		// so a late callback cannot start a new round.
		isLoadFinish = true;                          // 页面关闭后不再解析
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * 设置标题
	 */
	private void setBarTitle() {
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView  tv_title = (TextView) findViewById(R.id.tv_title);
		         tv_save = (TextView) findViewById(R.id.tv_save);
		
		tv_title.setText(Helper.getLanguageValue(getString(R.string.details)));
		tv_save.setText(Helper.getLanguageValue(getString(R.string.save)));
		
		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tv_save.setOnClickListener(this);
	}
	
	private void initView(){
		tvName = (TextView) findViewById(R.id.tv_card_detail_name);
		tvPosition = (TextView) findViewById(R.id.tv_card_detail_position);
		tvCompany = (TextView) findViewById(R.id.tv_card_detail_company);
		tvEmail1 = (TextView) findViewById(R.id.tv_card_detail_email1);
		tvEmail = (TextView) findViewById(R.id.tv_card_detail_email);
		tvPhone1 = (TextView) findViewById(R.id.tv_card_detail_phone1);
		tvPhone = (TextView) findViewById(R.id.tv_card_detail_phone);
		tvRemark = (TextView) findViewById(R.id.tv_card_detail_remark);
		tvTime = (TextView) findViewById(R.id.tv_card_detail_time);
		tvLocation = (TextView) findViewById(R.id.tv_card_detail_location);
		tvShared = (TextView) findViewById(R.id.tv_card_detail_shared);
		tvShared1 = (TextView) findViewById(R.id.tv_card_detail_shared1);
		tvDelete1 = (TextView) findViewById(R.id.tv_card_detail_delete1);
		
		img_card = (ImageView) findViewById(R.id.img_card_detail);
		
		imgHeadArrow = (ImageView) findViewById(R.id.img_arrow);
		imgEmailArrow = (ImageView) findViewById(R.id.img_email_arrow);
		imgPhoneArrow = (ImageView) findViewById(R.id.img_phone_arrow);
		imgRemarkArrow = (ImageView) findViewById(R.id.img_remark_arrow);
		
		ry_data = (RelativeLayout) findViewById(R.id.ry_data);
		
		ly_email = (LinearLayout) findViewById(R.id.ly_email);
		ly_phone = (LinearLayout) findViewById(R.id.ly_phone);
		ly_remark = (LinearLayout) findViewById(R.id.ly_remark);
		
		ly_shared = (LinearLayout) findViewById(R.id.ly_shared);
		ly_delete = (LinearLayout) findViewById(R.id.ly_delete);

		img_card.setOnClickListener(this);
		ry_data.setOnClickListener(this);
		ly_email.setOnClickListener(this);
		ly_phone.setOnClickListener(this);
		ly_remark.setOnClickListener(this);
		ly_shared.setOnClickListener(this);
		ly_delete.setOnClickListener(this);
		
		tvEmail1.setText(Helper.getLanguageValue(getString(R.string.email)) + ":");
		tvPhone1.setText(Helper.getLanguageValue(getString(R.string.phone)) + ":");
		tvShared1.setText(Helper.getLanguageValue(getString(R.string.shared)));
		tvDelete1.setText(Helper.getLanguageValue(getString(R.string.delete)));
	}
	/**
	 * 数据填充
	 */
	private void initData(){
		
		  cardModel = (CardModel)getIntent().getSerializableExtra("cardModel");
		  // Non-empty means the scan block runs; if a cardModel is also present, the block below
		  // runs afterwards and overrides the edit flags and arrows.
		  uuid = getIntent().getExtras().getString("uuid");
		  
		  
		  if(!TextUtils.isEmpty(uuid)){
			  isLoadFinish = false;  // 名片正在解析
			  
			  isCanEdit  = true; 
			  tv_save.setVisibility(View.VISIBLE);          // 扫描过来的当然是可以编辑和保存的
			  imgHeadArrow.setVisibility(View.VISIBLE);
			  imgEmailArrow.setVisibility(View.VISIBLE);
			  imgPhoneArrow.setVisibility(View.VISIBLE);
			  imgRemarkArrow.setVisibility(View.VISIBLE);
			  
			  // The dialog stays up until the scan returns a complete result or the empty-result
			  // limit is hit; both paths cancel it.
			  dialog.setCanceledOnTouchOutside(false);      // 设置点击屏幕不能关闭
			  dialog.setTitle(Helper.getLanguageValue(CardDetailActivity.this.getString(R.string.identifying_cards)));
			  dialog.show();
			  try {
				Thread.sleep(1 * 1000); // 延迟1秒
			   } catch (InterruptedException e) {
				Helper.reportCaughtException(this, e);
			   }
			  // Reset for each new scan, because the empty branch can leave the counter at 1 after
			  // giving up.
			  emptyPollCount = 0;
			  getMKXData();         // 解析名片接口
			  
			// 得到扫描之后的图片
			  mkxServer.getCardImage(uuid, new MkxBackPicture() {
				
				@Override
				public void onBack(File file) {
					path = file.getPath();        // 得到名片图片的路径
					img_card.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));;
					if(isUploadPending){
						isUploadPending = false;
						upLoadPicture(path);      // 解析已完成，现在上传图片
					}
				}
			 });
		  }
		  
		   if(cardModel != null){
			   // Only cards whose source equals 我的收藏 keep the save button and edit arrows; cards
			   // with any other source hide them.
			   if(cardModel.getFCardSource().equals("我的收藏")){
				   isCanEdit = true;
				   tv_save.setVisibility(View.VISIBLE);  
				   imgHeadArrow.setVisibility(View.VISIBLE);
				   imgEmailArrow.setVisibility(View.VISIBLE);
				   imgPhoneArrow.setVisibility(View.VISIBLE);	
				   imgRemarkArrow.setVisibility(View.VISIBLE);
			   }else{
				   isCanEdit = false;
				   tv_save.setVisibility(View.GONE);     // 不能保存和编辑
				   imgHeadArrow.setVisibility(View.INVISIBLE);
				   imgEmailArrow.setVisibility(View.INVISIBLE);
				   imgPhoneArrow.setVisibility(View.INVISIBLE);
				   imgRemarkArrow.setVisibility(View.INVISIBLE);
			   }
			   
			   tvName.setText(cardModel.getFName());
			   tvPosition.setText(cardModel.getFPosition());
			   tvCompany.setText(cardModel.getFCompanyName());
			   tvEmail.setText(cardModel.getFEmail());
			   tvPhone.setText(cardModel.getFMobile1());
			   
			   // A null or empty remark only sets a hint, so tvRemark's text stays empty and a
			   // later save sends FRemark as "".
			   if(cardModel.getFRemark() == null || cardModel.getFRemark().equals("")){
				   tvRemark.setHint(Helper.getLanguageValue(getString(R.string.remark)));
			   }else{
				   tvRemark.setText(cardModel.getFRemark());
			   }
			   
			   tvTime.setText(cardModel.getFCreateTime());
			   tvLocation.setText(cardModel.getFSavedLocation());
			   tvShared.setText(cardModel.getFSource());
			   // Kept so that a save without a new upload sends the card's existing picture id.
			   pictureId = cardModel.getFPictrue();

			   imageLoader.DisplayImage(URLHelper.getCardInfoPic(pictureId), img_card);
		   }  
	}
	/**
	 * 捕获返回键：解析中按返回键只停止解析，不关闭页面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // The first back press during polling is consumed and only stops the polling; once
	    // isLoadFinish is true, back goes to super and closes the screen.
	    if ((keyCode == KeyEvent.KEYCODE_BACK )&& !isLoadFinish) {
	       isLoadFinish = true; 
	        return true;    
	    }else{
	    	return super.onKeyDown(keyCode, event);
	    } 
	}
	
	/**
	 * Polls the scan service for the card with this uuid. Fields "100" means complete: fill the
	 * fields, upload the image and save. Any other fields value means partial: fill the fields and
	 * poll again after 1 s. No cards means retry at once, giving up once emptyPollCount has reached 15.
	 */
	private void getMKXData(){
		mkxServer.getDataWithUUID(new String[] { uuid }, new MkxBackCards() {

			@Override
			public void onBack(int code, String desc, MkxCard[] cards) {
				Log.e("请求length",""+cards.length);
				if(cards.length > 0){
					// Only the exact string "100" counts as complete; any other value is treated
					// as partial and shown while polling continues.
					if(cards[0].fields.equals("100")){   // 刷到有数据并且没有缺项
						fillCardData(cards);
						dialog.cancel();        // 关闭进度条
						
						// Set before the upload, so any callback still pending sees the scan as
						// finished and stops polling.
						isLoadFinish = true;    // 设置连接结束
						
						if(TextUtils.isEmpty(path)){
							isUploadPending = true;     // 图片还没得到，得到后再上传
						}else{
							upLoadPicture(path);    // 上传图片，成功后保存名片
						}
					}else{
						// Partial results are only shown and re-polled while polling is active;
						// after back or onDestroy they are dropped.
						if(!isLoadFinish){
							fillCardData(cards);
							handler.sendEmptyMessage(0);
						} 
					}
				}else{
					// Only empty results touch emptyPollCount, and partial results do not reset
					// it, so empty results are counted across the whole scan rather than in a row.
					if(!isLoadFinish){
						// Each empty result during polling issues one immediate retry and bumps
						// emptyPollCount. The attempt ends at the callback that finds emptyPollCount at 15.
						if(emptyPollCount == 15){    // 解析15次就停止了
							emptyPollCount = 0;
							dialog.cancel();
							 
							isLoadFinish = true;    // 设置连接结束
							
							Helper.showToast(CardDetailActivity.this, "解析名片失败,请稍后重试");
						}else{
							// Unlike the partial branch, this retry is sent at once, with no
							// one-second delay.
							getMKXData();
						}
						// Runs after the reset as well, so a stopped attempt leaves the counter at
						// 1 (0 plus 1); initData zeroes it again before the next scan.
						emptyPollCount++;
					}
				}
			}
		});
	}
	/**
	 * Reads only cards[0]; callers call it only after checking cards.length > 0. Remark and time
	 * are not touched, and the address goes into the location view.
	 */
	private void fillCardData(MkxCard[] cards){
		tvName.setText(cards[0].name);
		tvPosition.setText(cards[0].duty);  
		tvCompany.setText(cards[0].cname);
		tvEmail.setText(cards[0].email);
		tvPhone.setText(cards[0].mobile1); 
		tvLocation.setText(cards[0].address);
	}
	/**
	 * 上传图片返回图片的ID
	 */
	private void upLoadPicture(String path){
		FinalHttp fh = new FinalHttp();
        try { 
		    AjaxParams params = new AjaxParams();
		    // A missing file throws FileNotFoundException here; the exception is reported and
		    // neither the upload nor the save happens.
		    params.put("file", new File(path));
		    
		    fh.post(URLHelper.requestPictureId() , params , new AjaxCallBack<String>() {
			             @Override
			             public void onSuccess(String t) {
				             super.onSuccess(t);
				          
				             Log.e("请求图片的返回结果",t.toString());
				             try { 
							    JSONObject msg = new JSONObject(t.toString());
							    
							     // The save runs only when the response has pictureId; otherwise
							     // the user sees a toast and the scanned card stays unsaved.
							     if(msg.has("pictureId")){
							    	 CardDetailActivity.this.pictureId =  msg.getString("pictureId");
							    	 saveCardInfo();
							     }else {
							    	 Helper.showToast(CardDetailActivity.this, "图片上传失败，请求再试一次");
							     }
							  } catch (JSONException e) {
							    	Helper.reportCaughtException(CardDetailActivity.this, e);
							  }
			             } 
		   	});
         } catch (FileNotFoundException e) {
        	 Helper.reportCaughtException(this, e);
         }
	}
	/**
	 * 保存名片信息
	 */
	private void saveCardInfo(){
		System.out.println("请求保存名片的数据");
		String url = "";
		// Choice of endpoint: a null cardModel (fresh scan) and the 我的收藏 source use HR.CardInfo,
		// and any other non-null source uses HR.CardInfoShare. A cardModel with a null source
		// leaves url as "".
		if(cardModel != null){     // 对其有操作的是收藏和分享，刚刚扫描完是空
			if(cardModel.getFCardSource() != null){
				if(cardModel.getFCardSource().equals("我的收藏")){
					url = "HR.CardInfo";
				}else{
					url = "HR.CardInfoShare";
				}
			}	
		}else{
			url = "HR.CardInfo";
		}
		
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		
		try {
			// Values come from the text views, so text written back by onActivityResult is what
			// gets saved.
			jsonObject.put("FCompanyName",tvCompany.getText().toString());
			jsonObject.put("FName",tvName.getText().toString());
			jsonObject.put("FPictrue",pictureId);
			jsonObject.put("FSavedLocation",tvLocation.getText().toString());
			jsonObject.put("FEmail",tvEmail.getText().toString());
			jsonObject.put("FMobile1",tvPhone.getText().toString());
			jsonObject.put("FPosition",tvPosition.getText().toString());
			jsonObject.put("FRemark",tvRemark.getText().toString());
			
			// On a scanned card's first save this sends "" as FId; onComplete then stores
			// entityIds[0], so pressing save again sends that id for the same card.
			if(cardModel == null){  // 刚扫描的名片在第一次保存后才有ID
				jsonObject.put("FId", savedCardId);
			}else{                  // 使用已有名片的ID
		         jsonObject.put("FId",cardModel.getFId());
			}
			
			jsonObject.put("FEmployee", App.getEmployeeID());
			
			jsonArray.put(jsonObject); 
			
		} catch (JSONException e) {
			Helper.reportCaughtException(this, e);
		}
		
		Helper.getJsonRequest(this, URLHelper.saveReport(url,jsonArray.toString()), true, true, new RequestListener() {
			
			@Override
			public void onFail(String url) {
				
			}
			
			@Override
			public void onComplete(JSONObject result) {
				 Helper.showToast(CardDetailActivity.this, Helper.getLanguageValue(CardDetailActivity.this.getString(R.string.save_success)));
				 try {
					 // The toast has already been shown, so a response without data.entityIds is
					 // only reported, and the broadcast below is still sent.
					 savedCardId = result.getJSONObject("data").getJSONArray("entityIds").getString(0);
				 } catch (JSONException e) {
					 Helper.reportCaughtException(CardDetailActivity.this, e);
				 }
				 
				 Intent intent = new Intent();
		         intent.setAction(TO_PHONEFRAGMENT);
				 sendBroadcast(intent);
			}
	    });
	}
	
	private String pictureId = ""; // 名片图片ID
	private String savedCardId = ""; // 新名片保存后得到的ID，再次保存时更新这张名片
	/**
	 * Stays "" until the image callback runs; getMKXData checks it with TextUtils.isEmpty to
	 * decide whether to upload now or later.
	 */
	private String path = "";      // 从MKX得到的图片路径
	private boolean isUploadPending = false; // 解析完成时图片尚未得到
	
	 
	private int emptyPollCount = 0;         // 计数器
	@Override
	public void onClick(View v) {
		// One Intent is built per click and only used by the branch that starts an activity.
		Intent intent = new Intent();
		if(v == tv_save){
			saveCardInfo();
		}else if(v == img_card){
			// An existing card passes its picture id; a scanned card passes "" and relies on the
			// image already shown.
			if(cardModel != null){
				Utils.EnlargeImg(this, img_card, cardModel.getFPictrue());    // 进行放大
			}else{  // 扫描之后的图片
				Utils.EnlargeImg(this, img_card, "");
			}
		}else if(v == ry_data ){
			intent.setClass(this, ModifyCardDataActivity.class);
			intent.putExtra("dataName", tvName.getText().toString());
			intent.putExtra("dataPosition", tvPosition.getText().toString());
			intent.putExtra("dataCompany", tvCompany.getText().toString());
			
			// Request codes 0 to 3 are not read back; each edit screen is recognized by its own
			// result code, such as REMARK = 1003.
			startActivityForResult(intent, 0);
		}else if(v == ly_email){
			intent.setClass(this, ModifyEmailActivity.class);
			intent.putExtra("dataEmail", tvEmail.getText().toString());
			
			startActivityForResult(intent, 1);
		}else if(v == ly_phone){
			intent.setClass(this, ModifyPhoneActivity.class);
			intent.putExtra("dataPhone", tvPhone.getText().toString());	
			
			startActivityForResult(intent, 2);
		}else if(v == ly_remark){
			intent.setClass(this, MOdifyRemarkActivity.class);
			intent.putExtra("dataRemark", tvRemark.getText().toString());
			
			startActivityForResult(intent, 3);
		}else if(v == ly_shared){
			intent.setClass(this, CardShareActivity.class);
			Bundle bundle = new Bundle();
		     // For a scanned card, cardModel is null, so the bundle carries null under shareCard.
		     bundle.putSerializable("shareCard", cardModel);
			intent.putExtra("bundle", bundle);
			intent.putExtra("unitCode", "HR.AppEmployee");
			intent.putExtra("packName", CardDetailActivity.class.getName());
			intent.putExtra("isSingleChoose", false);	
			startActivityForResult(intent, REQUEST_CODE_SHARE);
		}else if(v == ly_delete && cardModel != null){
			String url;
			String fid; 
			// Both branches send the same FId; only the endpoint differs by card source.
			if(cardModel.getFCardSource().equals("我的收藏")){
				 url = "HR.CardInfo";
				 fid = cardModel.getFId();
			}else{
				 url = "HR.CardInfoShare";
				 fid = cardModel.getFId();
			}
			deleteCard(url, fid); 
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// The branch is chosen by result code alone, so each edit screen must return a
			// distinct code together with its data.
			if(resultCode == ModifyCardDataActivity.DATA){  // 走修改姓名职位公司返回
				
				String name = data.getStringExtra("name");
				 String positon = data.getStringExtra("position");
				 String company = data.getStringExtra("company");
				 
				 // isEqualString writes the new text into the view when it differs. Any change
				 // then shows tv_save, even on a card where initData hid it; for example, a name
				 // changed from A to B updates tvName and shows save.
				 if(!isEqualString(tvName,tvName.getText().toString(),name)){
					 tv_save.setVisibility(View.VISIBLE);
				 }
				 if(!isEqualString(tvPosition,tvPosition.getText().toString(),positon)){
					 tv_save.setVisibility(View.VISIBLE);
				 }
				 if(!isEqualString(tvCompany,tvCompany.getText().toString(),company)){
					 tv_save.setVisibility(View.VISIBLE);
				 }
			}else if(resultCode == ModifyEmailActivity.EMAIL){   // 走修改邮箱返回
				 String email = data.getStringExtra("email");
				 
				 if(!isEqualString(tvEmail,tvEmail.getText().toString(),email)){
					 tv_save.setVisibility(View.VISIBLE);
				 }
			}else if(resultCode == ModifyPhoneActivity.PHONE){   // 走修改电话返回
				 String phone = data.getStringExtra("phone");
				 
				 if(!isEqualString(tvPhone,tvPhone.getText().toString(),phone)){
					 tv_save.setVisibility(View.VISIBLE);
				 }
			}else if(resultCode == MOdifyRemarkActivity.REMARK){   // 走修改备注返回
				 String remark = data.getStringExtra("remark");
				 
				 if(!isEqualString(tvRemark,tvRemark.getText().toString(),remark)){
					 tv_save.setVisibility(View.VISIBLE);
				 }
			}else if(resultCode == Constants.LIST_SELECT){   // 选择分享对象返回
				
				// Each recipient in compareList gets its own getShareConfig call, so N recipients
				// mean N config requests, N share posts and N toasts and broadcasts.
				CardModel model = (CardModel)data.getBundleExtra("bundle").getSerializable("shareCard");
		   	    List<DataHolderModel> compareList = (List<DataHolderModel>) data.getExtras().getSerializable("compareList");
				for (int i = 0; i < compareList.size(); i++) {
					String fid = compareList.get(i).getFId();
					getShareConfig(model,fid);
				}
			}
		 
	}
	
	/**
	 * 删除名片
	 */
	private void deleteCard(String url,String Fid){
		Helper.getJsonRequest(this, URLHelper.deleteShareCardInfo(url,Fid), true, true, new RequestListener() {
			
			@Override
			public void onFail(String url) {
				
			}
			
			@Override
			public void onComplete(JSONObject result) { 
				// On success the screen shows a toast, broadcasts so lists can refresh, and closes
				// itself.
				Helper.showToast(CardDetailActivity.this, Helper.getLanguageValue(CardDetailActivity.this.getString(R.string.delete_success)));
				
				 Intent intent = new Intent();
		         intent.setAction(TO_PHONEFRAGMENT);
				 sendBroadcast(intent);
				 CardDetailActivity.this.finish();
			}
	    });
	}
	
	/**
	 * 比较新旧文字，不同时把新文字设到控件上
	 */
	private boolean isEqualString(TextView tv,String oldStr,String newStr){
		// Returns true when the strings are equal. Otherwise it sets newStr on tv as a side effect
		// and returns false, and callers use false only to show the save button.
		boolean isEqual = true;
		
		if(oldStr.equals(newStr)){
			 isEqual = true;
		}else{
			 tv.setText(newStr);
			 isEqual = false;     // 返回false
		}
		
		return isEqual;
	} 
	
	/**
	 * Maps null to "" and anything else to its String.valueOf text; for example, the Integer 5
	 * becomes "5".
	 */
	private static String valueOrEmpty(Object value){
		return value == null ? "" : String.valueOf(value);
	}
	
	/* Method: Get
	 * Parameters: 要分享的名片, 接收人的ID
	 * Description: 获取分享信息，返回unitCode
	 */
	private void getShareConfig(final CardModel cardModel,final String Fid) {
		// Each share first fetches the configuration for this fixed key to learn data.unitCode,
		// and toShare runs only after that succeeds.
		Helper.getJsonRequest(this, URLHelper.requestConfigData("HR.CardInfoShare.MobileList.mdp"), false, true, new RequestListener() {
			
			@Override
			public void onFail(String url) {
				
			}
			
			@Override
			public void onComplete(JSONObject result) {
				try {
					// If data or unitCode is missing, the JSONException is reported and no share
					// is sent for this recipient.
					String unitCode = result.getJSONObject("data").getString("unitCode");
					
					// 分享名片
					toShare(unitCode,cardModel,Fid);
				
				} catch (JSONException e) {
					Helper.reportCaughtException(CardDetailActivity.this, e);
				}
			}
		});
	}
	 /* Method: Post
	 * Parameters: unitCode, 要分享的名片, 接收人的ID
	 * Description: 把名片分享给指定的人
	 */
	private void toShare(String unitCode,final CardModel model,String fid) {
		String FIsDelete;
		// FIsDelete and the other card fields are sent as "" when absent.
		if(TextUtils.isEmpty(model.getFIsDelete())){
			FIsDelete = "";
		}else{
			FIsDelete = model.getFIsDelete();
		}
		
		JSONObject shareJson = new JSONObject();
		try {
			shareJson.put("FCardInfo", valueOrEmpty(model.getFCardInfoId()));
			shareJson.put("FCardName", valueOrEmpty(model.getFName()));
			shareJson.put("FCompany", valueOrEmpty(model.getFCompanyName()));
			// Unlike the other fields, this uses String.valueOf directly, so a null fid would be
			// sent as the text null rather than "".
			shareJson.put("FDestinationEmployee", String.valueOf(fid));
			shareJson.put("FEmail", valueOrEmpty(model.getFEmail()));
			shareJson.put("FIsDelete", FIsDelete);
			shareJson.put("FMobile1", valueOrEmpty(model.getFMobile1()));
			shareJson.put("FPictrue", valueOrEmpty(model.getFPictrue()));
			shareJson.put("FPosition", valueOrEmpty(model.getFPosition()));
			shareJson.put("FRemark", valueOrEmpty(model.getFRemark()));
			shareJson.put("FSavedLocation", valueOrEmpty(model.getFSavedLocation()));
			shareJson.put("FSourceEmployee", String.valueOf(App.getEmployeeID()));
		} catch (JSONException e) {
			Helper.reportCaughtException(this, e);
		}
		String shareBody = shareJson.toString();
		
		System.out.println("请求分享名片给他人");
		// The whole JSON body and unitCode go to URLHelper.showShareBody; this is the only request
		// in the class that shows a toast on failure.
		Helper.getJsonRequest(this, URLHelper.showShareBody(unitCode,shareBody), true, true, new RequestListener() {
			
			@Override
			public void onFail(String url) {
				 Helper.showToast(CardDetailActivity.this, Helper.getLanguageValue(CardDetailActivity.this.getString(R.string.shared_failed)));
			}
			
			@Override
			public void onComplete(JSONObject result) { 
				 Helper.showToast(CardDetailActivity.this, Helper.getLanguageValue(CardDetailActivity.this.getString(R.string.shared_success)));
				 
				 Intent intent = new Intent();
		         intent.setAction(TO_PHONEFRAGMENT);
				 sendBroadcast(intent);
			}
	    });
	} 
}
