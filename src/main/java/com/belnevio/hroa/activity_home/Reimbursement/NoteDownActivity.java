/*
 * Records one expense entry. The user picks a reimbursement type from a grid loaded from the
 * server, then enters an amount, a payment method, a remark and photo or video attachments, and
 * saves. In edit mode an existing record arrives as the itemData extra; it fills the form, loads
 * its server attachments and reverse-geocodes its stored coordinates into an address. Saving runs
 * as a chain: the save button starts a location fix, the location listener calls saveData, the
 * record is posted with those coordinates, and the returned entity id is used to upload each
 * pending local file before the screen closes. imgPathList holds what the attachment strip shows,
 * while addPath holds only local paths still to upload, so both must change together.
 */
package com.belnevio.hroa.activity_home.Reimbursement;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.CustomView.dialog.DialogPicture;
import com.belnevio.hroa.CustomView.dialog.DialogValue;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.sign.SignDetailActivity;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.AttachmentAdapter;
import com.belnevio.hroa.adapter.NoteDownAdapter;
import com.belnevio.hroa.bean.AttachMentListModel;
import com.belnevio.hroa.bean.AttachmentModel;
import com.belnevio.hroa.bean.DynamicFormModel;
import com.belnevio.hroa.bean.NoteDownBean;
import com.belnevio.hroa.bean.PopWindowItem;
import com.belnevio.hroa.bean.ReimbursementBean;
import com.belnevio.hroa.public_class.DynamicFormTextActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachment;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachmentImpl;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.MyFile;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the pay-way, remark, photo and address rows. It also receives
 * reverse-geocoding results for an edited record's stored coordinates.
 */
public class NoteDownActivity extends ProgressDialogActivity implements View.OnClickListener , OnGetGeoCoderResultListener{

    LinearLayout lyPayWay , lyRemark , lyPhoto , lyBg ,lyPhotoListView, lyAddress;
    ImageView imgSelected , imgAddressArrow;
    EditText edMoney ;
    TextView tvSelectedName , tvPayWay ,tvRemark ,tvAddress ;
    HorizontalListView mHorizontalListView ;
    AttachmentAdapter mPhotoAdapter ;
    DialogPicture           mDialogPicture;
    CheckBox                cbReimbursement;
    NoteDownAdapter mAdapter ;
    GridView mGridView ;
    /**
     * Reimbursement types filled by getTypeData. The grid adapter shares this list, so changes
     * need notifyDataSetChanged.
     */
    List<NoteDownBean> mList = new ArrayList<>() ;
    /**
     * Type currently chosen; it is passed to ReimbursementBillActivity as NoteDownBean. In edit
     * mode it is rebuilt from the record with only id, image name and name set.
     */
    NoteDownBean selectBean ;
    /**
     * Local file paths picked in this session and not yet uploaded. Entries are removed as uploads
     * succeed, and after a save the screen closes once this is empty.
     */
    List<String> addPath = new ArrayList<>() ;
    /**
     * Every attachment shown in the strip. Local picks carry a file path as url and server
     * attachments carry the attachment id as url; isFromLocal tells them apart.
     */
    List<AttachmentModel> imgPathList = new ArrayList<>() ;
    DialogValue dialog ;
    /**
     * Type id posted as FReimbursementType. It is set by a grid tap, by the first loaded type in
     * new mode, or by the edited record.
     */
    String FReimbursementType = "";
    List<PopWindowItem> payList=new ArrayList<PopWindowItem>();
    ReimbursementBean mReimbursementBean ;
    /**
     * Id of the record being edited; it is empty for a new entry, and then no FId is posted. After
     * a save it takes the returned entity id.
     */
    String  FId              = "" ;
    private String entityID        = "" ;
    /**
     * Attachment unit id; it stays empty until upLoadAttachment gives it a fixed default.
     */
    private String unitID          = "" ;
    UpLoadAttachment        mLoadAttachment;
    /**
     * Read from the isFromListActivity extra; both branches that test it send the same noteDown
     * refresh broadcast.
     */
    boolean isFromListActivity = false ;
    /**
     * Progress dialog created in showProgressDialog and shown again on save; most result paths
     * dismiss it.
     */
    ProgressDialog pd ;
    //地址编码查询要素
    ReverseGeoCodeOption rgcop ;
    /**
     * Reverse geocoder created in initView and destroyed in onDestroy.
     */
    GeoCoder mGeocoder ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_down);
        initTitleBar();
        initView();
        initData();
        initPayWayList();
        // getTypeData runs last because its callback writes into the views and the adapter that
        // initView and initData set up.
        getTypeData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The client is started only by a save, so it is stopped when the screen leaves view to
        // end its one-second scanning.
        if(mLocationClient!=null){
            mLocationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every reference to this activity from the shared list, including the one
        // saveData adds before opening the bill screen.
        App.getInstance().activityList.removeAll(Collections.singleton(this));
        mGeocoder.destroy();
        // Unregisters the listener registered once in initView.
        mLocationClient.unRegisterLocationListener(LocationListener);
    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // Each call builds a fresh dialog into pd; the save button reuses whichever dialog pd
        // holds at that moment.
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    private void initTitleBar() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvSave = (TextView) findViewById(R.id.tv_save);
        tvSave.setVisibility(View.VISIBLE);
        tvTitle.setText(Helper.getLanguageValue(getString(R.string.note_down)));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a location first. The options are applied and the client started,
                // and LocationListener calls saveData when a fix arrives, with pd still showing.
                pd.show();
                if(mLocationClient!=null){
                    BaiDuLocation();
                    mLocationClient.requestLocation();
                }
            }
        });
    }

    private void initView() {
        mLoadAttachment = new UpLoadAttachmentImpl();
        //地址逆编码要素
        mGeocoder = GeoCoder.newInstance();
        //百度sdk定位
        mLocationClient = new LocationClient(this.getApplicationContext());
        // The listener is registered only here; BaiDuLocation just sets options and starts the
        // client, so repeated saves do not add listeners.
        mLocationClient.registerLocationListener(LocationListener);
        mDialogPicture = new DialogPicture(this, R.style.Dialog_Fullscreen);
        mDialogPicture.setmActivity(this);
        imgSelected = (ImageView) findViewById(R.id.img_note_down_selected);
        edMoney = (EditText) findViewById(R.id.ed_note_down_money);
        tvSelectedName = (TextView) findViewById(R.id.tv_note_down_selected_name);
        tvPayWay = (TextView) findViewById(R.id.tv_note_down_pay_way);
        tvRemark = (TextView) findViewById(R.id.tv_note_down_remark);
        tvAddress = (TextView) findViewById(R.id.tv_noteDown_address);
        lyBg = (LinearLayout) findViewById(R.id.ly_note_down_bg);
        lyPayWay = (LinearLayout) findViewById(R.id.ly_note_down_pay_way);
        lyRemark = (LinearLayout) findViewById(R.id.ly_note_down_remark);
        lyPhoto = (LinearLayout) findViewById(R.id.ly_note_down_photo);
        lyPhotoListView = (LinearLayout) findViewById(R.id.ly_note_down_photo_listview);
        lyAddress = (LinearLayout) findViewById(R.id.ly_note_down_address);
        cbReimbursement = (CheckBox) findViewById(R.id.cb_note_down_reimbursement);
        imgAddressArrow = (ImageView) findViewById(R.id.img_noteDown_arrow);
        mGridView = (GridView) findViewById(R.id.gridView_note_down);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.horizontal_listiview_note_down);

    }

    private void initData()
    {
        // A non-null itemData means edit mode, and null means a new entry.
        mReimbursementBean = (ReimbursementBean) getIntent ().getSerializableExtra ( "itemData" ) ;
        // Reads the extras bundle directly, so the starting intent is expected to carry extras.
        isFromListActivity = getIntent ().getExtras ().getBoolean ( "isFromListActivity" ) ;
        mPhotoAdapter = new AttachmentAdapter ( this , imgPathList ) ;
        mHorizontalListView.setAdapter ( mPhotoAdapter);
        mAdapter =new NoteDownAdapter ( this ,mList ) ;
        mGridView.setAdapter ( mAdapter );
        mGridView.setOnItemClickListener ( new AdapterView.OnItemClickListener ( ) {
            @Override
            public void onItemClick(AdapterView<?> parent , View view , int position , long id) {
                // The chosen type is read from the tag of the item's name view, so it depends on
                // the adapter storing each NoteDownBean there.
                TextView textView = (TextView) view.findViewById ( R.id.tv_item_home_normal_btn ) ;
                tvSelectedName.setText ( textView.getText ().toString () );
                selectBean = (NoteDownBean) textView.getTag () ;
                FReimbursementType = selectBean.getFId ();
                lyBg.setBackgroundColor ( Color.parseColor ( selectBean.getFBackgroundColor () ) );
                // The type's image is shown in its white variant; for example, an image name of
                // abc loads abc_white.
                String imgName = selectBean.getFImageName () + "_white" ;
                Helper.setIMG ( NoteDownActivity.this, imgSelected, imgName );
            }
        } );
        if ( mReimbursementBean != null )
        {
            // The address is looked up only when both stored coordinates are non-empty; otherwise
            // tvAddress keeps its layout text.
            if(!TextUtils.isEmpty(mReimbursementBean.getFLatitude())&&!TextUtils.isEmpty(mReimbursementBean.getFLongitude())){
                LatLng ptCenter = new LatLng(Double.parseDouble(mReimbursementBean.getFLatitude()),Double.parseDouble(mReimbursementBean.getFLongitude()));
                rgcop =new ReverseGeoCodeOption().location(ptCenter);
                mGeocoder.reverseGeoCode(rgcop);
                mGeocoder.setOnGetGeoCodeResultListener(this);
            }
            // The arrow shows only in edit mode, where tapping the address row opens the stored
            // location.
            imgAddressArrow.setVisibility(View.VISIBLE);
            selectBean =new NoteDownBean ( );
            FId = mReimbursementBean.getFId () ;
            requestAttachment();
            edMoney.setText ( mReimbursementBean.getFMoney () );
            // Maps the stored payment text to the option values built in initPayWayList. The first
            // option's text gives 1 and the second's gives 2; any other text, including the third
            // option's, gives 3.
            if ( mReimbursementBean.getFPaymentMethod ().equals ( "现金" ) )
            {
                tvPayWay.setTag ( "1" );
            }
            else if ( mReimbursementBean.getFPaymentMethod ().equals ( "刷卡" ) ){
                tvPayWay.setTag ( "2" );
            }
            else
            {
                tvPayWay.setTag ( "3" );
            }
            tvRemark.setText ( mReimbursementBean.getFRemark () );
            tvPayWay.setText ( mReimbursementBean.getFPaymentMethod () );
            tvSelectedName.setText ( mReimbursementBean.getFName () );
            FReimbursementType = mReimbursementBean.getFReimbursementTypeID () ;
            lyBg.setBackgroundColor ( Color.parseColor ( mReimbursementBean.getFBackgroundColor () ) );
            String imgName = mReimbursementBean.getFImageName () + "_white" ;
            Helper.setIMG ( NoteDownActivity.this, imgSelected, imgName );
            // selectBean is rebuilt from the record rather than taken from mList, because
            // getTypeData only runs after this method.
            selectBean.setFId ( mReimbursementBean.getFReimbursementTypeID ( ) );
            selectBean.setFImageName ( mReimbursementBean.getFImageName ( ) );
            selectBean.setFName ( mReimbursementBean.getFName ( ) );
        }else{
            // New entries default to the first payment option, with tag 1, and a placeholder
            // address label.
            tvAddress.setText("当前位置");
            imgAddressArrow.setVisibility(View.GONE);
            tvPayWay.setText("现金");
            tvPayWay.setTag("1");
        }


        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The model is captured before the confirmation dialog, so the confirmed delete
                // acts on the entry that was tapped.
                final AttachmentModel model = imgPathList.get(position);
                Helper.showIsOkDialog(NoteDownActivity.this, Helper.getLanguageValue(getString(R.string.ok)), Helper.getLanguageValue(getString(R.string.cancel)), "",Helper.getLanguageValue(getString(R.string.sure_delete)), new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if (model.isFromLocal()) {
                            // Removes only the first matching path, so a file picked twice keeps
                            // its other copy queued.
                            for (int i = 0; i < addPath.size(); i++) {
                                if (addPath.get(i).equals(model.getUrl()))
                                {
                                    addPath.remove ( i ) ;
                                    break ;
                                }
                            }
                        } else {
                            // A server attachment leaves the displayed list in deletePic, only
                            // once the server deletion succeeds.
                            deletePic(model.getUrl());
                            return;
                        }
                        // A local pick is then dropped from the displayed list by position, keeping
                        // imgPathList and the adapter in step.
                        imgPathList.remove(position);
                        mPhotoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String code) {
                    }
                });

            }
        });

        edMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Limits the amount to two decimals. For 12.345, posDot is 2 and 6-2-1=3 exceeds
                // 2, so the character at index 5 is deleted to give 12.34. The edit re-enters this
                // watcher, so a longer tail is trimmed one character per pass. Text with no dot,
                // or with the dot in first position, is left unchanged.
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });

        lyPayWay.setOnClickListener ( this );
        lyRemark.setOnClickListener ( this );
        lyPhoto.setOnClickListener ( this );
        lyAddress.setOnClickListener(this);
    }

    @Override
    public void onClick( View v ) {
        if ( v ==lyPayWay )
        {
            // dialog is built in initPayWayList, which onCreate runs before any click can arrive.
            dialog.show ();
        }
        else if ( v== lyRemark )
        {
            intent2TextActivity();
        }
        //跳转至拍照界面
        else if(v==lyPhoto){
            // The limit of nine counts both server attachments and local picks.
            if (imgPathList.size() >= 9) {
                Helper.showToast(this,"不能超过九张图片");
            } else {
                mDialogPicture.setIsCutting(false);
                mDialogPicture.setOnResultListener(new DialogPicture.OnResultBitmap() {
                    @Override
                    public void OnReturnBitmap(String path, Bitmap bitmap) {
                        AttachmentModel model = new AttachmentModel();
                        String type = path.toLowerCase();
                        // Paths containing .jpg or .png are marked as images, and every other pick
                        // is marked as video.
                        if (type.contains(".jpg") || type.contains(".png")) {
                            model.setType(".png");
                        } else {
                            model.setType(".mp4");
                        }
                        model.setUrl(path);
                        model.setFromLocal(true);
                        imgPathList.add(model);
                        addPath.add(path);
                        // Shows the strip, which can start hidden for a new entry with no
                        // attachments.
                        if (imgPathList.size() > 0) {
                            lyPhotoListView.setVisibility(View.VISIBLE);
                        }
                        mPhotoAdapter.notifyDataSetChanged();
                    }

                });
                mDialogPicture.show();
            }
        }
        else if ( v== lyAddress )
        {
            // Only an edited record has coordinates to show, so in new mode this row does nothing.
            if ( mReimbursementBean != null )
            {
                Intent intent = new Intent ( this , SignDetailActivity.class ) ;
                intent.putExtra ( "from" , "noteDown" );
                intent.putExtra ( "Latitude" , mReimbursementBean.getFLatitude() );
                intent.putExtra ( "Longitude" , mReimbursementBean.getFLongitude() );
                intent.putExtra("addressName",tvAddress.getText().toString());
                intent.putExtra ( "createTime" , mReimbursementBean.getFCreateTime());
                startActivity ( intent );
            }
        }
    }

        /**
         * The parameter shadows the FId field and holds the attachment id stored as url. After the
         * server confirms, the first non-local entry with that id is removed. On failure the list
         * is left as it was.
         */
        private void deletePic(final String FId) {
        String unitCode = "Ecp.Attachment";
        Helper.getJsonRequest(this, URLHelper.deleteDataWithFids(unitCode, FId), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                for (int i = 0; i < imgPathList.size(); i++) {
                    if (!imgPathList.get(i).isFromLocal() && FId.equals(imgPathList.get(i).getUrl())) {
                        imgPathList.remove(i);
                        break;
                    }
                }
                mPhotoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code) {
            }
        });

    }

    /**
     * Loads the edited record's form and appends its attachments to imgPathList as server entries.
     * Names are lower-cased only for the type test. A PDF keeps its full name as type, so
     * Report.PDF is typed Report.PDF; .mp4 names become video, and any other name is treated as an
     * image.
     */
    private void requestAttachment() {
        final Gson gson = new Gson();
        System.out.println("请求记一笔的附件的数据");
        Helper.getJsonRequest(this, URLHelper.getDynamicGeneralUrl("HR.FInWriting.MobileForm.mdp", FId), false,
                true, new RequestListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            JSONObject object = result.getJSONObject("data");
                            DynamicFormModel dfModel = gson.fromJson(object.toString(), DynamicFormModel.class);
                            List<AttachMentListModel> attachMentList = dfModel.getFormJson().getAttachmentList();
                            // A missing list leaves the strip hidden, while an empty list still
                            // makes it visible.
                            if (attachMentList != null) {
                                for (int i = 0; i < attachMentList.size(); i++) {
                                    AttachmentModel model = new AttachmentModel();
                                    String type = attachMentList.get(i).getFName().toLowerCase();
                                    if (type.endsWith(".pdf")) {
                                        model.setType(attachMentList.get(i).getFName());
                                        model.setUrl(attachMentList.get(i).getFId());
                                        model.setFromLocal(false);
                                    } else if (type.endsWith(".mp4")) {
                                        model.setType(".mp4");
                                        model.setUrl(attachMentList.get(i).getFId());
                                        model.setFromLocal(false);
                                    } else {
                                        model.setType(".png");
                                        model.setUrl(attachMentList.get(i).getFId());
                                        model.setFromLocal(false);
                                    }
                                    imgPathList.add(model);
                                }
                                lyPhotoListView.setVisibility(View.VISIBLE);
                                mPhotoAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String code) {
                    }
                });

    }

    /**
     * Builds three options with values 1, 2 and 3 in order. These values are the tags that
     * saveData sends as FPaymentMethod.
     */
    private void initPayWayList() {
        String[] values = {"现金","刷卡","网上支付"};
        PopWindowItem mItem;
        for(int i=0;i<3;i++){
                mItem=new PopWindowItem();
                mItem.setText(values[i]);
                mItem.setValue(""+(i+1));
                payList.add(mItem);
        }

        dialog = new DialogValue(this, R.style.Dialog_Fullscreen,payList);
        dialog.setmValueListener(new DialogValue.OnValueResult() {
            @Override
            public void OnValueSelect(String text, String value) {
                // A selection overwrites both the shown text and the tag that gets posted.
                tvPayWay.setText(text);
                tvPayWay.setTag(value);
            }
        });
    }

    /**
     * Opens the text editor with the current remark. The reply is handled in onActivityResult when
     * its result code is 5.
     */
    private void intent2TextActivity(){
        Intent intent = new Intent(this,DynamicFormTextActivity.class);
        intent.putExtra("content",tvRemark.getText().toString());
        intent.putExtra("isJustDisplay",false);
        startActivityForResult(intent,5);
    }


    String unitCode ;
    /**
     * Fetches page 1 of the reimbursement types from the shared list identified by listId and
     * fills the grid. Both callbacks dismiss pd, so pd must exist by the time the response
     * arrives.
     */
    private void getTypeData()
    {
        final Gson gson = new Gson() ;
        unitCode = "HR.ReimbursementType";
        String listId="b2bb9a3b-e70e-437d-9492-2ba0acc311eb";
        Helper.getJsonRequest(this, URLHelper.getISharedData(unitCode, listId, 1), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                pd.dismiss();
                try {
                    JSONArray records = result.getJSONObject ( "data" ).getJSONArray ( "records" ) ;
                    for ( int i = 0 ; i < records.length ( ) ; i ++ )
                    {
                        NoteDownBean bean = gson.fromJson(records.getJSONObject ( i ).toString(),NoteDownBean.class ) ;
                        mList.add ( bean ) ;
                    }
                    mAdapter.notifyDataSetChanged ( );
                    //当不是编辑的时候，默认选中第一项
                    if ( mReimbursementBean == null )
                    {
                        if ( mList.size () > 0 )
                        {
                            // In new mode the first type is applied exactly as a grid tap would
                            // apply it; an empty list leaves nothing selected.
                            selectBean = mList.get(0) ;
                            tvSelectedName.setText ( mList.get(0).getFName () );
                            FReimbursementType = mList.get(0).getFId () ;
                            lyBg.setBackgroundColor ( Color.parseColor ( mList.get ( 0 ).getFBackgroundColor () ) );
                            String imgName = mList.get(0).getFImageName () + "_white" ;
                            Helper.setIMG ( NoteDownActivity.this, imgSelected, imgName );
                        }
                    }
                } catch ( JSONException e ) {
                    Helper.reportCaughtException ( NoteDownActivity.this,e );
                }
            }
            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });

    }

    //定位模块
    LocationClient mLocationClient;// 声明LocationClient类
    /**
     * Requests GPS-enabled fixes in bd09ll coordinates, with address and direction, every 1000 ms,
     * and starts the client. The listener stops the client after the first non-null location, so
     * one fix drives one save.
     */
    private void BaiDuLocation() {// 定位初始化
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
    /**
     * Validates the amount and the fix, then posts the record. A fix counts as usable only when
     * its type is GPS, network, offline or cached.
     */
    private void saveData(final BDLocation bdLocation ) {
        String str = edMoney.getText().toString();
        // Grouping commas are stripped before parsing and sending, e.g. "1,200.50" becomes
        // "1200.50". Empty input, unparseable input and amounts of zero or less show the same prompt and end the save
        // with the dialog dismissed.
        String strMoney = str.replaceAll(",", "");
        if (TextUtils.isEmpty(str)){
            pd.dismiss();
            Helper.showToast(this, Helper.getLanguageValue(getResources().getString(R.string.enter_money)));
        } else if(parseMoney(strMoney)<=0.0){
            pd.dismiss();
            Helper.showToast(this,Helper.getLanguageValue(getResources().getString(R.string.enter_money)));
        } else if (bdLocation.getLocType() != BDLocation.TypeGpsLocation && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation
                && bdLocation.getLocType() != BDLocation.TypeOffLineLocation && bdLocation.getLocType() != BDLocation.TypeCacheLocation) {
            // A failed fix (no permission or no signal) is reported instead of posting its
            // invalid coordinates.
            pd.dismiss();
            Helper.showToast(this, "定位失败");
        }
        else{
            final JSONObject jsonObject = new JSONObject();
            try{

                jsonObject.put("FReimbursementType",FReimbursementType);
                jsonObject.put("FMoney",strMoney);
                jsonObject.put("FRemark",tvRemark.getText().toString());
                // With no tag set, an empty payment method is sent.
                if(tvPayWay.getTag()==null){
                    jsonObject.put("FPaymentMethod","");
                }else {
                    jsonObject.put("FPaymentMethod",""+tvPayWay.getTag().toString());
                }
                if ( ! TextUtils.isEmpty ( FId ) )
                {
                    jsonObject.put ( "FId" , FId ) ;
                }
                // Coordinates come from the new fix, not from the stored record, so an edit
                // records the current position.
                jsonObject.put("FLatitude",bdLocation.getLatitude());
                jsonObject.put("FLongitude",bdLocation.getLongitude());
            }catch (JSONException e){

            }
            Helper.getJsonRequest(this, URLHelper.sendSignInData("HR.FInWriting", jsonObject), false, true, new RequestListener ( ) {
                @Override
                public void onComplete(JSONObject result) {
                    try {
                        // The saved record's id is the first entry of entityIds. It becomes FId
                        // and the entity that uploads attach to.
                        entityID = result.getJSONObject ( "data" ).getJSONArray ( "entityIds" ).getString(0);
                        FId = entityID ;
                        // Every pending local file is uploaded against entityID. Each successful
                        // upload removes its path from addPath, and the screen closes only when
                        // addPath is empty. A single failed upload dismisses the dialog and leaves
                        // the screen open.
                        if (addPath.size()>0) {
                            // Iterates over a copy because each successful upload removes its path
                            // from addPath.
                            for (String path : new ArrayList<String>(addPath)) {
                                upLoadAttachment(path);
                            }
                        } else {
                            pd.dismiss();
                            if(isFromListActivity){
                                Utils.sendRefreshBroadcast(NoteDownActivity.this,"noteDown");
                            }else{
                                Utils.sendRefreshBroadcast(NoteDownActivity.this,"noteDown");
                            }
                            // With the reimbursement box ticked, the screen stays open so the bill
                            // screen can be opened next.
                            if ( ! cbReimbursement.isChecked ( ) )
                            {
                                Helper.showToast(NoteDownActivity.this,Helper.getLanguageValue(getString(R.string.save_note_down_success)));
                                NoteDownActivity.this.finish ();
                            }
                        }
                        // This runs whether or not uploads are pending, so the bill screen can
                        // open while uploads are still running.
                        if ( cbReimbursement.isChecked ( ) )
                        {
                            // Adds this screen to the shared activity list before the bill screen
                            // opens; onDestroy removes it again.
                            App.getInstance ().activityList.add ( NoteDownActivity.this ) ;
                            Intent intent = new Intent ( NoteDownActivity.this , ReimbursementBillActivity.class  ) ;
                            intent.putExtra ( "money" , edMoney.getText ().toString () ) ;
                            intent.putExtra ( "noteEntityID" , entityID ) ;
                            intent.putExtra ( "NoteDownBean" , selectBean  ) ;
                            // FId was set to entityID above, so this first branch runs only when
                            // the returned id is empty.
                            if ( TextUtils.isEmpty ( FId ) )
                            {
                                // FId为空时，传过来的date是当天的日期
                                intent.putExtra ( "date" , TimeUtil.getCurrentDateString("yyyy-MM-dd") ) ;
                            }
                            else
                            {
                                //编辑界面打开时，mReimbursementBean 传输是有值的
                                if ( mReimbursementBean == null )
                                {
                                    //mReimbursementBean没值，则传输的日期是当天的日期
                                    intent.putExtra("date",TimeUtil.getCurrentDateString ( "yyyy-MM-dd" ));
                                }else{
                                    //从编辑界面进来，且mReimbursementBean有值，则传输的是对应的日期
                                    intent.putExtra("date",mReimbursementBean.getFCreateTime());
                                }
                            }
                            startActivity ( intent );
                        }
                    } catch (JSONException e) {
                        Helper.reportCaughtException(NoteDownActivity.this,e);
                    }
                }
                @Override
                public void onFail(String code) {
                    pd.dismiss();
                    // Only the saveLocal code queues the record offline; other failures just
                    // dismiss the dialog.
                    if (code.equals("saveLocal")) {
                        Log.e("请求保存本地", "111111111111111111");
                        Helper.showToast(NoteDownActivity.this, Helper.getLanguageValue(getString(R.string.save_local_note_down)));
                        saveToLocal(jsonObject);
                        return;
                    }
                }
            });
        }
    }

    /**
     * Copies each pending file into the external cache directory and collects the new paths. They
     * are stored in imgPath as a comma list with a trailing comma; two files give a,b, for
     * example. The record is then appended to the noteDown preference string followed by ##, so
     * queued records build up in one string.
     */
    private void saveToLocal(final JSONObject object) {
        List<String> newPaths = new ArrayList<>();
        String pathString = "";
        for (int i = 0; i < addPath.size(); i++) {
            MyFile.copyFile(addPath.get(i), getExternalCacheDir() + "", newPaths);
        }
        for (String str : newPaths) {
            pathString += str + ",";
        }
        String str = SPUtils.get(NoteDownActivity.this, "noteDown", "");
        try {
            object.put("imgPath", pathString);
            str = str + object.toString() + "##";
            SPUtils.putValue(NoteDownActivity.this, "noteDown", str);
        } catch (JSONException e) {
        }
    }



    /**
     * Text that cannot be parsed counts as 0.0, so saveData rejects it with the same prompt as an
     * empty amount.
     */
    private double parseMoney(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Uploads one local file against entityID. Success is read from the response's success field.
     * A false value or an unparsable reply dismisses the dialog and leaves the remaining paths
     * queued. Only the upload that empties addPath closes the screen.
     */
    private void upLoadAttachment ( final String imgPath )
    {
            // A fixed default unit id is used whenever none has been set.
            if(TextUtils.isEmpty(unitID)){
                unitID="81df0a68-7504-4edd-9dcf-fe277528197e";
            }
            mLoadAttachment.loadAttachment(imgPath, entityID, unitID, new UpLoadAttachmentImpl.OnLoadAttachmentListener() {
                @Override
                public void onSuccess(String s) {
                    Log.e("请求上传图片的结果", s);
                    try {
                        if (new JSONObject(s).getBoolean("success")) {
                            addPath.remove(imgPath);
                            if (addPath.isEmpty()) {
                                pd.dismiss();
                                Helper.showToast(NoteDownActivity.this, Helper.getLanguageValue(getString(R.string.save_note_down_success)));
                                if (isFromListActivity) {
                                    Utils.sendRefreshBroadcast(NoteDownActivity.this, "noteDown");
                                } else {
                                    Utils.sendRefreshBroadcast(NoteDownActivity.this, "noteDown");
                                }
                                NoteDownActivity.this.finish();
                            }
                        } else {
                            pd.dismiss();
                            Helper.showToast(NoteDownActivity.this, Helper.getLanguageValue(getString(R.string.upload_picture_fail)));
                        }
                    } catch (JSONException e) {
                        pd.dismiss();
                        Helper.reportCaughtException(NoteDownActivity.this, e);
                    }
                }
                @Override
                public void onFailure(Throwable t, String s) {
                    pd.dismiss();
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code. Code 5 carries the edited remark, and
        // every other result goes to the picture dialog for its camera or gallery handling.
        if(resultCode==5){
            if(data!=null){
                Bundle bundle = data.getExtras();
                String content = bundle.getString("content");
                tvRemark.setText(content);
            }
        }else{
            mDialogPicture.setActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or an empty address leaves the current label unchanged.
        if (reverseGeoCodeResult == null || TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
            return;
        }
        String address = reverseGeoCodeResult.getAddress();
        tvAddress.setText(""+address);
    }

    /**
     * Stops the client before saving, so the one-second scan does not start repeated saves. A null
     * location is ignored and the client keeps scanning.
     */
    BDLocationListener LocationListener = new BDLocationListener() { // 实现BDLocationListener接口，重写此方法，用以定位位置
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if(bdLocation!=null){
                mLocationClient.stop();
                Log.e("请求经度是",bdLocation.getLongitude()+"");
                Log.e("请求纬度是",bdLocation.getLatitude()+"");
                saveData(bdLocation);
            }
        }
    };
}
