/*
 * Base activity that runs an overridable loading hook during creation and passes each resume and
 * pause to statistics helpers in Utils.
 */
package com.belnevio.hroa.public_class;

import android.app.Activity;
import android.os.Bundle;

import com.belnevio.hroa.utils.Utils;

public class ProgressDialogActivity extends Activity {
    /**
     * 在onCreate()中调用，用于显示加载页面时的过程
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //显示加载时的动画
        showProgressDialog();
    }

    /**
     * onCreate()开始时执行的进度条动画，由子类实现
     */
    protected void showProgressDialog() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.initBaiduTongJiOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.initBaiduTongJiOnPause(this);
    }
}
