/*
 * Repeatedly scans for Bluetooth LE advertisements and keeps those whose scan record carries one
 * fixed 16-byte identifier. For each match it collects the two numbers that follow as a
 * comma-separated list of "major-minor" strings. The constructor starts everything: a
 * single-thread scheduler runs ScrollTask every 5 seconds, and each run starts a scan that a
 * Handler stops after SCAN_PERIOD. Once a stop finds collected values, it reports them to the
 * scanFinish listener and clears mScanning, after which later runs only stop scanning. The context
 * must be an Activity, and the listener is first read when a scan window ends, so it can be set
 * after construction.
 */
package com.belnevio.hroa.DeviceUtils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙帮助类
 */

public class BluetoothUtils {

    Context context;
    /**
     * Static, so closeBluetooth and every instance share the adapter most recently obtained by a
     * constructor.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    private Handler mHandler;
    Activity activity;
    private ScheduledExecutorService scheduledExecutorService;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private static final long SCAN_PERIOD = 3000;
    scanFinish scanFinishListener;
    /**
     * Accumulated results such as "10-258,11-3,", each entry followed by a comma; new entries are
     * appended under a lock on this instance.
     */
    private volatile String majorMinor = "";
    private List<BluetoothDevice> mDeviceList = new ArrayList<>();
    private volatile boolean mScanning = true;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BluetoothUtils(Context context) {
        this.activity = (Activity) context;
        this.context = context;
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        if (isSupportBle()) {//是否支持蓝牙
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            mHandler = new Handler();
            init();
            startScanBle();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void init() {
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (isMyUUid(scanRecord)) {
                    String majorMinor = maj_min(scanRecord);
                    synchronized (BluetoothUtils.this) {
                        // Prefixing the list with a comma lets every entry be matched as
                        // ",value,". With the list "10-258,", the value "0-258" is not taken as
                        // present, while a repeat of "10-258" is skipped.
                        if (!TextUtils.isEmpty(majorMinor) && !("," + BluetoothUtils.this.majorMinor).contains("," + majorMinor + ",")) {
                            BluetoothUtils.this.majorMinor = BluetoothUtils.this.majorMinor + majorMinor + ",";
                        }
                    }
                }
            }

        };
    }

    /*
        获取蓝牙的maj和min值
     */
    private String maj_min(byte[] scanRecord) {
        // Reads the four bytes at offsets 25 to 28 as eight hex digits and splits them into two
        // 16-bit numbers. For example, bytes 00 0A 01 02 give "000a0102", then 10 and 258,
        // returned as "10-258". Records of 29 bytes or fewer give an empty string, which the
        // caller ignores.
        String majorMinor = "";
        StringBuffer sb = new StringBuffer();
        if (scanRecord.length > 29) {
            for (int i = 25; i < 29; i++) {
                String hex = Integer.toHexString(scanRecord[i] & 0xff);
                // Pads single-digit values so every byte contributes exactly two characters and
                // the fixed 4-digit split stays aligned.
                if (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append("" + hex);
            }
        }
        String temp = sb.toString();
        if (temp.length() > 4) {
            majorMinor = Integer.parseInt(temp.substring(0, 4), 16) + "-" + Integer.parseInt(temp.substring(4, temp.length()), 16);
        }
        Log.e("请求maj-aaa", majorMinor + "");
        return majorMinor;
    }

    /**
     * 判断是不是我们的Uuid
     */
    private boolean isMyUUid(byte[] scanRecord) {
        // Hex-encodes the 16 bytes at offsets 9 to 24 and compares them, upper-cased, with a fixed
        // constant. Records of 25 bytes or fewer yield an empty string and never match.
        StringBuffer sb = new StringBuffer();
        if (scanRecord.length > 25) {
            for (int i = 9; i < 25; i++) {
                String hex = Integer.toHexString(scanRecord[i] & 0xff);
                if (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append("" + hex);
            }
        }
        String temp = sb.toString();
        return temp.toUpperCase().equals("F1F3F9F2F3F7F0F6F3F4F30000000000");
    }


    /**
     * 设备是否支持蓝牙功能
     */
    public boolean isSupportBle() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 判断蓝牙是否开启
     */
    public boolean isOpenBluetooth() {
        // The SDK check comes first because the LE scan calls used here need API 18; a null
        // adapter counts as off.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * 提示开启蓝牙
     */
    private void showDialogOpenBle() {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, 1);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void scanLeDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // While mScanning holds, each tick arms a delayed stop and then starts a new scan, so
            // a scan runs for SCAN_PERIOD out of every 5-second period.
            if (mScanning) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                    public void run() {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        // The stop always ends the scan, but only a non-empty result notifies the
                        // listener and ends the scanning mode; with nothing found, the next tick
                        // scans again.
                        if (!TextUtils.isEmpty(majorMinor)){
                            if (scanFinishListener != null) {
                                scanFinishListener.onScanFinish(majorMinor);
                            }
                            mScanning = false;
                        }
                    }
                }, SCAN_PERIOD);
                mScanning = true;
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } else {
                mScanning = false;
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    public class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (this) {
                scanLeDevice();
            }
        }
    }

    /**
     * 开启扫描
     */
    public void startScanBle() {
        // Schedules nothing when LE is unsupported, Bluetooth is off, or results were already
        // collected; the first run comes after 1 second.
        if (isSupportBle() && isOpenBluetooth() && TextUtils.isEmpty(majorMinor)) {
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        }
    }

    public void stopScanBle() {
        if (scheduledExecutorService != null) {
            Log.e("请求停止蓝牙", "结束");
            // After shutdown the executor rejects new tasks, so startScanBle cannot restart
            // scanning on this instance.
            scheduledExecutorService.shutdown();
        }
    }

    public static void closeBluetooth() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.disable();
        }
    }

    public interface scanFinish {
        void onScanFinish(String majorMinor);
    }


    public String getMajorMinor() {
        return majorMinor;
    }

    public boolean isScanning() {
        return mScanning;
    }

    public void setScanning(boolean scanning) {
        mScanning = scanning;
    }

    public void setMajorMinor(String majorMinor) {
        this.majorMinor = majorMinor;
    }

    public scanFinish getScanFinishListener() {
        return scanFinishListener;
    }

    public void setScanFinishListener(scanFinish scanFinishListener) {
        this.scanFinishListener = scanFinishListener;
    }
}
