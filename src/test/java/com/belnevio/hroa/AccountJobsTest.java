/*
 * Robolectric tests that drive the account screens end to end against the HrServer stub: welcome
 * and guide, login, password reset and change, logout, the server-built home and Me tabs, banners
 * and the update offer. Each test starts or follows activities through helpers from AppTestBase
 * and uses waitFor, usually with 10 s, for asynchronous answers. Some tests first edit the stub's
 * records through HrServer.records, or the saved preferences, to steer the app down another
 * branch. The private helpers at the end type, click, find dialogs and pop started intents. opened
 * consumes one started intent per call, so the order of clicks and checks matters.
 */
package com.belnevio.hroa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.MainView.BannerView;
import com.belnevio.hroa.CustomView.MainView.BigImgBtnView;
import com.belnevio.hroa.CustomView.MainView.FormView;
import com.belnevio.hroa.CustomView.MainView.ImageListView;
import com.belnevio.hroa.CustomView.MainView.NormalBtnView;
import com.belnevio.hroa.CustomView.MainView.OneView;
import com.belnevio.hroa.CustomView.MainView.ThreeView;
import com.belnevio.hroa.CustomView.MainView.TwoView;
import com.belnevio.hroa.activity_home.AdvertisementActivity;
import com.belnevio.hroa.activity_home.SystemMessageActivity;
import com.belnevio.hroa.activity_home.ishared.ISharedListActivity;
import com.belnevio.hroa.activity_home.log_view.LogListActivity;
import com.belnevio.hroa.activity_home.order_dinner.DinnerSupplierActivity;
import com.belnevio.hroa.activity_home.schedule.Schedule2Activity;
import com.belnevio.hroa.activity_home.sign.SignActivity;
import com.belnevio.hroa.activity_main.ForgetPassword;
import com.belnevio.hroa.activity_main.GuideActivity;
import com.belnevio.hroa.activity_main.LoginActivity;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.activity_main.SettingPassword;
import com.belnevio.hroa.activity_main.WelcomeActivity;
import com.belnevio.hroa.activity_user.ModifyPassWordActivity;
import com.belnevio.hroa.activity_user.notice.NoticeActivity;
import com.belnevio.hroa.bean.APPMainBean;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import server.HrServer;

/** Start, log in, passwords, log out, home page, banners, update check. */
@Config(qualifiers = "zh-rCN")
public class AccountJobsTest extends AppTestBase {

    /**
     * With no saved state, the welcome screen leads into the guide. The layout on the third page
     * (index 2) leads to login, and a successful login stores the employee id.
     */
    @Test
    public void firstRunGoesThroughGuideAndLaterStartLogsInByItself() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        GuideActivity guide = follow(welcome, GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.viewpage_guide)).setCurrentItem(2);
        click(guide, R.id.ly_guide_page3);
        LoginActivity login = follow(guide, LoginActivity.class);
        MainActivity main = logIn(login, "zhangwei", "123456");
        // The footer labels are filled in asynchronously, so the test waits for the Me label.
        assertTrue(waitFor(() -> text(main, R.id.tv_foot_user).equals("我的"), 10000));
        assertEquals("E0000000-0000-0000-0000-000000000001", SPUtils.get(main, "employee_id", ""));

        // a later start: saved account, splash image and resource zip, then Main without the login screen
        WelcomeActivity again = start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        ImageView splash = again.findViewById(R.id.img_welcome);
        // The splash image arrives asynchronously, hence the wait.
        assertTrue(waitFor(() -> splash.getDrawable() != null, 10000));
        follow(again, MainActivity.class);
        // The resource package was unpacked into filesDir/ResourceFile and its version was saved.
        assertTrue(new File(again.getFilesDir(), "ResourceFile/MultiLanguage.xml").isFile());
        assertTrue(new File(again.getFilesDir(), "ResourceFile/Common/Attendance.png").isFile());
        assertTrue(SPUtils.get(again, "res_version", "").contains("1.0.1"));
        // try-with-resources closes the directory walk.
        try (Stream<Path> files = Files.walk(Paths.get("stubs/server/files/ResourceFile"))) {
            // The progress bar's maximum must equal the summed size of every regular file in the
            // stub's ResourceFile folder.
            assertEquals(files.filter(Files::isRegularFile).mapToLong(f -> f.toFile().length()).sum(),
                    ((ProgressBar) again.findViewById(R.id.pb_welcome)).getMax());
        }
    }

    @Test
    public void aResourcePackageThatCannotBeUnpackedIsFetchedAgainAtTheNextStart() {
        // Pointing the upgrade record's FPath at an HTML page makes the download something that
        // cannot be unpacked.
        HrServer.records("HR.MyHRAppUpgrade").get(0).addProperty("FPath", "handbook.html");
        SPUtils.putValue(RuntimeEnvironment.getApplication(), "", "hasLogin");  // the guide was seen
        login("zhangwei", "123456");
        follow(start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)), MainActivity.class);
        // The version stays empty, so the next start sees no package and fetches it again.
        assertEquals("", SPUtils.get(RuntimeEnvironment.getApplication(), "res_version", ""));
    }

    @Test
    public void anotherAppLogsInThroughWelcome() {
        // Another app passes the credentials and the tenant through these extras; Welcome logs in
        // with them and stores the name, id and cloud name.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("MYHR_LoginName", "wangfang");
        intent.putExtra("MYHR_Password", "111111");
        intent.putExtra("MYHR_SaaSUrl", "hrdemo");
        MainActivity main = follow(start(WelcomeActivity.class, intent), MainActivity.class);
        assertEquals("王芳", SPUtils.get(main, "userName", ""));
        assertEquals("E0000000-0000-0000-0000-000000000002", SPUtils.get(main, "employee_id", ""));
        assertEquals("hrdemo", SPUtils.get(main, "cloudName", ""));
    }

    @Test
    public void aSplashWithoutDisplaySecondsStillStarts() {
        // The splash record gets an empty FDisplaySeconds; reaching Main is the whole check.
        HrServer.records("HR.MobileScreen").get(0).addProperty("FDisplaySeconds", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("MYHR_LoginName", "wangfang");
        intent.putExtra("MYHR_Password", "111111");
        intent.putExtra("MYHR_SaaSUrl", "hrdemo");
        follow(start(WelcomeActivity.class, intent), MainActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.ly_forget_password);
        ForgetPassword forget = follow(login, ForgetPassword.class);
        type(forget, R.id.ed_forgetpassword_account, "zhangwei");
        type(forget, R.id.ed_forgetpassword_phone, "13800000001");
        click(forget, R.id.btn_forgetPassword_sendIdentifyingCode);
        SettingPassword setting = follow(forget, SettingPassword.class);
        // The code the stub would have texted is read from the user record.
        type(setting, R.id.ed_settingpassword_identifyingCode, user("zhangwei").get("FVerifyCode").getAsString());
        type(setting, R.id.ed_settingpassword_newpassword, "reset+789");
        type(setting, R.id.ed_settingpassword_confirmpassword, "reset+789");
        click(setting, R.id.btn_settingPassword_confirmrevise);
        logIn(follow(setting, LoginActivity.class), "zhangwei", "reset+789");
        // The stub's record holds the new password, so the reset reached the server.
        assertEquals("reset+789", user("zhangwei").get("FPassword").getAsString());
    }

    @Test
    public void passwordIsChangedFromTheMeTab() {
        MainActivity main = meTab(login("zhangwei", "123456"));
        clickRow(main, "修改密码");
        ModifyPassWordActivity modify = follow(main, ModifyPassWordActivity.class);
        type(modify, R.id.ed_modify_pass_word_old, "123456");
        type(modify, R.id.ed_modify_pass_word_new, "change456");
        type(modify, R.id.ed_modify_pass_word_sure_new, "change456");
        // The save action is the title bar's right text.
        modify.findViewById(R.id.tv_rightText).performClick();
        LoginActivity login = follow(modify, LoginActivity.class);
        // After a change the password field is left empty, which forces a fresh login.
        assertEquals("", text(login, R.id.ed_login_password));
        logIn(login, "zhangwei", "change456");
    }

    @Test
    public void quitLoginRowLogsOut() {
        MainActivity main = meTab(login("zhangwei", "123456"));
        clickRow(main, "退出登录");
        confirm("确定退出登录吗？");
        LoginActivity login = follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logout clears the token and the cached home items but keeps the account name.
        assertEquals("", SPUtils.get(login, "employee_token", ""));
        assertEquals("", SPUtils.get(login, "mainJson", ""));
        assertEquals("", text(login, R.id.ed_login_password));
        assertEquals("zhangwei", text(login, R.id.ed_login_name));
    }

    @Test
    public void homeAndMeTabsAreBuiltFromTheServerItems() {
        MainActivity main = login("zhangwei", "123456");
        ViewGroup home = main.findViewById(R.id.ly_home);
        // Nine server items give nine widgets in this order, two of them FormView.
        assertTrue(waitFor(() -> home.getChildCount() == 9, 10000));
        Class<?>[] widgets = {BannerView.class, BigImgBtnView.class, NormalBtnView.class, ThreeView.class,
                FormView.class, FormView.class, ImageListView.class, OneView.class, TwoView.class};
        for (int i = 0; i < widgets.length; i++) assertEquals(widgets[i], home.getChildAt(i).getClass());
        assertEquals("首页|任务|通讯录|我的", text(main, R.id.tv_foot_home) + "|" + text(main, R.id.tv_foot_task)
                + "|" + text(main, R.id.tv_foot_phone) + "|" + text(main, R.id.tv_foot_user));
        // Views need sizes and positions before the clicks and firstPage's left-edge comparison
        // work.
        layout(main);

        ListView big = home.getChildAt(1).findViewById(R.id.listview_home_big_img_btn);
        // Row 0 of the big-button list holds both a left and a right button.
        View row = big.getAdapter().getView(0, null, big);
        row.findViewById(R.id.ly_home_big_img_btn_left).performClick();
        assertEquals(SignActivity.class.getName(), opened(main).getComponent().getClassName());
        big.getAdapter().getView(1, null, big).findViewById(R.id.ly_home_big_img_btn_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.passw_title).isShown());  // salary PIN
        clickItem(firstPage(home.getChildAt(2)), 0);
        Intent schedule = opened(main);
        assertEquals(Schedule2Activity.class.getName(), schedule.getComponent().getClassName());
        // isTeam defaults to true here, so only an explicit false passes, which marks the personal
        // schedule.
        assertFalse(schedule.getBooleanExtra("isTeam", true));
        click(main, R.id.ly_homeThreeView_left);
        assertEquals(LogListActivity.class.getName(), opened(main).getComponent().getClassName());
        clickItem(home.getChildAt(4).findViewById(R.id.mGV_homeShowBtn), 0);
        assertEquals(DinnerSupplierActivity.class.getName(), opened(main).getComponent().getClassName());
        home.getChildAt(6).findViewById(R.id.tv_home_img_listview_layout_more).performClick();
        assertEquals(ISharedListActivity.class.getName(), opened(main).getComponent().getClassName());
        click(main, R.id.ly_homeOneView);
        assertEquals(ModifyPassWordActivity.class.getName(), opened(main).getComponent().getClassName());
        click(main, R.id.ly_homeTwoView_right);
        assertEquals(SystemMessageActivity.class.getName(), opened(main).getComponent().getClassName());

        meTab(main);
        // With server items, the fixed Me rows are hidden and the rows come from the list.
        assertEquals(View.GONE, main.findViewById(R.id.ly_user_default_items).getVisibility());
        clickRow(main, "公告");
        assertEquals(NoticeActivity.class.getName(), opened(main).getComponent().getClassName());
    }

    @Test
    public void fallbackHomeAndMeListWhenTheItemsCannotBeRead() {
        // Cached items whose data object is empty force the built-in fallback layout.
        SPUtils.putValue(RuntimeEnvironment.getApplication(), "mainJson", "{\"success\":true,\"data\":{}}");
        MainActivity main = login("zhangwei", "123456");
        ViewGroup home = main.findViewById(R.id.ly_home);
        assertTrue(waitFor(() -> home.getChildCount() == 10, 10000));  // banner, 4 buttons, 7 icon groups, sharing
        assertEquals("我的", text(main, R.id.tv_foot_user));
        layout(main);
        click(main, R.id.ly_home_vacation);
        // The holiday screen is checked by its class name given as text.
        assertEquals("com.belnevio.hroa.activity_home.HolidayAmountViewControllerActivity",
                opened(main).getComponent().getClassName());
        clickItem(firstPage(home.getChildAt(3)), 1);
        Intent team = opened(main);
        assertEquals(Schedule2Activity.class.getName(), team.getComponent().getClassName());
        // The second item on the first page of the fourth child opens the team schedule. isTeam
        // defaults to false here, so only a set extra passes.
        assertTrue(team.getBooleanExtra("isTeam", false));

        // the fixed Me list, and logging out from it
        meTab(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_user_default_items).getVisibility());
        click(main, R.id.ly_my_modify_pw);
        assertEquals(ModifyPassWordActivity.class.getName(), opened(main).getComponent().getClassName());
        click(main, R.id.ly_logout);
        confirm("确定退出登录吗？");
        assertEquals(LoginActivity.class.getName(), opened(main).getComponent().getClassName());
        // Logging out also clears the saved server address.
        assertEquals("", SPUtils.get(main, "FServerURL", ""));
        // the finished screen is gone before the push channel's first removal answers
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        settle();
    }

    @Test
    public void homeBannersOpenTheAdvertisementOrTheBrowser() {
        MainActivity main = login("zhangwei", "123456");
        ViewPager pager = main.findViewById(R.id.vp_banner);
        // Two banner records give two pages.
        assertTrue(waitFor(() -> pager.getAdapter().getCount() == 2, 10000));
        layout(main);
        List<Intent> started = new ArrayList<>();
        // Each pager child is clicked in child order, and each started intent is collected.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            started.add(opened(main));
        }
        // Child order need not match page order. The browser intent carries ACTION_VIEW and the
        // advertisement intent only a component, so the one with an action is the web banner.
        Intent web = started.get(0).getAction() != null ? started.get(0) : started.get(1);
        assertEquals("http://www.hrapp.example:9910/HRApp/handbook.html", web.getDataString());
        started.remove(web);
        // The remaining intent is started for real to check what the advertisement screen shows.
        AdvertisementActivity ad = start(AdvertisementActivity.class, started.get(0));
        assertEquals("欢迎使用移动办公", text(ad, R.id.tv_title));
        assertEquals("公司移动办公平台上线，考勤、审批、薪资随时随地。", text(ad, R.id.tv_advertisement));
    }

    @Test
    public void newerAppVersionOffersTheDownload() {
        MainActivity main = login("zhangwei", "123456");
        // The stub reports a newer version, so an update dialog appears after login.
        Dialog update = waitForDialog("更新V2.0.0版本");
        update.findViewById(R.id.tv_dialog_sure).performClick();
        // Confirming hands the download link to an ACTION_VIEW intent.
        Intent view = opened(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.appserver.example:9910/AppFiles/hroa-2.0.0.apk", view.getDataString());
    }

    @Test
    public void wrongOrMissingAccountInputIsRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.ed_login_name, "zhangwei");
        type(login, R.id.ed_login_password, "654321");
        type(login, R.id.ed_login_company, SERVER);
        click(login, R.id.btn_login);
        // A wrong password shows a dialog and starts no screen.
        waitForDialog("账号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.ed_login_password, "");
        click(login, R.id.btn_login);
        // An empty password is refused locally with a toast.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        click(login, R.id.ly_forget_password);
        ForgetPassword forget = follow(login, ForgetPassword.class);
        click(forget, R.id.btn_forgetPassword_sendIdentifyingCode);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.ed_forgetpassword_account, "zhangwei");
        type(forget, R.id.ed_forgetpassword_phone, "13800000009");
        click(forget, R.id.btn_forgetPassword_sendIdentifyingCode);
        waitForDialog("账号与手机号不匹配");

        // Started directly with the extras the forget screen would pass.
        SettingPassword setting = start(SettingPassword.class,
                new Intent().putExtra("account", "zhangwei").putExtra("phone", "13800000001"));
        type(setting, R.id.ed_settingpassword_identifyingCode, "000000");
        type(setting, R.id.ed_settingpassword_newpassword, "x1");
        type(setting, R.id.ed_settingpassword_confirmpassword, "x2");
        click(setting, R.id.btn_settingPassword_confirmrevise);
        // Mismatched passwords are caught before any request is sent.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(setting, R.id.ed_settingpassword_confirmpassword, "x1");
        click(setting, R.id.btn_settingPassword_confirmrevise);
        // The server refuses a wrong code with a dialog.
        waitForDialog("验证码错误");

        MainActivity main = meTab(login("zhangwei", "123456"));
        clickRow(main, "修改密码");
        ModifyPassWordActivity modify = follow(main, ModifyPassWordActivity.class);
        type(modify, R.id.ed_modify_pass_word_old, "000000");
        type(modify, R.id.ed_modify_pass_word_new, "n1");
        type(modify, R.id.ed_modify_pass_word_sure_new, "n2");
        modify.findViewById(R.id.tv_rightText).performClick();
        assertEquals("输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.ed_modify_pass_word_sure_new, "n1");
        modify.findViewById(R.id.tv_rightText).performClick();
        waitForDialog("旧密码不正确");
        // None of the refusals changed the stored password.
        assertEquals("123456", user("zhangwei").get("FPassword").getAsString());
        // refusal gives the stub's message for a plain login request built by
        // URLHelper.getLoginUrl.
        assertEquals("登录信息无效", refusal(URLHelper.getLoginUrl("zhangwei", "123456")));
    }

    /**
     * Fills in the account, the password and the company field with SERVER, taps login and expects
     * Main.
     */
    private static MainActivity logIn(LoginActivity login, String account, String password) {
        type(login, R.id.ed_login_name, account);
        type(login, R.id.ed_login_password, password);
        type(login, R.id.ed_login_company, SERVER);
        click(login, R.id.btn_login);
        return follow(login, MainActivity.class);
    }

    private static MainActivity meTab(MainActivity main) {
        // Waits for the Me footer's tag; the wait's result is not checked, and the click goes
        // ahead anyway.
        waitFor(() -> main.findViewById(R.id.ly_foot_user).getTag() != null, 10000);
        click(main, R.id.ly_foot_user);
        idle();
        return main;
    }

    private static void clickRow(MainActivity main, String name) {
        ListView rows = main.findViewById(R.id.lv_user_row_btn_view);
        // Clicks each row whose FName equals name; with no match nothing is clicked.
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (((APPMainBean) rows.getAdapter().getItem(i)).getFName().equals(name)) clickItem(rows, i);
    }

    private static void clickItem(AbsListView list, int position) {
        // No row view is passed: the listener gets a null view, with position and id both set to
        // position.
        list.performItemClick(null, position, position);
    }

    /**
     * The pager's children need not be in page order, so the first page is taken to be the child
     * furthest left. This needs a layout pass first so that the left edges are set.
     */
    private static AbsListView firstPage(View normalButtons) {
        ViewGroup pager = normalButtons.findViewById(R.id.vp_home_normal_btn_layout);
        View first = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() < first.getLeft()) first = pager.getChildAt(i);
        return first.findViewById(R.id.gv_home_normal_btn_gridview_layout);
    }

    private static void confirm(String message) {
        Dialog dialog = waitForDialog(message);
        // Confirms with the dialog's sure button.
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
    }

    private static Dialog waitForDialog(String message) {
        // A one-element array, since the lambda cannot assign a local; if several shown dialogs
        // match, the last one wins.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.findViewById(R.id.text);
                if (d.isShowing() && t != null && t.getText().toString().equals(message)) found[0] = d;
            }
            return found[0] != null;
        }, 10000);
        // Fails, naming the message, when no such dialog appeared within 10 s.
        assertTrue("dialog " + message, found[0] != null);
        return found[0];
    }

    private static Intent opened(Activity from) {
        // Pops the next started intent, so each call consumes one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("a screen was started", next != null);
        return next;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A fixed 720 by 1280 window so that the views get real sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        idle();
    }


    private static JsonObject user(String account) {
        // Looks up the stub's HR.MobileUser record by FUserName; null when none matches.
        for (JsonObject u : HrServer.records("HR.MobileUser"))
            if (u.get("FUserName").getAsString().equals(account)) return u;
        return null;
    }
}
