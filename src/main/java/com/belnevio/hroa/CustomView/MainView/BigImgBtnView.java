/*
 * Home-screen block that shows either a list built from APPMainBean data or a default set of four
 * tiles for attendance, credits, vacations and wage. Three tiles open their activities directly.
 * The wage tile first opens a dialog asking for a four-digit password, which is passed through
 * Des.encrypt and compared with the value stored under "salaryPassword"; with no stored value, the
 * first entry becomes the password and is saved both locally and on the server. The dialog's
 * forget link logs the user out: it clears the server password, sends two chained channel-id
 * requests, blanks the stored login keys and returns to LoginActivity.
 */
package com.belnevio.hroa.CustomView.MainView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.PasswordInputView2;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_home.HolidayAmountViewControllerActivity;
import com.belnevio.hroa.activity_home.IntegrationActivity;
import com.belnevio.hroa.activity_home.sign.SignActivity;
import com.belnevio.hroa.activity_main.LoginActivity;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.adapter.HomeBigImgBtnAdapter;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.public_class.DynamicMobileListActivity;
import com.belnevio.hroa.utils.Des;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BigImgBtnView extends LinearLayout implements View.OnClickListener {

    Context context;

    ImageView imgAttendance, imgCredit, imgVacation, imgWage;
    LinearLayout ly_attendance, ly_credit, ly_vacation, ly_wage;
    TextView tvSignIn, tvSign1, tvCredits, tvCredits1, tvVacations, tvVacations1, tvSalaries, tvSalaries1;

    HomeBigImgBtnAdapter adapter;
    List<APPMainBean> list;

    ListView mListView;
    LinearLayout lyDefult;
    View view;

    /**
     * Only this constructor builds the view: it inflates the layout, attaches the list adapter and
     * prepares the reusable password dialog view.
     */
    public BigImgBtnView(Context context) {
        super(context);
        this.context = context;
        initView();
        initData();
        initPassWordView();
    }

    public BigImgBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.home_big_img_btn_layout, this, true);
        lyDefult = (LinearLayout) view.findViewById(R.id.ly_default_item);
        mListView = (ListView) view.findViewById(R.id.listview_home_big_img_btn);

    }

    /**
     * list is the adapter's own backing list, so setData adds to it rather than replacing it.
     */
    private void initData() {
        list = new ArrayList<>();
        adapter = new HomeBigImgBtnAdapter(context, list, this);
        mListView.setAdapter(adapter);
    }

    /**
     * Binds the four default tiles, sets their localized labels and icons, and makes this view
     * their click handler. It is called from setDefaultData, so the tiles respond only after that
     * runs.
     */
    private void default4Item() {
        tvSignIn = (TextView) view.findViewById(R.id.tv_home_sign_in);
        tvSign1 = (TextView) view.findViewById(R.id.tv_home_sign1);
        tvCredits = (TextView) view.findViewById(R.id.tv_home_Credits);
        tvCredits1 = (TextView) view.findViewById(R.id.tv_home_Credits1);
        tvVacations = (TextView) view.findViewById(R.id.tv_home_Vacations);
        tvVacations1 = (TextView) view.findViewById(R.id.tv_home_Vacations1);
        tvSalaries = (TextView) view.findViewById(R.id.tv_home_Salaries);
        tvSalaries1 = (TextView) view.findViewById(R.id.tv_home_Salaries1);
        ly_attendance = (LinearLayout) view.findViewById(R.id.ly_home_attendance);
        ly_credit = (LinearLayout) view.findViewById(R.id.ly_home_credit);
        ly_vacation = (LinearLayout) view.findViewById(R.id.ly_home_vacation);
        ly_wage = (LinearLayout) view.findViewById(R.id.ly_home_wage);

        imgAttendance = (ImageView) view.findViewById(R.id.img_home_attendance);
        imgCredit = (ImageView) view.findViewById(R.id.img_home_credit);
        imgVacation = (ImageView) view.findViewById(R.id.img_home_vacation);
        imgWage = (ImageView) view.findViewById(R.id.img_home_wage);

        ly_attendance.setOnClickListener(this);
        ly_credit.setOnClickListener(this);
        ly_vacation.setOnClickListener(this);
        ly_wage.setOnClickListener(this);

        tvSignIn.setText(Helper.getLanguageValue(context.getString(R.string.home_sign_in)));
        tvSign1.setText(Helper.getLanguageValue(context.getString(R.string.home_txt1)));
        tvCredits.setText(Helper.getLanguageValue(context.getString(R.string.home_credit)));
        tvCredits1.setText(Helper.getLanguageValue(context.getString(R.string.home_txt2)));
        tvVacations.setText(Helper.getLanguageValue(context.getString(R.string.home_vacation)));
        tvVacations1.setText(Helper.getLanguageValue(context.getString(R.string.home_txt3)));
        tvSalaries.setText(Helper.getLanguageValue(context.getString(R.string.home_salaries)));
        tvSalaries1.setText(Helper.getLanguageValue(context.getString(R.string.home_txt4)));
        setImg();
    }

    private void setImg() {
        Helper.setIMG(context, imgAttendance, "HomePage_Attendance");
        Helper.setIMG(context, imgCredit, "Credits");
        Helper.setIMG(context, imgVacation, "Vacations");
        Helper.setIMG(context, imgWage, "SalaryBill");
    }

    /**
     * Appends beanList to the adapter's list and shows the list view, or hides it when beanList is
     * empty; earlier entries are kept. The height is then set through Utils.setListViewHeight and
     * the adapter notified.
     */
    public void setData(List<APPMainBean> beanList) {
        if (beanList.size() > 0) {
            list.addAll(beanList);
            mListView.setVisibility(View.VISIBLE);
        } else
            mListView.setVisibility(View.GONE);

        Utils.setListViewHeight(mListView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Schema id for the wage list, set by setDefaultData and sent as the "schemaId" extra by
     * intent2MobileList.
     */
    public String wageSchemaId = "";

    /**
     * Switches to the four default tiles in place of the list and remembers the wage schema id.
     */
    public void setDefaultData(String wageSchemaId) {
        this.wageSchemaId = wageSchemaId;
        lyDefult.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        default4Item();
    }

    /**
     * Routes tile taps: attendance, credits and vacations open their activities, while wage goes
     * through the password dialog first.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == ly_attendance) {//考勤
            intent.setClass(context, SignActivity.class);
            context.startActivity(intent);
        } else if (v == ly_credit) {//积分
            intent.setClass(context, IntegrationActivity.class);
            context.startActivity(intent);
        } else if (v == ly_vacation) {//积假
            intent.setClass(context, HolidayAmountViewControllerActivity.class);
            context.startActivity(intent);

        } else if (v == ly_wage) {//薪资
            DialogPassWord();
        }
    }

    /**
     * 跳转到DynamicMobileListActivity
     */
    public void intent2MobileList() {
        // Passes the stored encrypted password as "salaryPassword", along with the fixed list page
        // name, the schema id and the localized title.
        Intent intent = new Intent(context, DynamicMobileListActivity.class);
        intent.putExtra("homeUrl", "HR.Payroll.Details.MobileList.mdp");
        intent.putExtra("schemaId", wageSchemaId);
        intent.putExtra("titleName", Helper.getLanguageValue(context.getString(R.string.home_salaries)));
        intent.putExtra("salaryPassword", mSalaryPassword);
        context.startActivity(intent);
    }

    /**
     * Sends the password to the server stored under "FServerURL" and ignores the reply; logout
     * sends null here.
     */
    private void saveSalaryPassword(String salaryPassword) {
        final String serverUrl = SPUtils.get(context,
                "FServerURL", "");
        Helper.getJsonRequest(context, URLHelper.saveSalaryPassword(
                serverUrl, salaryPassword), false, false, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {

            }

            @Override
            public void onFail(String code) {
            }
        });
    }

    View DialogView;
    TextView pwTitle, pwForget;
    Button btnCancel, btnOK;
    PasswordInputView2 pwEd;
    /**
     * Encrypted password last read from storage; an empty value means none is set.
     */
    String mSalaryPassword = "";

    /**
     * Inflates the dialog content once, and DialogPassWord reuses this same view for every dialog
     * it opens.
     */
    private void initPassWordView() {
        DialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pass_word, null);
        pwTitle = (TextView) DialogView.findViewById(R.id.passw_title);
        pwForget = (TextView) DialogView.findViewById(R.id.passw_forget);
        pwEd = (PasswordInputView2) DialogView.findViewById(R.id.passw_edit1);
        btnCancel = (Button) DialogView.findViewById(R.id.passw_btncel);
        btnOK = (Button) DialogView.findViewById(R.id.passw_btnok);
        pwEd.requestFocus();
        pwEd.setFocusable(true);
    }

    public void DialogPassWord() {
        mSalaryPassword = SPUtils.get(context, "salaryPassword",
                "");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite an earlier setContentView.
        dialog.show();
        // The shared view still sits in the previous dialog's window after that dialog closes, and
        // a view with a parent cannot be added again, so it is detached first.
        if (DialogView.getParent() != null) {
            ((ViewGroup) DialogView.getParent()).removeView(DialogView);
        }
        dialog.getWindow().setContentView(DialogView);
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 允许对话框内弹出输入法
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);// 显示输入法
        // An empty stored password means this visit sets one, so the title asks for a new password
        // instead of the existing one.
        if (TextUtils.isEmpty(mSalaryPassword)) {
            pwTitle.setText(Helper.getLanguageValue(context.getString(R.string.salaries_txt1)));
        } else {
            pwTitle.setText(Helper.getLanguageValue(context.getString(R.string.enter_password)));
        }
        // Listeners are reassigned on each open so they close the dialog just created, not an
        // earlier one.
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reread on every tap because an earlier tap in the same dialog may have just
                // stored a new password.
                mSalaryPassword = SPUtils.get(
                        context, "salaryPassword", "");
                String edStr = pwEd.getText().toString();
                String encryptPwd = "";
                // Only exactly four characters go on; any other length clears the field and shows
                // a toast.
                if (edStr.length() == 4) {
                    try {
                        encryptPwd = Des.encrypt(edStr);
                    } catch (Exception e) {
                    }
                    // With a stored password, a match clears the field, closes the dialog and
                    // opens the wage list, while a mismatch clears the field and shows an error
                    // toast. For example, after storing 1234, entering 1234 opens the list and
                    // entering 1243 does not.
                    if (!TextUtils.isEmpty(mSalaryPassword)) {
                        if (mSalaryPassword.equals(encryptPwd)) {
                            pwEd.setText("");
                            dialog.cancel();
                            intent2MobileList();// 跳转到动态列表

                        } else {
                            pwEd.setText("");
                            Helper.showToast(context, "密码输入不正确");
                        }
                    } else {
                        // With none stored, the entry becomes the password, saved locally and on
                        // the server. The dialog stays open with a new prompt, so the user enters
                        // it again to view.
                        SPUtils.putValue(context, "salaryPassword",
                                encryptPwd);
                        pwEd.setText("");
                        pwTitle.setText("请输入查看密码");
                        saveSalaryPassword(encryptPwd);
                    }
                } else {
                    pwEd.setText("");
                    Helper.showToast(context, "请输入四位密码");
                }
            }
        });
        pwForget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation, then logs out in the callback.
                Helper.showIsOkDialog(context,
                        Helper.getLanguageValue(BigImgBtnView.this.context.getString(R.string.ok)),
                        Helper.getLanguageValue(BigImgBtnView.this.context.getString(R.string.cancel)),
                        "注销", Helper.getLanguageValue(BigImgBtnView.this.context.getString(R.string.salaries_txt2)),
                        new RequestListener() {

                            @Override
                            public void onComplete(JSONObject result) {
                                // Both server calls run before the keys below are blanked, because
                                // they read FServerURL, token, id and employee_token from storage
                                // when called.
                                saveSalaryPassword(null);
                                deleteChannelIdwithSaaS();
                                SPUtils.putValue(context, "salaryPassword", "");
                                SPUtils.putValue(context, "employee_token", "");
                                SPUtils.putValue(context, "FServerURL", "");
                                SPUtils.putValue(context, "EmployeeFName", "");
                                SPUtils.putValue(context, "token", "");
                                SPUtils.putValue(context, "id", "");
                                SPUtils.putValue(context, "password", "");
                                SPUtils.putValue(context, "remember", "");
                                // Finishing the host casts context to MainActivity, so this view
                                // must live inside a MainActivity.
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                                ((MainActivity) context).finish();
                            }

                            @Override
                            public void onFail(String code) {
                            }
                        });

            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Sends channel id "0" through the request built from the stored token and id. Only when the
     * reply's success field is the string "true" does it send the same id to the stored server URL
     * with the employee token and user id.
     */
    private void deleteChannelIdwithSaaS() {
        String tokenOne = SPUtils.get(context, "token", "");
        String fId = SPUtils.get(context, "id", "");
        // Read now, before the logout blanks these keys, and captured for use in the callback.
        final String tokenTwo = SPUtils.get(context,
                "employee_token", "");
        final String fIdTwo = SPUtils.get(context, "user_id", "");
        final String urlTwo = SPUtils.get(context,
                "FServerURL", "");
        String channelId = "0";
        Helper.getJsonRequest(context, URLHelper.getBaiduArgs(
                tokenOne, fId, channelId, "2"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
                try {
                    if (result.getString("success").equals("true")) {
                        deleteChannelIdwithPrivate(urlTwo, tokenTwo, fIdTwo);
                    }
                } catch (JSONException e) {
                    Helper.reportCaughtException(context, e);
                }
            }

            @Override
            public void onFail(String code) {
            }
        });
    }

    /**
     * Second step of the chain, sent to the stored server address; its reply is ignored.
     */
    private void deleteChannelIdwithPrivate(String urlTwo, String tokenTwo, String fIdTwo) {
        String channelId = "0";
        Helper.getJsonRequest(context, URLHelper.getBaiduChannelIdCommit(
                urlTwo, tokenTwo, fIdTwo, channelId, "2"), false, true, new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {
            }

            @Override
            public void onFail(String code) {
            }
        });
    }
}
