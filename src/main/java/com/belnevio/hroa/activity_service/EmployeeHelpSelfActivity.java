/*
 * Screen for filing an employee self-service help request. It loads the visible service types from
 * the server in two chained requests, lets the user pick one from a grid, tracks the device's city
 * and coordinates through the Baidu location client, and collects picture paths. On submit it
 * posts the form, then uploads each picture against the entity id that comes back, and opens the
 * success screen. The chosen type id, the coordinates, the picture list, the entity id and the
 * upload counters are shared across callbacks. A failed upload can be retried by submitting again.
 */
package com.belnevio.hroa.activity_service;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.belnevio.hroa.CustomView.HorizontalListView;
import com.belnevio.hroa.CustomView.MyGridView;
import com.belnevio.hroa.CustomView.dialog.DialogPicture;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.HorizontalListViewAdapter;
import com.belnevio.hroa.adapter.ServiceTypeAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.bean.ServiceTypeBean;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachment;
import com.belnevio.hroa.public_class.UpLoadAttachment.UpLoadAttachmentImpl;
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

public class EmployeeHelpSelfActivity extends ProgressDialogActivity implements View.OnClickListener{

    TextView tvAddress;
    ImageView imgType,imgArrow;
    EditText edContent;
    MyGridView gv;
    LinearLayout lyType,lyAttachment,lyListView;
    HorizontalListView mAttachmentListView;

    ProgressDialog pd;

    APPMainBean bean;

    TextView tvTip,tvType;
    ImageLoader mImageLoader;
    UpLoadAttachment mLoadAttachment;
    DialogPicture mDialogPic;

    HorizontalListViewAdapter mAttavhmentAdapter;
    List<String> imgList=new ArrayList<>();

    List<ServiceTypeBean> mList=new ArrayList<>();
    ServiceTypeAdapter mAdapter;
    ServiceTypeBean currentTypeItem;

    LocationClient mLocationClient;

    String picEntityId="";
    String HFServiceTypeId="";
    double FLng=0,FLat=0;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_help_self);
        initTitleBar();
        // initView must run before BaiDuLocation, because it creates mLocationClient, which
        // BaiDuLocation configures and starts.
        initView();
        BaiDuLocation();
        requestConfig();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and stopping the client keeps later fixes from reaching this screen's
        // views after it is gone.
        mDialogPic.deletePicture();
        mLocationClient.unRegisterLocationListener(LocationListener);
        mLocationClient.stop();

    }

    @Override
    protected void showProgressDialog() {
        super.showProgressDialog();
        // Each call creates a new dialog and stores it in pd. Every later show or dismiss in this
        // screen acts on the last one stored.
        pd= Utils.initProgressDialog(this);
        pd.show();
    }

    private void initTitleBar(){

        ImageView imgBack=(ImageView)findViewById(R.id.img_back);
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        TextView tvSubmit=(TextView) findViewById(R.id.tv_save);


        tvTitle.setText(Helper.getLanguageValue(getString(R.string.employee_help_self)));
        tvSubmit.setText(Helper.getLanguageValue(getString(R.string.submit)));
        tvSubmit.setVisibility(View.VISIBLE);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmployeeHelpSelfActivity.this.finish();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();

            }
        });
    }

    private void initView(){

        mLoadAttachment=new UpLoadAttachmentImpl();
        // The "mainData" extra may be absent; setDefaultType checks bean for null before using it.
        bean=(APPMainBean)getIntent().getSerializableExtra("mainData");

        mLocationClient=new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(LocationListener);

        mImageLoader=new ImageLoader(this,false,1);
        mDialogPic=new DialogPicture(this,R.style.Dialog_Fullscreen);
        mDialogPic.setmActivity(this);

        tvTip=(TextView)findViewById(R.id.tv_EmployeeHelpSelf_tip);
        tvType=(TextView)findViewById(R.id.tv_EmployeeHelpSelf_type);
        imgType=(ImageView)findViewById(R.id.img_employeeHelpSelf_type);
        imgArrow=(ImageView)findViewById(R.id.img_employeeHelpSelf_arrow);
        edContent=(EditText)findViewById(R.id.ed_EmployeeHelpSelf_content);
        tvAddress=(TextView)findViewById(R.id.tv_employeeHelpSelf_address);
        gv=(MyGridView)findViewById(R.id.gv_employeeHelpSelf);
        lyType=(LinearLayout)findViewById(R.id.ly_EmployeeHelpSelf_type);
        lyAttachment=(LinearLayout)findViewById(R.id.ly_EmployeeHelpSelf_attachment);
        lyListView=(LinearLayout)findViewById(R.id.ly_EmployeeHelpSelf_listivew);
        mAttachmentListView=(HorizontalListView)findViewById(R.id.listview_EmployeeHelpSelf);
        // The adapter is built over imgList itself, so appending a path and calling
        // notifyDataSetChanged is enough to refresh the strip.
        mAttavhmentAdapter=new HorizontalListViewAdapter(this,imgList);
        mAttachmentListView.setAdapter(mAttavhmentAdapter);

        lyType.setOnClickListener(this);
        lyAttachment.setOnClickListener(this);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked type is read back from the tag on the item's text view, not looked
                // up in mList by position. The grid stays open after a pick.
                TextView textView=(TextView)view.findViewById(R.id.tv_item_home_normal_btn);
                currentTypeItem=(ServiceTypeBean)textView.getTag();
                setType();

            }
        });

    }

    /**
     * Overrides the first-shown default with the type id carried in FArguments. It must run after
     * mList is filled, or the lookup finds nothing.
     */
    private void setDefaultType(){
        if (bean!=null &&bean.getFArguments()!=null &&!TextUtils.isEmpty(bean.getFArguments().getTypeId())){
            setItem(bean.getFArguments().getTypeId());
        }
    }

    /**
     * Linear scan in which the first match wins. If no id matches, currentTypeItem keeps its
     * previous value.
     */
    private void setItem(String typeId){
        for (ServiceTypeBean bean:mList
                ) {
            if (bean.getFId().equals(typeId)){
                currentTypeItem=bean;
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v==lyType){
            // The toggle does nothing until at least one type has loaded. The arrow image follows
            // the grid's visibility.
            if (mList.size()>0){
                if (gv.getVisibility()== View.VISIBLE){
                    gv.setVisibility(View.GONE);
                    imgArrow.setImageResource(R.mipmap.arrow_down);
                }else {
                    gv.setVisibility(View.VISIBLE);
                    imgArrow.setImageResource(R.mipmap.arrow_up);
                }
            }


        }else if (v==lyAttachment){
            // Up to nine paths are allowed. With 8 already added, one more pick is accepted, and
            // the next tap shows the limit toast. The result listener is replaced on every tap, so
            // only the latest one appends.
            if (imgList.size()<9){
                mDialogPic.setOnResultListener(new DialogPicture.OnResultBitmap() {
                    @Override
                    public void OnReturnBitmap(String picturePath, Bitmap bitmap) {
                        imgList.add(picturePath);
                        lyListView.setVisibility(View.VISIBLE);
                        mAttavhmentAdapter.notifyDataSetChanged();
                    }
                });
                mDialogPic.show();
            }else {

                Helper.showToast(this,"最多只能有九张图片");

            }
        }
    }



    /**
     * The first valid fix with a city stops the client, so the one-second scan repeats only until
     * such a fix arrives. FLng and FLat stay 0 until then, and that is what gets submitted.
     */
    BDLocationListener LocationListener=new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation!=null && bdLocation.getCity()!=null
                    && (bdLocation.getLocType()==BDLocation.TypeGpsLocation
                    || bdLocation.getLocType()==BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType()==BDLocation.TypeOffLineLocation
                    || bdLocation.getLocType()==BDLocation.TypeCacheLocation)){
                mLocationClient.stop();
                Log.e("请求经度是",bdLocation.getLongitude()+"");
                Log.e("请求纬度是",bdLocation.getLatitude()+"");
                Log.e("请求地址",bdLocation.getCity()+"");
                // The city text is submitted later as FCity, read straight from this view. Until a
                // fix arrives, it is whatever the layout shows.
                tvAddress.setText(bdLocation.getCity()+"");

                FLng=bdLocation.getLongitude();
                FLat=bdLocation.getLatitude();
            }
        }
    };

    private void BaiDuLocation(){

        // GPS is enabled and the bd09ll coordinate type is used. Address data is requested so
        // getCity can be filled in, and a scan span of 1000 ms repeats requests until the listener
        // stops the client.
        LocationClientOption option=new LocationClientOption();

        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }

    /**
     * Requires currentTypeItem to be non-null. Callers reach it only after a type is set or
     * clicked.
     */
    private void setType(){

        // With no image name, the icon is cleared and filled with the line2 colour instead of
        // loading a URL.
        if (TextUtils.isEmpty(currentTypeItem.getFImageName())){
            imgType.setImageDrawable(null);
            imgType.setBackgroundColor(getResources().getColor(R.color.line2));
        }else {
            mImageLoader.DisplayImage(URLHelper.getCardInfoPic(currentTypeItem.getFImageName()), imgType);
        }

        tvType.setText(currentTypeItem.getFName()+"");

        if (!TextUtils.isEmpty(currentTypeItem.getFTips())){
            tvTip.setVisibility(View.VISIBLE);
            // Tips are rendered as HTML, and LinkMovementMethod makes any links in them clickable.
            CharSequence chars = Html.fromHtml(currentTypeItem.getFTips());
            tvTip.setText(chars);
            tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        }else {
            tvTip.setVisibility(View.GONE);
        }

        // Records the id that submitData sends as HFServiceTypeId. It stays empty if no type was
        // ever set.
        HFServiceTypeId=currentTypeItem.getFId();
    }


    /**
     * The first request only resolves which list to read: data.listId and data.unitCode are passed
     * on to requestData. A JSON error or a failure dismisses the dialog, and no types load.
     */
    private void requestConfig(){
        String scheme="HF.ServiceType.MobileList.mdp";
        Helper.getJsonRequest(this, URLHelper.requestDynamicGeneral(scheme), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    String listId=result.getJSONObject("data").getString("listId");
                    String unitCode=result.getJSONObject("data").getString("unitCode");
                    requestData(unitCode,listId);

                } catch (JSONException e) {
                    pd.dismiss();
                    Helper.reportCaughtException(EmployeeHelpSelfActivity.this, e);
                }

            }

            @Override
            public void onFail(String code) {
                pd.dismiss();
            }
        });


    }


    private void requestData(String unitCode,String listId){
        final Gson gson=new Gson();

        Helper.getJsonRequest(this, URLHelper.getDataWithListId(unitCode, listId), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {

                    JSONArray array=result.getJSONObject("data").getJSONArray("records");
                    for (int i=0;i<array.length();i++){
                        // Only records with a non-empty FIsShow are kept. A record missing that
                        // key throws, and the catch path leaves the grid without an adapter.
                        if (!TextUtils.isEmpty(array.getJSONObject(i).getString("FIsShow"))){
                            ServiceTypeBean bean=gson.fromJson(array.getJSONObject(i).toString(),ServiceTypeBean.class);
                            mList.add(bean);
                            // The default comes only from raw record 0, and only when it passes
                            // the filter. If record 0 is hidden, currentTypeItem stays null unless
                            // setDefaultType finds a match.
                            if (i==0){
                                currentTypeItem=bean;
                            }
                        }
                    }



                    setDefaultType();

                    if (currentTypeItem!=null){
                        imgType.setVisibility(View.VISIBLE);
                        setType();
                    }

                    // With fewer than six types there is one column per type; for example, 4 types
                    // give 4 columns. Six or more keep the layout's column count.
                    if (mList.size()<6){
                        gv.setNumColumns(mList.size());
                    }


                    mAdapter=new ServiceTypeAdapter(EmployeeHelpSelfActivity.this,mList);
                    gv.setAdapter(mAdapter);

                    pd.dismiss();


                } catch (JSONException e) {
                     pd.dismiss();
                    Helper.reportCaughtException(EmployeeHelpSelfActivity.this, e);
                }

            }

            @Override
            public void onFail(String code) {
                pd.dismiss();

            }
        });
    }




    /**
     * An empty description shows a toast, and nothing is sent.
     */
    private void submitData(){

        String content=edContent.getText().toString();

        if (TextUtils.isEmpty(content)){
            Helper.showToast(this,"请输入内容");
        }else {

            pd.show();

            JSONObject jsonObject=new JSONObject();
            try {


                jsonObject.put("HFApplicationText",content);
                // The coordinates are 0 until the listener accepts a fix, and the type id is an
                // empty string if no type was chosen.
                jsonObject.put("HFServiceTypeId",HFServiceTypeId);
                jsonObject.put("FLat",FLat);
                jsonObject.put("FLng",FLng);
                jsonObject.put("FCity",tvAddress.getText().toString());
                jsonObject.put("HFEmployee", App.getEmployeeID());

                // After an earlier submit returned an entity id, a repeat submit sends that id
                // back as FId.
                if (!TextUtils.isEmpty(picEntityId)){
                    jsonObject.put("FId",picEntityId);
                }


            } catch (JSONException e) {
                pd.dismiss();
                Helper.reportCaughtException(this, e);
            }


            Helper.getJsonRequest(this, URLHelper.sendSignInData("HF.EmployeeService", jsonObject), false, true, new RequestListener() {
                @Override
                public void onComplete(JSONObject result) {
                    try {
                        // The first returned entity id becomes the owner of all attachments. The
                        // uploads not yet done are all started at once, and the screen finishes when
                        // the last one succeeds.
                        picEntityId=result.getJSONObject("data").getJSONArray("entityIds").getString(0);
                        if (imgList.size()>0){
                            for (int i=0;i<imgList.size();i++){
                                // upLoadedIndex skips pictures that succeeded on an earlier
                                // attempt. For example, with 3 pictures where index 1 already
                                // succeeded, only 0 and 2 are sent again.
                                if (!upLoadedIndex.contains(i)){
                                    upLoadAttachmentPicture(i);
                                }
                            }
                        }else {
                            // With no pictures, the form alone completes the request, so the
                            // screen goes straight to the success screen.
                            pd.dismiss();

                            Helper.showToast(EmployeeHelpSelfActivity.this, Helper.getLanguageValue(getString(R.string.submit_success)));
                            Intent intent=new Intent(EmployeeHelpSelfActivity.this,ServiceSubmitSuccessActivity.class);
                            startActivity(intent);
                            finish();
                        }


                    } catch (JSONException e) {
                        pd.dismiss();
                        Helper.reportCaughtException(EmployeeHelpSelfActivity.this, e);
                    }
                }

                @Override
                public void onFail(String code) {
                    // On failure the screen stays open with its input, so the user can submit
                    // again.
                    pd.dismiss();
                    Helper.showToast(EmployeeHelpSelfActivity.this, Helper.getLanguageValue(getString(R.string.submit_fail)));
                }
            });
        }

    }


    /**
     * Uploads the image at index under picEntityId. Only successful responses raise upCount.
     * A failed upload dismisses the dialog but leaves the screen open.
     */
    private void upLoadAttachmentPicture(final int index){
        String picUnitId="115589ED-5B79-48FD-A3F0-C1FB5660E684";
        // The picture is sent from its local path, linked to picEntityId and the fixed unit id
        // above.
        mLoadAttachment.loadAttachment(imgList.get(index), picEntityId, picUnitId, new UpLoadAttachmentImpl.OnLoadAttachmentListener() {
            @Override
            public void onSuccess(String s) {

                Log.e("请求上传附近图片的结果",s);
                try {
                    if (new JSONObject(s).getBoolean("success")){
                        upCount++;
                        upLoadedIndex.add(index);
                        // upCount includes successes from earlier attempts. Continuing the
                        // example, 1 earlier success plus 2 now gives 3, which equals
                        // imgList.size(), so the success screen opens.
                        if (upCount==imgList.size()){
                            pd.dismiss();
                            Helper.showToast(EmployeeHelpSelfActivity.this,
                                    Helper.getLanguageValue(getString(R.string.save_success)));

                            Intent intent=new Intent(EmployeeHelpSelfActivity.this,ServiceSubmitSuccessActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }else {
                        pd.dismiss();
                        Helper.showToast(EmployeeHelpSelfActivity.this,
                                Helper.getLanguageValue(getString(R.string.save_attachment_fail)));
                    }
                } catch (JSONException e1) {
                    pd.dismiss();
                    Helper.reportCaughtException(EmployeeHelpSelfActivity.this, e1);
                }
            }

            @Override
            public void onFailure(Throwable t, String s) {
                pd.dismiss();

            }
        });

    }


    /**
     * Counts successful uploads across all submit attempts and is never reset, which is what lets
     * a retry finish on the remaining pictures.
     */
    private int upCount=0;

    /**
     * Indices into imgList whose upload succeeded. Paths are only ever appended, so an index keeps
     * pointing at the same picture.
     */
    private List<Integer> upLoadedIndex=new ArrayList<>();




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picture dialog was given this activity in initView, so the results of whatever it
        // launched arrive here and must be forwarded to it.
        mDialogPic.setActivityResult(requestCode, resultCode, data);
    }
}
