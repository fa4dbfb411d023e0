/*
 * Shows one sign-in record read-only: the title is set, the views are bound, and then initData
 * fills them from the intent and draws a fixed map. The "from" extra picks the source. "sign"
 * means a serialized SignModel carries the time, place name, remark and picture, and any other
 * value means plain string extras for the coordinates, address and time, with the picture and
 * attachment rows hidden. Both branches store the latitude and longitude strings that setMap
 * parses for the marker and centre. In the sign case, tapping the remark row opens
 * SignDetailRemarkActivity, and a result code equal to its REMARK constant writes the returned
 * text into the remark view.
 */
package com.belnevio.hroa.activity_home.sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.bean.SignModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageLoader;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

public class SignDetailActivity extends ProgressDialogActivity implements View.OnClickListener {
    CustomTitleBar mTitleBar;
    MapView mMapView;
    BaiduMap baiduMap;
    ImageLoader imageLoader;
    TextView tvTime, tvAddress, tvRemark, tvAttachment;
    ImageView imgPicture;
    LinearLayout ly_remark, lyAttachment;
    /**
     * Coordinates are kept as text and parsed with Double.parseDouble in setMap, so initData must
     * set them to numeric strings before setMap runs.
     */
    String Latitude, Longitude;
    SignModel model;
    /**
     * Read from the "from" extra; the value "sign" selects the SignModel path here and enables the
     * remark editor in onClick.
     */
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_detail);
        // initView must run before initData, because initData writes into the views it binds.
        initTitlBar();
        initView();
        initData();
    }

    /**
     * 初始化ActionBar
     */
    private void initTitlBar() {
        mTitleBar = (CustomTitleBar) findViewById(R.id.tb_signDetail);
        mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.sign_txt7)));
    }

    private void initView() {
        imageLoader = new ImageLoader(this, false, 1);
        mMapView = (MapView) findViewById(R.id.mapview_sign_detail);
        tvTime = (TextView) findViewById(R.id.tv_sign_detail_time);
        tvAddress = (TextView) findViewById(R.id.tv_sign_detail_address);
        tvRemark = (TextView) findViewById(R.id.tv_sign_detail_remark);
        tvAttachment = (TextView) findViewById(R.id.tv_sign_detail_attachment);
        ly_remark = (LinearLayout) findViewById(R.id.ly_sign_detail_remark);
        lyAttachment = (LinearLayout) findViewById(R.id.ly_signDetail_attachment);
        imgPicture = (ImageView) findViewById(R.id.img_sign_detail);

        ly_remark.setOnClickListener(this);
        imgPicture.setOnClickListener(this);
    }

    private void initData() {
        tvRemark.setHint(Helper.getLanguageValue(getString(R.string.remark)));
        tvAttachment
                .setHint(Helper.getLanguageValue(getString(R.string.attachments)));
        // The intent must carry a "from" string, since equals is called on it directly.
        from = getIntent().getExtras().getString("from");
        if (from.equals("sign")) {
            model = (SignModel) getIntent().getSerializableExtra(
                    "SignModel");
            Latitude = model.getFActureLatitude();
            Longitude = model.getFActureLongitude();
            tvTime.setText(model.getFCardTime());
            tvAddress.setText(model.getFName());
            tvRemark.setText(model.getFRemark());
            lyAttachment.setVisibility(View.VISIBLE);
            // An empty picture name hides the image; otherwise the name is turned into a URL by
            // URLHelper.getCardInfoPic and handed to the loader.
            if (TextUtils.isEmpty(model.getFPictrue())) {
                imgPicture.setVisibility(View.GONE);
            } else {
                imgPicture.setVisibility(View.VISIBLE);
                imageLoader.DisplayImage(
                        URLHelper.getCardInfoPic(model.getFPictrue()),
                        imgPicture);
            }

        } else {
            Latitude = getIntent().getExtras().getString("Latitude");
            Longitude = getIntent().getExtras().getString("Longitude");
            String addressName = getIntent().getExtras().getString("addressName");
            String createTime = getIntent().getExtras().getString("createTime");
            // String concatenation turns a missing extra into the text "null" rather than passing
            // null to setText.
            tvTime.setText("" + createTime);
            tvAddress.setText("" + addressName);
            imgPicture.setVisibility(View.GONE);
            lyAttachment.setVisibility(View.GONE);
        }
        // Called last because both branches must have set Latitude and Longitude first.
        setMap();

    }

    /**
     * Makes the map a static picture: the view is disabled, gestures and zoom controls are off,
     * and a marker is placed and centred at zoom 17; for example, Latitude "31.2" and Longitude
     * "121.5" give LatLng(31.2, 121.5).
     */
    private void setMap() {
        // 获取地图对象
        baiduMap = mMapView.getMap();
        // 正常地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        /**
         * 地图不可拖动缩放
         */
        mMapView.setEnabled(false);
        // 确定前要放大到的值
        MapStatusUpdate ms = MapStatusUpdateFactory.zoomTo(17.0f);
        /**
         * 开启定位图层,这个看到地图中的自己的定位的位置
         */
        baiduMap.setMyLocationEnabled(true);
        /**
         * 确定显示的地图的位置和大小，即放大
         */
        baiduMap.setMapStatus(ms);
        /**
         * 普通地图
         */
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        /**
         * 不让地图带放大缩小的小标志
         */
        mMapView.showZoomControls(false);

        // 设定地图手势属性
        UiSettings us = baiduMap.getUiSettings();
        us.setAllGesturesEnabled(false);// 禁用所有手势
        us.setCompassEnabled(false);// 不显示指南针
        us.setOverlookingGesturesEnabled(false);// 禁用俯视手势
        us.setRotateGesturesEnabled(false);// 禁用旋转手势
        us.setScrollGesturesEnabled(false);// 禁用拖动手势
        us.setZoomGesturesEnabled(false);// 禁用缩放手势

        // 地图上做Marker操作，添加Marker，用于地图上标注位置；
        LatLng point = new LatLng(Double.parseDouble(Latitude),
                Double.parseDouble(Longitude));
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.location_choose);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point)
                .icon(bitmap);
        // The marker is added first, and the map is then centred on the same point.
        baiduMap.addOverlay(option);

        // 以point为中心显示地图
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(17)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        // This status replaces the earlier zoom-only update, so the final view is centred on point
        // and keeps zoom 17.
        baiduMap.setMapStatus(mMapStatusUpdate);

    }

    @Override
    public void onClick(View v) {
        // Only the sign case opens the editor, because only then are model and its id available.
        if (v == ly_remark) {
            if (from.equals("sign")) {
                Intent intent = new Intent(SignDetailActivity.this,
                        SignDetailRemarkActivity.class);
                intent.putExtra("Fid", model.getFId());
                // onActivityResult checks the result code REMARK, not this request code 6.
                startActivityForResult(intent, 6);
            }
        } else if (v == imgPicture) {
            // The image is visible only in the sign case with a non-empty picture name, so model
            // is set whenever this is reached.
            Utils.EnlargeImg(this, imgPicture, model.getFPictrue());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "remark" is the extra key that SignDetailRemarkActivity puts before finishing.
        if (resultCode == SignDetailRemarkActivity.REMARK) {
            String remark = data.getExtras().getString("remark");
            tvRemark.setText(remark);
        }
    }

}
