/*
 * Gates a list screen behind a drawn gesture pattern that is stored encrypted in preferences under
 * "salaryPassword". onCreate reads that value and picks a mode. When it is empty, the first
 * pattern of at least four characters becomes the password; it is encrypted, sent to the server
 * and persisted once the server answers. Otherwise the stored value is decrypted and each drawn
 * pattern is compared with it, and a match forwards the launch extras to
 * DynamicMobileListActivity. The forget-password path chains two server requests, the second only
 * after the first reports success, then clears stored login data and opens LoginActivity.
 */
package com.belnevio.hroa.activity_home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.GestureLockView.GestureContentView;
import com.belnevio.hroa.CustomView.GestureLockView.GestureDrawline;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.LoginActivity;
import com.belnevio.hroa.public_class.DynamicMobileListActivity;
import com.belnevio.hroa.utils.Des;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureLockActivity extends Activity implements View.OnClickListener {

    GestureContentView gestureContentView;
    FrameLayout gestureLayout;
    TextView tvSet, tvWrongPw, tvForgetPw, tvCancel;
    /**
     * mSalaryPassword holds the encrypted form as stored and sent. decryptedPassword holds the
     * plain text that drawn input is compared with. The other three are copied from the launching
     * intent and passed on unchanged.
     */
    String mSalaryPassword, decryptedPassword, homeUrl, schemaId, titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_lock);
        initView();
        initData();
        // Read after initView so tvSet exists for the prompt chosen below; the gesture callback
        // tests the same field, so the prompt and the callback's branch always agree.
        mSalaryPassword = SPUtils.get(this, "salaryPassword", "");
        if (TextUtils.isEmpty(mSalaryPassword)) {
            tvSet.setText(Helper.getLanguageValue(getString(R.string.set_gesture_lock_pw)));
        } else {
            tvSet.setText(Helper.getLanguageValue(getString(R.string.input_gesture_lock_pw)));
            try {
                // If decryption throws, decryptedPassword stays null and the null check in the
                // callback rejects every pattern.
                decryptedPassword = Des.decrypt(mSalaryPassword);
            } catch (Exception e) {
            }
        }
        initGesture();
    }

    private void initView() {
        tvSet = (TextView) findViewById(R.id.tv_gesture_lock_set);
        tvWrongPw = (TextView) findViewById(R.id.tv_gesture_lock_wrong);
        tvForgetPw = (TextView) findViewById(R.id.tv_gesture_lock_forget_pw);
        tvCancel = (TextView) findViewById(R.id.tv_gesture_lock_cancel);
    }

    private void initData() {
        tvForgetPw.setText(Helper.getLanguageValue(getString(R.string.forget_password)));
        tvCancel.setText(Helper.getLanguageValue(getString(R.string.cancel)));

        // getExtras() is dereferenced directly, so this screen expects an intent that carries
        // extras.
        homeUrl = getIntent().getExtras().getString("homeUrl");
        schemaId = getIntent().getExtras().getString("schemaId");
        titleName = getIntent().getExtras().getString("titleName");

        tvForgetPw.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void initGesture() {
        gestureLayout = (FrameLayout) findViewById(R.id.gesture_lock_layout);
        gestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                // Setup mode: no password is stored yet. For example, a pattern of length 3 only
                // shows the length message, while one of length 4 becomes the password.
                if (TextUtils.isEmpty(mSalaryPassword)) {
                    if (inputCode.length() >= 4) {
                        saveSalaryPassword(inputCode);
                        // Set to the plain input at once, so the next pattern is checked in memory
                        // without decrypting again.
                        decryptedPassword = inputCode;
                        gestureContentView.clearDrawlineState(0L);
                        tvSet.setText(Helper.getLanguageValue(getString(R.string.input_gesture_lock_pw)));
                    } else {
                        tvWrongPw.setText(Helper.getLanguageValue(getString(R.string.pw_wrong_length)));
                    }
                } else {
                    tvSet.setText(Helper.getLanguageValue(getString(R.string.input_gesture_lock_pw)));
                    // The null check covers a failed decryption; equals compares the exact pattern
                    // strings.
                    if (decryptedPassword != null && decryptedPassword.equals(inputCode)) {
                        gestureContentView.clearDrawlineState(0L);
                        Intent intent = new Intent(GestureLockActivity.this, DynamicMobileListActivity.class);
                        intent.putExtra("homeUrl", homeUrl);
                        intent.putExtra("schemaId", schemaId);
                        intent.putExtra("titleName", titleName);
                        // The encrypted value is passed on, not the plain pattern.
                        intent.putExtra("salaryPassword", mSalaryPassword);
                        startActivity(intent);
                        // finish() drops the lock screen from the back stack, so Back from the
                        // list does not return here.
                        finish();
                    } else {
                        tvWrongPw.setText(Helper.getLanguageValue(getString(R.string.pw_wrong)));
                        Animation shakeAnimation = AnimationUtils.loadAnimation(GestureLockActivity.this, R.anim.txt_shake);
                        tvWrongPw.startAnimation(shakeAnimation);
                        // The wrong-pattern branch passes 1500L where the other branches pass 0L.
                        gestureContentView.clearDrawlineState(1500L);
                    }
                }
            }

            @Override
            public void checkedSuccess() {
            }

            @Override
            public void checkedFail() {
            }
        });
        gestureContentView.setParentView(gestureLayout);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the two views registered as listeners in
        // initData.
        if (v == tvForgetPw) {
            showForgetDialog();
        } else if (v == tvCancel) {
            finish();
        }
    }

    /**
     * mSalaryPassword is updated before the request, so the callback's next check leaves setup
     * mode at once. Preferences are written only in onComplete, so if the request fails the new
     * password exists only in memory and the next launch starts in setup mode again.
     */
    private void saveSalaryPassword(final String salaryPassword) {
        String encrypt = "";
        try {
            encrypt = Des.encrypt(salaryPassword);
            mSalaryPassword = encrypt;
        } catch (Exception e) {
        }
        // The server base URL comes from preferences; deleteChannelIdwithPrivate clears the same
        // key.
        String serverUrl = SPUtils.get(this, "FServerURL", "");
        Helper.getJsonRequest(this, URLHelper.saveSalaryPassword(serverUrl, encrypt), false, true,
                new RequestListener() {

                    @Override
                    public void onComplete(JSONObject result) {
                        // stored encrypted, onCreate decrypts it
                        SPUtils.putValue(GestureLockActivity.this, "salaryPassword", mSalaryPassword);
                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
    }

    /**
     * The reset chain runs only when the dialog reports confirmation through onComplete; onFail
     * does nothing.
     */
    private void showForgetDialog() {
        Helper.showIsOkDialog(this, Helper.getLanguageValue(getString(R.string.ok)), Helper.getLanguageValue(getString(R.string.cancel)),
                "注销", Helper.getLanguageValue(getString(R.string.salaries_txt2)), new RequestListener() {

                    @Override
                    public void onComplete(JSONObject result) {
                        // Cleared before any network call, so it is gone even if the later
                        // requests fail.
                        SPUtils.putValue(GestureLockActivity.this, "gestureLock", "");
                        deleteChannelIdwithSaaS();
                    }

                    @Override
                    public void onFail(String code) {

                    }
                });
    }


    /**
     * First of two requests in the reset chain. It sends channel id "0" with the token and id
     * stored at login.
     */
    private void deleteChannelIdwithSaaS() {
        String tokenOne = SPUtils.get(this, "token", "");
        String fId = SPUtils.get(this, "id", "");
        String channelId = "0";

        Helper.getJsonRequest(this, URLHelper.getBaiduArgs(tokenOne, fId, channelId, "2"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    // The chain continues only when "success" reads as the string "true".
                    // Android's getString also turns a JSON boolean true into "true". A missing
                    // key throws, gets reported, and stops the chain.
                    if (result.getString("success").equals("true")) {
                        deleteChannelIdwithPrivate();
                    }
                } catch (JSONException e) {
                    Helper.reportCaughtException(GestureLockActivity.this, e);
                }

            }

            @Override
            public void onFail(String code) {
            }
        });
    }


    /**
     * Second request of the chain. It uses the employee token, user id and server URL from
     * preferences. These are read before onComplete blanks them.
     */
    private void deleteChannelIdwithPrivate() {
        String tokenTwo = SPUtils.get(this, "employee_token", "");
        String fIdTwo = SPUtils.get(this, "user_id", "");
        String urlTwo = SPUtils.get(this, "FServerURL", "");
        String channelId = "0";
        Helper.getJsonRequest(this, URLHelper.getBaiduChannelIdCommit(urlTwo, tokenTwo, fIdTwo, channelId, "2"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                // Keys are set to empty strings, not removed; this runs only after the server
                // answers, so a failed request leaves the user logged in.
                SPUtils.putValue(GestureLockActivity.this, "employee_token", "");
                SPUtils.putValue(GestureLockActivity.this, "FServerURL", "");
                SPUtils.putValue(GestureLockActivity.this, "EmployeeFName", "");
                SPUtils.putValue(GestureLockActivity.this, "token", "");
                SPUtils.putValue(GestureLockActivity.this, "id", "");
                SPUtils.putValue(GestureLockActivity.this, "password", "");
                SPUtils.putValue(GestureLockActivity.this, "remember", "");

                Intent intent = new Intent(GestureLockActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(String code) {
            }
        });
    }

}
