/*
 * Runs the employee sign-in screen: a date header, a paged pull-to-refresh list of sign records
 * for the chosen day, and a sign button whose request carries whichever of GPS coordinates, BLE
 * major/minor and Wi-Fi BSSID the server allows. onCreate fetches the allowed methods into hasGPS,
 * hasWifi and hasBluetooth, and registers a receiver and a content observer whose events are
 * posted to the handler, which updates the status icons. onResume and both pull gestures go
 * through getSignConfig, which fetches listId and unitCode before getOtherSignData loads one page.
 * A sign tap checks readiness and captures the addresses and check code, then either starts a
 * location fix, whose listener posts LOCATION to trigger sign(), or calls sign() directly.
 */
package com.belnevio.hroa.activity_home.sign;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevio.hroa.CustomView.CalendarDialog;
import com.belnevio.hroa.CustomView.CalendarDialog.CalendarResult;
import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.CustomView.MaskView;
import com.belnevio.hroa.DeviceUtils.BluetoothUtils;
import com.belnevio.hroa.DeviceUtils.BluetoothUtils.scanFinish;
import com.belnevio.hroa.DeviceUtils.WiFiUtils;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.adapter.SignAdapter;
import com.belnevio.hroa.bean.SignModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Des;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.TimeUtil;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends ProgressDialogActivity implements
		OnClickListener, OnRefreshListener2 {
	CustomTitleBar mTitleBar;
	LinearLayout ly_calander, ly_line;
	RelativeLayout ry_data;
	LinearLayout ly_start, ly_noData;
	PullToRefreshListView listView;
	ImageButton btnSign;
	TextView tvDay, tvWeek, tvTxt, tvWifiName, tvBluetoothName, tvGPS;
	private String currentDate, chooseDate;
	SimpleDateFormat format;
	private String currentDay;
	MaskView maskView;
	ImageView imgWifi, imgBluetooth, imgGps;
	/**
	 * Message codes shared by the broadcast receiver, the GPS observer, the location listener and
	 * handleMessage; the four values must stay distinct because handleMessage dispatches on them
	 * alone.
	 */
	private final int WIFI = 0x1, BLUETOOTH = 0x2, GPS = 0x3, LOCATION = 0x4;
	WiFiUtils mWiFiUtils;
	BluetoothUtils bluetoothUtils;
	/**
	 * Filled in onCreate from the "firstSign" preference; only the exact string "true" makes
	 * initView show the guide mask.
	 */
	private String isFirst = "";// 保存是否是首次进入
	/**
	 * Sent unchanged by sign() and kept between taps; only FBluetoothAddress is reset, when
	 * Bluetooth turns off, so FWifiAddress keeps the last BSSID read on a tap.
	 */
	private String FBluetoothAddress = "", FWifiAddress = "",
			FClockInCheckCode = "";// 蓝牙major/minor、Wi-Fi的BSSID、加密值
	private List<SignModel> listData = new ArrayList<SignModel>();
	SignAdapter adapter;// 签到记录适配器
	String listId, unitCode;// 页面ID,单位编号
	/**
	 * One-based page number for requestOtherSignInData; a pull-up raises it before the request,
	 * and the failure paths lower it again so the same page is asked for next time.
	 */
	private int currentIndex = 1;
	/**
	 * Chooses whether a loaded page replaces listData (false) or is appended to it (true).
	 */
	private boolean isPullUp = false;// 是否上拉加载下一页,默认是false
	/**
	 * Built in showProgressDialog; the record requests dismiss it on completion and on failure,
	 * directly or through getOtherSignData.
	 */
	ProgressDialog pd;
	LocationClient mLocationClient;
	/**
	 * Latest fix from LocationListener; while it is null, sign() sends empty coordinate strings,
	 * and it is set back to null when GPS is switched off.
	 */
	BDLocation mBDLocation;// 百度定位实体对象
	/**
	 * 蓝牙开关、wifi、gps开关监听，定位完成后签到
	 */
	private Handler handler = new Handler() {
		// The Handler is created with the activity on its thread, so the receiver and the GPS
		// observer post here to change views on that thread instead of touching them from their
		// own callbacks.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == WIFI) {
				String wifiName = (String) msg.obj;
				if (!TextUtils.isEmpty(wifiName)) {
					imgWifi.setImageResource(R.mipmap.wifi_icon_contected);
					// Strips double quotes from the network extra info, so a connected SSID
					// reported as "\"Office\"" is shown as Office.
					tvWifiName.setText(wifiName.replaceAll("\"", ""));
					tvWifiName.setTextColor(getResources().getColor(
							R.color.sign_type_txt));
				} else {
					imgWifi.setImageResource(R.mipmap.wifi_icon_uncontected);
					tvWifiName.setText("");
				}
			} else if (msg.what == BLUETOOTH) {
				// The receiver sends true for STATE_ON and false for STATE_OFF; on, a BLE scan
				// starts if supported; off, scanning stops and the stored major/minor is cleared
				// so the next sign doesn't send an old beacon value.
				boolean isOpenBluetooth = (boolean) msg.obj;
				Log.e("请求蓝牙", isOpenBluetooth + "");
				if (isOpenBluetooth) {
					if (!bluetoothUtils.isSupportBle()) {
						Helper.showToast(SignActivity.this, "您的手机系统不支持此蓝牙");
					} else {
						bluetoothUtils.setScanning(true);
						bluetoothUtils.startScanBle();
					}
				} else {
					bluetoothUtils.setScanning(false);// 表示是要停止扫描蓝牙
					imgBluetooth.setImageResource(R.mipmap.bluetooth_icon_uncontected);
					tvBluetoothName.setText("");
					FBluetoothAddress = "";
					bluetoothUtils.setMajorMinor("");
				}
			} else if (msg.what == GPS) {
				boolean enabled = (boolean) msg.obj;
				if (enabled) {
					imgGps.setImageResource(R.mipmap.gps_icon_contected);
					tvGPS.setText("GPS");
				} else {
					imgGps.setImageResource(R.mipmap.gps_icon_uncontected);
					tvGPS.setText("");
					// Dropping the fix means a sign sent after GPS is turned off carries empty
					// coordinates rather than an earlier position.
					mBDLocation = null;
				}
			} else if (msg.what == LOCATION) {
				// LOCATION is posted only by LocationListener after a fix arrives, so this is
				// where a GPS-based sign request is actually sent.
				sign();
			}
		};
	};
	private boolean hasGPS, hasWifi, hasBluetooth;
	private LocationManager mLocationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the location listener is registered before any tap can start the client,
		// initView finds the views that initBluetoothAndWifiAndGPS then writes, and bluetoothUtils
		// exists before the receiver can deliver Bluetooth changes that use it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(LocationListener);
		isFirst = SPUtils.get(this, "firstSign", "true");
		initTitlBar();
		initView();
		initBluetoothAndWifiAndGPS();
		initBrocadcastReceiver();
		getSignPermissing();
		getCurrentTime();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen starts again from page 1 with an empty list and reloads the
		// last loaded date.
		currentIndex=1;
		listData.clear();
		getSignConfig();
	}
	@Override
	protected void showProgressDialog() {
		super.showProgressDialog();
		pd=Utils.initProgressDialog(this);
		pd.show();
	}
	@Override
	protected void onDestroy() {
		// Undoes what onCreate set up: stops the location client and the BLE scan, then
		// unregisters the observer and receiver added in initBrocadcastReceiver.
		super.onDestroy();
		if (null != mLocationClient) {
			mLocationClient.stop();
		}
		bluetoothUtils.stopScanBle();
		getContentResolver().unregisterContentObserver(mGpsMonitor);
		unregisterReceiver(mReceiver);
	}

	/**
	 * 初始化广播监听
	 */
	private void initBrocadcastReceiver() {
		// Watches the secure LOCATION_PROVIDERS_ALLOWED setting, so any provider switch wakes
		// mGpsMonitor, which then rechecks only the GPS provider; false means descendant URIs are
		// not observed.
		getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false,
				mGpsMonitor);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// This string equals WifiManager.NETWORK_STATE_CHANGED_ACTION, which the receiver's switch
		// matches.
		filter.addAction("android.net.wifi.STATE_CHANGE");
		registerReceiver(mReceiver, filter);
	}

	/**
	 * 初始化蓝牙和wifi和GPS
	 */
	private void initBluetoothAndWifiAndGPS() {
		// Sets the icons from the state at opening; later changes arrive through mReceiver and
		// mGpsMonitor. With Bluetooth on, its icon is left alone until a scan reports a
		// major/minor.
		bluetoothUtils = new BluetoothUtils(this);
		mWiFiUtils = new WiFiUtils(SignActivity.this);
		if (mWiFiUtils.isWiFiActive()) {
			imgWifi.setImageResource(R.mipmap.wifi_icon_contected);
			tvWifiName
					.setTextColor(getResources().getColor(R.color.sign_type_txt));
		} else {
			imgWifi.setImageResource(R.mipmap.wifi_icon_uncontected);
			tvWifiName.setText("");
		}
		if (!bluetoothUtils.isOpenBluetooth()) {
			imgBluetooth.setImageResource(R.mipmap.bluetooth_icon_uncontected);
			tvBluetoothName.setText("");
		}
		if (Helper.gPSIsOPen(SignActivity.this)) {
			imgGps.setImageResource(R.mipmap.gps_icon_contected);
			tvGPS.setText("GPS");
		} else {
			imgGps.setImageResource(R.mipmap.gps_icon_uncontected);
			tvGPS.setText("");
		}
		// A finished scan shows the found major/minor; the sign tap reads the same value back
		// through getMajorMinor.
		bluetoothUtils.setScanFinishListener(new scanFinish() {
			@Override
			public void onScanFinish(String majorminor) {
				imgBluetooth.setImageResource(R.mipmap.bluetooth_icon_contected);
				tvBluetoothName.setText(majorminor + "");
			}
		});
	}

	/**
	 * 初始化头部
	 */
	private void initTitlBar() {
		mTitleBar = (CustomTitleBar) findViewById(R.id.tb_sign);
		mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.home_sign_in)));
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Defaults until getSignPermissing answers: GPS only. The server reply can turn GPS off
		// and Bluetooth or Wi-Fi on.
		hasGPS = true;
		hasWifi = false;
		hasBluetooth = false;
		maskView=new MaskView(this);
		ly_calander = (LinearLayout) findViewById(R.id.ly_sign_calandar);
		listView = (PullToRefreshListView) findViewById(R.id.sign_listview);
		btnSign = (ImageButton) findViewById(R.id.img_sign);
		ry_data = (RelativeLayout) findViewById(R.id.ry_data);
		ly_start = (LinearLayout) findViewById(R.id.ly_start);
		ly_noData = (LinearLayout) findViewById(R.id.ly_noData);
		ly_line = (LinearLayout) findViewById(R.id.ly_sign_line);
		tvDay = (TextView) findViewById(R.id.tv_sign_day);
		tvWeek = (TextView) findViewById(R.id.tv_sign_week);
		tvTxt = (TextView) findViewById(R.id.tv_sign_txt);
		imgWifi = (ImageView) findViewById(R.id.img_sign_wifi);
		imgBluetooth = (ImageView) findViewById(R.id.img_sign_bluetooth);
		imgGps = (ImageView) findViewById(R.id.img_sign_gps);
		tvWifiName = (TextView) findViewById(R.id.tv_sign_wifi_name);
		tvBluetoothName = (TextView) findViewById(R.id.tv_sign_bluetooth_name);
		tvGPS = (TextView) findViewById(R.id.tv_sign_gps_name);
		// BOTH enables pull-down (reload page 1) and pull-up (append the next page), handled by
		// the two refresh callbacks.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(this);
		adapter = new SignAdapter(this, listData);
		listView.getRefreshableView().setAdapter(adapter);
		ly_calander.setOnClickListener(this);
		btnSign.setOnClickListener(this);
		imgBluetooth.setOnClickListener(this);
		tvTxt.setText(Helper.getLanguageValue(getString(R.string.sign_txt1)));
		if (isFirst.equals("true")) {
			showMaskView();
		}
	}

	/**
	 * 显示引导页
	 */
	private void showMaskView() {
		// The flag is stored before the tip is drawn, so the guide appears only on the first entry
		// even if the user leaves during it.
		SPUtils.putValue(this, "firstSign", "false");
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.tip_sign_calendar);
		maskView.showTipForView(ly_calander, bitmap, "", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == ly_calander) {
			CalendarDialog dialog = new CalendarDialog(SignActivity.this,
					R.style.Dialog_Fullscreen);
			dialog.setResultListener(new CalendarResult() {
				@Override
				public void calendarResult(Date date) {
					// The picked date is shown as day of month and weekday, then kept as
					// yyyy-MM-dd for the query; resetting the page and isPullUp makes the result
					// replace the list, and getOtherSignData compares that string with currentDate
					// to decide whether the sign button shows.
					format = new SimpleDateFormat("dd");
					tvDay.setText(format.format(date));
					format = new SimpleDateFormat("EEEE");
					tvWeek.setText(format.format(date));
					format = new SimpleDateFormat("yyyy-MM-dd");
					currentIndex = 1;
					isPullUp = false;
					getOtherSignData(format.format(date));
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (v == btnSign) {// 签到
			// The addresses and check code are captured at tap time, before any wait for a
			// location fix, so the check code holds the tap time, not the fix time.
			if (checkSignMethodsReady()) {
				if (hasBluetooth) {
					FBluetoothAddress = bluetoothUtils.getMajorMinor();
				}
				if (hasWifi) {
					FWifiAddress = mWiFiUtils.getBSSID();
				}
				getEncrypt();
				// With GPS allowed and on, sending waits for LocationListener; otherwise sign()
				// runs at once with whatever mBDLocation holds.
				if (hasGPS) {
					if (Helper.gPSIsOPen(SignActivity.this)) {
						if (null != mLocationClient) {
							// BaiDuLocation applies the options and starts the client, and
							// requestLocation asks for a fix; the listener stops the client on the
							// first non-null result.
							BaiDuLocation();
							mLocationClient.requestLocation();
						}
					} else {
						sign();
					}
				} else {
					sign();
				}
			}
		}
	}

	/**
	 * 判断是否有GPS和蓝牙和wifi
	 */
	private boolean checkSignMethodsReady() {
		// With one allowed method, that one must be on; with two, either one is enough; when all
		// three or none are allowed, no branch matches and the tap goes ahead. Example: GPS and
		// Wi-Fi allowed, GPS off, Wi-Fi connected gives true.
		if (hasBluetooth && !hasGPS && !hasWifi) {// 只有蓝牙
			if (!bluetoothUtils.isOpenBluetooth()) {
				Helper.showToast(SignActivity.this, "请先打开蓝牙");
				return false;
			}
		} else if (hasGPS && !hasBluetooth && !hasWifi) {// 只有GPS
			boolean gpsOPen = Helper.gPSIsOPen(SignActivity.this);
			if (!gpsOPen) {
				Helper.showToast(SignActivity.this, "请先打开GPS");
				return false;
			}
		} else if (hasWifi && !hasGPS && !hasBluetooth) {// 只有WiFi
			if (!mWiFiUtils.isWiFiActive()) {
				Helper.showToast(SignActivity.this, "请先连接Wifi");
				return false;
			}
		} else if (hasGPS && hasBluetooth && !hasWifi) {// 有GPS和蓝牙
			boolean gpsOPen = Helper.gPSIsOPen(SignActivity.this);
			if (!gpsOPen && !bluetoothUtils.isOpenBluetooth()) {
				Helper.showToast(SignActivity.this, "请先打开GPS或者蓝牙");
				return false;
			}
		} else if (hasGPS && hasWifi && !hasBluetooth) {// 有GPS和WiFi
			boolean gpsOPen = Helper.gPSIsOPen(SignActivity.this);
			if (!gpsOPen && !mWiFiUtils.isWiFiActive()) {
				Helper.showToast(SignActivity.this, "请先打开GPS或者连接WiFi");
				return false;
			}
		} else if (hasBluetooth && hasWifi && !hasGPS) {// 有蓝牙和WiFi
			if (!bluetoothUtils.isOpenBluetooth() && !mWiFiUtils.isWiFiActive()) {
				Helper.showToast(SignActivity.this, "请先打开蓝牙或者连接WiFi");
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取当前时间
	 */
	private void getCurrentTime() {
		// currentDate stays the device date at creation and marks "today" for the sign button;
		// chooseDate starts equal and then follows the last date that loaded.
		SimpleDateFormat format = new SimpleDateFormat("dd");
		Date date = new Date(System.currentTimeMillis());
		currentDay = format.format(date);
		tvDay.setText(currentDay);
		format = new SimpleDateFormat("EEEE");
		tvWeek.setText(format.format(date));
		format = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = format.format(date);
		chooseDate = format.format(date);
	}

	/**
	 * 获取加密值
	 */
	private void getEncrypt() {
		// The tap time, to the second, is passed through Des.encrypt into FClockInCheckCode; if
		// that throws, the previous code is left in place, which is empty before the first
		// success.
		String currentTime = TimeUtil.getCurrentDateString("yyyy-MM-dd HH:mm:ss");
		try {
			if (!TextUtils.isEmpty(currentTime)) {
				FClockInCheckCode = Des.encrypt(currentTime);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 百度地图定位
	 */
	private void BaiDuLocation() {
		// Asks for bd09ll coordinates, an address and device direction; the one-second scan span
		// would repeat fixes, but LocationListener stops the client after the first one.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 可选，默认gcj02，设置返回的定位结果坐标系
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setScanSpan(1000); // 设置间隔时间，方便拿到当前的位置信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 获取考勤权限
	 */
	private void getSignPermissing() {
		// The reply's data.data string is saved as "SignPermission", lowercased, then searched for
		// "<gps>", "<bluetooth>" and "<wifi>". Example: "<WiFi><Bluetooth>" sets hasGPS false and
		// hasBluetooth and hasWifi true; an empty string keeps GPS.
		String url = URLHelper.requestDynamicGeneral("HR.PointLcationMaintain.getPunchCardType");
		Helper.getJsonRequest(this, url, false, false, new RequestListener() {
			@Override
			public void onComplete(JSONObject result) {
				try {
					String data = result.getJSONObject("data").getString("data");
					SPUtils.putValue(SignActivity.this, "SignPermission", data);
					String str = data.toLowerCase();
					// 未配置任何方式时默认使用GPS
					if (!TextUtils.isEmpty(str) && !str.contains("<gps>")) {
						hasGPS=false;
					}else{
						hasGPS = true;
					}
					if (str.contains("<bluetooth>")) {// 包含蓝牙
						hasBluetooth = true;
						// 是否支持蓝牙
						if (!bluetoothUtils.isSupportBle()) {
							Helper.showToast(SignActivity.this,
									"您的手机系统不支持ble蓝牙");
						} else {
							// The scan starts here only when Bluetooth is allowed and BLE is
							// supported; the handler starts it again whenever Bluetooth is turned
							// on.
							bluetoothUtils.startScanBle();
						}
					}
					if (str.contains("<wifi>")) {// 包含wifi
						hasWifi = true;
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFail(String code) {

			}
		});
	}

	/**
	 * 签到
	 */
	public synchronized void sign() {
		// Builds the clock-in record: coordinates or empty strings, employee ID, check code,
		// beacon and BSSID values, FIsSuccess fixed at 1, and the saved "phone_number" preference.
		// When GPS is allowed and on, the generic failure dialog is turned off so onFail can open
		// SignAddressActivity instead.
		try {
			JSONObject jsonObject = new JSONObject();
			if (null != mBDLocation) {
				jsonObject.put("FActureLatitude", mBDLocation.getLatitude() + "");
				jsonObject.put("FActureLongitude", mBDLocation.getLongitude() + "");
			} else {
				jsonObject.put("FActureLatitude", "");
				jsonObject.put("FActureLongitude", "");
			}
			jsonObject.put("FEmployee", App.getEmployeeID());
			jsonObject.put("FClockInCheckCode", FClockInCheckCode);
			jsonObject.put("FBluetoothAddress", FBluetoothAddress);
			jsonObject.put("FWifiAddress", FWifiAddress);
			jsonObject.put("FIsSuccess", 1);
			jsonObject.put("FSerialNumber", SPUtils.get(SignActivity.this, "phone_number", ""));
			System.out.println("请求打卡");
			boolean isShowFailDialog=true;
			if (hasGPS && Helper.gPSIsOPen(SignActivity.this)) {
				isShowFailDialog=false;
			}
			String url = URLHelper.sendSignInData("HR.EmployeeMobileCardTime", jsonObject);
			Helper.getJsonRequest(SignActivity.this, url, true, isShowFailDialog, new RequestListener() {
				@Override
				public void onComplete(JSONObject result) {
					// A successful sign reloads page 1 for today (currentDate), not for the date
					// picked in the calendar.
					currentIndex = 1;
					listData.clear();
					getOtherSignData(currentDate);
					Helper.showToast(SignActivity.this,Helper.getLanguageValue(getString(R.string.sign_success)));
				}

				@Override
				public void onFail(String code) {
					// 如果存在GPS就跳转到地址显示界面
					if (hasGPS && Helper.gPSIsOPen(SignActivity.this)) {
						// Passes the coordinates, or empty strings, together with the server's
						// failure code to the address screen.
						Intent intent = new Intent(SignActivity.this,SignAddressActivity.class);
						if (null != mBDLocation) {
							intent.putExtra("FActureLatitude", mBDLocation.getLatitude() + "");
							intent.putExtra("FActureLongitude", mBDLocation.getLongitude() + "");
						} else {
							intent.putExtra("FActureLatitude", "");
							intent.putExtra("FActureLongitude", "");
						}
						intent.putExtra("err_msg", code);
						startActivity(intent);
					}
				}
			});
		} catch (JSONException e) {
			Helper.reportCaughtException(this, e);
		}
	}

	/**
	 * 获取listId和unitCode后加载签到记录
	 */
	private void getSignConfig() {
		// Each load fetches listId and unitCode again, then loads chooseDate; if listId or
		// unitCode is missing or the request fails, the dialog is closed, the refresh stops and a
		// pull-up's page step is undone.
		String url = URLHelper.requestConfigData("HR.TotalCard.MobileList.mdp");
		Helper.getJsonRequest(this, url, false,true, new RequestListener() {
			@Override
			public void onComplete(JSONObject result) {
				try {
					listId = result.getJSONObject("data").getString("listId");
					unitCode = result.getJSONObject("data").getString("unitCode");
					getOtherSignData(chooseDate);
				} catch (JSONException e) {
					pd.dismiss();
					// Example: a pull-up raised currentIndex from 2 to 3; this failure returns it
					// to 2, so the next pull-up asks for page 3 again.
					if (isPullUp && currentIndex > 1) {
						currentIndex--;
					}
					listView.onRefreshComplete();
					Helper.reportCaughtException(SignActivity.this, e);
				}
			}

			@Override
			public void onFail(String code) {
				pd.dismiss();
				if (isPullUp && currentIndex > 1) {
					currentIndex--;
				}
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * 获取签到及外出记录数据
	 * 
	 * @param dateTime 查询的日期
	 */
	private void getOtherSignData(final String dateTime) {
		System.out.println("请求签到记录的数据");
		final Gson gson = new Gson();
		// Queries page currentIndex of the given date using the listId and unitCode fetched by
		// getSignConfig.
		String url = URLHelper.requestOtherSignInData(unitCode, listId,currentIndex, dateTime);
		Helper.getJsonRequest(SignActivity.this, url, false,true, new RequestListener() {
			@Override
			public void onComplete(JSONObject result) {
				// 非上拉加载时先清空旧数据
				if(!isPullUp){
					listData.clear();
				}
				try {
					JSONArray jsonArray = result.getJSONObject("data").getJSONArray("records");
					// Records are read from last to first, so each page is added in reverse of the
					// server order; on a pull-up, the reversed page goes after the rows already
					// shown.
					for (int i = jsonArray.length()-1; i >=0; i--) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						SignModel model = gson.fromJson(jsonObject.toString(),SignModel.class);
						listData.add(model);
					}

					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					// 如果当前选择的日期是当天的时间
					if (currentDate.equals(dateTime)) {
						// The sign button shows only on today's date; an empty today shows the
						// start prompt, while an empty other day shows the no-data view.
						btnSign.setVisibility(View.VISIBLE);
						if (listData.size() > 0) {
							listView.setVisibility(View.VISIBLE);
							ly_line.setVisibility(View.VISIBLE);
							ly_start.setVisibility(View.GONE);
							ly_noData.setVisibility(View.GONE);
						} else {// 暂无数据
							listView.setVisibility(View.GONE);
							ly_line.setVisibility(View.INVISIBLE);
							ly_start.setVisibility(View.VISIBLE);
							ly_noData.setVisibility(View.GONE);
						}
					} else {
						btnSign.setVisibility(View.GONE);
						if (listData.size() > 0) {
							listView.setVisibility(View.VISIBLE);
							ly_line.setVisibility(View.VISIBLE);
							ly_start.setVisibility(View.GONE);
							ly_noData.setVisibility(View.GONE);
						} else {
							ly_start.setVisibility(View.GONE);
							ly_line.setVisibility(View.INVISIBLE);
							ly_noData.setVisibility(View.VISIBLE);
						}
					}
					// chooseDate changes only after a successful parse, so onResume and the pull
					// gestures reload the last date that actually loaded.
					chooseDate = dateTime;
					pd.dismiss();
				} catch (JSONException e) {
					pd.dismiss();
					listView.onRefreshComplete();
					Helper.reportCaughtException(SignActivity.this, e);
				}

			}
			@Override
			public void onFail(String code) {
				pd.dismiss();
				if (isPullUp && currentIndex > 1) {
					currentIndex--;
				}
				listView.onRefreshComplete();
			}
		});
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Turns system broadcasts into handler messages; Bluetooth states other than on and off,
		// such as turning on, post nothing.
		public void onReceive(Context context, Intent intent) {
			boolean isConnected = false;
			switch (intent.getAction()) {
			case BluetoothAdapter.ACTION_STATE_CHANGED:
				Message message = Message.obtain();
				// The default 0 matches neither STATE_ON nor STATE_OFF, so a broadcast without the
				// extra posts nothing.
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				switch (blueState) {
				case BluetoothAdapter.STATE_ON:
					message.what = BLUETOOTH;
					message.obj = true;
					handler.sendMessage(message);
					break;
				case BluetoothAdapter.STATE_OFF:
					message.what = BLUETOOTH;
					message.obj = false;
					handler.sendMessage(message);
					break;
				}
				break;
			case WifiManager.NETWORK_STATE_CHANGED_ACTION:
				NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != networkInfo) {
					NetworkInfo.State state = networkInfo.getState();
					// Any state other than CONNECTED, including CONNECTING, is reported as an
					// empty name, which shows the disconnected Wi-Fi icon.
					isConnected = state == NetworkInfo.State.CONNECTED;
					Message wifimessage=Message.obtain();
				    if (isConnected) {
				    	wifimessage.what=WIFI;
				    	wifimessage.obj=networkInfo.getExtraInfo();
				    	handler.sendMessage(wifimessage);
					} else {
						wifimessage.what=WIFI;
						wifimessage.obj="";
				    	handler.sendMessage(wifimessage);
					}
				}
				break;
			}
		}
	};
	/**
	 * 监听GPS的开关
	 */
	private final ContentObserver mGpsMonitor = new ContentObserver(null) {
		// The observer is built without a Handler, so this check of the GPS provider is posted to
		// the handler rather than updating views itself.
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			boolean enabled = mLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			Message message = Message.obtain();
			message.what = GPS;
			message.obj = enabled;
			handler.sendMessage(message);
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		isPullUp=false;
		pd.show();
		currentIndex=1;
		listData.clear();
		getSignConfig();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		isPullUp=true;
		pd.show();
		currentIndex++;
		getSignConfig();
	}
	BDLocationListener LocationListener=new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (null != bdLocation) {
				mBDLocation = bdLocation;
				mLocationClient.stop();
				Log.e("请求经度是", mBDLocation.getLongitude() + "");
				Log.e("请求纬度是", mBDLocation.getLatitude() + "");
                Message message=Message.obtain();
                message.what=LOCATION;
                handler.sendMessage(message);
			}
		}
	};
}
